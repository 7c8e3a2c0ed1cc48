/*
 * Collects one inspection observation (title, description, remedy, closure date, a critical flag
 * and one or more attached files), tags it with a device location and writes it as a JSON text
 * file under external storage. onCreate fills the school, stage and block context from the
 * launching intent or from saved state. onStart binds DocumentAdapter to the shared pictures list,
 * and onResume prepares the media folder and starts the two location listeners. The camera,
 * gallery and file-picker actions add paths to that list through onActivityResult. save checks the
 * inputs and runs SaveObservationTask on a background thread, whose handleResult clears the form
 * for the next entry, and skip forwards the same context to QaDocuments.
 */
package com.melnetro.assemblage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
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
import android.widget.ScrollView;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;
import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class QaObservations extends LogoutActivity {
    /**
     * These context fields are written in onCreate, round-tripped through onSaveInstanceState and
     * forwarded unchanged by skip, so every key used for them must match across those three
     * methods.
     */
    private int schoolId = 0;
    private int stageId = 0;
    private String schoolName = "-";
    private String stageName = "-";
    private String emisCode = "-";
    private String unitName = "";
    private String pictureName = "";
    /**
     * Static so that the static DatePickerFragment can write the chosen date into it. Being
     * static, it also outlives a single activity instance, which is why onCreate shows it whenever
     * it is non-empty.
     */
    private static String closureDate = "";
    private String inspectionCode = "";
    /**
     * When this is 1, onCreate hides the block label.
     */
    private int blockCount;
    private int blockId;
    private String blockName;
    /**
     * Lets save show the location-wait toast only once; after that, a tap on save goes ahead even
     * if no fix has arrived.
     */
    private boolean locationWaitShown = false;
    /**
     * Absolute paths of the attachments, in display order. The same list object is handed to
     * DocumentAdapter, so adds and removes made here appear once notifyDataSetChanged runs.
     * onCreate may replace the object from saved state, and onStart builds the adapter afterwards
     * so that it wraps the current list.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * The "assemblage" folder on external storage. Camera shots are written here, and paths
     * containing this folder are treated as owned by this screen and may be deleted.
     */
    private File mediaDir;
    /**
     * A single-row strip whose width and column count refreshGridLayout recomputes whenever the
     * list changes.
     */
    private GridView observationGrid;
    private DocumentAdapter documentAdapter;
    protected ProgressDialog progressDialog;
    private LocationManager locationManager;

    /**
     * Stores the first GPS fix as strings in App, then unregisters itself. Each registration
     * therefore yields at most one fix, and onResume registers again.
     */
    private final LocationListener gpsListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            App.gpsLatitude = String.valueOf(location.getLatitude());
            App.gpsLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.gpsLatitude + "  ,  Longitude: " + App.gpsLongitude + " ,  Provider: " + location.getProvider());
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Does the same as gpsListener, but for the network provider and the App.network fields. save
     * and the task prefer the GPS values and fall back to these.
     */
    private final LocationListener networkListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            App.networkLatitude = String.valueOf(location.getLatitude());
            App.networkLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.networkLatitude + "  ,  Longitude: " + App.networkLongitude + " ,  Provider: " + location.getProvider());
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * A minimum time and distance of 0 mean the first available fix triggers the callback. A
     * provider that is disabled is not registered, so its App fields stay empty for this visit.
     */
    public void startLocationUpdates()
    {
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * Lays the grid out as one row with a column per attachment. The width is count × 150 dp
     * converted to pixels; for example, 3 attachments at density 2.0 give 3 × 150 × 2.0 = 900 px.
     * The surrounding layout is hidden while the list is empty.
     */
    public void refreshGridLayout()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int size = 150;
        int newWidth = (int) (pictures.size() * size * dm.density);
        float density = dm.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        observationGrid.setLayoutParams(params);
        observationGrid.setNumColumns(pictures.size());
        LinearLayout documentLayout = findViewById(R.id.documentLayout);
        documentLayout.setVisibility(pictures.size() == 0? View.GONE : View.VISIBLE);
    }

    /**
     * Handles results from three sources by request code: requestCodeFirst is the camera started
     * in takePhoto, requestCodeSecond is the gallery started in pickPhoto, and requestCodeThird is
     * FilePicker started in pickFile. Any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if(requestCode == App.requestCodeFirst)
            {
                // pictureName is set by takePhoto before the camera starts and is kept in the
                // saved state, so it survives the activity being recreated while the camera is
                // open.
                if(pictureName == null || pictureName.equalsIgnoreCase("")) return;
                // mediaDir is normally set in onResume, but a result can arrive before onResume
                // after a recreation, so the same path is rebuilt here.
                if(mediaDir == null) mediaDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
                File pictureFile = new File(mediaDir, pictureName);
                // The camera can report OK without having written the file, and in that case
                // nothing is added.
                if (!pictureFile.exists()) return;
                PhotoHelper.correctOrientation(pictureFile);
                PhotoHelper.writeGpsTags(pictureFile);
                // No duplicate check is made here, because takePhoto gives every shot a new name
                // based on the current time in milliseconds.
                pictures.add(pictureFile.getAbsolutePath());
            }
            else if(requestCode == App.requestCodeSecond)
            {
                // A single pick arrives through getData with no ClipData, while a multiple pick
                // arrives as ClipData items.
                ClipData clipData = data.getClipData();
                if(clipData == null)
                {
                    Cursor cursor = null;
                    try
                    {
                        // The DATA column is queried to turn the content URI into a file path. A
                        // null cursor or a null path drops the pick silently.
                        String[] projection  = { MediaStore.Images.Media.DATA };
                        cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                        if(cursor == null) return;
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        if(cursor.getString(column_index) == null) return;
                        File file = new File(cursor.getString(column_index));
                        if(!pictures.contains(file.getAbsolutePath()))
                        {
                            pictures.add(file.getAbsolutePath());
                            // This branch refreshes the grid itself because the return below skips
                            // the shared refresh at the end.
                            documentAdapter.notifyDataSetChanged();
                            refreshGridLayout();
                        }
                    }
                    finally
                    {
                        if (cursor != null) cursor.close();
                    }
                    return;
                }
                else
                {
                    // Each item gets its own cursor, which the finally block closes even when the
                    // loop continues early. Paths already in the list are skipped, and the shared
                    // refresh after the branches runs once for all items.
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        ClipData.Item item = clipData.getItemAt(i);
                        Cursor cursor = null;
                        try
                        {
                            String[] projection  = { MediaStore.Images.Media.DATA };
                            cursor = getContentResolver().query(item.getUri(), projection, null, null, null);
                            if(cursor == null) continue;
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            if(cursor.getString(column_index) == null) continue;
                            File file = new File(cursor.getString(column_index));
                            if(!pictures.contains(file.getAbsolutePath())) pictures.add(file.getAbsolutePath());
                        }
                        finally
                        {
                            if (cursor != null) cursor.close();
                        }
                    }
                }
            }
            else if(requestCode == App.requestCodeThird)
            {
                // FilePicker hands back the chosen path in the "file_path" extra. A path already
                // in the list ends the method without a refresh.
                if(!data.hasExtra("file_path")) return;
                File file = new File(data.getStringExtra("file_path"));
                if(pictures.contains(file.getAbsolutePath())) return;
                pictures.add(file.getAbsolutePath());
            }
            else return;
            // Shared refresh for the camera, multi-pick and file-picker branches.
            documentAdapter.notifyDataSetChanged();
            refreshGridLayout();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_obs_form_layout);
        // finish() only schedules closing the activity, so the rest of onCreate still runs when no
        // user is logged in.
        if(App.currentUser.equalsIgnoreCase("")) finish();

        // A recreated activity restores from its saved Bundle, and a fresh start reads the
        // launching intent's extras. The defaults differ: BlockId falls back to 0 from saved state
        // but to 1 from the intent.
        if(savedInstanceState != null)
        {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            stageId = savedInstanceState.getInt("StageId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            stageName = savedInstanceState.getString("Stage");
            unitName = savedInstanceState.getString("Unit");
            pictureName = savedInstanceState.getString("Picture");
            closureDate = savedInstanceState.getString("Date");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            blockCount = savedInstanceState.getInt("Blocks", 1);
            blockId = savedInstanceState.getInt("BlockId", 0);
            blockName = savedInstanceState.getString("Block");
            // This replaces the list object before onStart creates the adapter around it.
            pictures = savedInstanceState.getStringArrayList("Pictures");
            EditText txtTitle = (EditText) findViewById(R.id.txtTitle);
            txtTitle.setText(savedInstanceState.getString("Title"));
            EditText txtDescription = (EditText) findViewById(R.id.txtDescription);
            txtDescription.setText(savedInstanceState.getString("Description"));
            EditText txtRemedy = (EditText) findViewById(R.id.txtRemedy);
            txtRemedy.setText(savedInstanceState.getString("Remedy"));
        }
        else
        {
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0);
            stageId = intent.getIntExtra("StageId", 0);
            schoolName = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            unitName = intent.getStringExtra("Unit");
            stageName = intent.getStringExtra("Stage");
            blockCount = intent.getIntExtra("Blocks", 1);
            blockId = intent.getIntExtra("BlockId", 1);
            blockName = intent.getStringExtra("Block");
            inspectionCode = intent.getStringExtra("InspectionCode");
        }

        TextView txtSchool = (TextView) findViewById(R.id.txtSchool);
        txtSchool.setText(schoolName);
        TextView txtEmisCode = (TextView) findViewById(R.id.txtEmisCode);
        txtEmisCode.setText("EMIS CODE: " + emisCode);
        TextView txtStage = (TextView) findViewById(R.id.txtStage);
        // Removes the " - " separator when the stage name starts with it. replace removes every
        // occurrence, so " - A - B" becomes "AB".
        txtStage.setText(stageName.startsWith(" - ") ? stageName.replace(" - ", "") : stageName);
        TextView txtBlock = (TextView) findViewById(R.id.txtBlock);
        txtBlock.setText(blockName);
        // The block label is hidden when only one block is present.
        if(blockCount == 1) txtBlock.setVisibility(View.GONE);
        // The static closureDate can still hold a date chosen earlier, and a non-empty one is
        // shown in the field.
        if(closureDate != null && !closureDate.equalsIgnoreCase(""))
        {
            EditText txtDate = (EditText) findViewById(R.id.txtDate);
            txtDate.setText(closureDate);
        }

        //Check image from resources
        int checkId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        // The checkbox is given the system holo check drawable, looked up by name above.
        CheckBox chkCritical = (CheckBox) findViewById(R.id.chkCritical);
        chkCritical.setButtonDrawable(checkId);
        // The critical flag is restored only from saved state, where onSaveInstanceState always
        // stores "Y" or "N".
        if(savedInstanceState != null && savedInstanceState.getString("Critical").equalsIgnoreCase("Y")) chkCritical.setChecked(true);
        // The location strings are cleared so that this visit needs a fresh fix; save's wait check
        // relies on them being empty until a listener fires.
        App.gpsLatitude = "";
        App.gpsLongitude = "";
        App.networkLatitude = "";
        App.networkLongitude = "";
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // As in onCreate, finish() does not stop the steps below from running.
        if(App.currentUser.equalsIgnoreCase("")) finish();
        // mkdirs runs on each resume, so the folder exists before takePhoto checks it.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        mediaDir = new File(path);
        mediaDir.mkdirs();
        PhotoHelper.checkLocationSettings(this, this);
        // The listeners are registered again here because onPause removes them, and each listener
        // also unregisters itself after one fix.
        startLocationUpdates();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onResume requests the updates again.
        if(locationManager != null)
        {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putInt("StageId", stageId);
        savedInstanceState.putString("School", schoolName);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("Stage", stageName);
        savedInstanceState.putString("Unit", unitName);
        savedInstanceState.putString("Picture", pictureName);
        savedInstanceState.putString("InspectionCode", inspectionCode);

        // The date is taken from the field's text rather than from the static closureDate, so
        // whatever is shown is what gets restored.
        EditText txtDate = (EditText) findViewById(R.id.txtDate);
        savedInstanceState.putString("Date", txtDate.getText().toString());
        EditText txtTitle = (EditText) findViewById(R.id.txtTitle);
        savedInstanceState.putString("Title", txtTitle.getText().toString());
        EditText txtDescription = (EditText) findViewById(R.id.txtDescription);
        savedInstanceState.putString("Description", txtDescription.getText().toString());
        EditText txtRemedy = (EditText) findViewById(R.id.txtRemedy);
        savedInstanceState.putString("Remedy", txtRemedy.getText().toString());
        CheckBox chkCritical = (CheckBox) findViewById(R.id.chkCritical);
        savedInstanceState.putString("Critical", chkCritical.isChecked()? "Y" : "N");
        savedInstanceState.putInt("Blocks", blockCount);
        savedInstanceState.putInt("BlockId", blockId);
        savedInstanceState.putString("Block", blockName);
        // The attachment paths are saved so that onCreate can hand the same list back to the
        // adapter after recreation.
        savedInstanceState.putStringArrayList("Pictures", pictures);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The adapter is rebuilt on every start so that it always wraps the current pictures
        // object, which onCreate or a previous session may have replaced.
        observationGrid = (GridView) findViewById(R.id.documentGrid);
        documentAdapter = new DocumentAdapter(this, R.layout.row_document_layout, R.id.documentPreview, pictures);
        observationGrid.setAdapter(documentAdapter);
        refreshGridLayout();
    }

    /**
     * Expects a "Date" argument in year-month-day form split on "-". onCreateDialog converts the
     * month to DatePickerDialog's 0-based index, so a month part of "03" becomes 2.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Bundle args = getArguments();
            String date = args.getString("Date");
            String[] parts = date.split("-");
            return new DatePickerDialog(getActivity(), this, Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // Converts the 0-based month back and pads the month and day to two digits; month 0
            // with day 5 gives "-01-05" after the year.
            String date = String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
            EditText txtDate = (EditText) getActivity().findViewById(R.id.txtDate);
            txtDate.setText(date);
            // The static field is written alongside the EditText so that pickDate opens on this
            // date next time.
            closureDate = date;
        }
    }

    /**
     * Opens the picker on the last chosen date, or on today's date formatted the same way when
     * none is set.
     */
    public void pickDate(View view)
    {
        DatePickerFragment newFragment = new DatePickerFragment();
        String date = closureDate;
        if(date == null || date.equalsIgnoreCase(""))
        {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            date = String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
        }
        Bundle args = new Bundle();
        args.putString("Date", date);
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "Date");
    }

    /**
     * Starts FilePicker with the accepted extensions and hidden files turned off. The chosen path
     * comes back to onActivityResult under requestCodeThird.
     */
    public void pickFile(View view)
    {
        final ArrayList<String> fileTypes = new ArrayList<>();
        fileTypes.add(".pdf");
        fileTypes.add(".zip");
        fileTypes.add(".docx");
        fileTypes.add(".doc");
        fileTypes.add(".xlsx");
        fileTypes.add(".xls");
        fileTypes.add(".png");
        fileTypes.add(".jpg");
        fileTypes.add(".jpeg");
        fileTypes.add(".bmp");
        fileTypes.add(".gif");

        Intent intent = new Intent(this, FilePicker.class);
        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", fileTypes);
        startActivityForResult(intent, App.requestCodeThird);
    }

    /**
     * Multiple selection is allowed, which is why onActivityResult handles both the ClipData case
     * and the single-URI case.
     */
    public void pickPhoto(View view)
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(photoPickerIntent,"Select Picture"), App.requestCodeSecond);
    }

    /**
     * Checks the inputs and starts the background save. The first tap with no location at all
     * shows a wait toast and returns; later taps proceed regardless. The fields are checked in
     * order (title, description, closure date, remedy, at least one attachment), and the first one
     * missing stops the save.
     */
    public void save(View view)
    {
        if(App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("") && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("") && locationWaitShown == false)
        {
            Toast.makeText(getBaseContext(), "Please wait while we are reading your Location.", Toast.LENGTH_SHORT).show();
            locationWaitShown = true;
            return;
        }
        EditText txtDate = (EditText) findViewById(R.id.txtDate);
        // The static date is refreshed from the field, because the task writes closureDate rather
        // than a parameter.
        closureDate = txtDate.getText().toString();
        EditText txtTitle = (EditText) findViewById(R.id.txtTitle);
        String title = txtTitle.getText().toString();
        EditText txtDescription = (EditText) findViewById(R.id.txtDescription);
        String description = txtDescription.getText().toString();
        EditText txtRemedy = (EditText) findViewById(R.id.txtRemedy);
        String remedy = txtRemedy.getText().toString();
        CheckBox chkCritical = (CheckBox) findViewById(R.id.chkCritical);
        String critical = chkCritical.isChecked()? "Y" : "N";

        if(title.equalsIgnoreCase(""))
        {
            Toast.makeText(getBaseContext(), "Please enter the Observation Title.", Toast.LENGTH_SHORT).show();
            txtTitle.requestFocus();
        }
        else if(description.equalsIgnoreCase(""))
        {
            Toast.makeText(getBaseContext(), "Please enter the Description.", Toast.LENGTH_SHORT).show();
            txtDescription.requestFocus();
        }
        else if(closureDate == null || closureDate.equalsIgnoreCase(""))
        {
            Toast.makeText(getBaseContext(), "Please select the Date of Closure.", Toast.LENGTH_SHORT).show();
            txtDate.requestFocus();
        }
        else if(remedy.equalsIgnoreCase(""))
        {
            Toast.makeText(getBaseContext(), "Please enter the Suggested Remedial Measure.", Toast.LENGTH_SHORT).show();
            txtRemedy.requestFocus();
        }
        else if(pictures.size() == 0)
        {
            Toast.makeText(getBaseContext(), "Please select/take a Picture/Document.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Button btnSave = (Button) findViewById(R.id.btnSave);
            // Save stays disabled while the task runs; every outcome in handleResult enables it
            // again, which prevents a second task from starting for the same entry.
            btnSave.setEnabled(false);
            progressDialog = ProgressDialog.create(this);
            // The parameter order matters: the task reads params[0] as title, [1] as description,
            // [2] as remedy and [3] as the critical flag.
            new SaveObservationTask().execute(new String[]{title, description, remedy, critical});
        }
    }

    /**
     * Forwards this screen's context to QaDocuments and closes this screen without saving
     * anything.
     */
    public void skip(View view)
    {
        Intent intent = new Intent(getApplicationContext(), QaDocuments.class);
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
        finish();
    }

    public void takePhoto(View view)
    {
        // Nothing happens if the media folder is missing; onResume creates it.
        if(mediaDir.exists())
        {
            // The file name is based on the current time in milliseconds so that each shot is
            // unique. onActivityResult finds the file again through this field.
            pictureName = System.currentTimeMillis() + ".jpg";
            File pictureFile = new File(mediaDir, pictureName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile.getAbsoluteFile()));
            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

    /**
     * Runs saveObservation off the UI thread and reports back through handleResult on the UI
     * thread. Both read the activity's fields directly, including pictures, inspectionCode and
     * closureDate.
     */
    class SaveObservationTask extends AsyncTask
    {
        private SaveObservationTask() {}

        protected String saveObservation(String... params)
        {
            // Each inspection code gets its own folder, "QA" followed by the code, inside the
            // assemblage folder.
            String mediaDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "QA" + inspectionCode + File.separator;
            File directory = new File(mediaDirectory);
            directory.mkdirs();
            FileWriter writer = null;
            try
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date();
                // Uses the first unused name; if observation-1.txt and observation-2.txt already
                // exist, the entry goes to observation-3.txt.
                int index = 1;
                String fileName = "observation-" + index + ".txt";
                File outputFile = new File(mediaDirectory, fileName);
                while(outputFile.exists())
                {
                    fileName = "observation-" + ++index + ".txt";
                    outputFile = new File(mediaDirectory, fileName);
                }
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("InspectionCode", inspectionCode);
                jsonObj.put("School", String.valueOf(schoolId));
                jsonObj.put("Block", String.valueOf(blockId));
                jsonObj.put("Stage", String.valueOf(stageId));
                jsonObj.put("Title", params[0]);
                jsonObj.put("Description", params[1]);
                jsonObj.put("Date", closureDate);
                jsonObj.put("Remedy", params[2]);
                jsonObj.put("Critical", params[3]);
                // GPS coordinates are preferred and network coordinates are the fallback. The
                // provider label depends on gpsLatitude alone, so with no fix at all both
                // coordinates are empty and the label reads "Network".
                jsonObj.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                jsonObj.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                jsonObj.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");
                jsonObj.put("DateTime", dateFormat.format(date));
                // Stores the attachment count, then each attachment i as base64 under
                // Document_i_Data with its file name under Document_i_Name; two attachments
                // produce the keys for 0 and 1.
                jsonObj.put("Documents", String.valueOf(pictures.size()));
                ArrayList<File> capturedFiles = new ArrayList<File>();
                for(int i = 0; i < pictures.size(); i++)
                {
                    File imgFile = new File(pictures.get(i));
                    String extension = PhotoHelper.afterLastDot(pictures.get(i));
                    String imageString;
                    // Images are resized into a temporary "TMP-" file in mediaDir before encoding.
                    // If resizing reports failure, the original file is encoded instead, and the
                    // temporary file is removed in both cases.
                    if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"))
                    {
                        File outputTempFile = new File(mediaDir, "TMP-" + imgFile.getName());
                        if(PhotoHelper.resizeImage(imgFile, outputTempFile, 1000))
                            imageString = PhotoHelper.fileToBase64(outputTempFile.getAbsolutePath());
                        else
                            imageString = PhotoHelper.fileToBase64(pictures.get(i));
                        if(outputTempFile.exists()) outputTempFile.delete();
                        // Only files under mediaDir are deleted, which are the camera shots from
                        // takePhoto, once the output file is written. Gallery picks and
                        // FilePicker files elsewhere are left on disk.
                        if(imgFile.getAbsoluteFile().toString().contains(mediaDir.getAbsolutePath()))
                            capturedFiles.add(imgFile);
                    }
                    else
                    {
                        // Other file types are encoded as they are, without resizing.
                        imageString = PhotoHelper.fileToBase64(pictures.get(i));
                    }
                    jsonObj.put("Document_" + i + "_Data", imageString);
                    jsonObj.put("Document_" + i + "_Name", imgFile.getName());
                }
                // The JSON file is written only after every attachment has been encoded. An
                // exception before this point returns the error string, and no file is written.
                writer = new FileWriter(outputFile);
                BufferedWriter bw = new BufferedWriter(writer);
                bw.write(jsonObj.toString());
                bw.close();
                // Camera shots are deleted only after a successful write, so a failed save leaves
                // them on disk for a retry.
                for(File capturedFile : capturedFiles) capturedFile.delete();
                // The reply uses single quotes, which the org.json parser in handleResult accepts.
                return "{'Status':'OK','InspectionCode':'" + inspectionCode + "','Message':'Observation Entry saved successfully!'}";
            }
            catch (Exception e)
            {
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
            finally
            {
                if(writer != null)
                {
                    // bw.close() has already closed the writer on success; this covers exceptions
                    // thrown after the writer was created.
                    try { writer.close(); } catch (Exception e) { }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // execute received a String[] as its varargs array, so the cast recovers the four form
            // values.
            return saveObservation((String[]) params);
        }
        @Override
        protected void onPostExecute(Object result)
        {
            handleResult((String) result);
        }
        /**
         * Closes the progress dialog, ignoring any failure, then acts on the Status field. On OK
         * it resets every input and the attachment list for the next entry and relabels the skip
         * button. On an error, or on an unparseable reply, it only enables save again so the user
         * can retry with the inputs kept.
         */
        protected void handleResult(String result)
        {
            try
            {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception e) { }
            try
            {
                JSONObject json = new JSONObject(result);
                if(json.getString("Status").equalsIgnoreCase("OK"))
                {
                    Toast.makeText(getBaseContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                    EditText txtTitle = (EditText) findViewById(R.id.txtTitle);
                    txtTitle.setText("");
                    EditText txtDescription = (EditText) findViewById(R.id.txtDescription);
                    txtDescription.setText("");
                    EditText txtRemedy = (EditText) findViewById(R.id.txtRemedy);
                    txtRemedy.setText("");
                    EditText txtDate = (EditText) findViewById(R.id.txtDate);
                    txtDate.setText("");
                    // The static date is cleared so that a new date picker opens on today's date
                    // instead of on the saved entry's date.
                    closureDate = "";
                    pictureName = "";
                    // This is the adapter's own backing list, so clearing it empties the grid, and
                    // refreshGridLayout hides the strip.
                    pictures.clear();
                    refreshGridLayout();
                    CheckBox chkCritical = (CheckBox) findViewById(R.id.chkCritical);
                    chkCritical.setChecked(false);
                    Button btnSave = (Button) findViewById(R.id.btnSave);
                    btnSave.setEnabled(true);

                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    Button btnSkip = (Button) findViewById(R.id.btnSkip);
                    btnSkip.setText("CONTINUE >");
                }
                else
                {
                    Toast.makeText(getBaseContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                    Button btnSave = (Button) findViewById(R.id.btnSave);
                    btnSave.setEnabled(true);
                }
            }
            catch (JSONException e)
            {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                Button btnSave = (Button) findViewById(R.id.btnSave);
                btnSave.setEnabled(true);
            }
        }
    }

    /**
     * Wraps one grid cell and looks up each child view the first time it is requested, caching it
     * so that recycled cells skip the lookup.
     */
    class DocumentViewHolder
    {
        private View itemView;
        private ImageView preview = null;
        private ImageView removeButton = null;
        private TextView nameLabel = null;

        public DocumentViewHolder(View itemView)
        {
            this.itemView = itemView;
        }

        public ImageView getPreview()
        {
            if(this.preview == null)
            {
                this.preview = itemView.findViewById(R.id.documentPreview);
            }
            return this.preview;
        }

        public ImageView getRemoveButton()
        {
            if(this.removeButton == null)
            {
                this.removeButton = itemView.findViewById(R.id.btnRemoveDocument);
            }
            return this.removeButton;
        }

        public TextView getNameLabel()
        {
            if(this.nameLabel == null)
            {
                this.nameLabel = itemView.findViewById(R.id.lbName);
            }
            return this.nameLabel;
        }
    }

    /**
     * Reads paths from the activity's pictures list by position; this is the same list passed to
     * the super constructor.
     */
    public class DocumentAdapter extends ArrayAdapter<String>
    {
        private Context mContext;

        public DocumentAdapter(Context context, int rowLayoutResourceId, int previewResourceId, ArrayList<String> images)
        {
            super(context, rowLayoutResourceId, previewResourceId, images);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            DocumentViewHolder holder = null;
            // A new cell is inflated and tagged with its holder; a recycled cell reuses the holder
            // stored in its tag.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_document_layout, null);
                holder = new DocumentViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DocumentViewHolder) convertView.getTag();
            }
            ImageView preview = holder.getPreview();
            // The loader image is set first so that a recycled cell never shows the previous
            // item's preview.
            preview.setImageResource(R.drawable.img_loader);
            // The position is stored in the content description so that the remove handler can
            // read it back.
            preview.setContentDescription(String.valueOf(position));
            String imagePath = pictures.get(position);
            // The icon is chosen by extension, ignoring case: PDFs get a fixed icon, jpg, jpeg and
            // png load a preview from the file, and anything else gets a generic file icon.
            if(imagePath.toLowerCase().endsWith(".pdf"))
            {
                preview.setImageResource(R.drawable.pdf);
            }
            else if(imagePath.toLowerCase().endsWith(".jpg") || imagePath.toLowerCase().endsWith(".jpeg") || imagePath.toLowerCase().endsWith(".png"))
            {
                String filePath = imagePath;
                if (filePath.startsWith("/")) filePath = "file://" + filePath;
                GlideHelper.requestManagerFor(QaObservations.this).load(filePath).signature(new ImageKey(filePath)).thumbnail(0.2f).placeholder(R.drawable.img_loader).apply(ImageOptions2.defaultOptions()).into(preview);
            }
            else
            {
                preview.setImageResource(R.drawable.ic_file);
            }
            ImageView btnRemove = holder.getRemoveButton();
            btnRemove.setContentDescription(String.valueOf(position));
            btnRemove.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The index is the position stored when this cell was last bound.
                    int index = Integer.valueOf(((ImageView)view).getContentDescription().toString());
                    // Only files inside mediaDir, which are the camera shots, are deleted from
                    // disk; other attachments are just dropped from the list.
                    if(pictures.get(index).contains(mediaDir.getAbsolutePath()))
                    {
                        File file = new File(pictures.get(index));
                        if (file.exists()) file.delete();
                    }
                    // Removal is by index, followed by a refresh of both the adapter and the strip
                    // width.
                    pictures.remove(index);
                    documentAdapter.notifyDataSetChanged();
                    refreshGridLayout();
                }
            });
            File file = new File(imagePath);
            TextView nameLabel = holder.getNameLabel();
            nameLabel.setText(file.getName());
            return convertView;
        }
    }
}
