/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (the SVGA animation library is served nowhere these
 * machines reach). It only keeps the bytes of the fetched .svga file; nothing decodes them.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
