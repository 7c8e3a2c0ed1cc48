/*
 * Collects one document entry for a school: photos from the camera, images from the gallery and
 * files from a file picker are gathered as absolute paths in the pictures list and shown in a
 * one-row grid. On save, a background task writes the form fields, the location and every listed
 * file as base64 into one JSON file under external storage, in a folder named by the entry code.
 * Two location listeners each store their first fix in static fields of App and then unregister;
 * save prefers the GPS values. Form state survives recreation through onSaveInstanceState and
 * onCreate. The task's JSON-style result decides whether the activity finishes or the save button
 * is re-enabled.
 */
package com.melnetro.assemblage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;
import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class Documents extends LogoutActivity {
    /**
     * Static, so every instance and the static DatePickerFragment share it; onDateSet writes it
     * directly. An empty value or "0000-00-00" makes onCreate replace it with today's date.
     */
    private static String date = "0000-00-00";
    protected ProgressDialog progressDialog;
    private int schoolId = 0;
    private String schoolName = "-", emisCode = "-";
    private String type = "", document = "";
    /**
     * picturePath holds only the camera file's name, relative to storageDir. An empty entryCode
     * means none has been made yet, so onCreate generates one.
     */
    private String entryCode = "", picturePath = "";
    /**
     * Lets the missing-location toast show once; a second save tap goes ahead even with no
     * coordinates.
     */
    private boolean locationWarned = false;
    private PictureAdapter adapter;
    private GridView gridView;
    private File storageDir;
    /**
     * The same list instance is handed to PictureAdapter, so any change to it needs
     * notifyDataSetChanged before the grid shows it.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * Stores the first GPS fix, then removes itself, so each registration gives at most one
     * update; onResume registers it again.
     */
    private final LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            App.gpsLatitude = String.valueOf(location.getLatitude());
            App.gpsLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.gpsLatitude + "  ,  Longitude: " + App.gpsLongitude + " ,  Provider: " + location.getProvider());
            locationManager.removeUpdates(gpsListener);
        }

        public void onProviderDisabled(String provider) {}

        public void onProviderEnabled(String provider) {}

        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    /**
     * Same as the GPS listener, but fills App's network fields, which save uses only when the GPS
     * latitude is empty.
     */
    private final LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            App.networkLatitude = String.valueOf(location.getLatitude());
            App.networkLongitude = String.valueOf(location.getLongitude());
            Log.e("Assemblage", "Latitude: " + App.networkLatitude + "  ,  Longitude: " + App.networkLongitude + " ,  Provider: " + location.getProvider());
            locationManager.removeUpdates(networkListener);
        }

        public void onProviderDisabled(String provider) {}

        public void onProviderEnabled(String provider) {}

        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Registers each listener only if its provider is enabled; minTime and minDistance of 0 take
     * the first fix as soon as it comes. If neither provider is enabled, the coordinates stay
     * empty, as onCreate cleared them.
     */
    public void requestLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * Lays the grid out as a single row: width is count × 150dp converted to pixels, and there is
     * one column per item. Example: 3 items at density 2.0 give 900 px and 3 columns. The
     * surrounding layout is hidden when the list is empty.
     */
    public void resizeGrid() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int gridWidth = (int) (pictures.size() * 150 * displayMetrics.density);
        float density = displayMetrics.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(pictures.size());
        ((LinearLayout) findViewById(R.id.gridLayout)).setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches on the request code. The first code is a camera capture into
     * storageDir/picturePath, the second a gallery pick, the third a file-picker result. Results
     * that are not RESULT_OK are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            File file;
            Cursor cursor = null;
            String[] projection;
            if (requestCode == App.requestCodeFirst) {
                // picturePath is set by takePhoto and kept in the saved state, so it still names
                // the file if the activity was recreated while the camera was open.
                if (picturePath == null || picturePath.equalsIgnoreCase("")) return;
                file = new File(storageDir, picturePath);
                if (!file.exists()) return;
                PhotoHelper.correctOrientation(file);
                PhotoHelper.writeGpsTags(file);
                pictures.add(file.getAbsolutePath());
            } else if (requestCode == App.requestCodeSecond) {
                // A single pick arrives through getData with no ClipData; a multiple pick arrives
                // as ClipData items.
                ClipData clipData = data.getClipData();
                if (clipData == null) {
                    try {
                        // Maps the content Uri to a file path through the MediaStore DATA column;
                        // if the provider gives no path, the pick is dropped silently.
                        projection = new String[]{MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                        if (cursor == null) return;
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        if (cursor.getString(column_index) == null) return;
                        file = new File(cursor.getString(column_index));
                        // Paths already listed are skipped. This branch refreshes the grid itself
                        // because its return skips the shared refresh at the end. The finally
                        // block closes the cursor on every exit, including the early returns.
                        if (!pictures.contains(file.getAbsolutePath())) {
                            pictures.add(file.getAbsolutePath());
                            adapter.notifyDataSetChanged();
                            resizeGrid();
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                    return;
                } else {
                    // Each item is queried on its own, and items with no cursor or no path are
                    // skipped. The grid is refreshed once after the loop by the shared code at the
                    // end.
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        // Reset so the finally block of this pass only closes a cursor opened for
                        // this item.
                        cursor = null;
                        try {
                            projection = new String[]{MediaStore.Images.Media.DATA};
                            cursor = getContentResolver().query(item.getUri(), projection, null, null, null);
                            if (cursor == null) continue;
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            if (cursor.getString(column_index) == null) continue;
                            file = new File(cursor.getString(column_index));
                            if (!pictures.contains(file.getAbsolutePath())) {
                                pictures.add(file.getAbsolutePath());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }
                }
            } else if (requestCode == App.requestCodeThird) {
                // The picker must return a "file_path" extra; a path already in the list returns
                // without a refresh.
                if (!data.hasExtra("file_path")) return;
                file = new File(data.getStringExtra("file_path"));
                if (pictures.contains(file.getAbsolutePath())) return;
                pictures.add(file.getAbsolutePath());
            } else return;
            adapter.notifyDataSetChanged();
            resizeGrid();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_layout);
        // finish() does not end this method, so the rest of onCreate still runs.
        if (App.currentUser.equalsIgnoreCase("")) { finish(); }
        // On recreation, values come from the bundle, and pictures is replaced before onStart
        // builds the adapter on it. Otherwise they come from the launching intent's extras.
        if (savedInstanceState != null) {  //Reload Values
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            type = savedInstanceState.getString("Type");
            document = savedInstanceState.getString("Document");
            picturePath = savedInstanceState.getString("Picture");
            date = savedInstanceState.getString("Date");
            entryCode = savedInstanceState.getString("EntryCode");
            pictures = savedInstanceState.getStringArrayList("Pictures");
            ((EditText) findViewById(R.id.comments)).setText(savedInstanceState.getString("Comments"));
        } else {
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0);
            schoolName = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            type = intent.getStringExtra("Type");
            document = intent.getStringExtra("Document");
        }
        ((TextView) findViewById(R.id.school)).setText(schoolName);
        ((TextView) findViewById(R.id.emisCode)).setText("EMIS CODE: " + emisCode);
        ((TextView) findViewById(R.id.type)).setText(document);
        // Calendar.MONTH is zero-based, hence the +1. Example: MONTH 2 and day 5 give "-03-05"
        // after the year.
        if (date.equalsIgnoreCase("") || date.equalsIgnoreCase("0000-00-00")) {  //Todays Date
            Calendar c = Calendar.getInstance();
            date = c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
        }
        ((EditText) findViewById(R.id.date)).setText(date);
        // The app's "assemblage" folder on external storage; capture files go here, and save tests
        // whether a listed path lies inside it.
        storageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
        // A restored entryCode keeps the same output folder across recreation; otherwise "DOC"
        // plus the current milliseconds is used.
        if (entryCode.equalsIgnoreCase("")) {  //Generate New Entry Code if no persisted value found
            entryCode = "DOC" + System.currentTimeMillis();
        }
        // Cleared so that save waits for fixes received while this activity is open.
        App.gpsLatitude = "";
        App.gpsLongitude = "";
        App.networkLatitude = "";
        App.networkLongitude = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.currentUser.equalsIgnoreCase("")) { finish(); }
        File path = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
        storageDir = new File(path.getAbsolutePath());
        // Creating the folder on every resume lets takePhoto's exists() check pass.
        storageDir.mkdirs();
        resizeGrid();
        // Updates are requested again on each resume because onPause removes both listeners.
        PhotoHelper.checkLocationSettings(this, this);
        requestLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // locationManager is only set in requestLocationUpdates, hence the null check.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SchoolId", schoolId);
        outState.putString("School", schoolName);
        outState.putString("Code", emisCode);
        outState.putString("Type", type);
        outState.putString("Document", document);
        outState.putString("Picture", picturePath);
        outState.putString("EntryCode", entryCode);
        // Date and comments are read from the fields, so unsaved edits survive recreation.
        outState.putString("Date", ((EditText) findViewById(R.id.date)).getText().toString());
        outState.putString("Comments", ((EditText) findViewById(R.id.comments)).getText().toString());
        outState.putStringArrayList("Pictures", pictures);
    }

    protected void onStart() {
        super.onStart();
        gridView = findViewById(R.id.gridView);
        // Built on every start over the current pictures list. resizeGrid needs gridView, which
        // the onStart-then-onResume order provides.
        adapter = new PictureAdapter(this, R.layout.documents_item, R.id.imageView, pictures);
        gridView.setAdapter(adapter);
        resizeGrid();
    }

    public void pickDate(View view) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        // The dialog parses this value back as year-month-day.
        bundle.putString("Date", date);
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "Date");
    }

    public void pickFile(View view) {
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
        // The extension list filters the FilePicker activity; its result comes back under
        // requestCodeThird.
        startActivityForResult(intent, App.requestCodeThird);
    }

    public void pickPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Multiple selection is allowed, so the result may carry ClipData instead of a single Uri.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
    }

    public void save(View view) {
        // If every coordinate is still empty, the first tap only warns and returns.
        if (App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("") && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("") && !locationWarned) {
            Toast.makeText(getBaseContext(), "Please wait while we are reading your Location.", Toast.LENGTH_SHORT).show();
            locationWarned = true;
            return;
        }
        // Taken from the field, so a typed date overrides the picked one.
        date = ((EditText) findViewById(R.id.date)).getText().toString();
        String comments = ((EditText) findViewById(R.id.comments)).getText().toString();
        // At least one listed file is required.
        if (pictures.size() == 0) { Toast.makeText(getBaseContext(), "Please select/take a Picture/Document.", Toast.LENGTH_SHORT).show(); return; }
        ((Button) findViewById(R.id.save)).setEnabled(false);
        // The save button is disabled before this so a second tap cannot start another task; only
        // a failed result enables it again.
        progressDialog = ProgressDialog.create(this);
        SaveTask task = new SaveTask();
        // The comments travel as the task's only parameter.
        task.execute(new String[]{comments});
    }

    public void takePhoto(View view) {
        if (storageDir.exists()) {
            // A millisecond-based name inside storageDir; EXTRA_OUTPUT asks the camera to write
            // the full image there. Nothing happens if the folder does not exist.
            picturePath = System.currentTimeMillis() + ".jpg";
            File file = new File(storageDir, picturePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

    /**
     * Looks up each child view of an item view on first use and caches it for later binds of the
     * recycled view.
     */
    class ViewHolder {
        private ImageView photo = null;
        private ImageView deleteButton = null;
        private TextView nameView = null;
        private View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public ImageView getPhoto() {
            if (photo == null) {
                photo = (ImageView) itemView.findViewById(R.id.imageView);
            }
            return (photo);
        }

        public ImageView getDeleteButton() {
            if (deleteButton == null) {
                deleteButton = (ImageView) itemView.findViewById(R.id.deleteImage);
            }
            return (deleteButton);
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(R.id.documentName);
            }
            return (nameView);
        }
    }

    /**
     * Picks each cell's icon by extension: a pdf icon, an image loaded through GlideHelper for
     * jpg/jpeg/png, or a doc icon for anything else.
     */
    public class PictureAdapter extends ArrayAdapter<String> {
        private Context mContext;

        public PictureAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
            mContext = context;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.documents_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageView imageView = holder.getPhoto();
            // Reset first because a recycled view may still show another item's image.
            imageView.setImageResource(R.drawable.wait);
            // The position is stored in the content description so click handlers can read it
            // back.
            imageView.setContentDescription(String.valueOf(position));
            String filePath = pictures.get(position);
            if (filePath.toLowerCase().endsWith(".pdf")) {
                imageView.setImageResource(R.drawable.pdf);
            } else if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg") || filePath.toLowerCase().endsWith(".png")) {
                if (filePath.startsWith("/")) {  //If Filepath is absolute, then add path prefix
                    filePath = "file://" + filePath;
                }
                GlideHelper.requestManagerFor(Documents.this).load(filePath).signature(new ImageKey(filePath)).thumbnail(0.2F).placeholder(R.drawable.wait).apply(ImageOptions2.defaultOptions()).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.doc);
            }
            ImageView deleteButton = holder.getDeleteButton();
            // The delete click reads this position back. The file is removed from disk only when
            // its path contains storageDir's path, which holds the app's own captures; picked
            // files are only removed from the list.
            deleteButton.setContentDescription(String.valueOf(position));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                    if (pictures.get(index).contains(storageDir.getAbsolutePath())) {
                        File file = new File(pictures.get(index));
                        if (file.exists()) { file.delete(); }
                    }
                    pictures.remove(index);
                    adapter.notifyDataSetChanged();
                    resizeGrid();
                }
            });
            File file = new File(filePath);
            holder.getNameView().setText(file.getName());
            return (convertView);
        }
    }

    /**
     * doInBackground runs saveEntry off the UI thread, and onPostExecute passes its string to
     * handleResult on the UI thread.
     */
    class SaveTask extends AsyncTask {
        /**
         * A failure while closing the dialog is swallowed so the result is still handled.
         */
        protected void handleResult(String result) {
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            // Status "OK" shows the message and finishes; any other status, or an unparsable
            // string, shows a message and re-enables save.
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), obj.getString("Message"), Toast.LENGTH_LONG).show();
                    Documents.this.finish();
                } else {
                    Toast.makeText(getBaseContext(), obj.getString("Message"), Toast.LENGTH_LONG).show();
                    ((Button) findViewById(R.id.save)).setEnabled(true);
                }
            } catch (JSONException ex) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                ((Button) findViewById(R.id.save)).setEnabled(true);
            }
        }

        /**
         * Always returns a result string: any exception leaves status "ERROR" and the default
         * message.
         */
        protected String saveEntry(final String... params) {
            String status = "ERROR", message = "An ERROR occured, please re-try!";
            File picFile;
            String filePath;
            JSONObject object;
            BufferedWriter writer;
            // One folder per entryCode holds this entry's document.txt.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + entryCode + File.separator);
            dir.mkdirs();
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Timestamps use a fixed GMT+05:00 offset, not the device's time zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
                String entryDateTime = dateFormat.format(new Date());
                picFile = new File(dir, "document.txt");
                object = new JSONObject();
                object.put("EntryCode", entryCode);
                object.put("SchoolName", schoolName);
                object.put("EmisCode", emisCode);
                object.put("DateTime", entryDateTime);
                object.put("Document", document);
                object.put("School", String.valueOf(schoolId));
                object.put("Code", emisCode);
                object.put("Type", type);
                object.put("Date", date);
                object.put("Comments", params[0]);
                // GPS values are used when the GPS latitude is non-empty, and the provider label
                // follows the same test. If both are empty, empty network values are written with
                // "Network".
                object.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude));
                object.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude));
                object.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network"));
                // Tells a reader how many indexed pairs follow; for example, 2 means Document_0_*
                // and Document_1_*.
                object.put("Documents", String.valueOf(pictures.size()));
                ArrayList<File> appPhotos = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    File file = new File(pictures.get(i));
                    String imageData;
                    // The extension is compared case-insensitively, so "JPG" is handled as an
                    // image.
                    String extension = PhotoHelper.afterLastDot(pictures.get(i));
                    if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                        File tmpFile = new File(storageDir, "TMP-" + file.getName());
                        // resizeImage is given the target file TMP-<name> in storageDir and the
                        // value 1000. If it returns false, the original file is encoded instead.
                        if (!PhotoHelper.resizeImage(file, tmpFile, 1000)) {  //If image is not resized then use it as it is
                            filePath = pictures.get(i);
                        } else {  //Pick the resized image
                            filePath = tmpFile.getAbsolutePath();
                        }
                        imageData = PhotoHelper.fileToBase64(filePath);
                        // The temporary file is removed once its bytes are encoded.
                        if (tmpFile.exists()) { tmpFile.delete(); }
                        // App-storage photos are collected and deleted only after the JSON file is
                        // written, so an exception before that leaves them in place.
                        if (file.getAbsoluteFile().toString().contains(storageDir.getAbsolutePath())) {
                            appPhotos.add(file);  //Photo kept in app storage is deleted once the entry is written
                        }
                    } else {
                        imageData = PhotoHelper.fileToBase64(pictures.get(i));
                    }
                    object.put("Document_" + i + "_Data", imageData);
                    object.put("Document_" + i + "_Name", file.getName());
                }
                // The writer is closed in finally even if the write fails.
                writer = new BufferedWriter(new FileWriter(picFile));
                try {
                    writer.write(object.toString());
                } finally {
                    writer.close();
                }
                for (File photo : appPhotos) { photo.delete(); }
                status = "OK";
                message = "Documents Entry saved successfully!";
            } catch (Exception ex) {
            }
            // Single quotes are accepted by org.json's lenient parser in handleResult. Both
            // messages are fixed text with no quotes, so the string stays parsable.
            return ("{'Status':'" + status + "','Message':'" + message + "'}");
        }

        /**
         * execute received a String[] as its varargs array, so params really is a String[] and the
         * cast holds.
         */
        protected Object doInBackground(final Object[] params) {
            return (saveEntry(((String[]) params)));
        }

        protected void onPostExecute(final Object result) {
            handleResult((String) result);
        }
    }

    /**
     * Static, so the framework can recreate it without an enclosing activity. Its "Date" argument
     * must have three numeric parts separated by '-'.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String dbDate = getArguments().getString("Date");
            String[] parts = dbDate.split("-");
            int year = Integer.valueOf(parts[0]);
            // DatePickerDialog months are zero-based, so "03" becomes 2.
            int month = Integer.valueOf(parts[1]) - 1;
            int day = Integer.valueOf(parts[2]);
            return (new DatePickerDialog(getActivity(), this, year, month, day));
        }

        /**
         * Here the month is zero-based again, so it gets +1 and two-digit padding. Example: month
         * 2 and day 5 give "-03-05".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String dbDate = (year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));
            ((EditText) getActivity().findViewById(R.id.date)).setText(dbDate);
            // Written to both the field and the static date, so a later pickDate opens on this
            // value.
            date = dbDate;
        }
    }
}
