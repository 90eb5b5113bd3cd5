/*
 * Opens PreViewImageActivity with the path of a 20x10 PNG as the "value" extra and waits for its
 * paint view to hold the picture. A width of 20 shows the file was loaded at its own size. The
 * next button must start DrawNpcActivity with the same path, and back must finish the screen.
 * Glide is torn down after the test so that no image-loading state carries over.
 */
package com.pridatra.ac;

import static com.pridatra.ac.Screens.waitFor;
import static com.pridatra.ac.Screens.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridatra.npc.babydraw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreViewImageActivityTest {

    @After
    public void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }

    @Test
    public void showsThePictureAndNextOpensTheBoardWithIt() throws Exception {
        File png = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreViewImageActivity.class)
                .putExtra("value", png.getPath());
        PreViewImageActivity activity = Robolectric.buildActivity(PreViewImageActivity.class, intent).setup().get();
        waitFor(() -> activity.paintView.getBitmap() != null);
        assertEquals(20, activity.paintView.getBitmap().getWidth());

        activity.findViewById(R.id.bt_preview_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawNpcActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(png.getPath(), next.getStringExtra("value"));
        activity.findViewById(R.id.bt_preview_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
