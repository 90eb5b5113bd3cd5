/*
 * Consent dialog showing a line built from a string resource and the app name, an agree checkbox
 * and two links. Ok is accepted only when the box is checked, after which the ok listener runs and
 * the dialog closes. Cancel runs its listener and closes. The links open LibWebActivity with a
 * page taken from the optional link map and leave the dialog open.
 */
package com.alvazo.npclib.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvazo.npclib.www.LibWebActivity;
import com.alvazo.npclib.www.R;
import com.solmelix.uitl.ToastHelper;

import java.util.Map;

public class PrivateRuleDialog extends Dialog implements View.OnClickListener {

    public CheckBox agreeCheckBox;
    public View.OnClickListener okListener;
    public View.OnClickListener cancelListener;
    /**
     * May be null; each link then starts LibWebActivity without value_path, so the fixed page
     * loads.
     */
    public Map<String,String> linkParams;
    public PrivateRuleDialog(@NonNull Context context,Map<String,String> params) {
        this(context, R.style.lib_dilaog_CustomProgressDialog,params);
    }

    public PrivateRuleDialog(@NonNull Context context, int themeResId,Map<String,String> params) {
        super(context, themeResId);
        linkParams = params;
        setContentView(R.layout.npc_lib_private_dialog_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tv = findViewById(R.id.iv_sf);
        agreeCheckBox = findViewById(R.id.checkbox);
        tv.setText(getContext().getString(R.string.PrivateCelueLib_key_rule_key_0)+getContext().getString(R.string.app_name));
        findViewById(R.id.iv_cacle).setOnClickListener(this);
        findViewById(R.id.iv_ok).setOnClickListener(this);
        findViewById(R.id.iv_cacle).setOnClickListener(this);
        findViewById(R.id.iv_ok).setOnClickListener(this);
        findViewById(R.id.iv_prule).setOnClickListener(this);
        findViewById(R.id.iv_urule).setOnClickListener(this);
        // Only outside taps are blocked here; the back key can still cancel the dialog, and that
        // path does not call cancelListener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if(v.getId() == R.id.iv_cacle){
                if(cancelListener != null){
                    cancelListener.onClick(v);
                }
                dismiss();
        }else if(v.getId() == R.id.iv_ok){
                // An unchecked box shows a hint and returns before the listener or dismiss, so the
                // dialog stays up.
                if (!agreeCheckBox.isChecked()) {
                    ToastHelper.show(getContext(),R.string.PrivateCelueLib_key_rule_key_please_check);
                    return;
                }
                if(okListener != null){
                    okListener.onClick(v);
                }
                dismiss();
        }else if(v.getId() == R.id.iv_prule){
                intent.setClass(getContext(), LibWebActivity.class);
                if(linkParams != null){
                    // A map without this key yields null, which LibWebActivity treats as empty and
                    // replaces with its fixed page.
                    intent.putExtra("value_path",linkParams.get("PrivateRule_Key_user_1"));
                }
                getContext().startActivity(intent);
        }else if(v.getId() == R.id.iv_urule){
                intent.setClass(getContext(), LibWebActivity.class);
                if(linkParams != null){
                    // Same lookup for the second link key.
                    intent.putExtra("value_path",linkParams.get("PrivateRule_Key_user_2"));
                }
                getContext().startActivity(intent);
        }
    }

    public void setCacleOnLinstener(View.OnClickListener lis){
        cancelListener = lis;
    }

    public void setOkOnLinstener(View.OnClickListener ok){
        okListener = ok;
    }
}
