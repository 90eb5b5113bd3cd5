/*
 * Robolectric tests of SettingActivity covering three things. The version label is checked first.
 * The donate button copies a number to the clipboard and shows a toast, then starts the messaging
 * app's package only when an activity for that package is installed. The up button finishes the
 * screen.
 */
package com.pridatra.npc.babydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.pridatra.npc.babydraw.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsVersionAndDonateCopiesTheNumberThenOpensQq() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("V 1.0 for android", ((TextView) activity.findViewById(R.id.versiontext)).getText().toString());

        // The package manager shadow knows no apps, so the test registers this activity with a
        // MAIN/LAUNCHER filter. A launch intent for the package then resolves and is recorded as
        // the next started activity.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
        ActivityInfo info = new ActivityInfo();
        info.packageName = qq.getPackageName();
        info.name = qq.getClassName();
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);

        activity.findViewById(R.id.donate).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("号码复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void donateWithoutQqStillCopiesAndStaysOpen() {
        // With nothing registered for the package, the same click still shows the copy toast, but
        // getNextStartedActivity stays null because no launch happens.
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.donate).performClick();
        assertEquals("号码复制成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upFinishes() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // clickMenuItem with android.R.id.home is delivered as the action bar up button would be,
        // and the activity must end up finishing.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(true, activity.isFinishing());
    }
}
