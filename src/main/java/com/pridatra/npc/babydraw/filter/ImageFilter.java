/*
 * Filters take an ImageData, change its pixels in place and return it.
 */
package com.pridatra.npc.babydraw.filter;

/**
 * A filter that changes the pixels of an ImageData; ImageData.applyChanges writes them out.
 */
public interface ImageFilter {
    ImageData process(ImageData imageData);
}
