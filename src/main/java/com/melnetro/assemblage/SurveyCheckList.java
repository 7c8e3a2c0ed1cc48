/*
 * Runs a site-plan checklist screen for one school section. It collects site-plan pictures from
 * the camera, the gallery or a file picker, plus a total area, a student count and sixteen yes/no
 * checkboxes, and stores them as one JSON text file per section. The pictures and pictureTitles
 * lists are kept parallel, index for index, and back the photo grid through PhotoAdapter; each add
 * or remove is followed by notifyDataSetChanged and updateGridLayout. On start, LoadSectionTask
 * reads an earlier section file from the school's EMIS folder and merges its values and pictures
 * into the form. On save, SaveSectionTask copies the pictures into that folder under their titles,
 * writes the section file and closes the screen on success.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

/**
 * Holds the school and section identity from the launching intent, the parallel picture lists and
 * the values loaded from disk; all but savedValues are written to and restored from the
 * instance-state bundle when the activity is recreated.
 */
public class SurveyCheckList extends unnamed.LogoutActivity {

    private int schoolId = 0;
    private String schoolName = "";
    /**
     * Used both to name the per-school folder ("EMIS" + code) and as part of the
     * "EMIS<code>-site-plan-" prefix of generated picture names, which the delete logic checks
     * before removing files from disk.
     */
    private String emisCode = "";

    private GridView photoGrid ;
    private int sectionId = 0;
    private String sectionName = "";
    /**
     * Key/value strings read from the section file; while it is empty, onStart starts another
     * load, so a missing or empty file means a load on every start.
     */
    private Map<String,String> savedValues = new HashMap<String,String>();

    /**
     * The "assemblage" root on external storage, created in onCreate; camera shots are written
     * straight into it, and each school's EMIS folder is a subfolder of it.
     */
    private File assemblageFolder ;
    /**
     * Between takePhoto and the camera result this holds only the generated file name;
     * onActivityResult replaces it with an absolute path.
     */
    private String currentPicture = "";
    /**
     * Absolute paths of the pictures shown in the grid. This same list instance is handed to
     * PhotoAdapter in onStart, so onCreate's replacement of it from saved state must happen before
     * the adapter is built.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * The file name each picture will have in the EMIS folder, at the same index as its path in
     * pictures.
     */
    private ArrayList<String> pictureTitles = new ArrayList<>();


    private PhotoAdapter photoAdapter ;
    /**
     * Created just before each background task starts and dismissed in that task's result handler.
     */
    protected unnamed.ProgressDialog progressDialog ;

    /**
     * Sizes the grid to one column per picture so all thumbnails sit in a single row, and hides
     * the photo strip when there are none.
     */
    public void updateGridLayout() {
        //Resize Grid
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each picture gets 150 dp of width converted to pixels, e.g. 3 pictures at density 2.0
        // give 3 * 150 * 2.0 = 900 px.
        int newWidth = (int) (pictures.size() * 150 * metrics.density);
        float density = metrics.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        photoGrid.setLayoutParams(params);
        photoGrid.setNumColumns(pictures.size());

        //Hide if no Picture
        LinearLayout scrollablePhotos = (LinearLayout) findViewById(R.id.scroll_photos) ;
        // With an empty list the whole strip is GONE, so no empty space is reserved for it.
        scrollablePhotos.setVisibility((pictures.size() == 0 ? View.GONE : View.VISIBLE)) ;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through and leave both lists untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Makes sure the school's EMIS folder exists before any branch runs.
            final String pictureFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator ;
            File emisFolder = new File(pictureFilePath);
            emisFolder.mkdirs();

            // Camera result: the image was written to assemblageFolder under the name takePhoto
            // stored in currentPicture.
            if (requestCode == App.requestCodeFirst) {
                // An empty name means no capture was started from takePhoto, so there is nothing
                // to add and the grid is not refreshed.
                if ((currentPicture != null) && (!currentPicture.equalsIgnoreCase(""))) {
                    File subject = new File(assemblageFolder, currentPicture) ;

                    // See if we need to fix the orientation
                    PhotoHelper.correctOrientation(subject);
                    //Write Exif Data
                    PhotoHelper.writeGpsTags(subject) ;

                    // The title is the bare camera file name, so the copy in the EMIS folder keeps
                    // the same name and the generated prefix the delete checks look for.
                    currentPicture = subject.getAbsolutePath() ;
                    pictures.add(currentPicture);
                    pictureTitles.add(subject.getName()) ;

                } else {
                    return;
                }
            } else if (requestCode == App.requestCodeSecond) {
                // Gallery result: the content Uri is resolved to a file path by reading the
                // MediaStore DATA column of its first row.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(),
                        projection, null, null, null);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                currentPicture = cursor.getString(column_index_data);
                cursor.close();
                // A null path from the provider means nothing is added.
                if (currentPicture == null) return;

                File subject = new File(currentPicture) ;  // Subject File
                currentPicture = subject.getAbsolutePath();
                pictures.add(currentPicture);
                // Gallery pictures keep their own path but get a generated title, with the current
                // milliseconds making each copy's name distinct within the EMIS folder.
                pictureTitles.add("EMIS" + emisCode + "-site-plan-" + System.currentTimeMillis() + ".jpg") ;
            } else if (requestCode == App.requestCodeThird) {
                // File picker result: the chosen path arrives in the "file_path" extra; without it
                // nothing is added.
                if (data.hasExtra("file_path")) {
                    // Subject File
                    File subject = new File(data.getStringExtra("file_path")) ;
                    // Set Picture Path
                    currentPicture = subject.getAbsolutePath();

                    // Add to Pictures and Titles
                    pictures.add(currentPicture);

                    pictureTitles.add("EMIS" + emisCode + "-site-plan-" + System.currentTimeMillis() + ".jpg") ;

                } else {
                    return;
                }
            } else {
                return;
            }

            // Reached only by the three handled branches, after a picture was appended to both
            // lists.
            photoAdapter.notifyDataSetChanged();
            updateGridLayout() ;

        }

    }


    /**
     * Shows each path in pictures as a thumbnail with a delete button; the adapter's list is the
     * activity's own pictures instance, so changes made elsewhere show after notifyDataSetChanged.
     */
    public class PhotoAdapter extends ArrayAdapter<String>
    {
        private Context mContext;

        public PhotoAdapter(Context c, int layoutId, int imageViewId, ArrayList<String> hFiles)
        {
            super(c, layoutId, imageViewId, hFiles);
            mContext = c;
        }

        // create a new view for each item referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views carry their ViewHolder in the tag, so views are inflated only when
            // convertView is null.
            ViewHolder viewHolder;
            if(convertView == null) { // if the view is not inflated or created, do so
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.photo_item_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder); // store view holder in view
            }
            else {  // view is already created, retrieve the viewholder object
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageView photo = viewHolder.getPhoto();
            // Resets the image before the async load so a recycled cell does not briefly show the
            // picture of its earlier position.
            photo.setImageResource(R.drawable.ic_check_box_outline_blank_48dp) ;
            // The position is stored as the content description so the shared click listener can
            // read back which entry it belongs to.
            photo.setContentDescription(String.valueOf(position));

            String pictureFilePath = pictures.get(position) ;
            if (pictureFilePath.startsWith("/")) {
                pictureFilePath = "file://" + pictureFilePath ;
            }
            // Glide loads the image with an ImageKey built from the path as the cache signature,
            // first showing a 20% size thumbnail and the checkbox drawable as placeholder.
            unnamed.GlideHelper.requestManagerFor(SurveyCheckList.this).load(pictureFilePath).signature(new ImageKey(pictureFilePath)).thumbnail(0.2f).placeholder(R.drawable.ic_check_box_outline_blank_48dp).apply(ImageOptions2.defaultOptions()).into(photo);

            ImageView deleteBtn = viewHolder.getDeleteButton();
            deleteBtn.setContentDescription(String.valueOf(position));

            // attach onClickListener to listener
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the position stored in the button's content description by
                    // getView.
                    int index = Integer.valueOf(((ImageView)v).getContentDescription().toString()) ;

                    // A file is removed from disk only if it lies under the assemblage folder,
                    // including the EMIS subfolders, exists, and has this school's site-plan
                    // prefix; other files, such as gallery pictures, are only dropped from the
                    // list.
                    if (pictures.get(index).startsWith(assemblageFolder.getAbsolutePath())) {
                        File file = new File(pictures.get(index));
                        if ((file.exists()) && (file.getName().startsWith("EMIS" + emisCode + "-site-plan-"))) {
                            file.delete();
                        }
                    }

                    // Both lists are cut at the same index so paths and titles stay paired.
                    pictures.remove(index) ;
                    pictureTitles.remove(index) ;

                    // Refreshing rebinds every cell, which rewrites the stored positions so later
                    // deletes use the shifted indexes.
                    photoAdapter.notifyDataSetChanged();
                    updateGridLayout() ;
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the photo and delete-button views of one grid cell, looking each up by id only on
     * first use.
     */
    class ViewHolder {
        private View itemView;
        private ImageView photoView = null;
        private ImageView deleteButton = null;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public ImageView getPhoto() {
            if(photoView == null) {
                photoView = (ImageView) itemView.findViewById(R.id.photo);
            }
            return photoView;
        }

        public ImageView getDeleteButton() {
            if(deleteButton == null) {
                deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
            }
            return deleteButton;
        }
    }

    /**
     * Sets up the form: restores state or reads the intent, validates the section, fills the
     * headers, styles the checkboxes and creates the assemblage folder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survey_layout);

        // An empty current user ends the screen.
        if (App.currentUser.equalsIgnoreCase("")){
            finish() ;
        }


        // Starts from empty lists; saved state below may replace them with the lists stored by
        // onSaveInstanceState.
        pictures.clear() ;
        pictureTitles.clear() ;


        // A non-null bundle means the activity is being recreated, so the values it stored,
        // including the pending camera file name and picture lists, take priority over the intent.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0) ;
            schoolName = savedInstanceState.getString("School") ;
            emisCode = savedInstanceState.getString("Code") ;

            sectionId = savedInstanceState.getInt("SectionId", 0) ;
            sectionName = savedInstanceState.getString("Section") ;

            currentPicture = savedInstanceState.getString("Picture") ;
            pictures = savedInstanceState.getStringArrayList("Pictures") ;
            pictureTitles = savedInstanceState.getStringArrayList("Titles") ;

        }else {
            // First launch: school and section identity come from the starting intent's extras.
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0) ;
            schoolName = intent.getStringExtra("School") ;
            emisCode = intent.getStringExtra("Code") ;

            sectionId = intent.getIntExtra("SectionId", 0) ;
            sectionName = intent.getStringExtra("Section") ;
        }


        // A section with an empty name or id 0 cannot be saved to a section file, so the screen is
        // closed with a message.
        if ((sectionName.equalsIgnoreCase("")) || (sectionId == 0)){
            Toast.makeText(getBaseContext(), "Invalid Request, Please re-login in the App.", Toast.LENGTH_LONG).show();
            finish();
        }


        TextView headerSection = (TextView) findViewById(R.id.textSectionHeader) ;
        headerSection.setText(schoolName);

        TextView headerLabel = (TextView) findViewById(R.id.textLabel) ;
        headerLabel.setText("EMIS CODE: " + emisCode);


        // Looks up the platform's holo light checkbox drawable by name and applies it to every
        // checklist box.
        final int checkBoxIcon = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android") ;

        ((CheckBox) findViewById(R.id.checkNorthArrow)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkClassRooms)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkClassRoomSize)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkToilets)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkPlaygrounds)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkWaterTanks)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkSepticTanks)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkBoundaryWall)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkDrainage)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkNewDevelopment)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkInspectionMeasurements)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkSlopes)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkTreesSmaller)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkTreesLarger)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkElectricity1Phase)).setButtonDrawable( checkBoxIcon );
        ((CheckBox) findViewById(R.id.checkElectricity3Phase)).setButtonDrawable( checkBoxIcon );

        // The assemblage root sits directly under external storage and is created here so
        // takePhoto can write into it.
        String pictureFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator  ;
        assemblageFolder = new File(pictureFilePath);
        assemblageFolder.mkdirs();

    }
    @Override
    protected void onResume() {
        super.onResume();

        // The user check is repeated each time the screen comes back to the foreground.
        if (App.currentUser.equalsIgnoreCase("")){
            finish() ;
        }

        // When PhotoHelper reports a network, its sync service is started on each resume.
        if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
            PhotoHelper.startSyncService(getBaseContext(), SurveyCheckList.this);
        }

    }

    /**
     * Stores everything onCreate reads back, so a recreated activity keeps its pictures and
     * section identity.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("SchoolId", schoolId);
        state.putString("School", schoolName);
        state.putString("Code", emisCode);
        state.putInt("SectionId", sectionId);
        state.putString("Section", sectionName);
        // Keeping currentPicture lets a camera result that arrives after recreation still find the
        // file named in takePhoto.
        state.putString("Picture", currentPicture);
        state.putStringArrayList("Pictures", pictures);
        state.putStringArrayList("Titles", pictureTitles);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The adapter is built here, after onCreate has settled which list instance pictures
        // refers to.
        photoGrid = (GridView) findViewById(R.id.photo_list) ;
        photoAdapter = new PhotoAdapter(this, R.layout.photo_item_layout, R.id.photo, pictures) ;
        photoGrid.setAdapter(photoAdapter);
        updateGridLayout() ;

        // Only when nothing has been loaded yet does a load start, so returning from the camera or
        // a picker does not reload and overwrite the form.
        if (savedValues.size() == 0) {

            progressDialog = unnamed.ProgressDialog.create(this);
            // Passing a Void[] makes the params array a Void[] at runtime, which loadSection's
            // cast relies on.
            new LoadSectionTask().execute(new Void[0]);
        }


    }

    /**
     * Opens FilePicker limited to .jpg files without hidden files; the chosen path returns under
     * requestCodeThird.
     */
    public void pickFile(View view) {
        ArrayList<String> filesExtensions = new ArrayList<String>() ;
        filesExtensions.add(".jpg") ;

        Intent photoIntent = new Intent(this, FilePicker.class) ;
        photoIntent.putExtra("show_hidden_files", false) ;
        photoIntent.putExtra("accepted_file_extensions", filesExtensions) ;
        startActivityForResult(photoIntent, App.requestCodeThird);



    }

    /**
     * Opens the image picker on external media, limited to one picture, and returns under
     * requestCodeSecond.
     */
    public void pickPhoto(final View view) {
        Intent photoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoIntent.setType("image/jpg");
        photoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,false);
        startActivityForResult(Intent.createChooser(photoIntent, "Select Picture"),App.requestCodeSecond );

    }


    /**
     * Validates the form, packs its values into JSON and hands them to SaveSectionTask, keeping
     * the save button disabled while the task runs.
     */
    public void save(View view) {
        // Disable the button so that it can't be pressed multiple times
        Button saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setEnabled(false);

        // Checks run in order: at least one picture, then total area, then student count; only the
        // first failing check is reported.
        if (pictureTitles.size() == 0) {
            Toast.makeText(getBaseContext(), "Please select select/take a Site Plan Picture.", Toast.LENGTH_SHORT).show();
        }else if (((EditText) findViewById(R.id.totalArea)).getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Total Area (sq ft)", Toast.LENGTH_LONG).show();
            ((EditText) findViewById(R.id.totalArea)).requestFocus();
        }else if (((EditText) findViewById(R.id.students)).getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "No of Students", Toast.LENGTH_LONG).show();
            ((EditText) findViewById(R.id.students)).requestFocus();
        }else {
            try{
                JSONObject values = new JSONObject() ;
                values.put("TotalArea", ((EditText) findViewById(R.id.totalArea)).getText().toString() );
                values.put("Students", ((EditText) findViewById(R.id.students)).getText().toString() );
                // Each checkbox is stored as "Y" when checked and an empty string otherwise, the
                // form showLoaded reads back.
                values.put("NorthArrow", (((CheckBox) findViewById(R.id.checkNorthArrow)).isChecked() ? "Y" : "" ));
                values.put("ClassRooms", (((CheckBox) findViewById(R.id.checkClassRooms)).isChecked() ? "Y" : "" ));
                values.put("ClassRoomSize", (((CheckBox) findViewById(R.id.checkClassRoomSize)).isChecked() ? "Y" : "" ));
                values.put("Toilets", (((CheckBox) findViewById(R.id.checkToilets)).isChecked() ? "Y" : "" ));
                values.put("Playgrounds", (((CheckBox) findViewById(R.id.checkPlaygrounds)).isChecked() ? "Y" : "" ));
                values.put("WaterTanks", (((CheckBox) findViewById(R.id.checkWaterTanks)).isChecked() ? "Y" : "" ));
                values.put("SepticTanks", (((CheckBox) findViewById(R.id.checkSepticTanks)).isChecked() ? "Y" : "" ));
                values.put("BoundaryWall", (((CheckBox) findViewById(R.id.checkBoundaryWall)).isChecked() ? "Y" : "" ));
                values.put("Drainage", (((CheckBox) findViewById(R.id.checkDrainage)).isChecked() ? "Y" : "" ));
                values.put("NewDevelopment", (((CheckBox) findViewById(R.id.checkNewDevelopment)).isChecked() ? "Y" : "" ));
                values.put("InspectionMeasurements", (((CheckBox) findViewById(R.id.checkInspectionMeasurements)).isChecked() ? "Y" : "" ));
                values.put("Slopes", (((CheckBox) findViewById(R.id.checkSlopes)).isChecked() ? "Y" : "" ));
                values.put("TreesSmaller", (((CheckBox) findViewById(R.id.checkTreesSmaller)).isChecked() ? "Y" : "" ));
                values.put("TreesLarger", (((CheckBox) findViewById(R.id.checkTreesLarger)).isChecked() ? "Y" : "" ));
                values.put("Electricity1Phase", (((CheckBox) findViewById(R.id.checkElectricity1Phase)).isChecked() ? "Y" : "" ));
                values.put("Electricity3Phase", (((CheckBox) findViewById(R.id.checkElectricity3Phase)).isChecked() ? "Y" : "" ));


                progressDialog = unnamed.ProgressDialog.create(this);
                // The JSON text travels as a String[], matching the cast in doInBackground.
                new SaveSectionTask().execute (
                        new String[]{values.toString()}
                );

                // Returning here skips re-enabling the button; showResult re-enables it when the
                // task finishes.
                return;

            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "An ERROR occcured, please re-try", Toast.LENGTH_LONG).show();
            }

        }

        // Enable Button
        saveBtn.setEnabled(true);

    }

    /**
     * Starts the camera writing into a new file under the assemblage folder; the file is picked up
     * in onActivityResult.
     */
    public void takePhoto(final View view) {

        // If the folder is missing, no capture is started.
        if (assemblageFolder.exists()) {
            // The name is "EMIS" + emisCode + "-site-plan-" + milliseconds + ".jpg", so a code of
            // 123 gives e.g. EMIS123-site-plan-1700000000000.jpg.
            currentPicture = "EMIS" + emisCode + "-site-plan-" + System.currentTimeMillis() + ".jpg" ;

            File subject = new File(assemblageFolder, currentPicture) ;  // Subject File
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera app to write the full image to this file.
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(subject));
            startActivityForResult(photoIntent, App.requestCodeFirst);
        }

    }


    /**
     * Saves the section on a background thread and reports the outcome on the main thread.
     */
    class SaveSectionTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was called with a String[], so the raw params array is that String[] and the
            // cast holds.
            return saveSection((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showResult((String) result);
        }

        /**
         * Builds a status string in JSON form: copies the pictures, writes the section file, and
         * reports ERROR if any step throws.
         */
        protected String saveSection(String... params) {
            // The result strings use single quotes, which org.json accepts. The message in the
            // OK string is quoted with JSONObject.quote, so a quote inside sectionName stays
            // parsable.
            String result = "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            try{
                // The EMIS folder of this school is the destination for both pictures and the
                // section file.
                final String pictureFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator ;

                File destFolder = new File(pictureFilePath) ;
                destFolder.mkdirs();

                for (int i=0;i<pictures.size();i++){
                    File srcF = new File(pictures.get(i)) ;

                    // Pictures already inside the EMIS folder are not copied; all others are
                    // copied there under their title from pictureTitles.
                    if (!srcF.getAbsoluteFile().toString().startsWith(destFolder.getAbsolutePath().toString() + "/")) {
                        PhotoHelper.copyFile(srcF, new File(pictureFilePath + File.separator + pictureTitles.get(i))) ;
                    }

                    //Delete Camera/Received SRC File
                    if (srcF.getAbsoluteFile().toString().startsWith(assemblageFolder.getAbsolutePath().toString() + "/")) {
                        // A source is deleted only if it sits under the assemblage folder, not
                        // in the EMIS folder, and carries this school's site-plan prefix, so camera
                        // shots written to the assemblage root are moved. Files elsewhere, such as
                        // gallery pictures or other schools' pictures, are left in place.
                        if (!srcF.getAbsoluteFile().toString().startsWith(destFolder.getAbsolutePath().toString() + "/")
                                && srcF.getName().startsWith("EMIS" + emisCode + "-site-plan-")) {
                            srcF.delete();
                        }
                    }
                }

                // The save time is stored in the device's default locale as a date-time text.
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                // One file per section id, replaced on every save.
                File file = new File(pictureFilePath, "section" + sectionId + ".txt");

                JSONObject values = new JSONObject() ;
                values.put("School", String.valueOf(schoolId));
                values.put("Code", emisCode) ;
                values.put("Section", sectionId) ;
                values.put("DateTime", currentDateTimeString) ;

                // Stores the titles as the list's text form, e.g. "[a.jpg, b.jpg]", which
                // loadSection splits back apart on ", ".
                values.put("Pictures", "" + pictureTitles.toString() + "") ;


                // GPS coordinates are used when the GPS latitude and longitude are non-empty;
                // otherwise the network coordinates are used.
                values.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude) );
                values.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude) );
                // The provider label depends only on the GPS latitude being non-empty.
                values.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network") );


                // Form values are added after the metadata, so a form key with the same name would
                // overwrite a metadata entry.
                JSONObject vals = new JSONObject(params[0]) ;

                Iterator<String> iter = vals.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    values.put(key, vals.getString(key)) ;
                }

                // The writer is closed in finally so the file handle is released even if writing
                // fails.
                BufferedWriter bWriter = new BufferedWriter ( new FileWriter(file) );
                try {
                    bWriter.write ( values.toString() );
                } finally {
                    bWriter.close();
                }

                result = "{'Status':'OK','Message':" + JSONObject.quote(sectionName + " Section has been saved successfully") + "}";
            } catch (Exception e) {
                result = "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }

            return result ;
        }

        /**
         * Shows the task's message, closes the screen on OK, and always re-enables the save button
         * and dismisses the progress dialog.
         */
        protected void showResult(String result) {
            try {
                JSONObject response = new JSONObject(result);
                // A text that is not valid JSON lands in the JSONException branch with a generic
                // error.
                if (response.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), response.getString("Message"), Toast.LENGTH_LONG).show();

                    finish() ;
                } else {
                    Toast.makeText(getBaseContext(), response.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(SurveyCheckList.this, "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }

            // Enable Button
            Button saveBtn = (Button) findViewById(R.id.save_btn);
            // Re-enabled here because save left the button disabled when it started the task.
            saveBtn.setEnabled(true);

            // Any exception while hiding or dismissing the dialog is ignored.
            try {

                progressDialog.hide() ;
                progressDialog.dismiss() ;

            } catch(Exception e) {
            }
        }
    }

    /**
     * Reads the saved section file in the background and applies it to the form on the main
     * thread.
     */
    class LoadSectionTask extends AsyncTask
    {
        /**
         * Loaded paths and titles are collected in task-local lists and merged into the adapter's
         * lists only in showLoaded, on the main thread.
         */
        private ArrayList<String> loadedPictures = new ArrayList<>();
        private ArrayList<String> loadedTitles = new ArrayList<>();

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was called with a Void[], so the raw params array can be cast to it.
            return loadSection((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showLoaded((String) result);
        }

        /**
         * Fills savedValues and the task-local picture lists from section<id>.txt; a missing or
         * unreadable file throws and is swallowed, leaving both empty.
         */
        protected String loadSection(Void... params) {
            String result = "";
            try{
                final String pictureFilePath = Environment.getExternalStorageDirectory().toString()+ File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator ;
                File destFolder = new File(pictureFilePath);
                destFolder.mkdirs();

                //Load Section File
                File file = new File(pictureFilePath, "section" + sectionId + ".txt");

                // Lines are joined without separators, which the JSON parser accepts since it
                // treats line breaks only as whitespace.
                StringBuilder text = new StringBuilder("");
                BufferedReader bReader = new BufferedReader(new FileReader(file));
                String line;

                while ((line = bReader.readLine()) != null) {
                    text.append(line);
                }
                bReader.close();


                // An empty file is skipped, so savedValues stays empty.
                if (!text.toString().equalsIgnoreCase("")) {
                    JSONObject values = new JSONObject(text.toString());

                    // Every key is copied as a string, so the section id and other stored values
                    // become text.
                    Iterator<String> iter = values.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String val = values.getString(key) ;
                        savedValues.put(key, val) ;
                    }


                    // Only a non-empty, non-"[]" Pictures entry is parsed.
                    if ( (values.has("Pictures")) && (!values.getString("Pictures").equalsIgnoreCase("")) && (!values.getString("Pictures").equalsIgnoreCase("[]"))   ) {

                        String rpls = values.getString("Pictures").replace("[", "") ;
                        rpls = rpls.replace("]", "") ;

                        // Brackets are stripped and the rest split on ", ", e.g. "[a.jpg, b.jpg]"
                        // becomes "a.jpg" and "b.jpg".
                        String[] pics = rpls.split(", ") ;

                        for (int i=0;i<pics.length;i++) {

                            // Each title is resolved against the EMIS folder, where saveSection
                            // put the copies.
                            File srcF = new File(pictureFilePath, pics[i].trim()) ;
                            loadedPictures.add(srcF.getAbsolutePath()) ;
                            loadedTitles.add(pics[i].trim()) ;
                        }

                    }

                }

            } catch (Exception e) {
            }
            return result ;
        }

        /**
         * Puts the loaded values into the form, dismisses the dialog and adds the loaded pictures
         * to the grid.
         */
        protected void showLoaded(String result) {

            // Checkboxes are only ever set to checked here; an entry other than "Y" leaves the box
            // as it is.
            if (savedValues.size() > 0) {

                try {
                    ((EditText) findViewById(R.id.totalArea)).setText(savedValues.get("TotalArea"));
                    ((EditText) findViewById(R.id.students)).setText(savedValues.get("Students"));

                    // If a checkbox key is absent, get returns null and the resulting exception
                    // ends the filling at that box, leaving the later boxes untouched.
                    if (savedValues.get("NorthArrow").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkNorthArrow)).setChecked(true);
                    }
                    if (savedValues.get("ClassRooms").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkClassRooms)).setChecked(true);
                    }
                    if (savedValues.get("ClassRoomSize").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkClassRoomSize)).setChecked(true);
                    }
                    if (savedValues.get("Toilets").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkToilets)).setChecked(true);
                    }
                    if (savedValues.get("Playgrounds").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkPlaygrounds)).setChecked(true);
                    }
                    if (savedValues.get("WaterTanks").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkWaterTanks)).setChecked(true);
                    }
                    if (savedValues.get("SepticTanks").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkSepticTanks)).setChecked(true);
                    }
                    if (savedValues.get("BoundaryWall").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkBoundaryWall)).setChecked(true);
                    }
                    if (savedValues.get("Drainage").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkDrainage)).setChecked(true);
                    }
                    if (savedValues.get("NewDevelopment").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkNewDevelopment)).setChecked(true);
                    }
                    if (savedValues.get("InspectionMeasurements").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkInspectionMeasurements)).setChecked(true);
                    }
                    if (savedValues.get("Slopes").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkSlopes)).setChecked(true);
                    }
                    if (savedValues.get("TreesSmaller").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkTreesSmaller)).setChecked(true);
                    }
                    if (savedValues.get("TreesLarger").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkTreesLarger)).setChecked(true);
                    }
                    if (savedValues.get("Electricity1Phase").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkElectricity1Phase)).setChecked(true);
                    }
                    if (savedValues.get("Electricity3Phase").equalsIgnoreCase("Y")) {
                        ((CheckBox) findViewById(R.id.checkElectricity3Phase)).setChecked(true);
                    }


                } catch (Exception e) {
                }

            }


            // Any exception while hiding or dismissing the dialog is ignored.
            try {

                progressDialog.hide() ;
                progressDialog.dismiss() ;

            } catch(Exception e) {
            }


            // Loaded pictures are appended only if their absolute path is not already in the list,
            // so pictures added before the load finished are kept and not duplicated.
            for (int i = 0; i < loadedPictures.size(); i++) {
                if (!pictures.contains(loadedPictures.get(i))) {
                    pictures.add(loadedPictures.get(i)) ;
                    pictureTitles.add(loadedTitles.get(i)) ;
                }
            }
            // The grid is refreshed and resized after the merge, including when nothing was
            // loaded.
            photoAdapter.notifyDataSetChanged();

            updateGridLayout() ;

        }
    }



}
