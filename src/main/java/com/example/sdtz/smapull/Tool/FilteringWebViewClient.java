/*
 * Filters the resources a WebView loads. A URL that contains the allowed fragment always goes
 * through. Any other URL goes through only if UrlBlocker does not block it, and a blocked URL gets
 * an empty response.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FilteringWebViewClient extends WebViewClient {

    private String allowedUrlPart;
    private Context context;

    public FilteringWebViewClient(Context context, String allowedUrlPart) {
        this.context = context;
        this.allowedUrlPart = allowedUrlPart;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Matching runs on the lowercased URL, so allowedUrlPart only ever matches if it is
        // lowercase. The lowercased URL is also what gets passed on.
        String filteredUrl = url.toLowerCase();
        if (filteredUrl.contains(allowedUrlPart)) {
            return super.shouldInterceptRequest(view, filteredUrl);
        } else {
            final boolean blocked = UrlBlocker.isBlocked(context, filteredUrl);
            if (!blocked) {
                return super.shouldInterceptRequest(view, filteredUrl);
            } else {
                // 加载空文本
                return new WebResourceResponse(null, null, null);
            }
        }
    }
}
