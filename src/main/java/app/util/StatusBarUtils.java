/*
 * Adjusts the Android status bar: its background color, translucency, and whether its icons draw
 * light or dark. setStatusBarColor chooses by API level between a direct color and the translucent
 * setup. setStatusBarMode dispatches by an integer type to a reflection-based helper or to
 * clearing the system UI visibility flags. The reflection helpers report success as a boolean and
 * turn a failed reflective lookup into false.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = activity.getWindow();
            // statusColor goes through getColor, so it must be a color resource id, not an ARGB
            // value.
            window.setStatusBarColor(activity.getResources().getColor(statusColor));
        } else {
            // On API 19 and 20 statusColor is unused and the bar is made translucent instead;
            // below 19 nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                setTranslucentStatus(activity);

        }
    }


    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if(window != null) {
            // Fields absent on this device throw NoSuchFieldException, caught below so the method
            // returns false.
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads a static field; the bit is then set or cleared in the
                // window's flags and pushed back with setAttributes, which is what applies it.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if(dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp,value);
                window.setAttributes(lp);
                result = true;
            } catch(Exception ignored) {

            }
        }
        return result;
    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static void setStatusBarMode(Activity activity, int statusBarType) {
        // Every type passes false, asking for light icons; type 3 clears every system UI
        // visibility flag, other values do nothing, and the helpers' results are ignored.
        if(statusBarType == 1){
            setMiuiDarkIcon(activity,false);
        }else if(statusBarType == 2){
            setMeizuDarkIcon(activity.getWindow(),false);
        }else if(statusBarType == 3){
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    0);
        }
    }

    /**
     * 设置小米 MIUI 手机状态栏的字体颜色（darkIcon 为 true 时为黑色）
     */
    private static boolean setMiuiDarkIcon(Activity mActivity, boolean darkIcon) {
        Window mWindow = mActivity.getWindow();
        if (null != mWindow) {
            Class<?> clazz = mWindow.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the Class object passed to getInt is ignored as an
                // instance.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkIcon) {
                    // setExtraFlags takes a value and a mask: passing the flag as both sets it,
                    // passing 0 under the mask clears it.
                    extraFlagField.invoke(mWindow, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(mWindow, 0, darkModeFlag);
                }
            } catch (Exception e) {
                return false;
            }
            try {
                // Reached only after the reflective call succeeded; on API 23 and up the
                // light-status-bar flag is set or cleared to match, and true is returned either
                // way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkIcon) {
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return false;

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity) {
        //5.0以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A status bar color takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and the
            // translucent flag cleared; the layout flags let content draw beneath the transparent
            // bar.
            Window window = activity.getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //让布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色可以修改
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置默认状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // Using the flag as its own mask changes only that bit, leaving other window flags as
            // they were.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }



}
