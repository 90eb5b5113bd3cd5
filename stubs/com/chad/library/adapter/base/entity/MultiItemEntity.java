/*
 * Stand-in for BaseRecyclerViewAdapterHelper's (BRVAH, com.chad.library) MultiItemEntity, which
 * is not served here: a list item that tells a multi-type adapter its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
