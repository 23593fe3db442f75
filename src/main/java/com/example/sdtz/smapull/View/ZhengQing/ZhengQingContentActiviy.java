/*
 * Detail page for one entry, chosen by the "id" extra from the launching Intent. onCreate binds
 * the views, sets up the WebView and requests the content endpoint with that id. The success
 * callback fills the title, the "zhiwu" and "jiguan" texts and the picture, then runs the "luli"
 * field through Html.fromHtml and loads the resulting text into the WebView. The back image simply
 * finishes the activity.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhengQingContentActiviy extends BaseActivity implements View.OnClickListener {
    private ImageView classImageView, backButton;
    private WebView webView;
    /**
     * Both values come from Intent extras in onCreate; only contentId is used to build the
     * request.
     */
    private String contentType, contentId;
    private TextView titleView, unitView, countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zheng_qing_content_activiy);
        Intent intent = getIntent();
        contentType = intent.getStringExtra("type");
        contentId = intent.getStringExtra("id");
        titleView = (TextView) findViewById(R.id.headTitle);
        unitView = (TextView) findViewById(R.id.unit);
        countView = (TextView) findViewById(R.id.count);
        classImageView = (ImageView) findViewById(R.id.classImage);
        webView = (WebView) findViewById(R.id.content);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // JavaScript is enabled and UTF-8 is set as the default text encoding for content the
        // WebView loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // "#00000000" has alpha 0, so the WebView is fully transparent and the layout behind it
        // shows through.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        // Same query shape as the child fragment: zhengContentUrl + "?id=" + contentId.
        new HttpClient().request(ApiUrls.zhengContentUrl + "?id=" + contentId , new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String body) throws JSONException, ParseException {
                Spanned spannedString;
                JSONObject json = new JSONObject(body);
                JSONObject data = json.getJSONObject("data");
                titleView.setText(data.getString("name"));
                unitView.setText(data.getString("zhiwu"));
                countView.setText(data.getString("jiguan"));
                // The picture path is relative and is prefixed with interfaceHost; user_image
                // stays in place until the load succeeds.
                Glide.with(getBaseContext()).load(ApiUrls.interfaceHost + data.getString("image")).placeholder(R.drawable.user_image).into(classImageView);
                // Html.fromHtml(String, int) exists only from API 24 (N); older devices take the
                // single-argument form, so both branches yield a Spanned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spannedString = Html.fromHtml(data.getString("luli"), Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spannedString = Html.fromHtml(data.getString("luli"));
                }
                // Spanned.toString() returns only the characters, without markup, so the WebView
                // receives the plain text of "luli"; the MIME type declares UTF-8 for that text.
                webView.loadData((spannedString).toString(),"text/html; charset=UTF-8",null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
