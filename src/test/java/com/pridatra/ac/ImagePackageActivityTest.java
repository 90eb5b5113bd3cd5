/*
 * Tests ImagePackageActivity, which lists the pictures in the imgCache folder under the external
 * cache dir. The tests fill that folder with PNG bytes under various names before opening the
 * screen. A tap opens the preview screen. A long press shows a menu in which item 0 shares the
 * file through a FileProvider content URI and item 1 asks before deleting it. FileProvider roots
 * and Glide are reset around every test, because both keep static state across tests.
 */
package com.pridatra.ac;

import static com.pridatra.ac.Screens.layout;
import static com.pridatra.ac.Screens.waitFor;
import static com.pridatra.ac.Screens.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pridatra.npc.babydraw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePackageActivityTest {

    /**
     * The same folder the activity lists and DrawNpcActivity saves into; writePng creates it on
     * demand.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "imgCache");

    /** FileProvider keeps each authority's roots in a static map; every test has other folders. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Clears FileProvider's private static root cache by reflection, before each test and
        // after it, so neither a previous test's paths nor this test's remain. It depends on the
        // field being named sCache.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        com.bumptech.glide.Glide.tearDown();
    }

    private ImagePackageActivity open() throws Exception {
        ImagePackageActivity activity = Robolectric.buildActivity(ImagePackageActivity.class).setup().get();
        // The adapter is set once the folder has been read.
        waitFor(() -> activity.recyclerView.getAdapter() != null);
        layout(activity);
        return activity;
    }

    /**
     * Long-presses the first item and clicks row menuItem of the menu dialog. It then returns the
     * latest dialog, which for the delete row is the confirmation dialog.
     */
    private AlertDialog longPressFirst(ImagePackageActivity activity, int menuItem) {
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, menuItem, menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsOnlyPngAndJpgFilesAndTapOpensThePreview() throws Exception {
        File png = writePng(dir, "a.png");
        File jpg = writePng(dir, "b.jpg");
        // The file holds PNG bytes but has a .txt name, so it is left out of the list by its name
        // alone.
        writePng(dir, "c.txt");
        // A directory whose name ends in .png must also be left out.
        new File(dir, "sub.png").mkdirs();
        ImagePackageActivity activity = open();
        // Compared as sets, since the test makes no claim about the order of the list.
        assertEquals(new HashSet<>(Arrays.asList(png.getAbsolutePath(), jpg.getAbsolutePath())),
                new HashSet<>(activity.imageAdapter.getData()));

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the tapped item's path as the "value" extra.
        assertEquals(activity.imageAdapter.getData().get(1), preview.getStringExtra("value"));
    }

    @Test
    public void withoutPicturesShowsTheEmptyStateAndBackFinishes() throws Exception {
        ImagePackageActivity activity = open();
        assertEquals(0, activity.imageAdapter.getData().size());
        // With no pictures, the recycler's first child holds the empty-state text.
        TextView empty = (TextView) ((ViewGroup) activity.recyclerView.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.board_no_pictures), empty.getText().toString());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressSharesThroughTheFileProviderAndDeletesOnlyAfterConfirmation() throws Exception {
        File png = writePng(dir, "a.png");
        ImagePackageActivity activity = open();

        longPressFirst(activity, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The URI is the app package plus ".fileprovider" as authority, then the imgCache root
        // name, then the file name.
        assertEquals("content://com.pridatra.npc.babydraw.fileprovider/imgCache/a.png",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());

        // The negative button of the confirmation keeps the file.
        longPressFirst(activity, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(png.exists());

        // The positive button deletes the file and removes it from the list.
        longPressFirst(activity, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(png.exists());
        assertEquals(0, activity.imageAdapter.getData().size());
    }
}
