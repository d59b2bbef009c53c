/*
 * Full-screen page that loads the URL passed in the intent extra "url" into a WebView, keeps the
 * screen on while open, and closes when the back image button is tapped.
 */
package com.dortetix;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dortetix.bricks.R;

public class WebActivity extends Activity {

    private ImageButton imageButton_back;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("fishing_app", "WebActivity onCreate...");
        super.onCreate(savedInstanceState);
        // The flag belongs to this window, so the display stays awake only while this page is
        // showing.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.webshow);

        imageButton_back = findViewById(R.id.web_imageview_back);
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        Log.v("fishing_app", "WebActivity url..." + url);
        webView = findViewById(R.id.web_show);
        webView.setWebViewClient(new WebViewClient() {//监听url加载事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each followed link itself instead of
                // handing it to another app.
                return false;
            }
        });
        webView.loadUrl(url);
    }
}
