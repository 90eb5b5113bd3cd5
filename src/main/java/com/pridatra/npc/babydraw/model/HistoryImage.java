/*
 * Serializable record for a saved image, its time string and raw id; the adapters load imagepath.
 */
package com.pridatra.npc.babydraw.model;

import java.io.Serializable;

public class HistoryImage implements Serializable {
	public String imagepath;
	public String datatime;
	public int mRawid;
}
