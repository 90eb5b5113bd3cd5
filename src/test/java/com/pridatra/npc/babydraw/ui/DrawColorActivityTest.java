/*
 * Robolectric tests of DrawColorActivity with native graphics. A picture is opened from a DrawItem
 * whose file is cached, or from a saved path. A tap flood-fills its enclosed region with the
 * current colour, the picker dialog changes that colour, and saving writes a cropped PNG to the
 * image cache. Saving then shows a non-cancelable SaveDialog that can open the saved pictures. The
 * helpers build the split test picture, wait for its decoded bitmap and tap in picture
 * coordinates; waitFor and decode are borrowed from DrawScreensTest.
 */
package com.pridatra.npc.babydraw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerView;
import com.pridatra.ac.ImagePackageActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.ui.dialog.SaveDialog;
import com.solmelix.view.ColourImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The colouring screen: fill on tap, the colour picker, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawColorActivityTest {

    static final int RED = 0xFFE53935; // color3, the first fill colour

    /** A 60x60 white picture in a black frame, split by a black line at x 29-30. */
    static File picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                // The left region is x 2-28 and the right region x 31-57, both over y 2-57. A tap
                // at (15,30) must fill through to the corner pixel (3,56) and must leave (45,30)
                // white.
                boolean line = x < 2 || y < 2 || x > 57 || y > 57 || x == 29 || x == 30;
                bitmap.setPixel(x, y, line ? Color.BLACK : Color.WHITE);
            }
        }
        // Parent folders are created here because the cache folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(ColourImageView view) throws Exception {
        // The drawable appears only after loading, so this polls. The bitmap returned is the one
        // the view fills, so pixel reads after a tap see the new colour.
        DrawScreensTest.waitFor(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void tap(ColourImageView view, float x, float y) {
        // Touches are in view coordinates, so the picture point is mapped through the image matrix
        // and shifted by the padding. Only ACTION_DOWN is sent, and the test expects that alone to
        // fill.
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0] + view.getPaddingLeft(), point[1] + view.getPaddingTop(), 0));
    }

    @Test
    public void tapFillsPickerRecoloursSaveWritesAndOpensTheSavedPictures() throws Exception {
        DrawItem item = new DrawItem();
        item.chinese_name = "小狗";
        item.master_path = "http://app.svgserver.example/master/dog.png";
        // The picture is stored under the last segment of master_path, dog.png, in the file cache,
        // where the activity is expected to find it.
        picture(new File(App.getFileCachePath(org.robolectric.RuntimeEnvironment.getApplication()), "dog.png"));
        DrawColorActivity activity = Robolectric.buildActivity(DrawColorActivity.class,
                new Intent().putExtra("intentkey_value", item)).setup().get();
        assertEquals("小狗", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ColourImageView image = activity.findViewById(R.id.image_color);
        Bitmap bitmap = shown(image);
        tap(image, 15, 30);
        assertEquals(RED, bitmap.getPixel(15, 30));
        assertEquals(RED, bitmap.getPixel(3, 56));
        assertEquals(Color.WHITE, bitmap.getPixel(45, 30));

        activity.findViewById(R.id.color).performClick();
        DrawScreensTest.waitFor(() -> activity.getFragmentManager().findFragmentByTag("color-picker-dialog") != null);
        // The picker is a DialogFragment that appears asynchronously, so the test waits for its
        // tag, sets green on the picker view and confirms with the positive button.
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("color-picker-dialog")).getDialog();
        ((ColorPickerView) picker.findViewById(R.id.cpv_color_picker_view)).setColor(Color.GREEN, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, image.getColor());
        // Green must reach both the fill colour and the swatch background.
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.color_view).getBackground()).getColor());
        tap(image, 45, 30);
        assertEquals(Color.GREEN, bitmap.getPixel(45, 30));

        File dir = new File(App.getImageCachePath(activity));
        activity.findViewById(R.id.save).performClick();
        DrawScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SaveDialog);
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Exactly one file must be in the image cache folder once the dialog shows.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        Bitmap saved = DrawScreensTest.decode(files[0].getPath());
        // cut to the picture (no see-through margin), unfilled white stays white
        int size = saved.getWidth();
        // The 60x60 picture saves as a near-square smaller than the view. A quarter across is red,
        // three quarters across is green, and the frame corner is black.
        assertTrue(Math.abs(size - saved.getHeight()) <= 1 && size < image.getWidth());
        assertEquals(RED, saved.getPixel(size / 4, size / 2));
        assertEquals(Color.GREEN, saved.getPixel(size * 3 / 4, size / 2));
        assertEquals(Color.BLACK, saved.getPixel(0, 0));

        dialog.findViewById(R.id.btn_sava_out).performClick();
        // The dialog's button starts ImagePackageActivity and finishes the colouring screen.
        assertEquals(ImagePackageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensASavedDrawingByPathOrNothing() throws Exception {
        File file = picture(new File(App.getImageCachePath(org.robolectric.RuntimeEnvironment.getApplication()), "1.png"));
        // The intentkey_value_s extra carries a plain file path instead of a DrawItem.
        DrawColorActivity activity = Robolectric.buildActivity(DrawColorActivity.class,
                new Intent().putExtra("intentkey_value_s", file.getPath())).setup().get();
        ColourImageView image = activity.findViewById(R.id.image_color);
        assertNotNull(shown(image));
        assertEquals(View.VISIBLE, image.getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        DrawColorActivity empty = Robolectric.buildActivity(DrawColorActivity.class).setup().get();
        // With no extra at all, the image stays INVISIBLE and the title empty.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.image_color).getVisibility());
        assertEquals("", ((TextView) empty.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSaveThatCannotBeWrittenIsNotShownAsSaved() throws Exception {
        File file = picture(new File(App.getFileCachePath(org.robolectric.RuntimeEnvironment.getApplication()), "dog.png"));
        DrawColorActivity activity = Robolectric.buildActivity(DrawColorActivity.class,
                new Intent().putExtra("intentkey_value_s", file.getPath())).setup().get();
        shown(activity.findViewById(R.id.image_color));
        // A file where the pictures' folder should be, so the picture cannot be written.
        assertTrue(new File(App.getImageCachePath(activity)).createNewFile());
        activity.findViewById(R.id.save).performClick();
        // Saving works in the background, so the looper is advanced 100 ms at a time for 40
        // rounds, 4 seconds of looper time, before checking that no SaveDialog appeared.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof SaveDialog);
    }
}
