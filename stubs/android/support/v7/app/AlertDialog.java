/*
 * Stand-in for the old support library's android.support.v7.app.AlertDialog, which the served
 * com.jrummyapps:colorpicker 2.1.7 was compiled against; the support library cannot sit beside
 * AndroidX in this build. It hands on to androidx.appcompat's AlertDialog (the class Jetifier maps
 * it to in a Gradle build). Only the members the colour picker calls.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private CharSequence title;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return button(BUTTON_POSITIVE, textId, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return button(BUTTON_NEUTRAL, textId, listener);
        }

        private Builder button(int which, int textId, DialogInterface.OnClickListener listener) {
            buttonTexts[-which - 1] = context.getText(textId);
            buttonListeners[-which - 1] = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setView(view);
            for (int i = 0; i < 3; i++) {
                if (buttonTexts[i] != null) {
                    dialog.setButton(-i - 1, buttonTexts[i], buttonListeners[i]);
                }
            }
            return dialog;
        }
    }
}
