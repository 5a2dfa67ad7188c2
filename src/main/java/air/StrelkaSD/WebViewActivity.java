package air.StrelkaSD;

import air.StrelkaHUDPREMIUM.R;

import android.os.Bundle;
import android.webkit.WebView;

import r.h_2;
import r.w_2;

/**
 * Shows a page in a WebView under a title. Both come from the "title" and "url" intent extras.
 */
public class WebViewActivity extends h_2 {

    public String title;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getWindow().setStatusBarColor(k0.a_2.b(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(k0.a_2.b(this, R.color.colorPrimarySubDark));

        // After recreation the saved bundle wins over the intent. The keys must match those in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        } else {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        ((w_2) E()).e.setTitle(title);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Stored so a recreated activity reloads the same page and title.
        outstate.putString("title", title);
        outstate.putString("url", url);
    }
}
