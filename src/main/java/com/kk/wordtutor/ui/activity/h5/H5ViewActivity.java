/*
 * Shows a web page under a title bar with a back button. onCreate inflates the layout, binds the
 * views and configures the WebView first, then reads the two intent extras, so the views exist
 * when the title and URL are applied. The back button finishes the activity rather than going back
 * through the page history.
 */
package com.kk.wordtutor.ui.activity.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.ui.activity.BaseActivity;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

/**
 * 网页界面：标题栏显示 "title"，WebView 加载 "url"（两个 extra 由打开方传入，如 AboutActivity）。
 */
public class H5ViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys the opener must use when putting the title and URL into the intent.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private ImageView backImage;
    private TextView titleText;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_view);
        // true sets dark status bar icons.
        StatusBarUtil.setLightStatusBar(this, true);
        initViews();

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing title shows an empty title bar rather than the text "null".
        titleText.setText(title == null ? "" : title);
        // Without a url the page stays blank; the title bar and back still work.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.web_view);

        backImage.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // Without this, scripts on the loaded page do not run.
        settings.setJavaScriptEnabled(true);
        // Links inside the page open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            default:
                break;
        }
    }
}
