/*
 * Tests the WeChat callback screens and the pay dialog. fromWeChat packs a response into the
 * intent WeChat would send. The entry screen built from that intent must finish, and for payments
 * resultOf opens the screen it started. The result screen reports success and stores PAY_COMPLATE
 * only for a PayResp with errCode 0, while a failed payment or a login response shows failure.
 * PayDialog is opened once for each of its buttons.
 */
package com.pridatra.npc.babydraw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alvazo.npclib.www.util.CacheTimeStore;
import com.pridatra.npc.babydraw.R;
import com.pridatra.npc.babydraw.ui.dialog.PayDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The intent WeChat starts the entry screen with: the response's bundle, token and checksum. */
    static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response's fields, such as its error code, go into the extras the entry screen
        // reads.
        resp.toBundle(bundle);
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
    }

    /**
     * The entry screen must finish as soon as it is set up; the intent it started is handed
     * unchanged to PayRerulteActivity, so the result screen sees the extras the entry put on it.
     */
    static PayRerulteActivity resultOf(BaseResp resp) {
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(PayRerulteActivity.class, next).setup().get();
    }

    static String status(Activity result) {
        return ((TextView) result.findViewById(R.id.text_pay_status)).getText().toString();
    }

    @Test
    public void paidResponseShowsSuccessAndSetsTheFlag() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        PayRerulteActivity result = resultOf(resp);
        // 支付成功 reads "payment succeeded"; 支付失败 below reads "payment failed".
        assertEquals("支付成功", status(result));
        assertTrue(CacheTimeStore.getInstance(result).getBoolean("PAY_COMPLATE"));
        result.findViewById(R.id.text_complate).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void failedOrOtherResponsesShowFailureWithoutTheFlag() {
        PayResp failed = new PayResp();
        failed.errCode = -1;
        SendAuth.Resp notAPayment = new SendAuth.Resp();
        notAPayment.errCode = 0;
        // The SendAuth response carries errCode 0 yet still shows failure, so the result depends
        // on the response type and not on the code alone.
        for (BaseResp resp : new BaseResp[]{failed, notAPayment}) {
            PayRerulteActivity result = resultOf(resp);
            assertEquals("支付失败", status(result));
            result.findViewById(R.id.img_back).performClick();
            assertTrue(result.isFinishing());
        }
        // Checked after both passes, proving that neither response stored the flag.
        assertFalse(CacheTimeStore.getInstance(RuntimeEnvironment.getApplication()).getBoolean("PAY_COMPLATE"));
        // A result screen opened with no response at all closes itself during set-up.
        assertTrue(Robolectric.buildActivity(PayRerulteActivity.class).setup().get().isFinishing());
    }

    @Test
    public void loginResponseClosesTheEntryScreenAlsoWhenCancelledWithoutACode() {
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "c0de";
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        for (SendAuth.Resp resp : new SendAuth.Resp[]{granted, cancelled}) {
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                    fromWeChat(WXEntryActivity.class, resp)).setup().get();
            // Runs work posted to the main thread before checking that the entry screen has
            // finished.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void payDialogShowsTheOfferAndEachButtonDismissesAndReports() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pass uses a new dialog, since a click dismisses the one shown; the listener must
        // get that button's id exactly once.
        for (int id : new int[]{R.id.text_vip_buy, R.id.btn_buy, R.id.img_close}) {
            PayDialog dialog = new PayDialog(host);
            List<Integer> clicked = new ArrayList<>();
            dialog.setOnLinstener(v -> clicked.add(v.getId()));
            dialog.show();
            TextView price = dialog.findViewById(R.id.text_vip_price);
            // The list price must be drawn struck through.
            assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            Spanned promo = (Spanned) ((TextView) dialog.findViewById(R.id.text_vip_promo)).getText();
            ForegroundColorSpan red = promo.getSpans(0, promo.length(), ForegroundColorSpan.class)[0];
            // The first coloured span must cover exactly " 9.80 ", including the spaces on both
            // sides.
            assertEquals(" 9.80 ", promo.subSequence(promo.getSpanStart(red), promo.getSpanEnd(red)).toString());
            dialog.findViewById(id).performClick();
            assertEquals(Arrays.asList(id), clicked);
            assertFalse(dialog.isShowing());
        }
    }
}
