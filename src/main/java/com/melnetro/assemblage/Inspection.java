/*
 * Collects one site inspection of a school stage and block, checks it, and writes it as a JSON
 * file into a folder named after the inspection code. onCreate fills the form from saved state or
 * the launching intent and builds the CCSI member list from JSON strings. It then starts
 * LoadDataTask, which rereads the school's members file and the user list from login.txt off the
 * UI thread. onResume starts one-shot GPS and network listeners that put coordinates into static
 * fields on App. Photos, gallery images and documents come back through onActivityResult as paths.
 * save reads every widget, validates in a fixed order and hands an 18-element String array to
 * SaveInspectionTask. That task embeds the attachments as base64 and, on an OK result, opens
 * InspectionObservations with the same inspection code.
 */
package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;
import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

/**
 * All form state lives in the fields below and the views of R.layout.inspection;
 * onSaveInstanceState and onCreate carry it across recreation through matching Bundle keys.
 */
public class Inspection extends LogoutActivity {

    /**
     * Created in onCreate for the initial load and created again in save; each AsyncTask's
     * onPostExecute hides and dismisses whichever instance the field holds at that moment.
     */
    protected ProgressDialog progressDialog;
    /**
     * Request code for the SchoolMember screen; onActivityResult tells this result apart from the
     * three App request codes by comparing against it.
     */
    private int addMemberRequestCode = 10004;
    /**
     * Assigned in startLocationUpdates; onPause checks it for null before removing the listeners.
     */
    private LocationManager locationManager;
    /**
     * The external "assemblage" folder. onResume sets it and onActivityResult sets it lazily.
     * takePhoto, onResume and saveInspection resolve bare file names and TMP- copies against it.
     */
    private File appDirectory;
    /**
     * Backs the CDC member spinner; item 0 is a placeholder with an empty key, so save sends "" as
     * CdcMember when nothing else is chosen.
     */
    protected ArrayAdapter<KeyValuePair> cdcMemberAdapter;
    /**
     * Static, so one value is shared by every instance in the process. onCreate replaces it with
     * today only when it is "" or "0000-00-00". DatePickerFragment writes it directly, and
     * pickDate reads it to seed the picker.
     */
    private static String inspectionDate="0000-00-00";

    /**
     * Numeric ids received from the launching screen; saveInspection writes them into the JSON as
     * strings and handleResult forwards them as ints.
     */
    private int schoolId = 0, stageId = 0;
    /**
     * Between takePhoto and the camera result, picturePath holds only a file name; otherwise it
     * holds an absolute path. inspectionCode is a millisecond timestamp made once in onCreate, or
     * restored, and it names the output folder.
     */
    private String schoolName = "-", stageName = "-", emisCode = "-", unitName = "", picturePath = "", filePath = "", inspectionCode = "";

    /**
     * JSON arrays of objects with Id, Name and Type keys; entries whose Type is "2" become CCSI
     * members.
     */
    private String schoolMembersJson = "", cdcMembersJson = "";
    /**
     * Makes the first save without any coordinates only warn; the next press goes on with whatever
     * coordinates exist.
     */
    private boolean locationWarningShown = false;

    /**
     * A blockCount of 1 hides the block label in onCreate.
     */
    private int blockCount, blockId;
    private String blockName;

    /**
     * Filled only by LoadDataTask.onPostExecute from login.txt, so it is still empty while
     * onCreate runs.
     */
    protected ArrayList<KeyValuePair> allUsers = new ArrayList<>();
    /**
     * Holds the display values of chosen users, not their keys; save and onSaveInstanceState map
     * each value back to keys by matching against allUsers.
     */
    protected ArrayList<String> selectedUsers = new ArrayList<>();
    /**
     * Comma-separated user ids restored from saved state. They are kept here because allUsers is
     * still empty in onCreate; LoadDataTask.onPostExecute resolves them and sets the field back to
     * null.
     */
    private String pendingNotifyUserIds = null;
    /**
     * The picture path from before the last takePhoto, restored by onActivityResult when the
     * camera returns without RESULT_OK.
     */
    private String previousPicturePath = "";

    /**
     * Built from both member JSON strings in onCreate and rebuilt by LoadDataTask and by the
     * member-screen result; selectCcsiMembers lists these values.
     */
    protected ArrayList<KeyValuePair> ccsiMembers = new ArrayList<>();
    /**
     * Holds member names, not ids; they are mapped back to ids by matching values, like
     * selectedUsers.
     */
    protected ArrayList<String> selectedCcsiMembers = new ArrayList<>();

    /**
     * Opens SchoolMember for the school with type "2" and the current school member JSON. The
     * result branch in onActivityResult does not read the returned intent; it rereads
     * members/<emisCode>.txt.
     */
    public void addMember(View view) {
        Intent schoolMemberIntent = new Intent(getApplicationContext(), SchoolMember.class);
        schoolMemberIntent.putExtra("SchoolId", schoolId);
        schoolMemberIntent.putExtra("School", schoolName);
        schoolMemberIntent.putExtra("Code", emisCode);
        schoolMemberIntent.putExtra("TypeId", "2");
        schoolMemberIntent.putExtra("Type", "CCSI Member");
        schoolMemberIntent.putExtra("Members", schoolMembersJson);
        startActivityForResult(schoolMemberIntent, addMemberRequestCode);
    }

    //location listeners
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Coordinates are stored as strings on App; save tests them for "" and saveInspection
            // prefers the GPS pair over the network pair.
            App.gpsLatitude = String.valueOf(location.getLatitude());
            App.gpsLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.gpsLatitude + "  ,  Longitude: " + App.gpsLongitude + " ,  Provider: " + location.getProvider());
            // The listener removes itself after its first fix, so each onResume yields at most one
            // reading per provider; later readings need another startLocationUpdates call.
            locationManager.removeUpdates(gpsListener);
        }

        // The status and provider callbacks are left empty; only the delivered fix matters here.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Same pattern as gpsListener but fills the network fields, which saveInspection uses only
     * when the GPS latitude or longitude is "".
     */
    private final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            App.networkLatitude = String.valueOf(location.getLatitude());
            App.networkLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.networkLatitude + "  ,  Longitude: " + App.networkLongitude + " ,  Provider: " + location.getProvider());
            // Stops after one network fix, as gpsListener does for GPS.
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Called from each onResume. A zero minimum time and distance asks for the first fix as soon
     * as possible. A provider that is disabled gets no request, so its App fields stay "" and save
     * may show the location warning.
     */
    public void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * Joins the selected names with newlines for the button label. For example ["X","Y"] becomes
     * "X\nY", with no trailing newline because the separator is skipped after the last index.
     */
    protected void refreshUsersButton() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < selectedUsers.size(); i++) {
            all.append(selectedUsers.get(i));
            if (i < selectedUsers.size() - 1) {
                all.append("\n");
            }
        }
        // An empty selection shows the placeholder text instead of an empty label.
        if (selectedUsers.size() == 0) {
            ((Button) findViewById(R.id.btnSelectUsers)).setText("Select Users");
        } else {
            ((Button) findViewById(R.id.btnSelectUsers)).setText(all.toString());
        }
    }

    /**
     * Same join as refreshUsersButton, applied to the CCSI selection and its button.
     */
    protected void refreshCcsiMembersButton() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < selectedCcsiMembers.size(); i++) {
            all.append(selectedCcsiMembers.get(i));
            if (i < selectedCcsiMembers.size() - 1) {
                all.append("\n");
            }
        }
        if (selectedCcsiMembers.size() == 0) {
            ((Button) findViewById(R.id.btnSelectMembers)).setText("Select CCSI Members");
        } else {
            ((Button) findViewById(R.id.btnSelectMembers)).setText(all.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are processed; the one non-OK case handled is a camera cancel, in
        // the final else-if.
        if (resultCode == RESULT_OK) {
            if (requestCode == App.requestCodeFirst) {
                // At this point picturePath is normally the bare name set by takePhoto, so it is
                // joined to appDirectory below.
                if (picturePath != null && !picturePath.equalsIgnoreCase("")) {
                    // Builds the same folder path that onResume uses.
                    if (appDirectory == null) appDirectory = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
                    File file = new File(appDirectory, picturePath);
                    // Only a photo that exists on disk is passed to PhotoHelper and loaded into
                    // the preview; the preview layout is shown and the path made absolute either
                    // way.
                    if (file.exists()) {
                        PhotoHelper.correctOrientation(file);
                        PhotoHelper.writeGpsTags(file);

                        // Glide loads the file URI with an ImageKey signature built from that URI,
                        // a 0.2 thumbnail and the cancel drawable as placeholder.
                        GlideHelper.requestManagerFor(this).load(Uri.fromFile(file).toString()).signature(new ImageKey(Uri.fromFile(file).toString())).thumbnail(0.2f).placeholder(R.drawable.ic_cancel_90).apply(ImageOptions2.defaultOptions()).into(((ImageView) findViewById(R.id.imgPicture)));
                    }
                        ((LinearLayout) findViewById(R.id.imgPictureLayout)).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.imgPicture)).setVisibility(View.VISIBLE);

                        // Stores the absolute path so that onResume's slash test treats it as a
                        // full path and saveInspection can open it directly. For example "123.jpg"
                        // becomes the same name under the assemblage folder.
                        picturePath = file.getAbsolutePath();
                    }
            } else if(requestCode == App.requestCodeSecond) {
                    // Gallery result: the content URI is resolved to a file path through the
                    // MediaStore DATA column.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                    // A null cursor returns early and leaves the current picture untouched.
                    if (cursor == null) return;
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();

                    String pickedPath = cursor.getString(columnIndex);
                    cursor.close();
                    // A null path also keeps the previous picture; only a real path replaces
                    // picturePath.
                    if (pickedPath == null) return;
                    picturePath = pickedPath;
                    File file = new File(picturePath);

                    GlideHelper.requestManagerFor(this).load(Uri.fromFile(file).toString()).signature(new ImageKey(Uri.fromFile(file).toString())).thumbnail(0.2f).placeholder(R.drawable.ic_cancel_90).apply(ImageOptions2.defaultOptions()).into(((ImageView) findViewById(R.id.imgPicture)));

                    // Normalised to an absolute path, as in the camera branch.
                    picturePath = file.getAbsolutePath();

                    ((LinearLayout) findViewById(R.id.imgPictureLayout)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.imgPicture)).setVisibility(View.VISIBLE);
            } else if(requestCode == App.requestCodeThird) {
                    // FilePicker returns its choice in the "file_path" extra; without that extra
                    // nothing changes.
                    if(data.hasExtra("file_path")) {
                        // Only the file name is shown; the full path goes into filePath for
                        // saveInspection.
                        File file = new File(data.getStringExtra( "file_path"));

                        ((LinearLayout) findViewById(R.id.layoutFile)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txtFileName)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txtFileName)).setText(file.getName());

                        // Absolute path so that onResume does not resolve it against appDirectory
                        // again.
                        filePath = file.getAbsolutePath();
                    }

            } else if (requestCode == addMemberRequestCode) {
                // After the member screen, the school's member file is reread so that any new CCSI
                // members appear in the list. All exceptions are swallowed, leaving the form
                // usable.
                try {
                    String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;
                    File directory = new File(dir);
                    // mkdirs ensures the folder exists; its return value is ignored.
                    directory.mkdirs();

                    File membersFile = new File(directory, emisCode + ".txt");
                    // A missing or unreadable file skips the reload entirely, and ccsiMembers
                    // keeps its old content.
                    if (membersFile.exists() && membersFile.canRead()) {
                        String response = "";

                        StringBuilder text = new StringBuilder("");
                        BufferedReader br = new BufferedReader(new FileReader(membersFile));

                        String line = "";
                        // Lines are joined without separators, which is harmless for JSON text.
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                        }
                        br.close();
                        response = text.toString();
                        // An empty file keeps the previous school member JSON rather than wiping
                        // it.
                        if (!response.equalsIgnoreCase("")) {
                            schoolMembersJson = response;
                        }

                        // The list is cleared before parsing. A failure on the school list ends
                        // the loop through the shared catch before the CDC list is read.
                        ccsiMembers.clear();

                        // The CDC members of Type "2" are listed again after the school's, as in
                        // onCreate.
                        for (String memberList : new String[]{schoolMembersJson, cdcMembersJson}) {
                        // Each member list is parsed again from its string; only Type "2" entries,
                        // compared case-insensitively, are added.
                        JSONArray jsonArray = new JSONArray(memberList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String memberId = jsonArray.getJSONObject(i).getString("Id");
                            String name = jsonArray.getJSONObject(i).getString("Name");
                            String type = jsonArray.getJSONObject(i).getString("Type");
                            if (type.equalsIgnoreCase("2")) {
                                ccsiMembers.add(new KeyValuePair(memberId, name));
                            }
                        }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        } else if (requestCode == App.requestCodeFirst) {
            // The camera was cancelled or failed, so the bare name of a photo that was never
            // written is replaced by the path saved in takePhoto.
            picturePath = previousPicturePath;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inspection);

        // finish() only schedules the close, so the rest of onCreate still runs when no user is
        // logged in.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        // Saved state takes priority over the intent; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            stageId = savedInstanceState.getInt("StageId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            stageName = savedInstanceState.getString("Stage");
            unitName = savedInstanceState.getString("Unit");
            picturePath = savedInstanceState.getString("Picture");
            filePath = savedInstanceState.getString("File");
            // Overwrites the shared static date with the value the text field held at save time.
            inspectionDate = savedInstanceState.getString("Date");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            // Defaults differ by source: BlockId falls back to 0 here but to 1 from the intent.
            blockCount = savedInstanceState.getInt("Blocks", 1);
            blockId = savedInstanceState.getInt("BlockId", 0);
            blockName = savedInstanceState.getString("Block");

            schoolMembersJson = savedInstanceState.getString("SchoolMembers");
            cdcMembersJson = savedInstanceState.getString("CdcMembers");

            ((EditText) findViewById(R.id.txtInspection)).setText(savedInstanceState.getString("Title"));
            ((EditText) findViewById(R.id.txtInspectionDetail)).setText(savedInstanceState.getString("Details"));

            ((EditText) findViewById(R.id.txtContractorEngineer)).setText(savedInstanceState.getString("ContractorEngineer"));

        } else {
            // First launch: everything comes from the extras of the launching screen.
            Intent receivedIntent = getIntent();

            schoolId = receivedIntent.getIntExtra("SchoolId", 0);
            stageId = receivedIntent.getIntExtra("StageId", 0);
            schoolName = receivedIntent.getStringExtra("School");
            emisCode = receivedIntent.getStringExtra("Code");
            unitName = receivedIntent.getStringExtra("Unit");
            stageName = receivedIntent.getStringExtra("Stage");
            blockCount = receivedIntent.getIntExtra("Blocks", 1);
            blockId = receivedIntent.getIntExtra("BlockId", 1);
            blockName = receivedIntent.getStringExtra("Block");

            schoolMembersJson = receivedIntent.getStringExtra("Members");
            cdcMembersJson = receivedIntent.getStringExtra("CdcMembers");
        }

        ((TextView) findViewById(R.id.txtSchoolName)).setText(schoolName);
        ((TextView) findViewById(R.id.txtEmisCode)).setText("EMIS CODE: " + emisCode);
        ((TextView) findViewById(R.id.txtStatgeName)).setText(stageName.startsWith(" - ") ? stageName.replace(" - ", "") : stageName);
        ((TextView) findViewById(R.id.txtBlockName)).setText(blockName);

        // With a single block the block label adds nothing and is hidden.
        if (blockCount == 1) {
            ((TextView) findViewById(R.id.txtBlockName)).setVisibility(View.GONE);
        }

        // For any stage without "Miscellaneous" in its name, the title is prefilled with the stage
        // name and hidden, so the title check in save passes without typing. For Miscellaneous
        // stages the user must type a title.
        if (!stageName.contains("Miscellaneous")) {
            ((EditText) findViewById(R.id.txtInspection)).setText(stageName);
            ((EditText) findViewById(R.id.txtInspection)).setVisibility(View.GONE);
        }

        // Builds today's date as year-month-day with zero padding. Calendar months start at 0, so
        // a month index of 2 becomes "03", and day 5 becomes "05".
        if(inspectionDate.equalsIgnoreCase("") || inspectionDate.equalsIgnoreCase("0000-00-00")){
            Calendar calendar = Calendar.getInstance();
            inspectionDate = calendar.get(Calendar.YEAR) + "-" +
                    String.format("%02d", (calendar.get(Calendar.MONTH) + 1)) + "-" +
                    String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        }

        ((EditText)findViewById(R.id.txtDate)).setText(inspectionDate);

        // Looks up the holo check and radio drawables by name in the platform resources;
        // getIdentifier returns 0 when a name is not found.
        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        int idRadio = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");

        ((CheckBox) findViewById(R.id.chkEngineer)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkCcsiMember)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkHse)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkRecords)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkReport)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkHouse)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkDead)).setButtonDrawable(id);
        ((CheckBox) findViewById(R.id.chkNotification)).setButtonDrawable(id);

        ((RadioButton) findViewById(R.id.optActive)).setButtonDrawable(idRadio);
        ((RadioButton) findViewById(R.id.optInActive)).setButtonDrawable(idRadio);
        ((RadioButton) findViewById(R.id.optOnTrack)).setButtonDrawable(idRadio);
        ((RadioButton) findViewById(R.id.optDelayed)).setButtonDrawable(idRadio);

        // The spinner adapter holds KeyValuePair items; save reads the key of the selected item.
        cdcMemberAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.spinner_row_item);
        cdcMemberAdapter.setDropDownViewResource(R.layout.spinner_drop_down_row_item);
        // The placeholder is added first so that it sits at position 0 and is selected by default.
        cdcMemberAdapter.add(new KeyValuePair("", "Select CDC Member"));
        cdcMemberAdapter.addAll(KeyValuePair.parseJson(cdcMembersJson));
        ((Spinner) findViewById(R.id.spinnerCdcMember)).setAdapter(cdcMemberAdapter);

        ((CheckBox) findViewById(R.id.chkEngineer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking clears the engineer name, so a hidden old name is neither saved nor
                // restored.
                if (((CheckBox) findViewById(R.id.chkEngineer)).isChecked()) {
                    ((LinearLayout) findViewById(R.id.layoutEngineer)).setVisibility(View.VISIBLE);
                } else {
                    ((EditText) findViewById(R.id.txtContractorEngineer)).setText("");
                    ((LinearLayout) findViewById(R.id.layoutEngineer)).setVisibility(View.GONE);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkCcsiMember)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking the box refreshes the label from any names still selected; unchecking
                // empties the selection so that save sends no ids.
                if (((CheckBox) findViewById(R.id.chkCcsiMember)).isChecked()) {
                    ((RelativeLayout) findViewById(R.id.layoutMember)).setVisibility(View.VISIBLE);

                    refreshCcsiMembersButton();
                } else {
                    selectedCcsiMembers.clear();

                    ((Button) findViewById(R.id.btnSelectMembers)).setText("Select CCSI Members");

                    ((RelativeLayout) findViewById(R.id.layoutMember)).setVisibility(View.GONE);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkNotification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same show-and-clear pattern as the CCSI box, for the notification user list.
                if (((CheckBox) findViewById(R.id.chkNotification)).isChecked()) {
                    ((LinearLayout) findViewById(R.id.layoutUsersList)).setVisibility(View.VISIBLE);

                    refreshUsersButton();
                } else {
                    selectedUsers.clear();
                    ((Button) findViewById(R.id.btnSelectUsers)).setText("Select Users");
                    ((LinearLayout) findViewById(R.id.layoutUsersList)).setVisibility(View.GONE);
                }
            }
        });

        ((RadioGroup) findViewById(R.id.grpSiteStatus)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching status clears the fields of the branch being hidden. Going Active
                // unchecks Dead and blanks the inactive duration; going Inactive clears the
                // progress choice and the delay duration.
                if (i == R.id.optActive) {
                    ((LinearLayout) findViewById(R.id.layoutProgress)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.layoutInactive)).setVisibility(View.GONE);

                    ((CheckBox) findViewById(R.id.chkDead)).setChecked(false);
                    ((EditText) findViewById(R.id.txtInActiveDuration)).setText("");
                } else {
                    ((LinearLayout) findViewById(R.id.layoutInactive)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.layoutProgress)).setVisibility(View.GONE);

                    ((RadioGroup) findViewById(R.id.grpSiteProgress)).clearCheck();
                    ((EditText) findViewById(R.id.txtDelayDuration)).setText("");

                    ((EditText) findViewById(R.id.txtDelayDuration)).setVisibility(View.GONE);
                }
            }
        });

        ((RadioGroup) findViewById(R.id.grpSiteProgress)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The delay duration field is shown only for Delayed; any other progress choice
                // hides and blanks it.
                if (i == R.id.optDelayed) {
                    ((EditText) findViewById(R.id.txtDelayDuration)).setVisibility(View.VISIBLE);
                } else {
                    ((EditText) findViewById(R.id.txtDelayDuration)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.txtDelayDuration)).setText("");
                }
            }
        });

        // School members come first, then CDC members, both filtered to Type "2". The two try
        // blocks are separate, so a bad or missing school list does not stop the CDC members from
        // being added.
        try {
            JSONArray jsonArray = new JSONArray(schoolMembersJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                String memberId = jsonArray.getJSONObject(i).getString("Id");
                String name = jsonArray.getJSONObject(i).getString("Name");
                String type = jsonArray.getJSONObject(i).getString("Type");
                if (type.equalsIgnoreCase("2")) {
                    ccsiMembers.add(new KeyValuePair(memberId, name));
                }
            }
        } catch (Exception e) {

        }

        try {
            JSONArray jsonArray = new JSONArray(cdcMembersJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                String memberId = jsonArray.getJSONObject(i).getString("Id");
                String name = jsonArray.getJSONObject(i).getString("Name");
                String type = jsonArray.getJSONObject(i).getString("Type");
                if (type.equalsIgnoreCase("2")) {
                    ccsiMembers.add(new KeyValuePair(memberId, name));
                }
            }
        } catch (Exception e) {

        }

        // Restores the flags written as "Y"/"N" by onSaveInstanceState; each key is expected to be
        // present whenever saved state exists.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("EngineerOnSite").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkEngineer)).setChecked(true);
                ((LinearLayout) findViewById(R.id.layoutEngineer)).setVisibility(View.VISIBLE);
            }

            if (savedInstanceState.getString("CcsiMembersOnSite").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkCcsiMember)).setChecked(true);
                ((RelativeLayout) findViewById(R.id.layoutMember)).setVisibility(View.VISIBLE);

                // Saved ids are mapped back to names through ccsiMembers as built above. An id
                // without a match adds nothing but still gets its newline separator, so the label
                // can hold blank lines.
                String str = savedInstanceState.getString("CcsiMembers");
                String[] members = str.split(",");

                StringBuilder all = new StringBuilder();

                // The inner loop breaks at the first matching key, so each saved id selects at
                // most one member.
                for (int i = 0; i < members.length; i++) {
                    for (int j = 0; j < ccsiMembers.size(); j++) {
                        if (ccsiMembers.get(j).getKey().equalsIgnoreCase(members[i])) {
                            all.append(ccsiMembers.get(j));

                            selectedCcsiMembers.add(ccsiMembers.get(j).value);
                            break;
                        }
                    }
                    if (i < members.length - 1) {
                        all.append("\n");
                    }
                }
                if (members.length == 0) {
                    ((Button) findViewById(R.id.btnSelectMembers)).setText("Select CCSI Members");
                } else {
                    ((Button) findViewById(R.id.btnSelectMembers)).setText(all.toString());
                }
            }

            if (savedInstanceState.getString("HseMeasures").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkHse)).setChecked(true);
            }
            if (savedInstanceState.getString("RecordKeeping").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkRecords)).setChecked(true);
            }
            if (savedInstanceState.getString("DailyReport").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkReport)).setChecked(true);
            }
            if (savedInstanceState.getString("HouseKeeping").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkHouse)).setChecked(true);
            }

            // Checking a radio button here fires the group listeners set above, which show and
            // hide the layouts and blank the hidden branch's fields.
            if (savedInstanceState.getString("Active").equalsIgnoreCase("Y")) {
                ((RadioButton) findViewById(R.id.optActive)).setChecked(true);

                ((LinearLayout) findViewById(R.id.layoutProgress)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.layoutInactive)).setVisibility(View.GONE);
            } else if (savedInstanceState.getString("InActive").equalsIgnoreCase("Y")) {
                ((RadioButton) findViewById(R.id.optInActive)).setChecked(true);

                ((LinearLayout) findViewById(R.id.layoutInactive)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.layoutProgress)).setVisibility(View.GONE);
            }
            // The two duration texts are restored below, after the radio buttons, because the
            // listeners fired by checking them would otherwise blank the restored durations.
            if (savedInstanceState.getString("OnTrack").equalsIgnoreCase("Y")) {
                ((RadioButton) findViewById(R.id.optOnTrack)).setChecked(true);
                ((EditText) findViewById(R.id.txtDelayDuration)).setVisibility(View.GONE);
            } else if (savedInstanceState.getString("Delayed").equalsIgnoreCase("Y")) {
                ((RadioButton) findViewById(R.id.optDelayed)).setChecked(true);
                ((EditText) findViewById(R.id.txtDelayDuration)).setVisibility(View.VISIBLE);
            }
            if (savedInstanceState.getString("Dead").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkDead)).setChecked(true);
            }
            ((EditText) findViewById(R.id.txtDelayDuration)).setText(savedInstanceState.getString("DelayDuration"));
            ((EditText) findViewById(R.id.txtInActiveDuration)).setText(savedInstanceState.getString("InActiveDuration"));
            // Restores the notification box and the chosen users from their saved ids.
            if (savedInstanceState.getString("NotifyAnyone").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkNotification)).setChecked(true);
                ((LinearLayout) findViewById(R.id.layoutUsersList)).setVisibility(View.VISIBLE);

                // allUsers is still empty at this point, so the loop below matches nothing. The
                // ids are kept in pendingNotifyUserIds, and LoadDataTask.onPostExecute selects the
                // users once the list is loaded.
                String str = savedInstanceState.getString("NotifyUsers");
                String[] users = str.split(",");
                pendingNotifyUserIds = str;

                StringBuilder all = new StringBuilder();

                for (int i = 0; i < users.length; i++) {
                    for (int j = 0; j < allUsers.size(); j++) {
                        if (allUsers.get(j).getKey().equalsIgnoreCase(users[i])) {
                            all.append(allUsers.get(j));

                            selectedUsers.add(allUsers.get(j).value);
                            break;
                        }
                    }
                    if (i < users.length - 1) {
                        all.append("\n");
                    }
                }
                if (users.length == 0) {
                    ((Button) findViewById(R.id.btnSelectUsers)).setText("Select Users");
                } else {
                    ((Button) findViewById(R.id.btnSelectUsers)).setText(all.toString());
                }
            }
        }

        // A new inspection gets its code from the current time in milliseconds; a restored one
        // keeps its code, so repeated saves go to the same folder.
        if(inspectionCode.equalsIgnoreCase(""))
            inspectionCode = String.valueOf(System.currentTimeMillis());

        // Dismissed in LoadDataTask.onPostExecute once the member and user lists are loaded.
        progressDialog = ProgressDialog.create(Inspection.this);
        new LoadDataTask().execute(new Void[0]);

        // Clears the shared coordinates so that save waits for a fix taken after this screen
        // opened; onResume starts the listeners afterwards.
        App.gpsLatitude = "";
        App.gpsLongitude = "";
        App.networkLatitude = "";
        App.networkLongitude = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same login check as onCreate, repeated for each return to the screen.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        // appDirectory is set here. This runs before takePhoto can be tapped; a camera result
        // that arrives before it, after the activity was recreated, sets it itself.
        String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        // mkdirs makes sure the folder exists before takePhoto tests appDirectory.exists().
        appDirectory = new File(dir);
        appDirectory.mkdirs();

        // Redisplays the picture after a return or a recreation and normalises picturePath to an
        // absolute path.
        if (picturePath != null && !picturePath.equalsIgnoreCase("")) {
            // a bare file name is resolved against the app directory
            File file;
            // A path with two or more slashes is treated as full. For example "/storage/a/x.jpg"
            // is used as is, while "123.jpg" with no slash becomes appDirectory/123.jpg.
            if (picturePath.contains("/") && picturePath.indexOf("/") != picturePath.lastIndexOf("/")) {
                file = new File(picturePath);
            } else {
                file = new File(appDirectory, picturePath);
            }

            // A missing file is not loaded, but the preview layout is still shown and the path
            // normalised.
            if (file.exists()) {
                GlideHelper.requestManagerFor(this).load(Uri.fromFile(file).toString()).signature(new ImageKey(Uri.fromFile(file).toString())).thumbnail(0.2f).placeholder(R.drawable.ic_cancel_90).apply(ImageOptions2.defaultOptions()).into(((ImageView) findViewById(R.id.imgPicture)));
            }
                ((LinearLayout) findViewById(R.id.imgPictureLayout)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.imgPicture)).setVisibility(View.VISIBLE);

                picturePath = file.getAbsolutePath();
        }

        // Same slash test and normalisation for the attached document; only its name is displayed.
        if (filePath != null && !filePath.equalsIgnoreCase("")) {
            File file;
            if (filePath.contains("/") && filePath.indexOf("/") != filePath.lastIndexOf("/")) {
                file = new File(filePath);
            } else {
                file = new File(appDirectory, filePath);
            }

            ((LinearLayout) findViewById(R.id.layoutFile)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtFileName)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtFileName)).setText(file.getName());
            filePath = file.getAbsolutePath();
        }

        // Location settings are checked through PhotoHelper on every resume, then fresh one-shot
        // listeners are started.
        PhotoHelper.checkLocationSettings(this, this);
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both listeners while the screen is not visible; onResume registers them again.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Selections are stored as ids, not names, because the member and user lists are rebuilt on
     * recreation. Each selected name is matched by value, so a name shared by two entries yields
     * both keys, for example "3,8".
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        String ccsiIds = "";
        String userIds = "";

        // Builds the comma-separated id string, adding a comma only once the string is non-empty.
        for (int i = 0; i < selectedCcsiMembers.size(); i++) {
            for (int j = 0; j < ccsiMembers.size(); j++) {
                if (ccsiMembers.get(j).value.equalsIgnoreCase(selectedCcsiMembers.get(i))) {
                    if (!ccsiIds.equalsIgnoreCase("")) {
                        ccsiIds += ",";
                    }
                    ccsiIds += ccsiMembers.get(j).key;
                }
            }
        }

        for (int i = 0; i < selectedUsers.size(); i++) {
            for (int j = 0; j < allUsers.size(); j++) {
                if (allUsers.get(j).value.equalsIgnoreCase(selectedUsers.get(i))) {
                    if (!userIds.equalsIgnoreCase("")) {
                        userIds += ",";
                    }
                    userIds += allUsers.get(j).key;
                }
            }
        }

        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putInt("StageId", stageId);
        savedInstanceState.putString("School", schoolName);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("Stage", stageName);
        savedInstanceState.putString("Unit", unitName);
        savedInstanceState.putString("Picture", picturePath);
        savedInstanceState.putString("File", filePath);
        savedInstanceState.putString("InspectionCode", inspectionCode);
        // Saves the date from the text field rather than the static, so that a typed or picked
        // value survives recreation.
        savedInstanceState.putString("Date", ((EditText) findViewById(R.id.txtDate)).getText().toString());

        savedInstanceState.putString("Title", ((EditText) findViewById(R.id.txtInspection)).getText().toString());
        savedInstanceState.putString("Details", ((EditText) findViewById(R.id.txtInspectionDetail)).getText().toString());
        savedInstanceState.putString("EngineerOnSite", ((CheckBox) findViewById(R.id.chkEngineer)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("ContractorEngineer", ((EditText) findViewById(R.id.txtContractorEngineer)).getText().toString());
        savedInstanceState.putString("CcsiMembersOnSite", ((CheckBox) findViewById(R.id.chkCcsiMember)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("HseMeasures", ((CheckBox) findViewById(R.id.chkHse)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("RecordKeeping", ((CheckBox) findViewById(R.id.chkRecords)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("DailyReport", ((CheckBox) findViewById(R.id.chkReport)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("HouseKeeping", ((CheckBox) findViewById(R.id.chkHouse)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("Active", ((RadioButton) findViewById(R.id.optActive)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("InActive", ((RadioButton) findViewById(R.id.optInActive)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("OnTrack", ((RadioButton) findViewById(R.id.optOnTrack)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("Delayed", ((RadioButton) findViewById(R.id.optDelayed)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("DelayDuration", ((EditText) findViewById(R.id.txtDelayDuration)).getText().toString());
        savedInstanceState.putString("Dead", ((CheckBox) findViewById(R.id.chkDead)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("InActiveDuration", ((EditText) findViewById(R.id.txtInActiveDuration)).getText().toString());
        savedInstanceState.putString("NotifyAnyone", ((CheckBox) findViewById(R.id.chkNotification)).isChecked() ? "Y" : "N");

        // These id strings are what onCreate and LoadDataTask split back on commas.
        savedInstanceState.putString("CcsiMembers", ccsiIds);
        savedInstanceState.putString("NotifyUsers", userIds);

        savedInstanceState.putInt("Blocks", blockCount);
        savedInstanceState.putInt("BlockId", blockId);
        savedInstanceState.putString("Block", blockName);

        savedInstanceState.putString("SchoolMembers", schoolMembersJson);
        savedInstanceState.putString("CdcMembers", cdcMembersJson);

        // super is called after the puts, which all go into the same Bundle object.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Seeds the picker from the "Date" argument and writes the chosen day back into the form's
     * date field and the shared static.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String inspectionDate = getArguments().getString("Date");
            // Expects year-month-day with dashes, as built in onCreate and onDateSet. A value with
            // fewer than three parts or non-numeric parts throws here.
            String inspectionYear = inspectionDate.split("-")[0];
            String inspectionMonth = inspectionDate.split("-")[1];
            String inspectionDay = inspectionDate.split("-")[2];
            int year = Integer.valueOf(inspectionYear);
            // DatePickerDialog months start at 0, so a month part of "03" becomes 2.
            int month = Integer.valueOf(inspectionMonth) - 1;
            int day = Integer.valueOf(inspectionDay);

            // The maximum date is set to now, so no future day can be chosen.
            Dialog dp = new DatePickerDialog(getActivity(), this, year, month, day);
            ((DatePickerDialog) dp).getDatePicker().setMaxDate(System.currentTimeMillis());
            return dp ;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Converts back to a 1-based month and pads both parts to two digits, matching the
            // format that onCreate produces.
            month += 1;
            String m = String.format("%02d", month);
            String d = String.format("%02d", day);
            String inspectionDate = year + "-" + m + "-" + d;
            ((EditText)getActivity().findViewById(R.id.txtDate)).setText(inspectionDate);
            // Updating the static makes the next pickDate open on this day; save rereads the text
            // field in any case.
            Inspection.inspectionDate = inspectionDate;
        }
    }

    /**
     * Passes the current shared date to the fragment through its arguments so that the dialog
     * opens on it.
     */
    public void pickDate(View view) {
        DatePickerFragment dpf = new DatePickerFragment();
        Bundle sentBundle = new Bundle();
        sentBundle.putString("Date", inspectionDate);
        dpf.setArguments(sentBundle);

        dpf.show(getFragmentManager(), "Date");
    }

    /**
     * The FilePicker receives the accepted extensions and is told to hide hidden files. Its result
     * arrives under requestCodeThird and is read from "file_path".
     */
    public void pickFile(View view) {
        ArrayList<String> extensions = new ArrayList<String>();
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

        Intent intent = new Intent(Inspection.this, FilePicker.class);
        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", extensions);
        startActivityForResult(intent, App.requestCodeThird);
    }

    /**
     * Asks for a single image from external media through a chooser; onActivityResult resolves the
     * returned URI under requestCodeSecond.
     */
    public void pickPhoto(View view) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        pickPhoto.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        Intent chooserIntent = Intent.createChooser(pickPhoto, "Select Picture");
        startActivityForResult(chooserIntent, App.requestCodeSecond);
    }

    /**
     * Reads every field into strings, validates them in order, disables the save button and starts
     * SaveInspectionTask. Each failed check shows a toast and returns, leaving the button enabled.
     */
    public void save(View view) {
        // With no coordinates from either provider, the first press only warns and returns;
        // locationWarningShown lets the next press go on with empty coordinates.
        if ((App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("") && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("")) && !locationWarningShown) {
            Toast.makeText(Inspection.this.getBaseContext(), "Please wait while we are reading your Location.", Toast.LENGTH_SHORT).show();

            locationWarningShown = true;

            return;
        }

        String title = "";
        String details = "";
        String engineerOnSite = "";
        String contractorEngineer = "";
        String cdcMember = "";
        String ccsiMembersOnSite = "";
        String ccsiMemberIds = "";
        String hseMeasures = "";
        String recordKeeping = "";
        String dailyReport = "";
        String houseKeeping = "";
        String siteStatus = "";
        String siteProgress = "";
        String delayDuration = "";
        String siteDead = "";
        String inActiveDuration = "";
        String notifyAnyone = "";
        String notifyUsers = "";

        // Rereads the date field into the shared static, which saveInspection writes as "Date".
        inspectionDate = ((EditText)findViewById(R.id.txtDate)).getText().toString();

        title = ((EditText) findViewById(R.id.txtInspection)).getText().toString();
        details = ((EditText) findViewById(R.id.txtInspectionDetail)).getText().toString();
        engineerOnSite = ((CheckBox) findViewById(R.id.chkEngineer)).isChecked() ? "Y" : "N";
        Spinner spinner = (Spinner) findViewById(R.id.spinnerCdcMember);
        // Position 0 is the placeholder with an empty key, so an unchosen spinner yields "".
        KeyValuePair selectedCdcMember = cdcMemberAdapter.getItem(spinner.getSelectedItemPosition());
        cdcMember = selectedCdcMember.getKey();
        contractorEngineer = ((EditText) findViewById(R.id.txtContractorEngineer)).getText().toString();
        ccsiMembersOnSite = ((CheckBox) findViewById(R.id.chkCcsiMember)).isChecked() ? "Y" : "N";
        hseMeasures = ((CheckBox) findViewById(R.id.chkHse)).isChecked() ? "Y" : "N";
        recordKeeping = ((CheckBox) findViewById(R.id.chkRecords)).isChecked() ? "Y" : "N";
        dailyReport = ((CheckBox) findViewById(R.id.chkReport)).isChecked() ? "Y" : "N";
        houseKeeping = ((CheckBox) findViewById(R.id.chkHouse)).isChecked() ? "Y" : "N";
        // Site status is encoded as "A" for Active, "I" for Inactive and "" when neither is
        // checked; progress similarly uses "O", "D" or "".
        siteStatus = ((RadioButton) findViewById(R.id.optActive)).isChecked() ? "A" : (((RadioButton) findViewById(R.id.optInActive)).isChecked() ? "I" : "");
        siteProgress = ((RadioButton) findViewById(R.id.optOnTrack)).isChecked() ? "O" : (((RadioButton) findViewById(R.id.optDelayed)).isChecked() ? "D" : "");
        delayDuration = ((EditText) findViewById(R.id.txtDelayDuration)).getText().toString();
        siteDead = ((CheckBox) findViewById(R.id.chkDead)).isChecked() ? "Y" : "N";
        inActiveDuration = ((EditText) findViewById(R.id.txtInActiveDuration)).getText().toString();
        notifyAnyone = ((CheckBox) findViewById(R.id.chkNotification)).isChecked() ? "Y" : "N";

        // Selected names are turned back into comma-separated ids by value matching, the same way
        // as in onSaveInstanceState.
        for (int i = 0; i < selectedCcsiMembers.size(); i++) {
            for (int j = 0; j < ccsiMembers.size(); j++) {
                if (ccsiMembers.get(j).value.equalsIgnoreCase(selectedCcsiMembers.get(i))) {
                    if (!ccsiMemberIds.equalsIgnoreCase("")) {
                        ccsiMemberIds += ",";
                    }
                    ccsiMemberIds += ccsiMembers.get(j).key;
                }
            }
        }

        for (int i = 0; i < selectedUsers.size(); i++) {
            for (int j = 0; j < allUsers.size(); j++) {
                if (allUsers.get(j).value.equalsIgnoreCase(selectedUsers.get(i))) {
                    if (!notifyUsers.equalsIgnoreCase("")) {
                        notifyUsers += ",";
                    }
                    notifyUsers += allUsers.get(j).key;
                }
            }
        }

        // Title first. For non-Miscellaneous stages it was prefilled from the stage name, so only
        // Miscellaneous entries can fail here.
        if (title.equalsIgnoreCase("")) {
            Toast.makeText(Inspection.this.getBaseContext(), "Please enter the Title.", Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.txtInspection)).requestFocus();
            return;
        }

        // An engineer name is required only when the engineer box is checked.
        if (engineerOnSite.equalsIgnoreCase("Y") && contractorEngineer.equalsIgnoreCase("")) {
            Toast.makeText(Inspection.this.getBaseContext(), "Please enter the Contractor Engineer Name.", Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.txtContractorEngineer)).requestFocus();
            return;
        }

        // A checked CCSI box needs at least one selected name that maps to an id.
        if (ccsiMembersOnSite.equalsIgnoreCase("Y") && ccsiMemberIds.equalsIgnoreCase("")) {
            Toast.makeText(Inspection.this.getBaseContext(), "Please select the CCSI Members.", Toast.LENGTH_SHORT).show();
            return;
        }

        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        if (((RadioGroup) findViewById(R.id.grpSiteStatus)).getCheckedRadioButtonId() == -1) {
            Toast.makeText(Inspection.this.getBaseContext(), "Please select the Site Status", Toast.LENGTH_LONG).show();
            return;
        }

        // Progress is required only for an Active site, and a delay duration only when progress is
        // Delayed; an Inactive site needs its inactive duration instead.
        if (siteStatus.equalsIgnoreCase("A")) {
            if (((RadioGroup) findViewById(R.id.grpSiteProgress)).getCheckedRadioButtonId() == -1) {
                Toast.makeText(Inspection.this.getBaseContext(), "Please select the Site Progress", Toast.LENGTH_LONG).show();
                return;
            }

            if (siteProgress.equalsIgnoreCase("D") && delayDuration.equalsIgnoreCase("")) {
                Toast.makeText(Inspection.this.getBaseContext(), "Please enter the Site Delay Duration", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (siteStatus.equalsIgnoreCase("I")) {
            if (inActiveDuration.equalsIgnoreCase("")) {
                Toast.makeText(Inspection.this.getBaseContext(), "Please enter the Site In-Active Duration", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Notification needs at least one user that maps to an id.
        if (notifyAnyone.equalsIgnoreCase("Y") && notifyUsers.equalsIgnoreCase("")) {
            Toast.makeText(Inspection.this.getBaseContext(), "Please select the Users for Notification.", Toast.LENGTH_SHORT).show();
            return;
        }

        // At least one attachment is required: either a picture or a document.
        if (picturePath.equalsIgnoreCase("") && filePath.equalsIgnoreCase("")){
            Toast.makeText(getBaseContext(),"Please select/take a Picture.", Toast.LENGTH_SHORT).show();
            return;
        }


        // The order is fixed: saveInspection reads the values by index 0 to 17, so adding or
        // moving a field means changing both places.
        String[] prms = {title, details, engineerOnSite, contractorEngineer, cdcMember, ccsiMembersOnSite, ccsiMemberIds, hseMeasures, recordKeeping, dailyReport, houseKeeping, siteStatus, siteProgress, delayDuration, siteDead, inActiveDuration, notifyAnyone, notifyUsers};
        ((Button) findViewById(R.id.btnSave)).setEnabled(false);
        // A new dialog replaces the one from onCreate; handleResult dismisses this one.
        progressDialog = ProgressDialog.create(Inspection.this);
        new SaveInspectionTask().execute(prms);
    }

    /**
     * Shows every CCSI member with its current checked state. There is no confirm button: each tap
     * updates the selection and the button label at once.
     */
    public void selectCcsiMembers(View view) {
        // Checked states are matched by name, so members that share a name show the same state.
        boolean[] trueFalseItems = new boolean[ccsiMembers.size()];
        String[] allItems = new String[ccsiMembers.size()];
        for (int i = 0; i < ccsiMembers.size(); i++) {
            trueFalseItems[i] = selectedCcsiMembers.contains(ccsiMembers.get(i).value);
            allItems[i] = ccsiMembers.get(i).value;
        }

        DialogInterface.OnMultiChoiceClickListener onDialogMultiChoiceClick;
        onDialogMultiChoiceClick = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selectedCcsiMembers.add(ccsiMembers.get(which).value);
                } else {
                    // remove(Object) drops the first equal name from the list.
                    selectedCcsiMembers.remove(ccsiMembers.get(which).value);
                }

                refreshCcsiMembersButton();
            }
        };

        // The dialog uses the alertDialog style through a theme wrapper around this activity.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.alertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle("Select CCSI Members");
        builder.setMultiChoiceItems(allItems, trueFalseItems, onDialogMultiChoiceClick);
        AlertDialog dialogMultiChoice = builder.create();
        dialogMultiChoice.show();
    }

    /**
     * The same multi-choice dialog as selectCcsiMembers, over allUsers. The list is empty until
     * LoadDataTask has finished, and it stays empty if login.txt could not be read.
     */
    public void selectUsers(View view) {
        boolean[] trueFalseItems = new boolean[allUsers.size()];
        String[] allItems = new String[allUsers.size()];
        for (int i = 0; i < allUsers.size(); i++) {
            trueFalseItems[i] = selectedUsers.contains(allUsers.get(i).value);
            allItems[i] = allUsers.get(i).value;
        }

        DialogInterface.OnMultiChoiceClickListener onDialogMultiChoiceClick;
        onDialogMultiChoiceClick = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selectedUsers.add(allUsers.get(which).value);
                } else {
                    selectedUsers.remove(allUsers.get(which).value);
                }

                refreshUsersButton();
            }
        };

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.alertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle("Select Users");
        builder.setMultiChoiceItems(allItems, trueFalseItems, onDialogMultiChoiceClick);
        AlertDialog dialogMultiChoice = builder.create();
        dialogMultiChoice.show();
    }

    /**
     * Starts the camera and has it write into appDirectory under a millisecond timestamp name.
     * Nothing happens if the folder does not exist.
     */
    public void takePhoto(View view) {
        if (appDirectory.exists()) {
            String name = System.currentTimeMillis() + ".jpg";
            // Remembers the old path so that a cancelled capture can restore it in
            // onActivityResult.
            previousPicturePath = picturePath;
            // Only the bare name is stored; onActivityResult joins it to appDirectory when the
            // camera returns.
            picturePath = name;
            File filePhoto = new File(appDirectory, picturePath);
            Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera where to write the full-size image, so no image data
            // is expected in the returned intent.
            photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePhoto.getAbsoluteFile()));
            startActivityForResult(photo, App.requestCodeFirst);
        }
    }

    /**
     * Raw AsyncTask: file reads run in doInBackground, and the results are copied into the
     * activity's lists in onPostExecute on the UI thread.
     */
    class LoadDataTask extends AsyncTask {
        /**
         * Both stay null when their source could not be read, and then onPostExecute keeps the
         * existing list.
         */
        private ArrayList<KeyValuePair> loadedCcsiMembers = null;
        private ArrayList<KeyValuePair> loadedUsers = null;

        private LoadDataTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new Void[0]) passes that Void[] itself as the varargs array, so the cast
            // back holds.
            return loadData((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Replaces the lists in place, so later reads in the dialogs and in save see the
            // loaded content.
            if (loadedCcsiMembers != null) {
                ccsiMembers.clear();
                ccsiMembers.addAll(loadedCcsiMembers);
            }
            if (loadedUsers != null) {
                allUsers.clear();
                allUsers.addAll(loadedUsers);
            }
            // Selects the users whose ids were restored in onCreate now that allUsers is filled,
            // then clears the pending ids so this runs once.
            if (pendingNotifyUserIds != null) {
                for (String userId : pendingNotifyUserIds.split(",")) {
                    for (int j = 0; j < allUsers.size(); j++) {
                        if (allUsers.get(j).getKey().equalsIgnoreCase(userId)) {
                            selectedUsers.add(allUsers.get(j).value);
                            break;
                        }
                    }
                }
                pendingNotifyUserIds = null;
                refreshUsersButton();
            }
            // Hides and dismisses the progress dialog created in onCreate.
            dismissProgress((String) result);
        }

        /**
         * Exceptions from hide or dismiss are swallowed, so a dialog that is already gone does not
         * stop the task.
         */
        protected void dismissProgress(String result) {
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {

            }
        }

        /**
         * Two independent try blocks: a failure reading members does not prevent the user list
         * from loading, and the reverse holds too.
         */
        protected String loadData(Void... params) {
            // Returned to onPostExecute, which passes it to dismissProgress.
            String membersJson = "";

            try {
                String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "members" + File.separator;
                File directory = new File(dir);
                directory.mkdirs();

                File membersFile = new File(directory, emisCode + ".txt");
                // Without a readable members file, loadedCcsiMembers stays null and onCreate's
                // list is kept.
                if (membersFile.exists() && membersFile.canRead()) {
                    String response = "";

                    StringBuilder text = new StringBuilder("");
                    BufferedReader br = new BufferedReader(new FileReader(membersFile));

                    String line = "";
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                    response = text.toString();
                    // An empty file keeps the member JSON received through the intent or saved
                    // state.
                    if (!response.equalsIgnoreCase("")) {
                        schoolMembersJson = response;
                    }

                    // Parsing happens before the new list is started, so an unparsable members
                    // file leaves the current ccsiMembers untouched. In onActivityResult the order
                    // is reversed, and a parse failure there leaves the list empty.
                    JSONArray jsonArray = new JSONArray(schoolMembersJson);
                    loadedCcsiMembers = new ArrayList<>();
                    // School members are listed first and then CDC members, both filtered to Type
                    // "2", as in onCreate.
                    for (String memberList : new String[]{schoolMembersJson, cdcMembersJson}) {
                    jsonArray = new JSONArray(memberList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String memberId = jsonArray.getJSONObject(i).getString("Id");
                        String name = jsonArray.getJSONObject(i).getString("Name");
                        String type = jsonArray.getJSONObject(i).getString("Type");
                        if (type.equalsIgnoreCase("2")) {
                            loadedCcsiMembers.add(new KeyValuePair(memberId, name));
                        }
                    }
                    }
                }


            } catch (Exception ex) {
            }

            // Reads the user list from login.txt in the assemblage folder. A missing file makes
            // FileReader throw, which leaves loadedUsers null.
            try {
                String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
                File directory = new File(dir);
                directory.mkdirs();

                File fileLogin = new File(directory, "login.txt");

                String response = "";

                StringBuilder text = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(fileLogin));

                String line = "";
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();
                response = text.toString();

                if (!response.equalsIgnoreCase("")) {
                    // The list is created before the status check, so a readable file with a
                    // non-OK status yields an empty list and clears allUsers.
                    loadedUsers = new ArrayList<>();

                    JSONObject obj = new JSONObject(response);
                    // Only an OK status takes users from the InspectionUsers object, which is
                    // serialised back to text for KeyValuePair.parseJson.
                    if (obj.getString("Status").equalsIgnoreCase("OK")) {
                        JSONObject inspectionUsers = obj.getJSONObject("InspectionUsers");
                        String users = inspectionUsers.toString();

                        loadedUsers.addAll(KeyValuePair.parseJson(users));
                    }
                }
            } catch (Exception ex) {
            }

            return membersJson;
        }
    }

    /**
     * Writes the inspection JSON on a background thread, then either moves on to the observations
     * screen or reports the error and re-enables saving.
     */
    class SaveInspectionTask extends AsyncTask {
        private SaveInspectionTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(prms) passes the String[] itself as the varargs array, so this cast holds.
            return saveInspection((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Dismisses the dialog, then parses the result string returned by saveInspection; its
         * single-quoted strings are accepted by org.json.
         */
        protected void handleResult(String result) {
            JSONObject obj = null;
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            try {
                obj = new JSONObject(result);
                // On OK the same school, stage, block and inspection code go to
                // InspectionObservations, and this screen finishes so that the entry cannot be
                // saved again from here.
                if (obj.getString("Status").equalsIgnoreCase("OK")) {
                    Intent inspectionObservationsIntent = new Intent(getApplicationContext(), InspectionObservations.class);
                    inspectionObservationsIntent.putExtra("SchoolId", schoolId);
                    inspectionObservationsIntent.putExtra("School", schoolName);
                    inspectionObservationsIntent.putExtra("Code", emisCode);
                    inspectionObservationsIntent.putExtra("StageId", stageId);
                    inspectionObservationsIntent.putExtra("Stage", stageName);
                    inspectionObservationsIntent.putExtra("Unit", unitName);
                    inspectionObservationsIntent.putExtra("InspectionCode", inspectionCode);

                    inspectionObservationsIntent.putExtra("Blocks", blockCount);
                    inspectionObservationsIntent.putExtra("BlockId", blockId);
                    inspectionObservationsIntent.putExtra("Block", blockName);

                    startActivity(inspectionObservationsIntent);
                    finish();

                } else {
                    // A non-OK result shows its Message and re-enables the save button for another
                    // attempt.
                    Toast.makeText(Inspection.this.getBaseContext(), obj.getString("Message"), Toast.LENGTH_LONG).show();
                    ((Button) findViewById(R.id.btnSave)).setEnabled(true);
                }
            } catch (JSONException e) {
                // A result that cannot be parsed shows a generic message and also re-enables
                // saving.
                Toast.makeText(Inspection.this.getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                ((Button) findViewById(R.id.btnSave)).setEnabled(true);
            }
        }

        /**
         * Writes a single inspection.txt into assemblage/<inspectionCode>/. A second save with the
         * same code overwrites the earlier file.
         */
        protected String saveInspection(String... params) {
            String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + inspectionCode + File.separator;
            File directory = new File(dir);
            directory.mkdirs();

            try {
                // The saved timestamp is formatted at a fixed +05:00 offset, whatever zone the
                // device uses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
                String dateTime = sdf.format(new Date());
                File file = new File(directory, "inspection.txt");

                JSONObject newSchoolObj = new JSONObject();
                newSchoolObj.put("InspectionCode", inspectionCode);
                newSchoolObj.put("SchoolName", schoolName);
                newSchoolObj.put("EmisCode", emisCode);
                newSchoolObj.put("StageName", stageName);
                newSchoolObj.put("BlockName", blockName);
                newSchoolObj.put("Blocks", String.valueOf(blockCount));
                newSchoolObj.put("Unit", unitName);
                newSchoolObj.put("School", String.valueOf(schoolId));
                newSchoolObj.put("Block", String.valueOf(blockId));
                newSchoolObj.put("Stage", String.valueOf(stageId));
                newSchoolObj.put("Date", inspectionDate);
                newSchoolObj.put("Title", params[0]);
                newSchoolObj.put("Details", params[1]);
                newSchoolObj.put("EngineerOnSite", params[2]);
                newSchoolObj.put("ContractorEngineer", params[3]);
                newSchoolObj.put("CdcMember", params[4]);
                newSchoolObj.put("CcsiMembersOnSite", params[5]);
                newSchoolObj.put("CcsiMembers", params[6]);
                newSchoolObj.put("HseMeasures", params[7]);
                newSchoolObj.put("RecordKeeping", params[8]);
                newSchoolObj.put("DailyReport", params[9]);
                newSchoolObj.put("HouseKeeping", params[10]);
                newSchoolObj.put("SiteStatus", params[11]);
                newSchoolObj.put("SiteProgress", params[12]);
                newSchoolObj.put("DelayDuration", params[13]);
                newSchoolObj.put("SiteDead", params[14]);
                newSchoolObj.put("InActiveDuration", params[15]);
                newSchoolObj.put("NotifyAnyone", params[16]);
                newSchoolObj.put("NotifyUsers", params[17]);

                // Latitude and longitude each fall back to the network value separately;
                // LocationProvider is "GPS" whenever the GPS latitude is non-empty.
                newSchoolObj.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                newSchoolObj.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                newSchoolObj.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");
                newSchoolObj.put("DateTime", dateTime);

                File takenPhoto = null;
                // png, jpg and jpeg pictures are resized into a TMP- copy in appDirectory with
                // 1000 as the size argument. The copy is encoded when resizeImage returns true,
                // otherwise the original is, and the copy is then deleted. Other extensions are
                // encoded unchanged.
                if (!picturePath.equalsIgnoreCase("")) {
                    File imageFile = new File(picturePath);
                    String extension = PhotoHelper.afterLastDot(picturePath);
                    String base64 = "";
                    if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                        File fileResizedImage = new File(appDirectory, "TMP-" + imageFile.getName());
                        boolean reSized = PhotoHelper.resizeImage(imageFile, fileResizedImage, 1000);
                        String imagePath = reSized ? fileResizedImage.getAbsolutePath() : picturePath;
                        base64 = PhotoHelper.fileToBase64(imagePath);
                        if (fileResizedImage.exists()) {
                            fileResizedImage.delete();
                        }

                        // only photos taken into the app directory are removed, once the entry is written
                        if(imageFile.getAbsoluteFile().toString().contains(appDirectory.getAbsolutePath())) {
                            // Only a picture path inside appDirectory marks the photo for
                            // deletion, which excludes gallery images stored elsewhere.
                            takenPhoto = imageFile;
                        }
                    } else {
                        base64 = PhotoHelper.fileToBase64(picturePath);
                    }

                    newSchoolObj.put("PictureData", base64);
                    newSchoolObj.put("PictureName", imageFile.getName());
                }

                // The document goes through the same resize-and-encode path as the picture, but it
                // is never marked for deletion.
                if (!filePath.equalsIgnoreCase("")) {
                    File file2 = new File(filePath);
                    String extension = PhotoHelper.afterLastDot(filePath);
                    String base64 = "";
                    if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                        File fileResizedImage = new File(appDirectory, "TMP-" + file2.getName());
                        boolean reSized = PhotoHelper.resizeImage(file2, fileResizedImage, 1000);
                        String imagePath = reSized ? fileResizedImage.getAbsolutePath() : filePath;
                        base64 = PhotoHelper.fileToBase64(imagePath);
                        if (fileResizedImage.exists()) {
                            fileResizedImage.delete();
                        }
                    } else {
                        base64 = PhotoHelper.fileToBase64(filePath);
                    }

                    newSchoolObj.put("DocumentData", base64);
                    newSchoolObj.put("DocumentName", file2.getName());
                }

                // The whole object, attachments included, is written in one string; finally closes
                // the writer even when the write fails.
                BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                try {
                    bw.write(newSchoolObj.toString());
                } finally {
                    bw.close();
                }
                // The photo is deleted only after the write succeeded; a failure before this point
                // jumps to the catch and keeps the file.
                if (takenPhoto != null) takenPhoto.delete();

                // The inspection code is concatenated into a single-quoted JSON string that
                // handleResult parses.
                return "{'Status':'OK','InspectionCode':'" + inspectionCode + "','Message':'Inspection Entry saved successfully!'}";

            } catch (Exception ex) {
            }

            // Reached after any exception in the try, including a failure during encoding or
            // writing; handleResult shows this Message and re-enables saving.
            return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
        }
    }
}
