/*
 * Collects a new customer's title, name, phone, email, country and optional date of birth, and
 * saves them with a check-in request. onCreate loads the shared definitions and login data and
 * reads the merchant id and phone from the intent. setupViews then fills the title and country
 * spinners, preselects the signed-in branch's country and prepares the date picker. The spinner
 * listeners keep titleCode and countryId in step with the selection, and a check-in tap sends them
 * with the text fields through submitCustomer. On an OK status the activity finishes with
 * RESULT_OK and returns the phone in the result intent.
 */
package com.valridex.olivepos.customs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.valridex.olivepos.R;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.dialogs.CountryAdapter;
import com.valridex.olivepos.home.dialogs.TitleAdapter;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTRY;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERTITLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo_Activity extends ApiActivity {
    TextView checkinButton, exitButton;
    Spinner titleSpinner, countrySpinner;
    /**
     * Holds the selected title's description, not an id. It stays empty until a title is selected,
     * and while empty it blocks check-in.
     */
    String titleCode = "";
    /**
     * Id of the selected country item. It stays 0 until the spinner reports a selection, and 0
     * blocks check-in.
     */
    Integer countryId = 0;
    ArrayList<POJO_SD_CUSTOMERTITLES> titles = new ArrayList<>();
    List<POJO_GC_BRANCH> branches = new ArrayList<>();
    ArrayList<POJO_GC_COUNTRY> countries = new ArrayList<>();
    private DefinitionsModal definitions;
    SignInService signInService;
    /**
     * Country id of the signed-in branch; it stays 0 when no branch matches.
     */
    Integer defaultCountryId = 0;
    private EditText firstNameInput, lastNameInput, emailInput,phoneInput;
    TextView dobView;
    private SwitchDateTimeDialogFragment dateDialog;
    /**
     * Read from the intent extra, and 0 when the extra is absent.
     */
    int merchantId = 0;
    /**
     * Replaced in onCreate by the phone extra, which is null when the extra is absent.
     */
    String initialPhone = "";
    /**
     * Reuses any fragment already registered under the tag, so the limits and listeners are
     * attached to the instance that onClick will show.
     */
    private void setupDatePicker() {
        //Now we look for our fragment in the FragmentManager
        dateDialog = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        if (dateDialog == null) {
            //If we're here, the dateDialog does not exist, ergo we need to create a new instance
            dateDialog = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.label_datetime_dialog),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    getString(R.string.clean)
            );
        }
        dateDialog.setTimeZone(TimeZone.getDefault());
        // A positive-button date is written to the DOB field in this pattern, and that text is
        // what submitCustomer sends. The day is unpadded, so day 5 prints as 5 while month 3
        // prints as 03.
        final SimpleDateFormat last_insert_date_format = new SimpleDateFormat("yyyy/MM/d HH:mm:ss", Locale.getDefault());
        // Lower bound of the selectable range; the upper bound is set a few lines below.
        Calendar minDate = new GregorianCalendar(1900, 0, 1);
        dateDialog.set24HoursMode(false);
        dateDialog.setHighlightAMPMSelection(false);
        dateDialog.setMinimumDateTime(minDate.getTime());
        Calendar maxDate = new GregorianCalendar(2025, 11, 31);
        dateDialog.setMaximumDateTime(maxDate.getTime());
        try {
            // Setting the month/day header can throw the library's checked exception, which is
            // only logged so that setup continues.
            dateDialog.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            Log.e("TAG", e.getMessage());
        }
        // The negative button leaves the field unchanged. The neutral button, labelled with the
        // clean string, empties it, so an empty DOB is sent.
        dateDialog.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onNegativeButtonClick(Date date) {
            }

            @Override
            public void onPositiveButtonClick(Date date) {
                dobView.setText(last_insert_date_format.format(date));
            }

            @Override
            public void onNeutralButtonClick(Date date) {
                dobView.setText("");
            }
        });
    }
    /**
     * Checks all three required fields instead of stopping at the first, so each empty one among
     * first name, last name and phone gets an error marker. Email and DOB are optional. Text is
     * not trimmed, so a single space passes.
     */
    private boolean validateInputs() {
        boolean valid = true;
        if (firstNameInput.getText().toString().equals("")) {
            firstNameInput.setError("");
            valid = false;
        }
        if (lastNameInput.getText().toString().equals("")) {
            lastNameInput.setError("");
            valid = false;
        }
        if (phoneInput.getText().toString().equals("")) {
            phoneInput.setError("");
            valid = false;
        }
        return valid;
    }
    private void setupViews() {
        // Without definitions the lists stay empty, so the spinners have no items and check-in
        // cannot pass its title and country checks.
        if (definitions != null) {
            titles.addAll(definitions.getCustomerTitles());
            branches.addAll(definitions.getBranches());
            countries.addAll(definitions.getCountry());
        }
        // Stops at the first branch whose id matches the signed-in branch and takes that branch's
        // country as the default.
        for (int value=0;value<branches.size();value++) {
            if (signInService.getBranchId() == branches.get(value).getBranchId()) {
                defaultCountryId = branches.get(value).getCountryId();
                break;
            }
        }
        dobView = (TextView) findViewById(R.id.dob);
        countrySpinner = (Spinner) findViewById(R.id.Country_spinner);
        countrySpinner.setPadding(0, 0, 0, 0);
        CountryAdapter countryAdapter = new CountryAdapter(this, countries);
        countrySpinner.setAdapter(countryAdapter);
        // Treats country ids as one-based list positions: a default id of 3 selects index 2.
        countrySpinner.setSelection(defaultCountryId - 1);
        titleSpinner = (Spinner) findViewById(R.id.Title_spinner);
        titleSpinner.setPadding(0, 0, 0, 0);
        TitleAdapter titleAdapter = new TitleAdapter(this, titles);
        titleSpinner.setAdapter(titleAdapter);
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long langId) {
                // The position indexes the same titles list given to the adapter, so each
                // selection overwrites titleCode with that item's description.
                titleCode = titles.get(position).getTitleDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long langId) {
                // Keeps countryId as the selected item's id, not its spinner position.
                countryId = countries.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        firstNameInput = (EditText) findViewById(R.id.et_fname);
        lastNameInput = (EditText) findViewById(R.id.et_lname);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        emailInput = (EditText) findViewById(R.id.et_email);
        // Only a non-null phone extra prefills the field.
        if (initialPhone != null) {
            phoneInput.setText(initialPhone);
        }
        // The picker is prepared before dobView is made clickable, because the DOB click handler
        // uses dateDialog.
        setupDatePicker();
        checkinButton = (TextView) findViewById(R.id.btn_checkin);
        exitButton = (TextView) findViewById(R.id.btn_exit);
        setTouchable(checkinButton);
        setTouchable(exitButton);
        setTouchable(dobView);
    }
    @Override
    public void onClick(View inputView) {
        if (inputView == checkinButton) {
            // Check-in needs the three required text fields, a positive country id and a non-blank
            // title. Otherwise nothing is sent, and only validateInputs' field errors show.
            if (validateInputs() && countryId > 0 && !titleCode.trim().isEmpty()) {
                submitCustomer(firstNameInput.getText().toString(),lastNameInput.getText().toString(),emailInput.getText().toString(),
                        phoneInput.getText().toString(),dobView.getText().toString());
            }
        }
        if (inputView == exitButton) {
            finish();
        }

        // Each time the picker opens, it is reset to its calendar view with a fixed default date
        // and shown under the same tag that setupDatePicker looks up.
        if (inputView == dobView) {
            dateDialog.startAtCalendarView();
            Calendar startDate = new GregorianCalendar(2021, 0, 1, 0, 0);
            dateDialog.setDefaultDateTime(startDate.getTime());
            dateDialog.show(getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_info_dialog);
        // Definitions come from Home's static accessor and must be loaded before setupViews reads
        // them.
        definitions = Home.getDefinitions();
        signInService = AppController.getInstance().loadLoginData();
        merchantId = getIntent().getIntExtra("merchantid",0);
        initialPhone = getIntent().getStringExtra("phone");
        setupViews();
    }
    /**
     * Every value is sent as a string, including the merchant, branch and country ids. The title
     * and country come from the fields the spinners set, not from the parameters.
     */
    public void submitCustomer(final String firstName, final String lastName,final String email, final String phone,final String dob) {
        JSONObject userData = new JSONObject();
        try {
            userData.put("merchantid", ""+merchantId);
            userData.put("forbranch", ""+signInService.getBranchId());
            userData.put("fname", ""+firstName);
            userData.put("lname", ""+lastName);
            userData.put("phone", ""+phone);
            userData.put("email", ""+email);
            userData.put("title", ""+titleCode);
            userData.put("country_id", ""+countryId);
            userData.put("dob", ""+dob);
        } catch (Exception exception) {
            Log.e("Exception>>", ""+exception);
        }
        RestApiClient apiLogin = new RestApiClient(this, AppConstants.saveAndCheckinPath, userData,definitions, "",new RestApiClient.RestResponseCallback() {
            @Override
            public void onSuccess3(JSONObject response, Header[] headers) {
                try {
                    // A response without meta or status throws a JSONException, which is printed
                    // and leaves the screen open. Progress is hidden after the try on every
                    // success path.
                    if (response.getJSONObject("meta").getString("status").equals("OK")) {
                        // The caller receives the submitted phone under the phone key.
                        CustomerInfo_Activity.this.setResult(RESULT_OK,new Intent().putExtra("phone",phone));
                        CustomerInfo_Activity.this.finish();
                    } else {
                        // Any non-OK status shows the server's message field; if that field is
                        // missing, the JSONException path runs instead.
                        AppController.showAlert(CustomerInfo_Activity.this.getResources().getString(R.string.olive_text), response.getString("message")+"", CustomerInfo_Activity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppController.hideProgress();
            }
            @Override
            public void onError(String error) {
                // Errors show a fixed text, and the error string is not displayed.
                AppController.showAlert(CustomerInfo_Activity.this.getString(R.string.omega_soft), "error occurred", CustomerInfo_Activity.this);
            }
        });
    }
}
