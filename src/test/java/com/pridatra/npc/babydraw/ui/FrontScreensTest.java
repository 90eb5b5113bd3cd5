/*
 * Drives the splash, the home menu and the drawing lists under Robolectric, with a MockWebServer
 * set as the JVM HTTP proxy so that every http URL, whatever its host, reaches it. setUp installs
 * a dispatcher that answers from the answers map and records each path in requested, then sets the
 * proxy properties and grants permissions. Each test fills answers, builds an activity, and uses
 * rows, next and waitFor to wait out the background loads before asserting. tearDown clears the
 * proxy, Glide and the server so that nothing reaches the next test. rowsOfEveryTab and
 * requestsUnderWay let a test end only once its requests have finished.
 */
package com.pridatra.npc.babydraw.ui;

import static com.pridatra.npc.babydraw.ui.DrawScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pridatra.ac.ImagePackageActivity;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.db.DrawItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The splash, the home menu and the drawing lists, against a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class FrontScreensTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets its own port and an empty
     * request count.
     */
    private final MockWebServer server = new MockWebServer();
    /** Answers by path (without the query); other paths get 404. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Every request path in arrival order, with the host stripped and the query kept;
     * copy-on-write because the dispatcher adds from server threads while the test thread reads.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();

    static String list(String... names) {
        StringBuilder sb = new StringBuilder("{\"J_return\":true,\"J_data\":[");
        for (String n : names) {
            // A comma goes before every item except the first, which is found by the builder still
            // ending in the opening bracket.
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"name\":\"").append(n)
                    .append("\",\"chinese_name\":\"").append(n).append("\",\"english_name\":\"0\",\"svg_path\":")
                    .append("\"http://content.example/").append(n).append(".svg\",\"master_path\":")
                    .append("\"http://content.example/").append(n).append("_master.png\"}");
        }
        return sb.append("]}").toString();
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestLine().split(" ")[1].replaceFirst("^http://[^/]*", "");
                requested.add(path);
                // The lookup drops the query, so "/x.php?page=0" is answered by the key "/x.php",
                // while requested keeps the full path.
                MockResponse answer = answers.get(path.replaceFirst("\\?.*", ""));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // These properties send plain http traffic to the mock server, which is how the
        // content.example URLs in list answers get served.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        // Grants permissions before any activity is built, so screens that check them at runtime
        // see them already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Resets Glide's singleton so that the next test starts a new one.
        com.bumptech.glide.Glide.tearDown();
        server.shutdown();
    }

    /**
     * Takes the next started activity off the shadow's queue, so a second call returns the one
     * after it; null when none was started.
     */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Waits until the list has at least one laid-out row, meaning its data has arrived and been
     * bound.
     */
    static RecyclerView rows(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Waits for the rows of every tab, so that no tab's answer comes after the test. */
    static void rowsOfEveryTab(HomeSvgActivity activity) throws InterruptedException {
        // Only SvgTypeFragment tabs load rows; other fragments in the manager are skipped.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SvgTypeFragment) {
                RecyclerView list = tab.getView().findViewById(R.id.id_recyelerview);
                waitFor(() -> list.getChildCount() > 0);
            }
        }
    }

    /** Whether a request is under way: a FinalHttp thread, or an OkHttp call of HttpHelper. */
    static boolean requestsUnderWay() {
        // Looks at every live thread's stack: any frame inside FinalHttp or OkHttp's async call
        // means a request is still running on that thread.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).anyMatch(frame ->
                frame.getClassName().startsWith("net.tsz.afinal.FinalHttp")
                        || frame.getClassName().equals("okhttp3.RealCall$AsyncCall"));
    }

    @Test
    public void splashShowsTheVersionStoresTheAdStatusAndGoesHome() throws Exception {
        // The splash's ad check is answered with J_return false; the test then waits for
        // adview_tag to become set.
        answers.put("/OldCode/app_adview_contorll/getapp_adview_isdisplay.php",
                new MockResponse().setBody("{\"J_return\":false}"));
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        assertEquals("1.0 for android", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // The splash has already started the menu and is finishing right after setup, before the
        // ad answer arrives.
        assertEquals(MuenActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        // The splash consumes the back key, so it returns true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        CacheTimeStore prefs = CacheTimeStore.getInstance(activity);
        waitFor(() -> prefs.getBoolean("adview_tag"));
        // The ad check is the first request and carries the package name and store as its query.
        assertEquals("/OldCode/app_adview_contorll/getapp_adview_isdisplay.php"
                + "?app_pagename=com.pridatra.npc.babydraw&app_stroe=local", requested.get(0));
    }

    @Test
    public void splashAdThatNeverComesStillGoesHome() throws Exception {
        // With adview_tag already set, the splash makes no request at all (count 0) and still
        // opens the menu once the looper idles.
        CacheTimeStore.getInstance(RuntimeEnvironment.getApplication()).setBoolean("adview_tag", true);
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MuenActivity.class.getName(), next(activity));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void menuTilesOpenTheirScreens() {
        MuenActivity activity = Robolectric.buildActivity(MuenActivity.class).setup().get();
        // The five hot tiles each open HotSvgActivity, with the "name" extra 1 to 5 in array
        // order.
        int[] hot = {R.id.svg_animal, R.id.svg_car, R.id.svg_food, R.id.svg_plant, R.id.svg_people};
        for (int i = 0; i < hot.length; i++) {
            activity.findViewById(hot[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(HotSvgActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("name", 0));
        }
        // tiles and screens are parallel: the tile at index i must open the screen at index i.
        int[] tiles = {R.id.svg_vihecle, R.id.historyView, R.id.selfView, R.id.settingView};
        Class<?>[] screens = {HomeSvgActivity.class, ImagePackageActivity.class, SvgC_Fragment.class,
                SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    @Test
    public void hotListShowsRowsWithAnAdAndItsButtonsOpenTheDrawing() throws Exception {
        answers.put("/OldCode/SvgMothed/npc_svg_get_hotdatav2.php",
                new MockResponse().setBody(list("cat", "dog", "car", "bus", "fish", "duck")));
        // Only cat.svg is served, so only the first row's download can succeed.
        answers.put("/cat.svg", new MockResponse().setBody("<svg xmlns='http://www.w3.org/2000/svg'/>"));
        HotSvgActivity activity = Robolectric.buildActivity(HotSvgActivity.class, new Intent().putExtra("name", 1))
                .setup().get();
        assertEquals("热门", activity.getSupportActionBar().getTitle());
        RecyclerView list = rows(activity, R.id.recyclerView);
        List<DrawItem> data = ((HotListFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .adapter.getData();
        // Six served drawings plus one ad row make 7, with the ad at position 5, after the fifth
        // drawing.
        assertEquals(7, data.size());
        assertTrue(data.get(5).isAdview);
        assertEquals("CN: cat", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_a)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_name_b).getVisibility());

        // The platform binds FileDownloader's service; under Robolectric the test hands its binder over.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class)
                .create().get();
        // bindService for FileDownloader's service returns this binder, so downloads run inside
        // the test.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(activity,
                FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        File svg = new File(App.getFileCachePath(activity), "cat.svg");
        list.getChildAt(0).findViewById(R.id.bottom_a).performClick();
        // The download runs off the main thread and the drawing opens only after it ends, so the
        // test polls for the started activity without consuming it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawIngActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cat", ((DrawItem) opened.getSerializableExtra("intentkey_value")).name);
        assertTrue(svg.length() > 0);
        // Unbinds so the downloader does not stay bound to this test's service.
        FileDownloader.getImpl().unBindService();

        // A file already in fileCache opens at once.
        assertTrue(new File(App.getFileCachePath(activity), "cat_master.png").createNewFile());
        list.getChildAt(0).findViewById(R.id.bottom_b).performClick();
        assertEquals(DrawColorActivity.class.getName(), next(activity));
    }

    @Test
    public void paidListHasNoAdRowAndTheFirstPageIsCached() throws Exception {
        // PAY_COMPLATE marks a paid user: the list then holds exactly the six served items and no
        // ad.
        CacheTimeStore.getInstance(RuntimeEnvironment.getApplication()).setBoolean("PAY_COMPLATE", true);
        answers.put("/OldCode/SvgMothed/npc_svg_get_job_ls.php",
                new MockResponse().setBody(list("cat", "dog", "car", "bus", "fish", "duck")));
        // Extra 3 selects JobSvgFragment, which loads from npc_svg_get_job_ls.php.
        HotSvgActivity activity = Robolectric.buildActivity(HotSvgActivity.class, new Intent().putExtra("name", 3))
                .setup().get();
        RecyclerView list = rows(activity, R.id.id_recyelerview);
        JobSvgFragment fragment = (JobSvgFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(6, fragment.adapter.getData().size());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bottom_b).getVisibility());
        // Once the first page is shown, it is stored under the fragment's cacheKey.
        assertTrue(com.solmelix.uitl.FileNameUtil.hasCache(activity, fragment.cacheKey));
    }

    @Test
    public void aListLeavingASharedContainerTakesOnlyItsOwnView() throws Exception {
        HotSvgActivity activity = Robolectric.buildActivity(HotSvgActivity.class, new Intent().putExtra("name", 1))
                .setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Each list is added to android.R.id.content and removed at once; vpager must still be
        // found afterwards, so removing a list leaves the screen's own views in place.
        for (Fragment list : new Fragment[]{new HotListFragment(), new JobSvgFragment(), new VipSvgFragment(),
                new AnimListFragment(), new ToolListFragment(), SvgTypeFragment.newInstance("animal")}) {
            fm.beginTransaction().add(android.R.id.content, list).commitNow();
            fm.beginTransaction().remove(list).commitNow();
            assertNotNull(activity.findViewById(R.id.vpager));
        }
        // The screen's own list and the six fail (404) after they have left; their answers are handled here.
        waitFor(() -> requested.size() == 7 && !requestsUnderWay());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typesScreenMakesOneTabPerTypeAndReusesTheTypesForFiveMinutes() throws Exception {
        // Two types are served, so two tabs are expected, and each type's list holds one drawing.
        answers.put("/OldCode/npc_svg_get_type.php", new MockResponse().setBody(list("动物", "交通")));
        answers.put("/OldCode/npc_svg_get_typesvg.php", new MockResponse().setBody(list("cat")));
        HomeSvgActivity activity = Robolectric.buildActivity(HomeSvgActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("交通", tabs.getTabAt(1).getText().toString());
        rowsOfEveryTab(activity);
        // The type name is URL-encoded into the query, with page 0 and size 20.
        assertTrue(requested.contains("/OldCode/npc_svg_get_typesvg.php?page=0&size=20&type=%E5%8A%A8%E7%89%A9"));

        // Cleared so that only the second screen's requests are checked.
        requested.clear();
        HomeSvgActivity again = Robolectric.buildActivity(HomeSvgActivity.class).setup().get();
        // The tabs are there straight after setup, and no types request is made.
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tabs)).getTabCount());
        rowsOfEveryTab(again);
        assertFalse(requested.contains("/OldCode/npc_svg_get_type.php"));
    }

    @Test
    public void failedRequestsShowTheirToast() throws Exception {
        // Extra 4 loads from npc_svg_get_vip_ls.php; a 500 answer shows the status code and reason
        // as the toast.
        answers.put("/OldCode/SvgMothed/npc_svg_get_vip_ls.php", new MockResponse().setResponseCode(500));
        Robolectric.buildActivity(HotSvgActivity.class, new Intent().putExtra("name", 4)).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("500 Server Error", ShadowToast.getTextOfLatestToast());

        // J_return false for the types shows the server_error string, leaves the tabs empty and
        // keeps the screen open.
        answers.put("/OldCode/npc_svg_get_type.php", new MockResponse().setBody("{\"J_return\":false}"));
        HomeSvgActivity activity = Robolectric.buildActivity(HomeSvgActivity.class).setup().get();
        waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertFalse(activity.isFinishing());
    }
}
