/*
 * Shows a page bundled in the app's assets in a WebView. The toolbar title and the asset path come
 * from the "title" and "url" intent extras. JavaScript, fit-to-width display and zoom controls are
 * turned on before the page loads.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

public class WebViewActivity extends AppCompatActivity {

    final Context context = this;
    UserFunctions uf;

    GeneralValues gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        uf = new UserFunctions();
        gv = new GeneralValues();

        Bundle extras = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A null extras bundle or a missing action bar throws here, and the catch skips the rest
        // of this block.
        try {
            setTitle(extras.getString("title"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
        }

        WebView webView = (WebView) findViewById(R.id.webView);

        // Overview mode with a wide viewport zooms out so the page's full width fits the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        // The page to show is a bundled asset named by the "url" extra
        webView.loadUrl("file:///android_asset/"+extras.getString("url"));

    }

    /**
     * The up arrow behaves as the back button and leaves the page.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
