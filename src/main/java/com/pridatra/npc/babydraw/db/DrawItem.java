/*
 * A plain data row of the drawing catalogue. Its public fields are filled from the server answer,
 * it is Serializable so it can travel in an Intent, and it is a MultiItemEntity so a multi-type
 * list adapter can pick a layout from getItemType.
 */
package com.pridatra.npc.babydraw.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One drawing of the catalogue, as the content server sends it (absolute URLs), passed between
 * screens as the "intentkey_value" extra. A list row that hosts an ad instead has isAdview set.
 */
public class DrawItem implements Serializable, MultiItemEntity {

    public String name;
    public String chinese_name;
    public String english_name;
    public String img_path;
    public String master_path;
    public String svg_path;
    public String bg_path;
    public boolean isAdview;

    public DrawItem() {
    }

    /** 1 for an ad row, 0 for a drawing. */
    @Override
    public int getItemType() {
        return isAdview ? 1 : 0;
    }
}
