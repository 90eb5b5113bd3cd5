/*
 * Callbacks for a view's delete click and a boolean toggle.
 */
package app.callback;

import android.view.View;

public interface ViewListener {
    void onDeleteviewonclick(View view);
    //TODO 注意命名规范
    void onToggled(boolean on);

}
