/*
 * Hosts a web page of new-user tasks in a BridgeWebView and lets that page trigger app actions and
 * a fixed purchase. The page address carries the stored access token. The goToBookMall handler
 * opens MainActivity, and oneDollarActivity opens a popup where the user picks Alipay or WeChat.
 * Either choice first asks the server to create an order and stores its order number, then hands
 * the payment to the chosen SDK. The Alipay result comes back through mHandler, which tells the
 * page about a success by sending "1" over the bridge. The back key walks the web history before
 * it closes the screen.
 */
package com.ixterix.read.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixterix.read.R;
import com.ixterix.read.utils.AuthResult;
import com.ixterix.read.utils.OkHttpUrls;
import com.ixterix.read.utils.PayResult;
import com.ixterix.read.utils.SystemBarUtils;
import com.ixterix.read.utils.ToastUtils;
import com.ixterix.read.weight.WebPayPopupWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 新手任务
 */
public class TastActivity extends AppCompatActivity {

    /**
     * Values of msg.what that mHandler switches on. SDK_PAY_FLAG is posted by the Alipay thread in
     * getAliPay.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private BridgeWebView mBridgeWebView;
    private ImageView mBack;
    private ProgressBar progressBar;
    public static MyRemainingSumActivity instance = null;
    private SharedPreferences spf;
    private String accessToken;
    /**
     * Sent as appId in both order requests.
     */
    private String appId = "7";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.transparentStatusBar(this);
        setContentView(R.layout.new_task_activity);
        spf = getSharedPreferences("xers", Activity.MODE_PRIVATE);
        accessToken = spf.getString("accessToken", "null");
        initViews();
    }

    private void initViews() {
        // The page gets the API base as its url parameter, with the token appended at the very
        // end.
        String pageUrl = "https://m.readerapp.example/htmlFile/noviceActivity/noviceActivity.html?url=https://api.readerapp.example/&accessToken=";
        String httpUrl = pageUrl + accessToken;
        // Logs the address without the token appended.
        Log.d("TAG", "HttpURL=" + pageUrl);
        mBack = findViewById(R.id.new_task_back);
        progressBar = findViewById(R.id.new_task_progressbar);
        mBridgeWebView = findViewById(R.id.new_task_web);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBridgeWebView.loadUrl(httpUrl);
        // Set after loadUrl; from then on the page's load progress drives progressBar.
        mBridgeWebView.setWebChromeClient(webChromeClient);

        //默认的handler，接收 js 发送的未指定名字的消息
        mBridgeWebView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "DefaultHandler接收全部来自web的数据：" + data);
                // Messages from the page that name no handler are only logged and acknowledged.
                function.onCallBack("DefaultHandler收到Web发来的数据，回传数据给你");
            }
        });

        //指定名字的handler
        mBridgeWebView.registerHandler("goToBookMall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "指定Handler接收来自web的数据：" + data);
                // The page is answered after MainActivity starts. This screen is not finished, so
                // it stays in the back stack.
                Intent intent = new Intent(TastActivity.this, MainActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
                function.onCallBack("指定Handler收到Web发来的数据，回传数据给你");
            }
        });
        mBridgeWebView.registerHandler("oneDollarActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("TAG", "指定Handler接收来自web的数据：" + data);
                // The page is answered before the popup opens, so its callback does not wait for
                // the payment.
                function.onCallBack("指定Handler收到Web发来的数据，回传数据给你");
                showPay();
            }
        });
    }

    private void showPay() {
        WebPayPopupWindow.showPayChoice(this, new WebPayPopupWindow.onPayClickListener() {
            @Override
            public void alipay() {
                getAliPay();
            }

            @Override
            public void wechat() {
                getWXPay();
            }
        });
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Hidden once loading reaches 100, and shown again on any later load progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status 9000 is treated as paid; every other status shows the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Tells the page the payment went through by sending "1". The page's reply
                        // is shown as a toast.
                        mBridgeWebView.send("1", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                ToastUtils.show(data);
                            }
                        });
                        ToastUtils.show("支付成功: ");
                        Log.d("TAG", "支付成功--->" + payResult);
                    } else {
                        ToastUtils.show("支付失败: ");
                        Log.d("TAG", "支付失败: " + payResult);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.show("授权成功: " + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.show("授权失败: " + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public void getWXPay() {
        // The same order as in getAliPay except for source: getAliPay sends 1 and expects a form
        // field in place of the fields read here.
        Map<String, String> map = new HashMap<>();
        map.put("productId", "100018");
        map.put("money", "1");
        map.put("appId", appId);
        map.put("activityId", "2");
        map.put("source", "0");
        map.put("accessToken", accessToken);
        String url = "https://api.readerapp.example/mobile/auth/user/saveUserOrder";
        OkHttpUrls.postAsync(url, map, new OkHttpUrls.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                Log.d("TAG", "产生订单失败--->" + request);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("TAG", "产生订单成功=" + result);
                JSONObject jsonObject = new JSONObject(result);
                // A reply without code shows 获取订单异常. A code other than 200 shows 获取订单失败.
                if (jsonObject.has("code")) {
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JSONObject json = new JSONObject(data);
                        String timestamp = json.getString("timestamp");
                        String packageValue = json.getString("package");
                        String appid = json.getString("appid");
                        String sign = json.getString("sign");
                        String orderNum = json.getString("orderNum");
                        String partnerid = json.getString("partnerid");
                        String prepayid = json.getString("prepayid");
                        String noncestr = json.getString("noncestr");

                        // commit writes synchronously, so the order number and paytype are saved
                        // before the payment app takes over.
                        SharedPreferences.Editor edit = spf.edit();
                        edit.putString("orderNum", orderNum);
                        edit.putString("paytype", "2");
                        edit.commit();
                        // Every PayReq field is copied unchanged from the server reply, including
                        // sign.
                        IWXAPI api = WXAPIFactory.createWXAPI(TastActivity.this, "YOUR_WECHAT_APP_ID");
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.packageValue = packageValue;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestamp;
                        req.sign = sign;
                        api.sendReq(req);
                    } else {
                        ToastUtils.show("获取订单失败！");
                    }

                } else {
                    ToastUtils.show("获取订单异常！");
                }
            }
        });

    }

    public void getAliPay() {
        Map<String, String> map = new HashMap<>();
        map.put("productId", "100018");
        map.put("money", "1");
        map.put("appId", appId);
        map.put("activityId", "2");
        map.put("source", "1");
        map.put("accessToken", accessToken);
        String url = "https://api.readerapp.example/mobile/auth/user/saveUserOrder";
        OkHttpUrls.postAsync(url, map, new OkHttpUrls.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                Log.d("TAG", "产生订单失败--->" + request);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("TAG", "产生订单成功=" + result);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("code")) {
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JSONObject json = new JSONObject(data);
                        // form is the order string from the server, passed as it stands to
                        // PayTask.
                        final String orderInfo = json.getString("form");
                        String orderNum = json.getString("orderNum");
                        SharedPreferences.Editor edit = spf.edit();
                        edit.putString("orderNum", orderNum);
                        edit.putString("paytype", "2");
                        edit.commit();
                        // payV2 blocks until the user finishes in Alipay, so it runs on a new
                        // thread and reports back through mHandler.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(TastActivity.this);
                                // The true argument lets the Alipay SDK show its own loading view
                                // while it works.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtils.show("获取订单失败！");
                    }

                } else {
                    ToastUtils.show("获取订单异常！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released along with the screen, and the field is then set to null, so
        // nothing may use it after onDestroy.
        mBridgeWebView.destroy();
        mBridgeWebView = null;
    }

    //实现浏览器返回上一个网页，而不是直接finish()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one. Otherwise the default back
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
