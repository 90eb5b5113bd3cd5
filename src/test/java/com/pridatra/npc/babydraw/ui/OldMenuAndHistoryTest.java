/*
 * Drives the app's older screens in Robolectric with native graphics, so drawn pixels and saved
 * PNG files are real: the main menu, the picture grid, the counting test and the built-in
 * drawings. Helpers click a view and return the activity recorded as started next, or parse
 * today's history file from the image cache. The save tests poll until the history grid and the
 * day's file appear. A screen built later in the same test then reads that file, which shows the
 * counting test and the drawings share one day's history.
 */
package com.pridatra.npc.babydraw.ui;

import static com.pridatra.npc.babydraw.ui.DrawScreensTest.paintView;
import static com.pridatra.npc.babydraw.ui.DrawScreensTest.stroke;
import static com.pridatra.npc.babydraw.ui.DrawScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridatra.ac.ImagePackageActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.MainActivity;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.AdConfigArrays;
import com.pridatra.npc.babydraw.model.HistoryImage;
import com.pridatra.npc.babydraw.view.PaintView;
import com.solmelix.uitl.FileNameUtil;
import com.solmelix.uitl.TimeUtil;
import com.solmelix.view.ColourImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The old menu, the picture grid, the counting test and the built-in drawings with today's history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldMenuAndHistoryTest {

    /**
     * Returns the intent the click started, taken from Robolectric's queue of started activities;
     * each read consumes one entry, oldest first, and gives null when nothing was started.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static GridView grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The file is named by FileNameUtil from today's date and holds a UTF-8 JSON array of
     * HistoryImage; reading throws if it is not there yet, so callers wait for it first.
     */
    static List<HistoryImage> history(Activity activity) throws Exception {
        File file = new File(App.getImageCachePath(activity), FileNameUtil.getFileName(TimeUtil.getCurrentDate()));
        return JSON.parseArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"), HistoryImage.class);
    }

    /**
     * The -1 default makes a missing extra fail, since the tests only pass indexes of 0 or more.
     */
    static void assertDrawImage(Intent intent, int index) {
        assertEquals(DrawImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("intentkey_value_j", -1));
    }

    @Test
    public void menuOpensCountTestAndGridAndExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent count = click(activity, R.id.image_button_control_test);
        assertEquals(CountTestActivity.class.getName(), count.getComponent().getClassName());
        assertEquals(1, count.getIntExtra("intentkey_value", -1));
        Intent grid = click(activity, R.id.btn_main_left);
        assertEquals(GridViewActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(0, grid.getIntExtra("intentkey_value", -1));
        // Checked before the exit click, so the finishing seen next comes from that click and not
        // from the two launches.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.bt_control_test_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridTapColoursThatPicture() throws Exception {
        GridViewActivity activity = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        GridView gridView = grid(activity, R.id.grid_view);
        assertEquals(AdConfigArrays.colorImages.length, gridView.getAdapter().getCount());
        View row = gridView.getAdapter().getView(2, null, gridView);
        row.findViewById(R.id.text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawColorActivity.class.getName(), intent.getComponent().getClassName());
        // The URI ends in the resource id written as a decimal number, because the int is joined
        // onto the string.
        assertEquals("android.resource://com.pridatra.npc.babydraw/" + AdConfigArrays.colorImages[2],
                intent.getStringExtra("intentkey_value_s"));
        DrawColorActivity colour = Robolectric.buildActivity(DrawColorActivity.class, intent).setup().get();
        ColourImageView image = colour.findViewById(R.id.image_color);
        // Reading a real pixel colour from the shown bitmap works only because the class runs in
        // NATIVE graphics mode.
        assertEquals(Color.rgb(67, 160, 71), DrawColorActivityTest.shown(image).getPixel(1, 1));
    }

    @Test
    public void countTestAsksSavesToHistoryAndMovesOn() throws Exception {
        CountTestActivity activity = Robolectric.buildActivity(CountTestActivity.class).setup().get();
        TextView question = activity.findViewById(R.id.question_view);
        // The question is filled in after start-up, so the test polls; the pattern wants one
        // digit, a plus or minus, one digit and "= ", as in "3 + 4 = ".
        waitFor(() -> question.getText().toString().matches("\\d [+-] \\d = "));

        PaintView board = paintView(activity, R.id.paint_container);
        stroke(board);
        activity.findViewById(R.id.save).performClick();
        GridView gridView = grid(activity, R.id.history_grid);
        waitFor(() -> gridView.getAdapter().getCount() == 1);
        // Saving swaps a new PaintView into the container, so the board found there afterwards is
        // a different object.
        assertNotSame(board, paintView(activity, R.id.paint_container));
        File dir = new File(App.getImageCachePath(activity));
        assertTrue(new File(dir, "recode.png").length() > 0);
        // The day's history file gets its own wait, since the grid showing the entry does not
        // prove the file is already written.
        waitFor(() -> new File(dir, FileNameUtil.getFileName(TimeUtil.getCurrentDate())).exists());
        String saved = history(activity).get(0).imagepath;
        assertTrue(saved.startsWith(dir.getPath()) && new File(saved).length() > 0);

        gridView.getAdapter().getView(0, null, gridView).findViewById(R.id.imageView).performClick();
        assertEquals(ImagePackageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // click returns the oldest unread started activity, so the check on next also proves that
        // clean started no screen.
        activity.findViewById(R.id.clean).performClick();
        assertDrawImage(click(activity, R.id.next), 1);
        assertTrue(activity.isFinishing());
        // A fresh screen is needed for last because the first one is finishing; from it, last
        // opens the final index, lineDrawings.length - 1.
        CountTestActivity other = Robolectric.buildActivity(CountTestActivity.class).setup().get();
        assertDrawImage(click(other, R.id.last), AdConfigArrays.lineDrawings.length - 1);
    }

    @Test
    public void drawingDrawsHintsSavesAndMovesOn() throws Exception {
        int last = AdConfigArrays.lineDrawings.length - 1;
        DrawImageActivity activity = Robolectric.buildActivity(DrawImageActivity.class,
                new Intent().putExtra("intentkey_value_j", last)).setup().get();
        View replay = activity.findViewById(R.id.jyxactivity_drawingactivity_rightbot);
        waitFor(() -> replay.getVisibility() == View.VISIBLE);
        assertEquals(7, ((com.martin.pdmaster.PathDrawingView) activity.findViewById(R.id.pathDrawingView123)).getSvgPathSize());

        ImageView hint = activity.findViewById(R.id.jyxactivity_drawingactivity_hintimg);
        assertEquals(View.GONE, hint.getVisibility());
        activity.findViewById(R.id.jyxactivity_drawingactivity_topright).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint must come from hintImages at the same index as the drawing, checked by the
        // resource id Robolectric recorded when the drawable was made.
        assertEquals(AdConfigArrays.hintImages[last], shadowOf(hint.getDrawable()).getCreatedFromResId());

        // The first save of a day also makes imgCache.
        assertFalse(new File(App.getImageCachePath(activity)).exists());
        stroke(paintView(activity, R.id.jyxactivity_drawingactivity_paint_container));
        activity.findViewById(R.id.jyxactivity_drawingactivity_save).performClick();
        GridView gridView = grid(activity, R.id.jyxactivity_drawingactivity_hisGridView);
        waitFor(() -> gridView.getAdapter().getCount() == 1);
        waitFor(() -> new File(App.getImageCachePath(activity), FileNameUtil.getFileName(TimeUtil.getCurrentDate())).exists());
        HistoryImage entry = history(activity).get(0);
        assertEquals(AdConfigArrays.lineDrawings[last], entry.mRawid);
        assertTrue(new File(entry.imagepath).length() > 0);

        // The counting test adds to the same day's history.
        CountTestActivity count = Robolectric.buildActivity(CountTestActivity.class).setup().get();
        assertEquals(1, grid(count, R.id.history_grid).getAdapter().getCount());

        // From the last drawing, bot goes round to drawing 0 and closes this screen.
        assertDrawImage(click(activity, R.id.jyxactivity_drawimageactivity_bot), 0);
        assertTrue(activity.isFinishing());
        // Built without the index extra; top from it opens the last drawing, and its grid still
        // lists the one entry saved above.
        DrawImageActivity first = Robolectric.buildActivity(DrawImageActivity.class).setup().get();
        assertDrawImage(click(first, R.id.jyxactivity_drawimageactivity_top), last);
        assertEquals(1, grid(first, R.id.jyxactivity_drawingactivity_hisGridView).getAdapter().getCount());
    }
}
