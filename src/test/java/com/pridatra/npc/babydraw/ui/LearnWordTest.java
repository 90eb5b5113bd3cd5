/*
 * Tests the word grid, the word screen and the drawing screen against a MockWebServer set as the
 * HTTP proxy, serving only cat_anim.svga. start binds SoundService to a real instance and gives
 * every media file a one-second length, so tests can move the looper clock past a sound's end.
 * stop clears the proxy, the JVM-wide ResponseCache and the server. Tests open screens with the
 * first word of an asset list through open and cat, tap through click, poll with waitFor or
 * untilVisible, and compare the player's data source with playing or the SpeechSynthesizer's
 * spokenTexts with the expected word.
 */
package com.pridatra.npc.babydraw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.Gson;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.AppConfig;
import com.pridatra.npc.babydraw.db.DrawItem;
import com.pridatra.npc.babydraw.model.DescribeItem;
import com.pridatra.npc.babydraw.model.DescribeList;
import com.pridatra.util.SoundService;
import com.alvazo.npclib.www.util.CacheTimeStore;
import com.solmelix.uitl.FileNameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** ResCallActivity, KnowMuenActivity and DrawMusicActivity against a mock content server. */
@RunWith(RobolectricTestRunner.class)
public class LearnWordTest {

    /**
     * Static because start and stop are static; start replaces it and stop shuts it down, so only
     * one server is up at a time.
     */
    static MockWebServer server;

    /** Serves path → body; anything else 404. Binds SoundService and lets every sound play 1 s. */
    static MockWebServer start(final String path, final String body) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getRequestLine().contains(path + " ") ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for SoundService gets this service's binder, so sounds play inside the
        // test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundService.class),
                Robolectric.setupService(SoundService.class).onBind(null));
        // MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay, for every data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // SoundService.mediaPlayer is static, so a player left from an earlier test is dropped.
        SoundService.mediaPlayer = null;
        return server;
    }

    /** Also drops the JVM-wide HTTP cache that KnowMuenActivity installs, so no later test reads it. */
    static void stop() throws Exception {
        java.net.ResponseCache.setDefault(null);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Checks the condition before each round, so a condition already true returns without idling;
     * otherwise it runs up to 250 rounds of looper idle and 20 ms sleep, about 5 s, then fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks a view, then lets ButterKnife's debounce reset. */
    static void click(View view) {
        view.performClick();
        // Idling after the tap runs whatever the click posted before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data source a sound of the content server plays from: its proxy URL. */
    static DataSource playing(String name) {
        // Sounds are expected to play from the cache proxy's URL for baseUrl plus the name, not
        // from the content URL itself.
        return DataSource.toDataSource(App.cacheProxy.getProxyUrl(AppConfig.baseUrl + name));
    }

    static DescribeItem cat() {
        // The first entry of the bundled word list; the tests below expect its word and its cat_
        // file names.
        return new Gson().fromJson(FileNameUtil.readAsset("json/anim_list_txt.json", RuntimeEnvironment.getApplication()),
                DescribeList.class).describe_list.get(0);
    }

    static <T extends android.app.Activity> T open(Class<T> cls, DescribeItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null item leaves the extra off, for the test of a screen opened without a word.
        if (item != null) intent.putExtra("intentkey_value", item);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        start("cat_anim.svga", "svga");
    }

    @After
    public void tearDown() throws Exception {
        stop();
    }

    @Test
    public void gridShowsTheAssetAndATapOpensTheWord() throws Exception {
        // Three items from the asset fill a grid of three columns.
        ResCallActivity activity = Robolectric.setupActivity(ResCallActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Measured and laid out at 720 by 1280 so that view holders exist for the rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        View dog = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小狗", ((TextView) dog.findViewById(R.id.txt)).getText().toString());
        dog.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowMuenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dog_draw.svg", ((DescribeItem) next.getSerializableExtra("intentkey_value")).draw_path);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wordScreenCountsOpensShowsCharsPlaysItsCallWhenTheAnimationIsReadyAndSpeaks() throws Exception {
        // Starting at 3, opening the word screen must raise rewardNewsTag to 4.
        CacheTimeStore.getInstance(RuntimeEnvironment.getApplication()).putInt(AppConfig.rewardNewsTag, 3);
        KnowMuenActivity activity = open(KnowMuenActivity.class, cat());
        assertEquals(4, CacheTimeStore.getInstance(activity).getInt(AppConfig.rewardNewsTag));
        assertEquals(2, activity.charLayout.getChildCount());
        // An unpaid user sees two pages; the paid test below sees one.
        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        waitFor(() -> activity.svgaView.getVideoItem() != null);
        // The draw button is disabled while the word's call plays, which starts once the animation
        // has loaded.
        waitFor(() -> !activity.drawButton.isEnabled());
        assertEquals(playing("cat_call.wav"), shadowOf(SoundService.mediaPlayer).getDataSource());
        // Two seconds of looper time pass the one-second sound, after which the button is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.drawButton.isEnabled());

        click(activity.charLayout);
        // spokenTexts keeps every utterance across tests, so only the last one is checked.
        List<String> spoken = SpeechSynthesizer.getInstance().spokenTexts;
        assertEquals("小猫", spoken.get(spoken.size() - 1));

        click(activity.findViewById(R.id.colorView));
        Intent colour = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawColorActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals("http://content.example/cat_color.png", colour.getStringExtra("intentkey_value_s"));

        click(activity.findViewById(R.id.resCallView));
        assertEquals(ResCallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawOpensTheDrawingWhenTheFileIsThereAndToastsWhenOffline() throws Exception {
        CacheTimeStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("PAY_COMPLATE", true);
        KnowMuenActivity activity = open(KnowMuenActivity.class, cat());
        assertEquals(1, activity.mViewPager.getAdapter().getCount());
        // A file already in fileCache makes the draw tap open DrawMusicActivity for result with
        // request code 1.
        File svg = new File(App.getFileCachePath(activity), "cat_draw.svg");
        svg.getParentFile().mkdirs();
        svg.createNewFile();
        click(activity.findViewById(R.id.drawView));
        org.robolectric.shadows.ShadowActivity.IntentForResult draw = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, draw.requestCode);
        assertEquals(DrawMusicActivity.class.getName(), draw.intent.getComponent().getClassName());
        assertEquals("小猫", ((DescribeItem) draw.intent.getSerializableExtra("intentkey_value")).txt);

        svg.delete();
        // With the file gone and no active network, the tap shows a toast and starts nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity.findViewById(R.id.drawView));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void drawingScreenSpeaksPlaysTheCallOnceTogglesTheBackgroundAndOpensTheBigBoard() throws Exception {
        DrawMusicActivity activity = open(DrawMusicActivity.class, cat());
        List<String> spoken = SpeechSynthesizer.getInstance().spokenTexts;
        assertEquals("小猫", spoken.get(spoken.size() - 1));
        assertEquals("小猫", activity.nameView.getText().toString());
        click(activity.findViewById(R.id.tv_english));
        assertEquals("cat", spoken.get(spoken.size() - 1));

        click(activity.musicstartView);
        assertEquals(playing("cat_call.wav"), shadowOf(SoundService.mediaPlayer).getDataSource());
        // Played again offline: the finished player is released and the one that fails to load is dropped.
        MediaPlayer first = SoundService.mediaPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Loading this data source now throws, which stands for playing again while offline.
        ShadowMediaPlayer.addException(playing("cat_call.wav"), new java.io.IOException("offline"));
        click(activity.musicstartView);
        // The first player, already finished, has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The new player that failed to load is dropped rather than kept.
        assertNull(SoundService.mediaPlayer);

        assertEquals(View.GONE, activity.mDrawBgView.getVisibility());
        // Each tap on OpenBgView switches mDrawBgView between gone and visible.
        click(activity.OpenBgView);
        assertEquals(View.VISIBLE, activity.mDrawBgView.getVisibility());
        click(activity.OpenBgView);
        assertEquals(View.GONE, activity.mDrawBgView.getVisibility());

        click(activity.findViewById(R.id.big_open_bg));
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigOpenBgActivity.class.getName(), big.getComponent().getClassName());
        DrawItem board = (DrawItem) big.getSerializableExtra("intentkey_value");
        assertEquals("cat_draw.svg", board.svg_path);
        assertEquals("http://content.example/cat_strokes.png", board.bg_path);
        assertEquals("小猫", board.chinese_name);
    }

    @Test
    public void aCachedDrawingDrawsItselfThenOffersRestartAndSpeaksAgain() throws Exception {
        // Writes a two-stroke SVG into fileCache before the screen opens, so the screen draws from
        // the cached file.
        File svg = new File(App.getFileCachePath(RuntimeEnvironment.getApplication()), "cat_draw.svg");
        svg.getParentFile().mkdirs();
        java.nio.file.Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 100\">"
                + "<path d=\"M10 10 L90 90\" stroke=\"#000\"/><path d=\"M90 10 L10 90\" stroke=\"#000\"/></svg>").getBytes());
        List<String> spoken = SpeechSynthesizer.getInstance().spokenTexts;
        // A baseline count, because spokenTexts keeps utterances from earlier screens.
        int said = spoken.size();
        ActivityController<DrawMusicActivity> screen = Robolectric.buildActivity(DrawMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawMusicActivity.class).putExtra("intentkey_value", cat())).setup();
        DrawMusicActivity activity = screen.get();
        untilVisible(activity.restartView);
        // Opening speaks twice, and the second utterance is the word.
        assertEquals(said + 2, spoken.size());
        assertEquals("小猫", spoken.get(said + 1));
        // Restart hides itself, runs the drawing again and, once done, speaks once more.
        activity.restartView.performClick();
        assertEquals(View.GONE, activity.restartView.getVisibility());
        untilVisible(activity.restartView);
        assertEquals(said + 3, spoken.size());

        // Leaving the screen stops the drawing's timer.
        screen.pause().stop().destroy();
        int countdown = activity.countdown;
        Thread.sleep(1500);
        assertEquals(countdown, activity.countdown);
    }

    /** Lets the drawing's timer (real time) and animation (looper clock) run until view shows. */
    static void untilVisible(View view) throws InterruptedException {
        // Up to 100 rounds of 200 ms looper time plus 50 ms real sleep, about 20 s of animation
        // and 5 s of timer, then fails.
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void saveLeadsToColouringWithThePicturePath() throws Exception {
        DrawMusicActivity activity = open(DrawMusicActivity.class, cat());
        click(activity.findViewById(R.id.save));
        // The dialog is shown after the save completes, so the test polls until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_continue_draw));
        Intent colour = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawColorActivity.class.getName(), colour.getComponent().getClassName());
        // Colouring receives a non-empty picture path from the save.
        assertTrue(colour.getStringExtra("intentkey_value_s").length() > 0);
    }

    @Test
    public void drawingScreenWithoutAWordCloses() {
        // Opened with no word, the drawing screen finishes during setup.
        assertTrue(open(DrawMusicActivity.class, null).isFinishing());
    }
}
