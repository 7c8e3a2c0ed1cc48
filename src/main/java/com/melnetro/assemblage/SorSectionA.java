/*
 * Runs one school's section A survey form and keeps its answers in JSON files under
 * assemblage/SOR<EMIS code>/ on external storage. onCreate takes the school's identity from the
 * saved bundle or the starting intent and starts LoadSchoolTask, which fills the existing and
 * proposed labels from login.txt. onStart binds the picture grid and, while savedAnswers is empty,
 * runs LoadSavedTask to refill the radios and attachments from section1.txt. The camera, gallery
 * and file-picker results append to the parallel pictures and pictureTitles lists. save checks the
 * answers and hands them to SaveSectionTask, which copies the attachments, writes section1.txt and
 * writes or removes the placeholder files for sections 2 to 4.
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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

/**
 * Survey screen; the inner tasks and the adapter read and change this activity's fields directly
 * rather than through parameters.
 */
public class SorSectionA extends LogoutActivity {

    /**
     * Absolute paths of the attached files, kept index-aligned with pictureTitles. In onStart the
     * adapter is built over this list object, so code after that changes it in place (add, remove,
     * addAll) rather than assigning a new list.
     */
    private ArrayList<String> pictures;
    /**
     * File name under which each attachment is stored in the SOR folder. SaveSectionTask copies
     * each file under this name, and the list's toString form becomes the "Pictures" value that
     * LoadSavedTask parses back.
     */
    private ArrayList<String> pictureTitles;

    private PictureAdapter pictureAdapter;
    private GridView pictureGrid;

    /**
     * Between takePhoto and the camera result this holds the bare generated file name, which
     * onActivityResult then turns into an absolute path. It is kept in the instance state so a
     * recreated activity can still find the capture.
     */
    private String currentPicture = "";

    /**
     * Compared with the integer "School" values in login.txt and written as a string into every
     * section file.
     */
    private int schoolId = 0;
    /**
     * Shown in the header and stored in the instance state; "-" stays only if no bundle or intent
     * value replaces it.
     */
    private String schoolName = "-";
    /**
     * The EMIS code names the SOR folder and prefixes every generated picture name, so it must be
     * set before any picture is taken or saved.
     */
    private String emisCode = "-";
    /**
     * A value of 2 makes SaveSectionTask write the section 3 placeholder.
     */
    private int province = 0;
    /**
     * A "Y" here (any case) shows the extra options block and forces the section 3 placeholder.
     */
    private String hssFlag = "";
    /**
     * Works like hssFlag: a "Y" (any case) shows the extra options and forces section 3.
     */
    private String dangerousFlag = "";
    /**
     * Root assemblage folder. onResume and LoadSchoolTask set it, and onActivityResult sets it
     * when it is still null. takePhoto does nothing while the folder does not exist.
     */
    private File assemblageDir;
    /**
     * Set when the picture lists came from the saved bundle. That bundle already holds the stored
     * pictures, so LoadSavedTask must not append them a second time.
     */
    private boolean picturesRestored = false;

    /**
     * Every key of section1.txt as a string, filled on LoadSavedTask's background thread. If it is
     * empty, no earlier save could be read, and onStart then loads again on each start.
     */
    private Map<String, String> savedAnswers = new HashMap<String, String>();
    /**
     * Created before each background task starts and dismissed by that task on the UI thread.
     */
    protected ProgressDialog progressDialog;

    /**
     * Lays the grid out as one horizontal row with one column per picture and a width of 150 dp
     * per cell. For example, 3 pictures at density 2.0 give (int)(3 × 150 × 2.0) = 900 px. The
     * picture container is hidden when the list is empty.
     */
    public void updateGridLayout() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int gridWidth = (int) (pictures.size() * 150 * metrics.density);
        float density = metrics.density;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.FILL_PARENT);
        pictureGrid.setLayoutParams(params);
        pictureGrid.setNumColumns(pictures.size());

        LinearLayout pictureLayout = (LinearLayout)findViewById(R.id.pictureLayout);
        // Zero pictures collapse the whole picture strip with GONE, so it takes no space in the
        // layout.
        pictureLayout.setVisibility(pictures.size() == 0? View.GONE: View.VISIBLE);
    }

    /**
     * Adds one attachment per successful result, choosing the source by request code: camera,
     * gallery or file picker. Results that are not RESULT_OK are ignored. The branches that return
     * early skip the grid refresh at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // onActivityResult runs before onResume, so on a recreated activity the field that
            // onResume sets may still be null here.
            if (assemblageDir == null) {
                assemblageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
            }
            // The per-school SOR folder is created up front, using the same path the background
            // tasks build.
            File sorDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" +
                    File.separator + "SOR" + emisCode + File.separator);
            sorDir.mkdirs();
            // Camera result: the photo was written to assemblageDir under the name takePhoto
            // placed in currentPicture.
            if (requestCode == App.requestCodeFirst) {
                // An empty name means no capture was pending, so nothing is added and the grid is
                // not refreshed.
                if (currentPicture != null && (!currentPicture.equalsIgnoreCase(""))) {
                    File currentPictureFile = new File(assemblageDir, currentPicture);
                    // The captured file goes through the PhotoHelper post-processing in place
                    // before it is listed.
                    PhotoHelper.correctOrientation(currentPictureFile);
                    PhotoHelper.writeGpsTags(currentPictureFile);

                    // The title is the bare generated name, so the copy made at save time keeps
                    // the same "SOR<code>-SectionA-" name.
                    currentPicture = currentPictureFile.getAbsolutePath();
                    pictures.add(currentPicture);
                    pictureTitles.add(currentPictureFile.getName());
                } else {
                    return;
                }
            } else if (requestCode == App.requestCodeSecond) {
                Uri selectedImageUri = data.getData();

                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                currentPicture = cursor.getString(columnIndex);
                cursor.close();
                // A row with no path adds nothing and skips the refresh.
                if (currentPicture == null) {
                    return;
                }

                File currentPictureFile = new File(currentPicture);
                currentPicture = currentPictureFile.getAbsolutePath();

                currentPicture = currentPictureFile.getAbsolutePath();
                pictures.add(currentPicture);
                // A fresh name is generated rather than reusing the gallery file's name; for
                // example, code 123 at millis 1000 gives "SOR123-SectionA-1000.jpg", with .jpg
                // whatever the source format.
                pictureTitles.add("SOR" + emisCode + "-SectionA-" + System.currentTimeMillis() + ".jpg");
            } else if (requestCode == App.requestCodeThird && data.hasExtra("file_path")) {
                String filePath = data.getStringExtra("file_path");

                File currentFile = new File(filePath);
                currentPicture = currentFile.getAbsolutePath();

                pictures.add(currentPicture);
                // The title keeps the source extension taken by PhotoHelper.afterLastDot; for
                // example, a path ending "plan.pdf" yields a title ending ".pdf", which the
                // adapter then shows with the PDF icon.
                pictureTitles.add("SOR" + emisCode + "-SectionA-" + System.currentTimeMillis() + "." + PhotoHelper.afterLastDot(filePath));
            } else {
                return;
            }

            // Refresh the adapter and then the layout, since the column count and the grid width
            // both follow the list size.
            pictureAdapter.notifyDataSetChanged();
            updateGridLayout();
        }
    }

    /**
     * Sets up the form's identity and controls. The picture lists are replaced from the bundle
     * here, before onStart builds the adapter over them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sor_section_a);

        // No logged-in user (empty name) closes the screen.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        pictures = new ArrayList<String>();
        pictureTitles = new ArrayList<String>();

        // Recreated activity: the identity and the in-progress picture lists come from
        // onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            province = savedInstanceState.getInt("Province", 0);
            hssFlag = savedInstanceState.getString("Hss");
            dangerousFlag = savedInstanceState.getString("Dangerous");

            currentPicture = savedInstanceState.getString("Picture");
            pictures = savedInstanceState.getStringArrayList("Pictures");
            pictureTitles = savedInstanceState.getStringArrayList("Titles");
            // The bundle lists already contain any pictures loaded from disk earlier, so
            // LoadSavedTask must not add them again.
            picturesRestored = true;
        } else {
            // First launch: the caller passes the school's identity as intent extras under the
            // same key names.
            Intent startingIntent = getIntent();
            schoolId = startingIntent.getIntExtra("SchoolId", 0);
            schoolName = startingIntent.getStringExtra("School");
            emisCode = startingIntent.getStringExtra("Code");
            province = startingIntent.getIntExtra("Province", 0);
            hssFlag = startingIntent.getStringExtra("Hss");
            dangerousFlag = startingIntent.getStringExtra("Dangerous");
        }

        TextView tvSchoolName = (TextView)findViewById(R.id.tvSchoolName);
        tvSchoolName.setText(schoolName);

        TextView tvSchoolCode = (TextView)findViewById(R.id.tvSchoolCode);
        tvSchoolCode.setText("EMIS CODE: " + emisCode);

        // One framework radio drawable is looked up by name at run time and applied to every
        // yes/no radio below, so they all share one look.
        int resourceId = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
        RadioButton rbAttendanceYes = (RadioButton)findViewById(R.id.rbAttendanceYes);
        rbAttendanceYes.setButtonDrawable(resourceId);
        RadioButton rbAttendanceNo = (RadioButton)findViewById(R.id.rbAttendanceNo);
        rbAttendanceNo.setButtonDrawable(resourceId);
        RadioButton rbBlocksYes = (RadioButton)findViewById(R.id.rbBlocksYes);
        rbBlocksYes.setButtonDrawable(resourceId);
        RadioButton rbBlocksNo = (RadioButton)findViewById(R.id.rbBlocksNo);
        rbBlocksNo.setButtonDrawable(resourceId);
        RadioButton rbGradesYes = (RadioButton)findViewById(R.id.rbGradesYes);
        rbGradesYes.setButtonDrawable(resourceId);
        RadioButton rbGradesNo = (RadioButton)findViewById(R.id.rbGradesNo);
        rbGradesNo.setButtonDrawable(resourceId);
        RadioButton rbClassroomsYes = (RadioButton)findViewById(R.id.rbClassroomsYes);
        rbClassroomsYes.setButtonDrawable(resourceId);
        RadioButton rbClassroomsNo = (RadioButton)findViewById(R.id.rbClassroomsNo);
        rbClassroomsNo.setButtonDrawable(resourceId);
        RadioButton rbNormalToiletsYes = (RadioButton)findViewById(R.id.rbNormalToiletsYes);
        rbNormalToiletsYes.setButtonDrawable(resourceId);
        RadioButton rbNormalToiletsNo = (RadioButton)findViewById(R.id.rbNormalToiletsNo);
        rbNormalToiletsNo.setButtonDrawable(resourceId);
        RadioButton rbDisableToiletsYes = (RadioButton)findViewById(R.id.rbDisableToiletsYes);
        rbDisableToiletsYes.setButtonDrawable(resourceId);
        RadioButton rbDisableToiletsNo = (RadioButton)findViewById(R.id.rbDisableToiletsNo);
        rbDisableToiletsNo.setButtonDrawable(resourceId);
        RadioButton rbToiletRampsYes = (RadioButton)findViewById(R.id.rbToiletRampsYes);
        rbToiletRampsYes.setButtonDrawable(resourceId);
        RadioButton rbToiletRampsNo = (RadioButton)findViewById(R.id.rbToiletRampsNo);
        rbToiletRampsNo.setButtonDrawable(resourceId);
        RadioButton rbClassroomRampsYes = (RadioButton)findViewById(R.id.rbClassroomRampsYes);
        rbClassroomRampsYes.setButtonDrawable(resourceId);
        RadioButton rbClassroomRampsNo = (RadioButton)findViewById(R.id.rbClassroomRampsNo);
        rbClassroomRampsNo.setButtonDrawable(resourceId);
        RadioButton rbScienceLabYes = (RadioButton)findViewById(R.id.rbScienceLabYes);
        rbScienceLabYes.setButtonDrawable(resourceId);
        RadioButton rbScienceLabNo = (RadioButton)findViewById(R.id.rbScienceLabNo);
        rbScienceLabNo.setButtonDrawable(resourceId);
        RadioButton rbITLabYes = (RadioButton)findViewById(R.id.rbITLabYes);
        rbITLabYes.setButtonDrawable(resourceId);
        RadioButton rbITLabNo = (RadioButton)findViewById(R.id.rbITLabNo);
        rbITLabNo.setButtonDrawable(resourceId);
        RadioButton rbLibraryYes = (RadioButton)findViewById(R.id.rbLibraryYes);
        rbLibraryYes.setButtonDrawable(resourceId);
        RadioButton rbLibraryNo = (RadioButton)findViewById(R.id.rbLibraryNo);
        rbLibraryNo.setButtonDrawable(resourceId);
        RadioButton rbExamHallYes = (RadioButton)findViewById(R.id.rbExamHallYes);
        rbExamHallYes.setButtonDrawable(resourceId);
        RadioButton rbExamHallNo = (RadioButton)findViewById(R.id.rbExamHallNo);
        rbExamHallNo.setButtonDrawable(resourceId);
        RadioButton rbPrincipalOfficeYes = (RadioButton)findViewById(R.id.rbPrincipalOfficeYes);
        rbPrincipalOfficeYes.setButtonDrawable(resourceId);
        RadioButton rbPrincipalOfficeNo = (RadioButton)findViewById(R.id.rbPrincipalOfficeNo);
        rbPrincipalOfficeNo.setButtonDrawable(resourceId);
        RadioButton rbClerkOfficeYes = (RadioButton)findViewById(R.id.rbClerkOfficeYes);
        rbClerkOfficeYes.setButtonDrawable(resourceId);
        RadioButton rbClerkOfficeNo = (RadioButton)findViewById(R.id.rbClerkOfficeNo);
        rbClerkOfficeNo.setButtonDrawable(resourceId);
        RadioButton rbStaffRoomYes = (RadioButton)findViewById(R.id.rbStaffRoomYes);
        rbStaffRoomYes.setButtonDrawable(resourceId);
        RadioButton rbStaffRoomNo = (RadioButton)findViewById(R.id.rbStaffRoomNo);
        rbStaffRoomNo.setButtonDrawable(resourceId);
        RadioButton rbChowkidarHutYes = (RadioButton)findViewById(R.id.rbChowkidarHutYes);
        rbChowkidarHutYes.setButtonDrawable(resourceId);
        RadioButton rbChowkidarHutNo = (RadioButton)findViewById(R.id.rbChowkidarHutNo);
        rbChowkidarHutNo.setButtonDrawable(resourceId);
        RadioButton rbCycleStandYes = (RadioButton)findViewById(R.id.rbCycleStandYes);
        rbCycleStandYes.setButtonDrawable(resourceId);
        RadioButton rbCycleStandNo = (RadioButton)findViewById(R.id.rbCycleStandNo);
        rbCycleStandNo.setButtonDrawable(resourceId);
        RadioButton rbInfoCorrectYes = (RadioButton)findViewById(R.id.rbInfoCorrectYes);
        rbInfoCorrectYes.setButtonDrawable(resourceId);
        RadioButton rbInfoCorrectNo = (RadioButton)findViewById(R.id.rbInfoCorrectNo);
        rbInfoCorrectNo.setButtonDrawable(resourceId);
        RadioButton rbDesignCorrectYes = (RadioButton)findViewById(R.id.rbDesignCorrectYes);
        rbDesignCorrectYes.setButtonDrawable(resourceId);
        RadioButton rbDesignCorrectNo = (RadioButton)findViewById(R.id.rbDesignCorrectNo);
        rbDesignCorrectNo.setButtonDrawable(resourceId);
        RadioButton rbQualifiedYes = (RadioButton)findViewById(R.id.rbQualifiedYes);
        rbQualifiedYes.setButtonDrawable(resourceId);
        RadioButton rbQualifiedNo = (RadioButton)findViewById(R.id.rbQualifiedNo);
        rbQualifiedNo.setButtonDrawable(resourceId);

        // The extra options block becomes visible when either flag is "Y" in any case; otherwise
        // it keeps the layout's own visibility.
        if (hssFlag.equalsIgnoreCase("Y") ||
                (dangerousFlag.equalsIgnoreCase("Y"))) {
            LinearLayout llOtherSettingOptions = (LinearLayout)findViewById(R.id.llOtherSettingOptions);
            llOtherSettingOptions.setVisibility(View.VISIBLE);
        }

        // Runs on each creation so the existing and proposed labels are filled after a rotation
        // too.
        LoadSchoolTask loadSchoolTask = new LoadSchoolTask();
        loadSchoolTask.execute();
    }

    /**
     * Rechecks the login, starts the sync service when a network is available, and makes sure the
     * assemblage folder exists; takePhoto depends on that folder.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
            PhotoHelper.startSyncService(getBaseContext(), this);
        }

        String assemblagePath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        assemblageDir = new File(assemblagePath);
        assemblageDir.mkdirs();
    }

    /**
     * Must write the same keys that onCreate reads. currentPicture is included so a camera result
     * delivered to a new instance can locate its file.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("SchoolId", schoolId);
        outState.putString("School", schoolName);
        outState.putString("Code", emisCode);
        outState.putInt("Province", province);
        outState.putString("Hss", hssFlag);
        outState.putString("Dangerous", dangerousFlag);

        outState.putString("Picture", currentPicture);
        outState.putStringArrayList("Pictures", pictures);
        outState.putStringArrayList("Titles", pictureTitles);
    }

    /**
     * Binds a new adapter over the current pictures list on every start, because onCreate may have
     * replaced the list with the bundle's copy.
     */
    @Override
    protected void onStart() {
        super.onStart();

        pictureGrid = (GridView)findViewById(R.id.gridViewPictures);
        pictureAdapter = new PictureAdapter(this, R.layout.sor_picture_item, R.id.imageViewPicture, pictures);
        pictureGrid.setAdapter(pictureAdapter);

        updateGridLayout();

        // Saved data is reloaded only while savedAnswers is empty, so returning to the screen
        // after a successful load does not overwrite the user's edits.
        if (savedAnswers.size() == 0) {
            progressDialog = ProgressDialog.create(this);

            LoadSavedTask loadSavedTask = new LoadSavedTask();
            loadSavedTask.execute();
        }
    }

    /**
     * Opens the in-app FilePicker limited to the listed image and PDF extensions; the chosen path
     * comes back in onActivityResult under requestCodeThird.
     */
    public void pickFile(View view) {
        ArrayList<String> extensionsArrayList = new ArrayList<String>();
        extensionsArrayList.add(".jpg");
        extensionsArrayList.add(".jpeg");
        extensionsArrayList.add(".png");
        extensionsArrayList.add(".pdf");

        Intent filePickerIntent = new Intent(this, FilePicker.class);
        filePickerIntent.putExtra("show_hidden_files", false);
        filePickerIntent.putExtra("accepted_file_extensions", extensionsArrayList);
        startActivityForResult(filePickerIntent, App.requestCodeThird);
    }

    /**
     * Opens the gallery for a single image; the URI comes back in onActivityResult under
     * requestCodeSecond.
     */
    public void pickPhoto(View view) {
        Intent chooserIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooserIntent.setType("image/jpg");
        chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(chooserIntent, "Select Picture"), App.requestCodeSecond);
    }

    /**
     * Reads the form into "Y", "N" or "" strings, checks them and starts SaveSectionTask. The
     * order of the execute arguments defines the data[] indices that saveSection uses.
     */
    public void save(View view) {
        String attendance = "";
        String blocks = "";
        String grades = "";
        String classrooms = "";
        String normalToilets = "";
        String disableToilets = "";
        String toiletRamps = "";
        String classroomRamps = "";
        String scienceLab = "";
        String itLab = "";
        String library = "";
        String examHall = "";
        String principalOffice = "";
        String clerkOffice = "";
        String staffRoom = "";
        String chowkidarHut = "";
        String cycleStand = "";
        String infoCorrect = "";
        String designCorrect = "";
        String comments = "";
        String qualified = "";

        // Only these three questions are required. An unchecked group reports -1, and the user is
        // shown which question is missing.
        RadioGroup rgInfoCorrect = (RadioGroup)findViewById(R.id.rgInfoCorrect);
        if (rgInfoCorrect.getCheckedRadioButtonId() == -1)
        {
            Toast.makeText(getBaseContext(), "Is all information as per Baseline Survey Correct?", Toast.LENGTH_LONG).show();
            return;
        }

        RadioGroup rgDesignCorrect = (RadioGroup)findViewById(R.id.rgDesignCorrect);
        if (rgDesignCorrect.getCheckedRadioButtonId() == -1)
        {
            Toast.makeText(getBaseContext(), "Is the fast-track design Correct as per requirements?", Toast.LENGTH_LONG).show();
            return;
        }

        RadioGroup rgQualified = (RadioGroup)findViewById(R.id.rgQualified);
        if (rgQualified.getCheckedRadioButtonId() == -1)
        {
            Toast.makeText(getBaseContext(), "Is the School Qualified?", Toast.LENGTH_LONG).show();
            return;
        }

        // Each yes/no pair gives "Y" for Yes, "N" for No, and keeps "" when neither is checked.
        RadioButton rbAttendanceYes = (RadioButton)findViewById(R.id.rbAttendanceYes);
        RadioButton rbAttendanceNo = (RadioButton)findViewById(R.id.rbAttendanceNo);
        if (rbAttendanceYes.isChecked()) {
            attendance = "Y";
        } else if (rbAttendanceNo.isChecked()) {
            attendance = "N";
        }

        RadioButton rbBlocksYes = (RadioButton)findViewById(R.id.rbBlocksYes);
        RadioButton rbBlocksNo = (RadioButton)findViewById(R.id.rbBlocksNo);
        if (rbBlocksYes.isChecked()) {
            blocks = "Y";
        } else if (rbBlocksNo.isChecked()) {
            blocks = "N";
        }

        RadioButton rbGradesYes = (RadioButton)findViewById(R.id.rbGradesYes);
        RadioButton rbGradesNo = (RadioButton)findViewById(R.id.rbGradesNo);
        if (rbGradesYes.isChecked()) {
            grades = "Y";
        } else if (rbGradesNo.isChecked()) {
            grades = "N";
        }

        RadioButton rbClassroomsYes = (RadioButton)findViewById(R.id.rbClassroomsYes);
        RadioButton rbClassroomsNo = (RadioButton)findViewById(R.id.rbClassroomsNo);
        if (rbClassroomsYes.isChecked()) {
            classrooms = "Y";
        } else if (rbClassroomsNo.isChecked()) {
            classrooms = "N";
        }

        RadioButton rbNormalToiletsYes = (RadioButton)findViewById(R.id.rbNormalToiletsYes);
        RadioButton rbNormalToiletsNo = (RadioButton)findViewById(R.id.rbNormalToiletsNo);
        if (rbNormalToiletsYes.isChecked()) {
            normalToilets = "Y";
        } else if (rbNormalToiletsNo.isChecked()) {
            normalToilets = "N";
        }

        RadioButton rbDisableToiletsYes = (RadioButton)findViewById(R.id.rbDisableToiletsYes);
        RadioButton rbDisableToiletsNo = (RadioButton)findViewById(R.id.rbDisableToiletsNo);
        if (rbDisableToiletsYes.isChecked()) {
            disableToilets = "Y";
        } else if (rbDisableToiletsNo.isChecked()) {
            disableToilets = "N";
        }

        RadioButton rbToiletRampsYes = (RadioButton)findViewById(R.id.rbToiletRampsYes);
        RadioButton rbToiletRampsNo = (RadioButton)findViewById(R.id.rbToiletRampsNo);
        if (rbToiletRampsYes.isChecked()) {
            toiletRamps = "Y";
        } else if (rbToiletRampsNo.isChecked()) {
            toiletRamps = "N";
        }

        RadioButton rbClassroomRampsYes = (RadioButton)findViewById(R.id.rbClassroomRampsYes);
        RadioButton rbClassroomRampsNo = (RadioButton)findViewById(R.id.rbClassroomRampsNo);
        if (rbClassroomRampsYes.isChecked()) {
            classroomRamps = "Y";
        } else if (rbClassroomRampsNo.isChecked()) {
            classroomRamps = "N";
        }

        RadioButton rbScienceLabYes = (RadioButton)findViewById(R.id.rbScienceLabYes);
        RadioButton rbScienceLabNo = (RadioButton)findViewById(R.id.rbScienceLabNo);
        if (rbScienceLabYes.isChecked()) {
            scienceLab = "Y";
        } else if (rbScienceLabNo.isChecked()) {
            scienceLab = "N";
        }

        RadioButton rbITLabYes = (RadioButton)findViewById(R.id.rbITLabYes);
        RadioButton rbITLabNo = (RadioButton)findViewById(R.id.rbITLabNo);
        if (rbITLabYes.isChecked()) {
            itLab = "Y";
        } else if (rbITLabNo.isChecked()) {
            itLab = "N";
        }

        RadioButton rbLibraryYes = (RadioButton)findViewById(R.id.rbLibraryYes);
        RadioButton rbLibraryNo = (RadioButton)findViewById(R.id.rbLibraryNo);
        if (rbLibraryYes.isChecked()) {
            library = "Y";
        } else if (rbLibraryNo.isChecked()) {
            library = "N";
        }

        RadioButton rbExamHallYes = (RadioButton)findViewById(R.id.rbExamHallYes);
        RadioButton rbExamHallNo = (RadioButton)findViewById(R.id.rbExamHallNo);
        if (rbExamHallYes.isChecked()) {
            examHall = "Y";
        } else if (rbExamHallNo.isChecked()) {
            examHall = "N";
        }

        RadioButton rbPrincipalOfficeYes = (RadioButton)findViewById(R.id.rbPrincipalOfficeYes);
        RadioButton rbPrincipalOfficeNo = (RadioButton)findViewById(R.id.rbPrincipalOfficeNo);
        if (rbPrincipalOfficeYes.isChecked()) {
            principalOffice = "Y";
        } else if (rbPrincipalOfficeNo.isChecked()) {
            principalOffice = "N";
        }

        RadioButton rbClerkOfficeYes = (RadioButton) findViewById(R.id.rbClerkOfficeYes);
        RadioButton rbClerkOfficeNo = (RadioButton) findViewById(R.id.rbClerkOfficeNo);
        if (rbClerkOfficeYes.isChecked()) {
            clerkOffice = "Y";
        } else if (rbClerkOfficeNo.isChecked()) {
            clerkOffice = "N";
        }

        RadioButton rbStaffRoomYes = (RadioButton)findViewById(R.id.rbStaffRoomYes);
        RadioButton rbStaffRoomNo = (RadioButton)findViewById(R.id.rbStaffRoomNo);
        if (rbStaffRoomYes.isChecked()) {
            staffRoom = "Y";
        } else if (rbStaffRoomNo.isChecked()) {
            staffRoom = "N";
        }

        RadioButton rbChowkidarHutYes = (RadioButton)findViewById(R.id.rbChowkidarHutYes);
        RadioButton rbChowkidarHutNo = (RadioButton)findViewById(R.id.rbChowkidarHutNo);
        if (rbChowkidarHutYes.isChecked()) {
            chowkidarHut = "Y";
        } else if (rbChowkidarHutNo.isChecked()) {
            chowkidarHut = "N";
        }

        RadioButton rbCycleStandYes = (RadioButton)findViewById(R.id.rbCycleStandYes);
        RadioButton rbCycleStandNo = (RadioButton)findViewById(R.id.rbCycleStandNo);
        if (rbCycleStandYes.isChecked()) {
            cycleStand = "Y";
        } else if (rbCycleStandNo.isChecked()) {
            cycleStand = "N";
        }

        RadioButton rbInfoCorrectYes = (RadioButton)findViewById(R.id.rbInfoCorrectYes);
        RadioButton rbInfoCorrectNo = (RadioButton)findViewById(R.id.rbInfoCorrectNo);
        if (rbInfoCorrectYes.isChecked()) {
            infoCorrect = "Y";
        } else if (rbInfoCorrectNo.isChecked()) {
            infoCorrect = "N";
        }

        RadioButton rbDesignCorrectYes = (RadioButton)findViewById(R.id.rbDesignCorrectYes);
        RadioButton rbDesignCorrectNo = (RadioButton)findViewById(R.id.rbDesignCorrectNo);
        if (rbDesignCorrectYes.isChecked()) {
            designCorrect = "Y";
        } else if (rbDesignCorrectNo.isChecked()) {
            designCorrect = "N";
        }

        // Free-text comments are stored as typed, with no length or content check.
        EditText etComments = (EditText)findViewById(R.id.etComments);
        comments = etComments.getText().toString();

        RadioButton rbQualifiedYes = (RadioButton)findViewById(R.id.rbQualifiedYes);
        RadioButton rbQualifiedNo = (RadioButton)findViewById(R.id.rbQualifiedNo);
        if (rbQualifiedYes.isChecked()) {
            qualified = "Y";
        } else if (rbQualifiedNo.isChecked()) {
            qualified = "N";
        }

        // "All info correct" cannot be Yes if any of the 17 facility answers is No. For example,
        // Blocks = N with InfoCorrect = Y shows the toast and saves nothing. Unanswered items ("")
        // do not count as a disagreement.
        if (infoCorrect.equalsIgnoreCase("Y") && (attendance.equalsIgnoreCase("N") ||
                blocks.equalsIgnoreCase("N") || grades.equalsIgnoreCase("N") ||
                classrooms.equalsIgnoreCase("N") || normalToilets.equalsIgnoreCase("N") ||
                disableToilets.equalsIgnoreCase("N") || toiletRamps.equalsIgnoreCase("N") ||
                classroomRamps.equalsIgnoreCase("N") || scienceLab.equalsIgnoreCase("N") ||
                itLab.equalsIgnoreCase("N") || library.equalsIgnoreCase("N") ||
                examHall.equalsIgnoreCase("N") || principalOffice.equalsIgnoreCase("N") ||
                clerkOffice.equalsIgnoreCase("N") || staffRoom.equalsIgnoreCase("N") ||
                chowkidarHut.equalsIgnoreCase("N") || cycleStand.equalsIgnoreCase("N")))
        {
            Toast.makeText(getBaseContext(), "You have Disagreement with Baseline Survey results, you cannot Mark All Info Correct check as 'Yes'?", Toast.LENGTH_LONG).show();
            return;
        }

        // The button is disabled while saving so a second task cannot start; showSaveResult
        // enables it again after a failure, and the activity finishes after success.
        Button saveButton = (Button)findViewById(R.id.btnSave);
        saveButton.setEnabled(false);

        progressDialog = ProgressDialog.create(this);
        SaveSectionTask saveSectionTask = new SaveSectionTask();
        // Positions 0–20 map to the JSON keys written in saveSection: 17 is InfoCorrect, 18
        // DesignCorrect, 19 Comments and 20 Qualified.
        saveSectionTask.execute(attendance, blocks, grades, classrooms, normalToilets, disableToilets, toiletRamps,
                classroomRamps, scienceLab, itLab, library, examHall, principalOffice, clerkOffice,
                staffRoom, chowkidarHut, cycleStand, infoCorrect, designCorrect, comments, qualified);
    }

    /**
     * Generates a unique name in currentPicture before launching the camera so that
     * onActivityResult can find the output file. For example, code 123 at millis 1000 gives
     * "SOR123-SectionA-1000.jpg". The camera is not launched if the assemblage folder is missing.
     */
    public void takePhoto(View view)
    {
        if (assemblageDir.exists()) {
            currentPicture = "SOR" + emisCode + "-SectionA-" + System.currentTimeMillis() + ".jpg";
            File file = new File(assemblageDir, currentPicture);
            Uri outputFileUri = Uri.fromFile(file);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, App.requestCodeFirst);
        }
    }

    /**
     * Renders the pictures list as thumbnails, each with a delete button. The delete handler works
     * on the same lists and then refreshes the grid.
     */
    public class PictureAdapter extends ArrayAdapter<String> {
        private Context mContext;

        public PictureAdapter(Context context, int layoutId, int resId, ArrayList<String> list) {
            super(context, layoutId, resId, list);

            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureHolder holder;
            View row = convertView;
            // Inflates a cell only when there is no recycled view, and caches the child lookups in
            // a PictureHolder kept as the row's tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.sor_picture_item, null);

                holder = new PictureHolder(row);
                row.setTag(holder);
            } else {
                holder = (PictureHolder)row.getTag();
            }

            ImageView imageView = holder.getPictureView();

            // placeholder
            imageView.setImageResource(R.drawable.empty_photo);
            // The position is stored on the view itself and rewritten on every bind, so a recycled
            // cell never keeps the index of its earlier item.
            imageView.setContentDescription(String.valueOf(position));

            // loading actual image
            String currentPicture = pictures.get(position);

            // PDFs are not decoded; they get a fixed icon instead of a thumbnail.
            if (currentPicture.endsWith(".pdf")) {
                imageView.setImageResource(R.drawable.pdf_icon);
            } else {
                String fileName = currentPicture;
                if (fileName.startsWith(File.separator)) {
                    fileName = "file://" + fileName;
                }

                // Loads a thumbnail at 20% size first. The ImageKey signature built from the path
                // keeps cache entries separate per file, and the placeholder shows until the image
                // arrives.
                GlideHelper.requestManagerFor(SorSectionA.this)
                        .load(fileName)
                        .signature(new ImageKey(fileName))
                        .thumbnail(0.2f)
                        .placeholder(R.drawable.empty_photo)
                        .apply(ImageOptions2.defaultOptions())
                        .into(imageView);
            }

            ImageView deleteImageView = holder.getDeleteView();
            // The delete button carries the same position so the listener can look up its item.
            deleteImageView.setContentDescription(String.valueOf(position));
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read from the clicked view when it is clicked, not captured
                    // from position, so it stays correct after the view is recycled.
                    int clickedIndex = Integer.valueOf(((ImageView)view).getContentDescription().toString());

                    // A file is deleted from disk only when it lies under the assemblage folder
                    // and its name has this school's SectionA prefix. Gallery and picker files
                    // elsewhere are just removed from the list. Copies already saved in the SOR
                    // subfolder also match, so removing a saved picture deletes its stored copy.
                    if (pictures.get(clickedIndex).startsWith(assemblageDir.getAbsolutePath())) {
                        File toDeleteFile = new File(pictures.get(clickedIndex));
                        if (toDeleteFile.exists() && toDeleteFile.getName().startsWith("SOR" + emisCode + "-SectionA-")) {
                            toDeleteFile.delete();
                        }
                    }

                    // Both lists drop the same index, which keeps paths and titles aligned.
                    pictures.remove(clickedIndex);
                    pictureTitles.remove(clickedIndex);

                    pictureAdapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            });

            return row;
        }
    }

    /**
     * Caches the two image views of a grid cell, looking each one up the first time it is
     * requested.
     */
    class PictureHolder {
        private View itemView;
        private ImageView pictureView = null;
        private ImageView deleteView = null;

        public PictureHolder(View view) {
            itemView = view;
        }

        public ImageView getPictureView() {
            if (pictureView == null) {
                pictureView = (ImageView)itemView.findViewById(R.id.imageViewPicture);
            }
            return pictureView;
        }

        public ImageView getDeleteView() {
            if (deleteView == null) {
                deleteView = (ImageView)itemView.findViewById(R.id.imageViewPictureDelete);
            }
            return deleteView;
        }
    }

    /**
     * Reads section1.txt on a background thread into savedAnswers and two staging lists. The UI
     * thread then applies them in applySavedData.
     */
    class LoadSavedTask extends AsyncTask<Void, Void, String> {
        /**
         * Staged here instead of added directly to pictures, because that list belongs to the
         * adapter and is changed on the UI thread.
         */
        private ArrayList<String> loadedPictures = new ArrayList<String>();
        private ArrayList<String> loadedTitles = new ArrayList<String>();

        protected String loadSavedData(Void... data) {
            try {
                String sorPath = Environment.getExternalStorageDirectory().toString() +
                        File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
                File sorDir = new File(sorPath);
                // Creates the SOR folder as a side effect, so it exists before the first save.
                sorDir.mkdirs();

                File sectionFile = new File(sorPath,"section1.txt");

                String line = "";
                StringBuilder stringBuilder = new StringBuilder("");

                // If section1.txt does not exist, the reader throws, the catch below ignores it,
                // and savedAnswers stays empty.
                BufferedReader reader = new BufferedReader(new FileReader(sectionFile));
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                reader.close();

                // Every key is copied as a string, including metadata such as School, DateTime and
                // Pictures, not just the answers.
                if (!stringBuilder.toString().equalsIgnoreCase("")) {
                    JSONObject sectionDataJson = new JSONObject(stringBuilder.toString());

                    Iterator<String> it = sectionDataJson.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = sectionDataJson.getString(key);
                        savedAnswers.put(key, value);
                    }

                    // Pictures holds a list's toString form, such as "[a.jpg, b.pdf]". Stripping
                    // the brackets and splitting on ", " gives ["a.jpg", "b.pdf"], and each name
                    // is resolved inside the SOR folder. An empty value or "[]" adds nothing.
                    if (sectionDataJson.has("Pictures") && (!sectionDataJson.getString("Pictures").equalsIgnoreCase("")) &&
                            (!sectionDataJson.getString("Pictures").equalsIgnoreCase("[]"))) {
                        String pictureNames = sectionDataJson.getString("Pictures");
                        pictureNames = pictureNames.replace("[", "").replace("]", "");

                        String[] pictureNameArray = pictureNames.split(", ");

                        for (int i = 0; i < pictureNameArray.length; i++) {
                            File picFile = new File(sorPath, pictureNameArray[i].trim());
                            loadedPictures.add(picFile.getAbsolutePath());
                            loadedTitles.add(pictureNameArray[i].trim());
                        }
                    }
                }
            } catch (Exception ex) {
            }

            // This return value is unused; applySavedData reads savedAnswers and the loaded
            // pictures directly.
            return "";
        }

        /**
         * Runs on the UI thread. It checks the saved radios, fills the comments, closes the dialog
         * and merges the loaded pictures. If any expected key is absent, its null value throws,
         * and the catch leaves the controls that follow it unchanged.
         */
        protected void applySavedData(String savedResult) {
            if (savedAnswers.size() > 0) {
                try {
                    String attendance = savedAnswers.get("Attendance");
                    String blocks = savedAnswers.get("Blocks");
                    String grades = savedAnswers.get("Grades");
                    String classrooms = savedAnswers.get("Classrooms");
                    String normalToilets = savedAnswers.get("NormalToilets");
                    String disableToilets = savedAnswers.get("DisableToilets");
                    String toiletRamps = savedAnswers.get("ToiletRamps");
                    String classroomRamps = savedAnswers.get("ClassroomRamps");
                    String scienceLab = savedAnswers.get("ScienceLab");
                    String itLab = savedAnswers.get("ItLab");
                    String library = savedAnswers.get("Library");
                    String examHall = savedAnswers.get("ExamHall");
                    String principalOffice = savedAnswers.get("PrincipalOffice");
                    String clerkOffice = savedAnswers.get("ClerkOffice");
                    String staffRoom = savedAnswers.get("StaffRoom");
                    String chowkidarHut = savedAnswers.get("ChowkidarHut");
                    String cycleStand = savedAnswers.get("CycleStand");
                    String infoCorrect = savedAnswers.get("InfoCorrect");
                    String designCorrect = savedAnswers.get("DesignCorrect");
                    String comments = savedAnswers.get("Comments");
                    String qualified = savedAnswers.get("Qualified");

                    // Values other than "Y" or "N" leave both radios of the pair unchecked.
                    if (attendance.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbAttendanceYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (attendance.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbAttendanceNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (blocks.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbBlocksYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (blocks.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbBlocksNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (grades.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbGradesYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (grades.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbGradesNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (classrooms.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbClassroomsYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (classrooms.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbClassroomsNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (normalToilets.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbNormalToiletsYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (normalToilets.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbNormalToiletsNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (disableToilets.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbDisableToiletsYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (disableToilets.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbDisableToiletsNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (toiletRamps.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbToiletRampsYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (toiletRamps.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbToiletRampsNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (classroomRamps.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbClassroomRampsYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (classroomRamps.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbClassroomRampsNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (scienceLab.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbScienceLabYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (scienceLab.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbScienceLabNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (itLab.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbITLabYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (itLab.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbITLabNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (library.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbLibraryYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (library.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbLibraryNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (examHall.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbExamHallYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (examHall.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbExamHallNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (principalOffice.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbPrincipalOfficeYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (principalOffice.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbPrincipalOfficeNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (clerkOffice.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbClerkOfficeYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (clerkOffice.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbClerkOfficeNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (staffRoom.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbStaffRoomYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (staffRoom.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbStaffRoomNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (chowkidarHut.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbChowkidarHutYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (chowkidarHut.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbChowkidarHutNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (cycleStand.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbCycleStandYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (cycleStand.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbCycleStandNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (infoCorrect.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbInfoCorrectYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (infoCorrect.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbInfoCorrectNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (designCorrect.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbDesignCorrectYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (designCorrect.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbDesignCorrectNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    if (qualified.equalsIgnoreCase("Y")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbQualifiedYes);
                        rbAllInfoCorrect.setChecked(true);
                    } else if (qualified.equalsIgnoreCase("N")) {
                        RadioButton rbAllInfoCorrect = (RadioButton) findViewById(R.id.rbQualifiedNo);
                        rbAllInfoCorrect.setChecked(true);
                    }

                    // Comments are restored last among the fields, after every radio pair.
                    EditText etRemarks = (EditText) findViewById(R.id.etComments);
                    etRemarks.setText(comments);
                } catch (Exception ex) {
                }
            }

            try {
                // Closes the dialog created in onStart; failures are ignored so the picture merge
                // below still runs.
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }

            // The bundle lists already hold these pictures, so they are appended only on a fresh
            // start, which avoids duplicate cells.
            if (!picturesRestored) {
                pictures.addAll(loadedPictures);
                pictureTitles.addAll(loadedTitles);
                pictureAdapter.notifyDataSetChanged();
            }

            // Runs even when nothing was merged, so the empty-strip visibility is correct.
            updateGridLayout();
        }

        @Override
        protected String doInBackground(Void... data) {
            // Runs on the AsyncTask worker thread; the file reading stays off the UI thread.
            return loadSavedData(data);
        }

        @Override
        protected void onPostExecute(String savedResult) {
            // Runs on the UI thread after the load, where view changes are allowed.
            applySavedData(savedResult);
        }
    }

    /**
     * Finds this school's baseline entry in login.txt in the background and shows its existing and
     * proposed figures.
     */
    class LoadSchoolTask extends AsyncTask<Void, Void, String> {
        /**
         * Reads login.txt, scans its "SurveySorsInfo" array and returns the first entry whose
         * "School" parses to schoolId, as a JSON string. It returns "" when the file is missing,
         * the JSON is unreadable or no entry matches.
         */
        protected String loadSchoolInfo(Void... data) {
            try {
                String assemblagePath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;

                // Also sets the activity's assemblageDir field from this background thread.
                assemblageDir = new File(assemblagePath);
                assemblageDir.mkdirs();

                File surveyorsFile = new File(assemblagePath,"login.txt");

                String line = "";
                StringBuilder stringBuilder = new StringBuilder("");

                BufferedReader reader = new BufferedReader(new FileReader(surveyorsFile));

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                reader.close();

                JSONObject resultJson = new JSONObject(stringBuilder.toString());
                JSONArray surveyorsInfoJson = resultJson.getJSONArray("SurveySorsInfo");

                for (int i = 0; i < surveyorsInfoJson.length(); i++)
                {
                    String schoolIdValue = surveyorsInfoJson.getJSONObject(i).getString("School");

                    // Integer.valueOf throws on a non-numeric "School"; the catch then ends the
                    // search and "" is returned.
                    if (schoolId == Integer.valueOf(schoolIdValue)) {
                        return surveyorsInfoJson.getJSONObject(i).toString();
                    }
                }
            } catch (Exception ex) {
            }

            return "";
        }

        /**
         * Parses the matched entry and fills the label pairs. All keys are read before any label
         * is set, so an empty result or one missing key throws first and leaves every label
         * unchanged.
         */
        protected void showSchoolInfo(String result) {
            try
            {
                JSONObject resultJson = new JSONObject(result);

                String existingAttendance = resultJson.getString("Attendance");
                String existingBlocks = resultJson.getString("Blocks");
                String existingGrades = resultJson.getString("Grades");
                String existingClassrooms = resultJson.getString("Classrooms");
                String existingNormalToilets = resultJson.getString("NormalToilets");
                String existingDisableToilets = resultJson.getString("DisableToilets");
                String existingToiletRamps = resultJson.getString("ToiletRamps");
                String existingClassroomRamps = resultJson.getString("ClassroomRamps");

                String proposedClassrooms = resultJson.getString("ClassroomsProposed");
                String proposedNormalToilets = resultJson.getString("NormalToiletsProposed");
                String proposedDisableToilets = resultJson.getString("DisableToiletsProposed");
                String proposedToiletRamps = resultJson.getString("ToiletRampsProposed");
                String proposedClassroomRamps = resultJson.getString("ClassroomRampsProposed");

                TextView tvExistingAttendance = (TextView)findViewById(R.id.tvExistingAttendance);
                tvExistingAttendance.setText("Existing: " + existingAttendance);
                TextView tvProposedAttendance = (TextView)findViewById(R.id.tvProposedAttendance);
                // Attendance and Grades show a fixed "Not Applicable" and Blocks shows "Not
                // Available"; these three rows have no proposed key in the entry.
                tvProposedAttendance.setText("Proposed: Not Applicable");

                TextView tvExistingBlocks = (TextView)findViewById(R.id.tvExistingBlocks);
                tvExistingBlocks.setText("Existing: " + existingBlocks);
                TextView tvProposedBlocks = (TextView)findViewById(R.id.tvProposedBlocks);
                tvProposedBlocks.setText("Proposed: Not Available");

                TextView tvExistingGrades = (TextView)findViewById(R.id.tvExistingGrades);
                tvExistingGrades.setText("Existing: " + existingGrades);
                TextView tvProposedGrades = (TextView)findViewById(R.id.tvProposedGrades);
                tvProposedGrades.setText("Proposed: Not Applicable");

                TextView tvExistingClassrooms = (TextView)findViewById(R.id.tvExistingClassrooms);
                tvExistingClassrooms.setText("Existing: " + existingClassrooms);
                TextView tvProposedClassrooms = (TextView)findViewById(R.id.tvProposedClassrooms);
                tvProposedClassrooms.setText("Proposed: " + proposedClassrooms);

                TextView tvExistingNormalToilets = (TextView)findViewById(R.id.tvExistingNormalToilets);
                tvExistingNormalToilets.setText("Existing: " + existingNormalToilets);
                TextView tvProposedNormalToilets = (TextView)findViewById(R.id.tvProposedNormalToilets);
                tvProposedNormalToilets.setText("Proposed: " + proposedNormalToilets);

                TextView tvExistingDisableToilets = (TextView)findViewById(R.id.tvExistingDisableToilets);
                tvExistingDisableToilets.setText("Existing: " + existingDisableToilets);
                TextView tvProposedDisableToilets = (TextView)findViewById(R.id.tvProposedDisableToilets);
                tvProposedDisableToilets.setText("Proposed: " + proposedDisableToilets);

                TextView tvExistingToiletRamps = (TextView)findViewById(R.id.tvExistingToiletRamps);
                tvExistingToiletRamps.setText("Existing: " + existingToiletRamps);
                TextView tvProposedToiletRamps = (TextView)findViewById(R.id.tvProposedToiletRamps);
                tvProposedToiletRamps.setText("Proposed: " + proposedToiletRamps);

                TextView tvExistingClassroomRamps = (TextView)findViewById(R.id.tvExistingClassroomRamps);
                tvExistingClassroomRamps.setText("Existing: " + existingClassroomRamps);
                TextView tvProposedClassroomRamps = (TextView)findViewById(R.id.tvProposedClassroomRamps);
                tvProposedClassroomRamps.setText("Proposed: " + proposedClassroomRamps);
            }
            catch (Exception ex)
            {
            }
        }

        @Override
        protected String doInBackground(Void... data) {
            // The file reading and the search run on the worker thread.
            return loadSchoolInfo(data);
        }

        @Override
        protected void onPostExecute(String result) {
            // The labels are set on the UI thread.
            showSchoolInfo(result);
        }
    }

    /**
     * Copies attachments and writes the section files in the background, then reports the status
     * on the UI thread.
     */
    class SaveSectionTask extends AsyncTask<String, Void, String> {
        /**
         * Parses the status JSON that saveSection returns. "OK" shows the message and closes the
         * screen; any other status, or unparsable text, shows a message and enables the save
         * button again. The dialog is closed in both cases.
         */
        protected void showSaveResult(String saveResult) {
            try {
                JSONObject resultJson = new JSONObject(saveResult);

                String status = resultJson.getString("Status");
                if (status.equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), resultJson.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), resultJson.getString("Message"), Toast.LENGTH_LONG).show();

                    Button saveButton = (Button) findViewById(R.id.btnSave);
                    saveButton.setEnabled(true);
                }
            } catch (JSONException ex) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();

                Button saveButton = (Button)findViewById(R.id.btnSave);
                saveButton.setEnabled(true);
            }

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }

        /**
         * Stores the pictures in the SOR folder and writes section1.txt. Depending on InfoCorrect
         * and Qualified, it then writes placeholder files for sections 2, 3 and 4 or deletes
         * earlier ones. Any exception yields the ERROR status string.
         */
        protected String saveSection(String... data) {
            String sorPath = Environment.getExternalStorageDirectory().toString() +
                    File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
            File sorDir = new File(sorPath);
            sorDir.mkdirs();

            try {
                for (int i = 0; i < pictures.size(); i++) {
                    File file = new File(pictures.get(i));
                    // Files outside the SOR folder are copied in under their title. The trailing
                    // "/" keeps a sibling folder from matching; for example, with sorDir
                    // "/sd/assemblage/SOR12", the path "/sd/assemblage/SOR123/a.jpg" would
                    // otherwise pass as already inside.
                    if (!file.getAbsoluteFile().toString().startsWith(sorDir.getAbsolutePath().toString() + "/")) {
                        File destFile = new File(sorPath + File.separator + pictureTitles.get(i));
                        PhotoHelper.copyFile(file, destFile);
                    }

                    // Files in the assemblage root (camera captures) are deleted after being
                    // copied. Gallery and picker files outside assemblage are left in place. The
                    // copy must come first because it reads the same file.
                    if (file.getAbsoluteFile().toString().startsWith(assemblageDir.getAbsolutePath().toString() + "/")
                            && !file.getAbsoluteFile().toString().startsWith(sorDir.getAbsolutePath().toString() + "/")) {
                        file.delete();
                    }
                }

                // One timestamp is shared by every section file written in this save.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String dateTime = dateFormat.format(new Date());

                // section 1
                File section1DataFile = new File(sorPath,"section1.txt");

                JSONObject section1DataJson = new JSONObject();
                section1DataJson.put("School", String.valueOf(schoolId));
                section1DataJson.put("Code", emisCode);
                section1DataJson.put("DateTime", dateTime);
                section1DataJson.put("Section", "1");
                section1DataJson.put("Attendance", data[0]);
                section1DataJson.put("Blocks", data[1]);
                section1DataJson.put("Grades", data[2]);
                section1DataJson.put("Classrooms", data[3]);
                section1DataJson.put("NormalToilets", data[4]);
                section1DataJson.put("DisableToilets",  data[5]);
                section1DataJson.put("ToiletRamps", data[6]);
                section1DataJson.put("ClassroomRamps", data[7]);
                section1DataJson.put("ScienceLab",  data[8]);
                section1DataJson.put("ItLab", data[9]);
                section1DataJson.put("Library", data[10]);
                section1DataJson.put("ExamHall",  data[11]);
                section1DataJson.put("PrincipalOffice", data[12]);
                section1DataJson.put("ClerkOffice", data[13]);
                section1DataJson.put("StaffRoom",  data[14]);
                section1DataJson.put("ChowkidarHut", data[15]);
                section1DataJson.put("CycleStand", data[16]);
                section1DataJson.put("InfoCorrect",  data[17]);
                section1DataJson.put("DesignCorrect",  data[18]);
                section1DataJson.put("Comments", data[19]);
                section1DataJson.put("Qualified", data[20]);
                // Written in the "[a, b]" list form that LoadSavedTask parses back into file
                // names.
                section1DataJson.put("Pictures", pictureTitles.toString());
                // GPS coordinates are used when a GPS latitude exists, otherwise network ones.
                // Longitude is chosen by its own emptiness check, while the provider label follows
                // the latitude check.
                String latitude = (!App.gpsLatitude.equalsIgnoreCase(""))?
                        App.gpsLatitude: App.networkLatitude;
                section1DataJson.put("Latitude",  latitude);
                String longtitude = (!App.gpsLongitude.equalsIgnoreCase(""))?
                        App.gpsLongitude: App.networkLongitude;
                section1DataJson.put("Longitude",  longtitude);
                String locationProvider = (!App.gpsLatitude.equalsIgnoreCase(""))? "GPS": "Network";
                section1DataJson.put("LocationProvider",  locationProvider);

                // Replaces any earlier section1.txt; finally closes the writer even if the write
                // throws.
                BufferedWriter section1Writer = new BufferedWriter(new FileWriter(section1DataFile));
                try {
                    section1Writer.write(section1DataJson.toString());
                } finally {
                    section1Writer.close();
                }

                // sections 2, 3 and 4
                if (data[17].equalsIgnoreCase("Y") || data[20].equalsIgnoreCase("N")) {
                    File section2DataFile = new File(sorPath,"section2.txt");

                    JSONObject section2DataJson = new JSONObject();
                    section2DataJson.put("School", String.valueOf(schoolId));
                    section2DataJson.put("Code", emisCode);
                    section2DataJson.put("DateTime", dateTime);
                    section2DataJson.put("Section", "2");
                    section2DataJson.put("Data", "");
                    section2DataJson.put("OverallComments", "");
                    String latitude2 = (!App.gpsLatitude.equalsIgnoreCase(""))?
                            App.gpsLatitude: App.networkLatitude;
                    section2DataJson.put("Latitude",  latitude2);
                    String longtitude2 = (!App.gpsLongitude.equalsIgnoreCase(""))?
                            App.gpsLongitude: App.networkLongitude;
                    section2DataJson.put("Longitude",  longtitude2);
                    String locationProvider2 = (!App.gpsLatitude.equalsIgnoreCase(""))? "GPS": "Network";
                    section2DataJson.put("LocationProvider",  locationProvider2);

                    BufferedWriter section2Writer = new BufferedWriter(new FileWriter(section2DataFile));
                    try {
                        section2Writer.write(section2DataJson.toString());
                    } finally {
                        section2Writer.close();
                    }

                    // Section 3 also needs province 2, a "Y" in either flag, or Qualified = "N";
                    // otherwise only sections 2 and 4 are written.
                    if (province == 2 || hssFlag.equalsIgnoreCase("Y") ||
                            dangerousFlag.equalsIgnoreCase("Y") || data[20].equalsIgnoreCase("N")) {
                        File section3DataFile = new File(sorPath, "section3.txt");

                        JSONObject section3DataJson = new JSONObject();
                        section3DataJson.put("School", String.valueOf(schoolId));
                        section3DataJson.put("Code", emisCode);
                        section3DataJson.put("DateTime", dateTime);
                        section3DataJson.put("Section", "3");
                        section3DataJson.put("Comments", "");
                        String latitude3 = (!App.gpsLatitude.equalsIgnoreCase(""))?
                                App.gpsLatitude: App.networkLatitude;
                        section3DataJson.put("Latitude",  latitude3);
                        String longtitude3 = (!App.gpsLongitude.equalsIgnoreCase(""))?
                                App.gpsLongitude: App.networkLongitude;
                        section3DataJson.put("Longitude",  longtitude3);
                        String locationProvider3 = (!App.gpsLatitude.equalsIgnoreCase(""))? "GPS": "Network";
                        section3DataJson.put("LocationProvider",  locationProvider3);

                        BufferedWriter section3Writer = new BufferedWriter(new FileWriter(section3DataFile));
                        try {
                            section3Writer.write(section3DataJson.toString());
                        } finally {
                            section3Writer.close();
                        }
                    }

                    File section4DataFile = new File(sorPath, "section4.txt");

                    JSONObject section4DataJson = new JSONObject();
                    section4DataJson.put("School", String.valueOf(schoolId));
                    section4DataJson.put("Code", emisCode);
                    section4DataJson.put("DateTime", dateTime);
                    section4DataJson.put("Section", "4");
                    section4DataJson.put("Height", "");
                    section4DataJson.put("HeightComments", "");
                    section4DataJson.put("Comments", "");
                    String latitude4 = (!App.gpsLatitude.equalsIgnoreCase(""))?
                            App.gpsLatitude: App.networkLatitude;
                    section4DataJson.put("Latitude",  latitude4);
                    String longtitude4 = (!App.gpsLongitude.equalsIgnoreCase(""))?
                            App.gpsLongitude: App.networkLongitude;
                    section4DataJson.put("Longitude",  longtitude4);
                    String locationProvider4 = (!App.gpsLatitude.equalsIgnoreCase(""))? "GPS": "Network";
                    section4DataJson.put("LocationProvider",  locationProvider4);

                    BufferedWriter section4Writer = new BufferedWriter(new FileWriter(section4DataFile));
                    try {
                        section4Writer.write(section4DataJson.toString());
                    } finally {
                        section4Writer.close();
                    }
                } else if (savedAnswers.size() > 0) {
                    if (savedAnswers.get("InfoCorrect").equalsIgnoreCase("Y") ||
                            savedAnswers.get("Qualified").equalsIgnoreCase("N")) {
                        File section2DataFile = new File(sorPath, "section2.txt");
                        if (section2DataFile.exists()) {
                            section2DataFile.delete();
                        }

                        File section3DataFile = new File(sorPath, "section3.txt");
                        if (section3DataFile.exists()) {
                            section3DataFile.delete();
                        }

                        File section4DataFile = new File(sorPath, "section4.txt");
                        if (section4DataFile.exists()) {
                            section4DataFile.delete();
                        }
                    }
                }

                // Single-quoted JSON, which the org.json parser in showSaveResult accepts.
                return "{'Status':'OK','Message':'SOR Section A saved successfully!'}";
            } catch (Exception ex) {}

            return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
        }

        @Override
        protected String doInBackground(String... data) {
            // Runs on the worker thread. data holds the 21 strings passed by save, in that order.
            return saveSection(data);
        }

        @Override
        protected void onPostExecute(String saveResult) {
            // Back on the UI thread, the result is shown and the button state updated.
            showSaveResult(saveResult);
        }
    }

}
