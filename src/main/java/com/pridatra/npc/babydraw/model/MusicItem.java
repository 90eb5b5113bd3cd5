/*
 * Serializable music entry; MusicListAdapter shows music up to its first dot.
 */
package com.pridatra.npc.babydraw.model;

import java.io.Serializable;

public class MusicItem implements Serializable {
    public int id;
    public String music;
}
