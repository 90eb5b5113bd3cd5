/*
 * A Dialog that inflates view_image_dialog and looks up its portrait ImageView in onCreate.
 */
package com.pridatra.npc.babydraw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.pridatra.npc.babydraw.R;

public class ImageDialog extends Dialog {
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_dialog);
        imageView = findViewById(R.id.iv_portrait);
    }

    /**
     * The protected constructor limits creation to this package and subclasses.
     */
    protected ImageDialog(Context context) {
        super(context);
    }
}
