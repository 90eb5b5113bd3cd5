/*
 * Drives DrawNpcActivity under Robolectric against a MockWebServer. The JVM's http proxy
 * properties send the activity's requests to that server. The dispatcher answers by request line:
 * the category list (counted, and failed or emptied by the two flags), one category's sticker
 * list, and the sticker picture as the 20x10 PNG of Screens.png; anything else gets a 404. Each
 * test opens a screen with open(), which lays the window out at 720x1280 so views have real sizes.
 * waitFor then pumps the main looper while background requests finish. setUp must run before any
 * screen opens, and tearDown undoes the proxy and Glide state before the next test.
 */
package com.pridatra.ac;

import static com.pridatra.ac.Screens.layout;
import static com.pridatra.ac.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.babydraw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.FileCache;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import panda.activity.fragment.DrawResFragment;
import panda.view.ImageTouchView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawNpcActivityTest {

    /**
     * The URL whose reply the activity caches; the tests check with FileCache.hasCache that a
     * cache entry exists under this key.
     */
    static final String TYPES = "http://api.sticker.example/sticker/getDrawType.php";
    private final MockWebServer server = new MockWebServer();
    /**
     * Counts category requests that reached the server; it is atomic because the dispatcher runs
     * on the server's own thread. A second screen opened within the cache time must leave it at 1.
     */
    private final AtomicInteger typeRequests = new AtomicInteger();
    /**
     * Read by the dispatcher on each category request, so a test sets them before open().
     * failTypes makes the client see a dropped connection; emptyTypes gives a 200 reply with no
     * body.
     */
    private boolean failTypes, emptyTypes;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A proxied request carries the absolute URL in its request line, so matching a
                // substring here works whatever host the app names.
                String path = request.getRequestLine();
                if (path.contains("getDrawType.php")) {
                    typeRequests.incrementAndGet();
                    // failTypes is checked first, so it wins when both flags are set.
                    return failTypes ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                            : emptyTypes ? new MockResponse() : new MockResponse().setBody("{\"isRequest\":true,\"data\":[{\"id\":1,\"name\":\"动物\","
                            + "\"en_name\":\"Animals\"},{\"id\":2,\"name\":\"水果\",\"en_name\":\"Fruit\"}]}");
                } else if (path.contains("getDrawType_info.php")) {
                    // A single sticker whose imgpath is served by the next branch, so every page's
                    // grid holds exactly one item, which openAndAddSticker waits for.
                    return new MockResponse().setBody("{\"data\":[{\"id\":7,\"imgpath\":\"http://img.example/cat.png\"}]}");
                } else if (path.contains("cat.png")) {
                    return new MockResponse().setBody(new Buffer().write(Screens.png()));
                }
                // Unknown paths get a 404 rather than a body, so an unexpected request cannot pass
                // as a valid reply.
                return new MockResponse().setResponseCode(404);
            }
        });
        // start() binds a free local port, which must be known before the proxy port property can
        // be set.
        server.start();
        // Set before any activity opens, so its http requests go to this server instead of the
        // named hosts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests do not send requests to a server that is about to shut down.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Drops Glide's singleton, so the next test's image loads don't reuse this test's
        // instance.
        com.bumptech.glide.Glide.tearDown();
        server.shutdown();
    }

    private DrawNpcActivity open() throws Exception {
        // setup() runs the activity through create, start and resume, which starts the category
        // request.
        DrawNpcActivity activity = Robolectric.buildActivity(DrawNpcActivity.class).setup().get();
        // Without an explicit layout the views keep zero size under Robolectric, and the grids
        // create no view holders.
        layout(activity);
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, so assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and an up at one point with one timestamp, which the view handles as a tap and not a
     * drag.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // obtain(downTime, eventTime, action, x, y, metaState) in the view's own coordinates,
        // since the event is dispatched straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * One line from (10,10) to (60,80) over 20 ms, which the paint view records as a stroke that
     * can be undone.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 80, 0));
    }

    /** Opens the board, waits for its categories and the first page's stickers, and taps the first. */
    private DrawNpcActivity openAndAddSticker() throws Exception {
        DrawNpcActivity activity = open();
        // pagerAdapter is created only when the categories have arrived.
        waitFor(() -> activity.pagerAdapter != null);
        // Laid out again so the first page's fragment has a view and its grid can bind items.
        layout(activity);
        RecyclerView grid = activity.pagerAdapter.getItem(0).getView().findViewById(R.id.recycler_view);
        // Waits for page 0's sticker list, which the dispatcher always gives one item.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        layout(activity);
        // The click goes to the image inside the cell, not to the cell itself.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_iv).performClick();
        // A second child of the canvas appears once the sticker has been added.
        waitFor(() -> activity.canvasLayout.getChildCount() == 2);
        return activity;
    }

    @Test
    public void loadsCategoriesIntoPagesAndReadsThemFromTheCacheWithinFiveMinutes() throws Exception {
        // The first screen fetches the categories from the server and caches the reply.
        DrawNpcActivity activity = open();
        waitFor(() -> activity.pagerAdapter != null);
        assertEquals(2, activity.resAdapter.getData().size());
        // One pager page per category: two categories give two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.drawResPager)).getAdapter().getCount());
        assertEquals("Fruit", activity.resAdapter.getData().get(1).en_name);
        assertTrue(FileCache.hasCache(activity.getCacheFilePath(), TYPES));

        // A second screen opened within five minutes reads the cached reply, so the request
        // counter stays at 1.
        DrawNpcActivity again = open();
        waitFor(() -> again.pagerAdapter != null);
        assertEquals(2, again.resAdapter.getData().size());
        assertEquals(1, typeRequests.get());
    }

    @Test
    public void failedCategoryRequestShowsItsMessage() throws Exception {
        // The server drops the connection, so the request fails; the screen shows a toast and no
        // categories.
        failTypes = true;
        DrawNpcActivity activity = open();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, activity.resAdapter.getData().size());
    }

    @Test
    public void anEmptyCategoryReplyLeavesTheMenuEmpty() throws Exception {
        emptyTypes = true;
        DrawNpcActivity activity = open();
        // An empty reply is still written to the cache; the test waits for that entry before
        // opening a second screen.
        waitFor(() -> FileCache.hasCache(activity.getCacheFilePath(), TYPES));
        assertEquals(0, open().resAdapter.getData().size()); // the empty reply read back from the cache
    }

    @Test
    public void aStickerListArrivingAfterTheScreenClosedIsDropped() throws Exception {
        // A controller is kept so that the screen can be destroyed while its page fragment is
        // still referenced.
        ActivityController<DrawNpcActivity> controller = Robolectric.buildActivity(DrawNpcActivity.class).setup();
        layout(controller.get());
        waitFor(() -> controller.get().pagerAdapter != null);
        layout(controller.get());
        DrawResFragment page = (DrawResFragment) controller.get().pagerAdapter.getItem(0);
        // After destroy, page 0 is handed a reply directly; the test passes if that call throws
        // nothing.
        controller.pause().stop().destroy();
        // page 0's reply, arriving after the screen closed
        page.onSuccess("{\"data\":[{\"id\":7,\"imgpath\":\"http://img.example/cat.png\"}]}");
    }

    @Test
    public void stickerIsAddedLockedUnlockedAndFlattenedIntoTheDrawing() throws Exception {
        DrawNpcActivity activity = openAndAddSticker();
        ImageTouchView sticker = (ImageTouchView) ((android.view.ViewGroup) activity.canvasLayout.getChildAt(1)).getChildAt(0);
        // A newly added sticker starts editable.
        assertTrue(sticker.isEditable());
        // Dragged up and left of the canvas centre, the sticker goes along, the grabbed point under the finger.
        sticker.setImageBitamp(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        float x = sticker.getX(), y = sticker.getY();
        long t = SystemClock.uptimeMillis();
        // Each move's offset from the grab point (100,100), in the sticker's own coordinates, adds
        // to its position: (0,40) gives (-100,-60) and (50,100) then gives (-50,0). In all that is
        // (-150,-60), which the asserts check.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 40, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        assertEquals(x - 150, sticker.getX(), 0f);
        assertEquals(y - 60, sticker.getY(), 0f);
        // The reload button shows while a sticker is on the canvas.
        assertEquals(View.VISIBLE, activity.reloadButton.getVisibility());

        // btnEdit toggles the lock: the first press locks the sticker and clears the selection,
        // the second unlocks it.
        click(activity, R.id.btnEdit);
        assertFalse(sticker.isEditable());
        assertFalse(activity.hasSelection);
        click(activity, R.id.btnEdit);
        assertTrue(sticker.isEditable());

        // btnReload flattens the sticker into the drawing: its layer leaves the canvas, the paint
        // view gets a bitmap and the button hides.
        click(activity, R.id.btnReload);
        assertEquals(1, activity.canvasLayout.getChildCount());
        assertNotNull(activity.paintView.getBitmap());
        assertEquals(View.GONE, activity.reloadButton.getVisibility());
    }

    @Test
    public void sizeColourAndUndoReachThePaintViewAndSaveReturnsTheFile() throws Exception {
        DrawNpcActivity activity = open();
        // Opening the size panel and laying it out makes its list create view holders to click.
        click(activity, R.id.btnSizeLayout);
        layout(activity);
        RecyclerView sizes = (RecyclerView) activity.sizeLayout.getChildAt(0);
        // The fourth entry of the size list sets a stroke width of 6.
        sizes.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(6f, activity.paintView.getStrokeWidth(), 0f);

        click(activity, R.id.btnColorLayout);
        // Opening the colour panel hides the size panel.
        assertEquals(View.GONE, activity.sizeLayout.getVisibility());
        View colorView = activity.colorLayout.findViewById(R.id.colorView);
        float w = colorView.getWidth(), h = colorView.getHeight(); // as the panel's first frame laid it out
        tap(colorView, w / 2, h / 2); // the triangle before any hue is picked: a shade of red
        // With no hue picked yet, the triangle's centre gives 0xFFAA5555.
        assertEquals(0xFFAA5555, activity.paintView.getColor());
        layout(activity);
        // Lets the panel's posted and timed work run for a second and lays it out again before the
        // ring is touched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        layout(activity);
        touch(colorView, MotionEvent.ACTION_DOWN, w / 2, h * 0.05f); // the ring, then the touch is cancelled
        // The colour is read between the down on the ring and the cancel. The asserts below check
        // that neither the cancel nor a drag that started off both targets changes it.
        int picked = activity.paintView.getColor();
        touch(colorView, MotionEvent.ACTION_CANCEL, w / 2, h * 0.05f);
        touch(colorView, MotionEvent.ACTION_DOWN, 1, 1); // off the ring and the triangle: it drags nothing
        touch(colorView, MotionEvent.ACTION_MOVE, w * 0.9f, h / 2);
        assertEquals(picked, activity.paintView.getColor());
        // Here the size after the later layout is used, not the first frame's w and h.
        tap(colorView, colorView.getWidth() / 2f, colorView.getHeight() * 0.05f); // the ring: a hue
        tap(colorView, colorView.getWidth() / 2f, colorView.getHeight() / 2f); // the triangle: a shade
        // The paint colour follows the ColorView's own colour, and a real hue and shade were
        // picked, so it is not plain black.
        assertEquals(((panda.view.ColorView) colorView).getColor(), activity.paintView.getColor());
        assertFalse(activity.paintView.getColor() == 0xFF000000);

        stroke(activity.paintView);
        // A stroke enables undo, and undoing the only stroke disables it again.
        assertTrue(activity.undoButton.isEnabled());
        click(activity, R.id.btnUndo);
        assertFalse(activity.undoButton.isEnabled());

        // Save finishes the screen with RESULT_OK and a "path" extra. That file is non-empty and
        // lies in imgCache under the external cache folder, the folder that ImagePackageActivity
        // lists.
        click(activity, R.id.btnSave);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(new File(activity.getExternalCacheDir(), "imgCache"), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        DrawNpcActivity activity = open();
        // Back shows a confirmation dialog; its negative button keeps the screen open and its
        // positive button finishes it.
        click(activity, R.id.btnBack);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        click(activity, R.id.btnBack);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
