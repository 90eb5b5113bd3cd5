/*
 * A bound Android service that plays one audio track at a time through a single static
 * MediaPlayer. play and playWithProgress both URL-encode the path, prefix AppConfig.baseUrl, route
 * http URLs through App.cacheProxy, release the previous player and prepare a new one on the
 * calling thread. playWithProgress also resumes a paused track instead of reloading it, sizes a
 * progress bar from the track duration and runs a one-second timer that posts the position to the
 * main thread. stop, stopAll and onUnbind release the player, and stopAll and onUnbind also cancel
 * the timer. Clients get the instance through SoundBinder.
 */
package com.pridatra.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.ProgressBar;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import app.callback.ResultCallback;
import com.pridatra.npc.babydraw.App;
import com.pridatra.npc.babydraw.ads.AppConfig;
import com.pridatra.npc.babydraw.orc.ActionListener;
import com.alvazo.npclib.www.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SoundService extends Service implements Runnable, MediaPlayer.OnCompletionListener {


    private SoundBinder binder = new SoundBinder();
    /**
     * Static and shared: each play call releases and replaces it, and stop, stopAll and onUnbind
     * release it and set it to null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Hands back the service object itself, so a client in the same process calls its methods
     * directly.
     */
    public class SoundBinder extends Binder {
        public SoundService getService() {
            return SoundService.this;
        }
    }


    /**
     * Returns the track length in milliseconds, the same unit as getCurrentPosition, or 0 if the
     * value is missing or not an integer.
     */
    public static int getDuration(String url) {

        // setDataSource runs synchronously here, so the caller's thread waits while the metadata
        // is read.
        FFmpegMediaMetadataRetriever m = new FFmpegMediaMetadataRetriever();
        m.setDataSource(url);

        String duration = m.extractMetadata("duration");

        int durationMs = 0;
        try {
            // A missing key gives null, which parseInt also rejects with NumberFormatException, so
            // durationMs stays 0.
            durationMs = Integer.parseInt(duration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        m.release();
        return durationMs;
    }


    // Emits the value on a background scheduler and delivers it to the callback on the observer scheduler
    public static void emitAsync(final Object obj, final ResultCallback resultCallback) {

        io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                emitter.onNext(obj);
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) {
                                   // A null callback is allowed; the value is then dropped.
                                   if (resultCallback != null) {
                                       resultCallback.onResult(o);
                                   }
                               }
                           },
                        io.reactivex.internal.functions.Functions.emptyConsumer(), new io.reactivex.functions.Action() {
                            @Override
                            public void run() {

                            }
                        });
    }

    public void pause() {
        // Pausing keeps the position, which lets playWithProgress's resume check find this player
        // and start it again.
        if (null != mediaPlayer) mediaPlayer.pause();
    }
    public void play(String musicPath, final ActionListener listener) {
        // Unlike playWithProgress, this path neither resumes a paused player nor touches the timer
        // or a progress bar.
        LogUtil.log("jzj",musicPath+"======musicPath========");

        try {
            // Spaces become "+" when encoded and are then turned into %20, e.g. "a b.mp3" becomes
            // "a%20b.mp3".
            musicPath = URLEncoder.encode(musicPath, "utf-8").
                    replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL is added after encoding, so its own characters stay as written.
        musicPath = AppConfig.baseUrl +musicPath ;
        if (musicPath.startsWith("http")) {
            // Only http URLs go through the cache proxy; any other source reaches setDataSource
            // unchanged.
            musicPath = App.cacheProxy.getProxyUrl(musicPath);
        }
        try {
            // Releasing first keeps at most one native player alive.
            if (null != mediaPlayer) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    listener.onCancel();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.log("jzj","===播放完成");
                    if (null != listener) listener.onAccept();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.log("jzj",what+"===onError===="+extra);
                    // Returning false makes MediaPlayer go on to call the completion listener, so
                    // an error also ends in onAccept.
                    return false;
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
            // A source that fails to load ends as an error does: the player is released and
            // onAccept runs.
            mediaPlayer.release();
            mediaPlayer = null;
            if (null != listener) listener.onAccept();
        }

    }


    /**
     * Shared across playWithProgress calls: a new track replaces it, and stopAll and onUnbind
     * cancel it.
     */
    Timer timer;
    ProgressBar progressBar;
    public void playWithProgress(final String musicPath, final ActionListener listener,final ProgressBar bar ) {
        progressBar=bar;
        LogUtil.log("jzj",musicPath+"======musicPath========");
        // A separate variable keeps musicPath as given while the URL is built.
        String playUrl = musicPath;
        try {
            playUrl = URLEncoder.encode(playUrl, "utf-8").
                    replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        playUrl = AppConfig.baseUrl + playUrl ;


        if (null != mediaPlayer) {

            // A paused player has stopped playing but its position is still past 1 ms, e.g. paused
            // at 5000 ms. The path argument is not compared, so any call made during such a pause
            // resumes that track.
            Boolean isPaused=!mediaPlayer.isPlaying()&&mediaPlayer.getCurrentPosition()>1;
            if(isPaused){
                LogUtil.log("jzj",isPaused+"==isPaused====musicPath========");
                mediaPlayer.start();
                return;
            }
        }


        try {
            // The proxy is applied after the resume check, which returns early without needing a
            // URL.
            if (playUrl.startsWith("http")) {
                playUrl = App.cacheProxy.getProxyUrl(playUrl);
            }
            if (null != mediaPlayer) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            LogUtil.log("jzj",playUrl+"==proxyService=musicPath");
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    listener.onCancel();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.log("jzj",what+"==onError=播放完成"+extra);
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != listener) {
                        LogUtil.log("jzj","==listener=播放完成");
                        listener.onAccept();
                    }
                }
            });


            // The maximum is in milliseconds, the unit getCurrentPosition reports. The duration is
            // read on the calling thread, and a failed read leaves the maximum at 0.
            bar.setMax(getDuration(playUrl));

            // Ticks immediately, then every 1000 ms, on the Timer's own thread. An earlier call's
            // timer is cancelled first.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The static field is copied first because another call may replace it or set
                    // it to null between the check and the hand-off.
                    MediaPlayer player = mediaPlayer;
                    if (player == null) return;
                    // The player is handed to emitAsync, so its position is read in the callback on
                    // the main thread, where stop, stopAll and onUnbind release it, and only while it
                    // is still the current one.
                    emitAsync(player, new ResultCallback() {
                        @Override
                        public void onResult(Object data) {
                            if (data == mediaPlayer) bar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    });
                }
            },0, 1000);

        } catch (IOException e) {
            e.printStackTrace();
            // Unlike play, no listener is told of the failure here, and no timer is started.
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    /**
     * Use this to end progress updates too; stop alone leaves the timer ticking.
     */
    public void stopAll() {
        if (mediaPlayer != null)
        {mediaPlayer.stop();mediaPlayer.release();mediaPlayer = null;}
        if (timer != null)
        {   timer.cancel();
            timer = null;
        }
    }

    /**
     * The timer keeps running after this, but each tick finds mediaPlayer null and returns early.
     */
    public void stop() {
        if (mediaPlayer != null)
        {mediaPlayer.stop();mediaPlayer.release();mediaPlayer = null;}
    }
    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }
    /**
     * Players created in this class get anonymous completion listeners instead, so this body is
     * never registered with one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }
    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("jzj","======onStartCommand========");
        // The extra is read but not kept, so the start request changes no state here.
        intent.getStringExtra("intentkey_value");

        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Releases the shared player and cancels the progress timer when a client unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("调用者退出了");
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Returns the base class's result, which decides whether onRebind is called later.
        return super.onUnbind(intent);
    }
    @Override
    public void onDestroy() {
        // The player is not released here; shutdown relies on onUnbind or an explicit stop having
        // run first.
        super.onDestroy();
        System.out.println("service onDestroy");


    }
    @Override
    public void run() {

    }

}
