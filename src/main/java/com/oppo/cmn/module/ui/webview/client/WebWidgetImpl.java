/*
 * Wraps one WebView whose WebWidgetClient calls back into this instance. Page-finished and
 * load-error events pass straight to the caller's Callback, and links that the client does not
 * load in the view go to handleCustomUrl. The WebView and the Callback are fixed at construction,
 * and getView hands out the WebView for the caller to add to its layout.
 */
package com.oppo.cmn.module.ui.webview.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.oppo.cmn.an.log.LogTool;

/**
 * 网页控件：持有一个使用WebWidgetClient的WebView，页面加载结果通过回调接口通知调用方。
 */
public final class WebWidgetImpl {

    /**
     * 回调接口
     */
    public interface Callback {
        void onWebPageFinished();

        void onWebPageLoadingError();
    }

    /**
     * 加载错误状态，由WebWidgetClient设置和读取
     */
    boolean loadFailed = false;

    private final WebView webView;
    private final Callback callback;

    /**
     * callback is not checked here, so a null one fails only when the first page event arrives.
     */
    public WebWidgetImpl(final Context context, final Callback callback) {
        this.callback = callback;
        webView = new WebView(context);
        webView.setWebViewClient(new WebWidgetClient(this));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 用于放入界面的View
     */
    public View getView() {
        return webView;
    }

    void onWebPageFinished() {
        callback.onWebPageFinished();
    }

    void onWebPageLoadingError() {
        callback.onWebPageLoadingError();
    }

    /**
     * 非http的URI交给系统中能打开它的应用
     */
    void handleCustomUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work when the WebView's context is not an Activity, such
            // as the Application the tests pass in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogTool.warn("WebWidgetImpl", "handleCustomUrl:no activity for url=" + url);
        }
    }
}
