/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves: a
 * small working bridge between a page and the app.
 *
 * Each loaded page gets window.WebViewJavascriptBridge:
 * - callHandler(name, data, callback): runs the app's handler of that name (the default handler
 *   when none has it); its onCallBack reply reaches callback.
 * - init(handler): handler(data, respond) receives what the app sends; respond(reply) answers it.
 * Underneath, the page calls the object "AndroidBridge" that this view adds.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String PAGE_SCRIPT = "window.WebViewJavascriptBridge={n:0,calls:{},"
            + "callHandler:function(name,data,cb){var id='js'+(++this.n);this.calls[id]=cb;"
            + "AndroidBridge.callHandler(name,data,id);},"
            + "init:function(h){this.receive=h;},"
            + "_reply:function(id,data){var cb=this.calls[id];delete this.calls[id];if(cb)cb(data);},"
            + "_receive:function(data,id){var h=this.receive;"
            + "if(h)h(data,function(r){AndroidBridge.respond(id,r);});}};";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> waiting = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private int sent;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), "AndroidBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_SCRIPT, null);
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Hands data to the page's init handler; its reply reaches callback.
     */
    public void send(String data, CallBackFunction callback) {
        String id = "native" + (++sent);
        waiting.put(id, callback);
        evaluateJavascript("WebViewJavascriptBridge._receive(" + JSONObject.quote(data) + "," + JSONObject.quote(id) + ")", null);
    }

    /**
     * What the page calls. WebView calls it off the main thread, so each call moves there.
     */
    public class PageBridge {

        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String reply) {
                            evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(reply) + ")", null);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = waiting.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
