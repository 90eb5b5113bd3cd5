/*
 * Dialog base that passes taps on the cancel and ok views to optional listeners and then
 * dismisses. It registers no handlers itself, so a subclass or caller must attach it to those
 * views; taps on other ids are ignored.
 */
package com.alvazo.npclib.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alvazo.npclib.www.R;

public class BasePermissDialog extends Dialog implements View.OnClickListener {

    public View.OnClickListener okListener;
    public View.OnClickListener cancelListener;

    protected BasePermissDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_cacle){
                if(cancelListener != null){
                    cancelListener.onClick(v);
                }
                dismiss();
        }else if(v.getId() == R.id.iv_ok){
                if(okListener != null){
                    okListener.onClick(v);
                }
                dismiss();
        }
    }

    /**
     * Passing null removes the listener; the dialog still dismisses on that tap.
     */
    public void setCacleOnLinstener(View.OnClickListener lis){
        cancelListener = lis;
    }

    public void setOkOnLinstener(View.OnClickListener ok){
        okListener = ok;
    }
}
