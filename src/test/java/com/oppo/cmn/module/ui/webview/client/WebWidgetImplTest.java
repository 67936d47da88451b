/*
 * Exercises WebWidgetImpl by calling its WebViewClient's methods by hand, since the WebView here
 * does not load pages and loadUrl only records the URL on the shadow. Callback events are appended
 * to a string, so their order and count can be checked.
 */
package com.oppo.cmn.module.ui.webview.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebWidgetImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder events = new StringBuilder();
    /**
     * JUnit makes a new instance for each test, so each test gets its own widget and an empty
     * event log.
     */
    private final WebWidgetImpl widget = new WebWidgetImpl(app, new WebWidgetImpl.Callback() {
        @Override
        public void onWebPageFinished() {
            events.append("finished;");
        }

        @Override
        public void onWebPageLoadingError() {
            events.append("error;");
        }
    });
    private final WebView view = (WebView) widget.getView();
    /**
     * The client the constructor set, taken back from the shadow WebView.
     */
    private final WebViewClient client = shadowOf(view).getWebViewClient();

    @Test
    public void loadedPageReachesTheCallback() {
        widget.loadUrl("https://example.com/");
        assertEquals("https://example.com/", shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, "https://example.com/", null);
        client.onPageFinished(view, "https://example.com/");
        assertEquals("finished;", events.toString());
    }

    @Test
    public void loadErrorHoldsBackFinishedUntilTheNextPage() {
        client.onPageStarted(view, "https://example.com/", null);
        // An error during a load is reported at once and holds back that page's finish. The next
        // onPageStarted clears it, so only the second finish is reported.
        client.onReceivedError(view, -2, "host lookup", "https://example.com/");
        client.onPageFinished(view, "https://example.com/");
        client.onPageStarted(view, "https://example.com/", null);
        client.onPageFinished(view, "https://example.com/");
        assertEquals("error;finished;", events.toString());
    }

    @Test
    public void nonHttpUriOpensOutside() {
        assertFalse(client.shouldOverrideUrlLoading(view, "http://example.com/"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
        // http and https stay in the WebView: the call returns false and nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=game"));
        // Other schemes return true and go out as ACTION_VIEW on the Application, which is the
        // WebView's context here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=game"), intent.getData());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        final boolean[] cancelled = {false};
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
