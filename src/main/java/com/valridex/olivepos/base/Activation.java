/*
 * Runs the device activation screen of the point-of-sale app. On create it makes sure a push token
 * and a device id exist, keeping the id in a file under the public Downloads folder so it can be
 * reused. It then restores any saved activation data into the form. The customer and product ids
 * are turned into a digit-substituted key and sent first as an info request; the reply fills the
 * form and either registers the device at once or reveals the register button. Two pending flags
 * tell onSuccess2 which of the two requests a reply belongs to, and a successful registration
 * leads through printer settings to SigninOmega.
 */
package com.valridex.olivepos.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.gson.GsonBuilder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.PrinterDetail;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Activation extends ApiActivity implements ApiActivity.ResponseListener {

    View menuIcon;
    TextView getInfoText,
            registerButton,
            omegaLinkView,
            contactUsView;

    ImageView omegaLogo,
            facebookIcon,
            twitterIcon,
            youtubeIcon,
            linkedinIcon
            ;

    EditText customerIdField,
            productIdField,
            warehouseField,
            brandField,
            countryField,
            companyField,
            salutationField,
            firstNameField,
            lastNameField,
            mobileField,
            emailField,
            addressField,
            cityField,
            postCodeField;

    /**
     * Exactly one of these is set just before each request, and both are cleared when a reply
     * arrives, so onSuccess2 can route the response. A reply that comes when neither is set is
     * ignored.
     */
    boolean keyRequestPending,
            registerRequestPending
            ;

    /**
     * Only the first entry is ever read. It is restored in onCreate or replaced by the info reply.
     */
    List<ActivationService.ActivationInfo> activationInfos;
    /**
     * Holds the customer id taken from the info reply; it is saved in onActivationInfoReady before
     * any registration.
     */
    ActiveUserDATA activeUser2;
    ActivationService activationService;

    TextView versionText;

    /**
     * Taken from the launching intent, defaulting to 0, and sent with the registration.
     */
    double latitude,
            longitude;

    /**
     * Intent extra; the value 10 disables the info action and hides the register button.
     */
    int home = 0;

    /**
     * On API 22 and above the ANDROID_ID is returned as is. The "" + prefix turns a null into the
     * text "null" instead of failing.
     */
    public static String getDeviceId(Context context) {

        String deviceId = "" + Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        if (Build.VERSION.SDK_INT >= 22) {
            return deviceId;
        }
        else{
            // Below API 22 a UUID is built from hash codes: the ANDROID_ID forms the high 64 bits,
            // and the device id shifted left 32 and OR-ed with the SIM serial forms the low bits.
            final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = deviceId;
            // The int hashCode of tmSerial is sign-extended when widened, so a negative serial
            // hash sets all upper 32 bits of the low half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
            deviceId = deviceUuid.toString();
            return deviceId;
        }


    }

    /**
     * Sends the info request only when online; otherwise it shows a no-internet dialog with no
     * further action.
     */
    private void sendKeyRequest() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            // A non-digit in either id makes buildKey throw. The catch only logs it, so the
            // request still goes out with whatever params were added before the failure.
            try {
                String key = ""  + buildKey(customerIdField.getText().toString(),  productIdField.getText().toString());
                params.put("key", key);
                params.put("deviceid", AppController.getPreference(AppConstants.deviceIdKey) + "");
                params.put("omega_customerid", "" + customerIdField.getText());
                params.put("product_id", "" + productIdField.getText());
            } catch (Exception e) {
                Log.e("Exception>>", "" +e);
            }
            keyRequestPending = true;
            registerRequestPending = false;
            // The reply arrives in onSuccess2, which reads keyRequestPending to treat it as the
            // info reply.
            sendRequest(Activation.this, AppConstants.activationInfoPath, params, "");
        }
        else{
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {

                        }
                    });
        }

    }

    // Key is customer id + product id with every digit substituted through mapDigit
    private String buildKey(String customerId, String productId) {
        // Each character is parsed as a single digit and passed through mapDigit. For example,
        // customer "12" and product "3" give "123", which maps to 2, 8, 0 and yields "280".
        String input = customerId + productId;
        String key = "";
        int length = input.length();
        for (int i = 0; i < length; i++) {
            int digit =  Integer.parseInt("" + input.charAt(i));
            digit = mapDigit(digit);
            key += digit + " ";;
        }

        // The separating spaces are stripped again, so the key is the mapped digits joined
        // together.
        key = key.replaceAll(" ", "");

        return  key;
    }

    /**
     * Must run after setContentView. It also relies on activationInfos and home already being
     * loaded, because it chooses how to prefill the form from them.
     */
    private void bindViews() {

        menuIcon = findViewById(R.id.menu_icon);
        setTouchable(menuIcon);

        registerButton = findViewById(R.id.action_register);
        setTouchable(registerButton);

        getInfoText = findViewById(R.id.getInfo);
        getInfoText.setVisibility(View.GONE);
        setTouchable(getInfoText);

        contactUsView = findViewById(R.id.contactUs);
        setTouchable(contactUsView);

        omegaLinkView = findViewById(R.id.omegalink);
        setTouchable(omegaLinkView);

        omegaLogo = findViewById(R.id.omegalogo);
        setTouchable(omegaLogo);

        facebookIcon = findViewById(R.id.facebook);
        setTouchable(facebookIcon);
        twitterIcon = findViewById(R.id.twitter);
        setTouchable(twitterIcon);
        youtubeIcon = findViewById(R.id.youtube);
        setTouchable(youtubeIcon);

        linkedinIcon = findViewById(R.id.linkedin);
        setTouchable(linkedinIcon);

        customerIdField = findViewById(R.id.et_CId);
        productIdField = findViewById(R.id.et_pId);
        warehouseField = findViewById(R.id.et_wNo);
        brandField = findViewById(R.id.et_brand);
        companyField = findViewById(R.id.et_Company);
        salutationField = findViewById(R.id.et_Salutation);
        firstNameField = findViewById(R.id.et_fName);
        lastNameField = findViewById(R.id.et_lName);
        mobileField = findViewById(R.id.et_mobile);
        emailField = findViewById(R.id.et_email);
        addressField = findViewById(R.id.et_adrs);
        cityField = findViewById(R.id.et_city);
        postCodeField = findViewById(R.id.et_pcode);
        countryField = findViewById(R.id.et_country);

        versionText = findViewById(R.id.version);
        versionText.setText("Ver: 2.06");
        // Restored activation data fills the form in locked mode (value 2). Otherwise typing
        // starts in the customer id field.
        if (activationInfos != null && activationInfos.size() != 0) {
            fillForm(2);
        }
        else {
            customerIdField.requestFocus();
        }

        if (home == 10) {
            getInfoText.setEnabled(false);
            registerButton.setVisibility(View.GONE);
        }

        productIdField.setOnFocusChangeListener((v, hasFocus) -> onProductFocusChanged(v, hasFocus));


    }

    // Customer id "551" gets a preset product id
    private void onProductFocusChanged(View v, boolean hasFocus) {

        if (hasFocus) {
            if (customerIdField.getText().toString().equals("551")) {
                productIdField.setText("890764898680");
            }

        }
    }

    /**
     * Task.getResult throws when the token task failed, so a failure ends in the catch with its
     * own exit dialog. A successful but empty token gets the token-not-found dialog instead.
     */
    private void onDeviceTokenResult(Task<String> task) {
        if (!task.isSuccessful()) {
            OkDialog.getInstance().show(this,
                    getResources().getString(R.string.device_token_not_found),
                    () -> exitAfterTokenDialog()
            );
        }

        try {
            String token = task.getResult();

            if (!TextUtils.isEmpty(token)) {
                // Stored so that later launches of onCreate skip the Firebase request.
                AppController.putPreference(AppConstants.deviceTokenKey, token);
            } else {
                OkDialog.getInstance().show(this,
                        getResources().getString(R.string.device_token_not_found) + token,
                        () -> exitAfterTokenError()
                );

            }
        } catch (Exception e) {
            OkDialog.getInstance().show(this,
                    getResources().getString(R.string.device_id_not_found_check_internet),
                    () -> exitAfterIdError()
            );
        }
    }

    /**
     * finish alone would leave the process running. System.exit(0) ends it, so the app cannot be
     * used without a token, an id or internet.
     */
    private void exitAfterTokenDialog() {
        finish();
        System.exit(0);
    }

    private void exitAfterTokenError() {
        finish();
        System.exit(0);
    }

    private void exitAfterIdError() {
        finish();
        System.exit(0);
    }

    private void exitAfterNoInternet() {
        finish();
        System.exit(0);
    }

    /**
     * Opens the link in an external viewer only when a connection is available; otherwise it shows
     * a dialog.
     */
    private void openLink(String link) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            overridePendingTransition(0, 0);
        } else {
            OkDialog.getInstance().show(this, getResources().getString(
                    R.string.no_internet_try_again), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                }
            });
        }
    }

    /**
     * Writes content into Downloads/Omega/fileName, creating the Omega directory one level deep
     * when it is missing. FileWriter without the append flag truncates, so an existing device.ser
     * is replaced. IO errors are only printed, with no toast.
     */
    public void saveFileToDownloads(Context context, String fileName, String content) {
        try {
            File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // Create the desired directory inside the Downloads directory
            String dirPath = downloadsDirectory.getAbsolutePath() + "/Omega/";
            File dir = new File(dirPath);

            if (!dir.exists()) {
                dir.mkdir(); // Create directory if it doesn't exist
                File file = new File(dirPath, fileName);

                FileWriter fileWriter = new FileWriter(file);
                fileWriter.append(content);
                fileWriter.flush();
                fileWriter.close();

                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(dirPath, fileName);

                FileWriter fileWriter = new FileWriter(file);
                fileWriter.append(content);
                fileWriter.flush();
                fileWriter.close();

                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file's lines, each followed by a newline. A missing or unreadable file gives an
     * empty or partial string, which callers trim and test for length.
     */
    public static String readDeviceFile() {
        File externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(externalStorage, "Omega/"+ "device.ser");
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            // Missing or unreadable file: return what was read so far
        }
        return String.valueOf(text);

    }

    /**
     * Builds the same key and id params as the info request, then adds device type, coordinates
     * and a registration flag.
     */
    private void sendRegistration() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            try {
                String key = ""  + buildKey(customerIdField.getText().toString(),  productIdField.getText().toString());
                params.put("key", key);
                params.put("deviceid", AppController.getPreference(AppConstants.deviceIdKey) + "");
                params.put("omega_customerid", "" + customerIdField.getText());
                params.put("product_id", "" + productIdField.getText());
                params.put("device_type","android");
                params.put("lat", "" + latitude);
                params.put("lng", "" + longitude);
                // The registration flag is 1 only when installedOnsite is 0; both -1 and any other
                // value send 0. If activationInfos is null or empty this throws, and the catch
                // leaves the remaining params unset.
                int registration = activationInfos.get(0).getInstalledOnsite() == -1 ? 0 : activationInfos.get(0).getInstalledOnsite() == 0 ? 1 : 0;
                params.put("registration", "" + registration);

            } catch (Exception e) {
                Log.e("Exception>>", "" +e);
            }
            keyRequestPending = false;
            registerRequestPending = true;

            Log.d("RestAPiClient: Request", AppConstants.activationRegisterPath + "\n\n" +params.toString());
            sendRequest(Activation.this, AppConstants.activationRegisterPath, params, "");
        }
        else{
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }

    }

    /**
     * Mode 1 follows a fresh info reply and goes on to onActivationInfoReady. Any other mode, used
     * with restored data, also fills the ids and warehouse from storage and locks those fields.
     * Null values show as empty text.
     */
    private void fillForm(int val) {

        if (activationService != null) {
            brandField.setText(activationService.getBrandName() == null ? "" : activationService.getBrandName() + "");
            brandField.setEnabled(false);
        }
        ActivationService.ActivationInfo activationInfo = activationInfos.get(0);
        companyField.setText(activationInfo.getCompanyName() == null ? "" : activationInfo.getCompanyName() + "");
        salutationField.setText(activationInfo.getTitle() == null ? "" : activationInfo.getTitle() + "");
        firstNameField.setText(activationInfo.getFirstName() == null ? "" : activationInfo.getFirstName() + "");
        lastNameField.setText(activationInfo.getLastName() == null ? "" : activationInfo.getLastName() + "");
        mobileField.setText(activationInfo.getPhone() == null ? "" : activationInfo.getPhone() + "");
        emailField.setText(activationInfo.getEmail() == null ? "" : activationInfo.getEmail() + "");
        addressField.setText(activationInfo.getAddress() == null ? "" : activationInfo.getAddress() + "");
        cityField.setText(activationInfo.getCity() == null ? "" : activationInfo.getCity() + "");
        postCodeField.setText(activationInfo.getZipcode() == null ? "" : activationInfo.getZipcode() + "");
        // The country field is filled from the info's state value.
        countryField.setText(activationInfo.getState() == null ? "" : activationInfo.getState() + "");

        if (val == 1) {
            activeUser2.getOmegaCustomerId().equals("551");
            // Called only in mode 1, so a fresh info reply always continues to the
            // save-and-register step.
            onActivationInfoReady();
        }
        else {
            productIdField.setText(activationInfo.getProductId() + "");
            productIdField.setEnabled(false);
            customerIdField.setText(activationInfo.getCustomerId() + "");
            customerIdField.setEnabled(false);
            try {
                // Warehouse id 0 is treated as unset and leaves the field as typed.
                if (activeUser2 != null && activeUser2.getWarehouseId() != 0) {
                    warehouseField.setText(activeUser2.getWarehouseId() + "");
                }

            }
            catch (Exception e) {

            }

            warehouseField.setEnabled(false);
        }


    }

    /**
     * Clears old error marks first. Product id is checked before customer id, so when both are
     * empty only the product field is flagged.
     */
    private boolean validateInputs() {
        customerIdField.setError(null);
        productIdField.setError(null);
        if (productIdField.getText().toString().equals("")) {
            productIdField.setError("!");
            return false;
        }
        else if (customerIdField.getText().toString().equals("")) {
            customerIdField.setError("!");
            return false;

        }

        return  true;
    }


    /**
     * Saves the active user before any registration request. An installedOnsite of -1 triggers
     * registration immediately; any other value leaves the user to press the now visible register
     * button.
     */
    private void onActivationInfoReady() {
        ActivationService.ActivationInfo activationInfo = activationInfos.get(0);

        AppController.getInstance().saveActiveUser(activeUser2);

        if (activationInfo.getInstalledOnsite() ==  -1) {

            sendRegistration();


        }
        else {
            registerButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A fixed substitution in which each of 0 to 9 maps to a different digit. The trailing return
     * 0 is only reached for values outside that range, which buildKey never passes.
     */
    private int mapDigit(int digit) {

        switch (digit) {
            case 0: return  5;
            case 1: return 2;
            case 2: return 8;
            case 3: return 0;
            case 4: return 1;
            case 5: return 6;
            case 6: return 3;
            case 7: return 9;
            case 8: return 7;
            case 9: return 4;


        }

        return 0;
    }
    @Override
    public void onSuccess2(JSONObject jsonObject, Header[] headers) {
        Log.d("RestAPiClient: response", "\n" + jsonObject );

        // Both flags are cleared before parsing, so a duplicate reply falls through both branches.
        if (keyRequestPending) {
            keyRequestPending = false;
            registerRequestPending = false;
            try {
                JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                // On "OK" the whole response object is parsed with Gson and persisted, so a later
                // onCreate can restore it and lock the form.
                if (jsonObject1.getString("status").equals("OK")) {
                    activationService = new GsonBuilder().create().fromJson(jsonObject1.toString(), ActivationService.class);
                    activationInfos = activationService.getActivationInfo();
                    AppController.getInstance().saveActivationService(activationService);
                    // Creates the active user when none was loaded; fillForm mode 1 uses it.
                    if (activeUser2 != null) {
                        activeUser2.setOmegaCustomerId((activationInfos.get(0).getCustomerId() + ""));

                    }
                    else{
                        activeUser2 = new ActiveUserDATA();
                        activeUser2.setOmegaCustomerId((activationInfos.get(0).getCustomerId() + ""));
                    }

                    if (activationInfos != null && activationInfos.size() != 0) {
                        fillForm(1);
                    }
                }
                else {
                    String msg = jsonObject1.getString("message");
                    OkDialog.getInstance().show(this, msg + "", new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {
                            // Only this specific server message closes the app after OK; other
                            // messages just dismiss.
                            if (msg.contains("You exceeded the number of")) {
                                finish();
                                System.exit(0);
                            }
                        }
                    });
                }
                // Hides the progress indicator on both the OK and the message paths. A JSON error
                // hides it in the catch instead.
                AppController.hideProgress();

            }
            catch (JSONException e) {
                AppController.hideProgress();
                e.printStackTrace();

            }

        }
        else if (registerRequestPending) {
            registerRequestPending = false;
            keyRequestPending = false;
            try {
                JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                if (jsonObject1.getString("status").equals("OK")) {
                    // The registration reply is parsed as the active user, replacing the stored
                    // one once saveActiveUser succeeds.
                    ActiveUserDATA activeUser = new GsonBuilder().create().fromJson(jsonObject1.toString(), ActiveUserDATA.class);
                    try {
                        // A warehouse id of 0 shows as an empty field.
                        warehouseField.setText(activeUser.getWarehouseId() != 0 ? activeUser.getWarehouseId() + "" : "");
                    } catch (Exception e) {

                    }
                    AppController.showProgress(this, "");
                    if (AppController.getInstance().saveActiveUser(activeUser)) {
                        AppController.hideProgress();
                        // Sign-in opens only after the printer settings are saved; cancelling
                        // keeps the user on this screen.
                        PrinterSettingsDialog.getInstance().showDialog(this, 0, null, activeUser, new PrinterSettingsDialog.PrinterSettingsListener() {
                            @Override
                            public void onSettingsSaved(boolean isPrinterAvailable, PrinterDetail printerDetail) {
                                Intent intent = new Intent(Activation.this, SigninOmega.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    } else {
                        AppController.hideProgress();
                    }

                } else {
                    String msg = jsonObject1.getString("message");
                    OkDialog.getInstance().show(this, msg + "", new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {
                            // Same exit rule as the info reply: only this message ends the
                            // process.
                            if (msg.contains("You exceeded the number of")) {
                                finish();
                                System.exit(0);
                            }
                        }
                    });
                    AppController.hideProgress();

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onError(String message) {
        // Failures of either request surface here as an alert with the app error title.
        AppController.showAlert(getString(R.string.appError), message + "", this);
    }

    /**
     * Independent if checks, each matching one view. menuIcon closes the screen, and register or
     * get-info send their request only after validateInputs passes.
     */
    @Override
    public void onClick(View view) {
        if (view == menuIcon)
            finish();

        if (view == registerButton && validateInputs()) {
            sendRegistration();
        }

        if (view == contactUsView) {
            openLink(AppConstants.contactUsUrl);
        }

        if (view == omegaLinkView) {
           openLink(AppConstants.websiteUrl);
        }

        if (view == omegaLogo) {
            openLink(AppConstants.websiteUrl);
        }

        if (view == facebookIcon) {
            openLink(AppConstants.facebookUrl);
        }

        if (view == twitterIcon) {
            openLink(AppConstants.twitterUrl);
        }

        if (view == youtubeIcon) {
            openLink(AppConstants.youtubeUrl);
        }

        if (view == linkedinIcon) {
            openLink(AppConstants.linkedInUrl);
        }

        if (view == getInfoText) {
            if(validateInputs()) {
                sendKeyRequest();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent, so replies reach onSuccess2 and onError.
        setResponseListener(this);

        String deviceToken = AppController.getPreference(AppConstants.deviceTokenKey);

        // The push token is fetched only when none is stored. Without internet the dialog ends the
        // app, because setup needs a connection.
        if (TextUtils.isEmpty(deviceToken)) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onDeviceTokenResult(task));
            }
            else {
                OkDialog.getInstance().show(this, getResources().getString(R.string.internet_required_for_setup_msg),
                        () -> exitAfterNoInternet()
                );
            }
        }
        setContentView(R.layout.activity_activation);
        home = getIntent().getIntExtra("home",0);
        // Loaded before bindViews, which decides from activationInfos whether to prefill and lock
        // the form.
        activationService = AppController.getInstance().loadActivationService();
        if (activationService != null) {
            activationInfos = activationService.getActivationInfo();
        }
        activeUser2 = AppController.getInstance().loadActiveUser();
        bindViews();

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String deviceId  = "";
        File file = new File(directory, "Omega/" +  "device.ser");
        // A device id saved in Downloads/Omega/device.ser is reused. A missing or blank file gets
        // a freshly computed id written into it, so the id stays the same when the file survives.
        if(!file.exists() || readDeviceFile().trim().length() <= 0) {
            deviceId = getDeviceId(this);
            saveFileToDownloads(this, "device.ser", deviceId);
        }
        else {
            deviceId = readDeviceFile().trim();
        }

        Log.d("Activation", deviceId);

        // If no device id could be obtained, the token read at the start of onCreate is stored in
        // its place. A token fetched asynchronously above is not yet in that local value.
        AppController.putPreference(AppConstants.deviceIdKey, !TextUtils.isEmpty(deviceId) ? deviceId :  deviceToken);

        Intent mIntent = getIntent();
        latitude = mIntent.getDoubleExtra("latitude", 0);
        longitude = mIntent.getDoubleExtra("longitude", 0);
    }
}
