/*
 * Shows the outcome of a payment from the int extra "intentkey_value". A value of 0 shows the
 * success image and text and sets the PAY_COMPLATE flag through CacheTimeStore; any other value
 * shows the failure image and text. Views are bound through PayRerulteActivity_ViewBinding, and
 * both the back icon and the done text just close the screen.
 */
package com.pridatra.npc.babydraw.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.BaseActivity;
import com.pridatra.npc.babydraw.R;
import com.alvazo.npclib.www.util.CacheTimeStore;

public class PayRerulteActivity extends BaseActivity {


    @BindView(R.id.text_pay_status)
    TextView text_pay_status;

    @BindView(R.id.img_pay_status)
    ImageView img_pay_status;


    @Override
    public int getLayoutId() {

        return R.layout.activity_pay_result;
    }

    @Override
    public void initData() {

        // With no extra there is nothing to show, so the screen closes at once.
        if (!getIntent().hasExtra("intentkey_value")) {
            finish();
            return;
        }
        // The default 0 is never used, because the extra was checked above. WXPayEntryActivity
        // sends either the WeChat errCode or -1.
        int type = getIntent().getIntExtra("intentkey_value", 0);

        if (type != 0) {

            img_pay_status.setImageResource(R.mipmap.pay_faile);
            text_pay_status.setText("支付失败");

        } else {

            img_pay_status.setImageResource(R.mipmap.pay_ok);
            text_pay_status.setText("支付成功");

            // Written only on success; a failure writes nothing.
            CacheTimeStore.getInstance(this).putBoolean("PAY_COMPLATE",true);

        }
    }

    @Override
    public void initView() {




    }

    @OnClick({R.id.img_back, R.id.text_complate})
    public void onClick(View view) {

        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.text_complate:
                finish();
                break;
        }


    }

}
