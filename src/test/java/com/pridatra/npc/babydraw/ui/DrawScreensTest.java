/*
 * Robolectric tests, with native graphics, of the SVG animation screens and the freehand drawing
 * screens. A screen animates an SVG, then shows a replay or start control. Strokes go on a
 * PaintView that clearing replaces, and saving shows the colour dialog that opens
 * DrawColorActivity with the saved path. The helpers write a test SVG where the screens read
 * downloaded files, launch a screen with a DrawItem, draw one stroke and confirm that dialog;
 * waitFor and decode are also used by DrawColorActivityTest.
 */
package com.pridatra.npc.babydraw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.ui.dialog.DrawColorDialog;
import com.pridatra.npc.babydraw.view.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The drawing screens: DrawIngActivity, BigOpenBgActivity, BigdDawIngActivity and their dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawScreensTest {

    /**
     * Two lines and a circle, so the tracing view should report three paths.
     */
    static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'>"
            + "<path d='M10 10 L90 10' stroke='black' fill='none'/><path d='M10 90 L90 90' stroke='black' fill='none'/>"
            + "<circle cx='50' cy='50' r='30' stroke='black' fill='none'/></svg>";

    /**
     * Polls up to 400 rounds, each advancing the main looper by 50 ms of delayed work and sleeping
     * 20 ms for background threads. The final assertion fails the test on timeout.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A DrawItem whose SVG, if svg is given, lies where the list screens download it. */
    static DrawItem item(String svg) throws Exception {
        DrawItem item = new DrawItem();
        item.chinese_name = "小猫";
        item.svg_path = "http://app.svgserver.example/svg/cat.svg";
        item.bg_path = "";
        File dir = new File(App.getFileCachePath(RuntimeEnvironment.getApplication()));
        dir.mkdirs();
        // The file is named after the last segment of svg_path. Passing null deletes any existing
        // copy, so the screen meets a missing SVG.
        File file = new File(dir, "cat.svg");
        if (svg != null) {
            try (FileWriter out = new FileWriter(file)) {
                out.write(svg);
            }
        } else {
            file.delete();
        }
        return item;
    }

    static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static <T extends Activity> T start(Class<T> cls, DrawItem item) {
        // The item travels as the intentkey_value extra; the big-screen test reads it back the
        // same way as a Serializable DrawItem.
        return Robolectric.buildActivity(cls, new Intent().putExtra("intentkey_value", item)).setup().get();
    }

    static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        // One gesture from (20,20) to (80,80) in view coordinates with a single move, enough for a
        // diagonal line; all three events share one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 80, 0));
    }

    static PaintView paintView(Activity activity, int container) {
        ViewGroup group = activity.findViewById(container);
        // Exactly one child is required, so a clear that added a new PaintView beside the old one
        // would fail here.
        assertEquals(1, group.getChildCount());
        return (PaintView) group.getChildAt(0);
    }

    /** Confirms the colour dialog and returns the colouring screen it starts. */
    static Intent continueToColour(Activity activity) throws InterruptedException {
        // The dialog's banner container must be empty. Continuing must then dismiss the dialog,
        // start DrawColorActivity and finish the drawing screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DrawColorDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.express_banner_container)).getChildCount());
        dialog.findViewById(R.id.text_continue_draw).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawColorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void drawsTheSvgThenOffersAReplay() throws Exception {
        DrawIngActivity activity = start(DrawIngActivity.class, item(SVG));
        View replay = activity.findViewById(R.id.jyxactivity_drawingactivity_rightbot);
        assertEquals("小猫", ((TextView) activity.findViewById(R.id.component_toplayout_textview)).getText().toString());
        assertEquals(View.GONE, replay.getVisibility());
        // The replay control stays gone while the SVG animates and returns at its end; the tracing
        // view must then hold the three paths.
        waitFor(() -> replay.getVisibility() == View.VISIBLE);
        assertEquals(3, ((com.martin.pdmaster.PathDrawingView) activity.findViewById(R.id.pathDrawingView123)).getSvgPathSize());
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        waitFor(() -> replay.getVisibility() == View.VISIBLE);
    }

    @Test
    public void missingSvgStillOpensAndEndsAtOnce() throws Exception {
        DrawIngActivity activity = start(DrawIngActivity.class, item(null));
        View replay = activity.findViewById(R.id.jyxactivity_drawingactivity_rightbot);
        // Even with no SVG file the replay control still appears. The bottom control must leave
        // the screen open, while the top-left control finishes it.
        waitFor(() -> replay.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.jyxactivity_drawimageactivity_bot).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.jyxactivity_drawingactivity_topleftbot).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintToggleClearAndTheBiggerScreens() throws Exception {
        DrawItem item = item(SVG);
        DrawIngActivity activity = start(DrawIngActivity.class, item);
        ImageView toggle = activity.findViewById(R.id.jyxactivity_drawingactivity_topright);
        View hint = activity.findViewById(R.id.jyxactivity_drawingactivity_hintimg);
        assertEquals(View.GONE, hint.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The toggle's icon is checked by the resource it was created from: on while the hint
        // shows, off when the hint is hidden.
        assertEquals(R.mipmap.btn_draw_bg_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(R.mipmap.btn_draw_bg_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        PaintView old = paintView(activity, R.id.jyxactivity_drawingactivity_paint_container);
        stroke(old);
        activity.findViewById(R.id.jyxactivity_drawingactivity_clear).performClick();
        // Clearing replaces the PaintView instead of erasing it, so a different instance must be
        // the container's only child.
        assertNotSame(old, paintView(activity, R.id.jyxactivity_drawingactivity_paint_container));

        activity.findViewById(R.id.component_toplayout_right_img_big).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigOpenBgActivity.class.getName(), big.getComponent().getClassName());
        // The bigger screen receives the same DrawItem under the same extra key.
        assertEquals("小猫", ((DrawItem) big.getSerializableExtra("intentkey_value")).chinese_name);
        activity.findViewById(R.id.component_toplayout_right_img_small).performClick();
        assertEquals(BigdDawIngActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveMakesTheDrawingColourableAndOpensColouring() throws Exception {
        CacheTimeStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("adview_tag", true);
        DrawIngActivity activity = start(DrawIngActivity.class, item(SVG));
        stroke(paintView(activity, R.id.jyxactivity_drawingactivity_paint_container));
        activity.findViewById(R.id.jyxactivity_drawingactivity_save).performClick();
        // The saved picture's path comes back in the intentkey_value_s extra that the colouring
        // screen opens.
        String path = continueToColour(activity).getStringExtra("intentkey_value_s");
        assertTrue(path.startsWith(App.getImageCachePath(activity)));
        Bitmap saved = decode(path);
        // Near the bottom-left corner, away from every shape and the stroke, the saved picture is
        // white. The circle's centre (50,50), which no SVG shape touches, is black because the
        // diagonal stroke crosses it.
        assertEquals(Color.WHITE, saved.getPixel(1, saved.getHeight() - 2));
        assertEquals(Color.BLACK, saved.getPixel(50, 50));
    }

    @Test
    public void bigPaintTogglesBackgroundClearsAndSaves() throws Exception {
        BigOpenBgActivity activity = start(BigOpenBgActivity.class, item(SVG));
        assertEquals("小猫", ((TextView) activity.findViewById(R.id.name_view)).getText().toString());
        View bg = activity.findViewById(R.id.bg_image);
        // The background image starts hidden, and each toggle click flips it.
        assertEquals(View.GONE, bg.getVisibility());
        activity.findViewById(R.id.toggle_btn).performClick();
        assertEquals(View.VISIBLE, bg.getVisibility());
        activity.findViewById(R.id.toggle_btn).performClick();
        assertEquals(View.GONE, bg.getVisibility());

        PaintView old = paintView(activity, R.id.paint_container);
        activity.findViewById(R.id.clean_btn).performClick();
        PaintView fresh = paintView(activity, R.id.paint_container);
        assertNotSame(old, fresh);
        stroke(fresh);
        activity.findViewById(R.id.saveBign_btn).performClick();
        String path = continueToColour(activity).getStringExtra("intentkey_value_s");
        // Only a non-empty file under the image cache folder is required here.
        assertTrue(path.startsWith(App.getImageCachePath(activity)) && new File(path).length() > 0);
    }

    @Test
    public void bigAnimationShowsStartAtTheEndAndReplays() throws Exception {
        BigdDawIngActivity activity = start(BigdDawIngActivity.class, item(SVG));
        View startDraw = activity.findViewById(R.id.start_draw);
        // The start control is hidden while the animation runs and shown at its end. Clicking it
        // replays the animation and hides the control again until the replay finishes.
        assertEquals(View.GONE, startDraw.getVisibility());
        waitFor(() -> startDraw.getVisibility() == View.VISIBLE);
        startDraw.performClick();
        assertEquals(View.GONE, startDraw.getVisibility());
        waitFor(() -> startDraw.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
