/*
 * Forwards WebView page events to a WebWidgetImpl, using its shared loadFailed flag so that a load
 * reports either a finish or an error. onPageStarted clears the flag, onReceivedError sets it and
 * reports the error, and onPageFinished reports completion only while the flag is still clear.
 * Certificate errors cancel the load, and URLs that do not start with "http" go to handleCustomUrl
 * instead of being loaded.
 */
package com.oppo.cmn.module.ui.webview.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oppo.cmn.an.ext.StringTool;
import com.oppo.cmn.an.log.LogTool;

/**
 * WebWidget内部使用的WebViewClient，非http开头的URI交由WebWidgetImpl处理。
 */
final class WebWidgetClient extends WebViewClient {

    /**
     * Owner whose loadFailed flag and callbacks this client drives.
     */
    final WebWidgetImpl webWidget;

    WebWidgetClient(final WebWidgetImpl webWidget) {
        this.webWidget = webWidget;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        LogTool.debug("WebWidgetImpl", "onPageFinished:url=" + (null == url ? "null" : url));

        // 页面未加载失败时才回调接口
        if (!webWidget.loadFailed) {
            // onPageFinished also fires after a failed load, so checking the flag keeps a failed
            // page from being reported as finished.
            webWidget.onWebPageFinished();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        LogTool.debug("WebWidgetImpl", "onPageStarted:url=" + (null == url ? "null" : url));

        // 重置错误状态
        webWidget.loadFailed = false;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        LogTool.warn("WebWidgetImpl", "onReceivedError:errorCode=" + errorCode + "," + "description=" +
                (null == description ?
                        "null" : description) + ",failingUrl=" + (null == failingUrl ? "null" : failingUrl));

        // 设置加载错误状态
        webWidget.loadFailed = true;

        // 加载错误时回调接口
        webWidget.onWebPageLoadingError();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling the handler stops the page instead of proceeding past the certificate error,
        // and webWidget gets no callback.
        LogTool.warn("WebWidgetImpl", "onReceivedSslError:error=" + (null == sslError ? "null" : sslError.toString()));

        // 证书错误时停止加载
        sslErrorHandler.cancel();
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        LogTool.warn("WebWidgetImpl", "onUnhandledKeyEvent:event=" + (null == keyEvent ? "null" : keyEvent.toString()));

        super.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogTool.debug("WebWidgetImpl", "shouldOverrideUrlLoading:url=" + (null == url ? "null" : url));
        // "https" also matches the "http" prefix, so both use default loading; a URL such as
        // "tel:123" goes to handleCustomUrl, and returning true keeps the WebView from loading it.
        if (StringTool.isNullOrEmpty(url) || url.startsWith("http")) {
            return super.shouldOverrideUrlLoading(webView, url);
        } else {
            webWidget.handleCustomUrl(url);
            return true;
        }
    }
}
