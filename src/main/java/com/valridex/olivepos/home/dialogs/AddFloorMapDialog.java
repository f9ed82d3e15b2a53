/*
 * Collects a floor-map description, a menu choice and an optional photo, then posts them as JSON
 * to the save-floor-map endpoint and notifies a SaveListener on success. show() builds the dialog
 * and init() wires its views. Tapping the image field prepares a target file and offers camera or
 * gallery. Camera results, gallery results and permission answers come back through the static
 * methods onImageCaptured, onGalleryResult and onRequestPermissionsResult, which is why the
 * activity, image file, path view and Base64 image are static and shared across instances. The
 * image state is reset to empty only on a successful save or on cancel.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.FilePathUtils;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public class AddFloorMapDialog extends ApiActivity {

	/**
	 * Static so the static camera, gallery and result methods can reach it; show() and each static
	 * entry point overwrite it with the activity they receive.
	 */
	private static Activity activity;
	private Dialog dialog;
	TextView titleView, saveButton, cancelButton;
	static TextView imagePathView;
	EditText descriptionField;
	Spinner menuSpinner;   
	/**
	 * Holds the Base64 text of the chosen image, not a file path; an empty string means no image,
	 * and that empty string is what submit() sends in that case.
	 */
	static String imagePath = "";
	public interface SaveListener {
		void onSaved();
	}
	SignInService signInService;
	List<POJO_SD_MENUS> menus;
	DefinitionsModal definitions;
	SaveListener listener;
 /**
  * onClick points this at a fixed pic1.jpg in the external Olive_app/Pictures folder before the
  * source dialog opens. onImageCaptured writes into that file, while onGalleryResult replaces the
  * reference with the picked file.
  */
 static File imageFile;
	/**
	 * Fires the system capture intent with request code 1 only when some app can handle it.
	 * Because no output URI is passed, the camera returns a small bitmap in the result extras,
	 * which onImageCaptured reads.
	 */
	private static void openCamera() {
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(cameraIntent, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns false as soon as one permission is not granted. On API levels below M, or when
	 * context or permissions is null, it skips the check and returns true, so callers go straight
	 * to the camera or gallery.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The positive button leads to the camera and the negative one to the gallery. When
	 * permissions are missing it asks for them with codes 56 and 57, and
	 * onRequestPermissionsResult maps those codes back to the same camera or gallery action.
	 */
	private void showImageSourceDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(activity.getResources().getString(R.string.choose_option));

		dialogBuilder
				.setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.open_camera), (dialog, id) -> {
					dialog.cancel();
					if (!hasPermissions(activity, AppConstants.requiredPermissions)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							activity.requestPermissions(AppConstants.requiredPermissions, 56);
						}
					} else openCamera();
				})

				.setNegativeButton(
						activity.getResources().getString(R.string.open_gallery), (dialog, id) -> {
							dialog.cancel();
							if (!hasPermissions(activity, AppConstants.requiredPermissions)) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									activity.requestPermissions(AppConstants.requiredPermissions, 57);
								}
							} else openGallery();
						});

		// The setCancelable(true) call on the built dialog overrides the builder's
		// setCancelable(false), so the back key can still close the chooser.
		AlertDialog alertDialog = dialogBuilder.create();

		// show alert
		alertDialog.setCancelable(true);
		alertDialog.show();

	}

	/**
	 * Turns the returned thumbnail into a JPEG at quality 100, writes it over imageFile, then
	 * stores its Base64 text in imagePath and shows the file path in the image field. This needs
	 * imageFile and imagePathView from an earlier tap on the image field. A null intent does
	 * nothing, and any failure is only logged, leaving the previous image state in place.
	 */
	public static void onImageCaptured(Activity activity, Intent data) {
		AddFloorMapDialog.activity = activity;
		if (data != null) {
			try {
				Bitmap bmpUser = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bmpUser.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				FileOutputStream fos = new FileOutputStream(imageFile);
				fos.write(byteArray);
				fos.flush();
				fos.close();
				imagePath = AppController.encodeFileToBase64(imageFile.getAbsolutePath());
				imagePathView.setText(""+imageFile.getAbsolutePath());

			} catch (Exception e) {
				Log.e("", "" + e);
			}
		}
	}

	/**
	 * Resolves the picked content URI to a file path through FilePathUtils and points imageFile at
	 * that file instead of the prepared pic1.jpg, then stores its Base64 text. A null intent or an
	 * unresolvable path lands in the catch and is only printed.
	 */
	public static void onGalleryResult(Activity activity, Intent data) {
		AddFloorMapDialog.activity = activity;
		Uri photoUri = null;
		try {
			photoUri = data.getData();
			imageFile = new File(FilePathUtils.getPath(activity, photoUri));
			
			imagePath = AppController.encodeFileToBase64(imageFile.getAbsolutePath());
			imagePathView.setText(""+imageFile.getAbsolutePath());


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores grantResults and re-checks the whole permission set itself. Code 56 resumes the
	 * camera and 57 the gallery; if anything is still denied, both show the same camera-permission
	 * alert.
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		AddFloorMapDialog.activity = activity;
		if (requestCode == 56) {
			if (!hasPermissions(activity, AppConstants.requiredPermissions)) {
				AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.need_camera_permission_msg), activity);
			} else openCamera();
		}

		if (requestCode == 57) {
			if (!hasPermissions(activity, AppConstants.requiredPermissions)) {
				AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.need_camera_permission_msg), activity);
			} else openGallery();
		}
	}


	private static void openGallery() {
		Intent gallIntent = new Intent(Intent.ACTION_PICK);
		gallIntent.setType("image/*");
		activity.startActivityForResult(gallIntent, 11);
	}
	/**
	 * Must run after show() has set the content view, since every lookup goes through dialog. The
	 * menu spinner is filled from the same menus list that submit() indexes by selected position,
	 * so the two stay aligned.
	 */
	private void init() {
		imagePathView = (TextView) dialog.findViewById(R.id.addImage);
		setTouchable(imagePathView);
		descriptionField = (EditText) dialog
				.findViewById(R.id.et_desc);
		// Turning focus off and then back on for touch only keeps the keyboard closed until the
		// user taps the description.
		descriptionField.setFocusable(false);
		descriptionField.setFocusableInTouchMode(true);
		titleView = (TextView) dialog.findViewById(R.id.title);
		cancelButton = (TextView) dialog.findViewById(R.id.cancel);
		saveButton = (TextView) dialog.findViewById(R.id.save);
		titleView.setText(activity.getResources().getString(R.string.add_new_floor_map));
		descriptionField.setText("");
		menuSpinner = (Spinner) dialog.findViewById(R.id.menus);
		menuSpinner.setPadding(0, 0, 0, 0);
		MenuSpinnerAdapter adapter = new MenuSpinnerAdapter(activity, menus);
		menuSpinner.setAdapter(adapter);
		
		setTouchable(cancelButton);
		setTouchable(saveButton);

	}


	/**
	 * Builds the JSON body from session data, the description, the selected menu's id and the
	 * Base64 image; a failure while filling it is only logged and the request is still sent. A
	 * meta status of OK clears the static image state, dismisses the dialog and calls
	 * listener.onSaved(). Any other status, an unparseable reply or a transport error shows an
	 * alert and keeps the dialog open. With no connection it shows a no-internet notice and sends
	 * nothing.
	 */
	private void submit() {
		if (AppController.getInstance().isInternetAvailable(activity)) {
			JSONObject params = new JSONObject();
			try {
				params.put("x-session", signInService.getTerminal() + "");
				params.put("omega_customerid", signInService.getAddress() + "");
				params.put("device_type", "2");
				params.put("mapid", "");
				params.put("description", descriptionField.getText().toString() + "");
				// Relies on the spinner position being the index into menus; an empty list throws
				// here, the surrounding catch logs it, and menuid and image are left out of the
				// request.
				params.put("menuid", menus.get(menuSpinner.getSelectedItemPosition()).getMenuId());
				params.put("image", imagePath + "");
			} catch (Exception e) {
				Log.e("Exception>>", "" + e);
			}
			new RestApiClient2(activity, AppConstants.saveFloorMapPath, params, definitions, "", new RestApiClient2.ApiCallback() {
				@Override
				public void onSuccess7(org.json.JSONObject response, Header[] headers) {
					AppController.hideProgress();
					try {
						JSONObject jmeta = response.getJSONObject("meta");
						if (jmeta.getString("status").equals("OK")) {
							imageFile = null;
							imagePath = "";
							dialog.dismiss();
							listener.onSaved();
						} else {
							AppController.showAlert(activity.getString(R.string.appError), activity.getResources().getString(R.string.server_res_failed_msg), activity);
						}

					} catch (Exception e) {
						AppController.showAlert(activity.getString(R.string.appError), activity.getResources().getString(R.string.res_not_matched_error), activity);
					}
				}

				@Override
				public void onError(String errorMessage) {
					AppController.showAlert(activity.getString(R.string.appError), "" + errorMessage, activity);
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
	 * Stores the caller's activity, session, menus and listener, then builds a borderless dialog
	 * that ignores outside touches and shows it. init() comes last because its view lookups need
	 * the content view already set.
	 */
	public void show(Activity activity, SignInService signInService, List<POJO_SD_MENUS> menus, SaveListener listener) {
		AddFloorMapDialog.activity = activity;
		this.listener = listener;
		dialog = new Dialog(activity);
		this.signInService = signInService;
		this.menus = menus;
		this.definitions = AppSession.getInstance().getDefinitions();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_floor_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		init();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == saveButton) {
			// Saving is refused only when both the description and the image are empty, so either
			// one alone is enough to submit.
			if (descriptionField.getText().toString().equals("") && imagePath.equals("")) {
				AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.fill_description_msg), activity);
			} else {
				submit();
			}
		} else if (v == cancelButton) {
			// Cancel clears the static image state so the next dialog starts without the previous
			// photo.
			imageFile = null;
			imagePath = "";
			dialog.dismiss();
		} else if (v == imagePathView) {

			
			// Prepares the camera target before the chooser opens; mkdirs creates the
			// Olive_app/Pictures folders if they do not exist yet.
			imageFile = new File(Environment.getExternalStorageDirectory() + "/Olive_app/Pictures/", "" + "pic1.jpg");
			imageFile.getParentFile().mkdirs();
			showImageSourceDialog();
		}


	}

}
