/*
 * Runs the screen that starts a QA inspection: it collects a title, a date and an optional list of
 * users to notify, reads a location fix, writes the record as JSON to external storage, and then
 * opens QaObservations for the same inspection. onCreate fills the identifiers from the saved
 * bundle or the launching intent and builds the notifiable users from a JSON list. onResume starts
 * one-shot GPS and network listeners that write into the shared App location strings. save
 * validates the input, and a background task writes the file and hands the result back to
 * handleResult on the main thread. The static inspectionDate is shared with DatePickerFragment,
 * and selectedUsers holds names that are mapped back to ids on save.
 */
package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;
import unnamed.PhotoHelper;
import unnamed.LogoutActivity;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;

public class QaInspection extends LogoutActivity {

	/**
	 * Static so the static DatePickerFragment can write it; it outlives the activity, so a later
	 * instance in the same process starts with the last date used, and only the empty string or
	 * "0000-00-00" is replaced with today in onCreate.
	 */
	private static String inspectionDate;
	private int schoolId = 0;
	private int stageId = 0;
	private int provinceId = 0;
	private int districtId = 0;
	private String schoolName = "-";
	private String stageName = "-";
	private String emisCode = "-";
	private String unitName = "";
	/**
	 * Stays empty until onCreate sets it to the current time in milliseconds; it also names the
	 * output folder, so it is kept across restarts to reuse the same folder.
	 */
	private String inspectionCode = "";
	private String allUsersJson = "";
	/**
	 * A value of 1 hides the block label.
	 */
	private int blockCount = 0;
	private int blockId = 0;
	private String blockName;
	private File assemblageDir;
	/**
	 * Lets the second tap on save go ahead even when no location has arrived.
	 */
	private boolean locationWarningShown = false;

	static {
		inspectionDate = "0000-00-00";
	}

	/**
	 * Each entry keeps the user id as key and the display name as value.
	 */
	protected ArrayList<KeyValuePair> sdeUsers = new ArrayList<KeyValuePair>();
	/**
	 * Holds display names, not ids; onSaveInstanceState and save turn them back into ids by
	 * matching names, so two users sharing a name both get their ids added.
	 */
	protected ArrayList<String> selectedUsers = new ArrayList<String>();
	protected ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qa_inspection);

		// Close if no user is logged in
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}

		// A saved bundle takes precedence over the intent, and its keys mirror those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			schoolId = savedInstanceState.getInt("SchoolId", 0);
			stageId = savedInstanceState.getInt("StageId", 0);
			schoolName = savedInstanceState.getString("School");
			emisCode = savedInstanceState.getString("Code");
			provinceId = savedInstanceState.getInt("Province", 0);
			districtId = savedInstanceState.getInt("District", 0);
			stageName = savedInstanceState.getString("Stage");
			unitName = savedInstanceState.getString("Unit");
			inspectionDate = savedInstanceState.getString("Date");
			inspectionCode = savedInstanceState.getString("InspectionCode");
			blockCount = savedInstanceState.getInt("Blocks", 1);
			blockId = savedInstanceState.getInt("BlockId", 0);
			blockName = savedInstanceState.getString("Block");
			allUsersJson = savedInstanceState.getString("AllUsers");

			((EditText) findViewById(R.id.title)).setText(savedInstanceState
					.getString("Title"));
		} else {

			Intent i = getIntent();
			schoolId = i.getIntExtra("SchoolId", 0);
			stageId = i.getIntExtra("StageId", 0);
			schoolName = i.getStringExtra("School");
			emisCode = i.getStringExtra("Code");
			provinceId = i.getIntExtra("Province", 0);
			districtId = i.getIntExtra("District", 0);
			unitName = i.getStringExtra("Unit");
			stageName = i.getStringExtra("Stage");
			blockCount = i.getIntExtra("Blocks", 1);
			blockId = i.getIntExtra("BlockId", 1);
			blockName = i.getStringExtra("Block");
			allUsersJson = i.getStringExtra("AllUsers");
		}

		((TextView) findViewById(R.id.school_name)).setText(schoolName);
		((TextView) findViewById(R.id.emis_code)).setText("EMIS CODE: "
				+ emisCode);
		((TextView) findViewById(R.id.stage_name)).setText(stageName
				.startsWith(" - ") ? stageName.replace(" - ", "") : stageName);
		((TextView) findViewById(R.id.block_name)).setText(blockName);

		if (blockCount == 1) {
			((TextView) findViewById(R.id.block_name)).setVisibility(View.GONE);
		}

		// Calendar.MONTH is zero-based, so month index 2 becomes "03" and day 5 becomes "05",
		// giving the yyyy-MM-dd form that DatePickerFragment later splits on "-".
		if (inspectionDate.equalsIgnoreCase("")
				|| inspectionDate.equalsIgnoreCase("0000-00-00")) {
			Calendar calendar = Calendar.getInstance();
			inspectionDate = calendar.get(Calendar.YEAR)
					+ "-"
					+ String.format("%02d",
							(calendar.get(Calendar.MONTH) + 1))
					+ "-"
					+ String.format("%02d",
							calendar.get(Calendar.DAY_OF_MONTH));
		}

		((EditText) findViewById(R.id.date)).setText(inspectionDate);

		// Looks up a framework drawable by name; getIdentifier returns 0 when no such resource
		// exists.
		int resID = Resources.getSystem().getIdentifier("btn_check_holo_light",
				"drawable", "android");
		((CheckBox) findViewById(R.id.notify)).setButtonDrawable(resID);

		((CheckBox) findViewById(R.id.notify))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Unchecking does not clear selectedUsers, so checking again shows the
						// earlier choice through updateUsersButton.
						if (((CheckBox) findViewById(R.id.notify)).isChecked()) {
							((LinearLayout) findViewById(R.id.users_list))
									.setVisibility(View.VISIBLE);
							updateUsersButton();
						} else {
							((Button) findViewById(R.id.users)).setText("Select SDE Users");
							((LinearLayout) findViewById(R.id.users_list))
									.setVisibility(View.GONE);
						}

					}
				});

		// Builds the SDE users who may be notified. A malformed entry or a non-numeric id throws,
		// and only that entry is skipped.
		try {
			// If the string does not parse, the outer catch leaves sdeUsers empty and the
			// selection dialog has no entries.
			JSONArray array = new JSONArray(allUsersJson);
			sdeUsers.clear();

			for (int i = 0; i < array.length(); i++) {
				try {
				String id = array.getJSONObject(i).getString("Id");
				String type = array.getJSONObject(i).getString("Type");
				String name = array.getJSONObject(i).getString("Name");
				String districts = array.getJSONObject(i).getString(
						"Districts");
				String schools = array.getJSONObject(i).getString("Schools");

				// Only entries with this type are filtered further; all others are ignored.
				if (type.equalsIgnoreCase("8")) {

					// Districts is a comma list of integers; for example, "3,7" matches a
					// districtId of 7. An empty or non-numeric item throws in Integer.valueOf, and
					// the inner catch skips the whole entry.
					String[] districtsArray = districts.split(",");
					String[] schoolsArray = schools.split(",");

					int matched = 0;
					for (int j = 0; j < districtsArray.length; j++) {
						if (Integer.valueOf(districtsArray[j]).intValue() == districtId) {
							matched = 1;
							break;
						}
					}

					int schoolMatched = 0;
					// An empty Schools string admits every school in the matched districts;
					// otherwise schoolId must appear in the list.
					if (!schools.equalsIgnoreCase("")) {
						for (int j = 0; j < schoolsArray.length; j++) {
							if (Integer.valueOf(
									schoolsArray[j]).intValue() == schoolId) {
								schoolMatched = 1;
								break;
							}
						}
					} else {
						schoolMatched = 1;
					}

					if (matched == 1 && schoolMatched == 1) {
						sdeUsers.add(new KeyValuePair(id, name));
					}
				}
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}

		if (savedInstanceState != null) {
			// Rebuilds the selection from the comma list of ids written by onSaveInstanceState,
			// turning each id back into a display name.
			if (savedInstanceState.getString("Notify").equalsIgnoreCase("Y")) {
				((CheckBox) findViewById(R.id.notify)).setChecked(true);
				((LinearLayout) findViewById(R.id.users_list))
						.setVisibility(View.VISIBLE);

				// String.split always returns at least one element, so an empty Users string
				// yields one empty id that matches no user.
				String[] usersList = savedInstanceState.getString("Users").split(
						",");

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < usersList.length; i++) {
					for (int j = 0; j < sdeUsers.size(); j++) {
						if (sdeUsers.get(j).getKey()
								.equalsIgnoreCase(usersList[i])) {
							sb.append(sdeUsers.get(j));
							// Stores the name rather than the id, because selectUsers and save
							// compare against names.
							selectedUsers.add(sdeUsers.get(j).value);
							break;
						}
					}

					if (i < usersList.length - 1) {
						sb.append("\n");
					}
				}

				if (usersList.length == 0) {
					((Button) findViewById(R.id.users)).setText("Select SDE Users");
				} else {
					((Button) findViewById(R.id.users)).setText(sb.toString());
				}
			}
		}

		// Set once per inspection; after a restart the restored code is kept, so the same folder
		// is written.
		if (inspectionCode.equalsIgnoreCase("")) {
			inspectionCode = String.valueOf(System.currentTimeMillis());
		}

		// Clears the shared coordinates so save waits for fixes taken on this screen rather than
		// for earlier ones.
		App.gpsLatitude = "";
		App.gpsLongitude = "";
		App.networkLatitude = "";
		App.networkLongitude = "";
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Close if no user is logged in
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}

		// Creates the base folder on every resume; saveInspection adds its own subfolder beneath
		// it.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "assemblage" + File.separator;
		assemblageDir = new File(path);
		assemblageDir.mkdirs();

		PhotoHelper.checkLocationSettings(this, this);
		// Listeners are removed in onPause and registered again here, so each resume can produce a
		// new fix per enabled provider.
		startLocationUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
		}
	}

	private LocationManager locationManager;

	public void startLocationUpdates() {
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager)
				getSystemService(Context.LOCATION_SERVICE);

		// A minimum time and distance of 0 deliver a fix as soon as one is available; each
		// listener removes itself after its first fix.
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		}

		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
		}
	}

	/**
	 * Writes the GPS coordinates that saveInspection prefers over the network ones.
	 */
	private final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			App.gpsLatitude = String.valueOf(location.getLatitude());
			App.gpsLongitude = String.valueOf(location.getLongitude());

			Log.e("Assemblage",
					"Latitude: " + App.gpsLatitude + "  ,  Longitude: "
							+ App.gpsLongitude + " ,  Provider: "
							+ location.getProvider());
			locationManager.removeUpdates(gpsListener);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Supplies the fallback coordinates used when no GPS latitude has been recorded.
	 */
	private final LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			App.networkLatitude = String.valueOf(location.getLatitude());
			App.networkLongitude = String.valueOf(location.getLongitude());

			Log.e("Assemblage",
					"Latitude: " + App.networkLatitude + "  ,  Longitude: "
							+ App.networkLongitude + " ,  Provider: "
							+ location.getProvider());
			locationManager.removeUpdates(networkListener);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Maps selected names back to ids and joins them with commas, for example "12,40", the
		// same way save does.
		String usersStr = "";
		for (int i = 0; i < selectedUsers.size(); i++) {
			for (int j = 0; j < sdeUsers.size(); j++) {
				if (sdeUsers.get(j).value
						.equalsIgnoreCase(selectedUsers.get(i))) {

					if (!usersStr.equalsIgnoreCase("")) {
						usersStr += ",";
					}

					usersStr += sdeUsers.get(j).key;
				}
			}
		}

		savedInstanceState.putInt("SchoolId", schoolId);
		savedInstanceState.putInt("StageId", stageId);
		savedInstanceState.putString("School", schoolName);
		savedInstanceState.putString("Code", emisCode);
		savedInstanceState.putInt("Province", provinceId);
		savedInstanceState.putInt("District", districtId);
		savedInstanceState.putString("Stage", stageName);
		savedInstanceState.putString("Unit", unitName);
		savedInstanceState.putString("InspectionCode", inspectionCode);
		// Taken from the field rather than the static, so the shown date survives a restart and is
		// written back into the static in onCreate.
		savedInstanceState.putString("Date",
				((EditText) findViewById(R.id.date)).getText().toString());
		savedInstanceState.putString("Title",
				((EditText) findViewById(R.id.title)).getText().toString());
		savedInstanceState.putString("Notify",
				((CheckBox) findViewById(R.id.notify)).isChecked() ? "Y" : "N");
		savedInstanceState.putString("Users", usersStr);
		savedInstanceState.putString("AllUsers", allUsersJson);
		savedInstanceState.putInt("Blocks", blockCount);
		savedInstanceState.putInt("BlockId", blockId);
		savedInstanceState.putString("Block", blockName);

		super.onSaveInstanceState(savedInstanceState);
	}

	public void pickDate(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();

		Bundle bundle = new Bundle();
		// The picker expects yyyy-MM-dd and splits on "-".
		bundle.putString("Date", inspectionDate);
		newFragment.setArguments(bundle);

		newFragment.show(getFragmentManager(), "Date");
	}

	public static class DatePickerFragment extends BaseDialogFragment
			implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// DatePickerDialog uses zero-based months, so "…-03-…" opens at month index 2.
			String datetime = getArguments().getString("Date");
			String[] params = datetime.split("-");

			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
					Integer.valueOf(params[0]).intValue(), Integer.valueOf(
					params[1]).intValue() - 1, Integer.valueOf(params[2])
					.intValue());

			// Blocks choosing any day after today.
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// Converts back to one-based, zero-padded form, so month index 0 and day 9 give
			// "-01-09".
			String date = year + "-"
					+ String.format("%02d", (month + 1)) + "-"
					+ String.format("%02d", day);

			((EditText) getActivity().findViewById(R.id.date)).setText(date);
			// Updates both the field, which save reads, and the static, which pickDate passes to
			// the next picker.
			QaInspection.inspectionDate = date;
		}
	}

	public void save(View v) {

		// With no coordinates yet, the first tap only shows a notice; a second tap proceeds and
		// records empty coordinates with "Network" as the provider.
		if (App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("") && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("") && !locationWarningShown) {
			Toast.makeText(getBaseContext(),
					"Please wait while we are reading your Location.",
					Toast.LENGTH_SHORT).show();

			locationWarningShown = true;
			return;
		}

		inspectionDate = ((EditText) findViewById(R.id.date)).getText().toString();
		String title = ((EditText) findViewById(R.id.title)).getText().toString();
		String notify = (((CheckBox) findViewById(R.id.notify)).isChecked() ? "Y" : "N");

		// Builds the same comma list of ids as onSaveInstanceState, from the names in
		// selectedUsers.
		String users = "";
		for (int i = 0; i < selectedUsers.size(); i++) {
			for (int j = 0; j < sdeUsers.size(); j++) {
				if (sdeUsers.get(j).value.equalsIgnoreCase(selectedUsers.get(i))) {

					if (!users.equalsIgnoreCase("")) {
						users += ",";
					}

					users += sdeUsers.get(j).key;
				}
			}
		}

		if (title.equalsIgnoreCase("")) {
			Toast.makeText(getBaseContext(), "Please enter the Title.",
					Toast.LENGTH_SHORT).show();
			((EditText) findViewById(R.id.title)).requestFocus();
			return;
		}

		// Users are required only when notification is on; the title is checked first.
		if (notify.equalsIgnoreCase("Y") && users.equalsIgnoreCase("")) {
			Toast.makeText(getBaseContext(),
					"Please select the SDE Users for Notification.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		((Button) findViewById(R.id.save)).setEnabled(false);

		loadingDialog = ProgressDialog.create(this);
		// The array order of title, notify and users becomes params[0], params[1] and params[2] in
		// saveInspection.
		new SaveInspectionTask().execute(new String[] { title, notify, users });
	}

	/**
	 * Raw AsyncTask: doInBackground writes the file off the main thread, and onPostExecute passes
	 * the result string to handleResult on the main thread.
	 */
	class SaveInspectionTask extends AsyncTask {
		private SaveInspectionTask() {
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return saveInspection((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		protected String saveInspection(String... params) {

			// The folder is external storage, then "assemblage", then "QA" followed by the
			// millisecond inspection code.
			String sSeriesFolder = Environment.getExternalStorageDirectory()
					.toString() + File.separator + "assemblage" + File.separator + "QA" + inspectionCode + File.separator;
			new File(sSeriesFolder).mkdirs();

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				// A fixed offset five hours ahead of GMT, with no daylight-saving changes; it
				// applies only to the DateTime stamp, not to the picked Date.
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:00")); // Set to
																	// PKT
				String datetime = sdf.format(new Date());

				File file = new File(sSeriesFolder, "inspection.txt");

				JSONObject data = new JSONObject();
				data.put("InspectionCode", inspectionCode);
				data.put("SchoolName", schoolName);
				data.put("EmisCode", emisCode);
				data.put("DateTime", datetime);
				data.put("StageName", stageName);
				data.put("BlockName", blockName);

				data.put("Blocks", String.valueOf(blockCount));
				data.put("Unit", unitName);
				data.put("School", String.valueOf(schoolId));
				data.put("Block", String.valueOf(blockId));
				data.put("Stage", String.valueOf(stageId));
				data.put("Date", inspectionDate);
				data.put("Title", params[0]);
				data.put("Notify", params[1]);
				data.put("Users", params[2]);
				// GPS coordinates win when present, otherwise the network ones; the provider label
				// depends only on whether a GPS latitude exists.
				data.put("Latitude",
						(!App.gpsLatitude.equalsIgnoreCase("")) ? App.gpsLatitude
								: App.networkLatitude);
				data.put("Longitude",
						(!App.gpsLongitude.equalsIgnoreCase("")) ? App.gpsLongitude
								: App.networkLongitude);
				data.put("LocationProvider",
						(!App.gpsLatitude.equalsIgnoreCase("")) ? "GPS"
								: "Network");

				// FileWriter without an append flag replaces any earlier inspection.txt in this
				// folder.
				BufferedWriter writer = new BufferedWriter(new FileWriter(file));
				try {
					writer.write(data.toString());
				} finally {
					writer.close();
				}

				// Returns a single-quoted JSON-like string, which the org.json parser accepts, so
				// handleResult branches on Status.
				return "{'Status':'OK','InspectionCode':'"
						+ inspectionCode
						+ "','Message':'QA Inspection Entry saved successfully!'}";
			} catch (Exception ex) {
				// Any failure while building or writing the JSON is reported as ERROR so the user
				// can retry.
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
		}

		protected void handleResult(String strResult) {

			try {
				// Exceptions are swallowed so the result is still handled even if the dialog
				// cannot be closed.
				loadingDialog.hide();
				loadingDialog.dismiss();
			} catch (Exception ex) {

			}

			JSONObject jsonData;

			try {
				jsonData = new JSONObject(strResult);

				if (jsonData.getString("Status").equalsIgnoreCase("OK")) {

					// Passes the identifiers and the inspection code on, so the next screen works
					// on the same record and folder.
					Intent intent = new Intent(getApplicationContext(), QaObservations.class);
					intent.putExtra("SchoolId", schoolId);
					intent.putExtra("School", schoolName);
					intent.putExtra("Code", emisCode);
					intent.putExtra("StageId", stageId);
					intent.putExtra("Stage", stageName);
					intent.putExtra("Unit", unitName);
					intent.putExtra("InspectionCode", inspectionCode);
					intent.putExtra("Blocks", blockCount);
					intent.putExtra("BlockId", blockId);
					intent.putExtra("Block", blockName);
					startActivity(intent);
					// Ends this screen so going back does not return to a header that has already
					// been saved.
					finish();

					return;
				}

				Toast.makeText(getBaseContext(),
						jsonData.getString("Message"), Toast.LENGTH_LONG)
						.show();

				((Button) findViewById(R.id.save)).setEnabled(true);

			} catch (JSONException e) {
				Toast.makeText(getBaseContext(),
						"An ERROR occured, please re-try", Toast.LENGTH_LONG)
						.show();

				((Button) findViewById(R.id.save)).setEnabled(true);
			}
		}
	}

	public void selectUsers(View v) {

		// Rebuilds the lists on each open, pre-checking every user whose name is already in
		// selectedUsers.
		boolean[] check = new boolean[sdeUsers.size()];
		String[] list = new String[sdeUsers.size()];

		for (int i = 0; i < sdeUsers.size(); i++) {
			check[i] = selectedUsers.contains(sdeUsers.get(i).value);
			list[i] = sdeUsers.get(i).value;
		}

		OnMultiChoiceClickListener choiceListener = new OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
				// Each tap updates selectedUsers at once; the dialog has no confirm button, so
				// closing it keeps the changes.
				if (isChecked) {
					selectedUsers.add(sdeUsers.get(which).value);
				} else {
					// remove(Object) drops the first equal name only.
					selectedUsers.remove(sdeUsers.get(which).value);
				}

				updateUsersButton();
			}
		};

		ContextThemeWrapper actx = new ContextThemeWrapper(this, R.style.MyDialogTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(actx);
		builder.setTitle("Select SDE Users");
		builder.setMultiChoiceItems(list, check, choiceListener);

		AlertDialog userDialog = builder.create();
		userDialog.show();
	}

	/**
	 * Shows the selected names one per line, in the order they were chosen, or the prompt text
	 * when none are selected.
	 */
	protected void updateUsersButton() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedUsers.size(); i++) {
			sb.append(selectedUsers.get(i));

			if (i < selectedUsers.size() - 1) {
				sb.append("\n");
			}
		}

		if (selectedUsers.size() == 0) {
			((Button) findViewById(R.id.users)).setText("Select SDE Users");
		} else {
			((Button) findViewById(R.id.users)).setText(sb.toString());
		}
	}
}
