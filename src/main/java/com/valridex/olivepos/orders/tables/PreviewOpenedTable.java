/*
 * Shows the restaurant's open tables as a grid and as a list, and lets the user open one or book a
 * new one. Each time the screen resumes, the tables come from the server when the device is
 * online, or are rebuilt from locally saved temporary sales when it is not. Both load paths
 * replace the shared `tables` field and then rebuild both adapters, so a tapped position in either
 * view indexes the same list. Opening a tapped table is a chain of requests: a status check, then,
 * after the user confirms, a release of a hold older than 15 minutes, then a put of the table
 * status. Tablehome is started only when that last request returns OK.
 */
package com.valridex.olivepos.orders.tables;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.floorMap.FloorMap;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.tables.adapters.PreviewGridAdapter;
import com.valridex.olivepos.orders.tables.adapters.PreviewListAdapter;
import com.valridex.olivepos.orders.tables.dialogs.BookTableDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.PreviewTablesService;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Table;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewOpenedTable extends ApiActivity {

	PreviewGridAdapter gridAdapter;
	PreviewListAdapter listAdapter;
	View gridLayoutButton, listLayoutButton;
	View gridView, listView;
	RecyclerView gridRecycler;
	RecyclerView listRecycler;
	View bookTableButton;
	ImageView backIcon;
	SignInService signInService;
	DefinitionsModal modal;
	/**
	 * Starts empty so that initViews can show a count of zero before any load. Each load assigns a
	 * new list here instead of changing the old one, which is why the adapters are rebuilt after
	 * every load.
	 */
	List<Table> tables = new ArrayList<>();
	TextView offlineMessage, tablesCount;
	List<POJO_GC_CONFIG> gcConfigs;
	List<POJO_SD_CUSTOMERINFO> customerInfos;
	List<POJO_GC_EMP_CONFIG> empConfigs;
	/**
	 * Holds the caller's "F" extra and is passed on unchanged to Tablehome as its own "F" extra.
	 */
	int source = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_opened_table);
		// When the launching intent carries no "F" extra, 1 is used.
		source = getIntent().getIntExtra("F", 1);

		modal = AppSession.getInstance().getDefinitions();
		// The session's definitions are preferred, and AppController's stored copy is the
		// fallback; when both are null the activity is finished.
		if (modal == null) {
			modal = AppController.getInstance().loadDefinition();
			if (modal == null) finish();
		}

		signInService = AppSession.getInstance().getSignInService();
		// The three definition lists are read from Home's static definitions; gcConfigs is later
		// given to the grid adapter. Any exception while reading them finishes the activity.
		try {
			gcConfigs = Home.getDefinitions().getConfig();
			empConfigs = Home.getDefinitions().getEmpConfig();
			customerInfos = Home.getDefinitions().getCustomerInfo();

		} catch (Exception e) {
			finish();
		}

		initViews();
	}

	/**
	 * Asks the server whether the table is held. On OK it goes straight to openTable. Otherwise it
	 * measures the hold age in whole minutes with integer division: a CREATED_AT 20 minutes old
	 * gives 1,200,000 ms, then 1,200 s, then 20, which is over 15 and so offers a takeover. A hold
	 * of 15 min 59 s truncates to 15, which is not over 15, so only an alert is shown.
	 */
	private void checkAndOpenTable(List<Table> tables, int position) {
		// open table
		RequestParams params = new RequestParams();

		try {
			// If building a parameter throws, the error is logged and the request is still sent
			// with the parameters added so far.
			params.put("x-session", "" + signInService.getTerminal());
			params.put("workstation", "" + signInService.getWorkstationId());
			params.put("omega_customerid", "" + signInService.getAddress());
			params.put("tablenumber", "" + tables.get(position).getTableNumber());
		} catch (Exception ex) {
			Log.e("Exception>>", "" + ex);
		}
		new AsyncRestClient(this, AppConstants.checkTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {

			@Override
			public void onSuccess5(JSONObject response, Header[] headers) {
				try {
					JSONObject jsonResponse = response.getJSONObject("response");
					String status = jsonResponse.getString("status");

					if (status.equals("OK")) {
						openTable(position);
					} else {
						// CREATED_AT is treated as epoch milliseconds, because it is subtracted
						// from System.currentTimeMillis().
						long createdAT = Long.parseLong(jsonResponse.getString("CREATED_AT"));
						long duration = System.currentTimeMillis() - createdAT;
						duration = duration / 1000 / 60;
						// Double quotes in the server message are turned into spaces before the
						// message is shown.
						String message = jsonResponse.getString("message").replaceAll("\"", " ");
						// a table held for more than 15 minutes may be taken over
						if (duration > 15) {
							// The holding workstation's number is carried into the dialog so that
							// a confirmed takeover releases the table for that workstation, not
							// this one.
							showOpenTableDialog(getResources().getString(R.string.appMessage), message, PreviewOpenedTable.this, position, jsonResponse.getString("WORKSTATIONNB"));

						} else {
							AppController.showAlert(getResources().getString(R.string.appMessage), message, PreviewOpenedTable.this);
						}

					}

				} catch (JSONException e) {
					AppController.showAlert(getResources().getString(R.string.appMessage), "Response Exception Found.", PreviewOpenedTable.this);
					e.printStackTrace();
				}

				// Runs after either branch or the JSON error path; onError only shows an alert.
				AppController.hideProgress();
			}

			@Override
			public void onError(String error) {
				AppController.showAlert(getResources().getString(R.string.appError), error, PreviewOpenedTable.this);
			}
		});

	}

	/**
	 * Deletes the table status in the name of the workstation that holds it. It then always
	 * continues to openTable, which puts a fresh status for this workstation.
	 */
	private void releaseTable(String workstation, int position) {
		RequestParams params = new RequestParams();
		try {
			params.put("x-session", "" + signInService.getTerminal());
			params.put("workstation", "" + workstation);
			params.put("omega_customerid", "" + signInService.getAddress());
			params.put("tablenumber", "" + tables.get(position).getTableNumber());
		} catch (Exception ex) {
			Log.e("Exception>>", "" + ex);
		}
		// the table is opened whether the release succeeds or not
		new AsyncRestClient(this, AppConstants.deleteTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {

			@Override
			public void onSuccess5(JSONObject response, Header[] headers) {

				openTable(position);

			}

			@Override
			public void onError(String error) {
				openTable(position);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AppController.getInstance().isInternetAvailable(this)) {
			loadTables();
		} else {
			loadOfflineTables();
		}
	}

	/**
	 * Requests the table list with tables_type "tables". A non-OK status or an unreadable response
	 * falls back to the offline tables.
	 */
	private void loadTables() {
		RequestParams params = new RequestParams();
		try {
			params.put("x-session", "" + signInService.getTerminal());
			params.put("omega_customerid", "" + signInService.getAddress());
			params.put("tables_type", "tables");
		} catch (Exception ex) {
			Log.e("Exception>>", "" + ex);
		}
		new ConfigAsyncRestClient(this, modal, AppConstants.tablesGetPath, params, "", new ConfigAsyncRestClient.ConfigResponseListener() {

			@Override
			public void onSuccess6(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
				try {
					Gson gson = new GsonBuilder().create();
					JSONObject jsonResponse = response.getJSONObject("response");
					String status = jsonResponse.getString("status");
					if (status.equals("OK")) {
						try {
							// Gson maps the whole response object onto PreviewTablesService; a
							// mismatch only shows a toast and leaves the previous tables in place.
							PreviewTablesService previewTablesService = gson.fromJson(jsonResponse + "", PreviewTablesService.class);
							tables = previewTablesService.getTables();
							// The count label has two lines: the table count and the
							// printed-checks value, with the string "null" shown as 0. For
							// example, 4 tables and "2" give "4\n2".
							String printedChecked = previewTablesService.getPrintedChecked().equals("null") ? "0" : previewTablesService.getPrintedChecked();
							tablesCount.setText(tables.size() + "\n" + printedChecked);
							refreshGridAdapter();
							refreshListAdapter();

						} catch (Exception e) {
							// the response keys are not matched with the model fields in POJO class.
							Toast.makeText(PreviewOpenedTable.this, getResources().getString(R.string.res_keys_not_matched), Toast.LENGTH_SHORT).show();
						}
					} else {
						loadOfflineTables();
					}
				} catch (JSONException e) {
					loadOfflineTables();
					e.printStackTrace();
				}
				AppController.hideProgress();
			}

			@Override
			public void onError(String error) {
				// On a timeout, the offline tables load only if the user confirms the dialog. Any
				// other error shows a generic alert and leaves the screen unchanged.
				if (error.contains("Timeout")) {
					ConfirmDialog confirmDialog = ConfirmDialog.getInstance();
					confirmDialog.show(PreviewOpenedTable.this, getString(R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
						@Override
						public void onConfirm() {
							loadOfflineTables();
						}
					});
				} else {
					AppController.showAlert(getString(R.string.omega_soft), "error occurred", PreviewOpenedTable.this);
				}

			}
		});
	}

	/**
	 * Both recyclers get their layout managers here, once; their adapters are attached later by
	 * the refresh methods. The grid uses six columns.
	 */
	private void initViews() {
		gridRecycler = findViewById(R.id.previewTable_grid);
		gridRecycler.setHasFixedSize(true);
		GridLayoutManager layoutManager = new GridLayoutManager(PreviewOpenedTable.this, 6, GridLayoutManager.VERTICAL, false);
		gridRecycler.setLayoutManager(layoutManager);

		listRecycler = findViewById(R.id.previewTable_list);
		listRecycler.setHasFixedSize(true);
		LinearLayoutManager listLayoutManager = new LinearLayoutManager(PreviewOpenedTable.this, RecyclerView.VERTICAL, false);
		listRecycler.setLayoutManager(listLayoutManager);

		gridLayoutButton = findViewById(R.id.grid_layout);
		listLayoutButton = findViewById(R.id.list_layout);

		// The views that onClick compares against are registered through the inherited
		// findTouchable and setTouchable helpers.
		findTouchable(R.id.grid_layout);
		findTouchable(R.id.list_layout);

		listView = findViewById(R.id.list_view);
		gridView = findViewById(R.id.grid_view);
		offlineMessage = findViewById(R.id.offlineMSG);

		backIcon = findViewById(R.id.back_icon);
		setTouchable(backIcon);
		bookTableButton = findViewById(R.id.bookTable);
		setTouchable(bookTableButton);
		tablesCount = findViewById(R.id.tablescount);
		// Shows "0\n0" because tables is still empty at this point.
		tablesCount.setText(tables.size() + "\n0");
		offlineMessage.setVisibility(View.GONE);
	}

	/**
	 * Always shows the offline notice. With no saved temporary sales it sets the notice text and
	 * returns, keeping the current tables and adapters. Otherwise only headers whose status is not
	 * -1 and whose line count is above 0 become tables: from three headers, one with status -1,
	 * two tables result.
	 */
	public void loadOfflineTables() {
		offlineMessage.setVisibility(View.VISIBLE);
		List<OrderHeader> offlineOrderHeaders = AppController.getInstance().loadTempSales();
		if (offlineOrderHeaders == null || offlineOrderHeaders.size() == 0) {
			offlineMessage.setText(getString(R.string.offline_tables_msg) + "\n\n\n " + getString(R.string.offline_table_end_msg));
			return;
		}

		tables = new ArrayList<>();
		for (int i = 0; i < offlineOrderHeaders.size(); i++) {
			if (offlineOrderHeaders.get(i).getStatus() != -1 && offlineOrderHeaders.get(i).getLineCount() > 0) {
				Table table = new Table();
				table.setTableNumber(offlineOrderHeaders.get(i).getLineCount());
				// The table-number value is parsed as an int, so a non-numeric value throws
				// NumberFormatException here.
				table.setSalesmenId(Integer.parseInt("" + offlineOrderHeaders.get(i).getTableNumberValue()));
				table.setCustNb(offlineOrderHeaders.get(i).getStatus());
				// The closed time is formatted as "yyyy-MM-dd HH:mm:ss" in the device's default
				// locale.
				table.setSdate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(offlineOrderHeaders.get(i).getClosedTime()));
				table.setCustomerName("");
				// The header's opened time serves as both the offline invoice text and the invoice
				// number.
				table.setOfflineInvoice("" + offlineOrderHeaders.get(i).getOpenedTime());
				table.setInvoiceNumber(offlineOrderHeaders.get(i).getOpenedTime());
				table.setAmount(offlineOrderHeaders.get(i).getSubtotal());
				tables.add(table);
			}
		}
		// The second line is fixed at 0 because no printed-checks value exists offline.
		tablesCount.setText(tables.size() + "\n0");
		refreshGridAdapter();
		refreshListAdapter();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == backIcon) {
			finish();
		}
		if (view == bookTableButton) {
			// Opens the booking dialog with -1 as its third argument. In the callback, a guest
			// count of -1 means the chosen table is already open, so only an alert is shown.
			BookTableDialog.getInstance().showDialog(this, signInService, -1, modal, new BookTableDialog.Listener() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onTableBooked(int noOfTable, int noOfGust) {
					AppController.hideKeyboardForActivity(PreviewOpenedTable.this);
					if (noOfGust != -1) {
						// Clears the session's items so that Tablehome starts without leftover
						// order lines. This path passes no "F" extra, unlike openTableHome.
						AppSession.getInstance().setItems(null);
						Intent tableHomeIntent = new Intent(PreviewOpenedTable.this, Tablehome.class);
						tableHomeIntent.putExtra("tno", noOfTable);
						tableHomeIntent.putExtra("gst", noOfGust);
						tableHomeIntent.putExtra("comeFrom", 2);
						tableHomeIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(tableHomeIntent);
						PreviewOpenedTable.this.overridePendingTransition(0, 0);
					} else {
						AppController.showAlert(getString(R.string.appMessage), getResources().getString(R.string.table_opened_try_another_msg), PreviewOpenedTable.this);
					}
				}

				@Override
				public void onFloorMap() {
					// Opens map 1 with F set to 1 and finishes this screen, so Back does not
					// return here.
					Intent i = new Intent(PreviewOpenedTable.this, FloorMap.class);
					i.putExtra("F", 1);
					i.putExtra("mapid", 1);
					i.putExtra("mapname", "FLOOR MAP");
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				}

				@Override
				public void onPreviewOlderTables() {
				}
			});
		}
		// The tapped toggle loses its background and the other toggle gets its drawable, then the
		// matching container is shown. Both adapters are always filled together, so switching
		// views needs no reload.
		if (view == gridLayoutButton) {
			gridLayoutButton.setBackground(null);
			listLayoutButton.setBackgroundResource(R.drawable.preview_grid_text__right_bg);
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		if (view == listLayoutButton) {
			listLayoutButton.setBackground(null);
			gridLayoutButton.setBackgroundResource(R.drawable.preview_grid_text_bg);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts the table status for this workstation. On OK it reports the table through
	 * AppController.sendTableStatus before starting Tablehome; a non-OK status shows the server's
	 * message instead.
	 */
	private void openTable(int position) {

		RequestParams params = new RequestParams();
		try {
			params.put("x-session", "" + signInService.getTerminal());
			params.put("workstation", "" + signInService.getWorkstationId());
			params.put("omega_customerid", "" + signInService.getAddress());
			params.put("tablenumber", "" + tables.get(position).getTableNumber());
		} catch (Exception ex) {
			Log.e("Exception>>", "" + ex);
		}
		// openin table.
		new AsyncRestClient(this, AppConstants.putTableStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {

			@Override
			public void onSuccess5(JSONObject response, Header[] headers) {
				try {
					JSONObject jsonResponse = response.getJSONObject("response");
					String status = jsonResponse.getString("status");
					if (status.equals("OK")) {
						AppController.getInstance().sendTableStatus(signInService, "" + tables.get(position).getTableNumber());
						openTableHome(tables, position);

					} else {
						AppController.showAlert(getResources().getString(R.string.appMessage), "" + jsonResponse.getString("message"), PreviewOpenedTable.this);
					}

				} catch (JSONException e) {
					AppController.showAlert(getResources().getString(R.string.appMessage), "Response Exception Found.", PreviewOpenedTable.this);
					e.printStackTrace();
				}

				AppController.hideProgress();
			}

			@Override
			public void onError(String error) {
				AppController.showAlert(getResources().getString(R.string.appError), error, PreviewOpenedTable.this);
			}
		});
	}

	/**
	 * Clears the session items, then passes the table's number, guest count, invoice, print count
	 * and customer to Tablehome. A customer id of 0 is sent as -1.
	 */
	private void openTableHome(List<Table> tables, int position) {
		AppSession.getInstance().setItems(null);
		// go to table order page.
		Intent tableHomeIntent = new Intent(PreviewOpenedTable.this, Tablehome.class);
		tableHomeIntent.putExtra("F", source);
		tableHomeIntent.putExtra("tno", tables.get(position).getTableNumber());
		tableHomeIntent.putExtra("gst", tables.get(position).getCustNb());
		tableHomeIntent.putExtra("comeFrom", 2);
		tableHomeIntent.putExtra("invoice", "" + tables.get(position).getInvoiceNumber());
		tableHomeIntent.putExtra("numberOfPrint", tables.get(position).getNumberOfPrint());
		tableHomeIntent.putExtra("custId", tables.get(position).getCustId() == 0 ? -1 : tables.get(position).getCustId());
		int tablesSalesmanID = tables.get(position).getSalesmenId();
		int currentSignedInEMP = signInService.getEmployeeId();
		startActivity(tableHomeIntent);
		PreviewOpenedTable.this.overridePendingTransition(0, 0);
		// This screen stays on the back stack only when the table's salesman is the signed-in
		// employee. Salesman 7 with employee 7 stays; salesman 7 with employee 9 finishes.
		if (tablesSalesmanID != currentSignedInEMP) {
			finish();
		}
	}

	/**
	 * A tap outside does not dismiss the dialog; only the buttons do. Open table goes through
	 * confirmRelease to releaseTable, and Cancel just dismisses. Exceptions while building the
	 * dialog are caught and ignored.
	 */
	public void showOpenTableDialog(String title, String msg, Context context, int position, String workstationNb) {
		try {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
			dlgAlert.setTitle(title).setIcon(R.drawable.app_icon).setMessage(msg).setPositiveButton(context.getResources().getString(R.string.open_table),
					(dialog, which) -> confirmRelease(workstationNb, position, dialog, which)).setNegativeButton(context.getResources().getString(R.string.cancel),
					(dialog, which) -> dialog.dismiss());
			Dialog dgl = dlgAlert.create();
			dgl.setCanceledOnTouchOutside(false);
			dgl.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Matches the dialog click listener's signature and passes only the workstation number and
	 * position on to releaseTable.
	 */
	private void confirmRelease(String workstationNb, int position, DialogInterface dialog, int id) {
		releaseTable(workstationNb, position);
	}

	/**
	 * Builds a new adapter rather than notifying the old one, because `tables` may now be a
	 * different list object. The grid adapter also receives gcConfigs.
	 */
	public void refreshGridAdapter() {
		gridAdapter = new PreviewGridAdapter(this, tables, gcConfigs, this::onGridItemClick);
		gridRecycler.setAdapter(gridAdapter);
	}

	public void refreshListAdapter() {
		listAdapter = new PreviewListAdapter(this, tables, this::onListItemClick);
		listRecycler.setAdapter(listAdapter);
	}

	/**
	 * Positions from either adapter index the current `tables` list, and both handlers follow the
	 * same check-then-open path.
	 */
	private void onListItemClick(RecyclerView.ViewHolder viewHolder, int pos) {
		// check weather the table is already open or not.
		checkAndOpenTable(tables, pos);
	}

	private void onGridItemClick(RecyclerView.ViewHolder viewHolder, int pos) {

		// check weather the table is already open or not.
		checkAndOpenTable(tables, pos);
	}

}
