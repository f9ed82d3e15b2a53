/*
 * Opens a page in an in-app WebView, using the URL and the header title taken from the intent
 * extras "webUrl" and "title". onCreate reads the extras and then setupWebView configures the
 * settings and attaches two clients. The chrome client hides the progress bar once loading reaches
 * 100 and answers JavaScript confirm() with a native dialog. The page client keeps every
 * navigation inside this WebView and stores a back-office login flag when one particular home page
 * finishes loading. When there is no connection, a dialog is shown instead, and confirming it
 * closes the screen.
 */
package com.valridex.olivepos.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;

public class MyWebView extends ApiActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backIcon;
    private String url;
    /**
     * Starts as "", but onCreate overwrites it with the "title" extra, which is null if the extra
     * is absent.
     */
    private String title = "";
    private TextView titleText;

    private void setupWebView(){
        backIcon = findViewById(R.id.back_icon);
        setTouchable(backIcon);
        titleText = findViewById(R.id.title_text);
        titleText.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // Every page is sent this fixed mobile user agent instead of the WebView default.
        webSettings.setUserAgentString(
                "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C)" +
                        " AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        // A scale of 1 combined with the wide viewport and overview mode makes the page open
        // zoomed out to fit the screen width.
        webView.setInitialScale(1);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes each load come from the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Compatibility mode lets a secure page load some insecure content, following WebView's
        // own rules for which kinds are allowed.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebViewChromeClient());
        webView.setWebViewClient(new WebViewPageClient());
        // Connectivity is checked only once, before the first load.
        if(AppController.getInstance().isInternetAvailable(this))
        {
            // setupWebView runs from onCreate on the UI thread, and runOnUiThread runs the block
            // at once when called from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });

        } else {
            // Without a connection nothing is loaded, and confirming the dialog closes the
            // activity.
            OkDialog.getInstance().show(this, getResources().getString(R.string.no_internet_try_again), () -> finish());
        }
    }


    @Override
    public void onClick(View v) {
        if(v == backIcon)
            finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_web_view);
        url = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");
        setupWebView();
    }






    /**
     * Only setupWebView makes the bar visible, so once a load reaches 100 the bar stays hidden for
     * later navigations too.
     */
    public class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .show();

            return true;
        }
    }


    /**
     * Keeps navigation inside this WebView and watches finished pages for the back-office home
     * address.
     */
    class WebViewPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag is stored as the string "true" only when this exact address finishes
            // loading; nothing here ever clears it.
            if(url.equals("https://cms.pos-vendor.example/home")){
                AppController.putPreference(AppConstants.backOfficeLoggedInKey, "true");
            }
            super.onPageFinished(view, url);
        }

        /**
         * Only the default handling runs, so no error message is shown to the user.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
