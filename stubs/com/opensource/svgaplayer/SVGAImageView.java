/*
 * Stand-in for SVGAPlayer's SVGAImageView: an ImageView that keeps the video item it is given and
 * the frame it was last stepped to. It draws no animation and plays nothing.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {

    private SVGAVideoEntity videoItem;
    private int frame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void stepToFrame(int frame, boolean andPlay) {
        this.frame = frame;
    }
}
