/*
 * Builds a bottom-anchored popup from pop_web_pay each time showPayChoice runs, and routes its two
 * choices to the caller's listener.
 */
package com.ixterix.read.weight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixterix.read.R;

/**
 * A popup at the bottom of the screen that offers the ways to pay.
 */
public class WebPayPopupWindow {

    public interface onPayClickListener {
        void alipay();

        void wechat();
    }

    /**
     * Shows the choice of 支付宝 and 微信; a choice closes the popup and reaches the listener.
     */
    public static void showPayChoice(Activity activity, final onPayClickListener listener) {
        // Inflated without a parent, so the root's size comes from the PopupWindow below instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_web_pay, null);
        // The last argument makes the popup focusable, so it takes key events such as back.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Giving the popup a background lets outside touches and back dismiss it on older
        // platforms.
        pop.setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.pay_alipay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the popup is gone even if the listener opens
                // another screen.
                pop.dismiss();
                listener.alipay();
            }
        });
        contentView.findViewById(R.id.pay_wechat_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                listener.wechat();
            }
        });
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
