/*
 * Robolectric tests, with native graphics so bitmaps are really encoded, decoded and drawn, of the
 * SvgC_Fragment activity. On start a source sheet offers album, camera and cancel. A photo from
 * either source is shown over a blurred copy, and the transport button traces it into strokes in
 * the svg view behind a loading dialog. Back asks before leaving. The helpers write test photos to
 * the cache folder, find dialog entries by their text, count black pixels in a drawn view and poll
 * the main looper until asynchronous work is done.
 */
package com.pridatra.npc.babydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.npc.babydraw.ui.SvgC_Fragment;
import com.pridatra.npc.babydraw.view.ProDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgCFragmentTest {

    @Test
    public void albumPhotoIsShownOverItsBlurThenTracedAndDrawnToTheEnd() throws Exception {
        // setup() runs the activity to resume, and the source sheet is already showing by then, so
        // its album entry can be clicked at once.
        SvgC_Fragment activity = Robolectric.buildActivity(SvgC_Fragment.class).setup().get();
        click(ShadowDialog.getLatestDialog(), "相册");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result returns a file URI for a 200x150 white photo holding a black block.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(activity, "a.png", 200, 150))));

        View image = activity.findViewById(R.id.imageview);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A BitmapDrawable behind the scroll view is how the test sees the blurred copy placed
        // under the photo.
        assertTrue(activity.findViewById(R.id.scrollview).getBackground() instanceof BitmapDrawable);

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_transport).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProDialogUtil && loading.isShowing());
        // Tracing ends asynchronously, so the test polls until the completion dialog shows. By
        // then the loading dialog must be gone and the photo hidden, leaving the strokes visible.
        waitFor(() -> text(ShadowDialog.getLatestDialog(), "已经画完成") != null);
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, image.getVisibility());
        // The 100x70 black block should trace into well over 200 exactly-black pixels; the count
        // goes into the failure message.
        int black = black(activity.findViewById(R.id.svgview));
        assertTrue("strokes drawn: " + black, black > 200);

        // A second, narrow photo hides those strokes beside it too, so they are not traced again.
        activity.findViewById(R.id.btn_transport).performClick();
        click(ShadowDialog.getLatestDialog(), "相册");
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // At 20 pixels wide this photo lies wholly left of the block's x 50-150 range, so it is
        // plain white. Any black left in the snapshot layout would therefore be earlier strokes
        // that were not hidden.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(activity, "b.png", 20, 150))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, black(activity.findViewById(R.id.snapshotLayout)));
    }

    /**
     * Renders the view into a new ARGB bitmap of its current size and counts pixels exactly equal
     * to opaque black, so anti-aliased grey edges are not counted. The view must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    private static int black(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int black = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == Color.BLACK) black++;
            }
        }
        return black;
    }

    @Test
    public void transportWithoutPhotoOrUnreadablePickShowsTheSheetAgain() throws Exception {
        SvgC_Fragment activity = Robolectric.buildActivity(SvgC_Fragment.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        click(first, "取消");
        activity.findViewById(R.id.btn_transport).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing() && text(again, "相机") != null);

        click(again, "相册");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The URI names a file that was never written, so loading fails. That failure must surface
        // as the not-got-the-photo toast, with the image view still hidden.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        assertEquals(activity.getString(R.string.label_init_not_get_the_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.imageview).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() {
        SvgC_Fragment activity = Robolectric.buildActivity(SvgC_Fragment.class).setup().get();
        // A full down/up pair is dispatched as a real key press would be. The activity must stay
        // open until the confirm entry in the resulting dialog is clicked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        click(ShadowDialog.getLatestDialog(), "退出随拍随画?");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraNeedsPermissionAndACameraAppThenShowsTheTakenPhoto() throws Exception {
        SvgC_Fragment activity = Robolectric.buildActivity(SvgC_Fragment.class).setup().get();
        click(ShadowDialog.getLatestDialog(), "相机");
        assertEquals("请开启照相机权限", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once permission is granted, checks fail in order: removed storage gives the sdcard
        // toast, and mounted storage with no camera app gives the photo-error toast. Each attempt
        // reopens the sheet through transport.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.btn_transport).performClick();
        click(ShadowDialog.getLatestDialog(), "相机");
        assertEquals(activity.getString(R.string.label_init_sdcard_check), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.btn_transport).performClick();
        click(ShadowDialog.getLatestDialog(), "相机");
        assertEquals(activity.getString(R.string.label_init_photo_error), ShadowToast.getTextOfLatestToast());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        activity.findViewById(R.id.btn_transport).performClick();
        click(ShadowDialog.getLatestDialog(), "相机");
        Intent shoot = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output URI uses the app's FileProvider authority. The photo is written under
        // the cache folder with the URI's last path segment as its name before RESULT_OK arrives
        // with no data, so the activity must read the photo from its own output location.
        assertEquals("com.pridatra.npc.babydraw.fileprovider", output.getAuthority());
        photo(activity, output.getLastPathSegment(), 200, 150);
        shadowOf(activity).receiveResult(shoot, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview).getVisibility());
    }

    /**
     * Writes a white PNG of the given size with a black block clipped to x 50-150 and y 40-110. A
     * smaller bitmap keeps only the part of the block inside it; below 50 wide or 40 high it has
     * none. The file goes in the activity's cache folder.
     */
    private static File photo(Activity activity, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.clipRect(50, 40, 150, 110);
        canvas.drawColor(Color.BLACK);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Fails with the label as its message if no showing dialog holds that text. Otherwise it
     * clicks the entry and drains the main looper so the click's effects are visible.
     */
    private static void click(Dialog dialog, String label) {
        assertNotNull(label, text(dialog, label));
        text(dialog, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(Dialog dialog, String label) {
        // A null or dismissed dialog counts as not found, which lets callers wait for a dialog to
        // appear or check that it has gone.
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), label);
    }

    private static TextView find(View view, String label) {
        // Depth-first search for the first TextView whose text equals the label exactly; buttons
        // are TextViews, so they are matched too.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 rounds of idling plus a 20 ms sleep, at least 10 seconds in all, then
        // asserts once more so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
