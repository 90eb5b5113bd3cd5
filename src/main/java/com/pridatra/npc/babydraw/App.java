/*
 * Application object that sets up, at process start, a file downloader, an ad SDK, a shared cache
 * proxy and speech synthesis. onCreate runs these in order and calls initTts last. initTts builds
 * the speech parameters, registers them with SpeechManager and creates speechController. speak and
 * onLowMemory use that controller, so they need initTts to have run first. A Handler created in
 * the constructor carries speech events back and passes result codes to speechListener.
 */
package com.pridatra.npc.babydraw;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.cache.proxy.CacheProxy;
import app.cache.proxy.status.StatusListener;
import app.callback.ResultCallback;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.pridatra.tts.control.SpeechController;
import com.pridatra.tts.control.SpeechControllerImpl;
import com.pridatra.tts.control.SpeechParams;
import com.pridatra.tts.listener.SpeechEventListener;
import com.pridatra.tts.manager.AssetModelFiles;
import com.pridatra.tts.manager.SpeechManager;
import com.qq.e.comm.managers.GDTADManager;
import com.alvazo.npclib.www.util.LogUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    protected String appId = "YOUR_APP_ID";

    protected String apiKey = "YOUR_API_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    protected TtsMode ttsMode = TtsMode.MIX;

    // 离线发音选择
    protected String voiceType = "M";

    protected Handler handler;

    public SpeechController speechController;

    ResultCallback speechListener;

    public App() {
        // The Application is constructed on the main thread, so this Handler binds to the main
        // looper and its messages are handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleSpeechMessage(msg);
            }

        };
    }

    protected void handleSpeechMessage(Message msg) {

        // Only what == 1 is forwarded, with the result code in arg1. While speechListener is null,
        // such messages are dropped.
        if (msg.what == 1) {
            if (speechListener != null) speechListener.onResult(msg.arg1);
        }
    }

    public void initTts() {

        LoggerProxy.printable(true);
        SpeechEventListener listener = new SpeechEventListener(handler);

        Map<String, String> params = buildSpeechParams();

        SpeechParams speechParams = new SpeechParams(appId, apiKey, secretKey, ttsMode, params, listener);
        SpeechManager.getInstance(getApplicationContext()).register(speechParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 100 carries the SpeechManager in obj. Its error message is read under the
                // manager's lock and then logged.
                if (msg.what == 100) {
                    SpeechManager speechManager = (SpeechManager) msg.obj;
                    synchronized (speechManager) {
                        String message = speechManager.getErrorMessage();
                        Log.e("aa", message);
                    }
                }
            }
        });

        // The handler given to the event listener also goes to the controller, so both report
        // through handleSpeechMessage.
        speechController = new SpeechControllerImpl(this, speechParams, handler);
    }

    protected Map<String, String> buildSpeechParams() {

        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "4");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "2");
        params.put(SpeechSynthesizer.PARAM_PITCH, "8");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // Returns null when copying the voice model files from assets fails.
        AssetModelFiles assetModelFiles = createResourceFile(voiceType);

        // Without the model files (the copy failed) the offline voice is not set.
        if (assetModelFiles != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, assetModelFiles.getTextModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, assetModelFiles.getSpeechModelFile());
        }
        return params;
    }

    public void speak(String speech) {
        int result = speechController.speak(speech);
        logResult(result, "speak");
    }



    /**
     * Camera and storage-read permissions, kept in one public array.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static final String getFileCachePath(Context context) {
        return context.getExternalCacheDir().getPath() + "/fileCache";
    }

    public static final String getImageCachePath(Context context) {
        return context.getExternalCacheDir().getPath() + "/imgCache";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The connect and read timeouts are both 15 * 1000 = 15000 ms.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15 * 1000)
                        .readTimeout(15 * 1000)))
                .commit();

        MultiDex.install(this);
        GDTADManager.getInstance().initWith(this.getApplicationContext(), "YOUR_GDT_APP_ID");
        LogUtil.setDebug(true);

        initCacheProxy();
        // initTts runs last; until it returns, speechController is null and speak cannot be used.
        initTts();

    }

    protected AssetModelFiles createResourceFile(String voiceType) {

        AssetModelFiles assetModelFiles = null;
        try {
            // An IOException while copying is logged and becomes a null return, which
            // buildSpeechParams treats as having no offline model.
            assetModelFiles = new AssetModelFiles(this, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("aa", "\u3010error\u3011:copy files from assets failed." + e.getMessage());
        }

        return assetModelFiles;
    }

    private void logResult(int result, String tag) {
        // Zero counts as success and is not logged. Any other code is logged with the method tag,
        // for example "result 3 method speak".
        if (result != 0) {
            Log.i("aa", "result " + result + " method " + tag);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Releases the speech engine; speechController must already have been created by initTts.
        speechController.release();

    }

    public static CacheProxy cacheProxy;

    private void initCacheProxy() {

        // Because the field is static, any class reaches this one proxy through App.cacheProxy
        // once onCreate has run.
        App.cacheProxy = new CacheProxy(getApplicationContext());

        App.cacheProxy.setCacheDirectory(getExternalCacheDir());
        // The long literal keeps the product from overflowing int: 2 * 1024^3 = 2147483648 bytes
        // (2 GiB), one more than Integer.MAX_VALUE.
        App.cacheProxy.setMaxCacheSize(2L * 1024 * 1024 * 1024);
        App.cacheProxy.registerLogEventListener(new StatusListener() {
            @Override
            public void onLog(String info) {
                LogUtil.log("jzj", info);

            }
        });
        App.cacheProxy.start();

    }

}
