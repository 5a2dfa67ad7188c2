/*
 * Shows a web page in an embedded WebView with its title in the action bar. It takes the title and
 * URL from the launching intent and keeps them across recreation through the saved state bundle.
 */
package air.StrelkaSD;

import air.StrelkaHUDPREMIUM.R;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class WebViewActivity extends AppCompatActivity {

    public String title;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        // A saved bundle wins over the intent, so a recreated activity reloads the same page.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        } else {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        getSupportActionBar().setTitle(title);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Stored under the same keys that onCreate reads back.
        outstate.putString("title", title);
        outstate.putString("url", url);
    }
}
