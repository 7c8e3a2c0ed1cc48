package com.melnetro.assemblage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import unnamed.ServerRequest;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class App extends Activity {

	private SharedPreferences preferences;
	protected ProgressDialog progressDialog;
	public static String currentUser = "";
	public static int surveySections = 18;
	public static String gpsLatitude = "", gpsLongitude = "";
	public static String networkLatitude = "", networkLongitude = "";
	public static boolean enabledFlag;
	protected LocationManager locationManager;
	public static int requestCodeFirst = 10001;
	public static int requestCodeSecond = 10002;
	public static int requestCodeThird = 10003;
	public static ArrayList<String> stringList = new ArrayList<String>();
    private GoogleCloudMessaging deviceHelper;
    private String deviceId="";
	private String projectNumber = "YOUR_GCM_SENDER_ID";

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != 0) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			}
			return false;
		}
		return true;
	}

	private static int getVersionCode(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// Returns the stored device id, or "" when none is stored or the app version changed since
	private String getStoredDeviceId(Context context) {
		String gotDeviceId = preferences.getString("DeviceId", "");
		if (gotDeviceId.isEmpty()) return ""; 
		int gotAppVersion = preferences.getInt("AppVersion", Integer.MIN_VALUE);
		int currentVersion = getVersionCode(context);
		if (gotAppVersion != currentVersion) return "";
		return gotDeviceId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		preferences = getSharedPreferences("UserInfo", 0);
		EditText thePassword = (EditText) findViewById(R.id.txtPassword);
		thePassword.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					login(null);
					return true;
				}
				return false;
			}
		});
		String s = preferences.getString("SyncService", "");
		if (!s.equalsIgnoreCase("N")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("SyncService", "N");
			editor.commit();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void playStore(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.surveyapp"));
		startActivity(intent);
	}

	class VersionCheckTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			return ServerRequest.send("version.php", null);
		}

		protected void onPostExecute(String result) {
			try {
				JSONObject jObj = new JSONObject(result);
				if (jObj.getString("Status").equalsIgnoreCase("OK")) {
					String latestVersion = jObj.getString("Version");
					int latestCode = Integer.parseInt(jObj.getString("Code"));
					String installedVersion = "";
					int installedCode = 0;
					try {
						installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						installedCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						installedCode = 0;
					}
					if (installedCode > 0 && latestCode > 0 && installedCode >= latestCode) {
						((TextView) findViewById(R.id.labelVersion)).setText("Version: " + latestVersion);
						((TextView) findViewById(R.id.labelVersion)).setTextColor(Color.parseColor("#6f9017"));
					} else {
						((TextView) findViewById(R.id.labelVersion)).setText("Installed Version: " + installedVersion + "\nLatest     Version: " + latestVersion);
						((TextView) findViewById(R.id.labelVersion)).setTextColor(Color.parseColor("#d60000"));
					}
				}
			} catch (JSONException e) {
				((TextView) findViewById(R.id.labelVersion)).setTextColor(Color.parseColor("#d60000"));
			}
			try {
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	class RegisterDeviceTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String result;
			try {
	            if (deviceHelper == null) {
                    deviceHelper = GoogleCloudMessaging.getInstance(getApplicationContext());
                }
                deviceId = deviceHelper.register(projectNumber);
                if (currentUser.equalsIgnoreCase("")) return "{'Status':'ERROR','Message':'Please Login first.'}";
				ContentValues nameValuePairs = new ContentValues();
				nameValuePairs.put("DeviceId", deviceId);
				nameValuePairs.put("Version", String.valueOf(getVersionCode(getApplicationContext())));
				result = ServerRequest.send("register.php", nameValuePairs);
			} catch (IOException exception) {
				result = "{'Status':'ERROR','Message':'An ERROR occured, please re-try.'}";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				JSONObject jObj = new JSONObject(result);
				if (jObj.getString("Status").equalsIgnoreCase("OK")) {
				    SharedPreferences.Editor editor = preferences.edit();
				    int versionCode = getVersionCode(getApplicationContext());
				    editor.putString("DeviceId", deviceId);
				    editor.putInt("AppVersion", versionCode);
				    editor.commit();
				} else {
					deviceId = "";
				}
			} catch (JSONException e) {
			}
		}
	}

	class LoginTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String result;
			String PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
			File sdCard = new File(PATH);
			sdCard.mkdirs();
			// Remove leftover EMIS / SOR photos
			String[] files = sdCard.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					if ((filename.toUpperCase().startsWith("EMIS") && filename.toLowerCase().endsWith(".jpg"))
							|| filename.toUpperCase().startsWith("SOR") && filename.toLowerCase().endsWith(".jpg")) {
						return true;
					}
					return false;
				}
			});
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File fTemp = new File(PATH, files[i]);
					fTemp.delete();
				}
			}
			if (!PhotoHelper.isNetworkAvailable(getBaseContext())) {
				// Offline login: reuse the last saved login response if the credentials match
				String savedUsername = preferences.getString("Username", "");
				String savedPassword = preferences.getString("Password", "");
				if (!savedUsername.equalsIgnoreCase("") && savedUsername.equalsIgnoreCase(arg0[0])) {
					if (!savedPassword.equalsIgnoreCase("") && savedPassword.equalsIgnoreCase(arg0[1])) {
						File file = new File(PATH, "login.txt");
						try {
							StringBuilder text = new StringBuilder("");
							BufferedReader br = new BufferedReader(new FileReader(file));
							String line;
							while ((line = br.readLine()) != null) {
								text.append(line);
							}
							br.close();
							if (!text.toString().equalsIgnoreCase("")) {
								result = text.toString();
								return result;
							}
						} catch (Exception e) {
						}
					}
				}
				result = "{'Status':'ERROR','Message':'Unable to Login, no Internet Connection found!'}";
				return result;
			} else {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("Username", arg0[0]);
				editor.putString("Password", arg0[1]);
				editor.commit();
			}
			ContentValues nameValuePairs = new ContentValues();
			nameValuePairs.put("Username", arg0[0]);
			nameValuePairs.put("Password", arg0[1]);
            nameValuePairs.put("DeviceId", deviceId);
            nameValuePairs.put("Version", String.valueOf(getVersionCode(getApplicationContext())));
			result = ServerRequest.send("login.php", nameValuePairs);
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				JSONObject jObj = new JSONObject(result);
				if (jObj.getString("Status").equalsIgnoreCase("OK")) {
					currentUser = jObj.getString("User");
					surveySections = jObj.getJSONArray("Sections").length();
					if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
						try {
							String PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
							File sdCard = new File(PATH);
							sdCard.mkdirs();
							File myFile = new File(PATH, "login.txt");
							BufferedWriter bw = new BufferedWriter(new FileWriter(myFile));
							try {
								bw.write(result);
							} finally {
								bw.close();
							}
						} catch (Exception e) {
						}
						String PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;
						File memDir = new File(PATH);
						memDir.mkdirs();
						String[] files = memDir.list();
						if (files != null) {
							for (int i = 0; i < files.length; i++) {
								String fileToDelete = files[i];
								if (fileToDelete != null && !fileToDelete.equalsIgnoreCase("")) {
									File fTemp = new File(PATH + File.separator + fileToDelete);
									fTemp.delete();
								}
							}
						}
					}
					SharedPreferences.Editor e = preferences.edit();
					e.putString("User", currentUser);
					e.putString("Name", jObj.getString("Name"));
					e.putString("BoqItems", jObj.getString("BoqItems"));
					e.putString("BoqUnits", jObj.getString("BoqUnits"));
					e.putString("Reasons", jObj.getString("Reasons"));
					e.putString("DocumentTypes", jObj.getString("DocumentTypes"));
					e.putInt("iSurveySections", surveySections);
					e.commit();
					Intent intent = new Intent(getApplicationContext(), Dashboard.class);
					startActivity(intent);
					startLocationUpdates();
				} else {
					Toast.makeText(getBaseContext(), jObj.getString("Message"), Toast.LENGTH_LONG).show();
					((EditText) findViewById(R.id.txtUsername)).requestFocus();
					((Button) findViewById(R.id.btnLogin)).setEnabled(true);
				}
			} catch (JSONException e) {
				((Button) findViewById(R.id.btnLogin)).setEnabled(true);
				Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
			}
			try {
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public void login(View v) {
		EditText theUsername = (EditText) findViewById(R.id.txtUsername);
		EditText thePassword = (EditText) findViewById(R.id.txtPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		String username = theUsername.getText().toString();
		String password = thePassword.getText().toString();
		if (username.length() == 0) {
			Toast.makeText(getBaseContext(), "Please enter your Username", Toast.LENGTH_LONG).show();
			theUsername.requestFocus();
			return;
		}
		if (password.length() == 0) {
			Toast.makeText(getBaseContext(), "Please enter your Password", Toast.LENGTH_LONG).show();
			thePassword.requestFocus();
			return;
		}
		btnLogin.setEnabled(false);
		progressDialog = ProgressDialog.create(App.this);
		new LoginTask().execute(username, password);
	}

	private final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location loc) {
			gpsLatitude = String.valueOf(loc.getLatitude());
			gpsLongitude = String.valueOf(loc.getLongitude());
			Log.e("Assemblage", "Global :: Latitude: " + gpsLatitude + "  ,  Longitude: " + gpsLongitude + " ,  Provider: " + loc.getProvider());
			if (!currentUser.equalsIgnoreCase("")) {
				(new SendLocationTask()).execute(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(Location loc) {
			networkLatitude = String.valueOf(loc.getLatitude());
			networkLongitude = String.valueOf(loc.getLongitude());
			Log.e("Assemblage", "Global :: Latitude: " + networkLatitude + "  ,  Longitude: " + networkLongitude + " ,  Provider: " + loc.getProvider());
			if (!currentUser.equalsIgnoreCase("")) {
				(new SendLocationTask()).execute(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	class SendLocationTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			if (!PhotoHelper.isNetworkAvailable(getBaseContext())) {
				return result;
			}
			ContentValues nameValuePairs = new ContentValues();
			nameValuePairs.put("Latitude", arg0[0]);
			nameValuePairs.put("Longitude", arg0[1]);
			result = ServerRequest.send("location.php", nameValuePairs);
			return result;
		}

		protected void onPostExecute(String result) {
		}
	}

	public void startLocationUpdates() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600000L, 50.0f, gpsListener);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000L, 50.0f, networkListener);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 999999:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				finish();
				startActivity(new Intent(getApplicationContext(), App.class));
			} else {
				Toast.makeText(getBaseContext(), "Requested Permissions are required for this App to Operate.", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
		}
	}

	protected void onResume() {
		super.onResume();
		PhotoHelper.checkLocationSettings(this, this);
		int appVersion = preferences.getInt("AppVersion", Integer.MIN_VALUE);
		int currentAppVersion = getVersionCode(getBaseContext());
		// App was updated: reset the session and cached data, then restart this screen
		if (appVersion != currentAppVersion) {
		    SharedPreferences.Editor editor=preferences.edit();
		    editor.putInt("AppVersion", currentAppVersion);
		    editor.putString("SyncService", "N");
		    editor.putString("User", "");
		    editor.commit();
            String PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
            File sdCard = new File(PATH);
            sdCard.mkdirs();
            File myFile = new File(PATH, "login.txt");
            if (myFile.exists()) myFile.delete();
            currentUser = "";
            PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;
            File memDir = new File(PATH);
            memDir.mkdirs();
            String[] files = memDir.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fileToDelete = files[i];
                    if (fileToDelete != null && !fileToDelete.equalsIgnoreCase("")) {
                        File fTemp = new File(PATH + File.separator + fileToDelete);
                        fTemp.delete();
                    }
                }
            }
			finish();
			Intent intent = new Intent(getApplicationContext(), App.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		if (checkPlayServices()) {
            deviceHelper = GoogleCloudMessaging.getInstance(this);
            deviceId = getStoredDeviceId(getApplicationContext());
            if (deviceId.isEmpty()) {
                new RegisterDeviceTask().execute();
            }
        }

		currentUser = preferences.getString("User", "");
		startLocationUpdates();
		if (!currentUser.equalsIgnoreCase("")) {
			Intent intent = new Intent(getApplicationContext(), Dashboard.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			String savedUsername = preferences.getString("Username", "");
			EditText theUsername = (EditText) findViewById(R.id.txtUsername);
			EditText thePassword = (EditText) findViewById(R.id.txtPassword);
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			theUsername.setText(savedUsername);
			thePassword.setText("");
			if (savedUsername.equalsIgnoreCase("")) {
				theUsername.requestFocus();
			} else {
				thePassword.requestFocus();
			}
			btnLogin.setEnabled(true);
			progressDialog = ProgressDialog.create(App.this);
			new VersionCheckTask().execute();
		}
		if (PhotoHelper.isNetworkAvailable(getBaseContext()) && !currentUser.equalsIgnoreCase("")) {
			PhotoHelper.startSyncService(getBaseContext(), this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		currentUser = preferences.getString("User", "");
		surveySections = preferences.getInt("iSurveySections", 18);
		startLocationUpdates();
        
        if (checkPlayServices()) {
            deviceHelper = GoogleCloudMessaging.getInstance(this);
            deviceId = getStoredDeviceId(getApplicationContext());
            if (deviceId.isEmpty()) {
                new RegisterDeviceTask().execute();
            }
        }
        
		if (App.this.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| App.this.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| App.this.checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| App.this.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			App.this.requestPermissions(new String[] {
					android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA

			}, 999999);
		}
	}
}
