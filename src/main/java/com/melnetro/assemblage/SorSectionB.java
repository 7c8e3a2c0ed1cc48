/*
 * Collects one school's section B facility rows and attached photos or files, restores earlier
 * entries from section2.txt in a per-school folder under external storage, and writes them back on
 * save. onCreate reads the school identity from the intent or saved state and starts
 * FacilitiesLoadTask to fill the facility spinner options from login.txt. onStart binds the photo
 * grid and runs LoadTask, which rebuilds the rows and merges saved pictures. onActivityResult adds
 * camera, gallery or file-picker results. save validates each row and hands JSON to SaveTask,
 * which copies files into the school folder and writes the record. pictures and titles are
 * parallel lists that are always changed together at the same index.
 */
package com.melnetro.assemblage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

public class SorSectionB extends LogoutActivity {

    private int schoolId = 0;
    private String schoolName = "-";
    private String emisCode = "-";
    private int province = 0;
    /**
     * When either hss or dangerous equals "Y", FacilitiesLoadTask appends the HssFacilities list
     * to the spinner options as well as the normal list.
     */
    private String hss = "";
    private String dangerous = "";

    /**
     * Filled by LoadTask with every top-level key of section2.txt as a string. onStart runs
     * LoadTask only while this map is empty, so once a non-empty file has been loaded, later
     * restarts do not reload the rows.
     */
    private Map<String, String> savedValues = new HashMap<String, String>();
    /**
     * Before the camera opens this holds only a file name relative to baseDirectory (set by
     * takePhoto). After any result it holds an absolute path. It is saved in the instance state so
     * the camera result can still find the file if the activity is recreated.
     */
    private String currentPicturePath = "";
    /**
     * Absolute paths of attached files. Entry i in titles is the file name used when SaveTask
     * copies entry i into the school folder and records it under "Pictures".
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    private ArrayList<String> titles = new ArrayList<String>();

    private GridView photoGrid;
    private PhotoAdapter photoAdapter;
    protected ProgressDialog progressDialog;
    /**
     * The "assemblage" folder on external storage. It is set in onResume and in
     * FacilitiesLoadTask, and it is rebuilt in onActivityResult if it is still null.
     */
    private File baseDirectory;
    /**
     * Index 0 is always the "Select Facility" placeholder with an empty key, added in onCreate.
     * Real facilities follow it, and save rejects any row left at position 0.
     */
    private ArrayAdapter<KeyValuePair> facilityAdapter;

    /**
     * The view argument is never read, so LoadTask can call this with null to create rows for
     * saved entries.
     */
    public void addFacility(View view) {
        final LinearLayout facilities = (LinearLayout)findViewById(R.id.facilities);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout facility = (LinearLayout)inflater.inflate(R.layout.sor_section_b_facility, null);
        facilities.addView(facility);

        // Scroll down
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout items = (LinearLayout)findViewById(R.id.facilities);
                if(items.getChildCount() > 1) {
                    ((ScrollView)findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_DOWN);
                }
                updateFacilityTitles();
            }
        }, 500);

        // Only the first row has its remove button hidden, so the form cannot be emptied through
        // the UI. Later rows keep their remove buttons.
        if(facilities.getChildCount() == 1) {
            ((ImageButton)facility.findViewById(R.id.facility_remove)).setVisibility(View.GONE);
        }

        ((Spinner)facility.findViewById(R.id.facility_item)).setAdapter(facilityAdapter);
        // Looks up the platform holo radio drawable by name in the system resources and applies it
        // to both Yes/No buttons of the row.
        int imagePlatformControlId = Resources.getSystem().
                getIdentifier("btn_radio_holo_light", "drawable", "android");
        ((RadioButton)facility.findViewById(R.id.available_yes)).setButtonDrawable(imagePlatformControlId);
        ((RadioButton)facility.findViewById(R.id.available_no)).setButtonDrawable(imagePlatformControlId);

        // The adapter count includes the "Select Facility" placeholder. With the placeholder plus
        // 5 facilities, the add button hides once there are 5 rows. The > 1 check keeps the button
        // visible before FacilitiesLoadTask has filled the list.
        if(facilities.getChildCount() == facilityAdapter.getCount() - 1 && facilityAdapter.getCount() > 1) {
            ((Button)findViewById(R.id.add_facility)).setVisibility(View.GONE);
        }

        ((Spinner)facility.findViewById(R.id.facility_item)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switches the row between two modes. For key "18" the Yes/No group is cleared as
                // well as hidden, so save reads neither button as checked and stores an empty
                // SpaceAvailable. Input is capped at 4 characters (up to 9999) for key "18" and at
                // 2 characters (up to 99) for all other keys.
                KeyValuePair selected = (KeyValuePair) parent.getItemAtPosition(position);
                // Facility "18" records an attendance figure instead of design requirements
                if(selected.getKey().equalsIgnoreCase("18")) {
                    ((RadioGroup)facility.findViewById(R.id.available)).setVisibility(View.GONE);
                    ((RadioGroup) facility.findViewById(R.id.available)).clearCheck();
                    ((TextView)facility.findViewById(R.id.sor_est_numbers_title)).setText("Average Attendance:");

                    ((EditText)facility.findViewById(R.id.sor_est_numbers_value))
                            .setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
                else {
                    ((RadioGroup)facility.findViewById(R.id.available)).setVisibility(View.VISIBLE);
                    ((TextView)facility.findViewById(R.id.sor_est_numbers_title)).setText("Design Requirements:");

                    ((EditText)facility.findViewById(R.id.sor_est_numbers_value))
                            .setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Numbers the rows from their current order. The title is 1-based, and the content description
     * stores the 0-based index. For example, after the second of three rows is removed, the old
     * third row becomes "Facility - 2" with description "1".
     */
    public void updateFacilityTitles() {
        LinearLayout items = (LinearLayout)findViewById(R.id.facilities);
        for(int a = 0; a < items.getChildCount(); a++){
            LinearLayout item = (LinearLayout)items.getChildAt(a);
            TextView title = (TextView)item.findViewById(R.id.sor_facility_title);
            item.setContentDescription(String.valueOf(a));
            title.setText("Facility - " + (a+1));
        }
    }

    public void updatePhotoGrid() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Lays all pictures out in a single row, 150 dp each. For example, 3 pictures at density
        // 2.0 give a width of 3 × 150 × 2.0 = 900 px.
        int photosWidth = (int) ((pictures.size() * 150) * metrics.density);
        float scale = metrics.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photosWidth, GridView.LayoutParams.MATCH_PARENT);
        photoGrid.setLayoutParams(params);
        photoGrid.setNumColumns(pictures.size());

        LinearLayout photosLayout = (LinearLayout)findViewById(R.id.photo_list_layout);
        // The whole photo section is hidden when there are no pictures and shown again as soon as
        // one is added.
        photosLayout.setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results add nothing and leave the grid unchanged.
        if(resultCode == RESULT_OK){
            // Makes sure the per-school folder exists. Its path is "assemblage/SOR" followed by
            // the EMIS code.
            String _path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator +
                    "SOR" + this.emisCode + File.separator;
            File _dir = new File(_path);
            _dir.mkdirs();

            // Camera result. onActivityResult is delivered before onResume, so after a recreation
            // baseDirectory may still be null; it is rebuilt here before the stored relative name
            // is resolved against it.
            if (requestCode == App.requestCodeFirst) {
                if(currentPicturePath == null || currentPicturePath.equalsIgnoreCase("")) {
                    return;
                }
                if(this.baseDirectory == null) {
                    this.baseDirectory = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
                }
                File _photo = new File(this.baseDirectory, currentPicturePath);
                // The captured file's orientation is corrected and GPS tags are written before it
                // is listed. Its title is its own name, which already has the
                // "SOR<code>-SectionB-" prefix that the delete rules check for.
                PhotoHelper.correctOrientation(_photo);
                PhotoHelper.writeGpsTags(_photo);
                currentPicturePath = _photo.getAbsolutePath();
                pictures.add(currentPicturePath);
                titles.add(_photo.getName());
            }
            else if (requestCode == App.requestCodeSecond) {
                // Gallery result. The content URI is resolved to a file path through the DATA
                // column, and the file stays where it is. A fresh prefixed name is used as its
                // title for the later copy. A null path adds nothing.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                currentPicturePath = cursor.getString(columnIndex);
                cursor.close();
                if(currentPicturePath == null) {
                    return;
                }
                File _photo = new File(currentPicturePath);
                currentPicturePath = _photo.getAbsolutePath();
                pictures.add(currentPicturePath);
                titles.add("SOR" + this.emisCode + "-SectionB-" + System.currentTimeMillis() + ".jpg");
            }
            else if (requestCode == App.requestCodeThird) {
                // File-picker result. The title keeps the picked file's extension, so
                // "/x/report.pdf" becomes "SOR<code>-SectionB-<millis>.pdf". Without the
                // "file_path" extra nothing is added.
                if(data.hasExtra("file_path")) {
                    currentPicturePath = new File(data.getStringExtra("file_path")).getAbsolutePath();
                    pictures.add(currentPicturePath);
                    titles.add("SOR" + this.emisCode + "-SectionB-" + System.currentTimeMillis() + "." + PhotoHelper.afterLastDot(currentPicturePath));
                }
                else {
                    return;
                }
            }
            else {
                return;
            }

            photoAdapter.notifyDataSetChanged();
            updatePhotoGrid();
        }
    }

    /**
     * Caches the image and remove views of one grid cell, looking each one up on first use.
     */
    class ViewHolder {
        private View itemView;
        private ImageView imageView = null;
        private ImageView removeView = null;

        public ViewHolder(View view) {
            itemView = view;
        }

        public ImageView getImage() {
            if(imageView == null) {
                imageView = (ImageView)itemView.findViewById(R.id.photo_image);
            }

            return imageView;
        }

        public ImageView getRemove() {
            if(removeView == null) {
                removeView = (ImageView)itemView.findViewById(R.id.photo_remove);
            }
            return removeView;
        }
    }

    /**
     * Grid adapter over the pictures list object it is given in onStart. Because getView and the
     * remove handler read the pictures field directly, that field must only be changed in place
     * after onStart, never replaced.
     */
    public class PhotoAdapter extends ArrayAdapter<String> {

        private Context mContext;

        public PhotoAdapter(Context context, int resourceId, int textViewResourceId, ArrayList<String> pictures) {

            super(context, resourceId, textViewResourceId, pictures);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder viewHolder = null;

            if (convertView == null){

                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.sor_section_b_photo_image, null);

                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            else {
                view = convertView;
                viewHolder = (ViewHolder)view.getTag();
            }

            // The loading image is shown first. The position is stored in the content description
            // so the view can be matched to its list entry.
            ImageView button = viewHolder.getImage();
            button.setImageResource(R.drawable.loading_dots);
            button.setContentDescription(String.valueOf(position));
            String path = pictures.get(position);

            // PDFs get a fixed icon instead of a thumbnail.
            if(path.endsWith(".pdf")) {
                button.setImageResource(R.drawable.pdf_icon);
            }
            else {
                if(path.startsWith("/")) {
                    path = "file://" + path;
                }
                GlideHelper.requestManagerFor(SorSectionB.this).
                        load(path).
                        signature(new ImageKey(path)).
                        thumbnail(0.2f).
                        placeholder(R.drawable.loading_dots).
                        apply(ImageOptions2.defaultOptions()).
                        into(button);
            }

            ImageView remove = viewHolder.getRemove();
            remove.setContentDescription(String.valueOf(position));
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read back from the content description set for this cell in
                    // getView.
                    int position = Integer.valueOf(((ImageView)v).getContentDescription().toString());
                    String path = pictures.get(position);
                    // The file itself is deleted only if it lies under baseDirectory and carries
                    // this section's name prefix, which is the case for camera captures. Gallery
                    // and picked files stay on disk and are only removed from the list.
                    if(path.startsWith(baseDirectory.getAbsolutePath())) {
                        //Delete the file
                        File file = new File(pictures.get(position));
                        if(file.exists() && file.getName().startsWith("SOR" + emisCode + "-SectionB-")) {
                            file.delete();
                        }
                    }

                    // The same index is removed from both lists to keep them paired.
                    pictures.remove(position);
                    titles.remove(position);

                    photoAdapter.notifyDataSetChanged();
                    updatePhotoGrid();
                }
            });

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sor_section_b);

        if(App.currentUser.equalsIgnoreCase("")) { finish(); }

        // The lists are cleared, then replaced from the saved state if there is one. This happens
        // before onStart hands the pictures list to the adapter.
        pictures.clear();
        titles.clear();

        if(savedInstanceState != null) {
            this.schoolId = savedInstanceState.getInt("SchoolId", 0);
            this.schoolName = savedInstanceState.getString("School");
            this.emisCode = savedInstanceState.getString("Code");
            this.province = savedInstanceState.getInt("Province", 0);
            this.hss = savedInstanceState.getString("Hss");
            this.dangerous = savedInstanceState.getString("Dangerous");

            this.currentPicturePath = savedInstanceState.getString("Picture");
            this.pictures = savedInstanceState.getStringArrayList("Pictures");
            this.titles = savedInstanceState.getStringArrayList("Titles");
        }
        else {
            Intent intent = getIntent();
            this.schoolId = intent.getIntExtra("SchoolId", 0);
            this.schoolName = intent.getStringExtra("School");
            this.emisCode = intent.getStringExtra("Code");
            this.province = intent.getIntExtra("Province", 0);
            this.hss = intent.getStringExtra("Hss");
            this.dangerous = intent.getStringExtra("Dangerous");
        }

        ((TextView)findViewById(R.id.school_name)).setText(this.schoolName);
        ((TextView)findViewById(R.id.school_emis_code)).setText("EMIS CODE: " + this.emisCode);

        // The placeholder is added before FacilitiesLoadTask runs, so real facilities always start
        // at index 1.
        this.facilityAdapter = new ArrayAdapter<KeyValuePair>(SorSectionB.this, R.layout.spinner_item);
        facilityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        this.facilityAdapter.add(new KeyValuePair("", "Select Facility"));

        new FacilitiesLoadTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(App.currentUser.equalsIgnoreCase("")) { finish(); }

        // A sync service is started on each resume, but only while the network is available.
        if(PhotoHelper.isNetworkAvailable(getBaseContext())) {
            PhotoHelper.startSyncService(getBaseContext(), this);
        }

        // Recreates the base folder on every resume, so takePhoto's existence check normally
        // passes.
        String _path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        this.baseDirectory = new File(_path);
        this.baseDirectory.mkdirs();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These keys mirror the ones onCreate reads back, including the pending camera path and
        // both picture lists.
        savedInstanceState.putInt("SchoolId", this.schoolId);
        savedInstanceState.putString("School", this.schoolName);
        savedInstanceState.putString("Code", this.emisCode);
        savedInstanceState.putInt("Province", this.province);
        savedInstanceState.putString("Hss", this.hss);
        savedInstanceState.putString("Dangerous", this.dangerous);

        savedInstanceState.putString("Picture", this.currentPicturePath);
        savedInstanceState.putStringArrayList("Pictures", this.pictures);
        savedInstanceState.putStringArrayList("Titles", this.titles);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter is rebuilt on every start and bound to the current pictures list.
        this.photoGrid = (GridView)findViewById(R.id.photo_list);
        this.photoAdapter = new PhotoAdapter(this, R.layout.sor_section_b_photo_image, R.id.photo_image, pictures);
        this.photoGrid.setAdapter(this.photoAdapter);
        this.updatePhotoGrid();

        // The progress dialog created here is dismissed in LoadTask.onLoaded.
        if(savedValues.size() == 0) {
            this.progressDialog = ProgressDialog.create(this);
            new LoadTask().execute();
        }
    }

    // Auxiliary functions

    public void pickFile(View view) {
        // Opens the custom FilePicker limited to these extensions, with hidden files not shown.
        // Its result comes back under requestCodeThird.
        ArrayList<String> extensions = new ArrayList<String>();
        extensions.add(".jpg");
        extensions.add(".jpeg");
        extensions.add(".png");
        extensions.add(".pdf");
        Intent intent = new Intent(this, FilePicker.class);
        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", extensions);
        startActivityForResult(intent, App.requestCodeThird);
    }

    public void pickPhoto(View view) {
        // Opens a gallery chooser for a single image. Its result comes back under
        // requestCodeSecond.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
    }

    public void removeFacility(View view) {
        // The remove button sits three layout levels inside the row. The row is collapsed first
        // and removed 350 ms later. The add button is shown again because the row count is now
        // below the limit, and the remaining rows are renumbered.
        final LinearLayout facility = (LinearLayout)view.getParent().getParent().getParent();
        PhotoHelper.collapse(facility);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                facility.removeAllViews();
                ((LinearLayout)facility.getParent()).removeView(facility);
                ((Button)findViewById(R.id.add_facility)).setVisibility(View.VISIBLE);
                updateFacilityTitles();
            }
        }, 350);
    }

    /**
     * Rows are validated in order: a facility must be chosen, it must not repeat an earlier row's
     * key, a number must be entered, and a Yes/No choice is required for keys other than "18". The
     * first failure scrolls to that row, shows a toast with its 1-based number and returns without
     * saving. For example, with the same facility in rows 1 and 3, the toast reads "Facility # 3
     * is already selected".
     */
    public void save(View view) {
        String overallComments = ((EditText)findViewById(R.id.comments)).getText().toString();

        JSONArray data = new JSONArray();
        ArrayList<String> usedKeys = new ArrayList<String>();

        LinearLayout items = (LinearLayout)findViewById(R.id.facilities);
        for(int a = 0; a < items.getChildCount(); a++){
            LinearLayout item = (LinearLayout)items.getChildAt(a);

            final LinearLayout facility = (LinearLayout)item.findViewById(R.id.facility);
            Spinner facilitySpinner = (Spinner)item.findViewById(R.id.facility_item);
            KeyValuePair facilitySpinnerItem = facilityAdapter.getItem(facilitySpinner.getSelectedItemPosition());
            EditText facilityNumbers = (EditText)item.findViewById(R.id.sor_est_numbers_value);
            EditText facilityComments = (EditText)item.findViewById(R.id.comments_value);

            RadioGroup spaceAvailable = (RadioGroup)item.findViewById(R.id.available);
            // The value is "Y", "N" or empty. Rows with key "18" always give empty, because their
            // group is cleared when that key is chosen.
            String availableValue = ((RadioButton)item.findViewById(R.id.available_yes)).isChecked() ? "Y" :
                    (
                            ((RadioButton)item.findViewById(R.id.available_no)).isChecked() ? "N" : ""
                    );

            if(facilitySpinner.getSelectedItemPosition() == 0) {
                // The scroll is posted to run after the current click handling, while the toast
                // and return happen right away.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView)findViewById(R.id.scrollView)).
                                smoothScrollTo(0, facility.getTop());
                    }
                });

                facilitySpinner.requestFocus();
                Toast.makeText(getBaseContext(), "Please select the Facility # " + (a + 1), Toast.LENGTH_LONG).show();
                return;
            }

            if(usedKeys.contains(facilitySpinnerItem.getKey())) {
                Toast.makeText(getBaseContext(), "Facility # " + (a + 1) + " is already selected", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                usedKeys.add(facilitySpinnerItem.getKey());
            }

            if(facilityNumbers.getText().toString().equalsIgnoreCase("") || facilityNumbers.getText().toString().length() == 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView)findViewById(R.id.scrollView)).
                                smoothScrollTo(0, facility.getTop());
                    }
                });

                facilityNumbers.requestFocus();
                if(facilitySpinnerItem.getKey().equalsIgnoreCase("18")) {
                    Toast.makeText(getBaseContext(), "Please enter the Attendance Numbers # " + (a + 1), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getBaseContext(), "Please enter the Design Requirements # " + (a + 1), Toast.LENGTH_LONG).show();
                }
                return;
            }

            if(!facilitySpinnerItem.getKey().equalsIgnoreCase("18") && spaceAvailable.getCheckedRadioButtonId() == -1) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView)findViewById(R.id.scrollView)).
                                smoothScrollTo(0, facility.getTop());
                    }
                });

                Toast.makeText(getBaseContext(), "Please select the Space Available # " + (a + 1), Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // These field names are the ones LoadTask.onLoaded reads back for each row.
                JSONObject entry = new JSONObject();
                entry.put("Facility", facilitySpinnerItem.getKey());
                entry.put("Numbers", facilityNumbers.getText().toString());
                entry.put("SpaceAvailable", availableValue);
                entry.put("Comments", facilityComments.getText().toString());
                data.put(entry);
            }
            catch (JSONException ex) {

            }
        }

        ((Button)findViewById(R.id.button_save)).setEnabled(false);
        this.progressDialog = ProgressDialog.create(this);
        // The row array as JSON text and the overall comments become info[0] and info[1] in
        // SaveTask.
        new SaveTask().execute(data.toString(), overallComments);
    }

    /**
     * Nothing happens if the base folder is missing. The camera writes straight into
     * baseDirectory, not the school folder. Only the relative name is kept, and onActivityResult
     * resolves it.
     */
    public void takePhoto(View view) {
        if(!this.baseDirectory.exists()) {
            return;
        }

        this.currentPicturePath = "SOR" + this.emisCode + "-SectionB-" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(this.baseDirectory, this.currentPicturePath);
        Intent mediaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(mediaIntent, App.requestCodeFirst);
    }

    /**
     * Reads section2.txt from the school folder off the UI thread and collects saved picture
     * entries in task-local lists. onLoaded merges them on the UI thread. Any exception, such as a
     * missing file, leaves savedValues and both lists empty.
     */
    class LoadTask extends AsyncTask<Void, String, String> {
        private LoadTask() {}

        private ArrayList<String> loadedPictures = new ArrayList<String>();
        private ArrayList<String> loadedTitles = new ArrayList<String>();

        @Override
        protected String doInBackground(Void... v) {
            try {
                String _path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator +
                        "SOR" + emisCode + File.separator;
                File _dir = new File(_path);
                _dir.mkdirs();

                File file = new File(_path, "section2.txt");
                StringBuilder builder = new StringBuilder("");
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                if (!builder.toString().equalsIgnoreCase("")) {
                    JSONObject value = new JSONObject(builder.toString());

                    Iterator<String> iterator = value.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String data = value.getString(key);

                        savedValues.put(key, data);
                    }

                    // "Pictures" holds the titles list in its toString form. For example, "[a.jpg,
                    // b.pdf]" loses its brackets and splits on ", " into a.jpg and b.pdf. Each
                    // name is resolved inside the school folder, where SaveTask copied it.
                    if (value.has("Pictures") && !value.getString("Pictures").equalsIgnoreCase("") &&
                            !value.getString("Pictures").equalsIgnoreCase("[]")) {
                        String data = value.getString("Pictures");
                        data = data.replace("[", "");
                        data = data.replace("]", "");
                        String[] photos = data.split(", ");
                        for (int a = 0; a < photos.length; a++) {
                            loadedPictures.add(new File(_path, photos[a].trim()).getAbsolutePath());
                            loadedTitles.add(photos[a].trim());
                        }
                    }
                }
            } catch (Exception ex) {

            }
            return "";
        }

        /**
         * All rows are created first, so the row at index a matches saved entry a. Each row is
         * then filled: its spinner is set to the entry whose key matches, and if no key matches it
         * stays on the placeholder.
         */
        protected void onLoaded(String result) {
            if(savedValues.size() > 0) {
                try {
                    String data = savedValues.get("Data");
                    String overallComments = savedValues.get("OverallComments");
                    JSONArray items = new JSONArray(data);
                    for(int a = 0; a < items.length(); a++) {
                        addFacility(null);
                    }

                    LinearLayout facilities = (LinearLayout)findViewById(R.id.facilities);
                    for(int a = 0; a < items.length(); a++) {
                        LinearLayout facility = (LinearLayout)facilities.getChildAt(a);
                        String key = items.getJSONObject(a).getString("Facility");
                        String numbers = items.getJSONObject(a).getString("Numbers");
                        String spaceAvailable = items.getJSONObject(a).getString("SpaceAvailable");
                        String comments = items.getJSONObject(a).getString("Comments");
                        for(int b = 0; b < facilityAdapter.getCount(); b++) {
                            KeyValuePair kv = facilityAdapter.getItem(b);
                            if(kv.getKey().equalsIgnoreCase(key)) {
                                ((Spinner)facility.findViewById(R.id.facility_item)).setSelection(b);
                                break;
                            }
                        }

                        // The mode for key "18" is applied here directly as well as through the
                        // selection listener, and Yes/No is restored only for other keys.
                        if(key.equalsIgnoreCase("18")) {
                            ((RadioGroup)facility.findViewById(R.id.available)).setVisibility(View.GONE);
                            ((RadioGroup)facility.findViewById(R.id.available)).clearCheck();
                            ((TextView)facility.findViewById(R.id.sor_est_numbers_title)).setText("Average Attendance:");

                            ((EditText)facility.findViewById(R.id.sor_est_numbers_value))
                                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        }
                        else {
                            if(spaceAvailable.equalsIgnoreCase("Y")) {
                                ((RadioButton)facility.findViewById(R.id.available_yes)).setChecked(true);
                            }
                            else if(spaceAvailable.equalsIgnoreCase("N")) {
                                ((RadioButton)facility.findViewById(R.id.available_no)).setChecked(true);
                            }

                            ((EditText)facility.findViewById(R.id.sor_est_numbers_value))
                                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                        }

                        EditText facilityNumbers = (EditText)facility.findViewById(R.id.sor_est_numbers_value);
                        EditText facilityComments = (EditText)facility.findViewById(R.id.comments_value);

                        facilityNumbers.setText(numbers);
                        facilityComments.setText(comments);
                    }

                    ((EditText)findViewById(R.id.comments)).setText(overallComments);
                }
                catch (Exception ex) {

                }
            }

            // At least one row always exists, even when nothing was saved or parsing failed.
            LinearLayout facilities = (LinearLayout)findViewById(R.id.facilities);
            if(facilities.getChildCount() == 0) {
                addFacility(null);
            }

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {

            }

            // Titles already in the list, for example ones restored from the saved state, are
            // skipped so that a restart does not duplicate them.
            for (int a = 0; a < loadedTitles.size(); a++) {
                if (!titles.contains(loadedTitles.get(a))) {
                    pictures.add(loadedPictures.get(a));
                    titles.add(loadedTitles.get(a));
                }
            }
            photoAdapter.notifyDataSetChanged();
            updatePhotoGrid();
        }

        @Override
        protected void onPostExecute(String result) {
            onLoaded(result);
        }
    }
    /**
     * Fills the facility spinner options from login.txt. The "Facilities" list is always appended,
     * and the "HssFacilities" list only for HSS or dangerous schools. On any failure only the
     * placeholder remains, which addFacility's count check allows for.
     */
    class FacilitiesLoadTask extends AsyncTask<Void, String, String> {
        private FacilitiesLoadTask() {}

        @Override
        protected String doInBackground(Void... v) {
            try {
                String _path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
                baseDirectory = new File(_path);
                baseDirectory.mkdirs();

                File file = new File(_path, "login.txt");
                StringBuilder builder = new StringBuilder("");
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                String jsonData = builder.toString();
                JSONObject jsonObject = new JSONObject(jsonData);
                String data = jsonObject.getString("Facilities");
                String hssData = jsonObject.getString("HssFacilities");
                facilityAdapter.addAll(KeyValuePair.parseJson(data));

                if(hss.equalsIgnoreCase("Y") || dangerous.equalsIgnoreCase("Y")) {
                    facilityAdapter.addAll(KeyValuePair.parseJson(hssData));
                }
            }
            catch (Exception ex) {

            }
            return "";
        }

        protected void onResult(String result) {

        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }
    }
    /**
     * For each picture not already inside the school folder, a copy is made there under its title.
     * For example, a capture at assemblage/SOR123-SectionB-1.jpg is copied to
     * assemblage/SOR123/SOR123-SectionB-1.jpg. Files loaded from that folder are neither copied
     * nor deleted.
     */
    class SaveTask extends AsyncTask<String, String, String> {
        private SaveTask() {}

        @Override
        protected String doInBackground(String... info) {
            String _path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator +
                    "SOR" + emisCode + File.separator;
            File _dir = new File(_path);
            _dir.mkdirs();

            try {
                for (int a = 0; a < pictures.size(); a++) {
                    File picture = new File(pictures.get(a));
                    if (!picture.getAbsoluteFile().toString().startsWith(_dir.getAbsolutePath().toString() + "/")) {
                        PhotoHelper.copyFile(picture, new File(_path + File.separator + titles.get(a)));
                    }

                    // After copying, only originals under baseDirectory with this section's name
                    // prefix are deleted, which means camera captures. Files from elsewhere stay
                    // where they are.
                    if (picture.getAbsoluteFile().toString().startsWith(baseDirectory.getAbsolutePath().toString() + "/") &&
                            !picture.getAbsoluteFile().toString().startsWith(_dir.getAbsolutePath().toString() + "/") &&
                            picture.getName().startsWith("SOR" + emisCode + "-SectionB-")) {
                        picture.delete();
                    }
                }

                // The timestamp uses the device's default time zone and locale.
                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                File file = new File(_path, "section2.txt");
                JSONObject data = new JSONObject();
                data.put("School", String.valueOf(schoolId));
                data.put("Code", emisCode);
                data.put("DateTime", dateTime);
                data.put("Section", "2");
                data.put("Data", info[0]);
                data.put("OverallComments", info[1]);
                // Only titles are stored, in list toString form, and LoadTask rebuilds the paths
                // against the school folder.
                data.put("Pictures", titles.toString());
                // GPS coordinates are used when a GPS latitude is present, otherwise the network
                // ones. The provider label is decided by the same latitude check.
                data.put("Latitude", App.gpsLatitude.equalsIgnoreCase("") ? App.networkLatitude : App.gpsLatitude);
                data.put("Longitude", App.gpsLongitude.equalsIgnoreCase("") ? App.networkLongitude : App.gpsLongitude);
                data.put("LocationProvider", App.gpsLatitude.equalsIgnoreCase("") ? "Network" : "GPS");
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                try {
                    writer.write(data.toString());
                } finally {
                    writer.close();
                }

                // The result strings use single quotes, which the org.json parser in onSaved
                // accepts.
                return "{'Status':'OK','Message':'SOR Section B saved successfully!'}";
            }
            catch (Exception ex) {
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        /**
         * Runs on the UI thread. On success it shows the message and finishes the activity.
         * Otherwise it shows the message and re-enables saving. The progress dialog is dismissed
         * in both cases.
         */
        protected void onSaved(String result) {
            try {
                JSONObject data = new JSONObject(result);
                if (data.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
                    ((Button) findViewById(R.id.button_save)).setEnabled(true);
                }
            } catch (JSONException ex) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                ((Button) findViewById(R.id.button_save)).setEnabled(true);
            }

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception ex) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }
    }
}
