/*
 * Serializable pair of a numeric size and its text form.
 */
package app.model;

import java.io.Serializable;

public class FileSize implements Serializable {

    public int size;
    public String sizeText;
}
