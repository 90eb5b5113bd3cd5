/*
 * Builds the model file paths at construction. It makes a tts folder under getFilesDir, copies the
 * shared text model and the voice's speech model there, and keeps their absolute paths for the
 * getters. A missing asset or a failed write throws IOException out of the constructor.
 */
package com.pridatra.tts.manager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the offline speech models of one voice from assets/tts into the app's files, where the
 * engine reads them by path.
 */
public class AssetModelFiles {

    private final String textModelFile;
    private final String speechModelFile;

    public AssetModelFiles(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), "tts");
        dir.mkdirs();
        textModelFile = copy(context, "text_model.dat", dir);
        // The voice name goes into the asset name, so voiceType X reads tts/speech_model_X.dat.
        speechModelFile = copy(context, "speech_model_" + voiceType + ".dat", dir);
    }

    private static String copy(Context context, String name, File dir) throws IOException {
        File target = new File(dir, name);
        try (InputStream in = context.getAssets().open("tts/" + name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return target.getAbsolutePath();
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
