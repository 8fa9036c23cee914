/*
 * Tests the task web screen. It loads the task page with the token and shows progress until 100.
 * Back steps through the page's history before the screen finishes. Page calls go through the
 * bridge interface registered as AndroidBridge. The pay handler shows a popup whose choice places
 * an order and hands it to Alipay's PayTask or to WeChat; PayTask's static paid flag is shared
 * across tests and is reset after each one.
 */
package com.ixterix.read.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixterix.read.Backend;
import com.ixterix.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TastActivityTest {

    private static final String ORDER = "/mobile/auth/user/saveUserOrder";
    private Backend backend;
    private TastActivity activity;
    private BridgeWebView web;
    private SharedPreferences spf;

    @Before
    public void setUp() throws Exception {
        spf = RuntimeEnvironment.getApplication().getSharedPreferences("xers", 0);
        spf.edit().putString("accessToken", "tok").commit();
        backend = new Backend();
        activity = Robolectric.setupActivity(TastActivity.class);
        web = activity.findViewById(R.id.new_task_web);
    }

    @After
    public void tearDown() throws Exception {
        // paid is static, so without this reset a paid answer from one test would carry into the
        // next.
        PayTask.setPaidForTest(false);
        backend.close();
    }

    /** Calls an app handler as the page does, and returns the script that answered the page. */
    private String callFromPage(String handler) {
        ((BridgeWebView.PageBridge) shadowOf(web).getJavascriptInterface("AndroidBridge")).callHandler(handler, "{}", "js1");
        // The reply comes back asynchronously as evaluated script carrying the callback id js1,
        // which lets the wait tell it apart from earlier script.
        Backend.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"js1\""));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private void pressBack() {
        // Both halves of the key press are sent, so the back handling runs whether it acts on down
        // or on up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void pay(int choice) {
        // The pay handler first replies to the page and then shows the popup whose choice view is
        // clicked.
        assertTrue(callFromPage("oneDollarActivity").startsWith("WebViewJavascriptBridge._reply"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    @Test
    public void loadsTheTaskPageWithItsProgressAndGoesBackThroughIt() {
        // The task page is loaded with the stored token as the last query value.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("accessToken=tok"));
        View bar = activity.findViewById(R.id.new_task_progressbar);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        ShadowWebView page = shadowOf(web);
        page.setCanGoBack(true);
        pressBack();
        // While the page can go back, back steps through its history and keeps the screen open;
        // once it can't, the activity finishes.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goToBookMallOpensTheMainScreen() {
        callFromPage("goToBookMall");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen is started with the int extra id set to 1.
        assertEquals(1, opened.getIntExtra("id", 0));
    }

    @Test
    public void alipayPlacesTheOrderAndEndsUnpaidUnlessPaid() {
        backend.answer(ORDER, "{\"code\":\"200\",\"data\":{\"form\":\"out_trade_no=O7\",\"orderNum\":\"O7\"}}");
        pay(R.id.pay_alipay_tv);
        // Alipay orders are sent with source 1 and WeChat orders with source 0.
        assertEquals("1", backend.form(ORDER).queryParameter("source"));
        // PayTask answers unpaid by default, so the first try ends with the failure toast, yet
        // orderNum O7 and paytype 2 are still stored.
        Backend.waitFor(() -> "支付失败: ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("O7", spf.getString("orderNum", null));
        assertEquals("2", spf.getString("paytype", null));

        PayTask.setPaidForTest(true);
        pay(R.id.pay_alipay_tv);
        Backend.waitFor(() -> "支付成功: ".equals(ShadowToast.getTextOfLatestToast()));
        // Once paid, the result goes back into the page through WebViewJavascriptBridge._receive
        // with 1 as its first argument.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("WebViewJavascriptBridge._receive(\"1\""));
    }

    @Test
    public void wechatHandsTheOrderToWeChat() {
        backend.answer(ORDER, "{\"code\":\"200\",\"data\":{\"timestamp\":\"1765000000\",\"package\":\"Sign=WXPay\",\"appid\":\"wx1\","
                + "\"sign\":\"S\",\"orderNum\":\"O8\",\"partnerid\":\"P\",\"prepayid\":\"wxO8\",\"noncestr\":\"n\"}}");
        pay(R.id.pay_wechat_tv);
        assertEquals("0", backend.form(ORDER).queryParameter("source"));
        // The stored orderNum is the point to wait for before the logs are read.
        Backend.waitFor(() -> "O8".equals(spf.getString("orderNum", null)));
        boolean sent = false;
        // A log line tagged MicroMsg.SDK that starts with sendReq is taken as the sign that the
        // order reached WeChat's API; any one match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sent |= item.tag.startsWith("MicroMsg.SDK") && item.msg.startsWith("sendReq");
        }
        assertTrue(sent);
    }

    @Test
    public void aRefusedOrderSaysSo() {
        // An order answer with code 400 gives the 获取订单失败！ toast and no payment.
        backend.answer(ORDER, "{\"code\":\"400\"}");
        pay(R.id.pay_wechat_tv);
        Backend.waitFor(() -> "获取订单失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
