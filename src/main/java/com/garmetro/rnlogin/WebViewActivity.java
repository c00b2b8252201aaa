/*
 * Shows a web page in a WebView under a text title bar. It reads the url and title extras from its
 * intent, shows the passed title, enables JavaScript and loads the URL. When a page finishes
 * loading, the title bar switches to that page's own title, if it has one.
 */
package com.garmetro.rnlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

  private WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_webview);

    webView = findViewById(R.id.webview);
    TextView titleBar = findViewById(R.id.title_bar);

    String url = getIntent().getStringExtra("url");
    titleBar.setText(getIntent().getStringExtra("title"));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it to
    // another app.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String name = view.getTitle();
        // An empty page title keeps whatever the title bar already shows.
        if (!TextUtils.isEmpty(name)) {
          titleBar.setText(name);
        }

      }
    });
    webView.loadUrl(url);
  }
}
