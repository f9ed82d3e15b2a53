/*
 * Opens the floor map editing web page for one map id in a WebView and returns RESULT_OK to its
 * caller when the user leaves. onCreate builds the edit URL from the signed-in service, the screen
 * size and the "mapid" extra, then loads it with identifying headers only if a connection is
 * available. The back button and the system back key both set RESULT_OK before finishing, so the
 * caller gets that result either way.
 */
package com.valridex.olivepos.home.floorMap;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.HashMap;
import java.util.Map;

public class FloormapEdit extends ApiActivity {

    private WebView webView;
    private String mapUrl;
    private ProgressBar progressBar;
    private TextView backButton;
    SignInService signInService;
    int mapId;

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK so the caller gets this result when the user backs out of the editor.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then only the back button is handled here.
        super.onClick(v);

        if(v == backButton){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floormap_edit);

        signInService = AppSession.getInstance().getSignInService();
        // Defaults to map 1 when the Intent has no "mapid" extra.
        mapId = getIntent().getIntExtra("mapid", 1);

        backButton = findViewById(R.id.action_back);
        setTouchable(backButton);

        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width and height of the default display joined by an x, e.g. 1280 by 800 gives
        // "1280x800".
        String resolution = ""+wm.getDefaultDisplay().getWidth()+"x"+wm.getDefaultDisplay().getHeight();
        // Same URL shape as the map view, but "@@" is replaced by the editing path floorMapPath.
        mapUrl = AppConstants.olvApiUrl.replace("@@", AppConstants.floorMapPath) +
                "omega_customerid=" + signInService.getAddress() +"&x-session="+signInService.getTerminal()+
                "&device_type=2&resolution="+resolution+"&mapid="+mapId;

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView wv, int progress)
            {
                // The title is set on every progress update, not only at the start.
                setTitle("Loading...");

                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setScrollContainer(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Customer, workstation and device id are sent as request headers with the page load.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("x-custid", ""+signInService.getAddress());
        extraHeaders.put("x-workstation", ""+signInService.getWorkstationId());
        extraHeaders.put("x-deviceid", ""+AppController.getPreference(AppConstants.deviceIdKey));
        // With no connection the editor page is not loaded; the OK dialog closes the activity.
        if(AppController.getInstance().isInternetAvailable(this))
            webView.loadUrl(mapUrl, extraHeaders);
        else
            OkDialog.getInstance().show(this, getResources().getString(R.string.no_internet_try_again), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                    FloormapEdit.this.finish();
                }
            });
    }

}
