/*
 * Runs the sign-in screen shown before device activation. It checks company id, email, password
 * and terms acceptance, then sends an activation login; if the server's meta status is OK, it
 * hands off to a second login step, parses that result into an ActivationService, stores it and
 * opens Activation. A device id is kept in a file under the public Downloads directory for reuse,
 * and onCreate copies it into preferences, where every request reads it. GetLocationFusedApi
 * reports back through the listener callbacks, and the first fix replaces the default latitude and
 * longitude sent with requests and passed to Activation.
 */
package com.valridex.olivepos.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.location.LocationResult;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.GetLocationFusedApi;
import com.valridex.olivepos.wrappers.ActivationService;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

public class PreActivationSignin extends ApiActivity implements GetLocationFusedApi.LocationListener {

    private  EditText companyIdInput;
    private  EditText emailInput;
    private EditText passwordInput;
    private  AppCompatButton loginButton;
    private  TextView signUpView;
    private  CheckBox termsCheckBox;
    private  TextView termsView;
    private  TextView forgotPasswordView;
    private GetLocationFusedApi locationApi;
    /**
     * Null until a fix arrives from GetLocationFusedApi or is restored from saved state; once set,
     * onLocationChanged no longer replaces it.
     */
    protected Location location;
    /**
     * Default coordinates, sent as lat and lng until updateCoordinates copies a real fix over
     * them.
     */
    double latitude = 34.1245296;
    double longitude = 35.6602329;


    /**
     * Returns ANDROID_ID as is on API 22 and above. On older versions it folds ANDROID_ID, the
     * telephony device id and the SIM serial into one UUID string. Each value is concatenated with
     * an empty string first, so a null result becomes the text "null" and not a null reference.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "" + Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return deviceId;
        }
        final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        // The high 64 bits come from the ANDROID_ID hash; the low 64 bits put the device id hash
        // in the upper half and OR in the SIM serial hash. For example, hashes 1 and 2 give low
        // bits 0x0000000100000002.
        UUID deviceUuid = new UUID(deviceId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        deviceId = deviceUuid.toString();
        return deviceId;
    }


    /**
     * Requires location to be non-null; every caller assigns or checks it first.
     */
    private void updateCoordinates()
    {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Uses the API's current fix if it has one; otherwise it asks the API to check location
     * settings, and the coordinates arrive later through onReady, onActivityResult or
     * onLocationChanged.
     */
    private void requestLocation()
    {

        if(locationApi.getLocation() == null)
        {
            locationApi.checkLocationSettings(this);
        }
        else {
            location = locationApi.getLocation();
            updateCoordinates();
        }
    }

    /**
     * The four views passed to setTouchable are the ones onClick compares against; the checkbox is
     * only read during login validation.
     */
    private void bindViews()
    {
        loginButton = findViewById(R.id.btn_login);
        setTouchable(loginButton);
        companyIdInput = findViewById(R.id.companyId);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.pwd);
        forgotPasswordView = findViewById(R.id.fgt_pwd);
        setTouchable(forgotPasswordView);
        termsView = findViewById(R.id.termsAndConditions);
        setTouchable(termsView);
        signUpView = findViewById(R.id.signUp_btn);
        setTouchable(signUpView);
        termsCheckBox = findViewById(R.id.termConditionCheck);
    }

    /**
     * The API is created with this activity as its listener and started before any getLocation
     * call. A restored location is loaded before requestLocation, so requestLocation can then
     * replace it with the API's own fix.
     */
    private void initLocation(Bundle savedInstanceState)
    {
        locationApi = new GetLocationFusedApi(this);
        locationApi.start();

        restoreLocation(savedInstanceState);
        requestLocation();
    }

    /**
     * Second stage of the forgot-password flow: the company id and username come from the first
     * dialog's callback, and the current coordinates are sent along with them.
     */
    private void requestPasswordReset(String companyId, String username)
    {
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "" +companyId);
        params.put("username", "" +username);
        params.put("deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));
        params.put("lat", "" +latitude);
        params.put("lng", "" +longitude);

        // The true flag and the fuller parameter set separate this call from the first dialog in
        // onClick; its callback does nothing.
        ForgotPasswordDialog.getInstance().showDialog(PreActivationSignin.this, true, params, new ForgotPasswordDialog.ResetCallback() {
            @Override
            public void onReset(String companyId, String username) {

            }
        });
    }

    /**
     * Opens the page in an external viewer only when the network check passes; otherwise it shows
     * a no-internet dialog whose OK button only closes it.
     */
    private void openUrl(String url)
    {
        if (AppController.getInstance().isInternetAvailable(this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            overridePendingTransition(0, 0);
        }else{
            OkDialog.getInstance().show(this,getResources().getString(R.string.no_internet_try_again), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }

    /**
     * Leaves location untouched when there is no saved state or no "location" entry, so a fresh
     * start keeps it null.
     */
    private void restoreLocation(Bundle savedInstanceState)
    {
        if(savedInstanceState == null || savedInstanceState.keySet().contains("location") == false)
        {
           return;
        }

        location = savedInstanceState.getParcelable("location");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_activation_signin);
        bindViews();
        // The location setup runs before the device id is resolved. The device id must be in
        // preferences before any click handler reads it.
        initLocation(savedInstanceState);

        // Reuse the device id stored in Downloads, otherwise generate and store a new one
        File fileInConst = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File s = new File(fileInConst, "Omega/device.ser");
        String deviceid = null;
        // Reuses the stored id only when the file exists and holds non-blank text. Otherwise it
        // generates an id and writes it, so a blank file gets overwritten.
        if(s.exists() && readDeviceIdFile().trim().length()>0){
            deviceid = readDeviceIdFile().trim();
        }
        else{
            deviceid = getDeviceId(this);
            saveToDownloads(PreActivationSignin.this,"device.ser",deviceid);
        }
        Log.d("Activation",deviceid);
        // Every request reads the id from this preference key, not from the file.
        AppController.putPreference(AppConstants.deviceIdKey, deviceid);
    }

    /**
     * Reads the device id file under the Downloads subfolder line by line. On an IOException, such
     * as a missing file, it logs and returns whatever was read so far, which can be an empty
     * string.
     */
    public static String readDeviceIdFile() {
        File fileInConst;
        File dir;
        fileInConst = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir = new File(fileInConst, "Omega");
        File temp = new File(dir, "device.ser");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(temp));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                // A newline follows every line, including the last, so callers trim the result.
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            Log.e("TAG", e.toString());
        }
        String s = String.valueOf(text);
        return s;
    }


    /**
     * Writes fileText into the named file in a fixed Downloads subfolder, replacing any earlier
     * content because FileWriter is opened without append. Both branches write the same way; the
     * first also creates the folder. The context is used only for the "Saved" toast, which is
     * skipped when an IOException occurs.
     */
    public void saveToDownloads(Context context, String fileName, String fileText) {
        try {
            String fileInConst = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String dir = fileInConst + "/Omega/";
            String details = fileInConst + "/Omega" + "/" + fileName;
            File folder = new File(dir); //folder name
            File file = new File(details);
            if (!folder.exists()) {
                folder.mkdir();
                File filer = new File(dir, fileName);
                FileWriter writer = new FileWriter(filer);
                writer.append(fileText);
                writer.flush();
                writer.close();
                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            } else {
                File filer = new File(dir, fileName);
                FileWriter writer = new FileWriter(filer);
                writer.append(fileText);
                writer.flush();
                writer.close();
                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called by the location API once it is ready. A location already held, for example from saved
     * state, is copied into the coordinates. If there is none, a fix from the API is taken and
     * updates are stopped; if the API has no fix, location settings are checked.
     */
    @Override
    public void onReady() {
        if(location == null)
        {
            if(locationApi.getLocation() == null)
            {
                locationApi.checkLocationSettings(this);
            }
            else {
                location = locationApi.getLocation();
                updateCoordinates();
                locationApi.removeUpdates();
            }
        }
        else {
            updateCoordinates();
        }
    }

    /**
     * Takes the first delivered location only while none is held, then stops updates. Later
     * entries in the same batch and later batches are ignored.
     */
    @Override
    public void onLocationChanged(LocationResult locationResult) {
        if(locationResult == null)
        {
            return;
        }
        for (Location location : locationResult.getLocations()) {
            if(this.location == null)
            {
                this.location = location;
                updateCoordinates();
                locationApi.removeUpdates();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is treated as the result of the location settings check; updates start
        // only when the user accepted.
        if(requestCode == 1 && resultCode == RESULT_OK)
        {
            locationApi.requestUpdates();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == loginButton) {
            // Errors are cleared first so a field fixed since the last attempt no longer shows a
            // stale message.
            companyIdInput.setError(null);
            passwordInput.setError(null);
            emailInput.setError(null);
            // Checks run in order and stop at the first failure, so only one error shows at a
            // time. Emails are trimmed before pattern matching, and the same trimmed values are
            // sent.
            if (PreActivationSignin.isBlank(companyIdInput.getText().toString())) {
                companyIdInput.setError("Enter company id");
            } else if (PreActivationSignin.isBlank(emailInput.getText().toString())) {
                emailInput.setError("Enter email");
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                emailInput.setError("Invalid email");
            } else if (PreActivationSignin.isBlank(passwordInput.getText().toString())) {
                passwordInput.setError("Enter password");
            }  else if(!termsCheckBox.isChecked()) {
                AppController.showAlert(getResources().getString(R.string.appMessage), "Please Accept Terms & Conditions", PreActivationSignin.this);
            }
            else {
                // The first request carries credentials and device id but no coordinates.
                boolean networkStatus = AppController.getInstance().isInternetAvailable(this);
                if (networkStatus) {
                    RequestParams params = new RequestParams();
                    params.put("omega_customerid", "" +companyIdInput.getText().toString().trim());
                    params.put("username", "" +emailInput.getText().toString().trim());
                    params.put("password", "" +passwordInput.getText().toString().trim());
                    params.put("deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));
                    new AsyncRestClient(PreActivationSignin.this, AppConstants.activationLoginPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess5(JSONObject response, Header[] headers) {
                            AppController.hideProgress();
                            try {
                                JSONObject meta = response.getJSONObject("meta");
                                String status = meta.getString("status");
                                // Any status other than OK is reported as invalid credentials. A
                                // missing meta object or status field throws and falls through to
                                // the mismatch alert below.
                                if (status.equals("OK")) {
                                    // The coordinates are read when the response arrives, so a fix
                                    // obtained while waiting is included.
                                    RequestParams params2 = new RequestParams();
                                    params2.put("omega_customerid", "" +companyIdInput.getText().toString().trim());
                                    params2.put("username", "" +emailInput.getText().toString().trim());
                                    params2.put("deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));
                                    params2.put("device_type", "android");
                                    params2.put("lat", "" +latitude);
                                    params2.put("lng", "" +longitude);
                                    LoginClient.getInstance().show(PreActivationSignin.this, emailInput.getText().toString(), params2, response1 -> onLoginSuccess(response1));


                                }else{
                                    AppController.showAlert(PreActivationSignin.this.getResources().getString(R.string.appError), "Invalid Credentials!", PreActivationSignin.this);
                                }
                            }catch (Exception e){
                                AppController.showAlert(PreActivationSignin.this.getResources().getString(R.string.appError), PreActivationSignin.this.getResources().getString(R.string.res_not_matched_error), PreActivationSignin.this);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // Server or network failures show the listener's message. Prefixing it
                            // with an empty string turns a null message into "null".
                            AppController.showAlert(PreActivationSignin.this.getResources().getString(R.string.appError), "" + errorMessage, PreActivationSignin.this);
                        }
                    });

                } else {
                    OkDialog.getInstance().show(PreActivationSignin.this,getResources().getString(R.string.noInternet), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {

                        }
                    });
                }
            }
        }
        // Each view has its own if statement, but a click matches at most one of them.
        if(view == forgotPasswordView)
        {
            RequestParams params = new RequestParams();
            params.put("deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));
            params.put("lat", "" +latitude);
            params.put("lng", "" +longitude);
            // First stage: the dialog is shown with the false flag and only device and location
            // data. Its callback starts requestPasswordReset with the company id and username it
            // collected.
            ForgotPasswordDialog.getInstance().showDialog(PreActivationSignin.this, false, params, new ForgotPasswordDialog.ResetCallback() {
                @Override
                public void onReset(String companyId, String username) {
                    requestPasswordReset(companyId, username);
                }
            });
        }
        if(view == termsView)
        {
            openUrl(AppConstants.termsUrl);
        }

        if(view == signUpView)
        {
            openUrl(AppConstants.registrationUrl);
        }
    }

    /**
     * Maps the "response" object onto ActivationService through Gson and saves it, stores the
     * trimmed email, then opens Activation with the current coordinates. Any exception, including
     * a missing "response" key, shows the mismatch alert and keeps the user on this screen.
     */
    private void onLoginSuccess(JSONObject response)
    {
        try {
            JSONObject res = response.getJSONObject("response");
            GsonBuilder gson = new GsonBuilder();

            ActivationService activationServiceRes = gson.create().fromJson(res.toString(), ActivationService.class);

            AppController.getInstance().saveActivationService(activationServiceRes);

            AppController.putPreference(AppConstants.userEmailKey, "" + emailInput.getText().toString().trim());

            Intent intent = new Intent(PreActivationSignin.this, Activation.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivity(intent);
            overridePendingTransition(0, 0);

            // Finishing removes the sign-in screen from the back stack once activation is under
            // way.
            this.finish();
        }
        catch (Exception e)
        {
            AppController.showAlert(PreActivationSignin.this.getResources().getString(R.string.appError), PreActivationSignin.this.getResources().getString(R.string.res_not_matched_error), PreActivationSignin.this);
        }
    }

    @Override
    protected void onDestroy() {
        // The location API is released before super.onDestroy.
        if(locationApi != null)
        {
            locationApi.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 6 is handled as the location permission request. Only the first grant
        // result is checked, and an empty result counts as denied.
        if (requestCode == 6) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if(locationApi.getLocation() == null)
                {
                    locationApi.checkLocationSettings(this);
                }
                else {
                    location = locationApi.getLocation();
                    updateCoordinates();
                }
            }
            else {
                Toast.makeText(PreActivationSignin.this, "Can't access location without permission", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
