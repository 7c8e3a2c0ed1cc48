/*
 * Collects one community inspection report for a single school and stores it as a JSON text file
 * under an assemblage folder on external storage. The form's sections appear and disappear as
 * spinner choices change, and every spinner list starts with an empty-key placeholder that
 * validation treats as "not chosen". Pictures and documents come from the camera, the gallery or
 * the file picker, and all three paths feed one shared list that backs a one-row grid. Location
 * fixes land in App's static coordinate fields, and the whole form round-trips through the
 * instance-state bundle under keys that onCreate reads back. save validates the form, then
 * SaveInspectionTask encodes the files in the background and writes the report.
 */
package com.melnetro.assemblage;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

/**
 * Form state lives in the fields below and in the views. picturePaths is the one list shared by
 * the grid adapter, the picture sources and the save task. The lifecycle order onCreate → onStart
 * → onResume matters: onCreate restores the list, onStart builds the adapter on it, and onResume
 * starts location updates that onPause stops.
 */
public class CommunityInspection extends LogoutActivity {
    /**
     * Static so the static DatePickerFragment can write it from onDateSet. Because it outlives any
     * one activity instance, onCreate resets it to the sentinel on a fresh start and then replaces
     * the sentinel with today's date.
     */
    private static String inspectionDate = "0000-00-00";
    /**
     * schoolId and districtId filter the notify-user list in onCreate. schoolId is also written
     * into the saved report as text.
     */
    private int schoolId = 0;
    private int provinceId = 0;
    private int districtId = 0;
    /**
     * Shown in the header and copied into the report. These defaults are replaced by intent extras
     * or bundle values in onCreate.
     */
    private String schoolName = "-";
    private String emisCode = "-";
    /**
     * Each of these adapters gets a placeholder with key "" at position 0. save rejects that key
     * as "not selected", and the restore loops in onCreate start at index 1 to skip it.
     */
    private ArrayAdapter<KeyValuePair> visitTypeAdapter;
    private ArrayAdapter<KeyValuePair> activityAdapter;
    private ArrayAdapter<KeyValuePair> workPerceptionAdapter;
    private ArrayAdapter<KeyValuePair> workProgressAdapter;
    private ArrayAdapter<KeyValuePair> yesNoAdapter;
    private ArrayAdapter<KeyValuePair> issueAdapter;
    private ArrayAdapter<KeyValuePair> projectThemeAdapter;
    private ArrayAdapter<KeyValuePair> projectStatusAdapter;
    /**
     * A millisecond timestamp created once in onCreate when empty and carried through the bundle.
     * Keeping it stable means a recreated activity still writes into the same Community<code>
     * folder.
     */
    private String inspectionCode = "";
    /**
     * A JSON array of user objects with Id, Type, Name, Districts and Schools strings. onCreate
     * filters it into userOptions. It is also saved in the bundle so the same list can be rebuilt
     * after recreation.
     */
    private String allUsersJson = "";
    /**
     * Lets save block only the first tap made without any coordinates. Once it is set, later taps
     * go ahead even if no fix has arrived.
     */
    private boolean locationWarned = false;
    /**
     * Each entry has key = user Id and value = the "Name - Type" label. selectedUsers holds
     * labels, not ids, so save and onSaveInstanceState map labels back to ids by scanning
     * userOptions.
     */
    protected ArrayList<KeyValuePair> userOptions = new ArrayList<>();
    protected ArrayList<String> selectedUsers = new ArrayList<>();
    /**
     * File name of the camera shot in progress, set by takePhoto and read back in
     * onActivityResult. It is kept in the bundle so the result can still be matched if the
     * activity is recreated while the camera is open.
     */
    private String pendingPicture = "";
    /**
     * Absolute paths of every attached file. This exact list object is handed to PictureAdapter in
     * onStart, so code that edits it must call notifyDataSetChanged and updatePictureGrid
     * afterwards.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    private GridView pictureGrid;
    private PictureAdapter pictureAdapter;
    /**
     * The assemblage folder on external storage. onResume creates it, takePhoto saves shots into
     * it, and a path counts as a camera file when it contains this folder's path.
     */
    private File picturesDir;
    /**
     * These three values come only from the intent or bundle and are shown read-only. They are not
     * written into the report.
     */
    private String workStartDate;
    private String workEndDate;
    private String workProgress;
    /**
     * Assigned in startLocationUpdates, which onResume calls. Both listeners and onPause use it to
     * unregister.
     */
    private LocationManager locationManager;
    /**
     * Created in save right before the task starts. handleResult hides and dismisses it.
     */
    protected ProgressDialog progressDialog;

    /**
     * Adds one numbered name row to the CCSI list. The row number is the child count after adding,
     * so the first row is 1. The argument is unused, which lets onCreate call this with null. Each
     * row's delete icon carries its own 1-based position as its content description.
     */
    public void addCcsi(View v) {
        LinearLayout li = findViewById(R.id.ccsiLayout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout newLi = (LinearLayout) inflater.inflate(R.layout.inspection_person_item, null);
        li.addView(newLi);
        TextView numberTv = newLi.findViewById(R.id.personNumber);
        // Numbering is taken after addView, so with two rows already present the new row shows 3.
        numberTv.setText(String.valueOf(li.getChildCount()));
        li = findViewById(R.id.ccsiLayout);
        // The list layout is hidden when its last row is deleted, so it is made visible again
        // here.
        li.setVisibility(View.VISIBLE);
        // The list is capped at ten rows by hiding the add button once the tenth row exists. The
        // delete handler shows the button again.
        if (li.getChildCount() == 10) {
            Button b = findViewById(R.id.addCcss);
            b.setVisibility(View.GONE);
        }
        ImageView iv = newLi.findViewById(R.id.deletePerson);
        // The position is stored as text on the icon so the one shared click handler can tell
        // which row to remove without holding a reference to it.
        iv.setContentDescription(String.valueOf(li.getChildCount()));
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int delPosition = Integer.valueOf(((ImageView) view).getContentDescription().toString());
                LinearLayout li = findViewById(R.id.ccsiLayout);
                // Content descriptions are 1-based and view indexes are 0-based, so delete
                // position 3 removes child index 2.
                li.removeViewAt(delPosition - 1);
                // Renumbers the rows left after a delete so the shown numbers and stored positions
                // stay 1..n. Example: deleting row 2 of 3 turns the old row 3 into row 2. Without
                // this, a later delete would remove the wrong row or index past the end.
                for (int i = 0; i < li.getChildCount(); i++) {
                    LinearLayout mLi = (LinearLayout) li.getChildAt(i);
                    TextView t = mLi.findViewById(R.id.personNumber);
                    t.setText(String.valueOf(i + 1));
                    ImageView iv = mLi.findViewById(R.id.deletePerson);
                    iv.setContentDescription(String.valueOf(i + 1));
                }
                // Any delete that leaves fewer than ten rows brings back the add button hidden by
                // addCcsi.
                if (li.getChildCount() < 10) {
                    Button b = findViewById(R.id.addCcss);
                    b.setVisibility(View.VISIBLE);
                }
                // Hides the empty list. onCreate and save treat a list with no rows as valid.
                if (li.getChildCount() == 0) {
                    li = findViewById(R.id.ccsiLayout);
                    li.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The same row logic as addCcsi, applied to ptcLayout and the addPtc button. The two lists are
     * independent, each capped at ten rows and each renumbered after a delete.
     */
    public void addPtc(View v) {
        LinearLayout li = findViewById(R.id.ptcLayout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout newLi = (LinearLayout) inflater.inflate(R.layout.inspection_person_item, null);
        li.addView(newLi);
        TextView numberTv = newLi.findViewById(R.id.personNumber);
        // As in addCcsi, the number is the child count after adding, starting at 1.
        numberTv.setText(String.valueOf(li.getChildCount()));
        li = findViewById(R.id.ptcLayout);
        li.setVisibility(View.VISIBLE);
        // At ten rows the add button is hidden; the delete handler below shows it again.
        if (li.getChildCount() == 10) {
            Button b = findViewById(R.id.addPtc);
            b.setVisibility(View.GONE);
        }
        ImageView iv = newLi.findViewById(R.id.deletePerson);
        iv.setContentDescription(String.valueOf(li.getChildCount()));
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int delPosition = Integer.valueOf(((ImageView) view).getContentDescription().toString());
                LinearLayout li = findViewById(R.id.ptcLayout);
                // Converts the stored 1-based position to the 0-based child index.
                li.removeViewAt(delPosition - 1);
                // Renumbers the rows left after a delete, so the number and the stored position
                // stay equal to index + 1.
                for (int i = 0; i < li.getChildCount(); i++) {
                    LinearLayout mLi = (LinearLayout) li.getChildAt(i);
                    TextView t = mLi.findViewById(R.id.personNumber);
                    t.setText(String.valueOf(i + 1));
                    ImageView iv = mLi.findViewById(R.id.deletePerson);
                    iv.setContentDescription(String.valueOf(i + 1));
                }
                if (li.getChildCount() < 10) {
                    Button b = findViewById(R.id.addPtc);
                    b.setVisibility(View.VISIBLE);
                }
                if (li.getChildCount() == 0) {
                    li = findViewById(R.id.ptcLayout);
                    li.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Registers a listener for each provider that is enabled right now, with zero minimum time and
     * distance. Each listener unregisters itself after its first fix, so every onResume collects
     * at most one fix per provider. A provider that is disabled at this moment is never asked
     * again until the next onResume.
     */
    public void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * Stores the fix as text in App's static gps fields. save and saveInspection prefer these over
     * the network fields.
     */
    private final LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            App.gpsLatitude = String.valueOf(location.getLatitude());
            App.gpsLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.gpsLatitude + "  ,  Longitude: " + App.gpsLongitude + " ,  Provider: " + location.getProvider());
            // One fix is enough, so the listener stops further updates from this provider right
            // away.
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
     * Same as gpsListener, but fills the network fields. saveInspection uses them only when no GPS
     * latitude is present.
     */
    private final LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            App.networkLatitude = String.valueOf(location.getLatitude());
            App.networkLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.networkLatitude + "  ,  Longitude: " + App.networkLongitude + " ,  Provider: " + location.getProvider());
            // Stops network updates after the first network fix.
            locationManager.removeUpdates(networkListener);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Shows the chosen user labels on the select_users button, one per line. For example, ["A -
     * DM", "B - PCE"] gives "A - DM\nB - PCE". An empty selection shows "Select Users".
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
            ((Button) findViewById(R.id.select_users)).setText("Select Users");
        } else {
            ((Button) findViewById(R.id.select_users)).setText(sb.toString());
        }
    }

    /**
     * Sizes the grid so every picture sits in one row. Width = count × 150 × density, so 3
     * pictures at density 2.0 give 900 px with 3 columns. The variable named labelheight is passed
     * as the width argument. With no pictures the whole pictures layout is hidden. pictureGrid
     * must already be set, which onStart does before onResume calls this.
     */
    public void updatePictureGrid() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // each document column is 150dp wide
        int labelheight = (int) (picturePaths.size() * 150 * metrics.density);
        LinearLayout.LayoutParams gparams = new LinearLayout.LayoutParams(labelheight, LinearLayout.LayoutParams.MATCH_PARENT);
        pictureGrid.setLayoutParams(gparams);
        pictureGrid.setNumColumns(picturePaths.size());
        LinearLayout ln = findViewById(R.id.picturesLayout);
        ln.setVisibility(picturePaths.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles results from the three pickers; cancelled results and unknown request codes change
     * nothing. Camera results go through the PhotoHelper calls and are added without a duplicate
     * check. Gallery and file-picker results skip paths already in the list. Paths go into
     * picturePaths, after which the grid is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (resultCode == RESULT_OK) {
            File pictureFile = null;
            // Result of takePhoto. The file name comes from pendingPicture because the path was
            // chosen before the camera started.
            if (requestCode == App.requestCodeFirst) {
                if (pendingPicture == null) {
                    return;
                } else if (pendingPicture.equalsIgnoreCase("")) {
                    return;
                } else {
                    pictureFile = new File(picturesDir, pendingPicture);
                }
                // If the capture produced no file in picturesDir, nothing is listed.
                if (!pictureFile.exists()) {
                    return;
                }
                // The captured file goes through these two PhotoHelper calls before its path is
                // listed. Gallery and file-picker files skip both.
                PhotoHelper.correctOrientation(pictureFile);
                PhotoHelper.writeGpsTags(pictureFile);
                picturePaths.add(pictureFile.getAbsolutePath());
            } else if (requestCode == App.requestCodeSecond) {
                ClipData clipData = returnedIntent.getClipData();
                if (clipData == null) {
                    Cursor cursor = null;
                    try {
                        // Resolves the content Uri to a file path by reading the MediaStore DATA
                        // column. A null cursor or a null path means no file is added.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(returnedIntent.getData(), proj, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String pickedPath = cursor.getString(column_index);
                        if (pickedPath == null) {
                            return;
                        }
                        pictureFile = new File(pickedPath);
                        if (!picturePaths.contains(pictureFile.getAbsolutePath())) {
                            picturePaths.add(pictureFile.getAbsolutePath());
                            // This branch refreshes the grid itself and returns, so the shared
                            // refresh at the end of the method is not reached for a single pick.
                            pictureAdapter.notifyDataSetChanged();
                            updatePictureGrid();
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    return;
                } else {
                    // Each picked item is resolved on its own. A null cursor or a null path skips
                    // only that item, and the finally block still closes its cursor.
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
                            pictureFile = new File(cursor.getString(column_index));
                            // The same image picked twice is listed once.
                            if (!picturePaths.contains(pictureFile.getAbsolutePath())) {
                                picturePaths.add(pictureFile.getAbsolutePath());
                            }
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                    }
                }
            } else {
                // Result of pickFile. The picker returns the chosen path in the "file_path" extra.
                if (requestCode == App.requestCodeThird) {
                    if (returnedIntent.hasExtra("file_path")) {
                        pictureFile = new File(returnedIntent.getStringExtra("file_path"));
                        // A duplicate path returns before the refresh, so the grid stays as it
                        // was.
                        if (picturePaths.contains(pictureFile.getAbsolutePath())) {
                            return;
                        }
                        picturePaths.add(pictureFile.getAbsolutePath());
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // The shared refresh for the camera, multi-pick and file-picker branches.
            pictureAdapter.notifyDataSetChanged();
            updatePictureGrid();
        }
    }

    /**
     * Loads the screen state from the bundle after recreation or from the intent on first start,
     * then builds every spinner and wires their listeners. Next it builds userOptions for this
     * district and school and reapplies saved selections, checkboxes, texts, users and name rows.
     * The listeners are attached before the saved selections are set, so restored choices drive
     * section visibility the same way user choices do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_inspection);
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }
        // Each key here must match a key written in onSaveInstanceState, or the value comes back
        // as its default.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            provinceId = savedInstanceState.getInt("Province", 0);
            districtId = savedInstanceState.getInt("District", 0);
            workStartDate = savedInstanceState.getString("WorkStartDate");
            workEndDate = savedInstanceState.getString("WorkEndDate");
            workProgress = savedInstanceState.getString("WorkProgress");
            allUsersJson = savedInstanceState.getString("AllUsers");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            inspectionDate = savedInstanceState.getString("Date");
            pendingPicture = savedInstanceState.getString("Picture");
            // The saved list replaces the field before onStart builds the adapter, so the adapter
            // is bound to the restored list.
            picturePaths = (ArrayList<String>) savedInstanceState.getStringArrayList("Pictures");
        } else {
            Intent i = getIntent();
            schoolId = i.getIntExtra("SchoolId", 0);
            schoolName = i.getStringExtra("School");
            emisCode = i.getStringExtra("Code");
            provinceId = i.getIntExtra("Province", 0);
            districtId = i.getIntExtra("District", 0);
            workStartDate = i.getStringExtra("WorkStartDate");
            workEndDate = i.getStringExtra("WorkEndDate");
            workProgress = i.getStringExtra("WorkProgress");
            allUsersJson = i.getStringExtra("AllUsers");
            // A fresh start resets the static date, so a date left by an earlier instance is not
            // reused.
            inspectionDate = "0000-00-00";
        }
        TextView tv = findViewById(R.id.school_name);
        tv.setText(schoolName);
        tv = findViewById(R.id.emis_code);
        tv.setText("EMIS CODE: " + emisCode);
        tv = findViewById(R.id.workStartDate);
        tv.setText(workStartDate);
        tv = findViewById(R.id.workEndDate);
        tv.setText(workEndDate);
        tv = findViewById(R.id.workProgressText);
        // The progress value is shown as given with a percent sign, so "40" shows as "40%".
        tv.setText(workProgress + "%");
        visitTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        visitTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // The placeholder's empty key is what save and onSaveInstanceState treat as no choice.
        visitTypeAdapter.add(new KeyValuePair("", "Select Visit Type"));
        // The keys CL and VS, not the labels, are what the visit-type listener and save compare.
        visitTypeAdapter.add(new KeyValuePair("CL", "Call Log"));
        visitTypeAdapter.add(new KeyValuePair("VS", "Site Visit"));
        final Spinner visitTypeSpinner = findViewById(R.id.visitTypes);
        visitTypeSpinner.setAdapter(visitTypeAdapter);
        activityAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        activityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        activityAdapter.add(new KeyValuePair("", "Select Community Activity"));
        // Activity keys equal their labels, and the listeners and save compare these exact
        // strings, so changing a label here also changes the stored key.
        activityAdapter.add(new KeyValuePair("Introductory Meeting with School Community", "Introductory Meeting with School Community"));
        activityAdapter.add(new KeyValuePair("Cluster Training", "Cluster Training"));
        activityAdapter.add(new KeyValuePair("Community Review Meeting (CRM)", "Community Review Meeting (CRM)"));
        activityAdapter.add(new KeyValuePair("Follow-up meeting", "Follow-up meeting"));
        activityAdapter.add(new KeyValuePair("Conflict Resolution", "Conflict Resolution"));
        activityAdapter.add(new KeyValuePair("Customer Services/Whistle Blower", "Customer Services/Whistle Blower"));
        activityAdapter.add(new KeyValuePair("Community Inspection", "Community Inspection"));
        final Spinner activitySpinner = findViewById(R.id.communityActivities);
        activitySpinner.setAdapter(activityAdapter);
        workPerceptionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        workPerceptionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        workPerceptionAdapter.add(new KeyValuePair("", "Select Work Perception"));
        workPerceptionAdapter.add(new KeyValuePair("Excellent", "Excellent"));
        workPerceptionAdapter.add(new KeyValuePair("Good", "Good"));
        workPerceptionAdapter.add(new KeyValuePair("Average", "Average"));
        workPerceptionAdapter.add(new KeyValuePair("Poor", "Poor"));
        final Spinner workPerceptionSpinner = findViewById(R.id.workPerception);
        workPerceptionSpinner.setAdapter(workPerceptionAdapter);
        workProgressAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        workProgressAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        workProgressAdapter.add(new KeyValuePair("", "Select Work Progress"));
        workProgressAdapter.add(new KeyValuePair("On schedule", "On schedule"));
        workProgressAdapter.add(new KeyValuePair("Delayed", "Delayed"));
        workProgressAdapter.add(new KeyValuePair("Stopped", "Stopped"));
        final Spinner workProgressSpinner = findViewById(R.id.workProgress);
        workProgressSpinner.setAdapter(workProgressAdapter);
        yesNoAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        yesNoAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        yesNoAdapter.add(new KeyValuePair("", "Select"));
        yesNoAdapter.add(new KeyValuePair("Yes", "Yes"));
        yesNoAdapter.add(new KeyValuePair("No", "No"));
        final Spinner workIssuesYesNo = findViewById(R.id.workIssuesYesNo);
        workIssuesYesNo.setAdapter(yesNoAdapter);
        issueAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        issueAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        issueAdapter.add(new KeyValuePair("", "Select Issue/Concern"));
        issueAdapter.add(new KeyValuePair("Quality of work", "Quality of work"));
        issueAdapter.add(new KeyValuePair("Pace of work", "Pace of work"));
        issueAdapter.add(new KeyValuePair("Community conflict", "Community conflict"));
        issueAdapter.add(new KeyValuePair("Scope of work", "Scope of work"));
        issueAdapter.add(new KeyValuePair("Others", "Others"));
        final Spinner workIssues = findViewById(R.id.workIssues);
        workIssues.setAdapter(issueAdapter);
        // Both yes/no spinners share yesNoAdapter's item list but keep separate selections.
        final Spinner projectThemeYesNo = findViewById(R.id.projectThemeYesNo);
        projectThemeYesNo.setAdapter(yesNoAdapter);
        projectThemeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        projectThemeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        projectThemeAdapter.add(new KeyValuePair("", "Select Project Theme"));
        projectThemeAdapter.add(new KeyValuePair("Environment", "Environment"));
        projectThemeAdapter.add(new KeyValuePair("Health & Safety", "Health & Safety"));
        projectThemeAdapter.add(new KeyValuePair("WASH", "WASH"));
        projectThemeAdapter.add(new KeyValuePair("Construction & Renovation", "Construction & Renovation"));
        projectThemeAdapter.add(new KeyValuePair("Land Acquisition", "Land Acquisition"));
        projectThemeAdapter.add(new KeyValuePair("Gender Equity and Social Inclusion", "Gender Equity and Social Inclusion"));
        projectThemeAdapter.add(new KeyValuePair("Others", "Others"));
        final Spinner projectTheme = findViewById(R.id.projectTheme);
        projectTheme.setAdapter(projectThemeAdapter);
        projectStatusAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        projectStatusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        projectStatusAdapter.add(new KeyValuePair("", "Select Project Status"));
        projectStatusAdapter.add(new KeyValuePair("Not agreed yet", "Not agreed yet"));
        projectStatusAdapter.add(new KeyValuePair("Agreed but not initiated", "Agreed but not initiated"));
        projectStatusAdapter.add(new KeyValuePair("In progress", "In progress"));
        projectStatusAdapter.add(new KeyValuePair("Completed", "Completed"));
        final Spinner projectStatus = findViewById(R.id.projectStatus);
        projectStatus.setAdapter(projectStatusAdapter);
        // An empty date or the sentinel becomes today's date. Calendar months are 0-based, so
        // month index 2 and day 5 give the suffix "-03-05".
        if (inspectionDate.equalsIgnoreCase("") || inspectionDate.equalsIgnoreCase("0000-00-00")) {
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            inspectionDate = mYear + "-" + String.format("%02d", mMonth + 1) + "-" + String.format("%02d", mDay);
        }
        EditText dateSelected = findViewById(R.id.date);
        dateSelected.setText(inspectionDate);
        // Looks up the platform checkbox drawable by name and applies it to every checkbox.
        // getIdentifier returns 0 when the name is not found.
        int checkId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        ((CheckBox) findViewById(R.id.chkProjectIntroduction1A)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkProjectIntroduction1B)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkProjectIntroduction1C)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkCrm3A)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkCrm3B)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkFollowUp4A)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkFollowUp4B)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkFollowUp4C)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkFollowUp4D)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkNotify)).setButtonDrawable(checkId);
        ((CheckBox) findViewById(R.id.chkCritical)).setButtonDrawable(checkId);
        // Hides the four visit-dependent sections, then shows what the chosen type needs. VS shows
        // the call-info and visit-only sections, and shows general observations only if the
        // activity is "Community Inspection". CL shows the CCSI section and general observations.
        // The placeholder leaves all four hidden.
        visitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                LinearLayout ln = findViewById(R.id.callInfo);
                ln.setVisibility(View.GONE);
                ln = findViewById(R.id.ccsiSection);
                ln.setVisibility(View.GONE);
                ln = findViewById(R.id.generalObservations);
                ln.setVisibility(View.GONE);
                ln = findViewById(R.id.visitOnlySection);
                ln.setVisibility(View.GONE);
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(pos);
                if (selected.getKey().equalsIgnoreCase("VS")) {
                    ln = findViewById(R.id.callInfo);
                    ln.setVisibility(View.VISIBLE);
                    ln = findViewById(R.id.visitOnlySection);
                    ln.setVisibility(View.VISIBLE);
                    Spinner spinner = findViewById(R.id.communityActivities);
                    // The activity spinner's current choice is read here so that switching the
                    // visit type back to VS keeps the observations section consistent with the
                    // activity.
                    KeyValuePair activitySelected = (KeyValuePair) activityAdapter.getItem(spinner.getSelectedItemPosition());
                    if (!activitySelected.getKey().equalsIgnoreCase("Community Inspection")) {
                        return;
                    }
                } else if (selected.getKey().equalsIgnoreCase("CL")) {
                    ln = findViewById(R.id.ccsiSection);
                    ln.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                ln = findViewById(R.id.generalObservations);
                ln.setVisibility(View.VISIBLE);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Hides the three activity field groups and general observations, then shows the one group
        // tied to the chosen activity. Any other activity, including the placeholder, leaves all
        // four hidden whatever the visit type is. Because both this listener and the visit-type
        // listener set generalObservations, the final visibility depends on which one ran last.
        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((LinearLayout) findViewById(R.id.introductionFields)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.crmFields)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.followUpFields)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.generalObservations)).setVisibility(View.GONE);
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(pos);
                View v = null;
                if (selected.getKey().equalsIgnoreCase("Introductory Meeting with School Community")) {
                    v = findViewById(R.id.introductionFields);
                } else if (selected.getKey().equalsIgnoreCase("Community Review Meeting (CRM)")) {
                    v = findViewById(R.id.crmFields);
                } else if (selected.getKey().equalsIgnoreCase("Follow-up meeting")) {
                    v = findViewById(R.id.followUpFields);
                } else if (selected.getKey().equalsIgnoreCase("Community Inspection")) {
                    v = findViewById(R.id.generalObservations);
                } else {
                    return;
                }
                v.setVisibility(View.VISIBLE);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // "Yes" reveals the issue spinner. Any other choice hides the spinner and the free-text
        // box, though their values remain and are still read by save and onSaveInstanceState.
        workIssuesYesNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(pos);
                if (selected.getKey().equalsIgnoreCase("Yes")) {
                    ((Spinner) findViewById(R.id.workIssues)).setVisibility(View.VISIBLE);
                } else {
                    ((Spinner) findViewById(R.id.workIssues)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.issueConcern)).setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        workIssues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The free-text box is shown only for "Others", and save requires text in it only when
            // the issue answer is "Yes" and the issue is "Others".
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(pos);
                if (selected.getKey().equalsIgnoreCase("Others")) {
                    ((EditText) findViewById(R.id.issueConcern)).setVisibility(View.VISIBLE);
                } else {
                    ((EditText) findViewById(R.id.issueConcern)).setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        projectThemeYesNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // "Yes" shows the theme spinner and the project-status layout together. Otherwise both
            // are hidden along with the theme comments box.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(pos);
                int visibility = View.GONE;
                if (selected.getKey().equalsIgnoreCase("Yes")) {
                    visibility = View.VISIBLE;
                    ((Spinner) findViewById(R.id.projectTheme)).setVisibility(View.VISIBLE);
                } else {
                    ((Spinner) findViewById(R.id.projectTheme)).setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.projectThemeComments)).setVisibility(View.GONE);
                }
                ((LinearLayout) findViewById(R.id.projectStatusLayout)).setVisibility(visibility);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        projectTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // As with issues, the comments box appears only for the "Others" theme.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(pos);
                if (selected.getKey().equalsIgnoreCase("Others")) {
                    ((EditText) findViewById(R.id.projectThemeComments)).setVisibility(View.VISIBLE);
                } else {
                    ((EditText) findViewById(R.id.projectThemeComments)).setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final CheckBox chkNotify = findViewById(R.id.chkNotify);
        // Checking shows the notify layout and refreshes the button from selectedUsers. Unchecking
        // only resets the label and hides the layout. selectedUsers is kept, so checking again
        // shows the earlier picks, and save still collects their ids.
        chkNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkNotify.isChecked()) {
                    findViewById(R.id.notifyLayout).setVisibility(View.VISIBLE);
                    updateUsersButton();
                } else {
                    ((Button) findViewById(R.id.select_users)).setText("Select Users");
                    findViewById(R.id.notifyLayout).setVisibility(View.GONE);
                }
            }
        });
        // keep only the users assigned to this district and, when restricted, to this school
        try {
            // If allUsersJson is null or not a JSON array, the outer catch leaves userOptions
            // empty. The inner catch at the end of each pass drops only the user that failed.
            JSONArray users = new JSONArray(allUsersJson);
            userOptions.clear();
            for (int u = 0; u < users.length(); u++) {
                try {
                String mId = users.getJSONObject(u).getString("Id");
                String mType = users.getJSONObject(u).getString("Type");
                String mName = users.getJSONObject(u).getString("Name");
                // Districts and Schools are comma-separated id lists such as "3,7". An empty
                // Districts string splits into a single empty entry that fails to parse, so such a
                // user is always dropped.
                String mDistricts = users.getJSONObject(u).getString("Districts");
                String mSchools = users.getJSONObject(u).getString("Schools");
                String[] mDistrictParts = mDistricts.split(",");
                String[] mSchoolParts = mSchools.split(",");
                boolean matchDistrict = false;
                // matchSchool starts true so that an empty Schools list means every school in a
                // matching district.
                boolean matchSchool = true;
                for (int d = 0; d < mDistrictParts.length; d++) {
                    // A Districts or Schools entry that is not a number throws here. The catch
                    // below then skips only this user, and the scan goes on with the next one.
                    if (Integer.valueOf(mDistrictParts[d]) == districtId) {
                        matchDistrict = true;
                        break;
                    }
                }
                // Example: with districtId 7 and schoolId 14, Districts "3,7" and Schools "" keep
                // the user, while Districts "3,7" and Schools "12,15" drop the user.
                if (!mSchools.equalsIgnoreCase("")) {
                    matchSchool = false;
                    for (int s = 0; s < mSchoolParts.length; s++) {
                        if (Integer.valueOf(mSchoolParts[s]) == schoolId) {
                            matchSchool = true;
                            break;
                        }
                    }
                }
                if (matchDistrict == true && matchSchool == true) {
                    // Type codes 6 to 9 are replaced by the short labels below. Any other type
                    // text is kept as given in the label.
                    if (mType.equalsIgnoreCase("6")) {
                        mType = "PCE";
                    } else if (mType.equalsIgnoreCase("7")) {
                        mType = "DM";
                    } else if (mType.equalsIgnoreCase("8")) {
                        mType = "SDE";
                    } else if (mType.equalsIgnoreCase("9")) {
                        mType = "DE";
                    }
                    // The label "Name - Type" becomes the value that the dialog shows and
                    // selectedUsers stores; the Id is the key later sent in Users.
                    userOptions.add(new KeyValuePair(mId, mName + " - " + mType));
                }
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
        // Reapplies saved spinner choices by key. Each loop starts at 1 to skip the placeholder,
        // and a key that is no longer in a list leaves the spinner on its placeholder. The
        // getString calls assume every key was written by onSaveInstanceState.
        if (savedInstanceState != null) {
            String visitType = savedInstanceState.getString("VisitType");
            String mActivity = savedInstanceState.getString("Activity");
            String workPerception = savedInstanceState.getString("WorkPerception");
            String constructionWork = savedInstanceState.getString("ConstructionWork");
            String issues = savedInstanceState.getString("Issues");
            String savedWorkIssues = savedInstanceState.getString("WorkIssues");
            String theme = savedInstanceState.getString("Theme");
            String savedProjectTheme = savedInstanceState.getString("ProjectTheme");
            String savedProjectStatus = savedInstanceState.getString("ProjectStatus");
            if (!visitType.equalsIgnoreCase("")) {
                for (int v = 1; v < visitTypeAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) visitTypeAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(visitType)) {
                        visitTypeSpinner.setSelection(v);
                        break;
                    }
                }
            }
            if (!mActivity.equalsIgnoreCase("")) {
                for (int v = 1; v < activityAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) activityAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(mActivity)) {
                        activitySpinner.setSelection(v);
                        break;
                    }
                }
            }
            if (!workPerception.equalsIgnoreCase("")) {
                for (int v = 1; v < workPerceptionAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) workPerceptionAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(workPerception)) {
                        workPerceptionSpinner.setSelection(v);
                        break;
                    }
                }
            }
            if (!constructionWork.equalsIgnoreCase("")) {
                for (int v = 1; v < workProgressAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) workProgressAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(constructionWork)) {
                        workProgressSpinner.setSelection(v);
                        break;
                    }
                }
            }
            if (!issues.equalsIgnoreCase("")) {
                for (int v = 1; v < yesNoAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) yesNoAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(issues)) {
                        workIssuesYesNo.setSelection(v);
                        break;
                    }
                }
            }
            if (!savedWorkIssues.equalsIgnoreCase("")) {
                for (int v = 1; v < issueAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) issueAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(savedWorkIssues)) {
                        workIssues.setSelection(v);
                        break;
                    }
                }
            }
            if (!theme.equalsIgnoreCase("")) {
                for (int v = 1; v < yesNoAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) yesNoAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(theme)) {
                        projectThemeYesNo.setSelection(v);
                        break;
                    }
                }
            }
            if (!savedProjectTheme.equalsIgnoreCase("")) {
                for (int v = 1; v < projectThemeAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) projectThemeAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(savedProjectTheme)) {
                        projectTheme.setSelection(v);
                        break;
                    }
                }
            }
            if (!savedProjectStatus.equalsIgnoreCase("")) {
                for (int v = 1; v < projectStatusAdapter.getCount(); v++) {
                    KeyValuePair kv = (KeyValuePair) projectStatusAdapter.getItem(v);
                    if (kv.getKey().equalsIgnoreCase(savedProjectStatus)) {
                        projectStatus.setSelection(v);
                        break;
                    }
                }
            }
            // Checkbox states were saved as "Y" or "N", and only "Y" checks a box.
            if (savedInstanceState.getString("1A").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkProjectIntroduction1A)).setChecked(true);
            }
            if (savedInstanceState.getString("1B").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkProjectIntroduction1B)).setChecked(true);
            }
            if (savedInstanceState.getString("1C").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkProjectIntroduction1C)).setChecked(true);
            }
            if (savedInstanceState.getString("3A").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkCrm3A)).setChecked(true);
            }
            if (savedInstanceState.getString("3B").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkCrm3B)).setChecked(true);
            }
            if (savedInstanceState.getString("4A").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkFollowUp4A)).setChecked(true);
            }
            if (savedInstanceState.getString("4B").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkFollowUp4B)).setChecked(true);
            }
            if (savedInstanceState.getString("4C").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkFollowUp4C)).setChecked(true);
            }
            if (savedInstanceState.getString("4D").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkFollowUp4D)).setChecked(true);
            }
            if (savedInstanceState.getString("Critical").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkCritical)).setChecked(true);
            }
            ((EditText) findViewById(R.id.personCalled)).setText(savedInstanceState.getString("Person"));
            ((EditText) findViewById(R.id.designation)).setText(savedInstanceState.getString("Designation"));
            ((EditText) findViewById(R.id.contactNo)).setText(savedInstanceState.getString("ContactNo"));
            ((EditText) findViewById(R.id.issueConcern)).setText(savedInstanceState.getString("IssuesComments"));
            ((EditText) findViewById(R.id.projectThemeComments)).setText(savedInstanceState.getString("ThemeComments"));
            ((EditText) findViewById(R.id.observations)).setText(savedInstanceState.getString("Observations"));
            // Rebuilds selectedUsers from the saved comma-separated ids by finding each id among
            // the freshly filtered userOptions. An id that is no longer in the list is skipped, so
            // the selection shrinks to users still allowed for this school.
            if (savedInstanceState.getString("Notify").equalsIgnoreCase("Y")) {
                ((CheckBox) findViewById(R.id.chkNotify)).setChecked(true);
                findViewById(R.id.notifyLayout).setVisibility(View.VISIBLE);
                String[] oldUsers = savedInstanceState.getString("Users").split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < oldUsers.length; i++) {
                    for (int u = 0; u < userOptions.size(); u++) {
                        if (userOptions.get(u).getKey().equalsIgnoreCase(oldUsers[i])) {
                            sb.append(userOptions.get(u));
                            selectedUsers.add(userOptions.get(u).value);
                            break;
                        }
                    }
                    if (i < oldUsers.length - 1) {
                        sb.append("\n");
                    }
                }
                if (oldUsers.length == 0) {
                    ((Button) findViewById(R.id.select_users)).setText("Select Users");
                } else {
                    ((Button) findViewById(R.id.select_users)).setText(sb.toString());
                }
            }
            // Ccsi holds a JSON array of names. One row is added per name, then the rows are
            // filled in order. Missing or invalid JSON is caught, no rows are restored, and the
            // check at the end of onCreate adds one empty row.
            try {
                JSONArray ja = new JSONArray(savedInstanceState.getString("Ccsi"));
                for (int j = 0; j < ja.length(); j++) {
                    addCcsi(null);
                }
                LinearLayout li = findViewById(R.id.ccsiLayout);
                for (int j = 0; j < li.getChildCount(); j++) {
                    LinearLayout mLi = (LinearLayout) li.getChildAt(j);
                    EditText et = mLi.findViewById(R.id.personName);
                    et.setText(ja.getString(j));
                }
            } catch (Exception ex) {
            }
            // The same restore for the SC/PTC name rows, using the Ptc key.
            try {
                JSONArray ja = new JSONArray(savedInstanceState.getString("Ptc"));
                for (int j = 0; j < ja.length(); j++) {
                    addPtc(null);
                }
                LinearLayout li = findViewById(R.id.ptcLayout);
                for (int j = 0; j < li.getChildCount(); j++) {
                    LinearLayout mLi = (LinearLayout) li.getChildAt(j);
                    EditText et = mLi.findViewById(R.id.personName);
                    et.setText(ja.getString(j));
                }
            } catch (Exception ex) {
            }
        }
        // Creates the report id on first start only; after recreation the saved code is kept.
        if (inspectionCode.equalsIgnoreCase("")) {
            inspectionCode = String.valueOf(System.currentTimeMillis());
        }
        // Clears all four coordinates so save waits for fixes taken on this screen rather than
        // values left in App's static fields.
        App.gpsLatitude = "";
        App.gpsLongitude = "";
        App.networkLatitude = "";
        App.networkLongitude = "";
        // Only the path is set here; onResume creates the folder.
        picturesDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
        ImageButton b = findViewById(R.id.removePicture);
        b.setVisibility(View.GONE);
        LinearLayout ll = findViewById(R.id.ccsiLayout);
        // Each list always starts with at least one name row, whether or not anything was
        // restored.
        if (ll.getChildCount() == 0) {
            addCcsi(null);
        }
        ll = findViewById(R.id.ptcLayout);
        if (ll.getChildCount() == 0) {
            addPtc(null);
        }
    }

    /**
     * Runs on every return to the screen. It closes the screen when no user is logged in, makes
     * sure the picture folder exists, refreshes the grid and asks for one new fix from each
     * enabled provider.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }
        String root = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        picturesDir = new File(root);
        picturesDir.mkdirs();
        updatePictureGrid();
        // Passes this activity as both arguments to PhotoHelper.checkLocationSettings before
        // location updates are requested.
        PhotoHelper.checkLocationSettings(this, this);
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        final Spinner visitTypeSpinner = findViewById(R.id.visitTypes);
        KeyValuePair visitType = (KeyValuePair) visitTypeAdapter.getItem(visitTypeSpinner.getSelectedItemPosition());
        final Spinner activitySpinner = findViewById(R.id.communityActivities);
        KeyValuePair activity = (KeyValuePair) activityAdapter.getItem(activitySpinner.getSelectedItemPosition());
        final Spinner workPerceptionSpinner = findViewById(R.id.workPerception);
        KeyValuePair perception = (KeyValuePair) workPerceptionAdapter.getItem(workPerceptionSpinner.getSelectedItemPosition());
        final Spinner workProgressSpinner = findViewById(R.id.workProgress);
        KeyValuePair progress = (KeyValuePair) workProgressAdapter.getItem(workProgressSpinner.getSelectedItemPosition());
        final Spinner workIssuesYesNo = findViewById(R.id.workIssuesYesNo);
        KeyValuePair issueYesNo = (KeyValuePair) yesNoAdapter.getItem(workIssuesYesNo.getSelectedItemPosition());
        final Spinner workIssues = findViewById(R.id.workIssues);
        KeyValuePair issue = (KeyValuePair) issueAdapter.getItem(workIssues.getSelectedItemPosition());
        final Spinner projectThemeYesNo = findViewById(R.id.projectThemeYesNo);
        KeyValuePair themeYesNo = (KeyValuePair) yesNoAdapter.getItem(projectThemeYesNo.getSelectedItemPosition());
        final Spinner projectTheme = findViewById(R.id.projectTheme);
        KeyValuePair theme = (KeyValuePair) projectThemeAdapter.getItem(projectTheme.getSelectedItemPosition());
        final Spinner projectStatus = findViewById(R.id.projectStatus);
        KeyValuePair status = (KeyValuePair) projectStatusAdapter.getItem(projectStatus.getSelectedItemPosition());
        // Turns selected labels back into a comma-separated id list. Example: selectedUsers ["B -
        // PCE"] with userOptions [("5","A - DM"), ("9","B - PCE")] gives "9". If two users share
        // one label, both ids are added.
        String selectedUserIds = "";
        for (int s = 0; s < selectedUsers.size(); s++) {
            for (int u = 0; u < userOptions.size(); u++) {
                if (userOptions.get(u).value.equalsIgnoreCase(selectedUsers.get(s))) {
                    if (!selectedUserIds.equalsIgnoreCase("")) {
                        selectedUserIds = selectedUserIds + ",";
                    }
                    selectedUserIds = selectedUserIds + userOptions.get(u).key;
                }
            }
        }
        // Collects every CCSI row's text in row order, including empty names, so the restore can
        // rebuild the same number of rows.
        LinearLayout li = findViewById(R.id.ccsiLayout);
        JSONArray ccsiList = new JSONArray();
        for (int j = 0; j < li.getChildCount(); j++) {
            LinearLayout mLi = (LinearLayout) li.getChildAt(j);
            EditText et = mLi.findViewById(R.id.personName);
            ccsiList.put(et.getText().toString());
        }
        li = findViewById(R.id.ptcLayout);
        JSONArray ptcList = new JSONArray();
        for (int j = 0; j < li.getChildCount(); j++) {
            LinearLayout mLi = (LinearLayout) li.getChildAt(j);
            EditText et = mLi.findViewById(R.id.personName);
            ptcList.put(et.getText().toString());
        }
        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putString("School", schoolName);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("InspectionCode", inspectionCode);
        savedInstanceState.putString("AllUsers", allUsersJson);
        savedInstanceState.putString("WorkStartDate", workStartDate);
        savedInstanceState.putString("WorkEndDate", workEndDate);
        savedInstanceState.putString("WorkProgress", workProgress);
        savedInstanceState.putString("VisitType", visitType.getKey().toString());
        savedInstanceState.putString("Date", ((EditText) findViewById(R.id.date)).getText().toString());
        savedInstanceState.putString("Person", ((EditText) findViewById(R.id.personCalled)).getText().toString());
        savedInstanceState.putString("Designation", ((EditText) findViewById(R.id.designation)).getText().toString());
        savedInstanceState.putString("ContactNo", ((EditText) findViewById(R.id.contactNo)).getText().toString());
        savedInstanceState.putString("Activity", activity.getKey().toString());
        savedInstanceState.putString("1A", ((CheckBox) findViewById(R.id.chkProjectIntroduction1A)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("1B", ((CheckBox) findViewById(R.id.chkProjectIntroduction1B)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("1C", ((CheckBox) findViewById(R.id.chkProjectIntroduction1C)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("3A", ((CheckBox) findViewById(R.id.chkCrm3A)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("3B", ((CheckBox) findViewById(R.id.chkCrm3B)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("4A", ((CheckBox) findViewById(R.id.chkFollowUp4A)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("4B", ((CheckBox) findViewById(R.id.chkFollowUp4B)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("4C", ((CheckBox) findViewById(R.id.chkFollowUp4C)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("4D", ((CheckBox) findViewById(R.id.chkFollowUp4D)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("WorkPerception", perception.getKey().toString());
        savedInstanceState.putString("ConstructionWork", progress.getKey().toString());
        savedInstanceState.putString("Issues", issueYesNo.getKey().toString());
        savedInstanceState.putString("WorkIssues", issue.getKey().toString());
        savedInstanceState.putString("IssuesComments", ((EditText) findViewById(R.id.issueConcern)).getText().toString());
        savedInstanceState.putString("Theme", themeYesNo.getKey().toString());
        savedInstanceState.putString("ProjectTheme", theme.getKey().toString());
        savedInstanceState.putString("ThemeComments", ((EditText) findViewById(R.id.projectThemeComments)).getText().toString());
        savedInstanceState.putString("ProjectStatus", status.getKey().toString());
        savedInstanceState.putString("Ccsi", ccsiList.toString());
        savedInstanceState.putString("Ptc", ptcList.toString());
        savedInstanceState.putString("Observations", ((EditText) findViewById(R.id.observations)).getText().toString());
        savedInstanceState.putString("Critical", ((CheckBox) findViewById(R.id.chkCritical)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("Notify", ((CheckBox) findViewById(R.id.chkNotify)).isChecked() ? "Y" : "N");
        savedInstanceState.putString("Users", selectedUserIds);
        // The pending camera file name is saved too, so a shot that finishes after recreation can
        // still be found.
        savedInstanceState.putString("Picture", pendingPicture);
        savedInstanceState.putStringArrayList("Pictures", picturePaths);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Caches the three child views of one grid cell, looking each one up only on first use. It is
     * stored as the cell's tag so recycled cells skip the lookups.
     */
    class PictureViewHolder {
        private ImageView pictureView = null;
        private ImageView deleteView = null;
        private TextView nameView = null;
        private View itemView;
        public PictureViewHolder(View item) {
            itemView = item;
        }

        public ImageView getPictureView() {
            if (pictureView == null) {
                pictureView = itemView.findViewById(R.id.picture);
            }
            return pictureView;
        }

        public ImageView getDeleteView() {
            if (deleteView == null) {
                deleteView = (ImageView) itemView.findViewById(R.id.deletePicture);
            }
            return deleteView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(R.id.pictureName);
            }
            return nameView;
        }
    }

    /**
     * An adapter over the same list object as picturePaths, so adding or removing a path followed
     * by notifyDataSetChanged changes the grid. getView builds each cell itself, so the resource
     * ids passed to super do not control the cell's content.
     */
    public class PictureAdapter extends ArrayAdapter<String> {
        private Context mContext;
        public PictureAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> pList) {
            super(context, resource, textViewResourceId, pList);
            mContext = context;
        }

        /**
         * Reuses a recycled cell when one is given and fills its icon, delete button and name for
         * this position. The icon is chosen by lowercase extension: a PDF icon, a loaded preview
         * for .jpg, .jpeg and .png, and a generic file icon for anything else.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_icon, null);
                holder = new PictureViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }
            ImageView iv = holder.getPictureView();
            // Resets the icon first so a recycled cell does not show the previous file's picture
            // while the new one loads.
            iv.setImageResource(R.drawable.ic_loading);
            iv.setContentDescription(String.valueOf(position));
            String path = picturePaths.get(position);
            if (path.toLowerCase().endsWith(".pdf")) {
                iv.setImageResource(R.drawable.ic_pdf);
            } else {
                if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".png")) {
                    if (path.startsWith("/")) {
                        path = "file://" + path;
                    }
                    GlideHelper.requestManagerFor(CommunityInspection.this)
                            .load(path)
                            .signature(new ImageKey(path))
                            .thumbnail(0.2f)
                            .placeholder(R.drawable.ic_loading)
                            .apply(ImageOptions2.defaultOptions())
                            .into(iv);
                } else {
                    iv.setImageResource(R.drawable.ic_file);
                }
            }
            ImageView deleteIv = holder.getDeleteView();
            // The listener is set again on every bind, so a recycled delete icon always carries
            // its current position.
            deleteIv.setContentDescription(String.valueOf(position));
            deleteIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int delPosition = Integer.valueOf(((ImageView) view).getContentDescription().toString());
                    // Only files inside picturesDir, which are camera shots, are deleted from
                    // disk. Gallery and file-picker files are just removed from the list.
                    if (picturePaths.get(delPosition).contains(picturesDir.getAbsolutePath())) {
                        File f = new File(picturePaths.get(delPosition));
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    picturePaths.remove(delPosition);
                    pictureAdapter.notifyDataSetChanged();
                    updatePictureGrid();
                }
            });
            File f = new File(path);
            holder.getNameView().setText(f.getName());
            return convertView;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        pictureGrid = findViewById(R.id.documents);
        pictureAdapter = new PictureAdapter(this, R.layout.layout_icon, R.id.picture, picturePaths);
        pictureGrid.setAdapter(pictureAdapter);
        updatePictureGrid();
    }

    /**
     * Opens the date dialog starting from the current static date, which must be in yyyy-MM-dd
     * form for the fragment to parse it.
     */
    public void pickDate(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Date", inspectionDate);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "Date");
    }

    /**
     * A static nested dialog that can write the static inspectionDate directly. It parses the
     * "Date" argument into the year, month and day the dialog needs, and the picked date is
     * written back both to the date field and to inspectionDate.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] params = getArguments().getString("Date").split("-");
            // Months in the stored text are 1-based and in DatePickerDialog 0-based, so "-03-05"
            // opens at month index 2, day 5.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, Integer.valueOf(params[0]), Integer.valueOf(params[1]) - 1, Integer.valueOf(params[2]));
            // Blocks picking any day after the current moment.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Rebuilds the text form with padded month and day; month index 2 and day 5 become
            // "-03-05".
            String date = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
            ((EditText) getActivity().findViewById(R.id.date)).setText(date);
            inspectionDate = date;
        }
    }

    /**
     * Opens the app's FilePicker activity, limited to the listed extensions and with hidden files
     * left out. The chosen path returns to onActivityResult in the "file_path" extra under
     * requestCodeThird.
     */
    public void pickFile(View v) {
        ArrayList<String> exts = new ArrayList<String>();
        exts.add(".pdf");
        exts.add(".zip");
        exts.add(".docx");
        exts.add(".doc");
        exts.add(".xlsx");
        exts.add(".xls");
        exts.add(".png");
        exts.add(".jpg");
        exts.add(".jpeg");
        exts.add(".bmp");
        exts.add(".gif");
        Intent intent = new Intent(this, FilePicker.class);
        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", exts);
        startActivityForResult(intent, App.requestCodeThird);
    }

    /**
     * Opens a chooser over gallery image pickers with multiple selection allowed. The result
     * returns under requestCodeSecond as getData or ClipData.
     */
    public void pickPhoto(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
    }

    /**
     * Runs saveInspection off the main thread and handles its JSON status text on the main thread.
     * It is a raw AsyncTask, so parameters and result pass as Object.
     */
    class SaveInspectionTask extends AsyncTask {
        /**
         * Dismisses the progress dialog, ignoring errors, then reads Status and Message. "OK"
         * closes the screen. Any other status or unparsable text shows a message and re-enables
         * the save button that save disabled.
         */
        protected void handleResult(String result) {
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                JSONObject resultObj = new JSONObject(result);
                if (resultObj.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), resultObj.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), resultObj.getString("Message"), Toast.LENGTH_LONG).show();
                    ((Button) findViewById(R.id.save)).setEnabled(true);
                }
            } catch (JSONException e) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                ((Button) findViewById(R.id.save)).setEnabled(true);
            }
        }

        /**
         * Writes inspection.txt into assemblage/Community<inspectionCode>/. queries must be the 23
         * strings from save in that exact order, indexes 0 to 22. Every attached file is
         * base64-encoded into the JSON, and camera shots are deleted only after the write
         * succeeds. Any exception returns the ERROR status text.
         */
        protected String saveInspection(String... queries) {
            String newPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage"
                    + File.separator + "Community" + inspectionCode + File.separator;
            File ff = new File(newPath);
            ff.mkdirs();
            String dateTime = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // The timestamp always uses a fixed offset of five hours ahead of GMT, whatever
                // the device's zone; 10:00 UTC is written as 15:00:00.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
                dateTime = sdf.format(new Date());
                String fname = "inspection.txt";
                File inspectionFile = new File(newPath, fname);
                JSONObject inspectionJson = new JSONObject();
                inspectionJson.put("InspectionCode", inspectionCode);
                inspectionJson.put("SchoolName", schoolName);
                inspectionJson.put("EmisCode", emisCode);
                inspectionJson.put("DateTime", dateTime);
                inspectionJson.put("School", String.valueOf(schoolId));
                // GPS coordinates win whenever a GPS latitude exists. LocationProvider follows the
                // same test, so when no fix arrived at all the coordinates are empty and the
                // provider still reads "Network".
                inspectionJson.put("Latitude", App.gpsLatitude.equalsIgnoreCase("") ? App.networkLatitude : App.gpsLatitude);
                inspectionJson.put("Longitude", App.gpsLongitude.equalsIgnoreCase("") ? App.networkLongitude : App.gpsLongitude);
                inspectionJson.put("LocationProvider", App.gpsLatitude.equalsIgnoreCase("") ? "Network" : "GPS");
                inspectionJson.put("VisitType", queries[0]);
                // This is the static field that save copied from the date field just before
                // starting the task.
                inspectionJson.put("Date", inspectionDate);
                inspectionJson.put("Person", queries[1]);
                inspectionJson.put("Designation", queries[2]);
                inspectionJson.put("ContactNo", queries[3]);
                inspectionJson.put("Activity", queries[4]);
                inspectionJson.put("IntroductoryMeeting", queries[5]);
                inspectionJson.put("ReviewMeeting", queries[6]);
                inspectionJson.put("FollowUpMeeting", queries[7]);
                inspectionJson.put("WorkPerception", queries[8]);
                inspectionJson.put("ConstructionWork", queries[9]);
                inspectionJson.put("Issues", queries[10]);
                inspectionJson.put("WorkIssues", queries[11]);
                inspectionJson.put("IssueComments", queries[12]);
                inspectionJson.put("Theme", queries[13]);
                inspectionJson.put("ProjectTheme", queries[14]);
                inspectionJson.put("ThemeComments", queries[15]);
                inspectionJson.put("ProjectStatus", queries[16]);
                // Ccsi and Ptc go in as JSON array text stored as string values, not as nested
                // arrays.
                inspectionJson.put("Ccsi", queries[17]);
                inspectionJson.put("Ptc", queries[18]);
                inspectionJson.put("Observations", queries[19]);
                inspectionJson.put("Critical", queries[20]);
                inspectionJson.put("Notify", queries[21]);
                inspectionJson.put("Users", queries[22]);
                // Documents holds the file count, and each file i from 0 adds Document_i_Data and
                // Document_i_Name; two files give Document_0_* and Document_1_*.
                inspectionJson.put("Documents", String.valueOf(picturePaths.size()));
                ArrayList<File> encodedCameraFiles = new ArrayList<>();
                for (int i = 0; i < picturePaths.size(); i++) {
                    File f1 = new File(picturePaths.get(i));
                    String fileContents1 = "";
                    String ext1 = PhotoHelper.afterLastDot(picturePaths.get(i));
                    // The extension test ignores case. Images are first run through
                    // PhotoHelper.resizeImage into a TMP- copy in picturesDir with the limit 1000;
                    // if that call returns false, the original file is encoded instead.
                    if (ext1.equalsIgnoreCase("png") || ext1.equalsIgnoreCase("jpg") || ext1.equalsIgnoreCase("jpeg")) {
                        String resizedFile = picturePaths.get(i);
                        File ftmp = new File(picturesDir, "TMP-" + f1.getName());
                        if (PhotoHelper.resizeImage(f1, ftmp, 1000)) {
                            resizedFile = ftmp.getAbsolutePath();
                        }
                        fileContents1 = PhotoHelper.fileToBase64(resizedFile);
                        // The temporary copy is removed once its contents are encoded.
                        if (ftmp.exists()) {
                            ftmp.delete();
                        }
                        // A camera shot held in picturesDir is deleted once inspection.txt has
                        // been written, because the encoded copy then lives there. A picked image
                        // outside that folder is left on disk.
                        if (f1.getAbsoluteFile().toString().contains(picturesDir.getAbsolutePath())) {
                            encodedCameraFiles.add(f1);
                        }
                    } else {
                        // Files that are not images are encoded without any resize step.
                        fileContents1 = PhotoHelper.fileToBase64(picturePaths.get(i));
                    }
                    inspectionJson.put("Document_" + String.valueOf(i) + "_Data", fileContents1);
                    inspectionJson.put("Document_" + String.valueOf(i) + "_Name", f1.getName());
                }
                // The whole report is one JSON text, and the finally block closes the writer even
                // when the write fails.
                BufferedWriter bw = new BufferedWriter(new FileWriter(inspectionFile));
                try {
                    bw.write(inspectionJson.toString());
                } finally {
                    bw.close();
                }
                // This runs only after the write succeeded; if any earlier step threw, every
                // camera file stays on disk.
                for (int i = 0; i < encodedCameraFiles.size(); i++) {
                    encodedCameraFiles.get(i).delete();
                }
            } catch (Exception ex) {
                // The status text uses single quotes, which JSONObject still parses in
                // handleResult.
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
            return "{'Status':'OK','Message':'Community Inspection Entry saved successfully!'}";
        }

        @Override
        protected Object doInBackground(Object[] strings) {
            // The cast works because save passes a String[] to execute, and Java uses that array
            // directly as the varargs array.
            return saveInspection((String[]) strings);
        }

        @Override
        protected void onPostExecute(Object object) {
            // Runs on the main thread with the status text returned by saveInspection.
            handleResult((String) object);
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first problem with a toast and focus on
     * the field. It then builds the joined checkbox texts and the user id list, disables the
     * button and starts SaveInspectionTask with the 23 values in the order saveInspection indexes
     * them.
     */
    public void save(View v) {
        boolean allGood = true;
        // With no coordinates at all, only the first tap is blocked. The flag makes the next tap
        // go ahead even without a fix.
        if (App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("")
                && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("") && locationWarned == false) {
            Toast.makeText(getBaseContext(), "Please wait while we are reading your Location.", Toast.LENGTH_SHORT).show();
            locationWarned = true;
            return;
        }
        String date = ((EditText) findViewById(R.id.date)).getText().toString();
        // Copies the shown date into the static field that saveInspection writes into the report.
        inspectionDate = date;
        final Spinner visitTypeSpinner = findViewById(R.id.visitTypes);
        KeyValuePair visitType = (KeyValuePair) visitTypeAdapter.getItem(visitTypeSpinner.getSelectedItemPosition());
        String person_name = ((EditText) findViewById(R.id.personCalled)).getText().toString();
        String designation = ((EditText) findViewById(R.id.designation)).getText().toString();
        String contact_number = ((EditText) findViewById(R.id.contactNo)).getText().toString();
        final Spinner activitySpinner = findViewById(R.id.communityActivities);
        KeyValuePair activity = (KeyValuePair) activityAdapter.getItem(activitySpinner.getSelectedItemPosition());
        final Spinner workPerceptionSpinner = findViewById(R.id.workPerception);
        KeyValuePair perception = (KeyValuePair) workPerceptionAdapter.getItem(workPerceptionSpinner.getSelectedItemPosition());
        final Spinner workProgressSpinner = findViewById(R.id.workProgress);
        KeyValuePair progress = (KeyValuePair) workProgressAdapter.getItem(workProgressSpinner.getSelectedItemPosition());
        final Spinner workIssuesYesNo = findViewById(R.id.workIssuesYesNo);
        KeyValuePair issuesYesNo = (KeyValuePair) yesNoAdapter.getItem(workIssuesYesNo.getSelectedItemPosition());
        final Spinner workIssuesSpinner = findViewById(R.id.workIssues);
        KeyValuePair workIssue = (KeyValuePair) issueAdapter.getItem(workIssuesSpinner.getSelectedItemPosition());
        final Spinner projectThemeYesNo = findViewById(R.id.projectThemeYesNo);
        KeyValuePair projectThemeYesNoItem = (KeyValuePair) yesNoAdapter.getItem(projectThemeYesNo.getSelectedItemPosition());
        final Spinner projectThemeSpinner = findViewById(R.id.projectTheme);
        KeyValuePair projectTheme = (KeyValuePair) projectThemeAdapter.getItem(projectThemeSpinner.getSelectedItemPosition());
        final Spinner projectStatusSpinner = findViewById(R.id.projectStatus);
        KeyValuePair projectStatus = (KeyValuePair) projectStatusAdapter.getItem(projectStatusSpinner.getSelectedItemPosition());
        String pVisitType = visitType.getKey().toString();
        String pActivity = activity.getKey().toString();
        String pPerception = perception.getKey().toString();
        String pProgress = progress.getKey().toString();
        String pIssuesYesNo = issuesYesNo.getKey().toString();
        String pWorkIssue = workIssue.getKey().toString();
        String pWorkIssueComments = ((EditText) findViewById(R.id.issueConcern)).getText().toString();
        String pThemeYesNo = projectThemeYesNoItem.getKey().toString();
        String pProjectTheme = projectTheme.getKey().toString();
        String pThemeComments = ((EditText) findViewById(R.id.projectThemeComments)).getText().toString();
        String pProjectStatus = projectStatus.getKey().toString();
        LinearLayout li = findViewById(R.id.ccsiLayout);
        JSONArray ccsiList = new JSONArray();
        LinearLayout ptcLi = findViewById(R.id.ptcLayout);
        JSONArray ptcList = new JSONArray();
        // Visit type is required. VS also needs an activity, and CL needs a name, designation and
        // contact number, checked in that order.
        if (pVisitType.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please select the Visit Type.", Toast.LENGTH_SHORT).show();
            visitTypeSpinner.requestFocus();
            return;
        } else if (pVisitType.equalsIgnoreCase("VS")) {
            if (pActivity.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Community Activity.", Toast.LENGTH_SHORT).show();
                activitySpinner.requestFocus();
                return;
            }
        } else if (pVisitType.equalsIgnoreCase("CL")) {
            if (person_name.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please enter the Name of Person Called.", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.personCalled)).requestFocus();
                return;
            } else if (designation.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please enter the Designation of Person Called.", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.designation)).requestFocus();
                return;
            } else if (contact_number.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please enter the Contact No of Person Called.", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.contactNo)).requestFocus();
                return;
            }
        }
        // The construction-work block is required for a CL visit or for the "Community Inspection"
        // activity. Issue and theme details are demanded only when their yes/no answer is "Yes",
        // and comments only when the "Others" choice is selected.
        if (pVisitType.equalsIgnoreCase("CL") || pActivity.equalsIgnoreCase("Community Inspection")) {
            if (pPerception.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select Community Perception of Construction work.", Toast.LENGTH_SHORT).show();
                workPerceptionSpinner.requestFocus();
                return;
            } else if (pProgress.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select Progress of construction work.", Toast.LENGTH_SHORT).show();
                workProgressSpinner.requestFocus();
                return;
            } else if (pIssuesYesNo.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Is there any issue/concern?.", Toast.LENGTH_SHORT).show();
                workIssuesYesNo.requestFocus();
                return;
            } else if (pIssuesYesNo.equalsIgnoreCase("Yes") && pWorkIssue.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Work Issues.", Toast.LENGTH_SHORT).show();
                workIssuesSpinner.requestFocus();
                return;
            } else if (pIssuesYesNo.equalsIgnoreCase("Yes") && pWorkIssue.equalsIgnoreCase("Others") && pWorkIssueComments.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please enter the Issue/Concerns.", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.issueConcern)).requestFocus();
                return;
            } else if (pThemeYesNo.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select Project Theme.", Toast.LENGTH_SHORT).show();
                projectThemeYesNo.requestFocus();
                return;
            } else if (pThemeYesNo.equalsIgnoreCase("Yes") && pProjectTheme.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Project Theme.", Toast.LENGTH_SHORT).show();
                projectThemeSpinner.requestFocus();
                return;
            } else if (pThemeYesNo.equalsIgnoreCase("Yes") && pProjectTheme.equalsIgnoreCase("Others") && pThemeComments.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please enter the Project Theme Comments.", Toast.LENGTH_SHORT).show();
                ((EditText) findViewById(R.id.projectThemeComments)).requestFocus();
                return;
            }
        }
        // For VS visits every CCSI and SC/PTC row needs a name. The first empty row stops the save
        // and shows its 1-based number. For other visit types both lists are sent as empty arrays.
        if (pVisitType.equalsIgnoreCase("VS")) {
            allGood = true;
            for (int j = 0; j < li.getChildCount(); j++) {
                LinearLayout mLi = (LinearLayout) li.getChildAt(j);
                EditText et = mLi.findViewById(R.id.personName);
                if (et.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Please enter the CCSI Name # " + (j + 1), Toast.LENGTH_SHORT).show();
                    allGood = false;
                    break;
                }
                ccsiList.put(et.getText().toString());
            }
            if (allGood == false) {
                return;
            }
            for (int j = 0; j < ptcLi.getChildCount(); j++) {
                LinearLayout mLi = (LinearLayout) ptcLi.getChildAt(j);
                EditText et = mLi.findViewById(R.id.personName);
                if (et.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Please enter the SC/PTC Name # " + (j + 1), Toast.LENGTH_SHORT).show();
                    allGood = false;
                    break;
                }
                ptcList.put(et.getText().toString());
            }
            if (allGood == false) {
                return;
            }
        }
        String pIntroductionFields = "";
        String pCrmFields = "";
        String pFollowUpFields = "";
        String pObservations = "";
        // Only the checkboxes of the chosen activity are read, joined with commas. For example, 1A
        // and 1C give "FGD,SOR signing", and the other two strings stay empty.
        if (pActivity.equalsIgnoreCase("Introductory Meeting with School Community")) {
            if (((CheckBox) findViewById(R.id.chkProjectIntroduction1A)).isChecked()) {
                pIntroductionFields = "FGD";
            }
            if (((CheckBox) findViewById(R.id.chkProjectIntroduction1B)).isChecked()) {
                if (!pIntroductionFields.equalsIgnoreCase("")) {
                    pIntroductionFields = pIntroductionFields + ",";
                }
                pIntroductionFields = pIntroductionFields + "CCSI Formation";
            }
            if (((CheckBox) findViewById(R.id.chkProjectIntroduction1C)).isChecked()) {
                if (!pIntroductionFields.equalsIgnoreCase("")) {
                    pIntroductionFields = pIntroductionFields + ",";
                }
                pIntroductionFields = pIntroductionFields + "SOR signing";
            }
        } else if (pActivity.equalsIgnoreCase("Community Review Meeting (CRM)")) {
            if (((CheckBox) findViewById(R.id.chkCrm3A)).isChecked()) {
                pCrmFields = "First CRM";
            }
            if (((CheckBox) findViewById(R.id.chkCrm3B)).isChecked()) {
                if (!pCrmFields.equalsIgnoreCase("")) {
                    pCrmFields = pCrmFields + ",";
                }
                pCrmFields = pCrmFields + "Second CRM";
            }
        } else if (pActivity.equalsIgnoreCase("Follow-up meeting")) {
            if (((CheckBox) findViewById(R.id.chkFollowUp4A)).isChecked()) {
                pFollowUpFields = "SOR Follow-up";
            }
            if (((CheckBox) findViewById(R.id.chkFollowUp4B)).isChecked()) {
                if (!pFollowUpFields.equalsIgnoreCase("")) {
                    pFollowUpFields = pFollowUpFields + ",";
                }
                pFollowUpFields = pFollowUpFields + "Cluster Training Follow-up";
            }
            if (((CheckBox) findViewById(R.id.chkFollowUp4C)).isChecked()) {
                if (!pFollowUpFields.equalsIgnoreCase("")) {
                    pFollowUpFields = pFollowUpFields + ",";
                }
                pFollowUpFields = pFollowUpFields + "Follow-up Meetings";
            }
            if (((CheckBox) findViewById(R.id.chkFollowUp4D)).isChecked()) {
                if (!pFollowUpFields.equalsIgnoreCase("")) {
                    pFollowUpFields = pFollowUpFields + ",";
                }
                pFollowUpFields = pFollowUpFields + "Post Completion Follow-up";
            }
        }
        pObservations = ((EditText) findViewById(R.id.observations)).getText().toString();
        String pCritical = ((CheckBox) findViewById(R.id.chkCritical)).isChecked() ? "Y" : "N";
        String pNotify = ((CheckBox) findViewById(R.id.chkNotify)).isChecked() ? "Y" : "N";
        String pUsers = "";
        // Maps selected labels to a comma-separated id list the same way onSaveInstanceState does.
        for (int s = 0; s < selectedUsers.size(); s++) {
            for (int u = 0; u < userOptions.size(); u++) {
                if (userOptions.get(u).value.equalsIgnoreCase(selectedUsers.get(s))) {
                    if (!pUsers.equalsIgnoreCase("")) {
                        pUsers = pUsers + ",";
                    }
                    pUsers = pUsers + userOptions.get(u).key;
                }
            }
        }
        // Notify needs at least one user id. An unticked notify box does not clear pUsers, so
        // earlier picks are still sent.
        if (pNotify.equalsIgnoreCase("Y") && pUsers.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please select the Users for Notification.", Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one picture or document must be attached before saving.
        if (picturePaths.size() == 0) {
            Toast.makeText(getBaseContext(), "Please select/take a Picture/Document.", Toast.LENGTH_SHORT).show();
            return;
        }
        CommunityInspection.SaveInspectionTask saveTask = new CommunityInspection.SaveInspectionTask();
        ((Button) findViewById(R.id.save)).setEnabled(false);
        progressDialog = ProgressDialog.create(this);
        saveTask.execute(new String[]{pVisitType, person_name, designation, contact_number, pActivity, pIntroductionFields, pCrmFields, pFollowUpFields, pPerception, pProgress, pIssuesYesNo, pWorkIssue, pWorkIssueComments, pThemeYesNo, pProjectTheme, pThemeComments, pProjectStatus, ccsiList.toString(), ptcList.toString(), pObservations, pCritical, pNotify, pUsers});
    }

    /**
     * Shows every filtered user label with the current picks ticked. Each tick or untick edits
     * selectedUsers and the button text at once, since the dialog has no confirm step. Unticking
     * removes the first list entry equal to that label.
     */
    public void selectUsers(View v) {
        boolean[] selections = new boolean[userOptions.size()];
        String[] options = new String[userOptions.size()];
        for (int i = 0; i < userOptions.size(); i++) {
            selections[i] = selectedUsers.contains(userOptions.get(i).value);
            options[i] = userOptions.get(i).value;
        }
        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selectedUsers.add(userOptions.get(which).value);
                } else {
                    selectedUsers.remove(userOptions.get(which).value);
                }
                updateUsersButton();
            }
        };
        ContextThemeWrapper cw = new ContextThemeWrapper(CommunityInspection.this, R.style.Theme_Holo_Light_Dialog_Alert);
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(cw);
        alt_bld.setTitle("Select Users");
        alt_bld.setMultiChoiceItems(options, selections, listener);
        AlertDialog sitesDialog = alt_bld.create();
        sitesDialog.show();
    }

    /**
     * Saves the shot into picturesDir under a millisecond name ending in .jpg. Nothing happens if
     * the folder does not exist; onResume creates it. The name is kept in pendingPicture so
     * onActivityResult can find the file under requestCodeFirst.
     */
    public void takePhoto(View v) {
        if (picturesDir.exists()) {
            pendingPicture = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File f = new File(picturesDir, pendingPicture);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

}
