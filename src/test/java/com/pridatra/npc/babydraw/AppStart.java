/*
 * Runs the app headless under Robolectric for manual inspection instead of asserting anything.
 * start() resolves the first intent before anything else, so an unknown screen name fails before a
 * server or proxy is set up. It then starts the content server, registers the manifest's services
 * for binding and walks through the screens. The finally block stops the server and clears the
 * proxy only when this run set them. The metadata shadow and the media-player info provider share
 * SOUND_MS, so both report the same sound length.
 */
package com.pridatra.npc.babydraw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;



import com.google.gson.Gson;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;

/**
 * The app's start: runs App.onCreate under Robolectric and opens a screen, by default the
 * manifest's launcher, else the one named by -Dscreen (a class name, simple or full). String extras
 * come as -Dextras="key=value;key2=value2" (int:N gives an int, json:CLASS:{...} an object of that
 * Serializable class read by Gson). It lets posted work run for
 * -Dseconds (default 3), moving the main looper's clock as long, follows each screen the app starts
 * next, prints what every screen shows and writes a PNG of it under target/. Before the first
 * screen it starts the content-server stand-in (stubs/contentserver) on a free port of 127.0.0.1
 * and points the JVM's proxy setting at it, so the app's http://*.example/ requests reach it and
 * its log lines show them; not with -Dcontent.server=off or a given -Dhttp.proxyPort. Each bound
 * service of the manifest answers the intents for it with its real binder (Robolectric's default
 * is null), and every sound plays for 1 s, the length that the media metadata reader gives it too
 * (bindServices, SoundLengths).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.SoundLengths.class)
public class AppStart {

    /**
     * The one length, in milliseconds, that both the player and the metadata reader report.
     */
    static final int SOUND_MS = 1000;

    /** The metadata reader under the start: a sound with no length given has the player's 1 s. */
    @Implements(MediaMetadataRetriever.class)
    public static class SoundLengths extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            // Fills in only a missing duration; other keys, and durations the base shadow already
            // has, pass through unchanged.
            String value = super.extractMetadata(keyCode);
            return value == null && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? "" + SOUND_MS : value;
        }
    }

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = firstIntent(app, System.getProperty("screen", ""));
        long seconds = Long.parseLong(System.getProperty("seconds", "3"));
        ContentServer server = startContentServer();
        bindServices(app);
        try {
            showScreens(app, intent, seconds);
        } finally {
            // A null server means the proxy came from outside or is off, so those properties are
            // left as they were.
            if (server != null) {
                server.stop();
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
        }
    }

    static ContentServer startContentServer() throws Exception {
        // A given -Dhttp.proxyPort also skips the server, so the run uses that proxy instead.
        if ("off".equals(System.getProperty("content.server")) || System.getProperty("http.proxyPort") != null) {
            return null;
        }
        // Port 0 asks for a free port; server.port() then gives the one chosen.
        ContentServer server = ContentServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        System.out.println("content server on 127.0.0.1:" + server.port() + " (the JVM's http proxy)");
        return server;
    }

    /** Each service of the manifest answers bindService for it with its own onBind; media plays 1 s. */
    static void bindServices(App app) throws Exception {
        // services is null when the manifest declares none, so an empty array is used instead.
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            // asSubclass throws ClassCastException if the manifest names a class that is not a
            // Service.
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            // setupService creates the service and runs its onCreate; the binder its onBind
            // returns is then registered for a bindService call with an intent for that class.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, info.name), Robolectric.setupService(cls).onBind(new Intent(app, cls)));
        }
        // Every player data source gets a duration of SOUND_MS and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
    }

    static void showScreens(App app, Intent intent, long seconds) throws Exception {
        // At most five screens, which ends a chain of screens that keep starting one another.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            // -Dseconds=3 gives 3000 ms: 60 steps of 50 ms of both looper clock and real time.
            idle(seconds * 1000);
            print(activity);
            // The next intent this screen started, if any, becomes the next screen to show.
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no explicit component, or one for another package, cannot be built
            // here, so the walk stops after printing it.
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("-> leaves the app: " + intent);
                intent = null;
            }
        }
    }

    static Intent firstIntent(App app, String screen) throws Exception {
        if (screen.isEmpty()) {
            // -Dextras is not applied to the launcher intent; only a named screen gets extras.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null) return launch;
            // Without a launcher activity, SettingActivity is used as the default screen.
            screen = "SettingActivity";
        }
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Matches the full class name or the part after a dot, so "Foo" matches "a.b.Foo" but
            // not "a.b.XFoo".
            if (info.name.equals(screen) || info.name.endsWith("." + screen)) {
                Intent intent = new Intent().setClassName(app, info.name);
                // An empty or missing property gives one empty pair, which the no-'=' check skips.
                // The key ends at the first '=', so a value may contain more of them.
                for (String pair : System.getProperty("extras", "").split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) continue;
                    String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                    // "n=int:5" puts the int 5; a non-number after "int:" throws
                    // NumberFormatException.
                    if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
                    else if (value.startsWith("json:")) {
                        // The class name runs from after "json:" to the next colon, and the JSON
                        // follows it. For "o=json:a.B:{}" that gives class a.B and JSON {}. A
                        // value without that second colon makes substring throw.
                        int colon = value.indexOf(':', 5);
                        // The cast throws ClassCastException when the named class is not
                        // Serializable.
                        intent.putExtra(key, (Serializable) new Gson().fromJson(value.substring(colon + 1),
                                Class.forName(value.substring(5, colon))));
                    }
                    else intent.putExtra(key, value);
                }
                return intent;
            }
        }
        // Reached only when no manifest activity matched the name.
        throw new IllegalArgumentException("no screen named " + screen + " in the manifest");
    }

    /** Waits as long in real time (for background threads) as the main looper's clock moves. */
    static void idle(long millis) throws InterruptedException {
        // Advances in 50 ms steps, so a length that is not a multiple of 50 is rounded up to the
        // next one.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void print(Activity activity) throws Exception {
        System.out.println("=== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        View root = activity.getWindow().getDecorView();
        printView(activity, root, "  ");
        // Prints the latest toast of the whole run, which may have been shown on an earlier
        // screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Laid out at 720x1280 just before drawing, so the picture matches the bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by simple class name only, so a later screen of the same class overwrites the
        // earlier picture.
        File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void printView(Activity activity, View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id (NO_ID is negative) print no id name.
        String id = view.getId() > 0 ? idName(activity, view.getId()) : "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A TextView, which covers its subclasses such as Button, is printed when it has text
            // or an id.
            if (text.length() > 0 || !id.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + text);
            }
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println(indent + "button " + id + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent as their parent, so the output is a flat list in
                // drawing order.
                printView(activity, group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(Activity activity, int id) {
        try {
            // Ids that the resources don't know make this throw, and such ids are printed in hex.
            return activity.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "#" + Integer.toHexString(id);
        }
    }
}
