/*
 * Shows a floor map web page in a WebView and opens a table booking dialog when the page navigates
 * to a table link. onCreate reads floor, map id and map name from the Intent, then init loads
 * session data and calls loadMap. loadMap builds the map URL from the signed-in service and screen
 * size, sends identifying headers, and watches finished page loads for a "#/number" suffix. A
 * booked table opens Tablehome for that floor and table, and onResume reloads the map each time
 * the activity returns.
 */
package com.valridex.olivepos.home.floorMap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.orders.tables.dialogs.BookTableDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_OBJECT_POSITION;
import com.valridex.olivepos.wrappers.POJO_SDM_MAP;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorMap extends ApiActivity{

    private WebView webView;
    private String mapUrl;
    private ProgressBar progressBar;
    ImageView backIcon;
    TextView titleText;
    View bottomView;
    SignInService signInService;
    DefinitionsModal definitions;
    List<POJO_SDM_MAP> sdmMaps;
    List<POJO_OBJECT_POSITION> objectPositions;
    List<?> items = new ArrayList<>();

    private Paint fillPaint = new Paint(), textPaint = new Paint();
    private int whiteColor, greenColor, tableBgColor;

    /**
     * Floor number passed on to Tablehome; defaults to 1 when the Intent has no "F" extra.
     */
    int floor = 1;
    int mapId;
    String mapName;
    String picUrl;


    /**
     * Needs signInService set first, which init does before calling it.
     */
    private void loadMap() {
        Size size = AppController.getScreenSize(getWindowManager());
        // Width and height joined by an x, e.g. a 1920 by 1080 screen gives "1920x1080".
        String resolution = size.getWidth()+"x"+size.getHeight();
        // The "@@" marker in olvApiUrl is replaced by the map view path, then the customer id,
        // terminal session, device type 2, resolution and map id are added as query parameters.
        mapUrl = AppConstants.olvApiUrl.replace("@@", AppConstants.floorMapViewPath) +
            "omega_customerid=" + signInService.getAddress() +"&x-session="+signInService.getTerminal()+
            "&device_type=2&resolution="+resolution+"&mapid="+mapId;

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView wv, int progress) {
                // The spinner is hidden only when loading reaches 100 percent.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        //For table Book when clicking inside map
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Table links are read from the text after the last "#/" in the finished URL.
                int index = url.lastIndexOf("#/");

                // The initial map URL and URLs with no "#/" past the first character are ignored,
                // so only navigation inside the map opens the dialog.
                if(!mapUrl.equals(url) && index > 0){
                    try {
                        // E.g. a finished URL ending in "#/12" gives 12 and opens table 12; a
                        // non-numeric suffix throws, is caught and printed, and no dialog opens.
                        int num = Integer.parseInt(url.substring(index+2).trim());
                        openTable(num);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
        webView.setScrollContainer(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The same customer, workstation and device id are sent as request headers on the load.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("x-custid", ""+signInService.getAddress());
        extraHeaders.put("x-workstation", ""+signInService.getWorkstationId());
        extraHeaders.put("x-deviceid", ""+AppController.getPreference(AppConstants.deviceIdKey));
        // With no connection the page is not loaded; an OK dialog is shown instead and closes this
        // activity.
        if(AppController.getInstance().isInternetAvailable(this))
            webView.loadUrl(mapUrl, extraHeaders);
        else
            OkDialog.getInstance().show(this, getResources().getString(R.string.no_internet_try_again), () -> finish());
    }

    /**
     * Shows the booking dialog for the tapped table number; only the onTableBooked callback does
     * anything.
     */
    public void openTable(int number){

        BookTableDialog.getInstance().showDialog(this, signInService, number, definitions,
                new BookTableDialog.Listener() {

            @Override
            public void onFloorMap() {

            }

            @Override
            public void onPreviewOlderTables() {

            }

            @Override
            public void onTableBooked(int num, int guest) {
                // Clears the session items before the table screen opens.
                AppSession.getInstance().setItems(null);

                Intent intent = new Intent(FloorMap.this, Tablehome.class);
                intent.putExtra("F", floor);
                intent.putExtra("tno", num);
                // A guest count of -1 is sent as 1.
                intent.putExtra("gst", guest == -1 ? 1 : guest);
                intent.putExtra("comeFrom", 0);
                // FLAG_ACTIVITY_FORWARD_RESULT makes Tablehome return any result to whoever
                // started this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                // Turns off the activity transition animation.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Fields used by loadMap, such as signInService and definitions, are set before it is called.
     */
    public void init(){
        backIcon = findViewById(R.id.back_icon);
        titleText = findViewById(R.id.title_text);
        // String.valueOf shows the text null when the Intent has no "mapname" extra.
        titleText.setText(String.valueOf(mapName));
        bottomView = findViewById(R.id.bottomView);

        setTouchable(backIcon);

        signInService = AppSession.getInstance().getSignInService();
        definitions = AppSession.getInstance().getDefinitions();
        sdmMaps = definitions.getMap();
        objectPositions = definitions.getObjectPosition();

        loadMap();
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        greenColor = ResourcesCompat.getColor(getResources(), R.color.color_green, null);
        whiteColor = ResourcesCompat.getColor(getResources(), R.color.white, null);
        tableBgColor = ResourcesCompat.getColor(getResources(), R.color.floorMap_tableBtn_bg, null);
        fillPaint.setColor(tableBgColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2);
        textPaint.setColor(whiteColor);
        textPaint.setTextSize(20);
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_map);

        // These extras are read before init, since init shows mapName and loadMap uses mapId.
        floor=getIntent().getIntExtra("F",1);
        mapId=getIntent().getIntExtra("mapid",1);
        picUrl = getIntent().getStringExtra("pic");
        mapName = getIntent().getStringExtra("mapname");
        init();
    }

    @Override
    protected void onResume() {
        // Reloads the map page every time the activity comes to the foreground, including right
        // after onCreate and after returning from Tablehome.
        loadMap();
        AppController.getInstance().flushDeleteTableStatus();
        super.onResume();
    }

}
