/*
 * Shows a centered purchase prompt with a struck-through original price and a highlighted
 * promotional price, then reports which control was tapped. The constructor builds the whole view.
 * onClick dismisses the dialog for the buy text, the buy button and the close icon alike, then
 * passes the tapped view to the listener set through setOnLinstener, so the caller tells the three
 * apart by id.
 */
package com.pridatra.npc.babydraw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmelix.uitl.TextSpanUtil;
import com.pridatra.npc.babydraw.R;

public class PayDialog extends Dialog implements android.view.View.OnClickListener {

    TextView promoText;

    /**
     * Gets the tapped view after dismissal; while it is null, taps only close the dialog.
     */
    View.OnClickListener clickListener;


    public PayDialog(Context context) {

        this(context, R.style.ProDialog);
    }

    public void onClick(View v) {

        Intent intent = new Intent();
        // All three branches act the same; the caller tells them apart through v.getId().
        if (v.getId() == R.id.text_vip_buy) {

            dismiss();

            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (v.getId() == R.id.btn_buy) {


            dismiss();

            if (clickListener != null) {
                clickListener.onClick(v);
            }

        } else if (v.getId() == R.id.img_close) {

            dismiss();

            if (clickListener != null) {
                clickListener.onClick(v);
            }

        }


    }

    public void setOnLinstener(View.OnClickListener listener) {

        this.clickListener = listener;
    }

    public PayDialog(Context context, int theme) {

        super(context, theme);

        setContentView(R.layout.dialog_pay);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        TextView oldPriceView = findViewById(R.id.text_vip_price);
        oldPriceView.setText(" 15.00 ");
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again next to the
        // strike-through.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        promoText = findViewById(R.id.text_vip_promo);
        // The prefix is seven characters long (six characters plus the trailing space), so the
        // price starts at index 7.
        String promo = "限时特惠只要 ";

        String prices = " 9.80 ";
        promo += prices;
        // the highlighted part ends after the price
        int priceEnd = promo.length();
        promo += "元人民币，点击去支付。";

        // Both ranges passed to TextSpanUtil are 7 to 13, so the size factor and the color are
        // tied only to the price, not to the text around it.
        promoText.setText(TextSpanUtil.createSpannable(promo, 1.8f, TextSpanUtil.range(7, priceEnd), Color.parseColor("#FFF80303"), TextSpanUtil.range(7, priceEnd)));

        findViewById(R.id.text_vip_buy).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);

        // The back key and outside taps close the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

}
