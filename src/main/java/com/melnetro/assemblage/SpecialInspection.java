/*
 * Collects one special-inspection record for a school and stores it as a JSON text file for later
 * use. School, stage and block context comes from the launching intent or, after recreation, from
 * saved state. The notify-user list is built by filtering an "AllUsers" JSON array by the current
 * district and school. Photos and documents come from the camera, the gallery or a file picker
 * into the shared pictures list, which drives DocumentAdapter and the grid width. GPS and network
 * fixes land in App's static fields. Save validates the form, then a background task
 * base64-encodes every attachment into inspection.txt under a folder named by the inspection code.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.KeyValuePair;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class SpecialInspection extends LogoutActivity {
    private GridView pictureGrid;
    private DocumentAdapter pictureAdapter;
    /**
     * These ids stay 0 until onCreate fills them from the intent or saved state; saveInspection
     * writes them out as strings.
     */
    private int schoolId = 0;
    private int stageId = 0;
    private int provinceId = 0;
    private int districtId = 0;
    private String school = "-";
    private String stage = "-";
    private String emisCode = "-";
    private String unit = "";
    private String inspectionCode = "";
    private ArrayAdapter<KeyValuePair> visitTypeAdapter;
    /**
     * This field is static, so DatePickerFragment can write it directly and every instance of this
     * activity shares one value. The "0000-00-00" sentinel, like an empty string, is replaced with
     * today's date in onCreate.
     */
    private static String inspectionDate = "0000-00-00";
    /**
     * Raw users JSON is kept as a string so onSaveInstanceState can store it and onCreate can
     * parse it again after recreation.
     */
    private String allUsersJson = "";
    /**
     * A blockCount of 1 hides the block label in onCreate; blockId is written to the file as
     * "Block".
     */
    private int blockCount;
    private int blockId;
    private String block;
    /**
     * Save is blocked at most once while no location is known; the second tap proceeds even
     * without a fix.
     */
    private boolean locationWarningShown = false;

    protected ProgressDialog progressDialog;
    private File appFolder;

    /**
     * users holds one KeyValuePair per eligible user, with the user id as key and "Name - role" as
     * value. selectedUsers holds those display values, not ids, so ids are recovered by matching
     * value against users.
     */
    protected ArrayList<KeyValuePair> users = new ArrayList<>();
    protected ArrayList<String> selectedUsers = new ArrayList<>();
    private ArrayAdapter<KeyValuePair> statusAdapter;

    /**
     * Holds the file name of a pending camera capture. It is saved in state so onActivityResult
     * can still find the file if the activity was recreated while the camera ran.
     */
    private String pictureName = "";

    /**
     * Absolute paths of attached files. onStart passes this same list object to DocumentAdapter,
     * so changes here show up after notifyDataSetChanged. onCreate must replace it from saved
     * state before onStart builds the adapter.
     */
    private ArrayList<String> pictures = new ArrayList<>();

    private LocationManager locationManager;
    /**
     * A one-shot listener: it copies the first GPS fix into App's static fields and then
     * unregisters itself, so each startLocationUpdates yields at most one GPS fix.
     */
    private final LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            App.gpsLatitude = String.valueOf(location.getLatitude());
            App.gpsLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.gpsLatitude + "  ,  Longitude: " + App.gpsLongitude + " ,  Provider: " + location.getProvider());
            locationManager.removeUpdates(this);
        }
        public void onProviderDisabled(String provider) { }
        public void onProviderEnabled(String provider) { }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    /**
     * The same one-shot pattern as gpsListener, writing to App's separate network fields so
     * saveInspection can prefer GPS and fall back to network.
     */
    private final LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            App.networkLatitude = String.valueOf(location.getLatitude());
            App.networkLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.networkLatitude + "  ,  Longitude: " + App.networkLongitude + " ,  Provider: " + location.getProvider());
            locationManager.removeUpdates(this);
        }
        public void onProviderDisabled(String provider) { }
        public void onProviderEnabled(String provider) { }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Registers each enabled provider with a 0 ms / 0 m threshold so the first available fix
     * arrives as soon as possible. If neither provider is enabled, the App fields stay empty and
     * save shows its location warning once.
     */
    public void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isNetworkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * Opens a date picker preset from the "Date" argument in yyyy-MM-dd form and capped at today.
     * The chosen date goes into both the dateText field and the static inspectionDate.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String date = getArguments().getString("Date");
            // The argument must have three dash-separated numeric parts, otherwise parsing throws
            // here. A month piece of "03" becomes 3 and is passed as 2, because DatePickerDialog
            // months are zero-based.
            String[] pieces = date.split("-");
            int year = Integer.valueOf(pieces[0]);
            int month = Integer.valueOf(pieces[1]);
            int day = Integer.valueOf(pieces[2]);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month-1, day);
            // Setting the maximum to the current time keeps future dates from being chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Adds 1 back to the zero-based month and pads month and day to two digits, so month
            // index 2 and day 5 become "03" and "05".
            String date = year + "-" + String.format("%02d", month+1) + "-" +  String.format("%02d", day);
            EditText dateText = (EditText)getActivity().findViewById(R.id.dateText);
            dateText.setText(date);
            // Writing the static field means the next pickDate opens on this date rather than the
            // one shown at creation.
            inspectionDate = date;
        }
    }

    /**
     * Lists the selected display names one per line on the users button, or shows the prompt text
     * when nothing is selected.
     */
    protected void updateUsersButton() {
        StringBuilder userNames = new StringBuilder();
        for (int i=0; i<selectedUsers.size(); i++) {
            userNames.append(selectedUsers.get(i));
            if (i<selectedUsers.size()-1) {
                userNames.append("\n");
            }
        }
        if (selectedUsers.size() == 0) {
            ((Button)findViewById(R.id.usersButton)).setText("Select SDE Users");
        }
        else {
            ((Button)findViewById(R.id.usersButton)).setText(userNames.toString());
        }
    }

    /**
     * Sizes the grid as one row with a column per attachment, each 150 dp wide converted to
     * pixels. For example, 3 pictures at density 2.0 give 3*150*2.0 = 900 px. The documents
     * section is hidden when the list is empty. pictureGrid is assigned in onStart, so that must
     * run before this.
     */
    public void updatePictureLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width  = (int) (pictures.size()*150  * metrics.density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
        pictureGrid.setLayoutParams(params);
        pictureGrid.setNumColumns(pictures.size());
        LinearLayout documentsLayout = (LinearLayout)findViewById(R.id.documentsLayout);
        documentsLayout.setVisibility(pictures.size() == 0?View.GONE:View.VISIBLE);
    }

    /**
     * Handles three request codes: camera capture, gallery pick and file picker. Results other
     * than RESULT_OK are ignored. Branches that add an item fall through to the adapter refresh at
     * the end; early returns skip it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            File file;
            // The camera writes to the file named by pictureName in appFolder. The existence check
            // covers a capture that produced no file. Orientation and GPS tags are fixed in place
            // before the path is added.
            if (requestCode == App.requestCodeFirst) {
                if (pictureName == null || pictureName.equalsIgnoreCase("")) {
                    return;
                }
                file = new File(appFolder, pictureName);
                if (!file.exists()) {
                    return;
                }
                // Fix Picture rotation if needed
                PhotoHelper.correctOrientation(file);
                PhotoHelper.writeGpsTags(file);
                pictures.add(file.getAbsolutePath());
            }
            else if (requestCode == App.requestCodeSecond) {
                // A single gallery selection has no ClipData and arrives as the intent's data URI.
                // It is resolved to a file path through the DATA column, and duplicates are
                // skipped.
                ClipData clipData = data.getClipData();
                if (clipData == null) {
                    // Just one picture selected
                    Cursor cursor = null;
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        if (cursor.getString(column_index) == null) {
                            return;
                        }
                        file = new File(cursor.getString(column_index));
                        if (!pictures.contains(file.getAbsolutePath())) {
                            pictures.add(file.getAbsolutePath());
                            // This branch refreshes the grid itself, because the return after the
                            // finally block skips the shared refresh at the end.
                            pictureAdapter.notifyDataSetChanged();
                            updatePictureLayout();
                        }
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    return;
                }
                else {
                    // Multiple pictures selected
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Cursor cursor = null;
                        try {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            cursor = getContentResolver().query(item.getUri(), proj, null, null, null);
                            if (cursor == null) {
                                continue;
                            }
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            if (cursor.getString(column_index) == null) {
                                continue;
                            }
                            file = new File(cursor.getString(column_index));
                            if (!pictures.contains(file.getAbsolutePath())) {
                                pictures.add(file.getAbsolutePath());
                            }
                        }
                        finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            }
            else if (requestCode == App.requestCodeThird) {
                // The file picker reports the chosen path in "file_path". A missing extra or an
                // already-attached path returns without refreshing.
                if (data.hasExtra("file_path")) {
                    file = new File(data.getStringExtra("file_path"));
                    if (pictures.contains(file.getAbsolutePath())) {
                        return;
                    }
                    pictures.add(file.getAbsolutePath());
                } else {
                    return;
                }
            }
            else {
                return;
            }
            pictureAdapter.notifyDataSetChanged();
            updatePictureLayout();
        }
    }

    /**
     * Restores or reads context first, then builds spinners, users and listeners. Layout views
     * must exist, so setContentView comes before any findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_inspection);

        // An empty current user means no one is logged in, so the activity is finished.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        // Saved state takes priority over the intent. A missing BlockId defaults to 0 here but to
        // 1 when read from the intent below.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            stageId = savedInstanceState.getInt("StageId", 0);
            school = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            provinceId = savedInstanceState.getInt("Province", 0);
            districtId = savedInstanceState.getInt("District", 0);
            stage = savedInstanceState.getString("Stage");
            unit = savedInstanceState.getString("Unit");
            inspectionDate = savedInstanceState.getString("Date");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            blockCount = savedInstanceState.getInt("Blocks", 1);
            blockId = savedInstanceState.getInt("BlockId", 0);
            block = savedInstanceState.getString("Block");
            allUsersJson = savedInstanceState.getString("AllUsers");
            pictureName = savedInstanceState.getString("Picture");
            // Replacing the list here happens before onStart wraps it in DocumentAdapter, so
            // restored attachments show without extra refresh.
            pictures = savedInstanceState.getStringArrayList("Pictures");

            ((EditText)findViewById(R.id.titleText)).setText(savedInstanceState.getString("Title"));
            ((EditText)findViewById(R.id.concernsText)).setText(savedInstanceState.getString("Concerns"));
        }
        else {
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0);
            stageId = intent.getIntExtra("StageId", 0);
            school = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            provinceId = intent.getIntExtra("Province", 0);
            districtId = intent.getIntExtra("District", 0);
            unit = intent.getStringExtra("Unit");
            stage = intent.getStringExtra("Stage");
            blockCount = intent.getIntExtra("Blocks", 1);
            blockId = intent.getIntExtra("BlockId", 1);
            block = intent.getStringExtra("Block");
            allUsersJson = intent.getStringExtra("AllUsers");
        }

        TextView schoolLabel = (TextView)findViewById(R.id.schoolLabel);
        schoolLabel.setText(school);
        TextView schoolCodeLabel = (TextView)findViewById(R.id.schoolCodeLabel);
        schoolCodeLabel.setText("EMIS CODE: " + emisCode);
        TextView stageLabel = (TextView)findViewById(R.id.stageLabel);
        // Every " - " occurrence is stripped when the stage starts with it, so " - Primary" shows
        // as "Primary".
        stageLabel.setText(stage.startsWith(" - ")?stage.replace(" - ", ""):stage);
        TextView blockView = (TextView)findViewById(R.id.blockLabel);
        blockView.setText(block);
        // With a single block there is nothing to distinguish, so the block label is hidden.
        if (blockCount==1) {
            TextView blockLabel = (TextView)findViewById(R.id.blockLabel);
            blockLabel.setVisibility(View.GONE);
        }

        // Index 0 is a placeholder with an empty key. save and the restore loop both treat an
        // empty key as "nothing selected".
        visitTypeAdapter = new ArrayAdapter<>(this, R.layout.ms_spinner_item);
        visitTypeAdapter.setDropDownViewResource(R.layout.ms_dropdown_item);
        visitTypeAdapter.add(new KeyValuePair("", "Select Visit Type"));
        visitTypeAdapter.add(new KeyValuePair("M", "Senior Management Visit"));
        visitTypeAdapter.add(new KeyValuePair("P", "PM, PCM, CSM"));
        visitTypeAdapter.add(new KeyValuePair("S", "Stakeholder Visit"));
        final Spinner visitTypeSpinner = (Spinner)findViewById(R.id.visitTypeSpinner);
        visitTypeSpinner.setAdapter(visitTypeAdapter);

        // The status spinner uses the same placeholder convention as the visit type spinner: an
        // empty key at index 0.
        statusAdapter = new ArrayAdapter<>(this, R.layout.ms_spinner_item);
        statusAdapter.setDropDownViewResource(R.layout.ms_dropdown_item);
        statusAdapter.add(new KeyValuePair("", "Select Inspection Status"));
        statusAdapter.add(new KeyValuePair("C", "Closed"));
        statusAdapter.add(new KeyValuePair("O","Open"));
        final Spinner statusSpinner = (Spinner)findViewById(R.id.statusSpinner);
        statusSpinner.setAdapter(statusAdapter);

        // Because inspectionDate is static, a date left by an earlier instance is reused here;
        // only the sentinel or an empty value becomes today, for example year, month index 0 and
        // day 9 give "...-01-09".
        if (inspectionDate.equalsIgnoreCase("") || inspectionDate.equalsIgnoreCase("0000-00-00")) {
            Calendar calendar = Calendar.getInstance();
            inspectionDate = calendar.get(Calendar.YEAR) + "-" + String.format("%02d" , calendar.get(Calendar.MONTH)+1) + "-" +  String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        }
        ((EditText)findViewById(R.id.dateText)).setText(inspectionDate);

        // CheckBox drawables
        int checkid = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        ((CheckBox)findViewById(R.id.notifyCheck)).setButtonDrawable(checkid);
        ((CheckBox)findViewById(R.id.criticalCheck)).setButtonDrawable(checkid);

        // Spinner selections are saved as keys and matched back case-insensitively from index 1,
        // skipping the placeholder. The first match wins, and an unmatched key leaves the
        // placeholder selected.
        if (savedInstanceState != null) {
            String visitTypeKey = savedInstanceState.getString("VisitType");
            String statusKey = savedInstanceState.getString("Status");

            if (!visitTypeKey.equalsIgnoreCase("")) {
                for (int i = 1; i < visitTypeAdapter.getCount(); i++) {
                    if (visitTypeAdapter.getItem(i).getKey().equalsIgnoreCase(visitTypeKey)) {
                        visitTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
            if (!statusKey.equalsIgnoreCase("")) {
                for (int i = 1; i < statusAdapter.getCount(); i++) {
                    if (statusAdapter.getItem(i).getKey().equalsIgnoreCase(statusKey)) {
                        statusSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // Only "Y" checks the critical box; any other saved value leaves it unchecked.
            if (savedInstanceState.getString("Critical").equalsIgnoreCase("Y")) {
                ((CheckBox)findViewById(R.id.criticalCheck)).setChecked(true);
            }
        }

        // See if we need to show Users Section

        ((CheckBox)findViewById(R.id.notifyCheck)).setOnClickListener(new View.OnClickListener() {
            // Checking the box shows the users section and redraws the button from selectedUsers.
            // Unchecking resets the button text and hides the section but leaves selectedUsers as
            // it is.
            public void onClick(View v) {
                if (((CheckBox)findViewById(R.id.notifyCheck)).isChecked()) {
                    ((LinearLayout)findViewById(R.id.notifyUsersLayout)).setVisibility(View.VISIBLE);
                    updateUsersButton();
                }
                else {
                    ((Button)findViewById(R.id.usersButton)).setText("Select SDE Users");
                    ((LinearLayout)findViewById(R.id.notifyUsersLayout)).setVisibility(View.GONE);
                }
            }
        });

        // "AllUsers" is a JSON array of objects with Id, Type, Name, Districts and Schools.
        // Districts and Schools are comma-separated ids. A parse failure skips only that user,
        // and the loop goes on with the next one.
        try {
            // users is cleared first so a second parse cannot duplicate entries.
            JSONArray values = new JSONArray(allUsersJson);
            users.clear();
            for (int i = 0; i < values.length(); i++) {
                try {
                String userCode = values.getJSONObject(i).getString("Id");
                String userRole = values.getJSONObject(i).getString("Type");
                String userName = values.getJSONObject(i).getString("Name");
                String districts = values.getJSONObject(i).getString("Districts");
                String schools = values.getJSONObject(i).getString("Schools");

                // A user matches when any comma-separated district id equals districtId, for
                // example "3,12" with districtId 12. An empty Districts value splits to one empty
                // piece, which fails Integer.valueOf, so that user is not listed.
                String[] pieces = districts.split(",");
                boolean matchDistrict = false;
                for (int j = 0; j < pieces.length;j++) {
                    if (Integer.valueOf(pieces[j]) == districtId) {
                        matchDistrict = true;
                        break;
                    }
                }

                // An empty Schools value means every school in a matching district qualifies.
                // Otherwise schoolId must appear in the list.
                pieces = schools.split(",");
                boolean matchSchool = false;
                if (!schools.equalsIgnoreCase("")) {
                    for (int j = 0; j < pieces.length; j++) {
                        if (Integer.valueOf(pieces[j]) == schoolId) {
                            matchSchool = true;
                            break;
                        }
                    }
                } else {
                    matchSchool = true;
                }

                // Type codes 6 to 9 become short role labels; any other code is shown as it came.
                if (matchDistrict == true && matchSchool == true) {
                    String role = userRole;
                    if (userRole.equalsIgnoreCase("6")) {
                        role = "PCE";
                    } else if (userRole.equalsIgnoreCase("7")) {
                        role = "DM";
                    } else if (userRole.equalsIgnoreCase("8")) {
                        role = "SDE";
                    } else if (userRole.equalsIgnoreCase("9")) {
                        role = "DE";
                    }
                    // This "Name - role" string is the value stored in selectedUsers and shown in
                    // the selection dialog.
                    users.add(new KeyValuePair(userCode, userName + " - " + role));
                }
                } catch (Exception ex) {
                }
            }
        }
        catch (Exception ex) {
        }

        // Saved Users are comma-separated ids. Each id found in the freshly built users list adds
        // its display value back to selectedUsers, and ids no longer present are skipped.
        if (savedInstanceState != null && savedInstanceState.getString("Notify").equalsIgnoreCase("Y")) {
            ((CheckBox)findViewById(R.id.notifyCheck)).setChecked(true);
            ((LinearLayout)findViewById(R.id.notifyUsersLayout)).setVisibility(View.VISIBLE);
            String[] pieces = savedInstanceState.getString("Users").split(",");
            StringBuilder userNames = new StringBuilder();
            for (int i=0; i<pieces.length; i++) {
                for (int j = 0; j < users.size(); j++) {
                    if (users.get(j).getKey().equalsIgnoreCase(pieces[i])) {
                        userNames.append(users.get(j));
                        selectedUsers.add(users.get(j).value);
                        break;
                    }
                }
                if (i < pieces.length-1) {
                    userNames.append("\n");
                }
            }
            if (pieces.length == 0) {
                ((Button)findViewById(R.id.usersButton)).setText("Select SDE Users");
            } else {
                ((Button)findViewById(R.id.usersButton)).setText(userNames.toString());
            }
        }

        // A new inspection gets the current epoch milliseconds as its code. The saved code
        // survives recreation, so the "Special" + code folder name stays the same.
        if (inspectionCode.equalsIgnoreCase("")) {
            inspectionCode = String.valueOf(System.currentTimeMillis());
        }

        // Initialize locations
        App.gpsLatitude = "";
        // The shared location fields are cleared so the check in save reflects fixes obtained for
        // this screen only.
        App.gpsLongitude = "";
        App.networkLatitude = "";
        App.networkLongitude = "";

        // Set here as well so that a camera result delivered before onResume can find its file.
        appFolder = new File(Environment.getExternalStorageDirectory()+ File.separator + "assemblage" +File.separator);
    }

    /**
     * The folder is created on every resume; mkdirs does nothing when it already exists. takePhoto
     * does nothing unless this folder exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        String pictureFolder = Environment.getExternalStorageDirectory()+ File.separator + "assemblage" +File.separator;
        appFolder = new File(pictureFolder);
        appFolder.mkdirs();

        updatePictureLayout();
        // Location settings are checked, then one-shot updates start again; onPause removes them.
        PhotoHelper.checkLocationSettings(this, this);
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts the updates again.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Converts selectedUsers back to ids by matching display values against users. For example,
     * selected values matching keys 15 and 22 give "15,22". A display value shared by two users
     * adds both ids.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Spinner visitTypeSpinner = (Spinner)findViewById(R.id.visitTypeSpinner);
        KeyValuePair visitType = visitTypeAdapter.getItem(visitTypeSpinner.getSelectedItemPosition());
        Spinner statusSpinner = (Spinner)findViewById(R.id.statusSpinner);
        KeyValuePair status = statusAdapter.getItem(statusSpinner.getSelectedItemPosition());
        String usersArray = "";
        for (int i=0; i<selectedUsers.size(); i++) {
            for (int j = 0; j < users.size(); j++) {
                if (users.get(j).value.equalsIgnoreCase(selectedUsers.get(i))) {
                    if (!usersArray.equalsIgnoreCase("")) {
                        usersArray += ",";
                    }
                    usersArray += users.get(j).key;
                }
            }
        }

        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putInt("StageId", stageId);
        savedInstanceState.putInt("Province", provinceId);
        savedInstanceState.putInt("District", districtId);

        savedInstanceState.putString("School", school);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("Stage", stage);
        savedInstanceState.putString("Unit", unit);
        savedInstanceState.putString("InspectionCode", inspectionCode);
        // Spinners are saved by key, not position, and onCreate looks the keys up again.
        savedInstanceState.putString("VisitType", visitType.getKey().toString());
        savedInstanceState.putString("Date", ((EditText)findViewById(R.id.dateText)).getText().toString());
        savedInstanceState.putString("Title", ((EditText)findViewById(R.id.titleText)).getText().toString());
        savedInstanceState.putString("Concerns", ((EditText)findViewById(R.id.concernsText)).getText().toString());
        savedInstanceState.putString("Critical", ((CheckBox)findViewById(R.id.criticalCheck)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("Notify", ((CheckBox)findViewById(R.id.notifyCheck)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("Users",  usersArray);
        savedInstanceState.putString("Status", status.getKey().toString());
        savedInstanceState.putInt("Blocks", blockCount);
        savedInstanceState.putInt("BlockId", blockId);
        savedInstanceState.putString("Block", block);
        savedInstanceState.putString("AllUsers", allUsersJson);
        savedInstanceState.putString("Picture", pictureName);
        // The attachment list and any pending camera file name are both kept so a capture
        // finishing after recreation is still added.
        savedInstanceState.putStringArrayList("Pictures", pictures);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * A new adapter is bound on every start to the current pictures list, which onCreate may have
     * replaced from saved state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Fill up pictures Grid
        pictureGrid = (GridView)findViewById(R.id.pictureGrid);
        pictureAdapter = new DocumentAdapter(this, R.layout.document_layout, R.id.documentImage, pictures);
        pictureGrid.setAdapter(pictureAdapter);
        updatePictureLayout();
    }

    /**
     * Opens the picker on the current static date.
     */
    public void pickDate(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Date", inspectionDate);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "Date");
    }

    /**
     * Only these extensions are offered; FilePicker returns the choice as "file_path" under
     * requestCodeThird.
     */
    public void pickFile(View v) {
        ArrayList<String> extensions = new ArrayList<>();
        extensions.add(".pdf");
        extensions.add(".zip");
        extensions.add(".docx");
        extensions.add(".doc");
        extensions.add(".xlsx");
        extensions.add(".xls");
        extensions.add(".png");
        extensions.add(".jpg");
        extensions.add(".jpeg");
        extensions.add(".bmp");
        extensions.add(".gif");

        Intent intent = new Intent(this, FilePicker.class);
        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", extensions);
        startActivityForResult(intent, App.requestCodeThird);
    }

    /**
     * Allowing multiple selection means the result may carry ClipData, which onActivityResult
     * handles separately from a single URI.
     */
    public void pickPhoto(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
    }

    /**
     * Runs the location check, then collects fields, then validates, and only then starts the
     * background save.
     */
    public void save(View v){

        // With no fix from either provider, the first tap shows a wait message and returns. Later
        // taps pass because locationWarningShown is then true.
        if(App.gpsLatitude.equalsIgnoreCase("")&&App.gpsLongitude.equalsIgnoreCase("")&&App.networkLatitude.equalsIgnoreCase("")&&App.networkLongitude.equalsIgnoreCase("")&&!locationWarningShown) {

            Toast.makeText(getBaseContext(), "Please wait while we are reading your Location.", Toast.LENGTH_SHORT).show();
            locationWarningShown=true;
            return;

        }

        // The date is taken from the text field, so saveInspection uses the shown value.
        inspectionDate = ((EditText)findViewById(R.id.dateText)).getText().toString();
        Spinner visitTypeSpinner = (Spinner)findViewById(R.id.visitTypeSpinner);
        KeyValuePair visitType = visitTypeAdapter.getItem(visitTypeSpinner.getSelectedItemPosition());
        Spinner statusSpinner = (Spinner)findViewById(R.id.statusSpinner);
        KeyValuePair status = statusAdapter.getItem(statusSpinner.getSelectedItemPosition());

        String visitTypeKey = visitType.getKey().toString();
        String title = ((EditText)findViewById(R.id.titleText)).getText().toString();
        String concerns = ((EditText)findViewById(R.id.concernsText)).getText().toString();
        String critical = ((CheckBox)findViewById(R.id.criticalCheck)).isChecked() ? "Y" : "N";
        String notify = ((CheckBox)findViewById(R.id.notifyCheck)).isChecked() ? "Y" : "N";
        String statusKey = status.getKey().toString();
        String usersArray = "";
        // This builds the same comma-separated id string as onSaveInstanceState, by matching
        // display values back to ids.
        for (int i=0; i<selectedUsers.size(); i++) {
            for (int j = 0; j < users.size(); j++) {
                if (users.get(j).value.equalsIgnoreCase(selectedUsers.get(i))) {
                    if (!usersArray.equalsIgnoreCase("")) {
                        usersArray += ",";
                    }
                    usersArray += users.get(j).key;
                }
            }
        }

        // The checks run in order: visit type, title, notify users, status, then at least one
        // attachment. The first failure shows a message and returns. Concerns and the critical
        // flag are not required.
        if (visitTypeKey.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please select the Visit Type.", Toast.LENGTH_SHORT).show();
            visitTypeSpinner.requestFocus();
            return;
        }
        if (title.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please enter the Title.", Toast.LENGTH_SHORT).show();
            ((EditText)findViewById(R.id.titleText)).requestFocus();
            return;
        }

        // Notifying needs at least one selected user that still matches an entry in users.
        if (notify.equalsIgnoreCase("Y") && usersArray.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please select the SDE Users for Notification.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (statusKey.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please select the Inspection Status.", Toast.LENGTH_SHORT).show();
            statusSpinner.requestFocus();
            return;
        }

        if (pictures.size() == 0) {
            Toast.makeText(getBaseContext(), "Please select/take a Picture/Document.", Toast.LENGTH_SHORT).show();
            return;
        }

        ((Button)findViewById(R.id.saveButton)).setEnabled(false);
        // The save button is disabled so a second tap cannot start another task; handleResult
        // enables it again on failure.
        progressDialog = ProgressDialog.create(this);
        // The array order is fixed: indexes 0 to 6 are visit type, title, concerns, critical,
        // notify, users and status, as saveInspection reads them.
        new SaveInspectionTask().execute(new String[]{visitTypeKey, title, concerns, critical, notify, usersArray, statusKey});
    }

    /**
     * Pre-checks each user whose display value is in selectedUsers. Each tick updates
     * selectedUsers and the button straight away, so no confirm step is needed.
     */
    public void selectUsers(View v) {
        boolean[] checked = new boolean[users.size()];
        String[] userArray = new String[users.size()];
        for (int i=0; i<users.size(); i++) {
            checked[i] = selectedUsers.contains(users.get(i).value) ? true : false;
            userArray[i] = users.get(i).value;
        }

        DialogInterface.OnMultiChoiceClickListener multiChoiceListener =
                new DialogInterface.OnMultiChoiceClickListener()  {
                    public void onClick(DialogInterface dialog, int item, boolean checked) {
                        if (checked) {
                            selectedUsers.add(users.get(item).value);
                        }
                        else {
                            // Removes the first equal display value from selectedUsers.
                            selectedUsers.remove(users.get(item).value);
                        }
                        updateUsersButton();
                    }
                };

        Context context = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select SDE Users");
        builder.setMultiChoiceItems(userArray, checked, multiChoiceListener);
        builder.create().show();
    }

    /**
     * Does nothing unless appFolder exists. The name comes from current milliseconds and is
     * remembered in pictureName, so onActivityResult can open the same file the camera was told to
     * write.
     */
    public void takePhoto(View v) {
        if (appFolder.exists()) {
            pictureName = System.currentTimeMillis() + ".jpg";
            File imageFile = new File(appFolder, pictureName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

    /**
     * Reads paths straight from the outer pictures field by position, so the list and adapter must
     * be changed together and followed by notifyDataSetChanged.
     */
    public class DocumentAdapter extends ArrayAdapter<String> {
        private Context mContext;

        public DocumentAdapter(Context context, int resourceId, int textViewResourceId, ArrayList<String> paths) {
            super(context, resourceId, textViewResourceId, paths);
            this.mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; otherwise its ViewHolder
            // is reused from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.document_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            ImageView imageView = holder.getThumbnail();
            // The spacer is set first so a recycled row does not briefly show the previous item's
            // image.
            imageView.setImageResource(R.drawable.spacer);
            imageView.setContentDescription(String.valueOf(position));
            String documentPath = pictures.get(position);

            // The icon is chosen by extension, case-insensitively: a PDF icon, a Glide-loaded
            // thumbnail for jpg, jpeg and png, or a generic icon for anything else.
            if (documentPath.toLowerCase().endsWith(".pdf")) {
                imageView.setImageResource(R.drawable.pdf);
            }
            else if (documentPath.toLowerCase().endsWith(".jpg") || documentPath.toLowerCase().endsWith(".jpeg") || documentPath.toLowerCase().endsWith(".png")) {
                String path = documentPath;
                if (path.startsWith("/")) {
                    path = "file://" + path;
                }
                GlideHelper.requestManagerFor(SpecialInspection.this).load(path).signature(new ImageKey(path)).thumbnail(0.2f).placeholder(R.drawable.spacer).apply(ImageOptions2.defaultOptions()).into(imageView);
            }
            else {
                imageView.setImageResource(R.drawable.other);
            }

            // Setting the click listener for delete button
            ImageView deleteButton = holder.getDeleteButton();
            // The row position is stored in the content description and read back on click. Only
            // files under appFolder, meaning camera captures, are deleted from disk; other
            // attachments are only removed from the list.
            deleteButton.setContentDescription(String.valueOf(position));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getContentDescription().toString());
                    if (pictures.get(position).contains(appFolder.getAbsolutePath())) {
                        File file = new File(pictures.get(position));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    pictures.remove(position);
                    pictureAdapter.notifyDataSetChanged();
                    updatePictureLayout();
                }
            });

            // Initialize image name
            File file = new File(documentPath);
            TextView textView = holder.getNameText();
            textView.setText(file.getName());
            return convertView;
        }
    }

    /**
     * Looks up each child view once per row and caches it, so recycled rows skip repeated
     * findViewById calls.
     */
    class ViewHolder {

        private View rootView;
        private ImageView thumbnail = null;
        private ImageView deleteButton = null;
        private TextView nameText = null;

        public ViewHolder(View v) {
            this.rootView = v;
        }

        public ImageView getThumbnail() {
            if (thumbnail == null) {
                thumbnail = (ImageView) rootView.findViewById(R.id.documentImage);
            }
            return thumbnail;
        }

        public ImageView getDeleteButton() {
            if (deleteButton == null) {
                deleteButton = (ImageView) rootView.findViewById(R.id.removeImage);
            }
            return deleteButton;
        }

        public TextView getNameText() {
            if (nameText == null) {
                nameText = (TextView) rootView.findViewById(R.id.labelText);
            }
            return nameText;
        }
    }

    /**
     * Runs saveInspection off the main thread and shows its result on the main thread.
     */
    class SaveInspectionTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] parameters) {
            // The cast works because save passes a String[] to execute, and varargs hands that
            // same array through as parameters.
            return saveInspection((String[])parameters);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleResult((String)result);
        }

        /**
         * Closes the progress dialog, ignoring any failure, then parses the result. "OK" shows the
         * message and finishes the activity. Any other status, or unparsable text, shows a message
         * and enables the save button again.
         */
        protected void handleResult(String value) {
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception ex){
            }
            try {
                JSONObject object = new JSONObject(value);
                if (object.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), object.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                }
                else {
                    Toast.makeText(getBaseContext(), object.getString("Message"), Toast.LENGTH_LONG).show();
                    ((Button) findViewById(R.id.saveButton)).setEnabled(true);
                }
            }
            catch (JSONException e) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                ((Button) findViewById(R.id.saveButton)).setEnabled(true);
            }
        }

        /**
         * Writes the whole record as one JSON object to inspection.txt inside "Special" +
         * inspectionCode under the assemblage folder. It returns a JSON status string that
         * handleResult parses.
         */
        protected String saveInspection(String ...parameters) {

            String inspectionFolder = Environment.getExternalStorageDirectory()+ File.separator + "assemblage" +File.separator + "Special" + inspectionCode + File.separator;
            File inspectionFolderObject = new File(inspectionFolder);
            inspectionFolderObject.mkdirs();

            try {
                // The timestamp uses a fixed GMT+05:00 zone, whatever the device's zone is.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                df.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
                String dateTime = df.format(new Date());

                File outputFile = new File(inspectionFolder, "inspection.txt");

                JSONObject inspection = new JSONObject();
                inspection.put("InspectionCode", inspectionCode);
                inspection.put("SchoolName", school);
                inspection.put("EmisCode", emisCode);
                inspection.put("StageName", stage);
                inspection.put("DateTime", dateTime);
                inspection.put("School", String.valueOf(schoolId));
                inspection.put("Block", String.valueOf(blockId));
                inspection.put("Stage", String.valueOf(stageId));
                inspection.put("Date", inspectionDate);
                inspection.put("VisitType", parameters[0]);
                inspection.put("Title", parameters[1]);
                inspection.put("Concerns", parameters[2]);
                inspection.put("Critical", parameters[3]);
                inspection.put("Notify", parameters[4]);
                inspection.put("Users", parameters[5]);
                inspection.put("Status", parameters[6]);
                // GPS coordinates are preferred, with network as the fallback. The provider label
                // looks only at GPS latitude, so an empty GPS fix is reported as "Network".
                inspection.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                inspection.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                inspection.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");
                // Documents gives the count. Each attachment i adds Document_i_Data and
                // Document_i_Name, so two files give keys with indexes 0 and 1.
                inspection.put("Documents", String.valueOf(pictures.size()));
                ArrayList<File> cameraFiles = new ArrayList<>();

                for (int i=0; i<pictures.size(); i++) {

                    File original = new File(pictures.get(i));
                    String ext = PhotoHelper.afterLastDot(pictures.get(i));
                    String documentBase64 = "";
                    // Images are resized to 1000 into a TMP- copy in appFolder, and that copy is
                    // encoded. If resizing fails, the original is encoded instead. The temporary
                    // copy is deleted either way.
                    if(ext.equalsIgnoreCase("png")||ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("jpeg")){

                        File resized = new File(appFolder, "TMP-" + original.getName());
                        documentBase64 = PhotoHelper.resizeImage(original, resized, 1000) ? resized.getAbsolutePath() : pictures.get(i);
                        documentBase64 = PhotoHelper.fileToBase64(documentBase64);
                        if (resized.exists()) {resized.delete();}
                        // Camera captures under appFolder are deleted once the file has been written.
                        if (original.getAbsoluteFile().toString().contains(appFolder.getAbsolutePath())) {
                            cameraFiles.add(original);
                        }

                    }else {

                        // Convert document to Base64
                        documentBase64 = PhotoHelper.fileToBase64(pictures.get(i));

                    }

                    inspection.put("Document_" + String.valueOf(i) + "_Data", documentBase64);
                    inspection.put("Document_" + String.valueOf(i) + "_Name", original.getName());
                }

                // The writer is closed in finally. Camera files are deleted only after the write,
                // because an exception jumps to the catch before the delete loop.
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
                try {
                    writer.write(inspection.toString());
                } finally {
                    writer.close();
                }
                for (File cameraFile : cameraFiles) {
                    cameraFile.delete();
                }
                // The single-quoted form is accepted by org.json's parser in handleResult.
                return "{'Status':'OK','Message':'Special Inspection Entry saved successfully!'}";
            }
            catch (Exception ex) {
            }
            // Any exception during folder, encoding or write work ends here with an ERROR status,
            // which re-enables the save button.
            return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
        }
    }
}
