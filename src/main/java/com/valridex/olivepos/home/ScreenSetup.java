/*
 * Loads a server-hosted screen setup page into a WebView for one screen id. onCreate reads the id
 * from the launching intent and takes the session from AppSession. It builds the page URL from the
 * API base URL with the screen setup path put in, followed by query parameters for terminal,
 * customer and screen. When the device is online, the page loads with three identifying request
 * headers. Otherwise an OK dialog appears and the activity closes once it is acknowledged. The
 * back key and the back icon both finish with RESULT_OK.
 */
package com.valridex.olivepos.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.HashMap;
import java.util.Map;

public class ScreenSetup extends ApiActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String pageUrl;
    SignInService signInService;
    String screenId;
    ImageView backIcon;

    /**
     * The back key returns the same RESULT_OK as the back icon, so the caller sees one result
     * however the page is left.
     */
    @Override
    public void onBackPressed(){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == backIcon){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_setup);
        // If the intent has no "id" extra, screenId is null and the string concatenation below
        // appends it as "null".
        screenId = getIntent().getStringExtra("id");
        signInService = AppSession.getInstance().getSignInService();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        setTouchable(backIcon);

        // The bar starts visible at zero. The chrome client hides it once loading reports 100.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        String screenSize = wm.getDefaultDisplay().getWidth() + "x" + wm.getDefaultDisplay().getHeight();
        // String.replace puts screenSetupPath in place of every "@@" in the base URL. The three
        // query parameters are appended directly after it. For terminal T, address A and screen S,
        // the URL ends with "x-session=T&omega_customerid=A&screenid=S".
        pageUrl = AppConstants.olvApiUrl.replace("@@", AppConstants.screenSetupPath) +
                "x-session="+signInService.getTerminal()+"&omega_customerid="+signInService.getAddress()+"&screenid="+screenId;
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The title is set on every progress step and is not changed when loading
                // finishes.
                setTitle("Loading...");
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setScrollContainer(true);

        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is turned on after the clients are set and before loadUrl, so the first page
        // load can already run scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        // These headers go only with this first loadUrl request. Appending "" turns a null value
        // into the text "null" instead of leaving it out.
        Map<String, String> headers = new HashMap();
        headers.put("x-custid", signInService.getAddress()+"");
        headers.put("x-workstation",signInService.getWorkstationId()+"");
        headers.put("x-deviceid",AppController.getPreference(AppConstants.deviceIdKey)+"");
        // The page loads only when the device is online. Offline, the activity stays blank behind
        // the dialog until OK finishes it.
        if (AppController.getInstance().isInternetAvailable(this))
            webView.loadUrl(pageUrl, headers);
        else
            OkDialog.getInstance().show(this, getResources().getString(R.string.no_internet_try_again), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                    finish();
                }
            });
    }
}
