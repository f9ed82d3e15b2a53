/*
 * Records a cash paid-in or paid-out entry. The user picks the employee it is for, enters an
 * amount and a description, and chooses a payment type; submit() then posts these as form
 * parameters to the paid-in/out endpoint. show() must run first to store the session, employees,
 * filtered payment types and direction, after which init() binds the views. On a successful reply
 * the returned print lines can be queued for the workstation printer after a confirmation, and the
 * dialog closes either way. A single shared instance is reused through getInstance().
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class PaidInOutDialog extends ApiActivity {

	private Activity activity;
	private Dialog dialog;
	private static PaidInOutDialog instance = null;
	TextView  titleView, saveButton, cancelButton,forView;
	EditText descriptionField,amountField,byField;
	Spinner spinner;
	String type="";
	SignInService signInService;
	List<POJO_GC_EMPLOYEE> employees;
	List<POJO_SD_PAYMENTTYPE> paymentTypes;
	PaidInOutListener listener;
	/**
	 * Set only by the employee picker in onClick; validation checks the for-field text rather than
	 * this id.
	 */
	int selectedUserId=0;
	List<PrintData> printData;
	DefinitionsModal definitions;
	public interface PaidInOutListener {

	}

	public static PaidInOutDialog getInstance() {
		if (instance == null) {
			instance = new PaidInOutDialog();
		}
		return instance;
	}

	/**
	 * Shows the signed-in employee's name in the non-focusable by-field. It titles the dialog from
	 * type, where "+" means paid in and anything else paid out. It also fills the payment-type
	 * spinner from the same list that submit() indexes by position.
	 */
	private void init() {
		amountField = (EditText) dialog.findViewById(R.id.et_amount);
		descriptionField = (EditText) dialog
				.findViewById(R.id.et_desc);
		byField=(EditText) dialog.findViewById(R.id.et_by);
		byField.setFocusable(false);
		descriptionField.setFocusable(false);
		descriptionField.setFocusableInTouchMode(true);
		forView = (TextView) dialog.findViewById(R.id.tv_for);
		titleView = (TextView) dialog.findViewById(R.id.title);
		cancelButton = (TextView) dialog.findViewById(R.id.cancel);
		saveButton = (TextView) dialog.findViewById(R.id.save);
		byField.setText(""+signInService.getName());
		// Sign characters are stripped because the direction comes from type, not from the typed
		// text.
		String amount=amountField.getText().toString().replace("-","").replace("+","");
		amountField.setText(""+amount);
		if(type.equals("+")){
			titleView.setText(activity.getResources().getString(R.string.paid_in));
		}else {
			titleView.setText(activity.getResources().getString(R.string.paid_out));
		}
		descriptionField.setText("");
		spinner = (Spinner) dialog.findViewById(R.id.payment_type);
		spinner.setPadding(0, 5, 0, 5);
		PaymentTypeSpinnerAdapter adapter = new PaymentTypeSpinnerAdapter(activity,paymentTypes);

		spinner.setAdapter(adapter);
		setTouchable(forView);
		setTouchable(cancelButton);
		setTouchable(saveButton);

	}

	/**
	 * Appends one PrintListPOJO for the workstation's field-1 value when that value is non-empty,
	 * then saves the list. An empty print list only shows a short toast.
	 */
	private void printReceipt(List<PrintData> printData) {
		if (printData.size() !=0){
			List<PrintListPOJO> printListPOJOList=AppController.getInstance().loadPrintList();
			String workstationModelsStored =  AppController.getInstance()
					.getWorkstationField(1,
							definitions.getWorkstation());
			if (!workstationModelsStored.isEmpty()) {
				printListPOJOList.add(new PrintListPOJO(workstationModelsStored,printData));
			}
			AppController.getInstance().savePrintList(printListPOJOList);
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.data_unavailable_to_print_msg), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Sends the session, both employee ids, the signed amount, the description and the payment
	 * type id. A failure while filling the parameters is logged and the request still goes out.
	 * With no connection only a no-internet notice appears.
	 */
	private void submit() {
		if (AppController.getInstance().isInternetAvailable(activity)) {
			RequestParams params = new RequestParams();
			try {
				params.put("x-session", signInService.getTerminal()+"");
				params.put("omega_customerid", signInService.getAddress()+"");
				params.put("by", signInService.getEmployeeId()+"");
				params.put("foruser", selectedUserId+"");
				String amount=amountField.getText().toString().replace("-","").replace("+","");
				amountField.setText(""+amount);
				// Prefixes the cleaned amount with the direction, so "7.25" on paid out becomes
				// "-7.25", and "-12" typed on paid in is sent as "+12".
				params.put("amount", type+amount);

				params.put("description", descriptionField.getText().toString()+"");
				params.put("paymenttype", paymentTypes.get(spinner.getSelectedItemPosition()).getPaymentId().intValue());
			} catch (Exception e) {
				Log.e("Exception>>", "" + e);
			}
			new AsyncRestClient(activity, AppConstants.savePaidInOutPath, params,"", new AsyncRestClient.AsyncResponseListener() {
				@Override
				public void onSuccess5(JSONObject response, Header[] headers) {
					Gson gson = new GsonBuilder().create();
					AppController.hideProgress();
					try {
						// Gson maps the reply onto InvoicePrint; a missing meta or response field
						// throws inside the try and shows the mismatch alert instead.
						InvoicePrint invoicePrint = gson.fromJson(response.toString(), InvoicePrint.class);
						if (invoicePrint.getMeta().getStatus().equals("OK")) {
							printData=invoicePrint.getResponse();
							if (printData.size() !=0){
								ConfirmDialog.getInstance().show(activity,activity.getResources().getString(R.string.print_a_reciept_confirmation), new ConfirmDialog.ConfirmCallback() {
									@Override
									public void onConfirm() {
										printReceipt(printData);
									}
								});
							}
							// Dismissal happens right after the confirm dialog is shown, not after
							// its answer, so the entry closes whether or not a receipt is printed.
							dialog.dismiss();
						} else {
							AppController.showAlert(activity.getString(R.string.appError), "Server Response : "+invoicePrint.getMeta().getStatus(), activity);
						}

					} catch (Exception e) {
						AppController.showAlert(activity.getString(R.string.appError), activity.getResources().getString(R.string.res_not_matched_error), activity);
					}
				}

				@Override
				public void onError(String errorMessage) {
					AppController.showAlert(activity.getString(R.string.appError), ""+errorMessage, activity);
				}
			});

		} else {
			OkDialog.getInstance().show(activity,
					activity.getResources().getString(R.string.noInternet),
					new OkDialog.OnOkListener() {

						@Override
						public void onOkClicked() {
						}
					});
		}
	}


	/**
	 * Takes definitions from Home.getDefinitions() for the workstation lookup used when printing.
	 * init() runs after setContentView so its view lookups succeed.
	 */
	public void show(Activity activity, SignInService signInService,List<POJO_GC_EMPLOYEE>employees, String type, List<POJO_SD_PAYMENTTYPE>paymentTypes, PaidInOutListener listener) {
		this.activity = activity;
		this.listener = listener;
		dialog = new Dialog(activity);
		this.employees=employees;
		this.paymentTypes=paymentTypes;
		this.signInService=signInService;
		this.type=type;
		this.definitions= Home.getDefinitions();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.paid_inout_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		init();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
    	if (v == forView) {
			EmployeeDialog.getInstance().show(activity, employees, new EmployeeDialog.EmployeeSelectListener() {
				@Override
				public void onEmployeeSelected(int employeeId, String name) {
					selectedUserId=employeeId;
					forView.setText(String.valueOf(name));
				}
			});
		} else if (v == saveButton) {
			// For example, "+0.50" becomes "0.50" and parses to 0.5, which passes, while "-0"
			// parses to 0.0 and marks the amount field with an error.
			String amount=amountField.getText().toString().replace("-","").replace("+","");
			Double number=0.0;
			if (!amount.equals("")){
				try {
					number=Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					// A malformed amount is treated as 0.0 and is not sent.
					number=0.0;
				}
			}
			// Empty fields are checked first with one alert, and only then the zero amount, which
			// is flagged on the field itself instead of in a dialog.
			if (descriptionField.getText().toString().equals("") ||
					amountField.getText().toString().equals("") || forView.getText().toString().equals("") ){
			AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.fill_all_fields_msg), activity);
		}else if(number.equals(0.0)){
			amountField.setError(activity.getResources().getString(R.string.amount_shouldnt_zero_msg));
		} else {
				submit();
			}
		}else if (v == cancelButton) {
			dialog.dismiss();
		}
	}

}
