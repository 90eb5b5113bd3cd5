/*
 * Base activity that, right after the framework's onCreate, tints the status bar with the shared
 * status-bar colour resource and, on API level 11 and above, sets the status bar to mode 1.
 */
package panda.ac;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.babydraw.R;

import app.util.StatusBarUtils;

public abstract class AbstractActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, R.color.common_statusbar_bg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            StatusBarUtils.setStatusBarMode(this, 1);
        }
    }
}
