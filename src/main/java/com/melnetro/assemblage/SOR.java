/*
 * Activity screen that collects one SOR entry for a school from details and a members JSON passed
 * in the launching intent. It fills a district-engineer spinner from login.txt, filtered by
 * province, and fills a CCSI spinner and a participant multi-choice list from members whose Type
 * is "2". onCreate runs LoadLoginTask and onStart runs LoadSorTask; both read external storage in
 * the background and, on the UI thread, reselect spinner items from the shared savedValues map.
 * onResume starts GPS and network listeners that write the first fix of each into App's static
 * fields, which save() checks and SaveEntryTask writes into sor.txt. A successful save opens
 * SorSections and closes this screen, and a completed.txt in the school's folder closes it on
 * resume.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogoutActivity;
import unnamed.BaseDialogFragment;
import unnamed.PhotoHelper;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;

public class SOR extends LogoutActivity {
	/**
	 * Assigned only inside LoadLoginTask's background work.
	 */
	private File baseDirectory;
	/**
	 * Both adapters keep a placeholder with an empty key at position 0, so the loops that match
	 * saved keys start at position 1.
	 */
	private ArrayAdapter<KeyValuePair> districtEngineerAdapter, ccsiAdapter;
	/**
	 * Request code used to start SchoolMember; onActivityResult reloads members only when the
	 * returned code matches it.
	 */
	private int requestCode = 1;
	private LocationManager locationManager;
	/**
	 * Lets save() be blocked just once while no coordinates have arrived; a second tap goes ahead
	 * even if they are still empty.
	 */
	private boolean locationWarningShown = false;
	/**
	 * Synchronized because LoadSorTask fills it on a background thread and the UI thread reads it;
	 * an empty map means no saved entry was loaded, which onStart uses to decide whether to load
	 * again.
	 */
	private Map<String, String> savedValues = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Stores the first GPS fix as text in App's static fields and then unregisters itself, so each
	 * startLocationUpdates call yields at most one GPS update.
	 */
	private final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			App.gpsLatitude = String.valueOf(location.getLatitude());
			App.gpsLongitude = String.valueOf(location.getLongitude());
			Log.e("Assemblage", "Latitude: " + App.gpsLatitude + "  ,  Longitude: " + App.gpsLongitude + " ,  " + "Provider: " + location.getProvider());
			locationManager.removeUpdates(gpsLocationListener);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * Same one-shot behaviour as the GPS listener, but fills App's network coordinate fields.
	 */
	private final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			App.networkLatitude = String.valueOf(location.getLatitude());
			App.networkLongitude = String.valueOf(location.getLongitude());
			Log.e("Assemblage", "Latitude: " + App.networkLatitude + "  ,  Longitude: " + App.networkLongitude + " ,  " + "Provider: " + location.getProvider());
			locationManager.removeUpdates(networkLocationListener);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * Created in onStart or save() and hidden and dismissed by the matching task's result handler.
	 */
	protected ProgressDialog loadingDialog;
	private int schoolId = 0;
	private String schoolName = "-", emisCode = "-";
	private int province = 0;
	private String hss = "", dangerous = "", membersJson = "";
	/**
	 * Holds only Type "2" members and has no placeholder, so ccsiList index j matches ccsiAdapter
	 * position j + 1 whenever both are rebuilt together.
	 */
	protected ArrayList<KeyValuePair> ccsiList = new ArrayList<KeyValuePair>();
	/**
	 * Holds display names (values), not keys; save() maps each name back to its key through
	 * ccsiList.
	 */
	protected ArrayList<String> selectedParticipants = new ArrayList<String>();
	/**
	 * Static so the value survives activity recreation and can be written by the static
	 * DatePickerFragment; "0000-00-00" or empty means no date chosen yet.
	 */
	private static String selectedDate = "0000-00-00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sor);
		// An empty App.currentUser closes the screen.
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}

		Intent intent = getIntent();
		schoolId = intent.getIntExtra("SchoolId", 0);
		schoolName = intent.getStringExtra("School");
		emisCode = intent.getStringExtra("Code");
		province = intent.getIntExtra("Province", 0);
		hss = intent.getStringExtra("Hss");
		dangerous = intent.getStringExtra("Dangerous");
		membersJson = intent.getStringExtra("Members");
		((TextView) findViewById(R.id.txtSchoolName)).setText(schoolName);
		((TextView) findViewById(R.id.txtEmisCode)).setText("EMIS CODE: " + emisCode);
		// Defaults to today's date, zero-padded; Calendar.MONTH is zero-based, so month index 2
		// becomes "03" and day 5 becomes "05".
		if (selectedDate.equalsIgnoreCase("") || selectedDate.equalsIgnoreCase("0000-00-00")) {
			Calendar calendarInstance = Calendar.getInstance();
			selectedDate = calendarInstance.get(Calendar.YEAR) + "-" + String.format("%02d", (calendarInstance.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", calendarInstance.get(Calendar.DAY_OF_MONTH));
		}
		((EditText) findViewById(R.id.txtDate)).setText(selectedDate);
		// The assessor field is pre-filled from the Name entry stored in the "UserInfo"
		// preferences.
		SharedPreferences userInfo = getSharedPreferences("UserInfo", 0);
		((EditText) findViewById(R.id.txtAssessor)).setText(userInfo.getString("Name", ""));

		// De district engineer spinner init
		districtEngineerAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.spinner_item_line);
		districtEngineerAdapter.setDropDownViewResource(R.layout.spinner_item);
		// Placeholder with an empty key; save() treats position 0 as "nothing selected".
		districtEngineerAdapter.add(new KeyValuePair("", "Select District Engineer"));

		// De ccsi spinner init
		ccsiAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.spinner_item_line);
		ccsiAdapter.setDropDownViewResource(R.layout.spinner_item);
		ccsiAdapter.add(new KeyValuePair("", "Select CCSI Representative"));
		((Spinner) findViewById(R.id.ddDistrictEngineer)).setAdapter(districtEngineerAdapter);
		((Spinner) findViewById(R.id.ddCcsi)).setAdapter(ccsiAdapter);

		// Initializing the School Members
		try {
			// A null or malformed members string throws here and is ignored, leaving only the
			// placeholder in the CCSI spinner.
			JSONArray membersArray = new JSONArray(membersJson);
			for (int i = 0; i < membersArray.length(); i++) {
				String code = membersArray.getJSONObject(i).getString("Id");
				String name = membersArray.getJSONObject(i).getString("Name");
				String type = membersArray.getJSONObject(i).getString("Type");
				// Only members of Type "2" are offered as CCSI representatives and participants.
				if (type.equalsIgnoreCase("2")) {
					ccsiList.add(new KeyValuePair(code, name));
					ccsiAdapter.add(new KeyValuePair(code, name));
				}
			}
		} catch (Exception ex) {
		}

		((Spinner) findViewById(R.id.ddCcsi)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// When a representative is chosen, the same name is dropped from the participant
			// selection (first match only) so one person is not listed in both roles, and the
			// button text is rebuilt.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				KeyValuePair selectedKeyValuePair = (KeyValuePair) parent.getItemAtPosition(position);
				for (int i = 0; i < selectedParticipants.size(); i++) {
					if (selectedKeyValuePair.getValue().equalsIgnoreCase(selectedParticipants.get(i))) {
						selectedParticipants.remove(selectedParticipants.get(i));
						break;
					}
				}
				refreshParticipantsButton();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Fills the district-engineer spinner asynchronously; the coordinates are cleared right
		// after so fixes from an earlier screen are not reused.
		new LoadLoginTask().execute();
		App.gpsLatitude = "";
		App.gpsLongitude = "";
		App.networkLatitude = "";
		App.networkLongitude = "";
	}

	/**
	 * Opens SchoolMember for Type "2" members; onActivityResult then rereads the members file and
	 * rebuilds the CCSI list.
	 */
	public void addParticipant(View view) {
		Intent intent = new Intent(getApplicationContext(), SchoolMember.class);
		intent.putExtra("SchoolId", schoolId);
		intent.putExtra("School", schoolName);
		intent.putExtra("Code", emisCode);
		intent.putExtra("Members", membersJson);
		intent.putExtra("TypeId", "2");
		intent.putExtra("Type", "CCSI Member");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Registers only for providers that are currently enabled, with zero minimum time and
	 * distance; if neither is enabled, no coordinates ever arrive and save() falls back to empty
	 * values after its one warning.
	 */
	public void startLocationUpdates() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
		}
	}

	/**
	 * Joins the selected names with newlines for the button, e.g. ["A", "B"] becomes "A\nB"; an
	 * empty selection shows the prompt text instead.
	 */
	protected void refreshParticipantsButton() {
		StringBuilder finalValueBuilder = new StringBuilder();
		for (int i = 0; i < selectedParticipants.size(); i++) {
			finalValueBuilder.append(selectedParticipants.get(i));
			if (i < (selectedParticipants.size() - 1)) {
				finalValueBuilder.append("\n");
			}
		}
		if (selectedParticipants.size() == 0) {
			((Button) findViewById(R.id.btnParticipants)).setText("Select Participants");
		} else {
			((Button) findViewById(R.id.btnParticipants)).setText(finalValueBuilder.toString());
		}
	}

	/**
	 * Writes the entry off the UI thread; the string parameters must arrive in the order save()
	 * passes them: date, district engineer key, principal, contact number, Ptc, CCSI key,
	 * participant keys.
	 */
	class SaveEntryTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... selectedValues) {
			return saveEntry(selectedValues);
		}

		@Override
		protected void onPostExecute(String saveResult) {
			onSaveResult(saveResult);
		}

		protected String saveEntry(String... selectedValues) {
			// Same per-school folder that LoadSorTask reads and onResume checks for completed.txt.
			String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
			File directory = new File(directoryPath);
			directory.mkdirs();
			try {
				// DateTime records when the save happened, separate from the user-chosen Date.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String dateTime = formatter.format(new Date());
				File file = new File(directoryPath, "sor.txt");
				JSONObject jObject = new JSONObject();
				jObject.put("School", String.valueOf(schoolId));
				jObject.put("SchoolName", schoolName);
				jObject.put("EmisCode", emisCode);
				jObject.put("DateTime", dateTime);
				jObject.put("Date", selectedValues[0]);
				jObject.put("DistrictEngineer", selectedValues[1]);
				jObject.put("Principal", selectedValues[2]);
				jObject.put("ContactNo", selectedValues[3]);
				jObject.put("Ptc", selectedValues[4]);
				jObject.put("Ccsi", selectedValues[5]);
				jObject.put("Participants", selectedValues[6]);
				// GPS coordinates win whenever the GPS latitude is non-empty, otherwise the
				// network ones are used; the provider label follows the latitude test only.
				jObject.put("Latitude", ((!App.gpsLatitude.equalsIgnoreCase("")) ? App.gpsLatitude : App.networkLatitude));
				jObject.put("Longitude", ((!App.gpsLongitude.equalsIgnoreCase("")) ? App.gpsLongitude : App.networkLongitude));
				jObject.put("LocationProvider", ((!App.gpsLatitude.equalsIgnoreCase("")) ? "GPS" : "Network"));
				// FileWriter replaces the file, so sor.txt only ever holds the latest entry for
				// the school.
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
				try {
					bufferedWriter.write(jObject.toString());
				} finally {
					bufferedWriter.close();
				}
			} catch (Exception ignore) {
				// Both result strings use single quotes, which org.json's lenient parser accepts
				// in onSaveResult.
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
			return "{'Status':'OK','Message':'SOR Entry saved successfully!'}";
		}

		/**
		 * Runs on the UI thread; on "OK" it opens SorSections with CLEAR_TOP and finishes,
		 * otherwise it shows the message and re-enables the save button so the user can retry.
		 */
		protected void onSaveResult(String result) {
			try {
				JSONObject jResult = new JSONObject(result);
				if (jResult.getString("Status").equalsIgnoreCase("OK")) {
					Toast.makeText(getBaseContext(), jResult.getString("Message"), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(), SorSections.class);
					intent.putExtra("SchoolId", schoolId);
					intent.putExtra("School", schoolName);
					intent.putExtra("Code", emisCode);
					intent.putExtra("Province", province);
					intent.putExtra("Hss", hss);
					intent.putExtra("Dangerous", dangerous);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getBaseContext(), jResult.getString("Message"), Toast.LENGTH_LONG).show();
					((Button) findViewById(R.id.btnSave)).setEnabled(true);
				}

			} catch (JSONException e) {
				Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
				((Button) findViewById(R.id.btnSave)).setEnabled(true);
			}
			// Failures while closing the dialog, such as it being null, are ignored.
			try {
				loadingDialog.hide();
				loadingDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Background step returns the members file text, or "" if it is absent or unreadable, and
	 * fills savedValues from sor.txt as a side effect.
	 */
	class LoadSorTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... nothing) {
			try {
				String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
				File directory = new File(directoryPath);
				directory.mkdirs();
				File file = new File(directoryPath, "sor.txt");
				StringBuilder text = new StringBuilder("");
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
				br.close();

				// Every key in sor.txt is copied as a string, including DateTime and the
				// coordinates, although only some are put back on screen.
				if (!text.toString().equalsIgnoreCase("")) {
					JSONObject jSavedObject = new JSONObject(text.toString());
					Iterator<?> keys = jSavedObject.keys();
					Map<String, String> loadedValues = new HashMap<String, String>();
					while (keys.hasNext()) {
						String savedKey = (String) keys.next();
						String savedValue = jSavedObject.getString(savedKey);
						loadedValues.put(savedKey, savedValue);
					}
					// Copied in one step after the whole object has been read, so a parse failure
					// leaves savedValues empty.
					savedValues.putAll(loadedValues);
				}
			} catch (Exception ignore) {
			}

			// Same per-school members file that onActivityResult rereads after SchoolMember
			// returns.
			try {
				// Reading the members
				String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;
				File directory = new File(directoryPath);
				directory.mkdirs();
				File file = new File(directory, emisCode + ".txt");
				if (file.exists() && file.canRead()) {
					StringBuilder membersBuilder = new StringBuilder("");
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;
					while ((line = br.readLine()) != null) {
						membersBuilder.append(line);
					}
					br.close();
					return membersBuilder.toString();
				}
			} catch (Exception ignore) {
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			onLoadResult(result);
		}

		/**
		 * With empty data, membersJson keeps the intent value and new JSONArray("") throws, so the
		 * CCSI list stays as onCreate built it.
		 */
		protected void onLoadResult(String data) {
			try {
				if (!data.equalsIgnoreCase("")) {
					membersJson = data;
				}
				JSONArray membersArray = new JSONArray(data);
				ccsiList.clear();
				ccsiAdapter.clear();
				ccsiAdapter.add(new KeyValuePair("", "Select CCSI Representative"));
				for (int i = 0; i < membersArray.length(); i++) {
					String code = membersArray.getJSONObject(i).getString("Id");
					String name = membersArray.getJSONObject(i).getString("Name");
					String type = membersArray.getJSONObject(i).getString("Type");
					if (type.equalsIgnoreCase("2")) {
						ccsiList.add(new KeyValuePair(code, name));
						ccsiAdapter.add(new KeyValuePair(code, name));
					}
				}
			} catch (Exception e) {
			}
			// Restores the form only when LoadSorTask found a saved entry.
			if (savedValues.size() > 0) {
				try {
					String date = savedValues.get("Date");
					String districtEngineer = savedValues.get("DistrictEngineer");
					String principal = savedValues.get("Principal");
					String contactNo = savedValues.get("ContactNo");
					String ptc = savedValues.get("Ptc");
					String ccsi = savedValues.get("Ccsi");
					String participants = savedValues.get("Participants");

					((EditText) findViewById(R.id.txtDate)).setText(date);
					((EditText) findViewById(R.id.txtPrincipal)).setText(principal);
					((EditText) findViewById(R.id.txtContactNo)).setText(contactNo);
					((EditText) findViewById(R.id.txtPtc)).setText(ptc);
					// Selecting District engineer
					for (int i = 1; i < districtEngineerAdapter.getCount(); i++) {
						if (districtEngineerAdapter.getItem(i).getKey().equalsIgnoreCase(districtEngineer)) {
							((Spinner) findViewById(R.id.ddDistrictEngineer)).setSelection(i);
							break;
						}
					}

					// Selecting CCSI Representative
					for (int i = 1; i < ccsiAdapter.getCount(); i++) {
						if (ccsiAdapter.getItem(i).getKey().equalsIgnoreCase(ccsi)) {
							((Spinner) findViewById(R.id.ddCcsi)).setSelection(i);
							break;
						}
					}

					// Selecting participants
					String[] participantsArray = participants.split(",");
					StringBuilder finalValueBuilder = new StringBuilder();
					for (int i = 0; i < participantsArray.length; i++) {
						for (int j = 0; j < ccsiList.size(); j++) {
							if (ccsiList.get(j).getKey().equalsIgnoreCase(participantsArray[i])) {
								finalValueBuilder.append(ccsiList.get(j));
								selectedParticipants.add(ccsiList.get(j).value);
								break;
							}
						}
						if (i < (participantsArray.length - 1)) {
							finalValueBuilder.append("\n");
						}
					}
					if (participantsArray.length == 0) {
						((Button) findViewById(R.id.btnParticipants)).setText("Select Participants");
					} else {
						((Button) findViewById(R.id.btnParticipants)).setText(finalValueBuilder.toString());
					}

				} catch (Exception ignore) {
				}
			}
			try {
				loadingDialog.hide();
				loadingDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Reads assemblage/login.txt in the background and returns "" if it cannot be read, which
	 * makes onLoginLoaded add nothing.
	 */
	class LoadLoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... nothing) {
			try {
				String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
				baseDirectory = new File(directoryPath);
				baseDirectory.mkdirs();
				File file = new File(directoryPath, "login.txt");
				StringBuilder text = new StringBuilder("");
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
				br.close();
				return text.toString();
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String loginString) {
			onLoginLoaded(loginString);
		}

		/**
		 * Each DistrictEngineers entry maps a code to "name|provinces"; with province 3, an entry
		 * "Name|1,3" is added to the spinner as (code, "Name").
		 */
		protected void onLoginLoaded(String loginString) {
			try {
				JSONObject defaultObject = new JSONObject(loginString);
				JSONObject loginDistrictEngineers = defaultObject.getJSONObject("DistrictEngineers");
				Iterator<?> keys = loginDistrictEngineers.keys();
				while ( keys.hasNext() ) {
					String code = (String)keys.next();
					String[] fields = loginDistrictEngineers.getString(code).split("\\|");
					String[] activeProvinces = fields[1].split(",");
					for (int i = 0; i < activeProvinces.length; i++) {
						// A province entry that is not a number throws, which ends the whole loop
						// through the catch below.
						if (province == Integer.valueOf(activeProvinces[i])) {
							districtEngineerAdapter.add(new KeyValuePair(code, fields[0]));
							break;
						}
					}
				}
			} catch (Exception e) {
			}
			// Repeats the district engineer selection because LoadSorTask may have filled
			// savedValues before this spinner had its items.
			if (savedValues.size() > 0) {
				try {
					String districtEngineer = savedValues.get("DistrictEngineer");
					for (int i = 1; i < districtEngineerAdapter.getCount(); i++) {
						if (districtEngineerAdapter.getItem(i).getKey().equalsIgnoreCase(districtEngineer)) {
							((Spinner) findViewById(R.id.ddDistrictEngineer)).setSelection(i);
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * After SchoolMember returns OK, the members file is reread and the CCSI list rebuilt, keeping
	 * the previously chosen representative by key.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == this.requestCode) {
				try {
					String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;
					File directory = new File(directoryPath);
					directory.mkdirs();
					File file = new File(directory, emisCode + ".txt");
					if (file.exists() && file.canRead()) {
						StringBuilder membersBuilder = new StringBuilder("");
						BufferedReader br = new BufferedReader(new FileReader(file));
						String line;
						while ((line = br.readLine()) != null) {
							membersBuilder.append(line);
						}
						br.close();
						// An empty file keeps the previous membersJson.
						if (!membersBuilder.toString().equalsIgnoreCase("")) {
							membersJson = membersBuilder.toString();
						}
						// Updating the available School members
						Spinner ddCcsi = (Spinner) findViewById(R.id.ddCcsi);
						// The selected key is read before clear(), since clearing the adapter
						// loses the current selection.
						int selectedCcsiId = ddCcsi.getSelectedItemPosition();
						String selectedCcsiCode = ccsiAdapter.getItem(selectedCcsiId).getKey();
						ccsiList.clear();
						ccsiAdapter.clear();
						ccsiAdapter.add(new KeyValuePair("", "Select CCSI Representative"));
						JSONArray membersArray = new JSONArray(membersJson);
						for (int i = 0; i < membersArray.length(); i++) {
							String code = membersArray.getJSONObject(i).getString("Id");
							String name = membersArray.getJSONObject(i).getString("Name");
							String type = membersArray.getJSONObject(i).getString("Type");
							if (type.equalsIgnoreCase("2")) {
								ccsiList.add(new KeyValuePair(code, name));
								ccsiAdapter.add(new KeyValuePair(code, name));
							}
						}
						for (int i = 1; i < ccsiAdapter.getCount(); i++) {
							if (ccsiAdapter.getItem(i).getKey().equalsIgnoreCase(selectedCcsiCode)) {
								ddCcsi.setSelection(i);
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Checks on each return that a user is set and that the SOR is not already completed, starts a
	 * sync when a network is available, then restarts location updates.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}
		if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
			PhotoHelper.startSyncService(getBaseContext(), SOR.this);
		}
		String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
		File directory = new File(directoryPath);
		directory.mkdirs();
		try {
			File doneFile = new File(directory, "completed.txt");
			if (doneFile.exists() && doneFile.canRead()) {
				Toast.makeText(getBaseContext(), "The selected School SOR is already Completed", Toast.LENGTH_LONG).show();
				finish();
			}

		} catch (Exception ignore) {
		}
		PhotoHelper.checkLocationSettings(this, SOR.this);
		startLocationUpdates();
	}

	/**
	 * Stops both listeners while paused; onResume registers them again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(gpsLocationListener);
			locationManager.removeUpdates(networkLocationListener);
		}
	}

	/**
	 * Loads only while nothing is saved, so once an entry has been read, returning to the screen
	 * does not reload it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (savedValues.size() == 0) {
			loadingDialog = ProgressDialog.create(SOR.this);
			new LoadSorTask().execute();
		}
	}

	/**
	 * Opens the date picker preset to the current static date.
	 */
	public void pickDate(View view) {
		DatePickerFragment newFragment = new DatePickerFragment();
		Bundle args = new Bundle();
		args.putString("Date", selectedDate);
		newFragment.setArguments(args);
		newFragment.show(getFragmentManager(), "Date");
	}

	/**
	 * Static nested fragment, so it reaches the form through getActivity() and the static
	 * selectedDate instead of an outer instance.
	 */
	public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Expects "yyyy-MM-dd"; DatePickerDialog months are zero-based, so a middle part "03"
			// becomes month index 2.
			String[] defaultDate = getArguments().getString("Date").split("-");
			return new DatePickerDialog(getActivity(), this, Integer.valueOf(defaultDate[0]), (Integer.valueOf(defaultDate[1]) - 1), Integer.valueOf(defaultDate[2]));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Converts back to the padded form, so month index 2 and day 5 become "-03-05".
			String date = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
			EditText editText = (EditText) getActivity().findViewById(R.id.txtDate);
			editText.setText(date);
			selectedDate = date;
		}
	}

	/**
	 * Validates the form, converts participant names to keys and starts SaveEntryTask.
	 */
	public void save(View view) {
		// The first tap while all four coordinates are empty only shows a wait message; later taps
		// continue even without a fix.
		if (App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("") && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("") && !locationWarningShown) {
			Toast.makeText(getBaseContext(), "Please wait while we are reading your Location.", Toast.LENGTH_SHORT).show();
			locationWarningShown = true;
			return;
		}

		// Taken from the text field, so restored or hand-edited dates are the ones saved and kept.
		selectedDate = ((EditText) findViewById(R.id.txtDate)).getText().toString();
		Spinner ddDe = (Spinner) findViewById(R.id.ddDistrictEngineer);
		int positionDe = ddDe.getSelectedItemPosition();
		KeyValuePair dePair = districtEngineerAdapter.getItem(positionDe);
		Spinner ddCcsi = (Spinner) findViewById(R.id.ddCcsi);
		int positionCcsi = ddCcsi.getSelectedItemPosition();
		KeyValuePair ccsiPair = ccsiAdapter.getItem(positionCcsi);
		String de = dePair.getKey();
		String principal = ((EditText) findViewById(R.id.txtPrincipal)).getText().toString();
		String contactNo = ((EditText) findViewById(R.id.txtContactNo)).getText().toString();
		String ptc = ((EditText) findViewById(R.id.txtPtc)).getText().toString();
		String ccsi = ccsiPair.getKey();
		StringBuilder participantsBuilder = new StringBuilder();
		// Maps each selected name to its member key, comma-separated; e.g. selection ["A"] with
		// member (5, "A") gives "5", and a name shared by two members adds both keys.
		for (int i = 0; i < selectedParticipants.size(); i++) {
			for (int j = 0; j < ccsiList.size(); j++) {
				if (ccsiList.get(j).value.equalsIgnoreCase(selectedParticipants.get(i))) {
					if (!participantsBuilder.toString().equalsIgnoreCase("")) {
						participantsBuilder.append(",");
					}
					participantsBuilder.append(ccsiList.get(j).key);
				}
			}
		}
		String participants = participantsBuilder.toString();
		// A district engineer and a CCSI representative are required; returning here keeps the
		// form as it is.
		if (ddDe.getSelectedItemPosition() == 0) {
			ddDe.requestFocus();
			Toast.makeText(getBaseContext(), "Please select the District Engineer", Toast.LENGTH_LONG).show();
			return;
		}
		if (ccsi.equalsIgnoreCase("")) {
			Toast.makeText(getBaseContext(), "Please select the CCSI Representative", Toast.LENGTH_SHORT).show();
			return;
		}
		((Button) findViewById(R.id.btnSave)).setEnabled(false);
		loadingDialog = ProgressDialog.create(SOR.this);
		new SaveEntryTask().execute(selectedDate, de, principal, contactNo, ptc, ccsi, participants);
	}

	/**
	 * Shows every CCSI member except the chosen representative, pre-checking those already
	 * selected; the arrays shrink by one when a representative is chosen.
	 */
	public void selectParticipants(View view) {
		Spinner ddCcsi = (Spinner) findViewById(R.id.ddCcsi);
		int positionCcsi = ddCcsi.getSelectedItemPosition();
		KeyValuePair ccsiPair = ccsiAdapter.getItem(positionCcsi);
		final boolean[] selected = new boolean[ccsiList.size() - ((!ccsiPair.getKey().equalsIgnoreCase("")) ? 1 : 0)];
		final String[] database = new String[ccsiList.size() - ((!ccsiPair.getKey().equalsIgnoreCase("")) ? 1 : 0)];
		int index = 0;
		for (int i = 0; i < ccsiList.size(); i++) {
			// The chosen representative is also removed from the participant selection here.
			if (ccsiPair.getValue().equalsIgnoreCase(ccsiList.get(i).value)) {
				selectedParticipants.remove(ccsiList.get(i).value);
			} else {
				selected[index] = selectedParticipants.contains(ccsiList.get(i).value);
				database[index] = ccsiList.get(i).value;
				index++;
			}
		}
		// Each tick or untick changes selectedParticipants and the button text immediately, with
		// no confirm step.
		DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int selectedId, boolean isChecked) {
				if (isChecked) {
					selectedParticipants.add(database[selectedId]);
				} else {
					selectedParticipants.remove(database[selectedId]);
				}
				refreshParticipantsButton();
			}
		};

		// Uses the MultiChoiceItems style for the dialog's list.
		ContextThemeWrapper ctw = new ContextThemeWrapper(SOR.this, R.style.MultiChoiceItems);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle("Select Participants");
		builder.setMultiChoiceItems(database, selected, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
