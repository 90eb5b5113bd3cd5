/*
 * Tests the song-player screen and the SoundService it binds, with LearnWordTest's mock server
 * serving a three-song JSON list. setUp gives each song's proxied URL a one-second duration in
 * Robolectric's metadata shadow, opens the screen and waits for three rows. Tests tap rows or
 * buttons, then check the data source of the static SoundService.mediaPlayer and move the main
 * looper's clock to drive progress and track ends. tearDown clears that static player so no test
 * inherits another's.
 */
package com.pridatra.npc.babydraw.ui;

import static com.pridatra.npc.babydraw.ui.LearnWordTest.click;
import static com.pridatra.npc.babydraw.ui.LearnWordTest.playing;
import static com.pridatra.npc.babydraw.ui.LearnWordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ads.AppConfig;
import com.pridatra.util.PlayMode;
import com.pridatra.util.SoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Set;

/** ChildRenSongMusicActivity and the bound SoundService, with the songs list from a mock server. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    static final String[] SONGS = {"one song.mp3", "two.mp3", "three.mp3"};
    ChildRenSongMusicActivity activity;

    @Before
    public void setUp() throws Exception {
        // The first name holds a space; once it becomes a URL the tests expect it encoded as %20.
        LearnWordTest.start("/video/getChildrenSong.php",
                "[{\"id\":1,\"music\":\"one song.mp3\"},{\"id\":2,\"music\":\"two.mp3\"},{\"id\":3,\"music\":\"three.mp3\"}]");
        // Durations are keyed by the exact URL the player opens, the cache proxy's URL for baseUrl
        // plus the encoded name; 1000 ms lets the 1100 ms clock steps below run past a track's
        // end.
        for (String song : new String[] {"one%20song.mp3", "two.mp3", "three.mp3"}) {
            ShadowMediaMetadataRetriever.addMetadata(App.cacheProxy.getProxyUrl(AppConfig.baseUrl + song),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
        activity = Robolectric.setupActivity(ChildRenSongMusicActivity.class);
        waitFor(() -> activity.musicAdapter.getItemCount() == 3);
    }

    @After
    public void tearDown() throws Exception {
        SoundService.mediaPlayer = null;
        LearnWordTest.stop();
    }

    /**
     * Forces a measure and layout at 400 by 800 so the row at that position gets a laid-out
     * holder; findViewHolderForAdapterPosition gives null for a position without one.
     */
    void tapTrack(int position) {
        activity.recyclerview.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerview.layout(0, 0, 400, 800);
        click(activity.recyclerview.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Names must be passed URL-encoded, as in one%20song.mp3, because they are compared with the
     * URL LearnWordTest.playing builds.
     */
    void assertPlaying(String name) {
        assertEquals(playing(name), shadowOf(SoundService.mediaPlayer).getDataSource());
    }

    @Test
    public void aTappedTrackPlaysThroughTheProxyWithProgressAndPauses() throws Exception {
        // The row shows the name without .mp3, while the name view checked below shows the full
        // file name.
        assertEquals("one song", ((TextView) activity.recyclerview.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.textview)).getText().toString());
        tapTrack(0);
        assertPlaying("one%20song.mp3");
        assertTrue(SoundService.mediaPlayer.isPlaying());
        assertEquals("one song.mp3", activity.nameView.getText().toString());
        assertEquals(1000, activity.progressView.getMax());
        assertEquals(1, activity.mViewPager.getCurrentItem());

        // The paused main looper is moved 500 ms into the 1000 ms track and the test then polls,
        // expecting at least half the bar filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> activity.progressView.getProgress() >= 500);
        click(activity.startMusic);
        assertFalse(SoundService.mediaPlayer.isPlaying());
        click(activity.startMusic);
        assertTrue(SoundService.mediaPlayer.isPlaying());
        assertPlaying("one%20song.mp3");
    }

    @Test
    public void previousAndNextWrapAndTheEndOfATrackFollowsThePlayMode() throws Exception {
        // Threads alive before the switches, so the count below sees only Timer threads this test
        // started.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        click(activity.findViewById(R.id.pre_camera));
        assertPlaying("three.mp3");
        MediaPlayer three = SoundService.mediaPlayer;
        click(activity.findViewById(R.id.next_camera));
        assertPlaying("one%20song.mp3");
        // The skipped track's player is released and only the new track's progress timer runs.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(three).getState());
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !old.contains(t)).count() == 1);

        // 1100 ms passes the 1000 ms length set in setUp, so the first track ends and the default
        // mode moves on to two.mp3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying("two.mp3");

        click(activity.playModle);
        assertEquals(PlayMode.Signal_loop, activity.playMode);
        // In Signal_loop the same step ends two.mp3 and restarts it instead of moving on to
        // three.mp3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying("two.mp3");
        click(activity.playModle);
        click(activity.playModle);
        assertEquals(PlayMode.All_loop, activity.playMode);
    }

    @Test
    public void aTrackWithoutALengthStillPlays() throws Exception {
        // reset drops every registered duration, so no length is known for the tapped track.
        ShadowMediaMetadataRetriever.reset();
        tapTrack(1);
        assertPlaying("two.mp3");
        assertTrue(SoundService.mediaPlayer.isPlaying());
    }

    @Test
    public void theListShowsAndHidesAndBackCloses() {
        click(activity.findViewById(R.id.view_id_show_button));
        assertEquals(View.GONE, activity.recyclerview.getVisibility());
        click(activity.findViewById(R.id.view_id_show_button));
        assertEquals(View.VISIBLE, activity.recyclerview.getVisibility());
        click(activity.findViewById(R.id.view_id_close_button));
        assertEquals(View.GONE, activity.recyclerview.getVisibility());
        click(activity.findViewById(R.id.view_id_show_button));
        click(activity.findViewById(R.id.pre_view));
        assertEquals(View.GONE, activity.recyclerview.getVisibility());
        click(activity.findViewById(R.id.back_item));
        assertTrue(activity.isFinishing());
    }
}
