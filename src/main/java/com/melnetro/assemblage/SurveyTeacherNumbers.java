/*
 * Lets a surveyor enter teacher, staff and management counts for one school section, attach
 * photos, and save everything as one JSON record on external storage. onCreate takes the school
 * and section from the launching intent or a saved bundle. onStart binds the photo grid and runs
 * LoadTask to refill the form and photo list from any earlier record. onFocusChange enables or
 * clears count fields depending on which sanctioned counts are set. Photos from the camera,
 * gallery or a file picker come back through onActivityResult into the index-aligned pictures and
 * titles lists. save gathers the 27 field texts and hands them to SaveTask, which copies photos
 * into the school's folder and writes section<id>.txt.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Implements OnFocusChangeListener so onCreate can register the activity itself on the six
 * sanctioned-count fields.
 */
public class SurveyTeacherNumbers extends LogoutActivity implements View.OnFocusChangeListener {

    /**
     * Section number from the intent or bundle; 0 means no valid section and makes onCreate
     * finish. It is built into photo titles, the delete-name check and the record file name
     * section<id>.txt.
     */
    private int sectionId = 0;
    /**
     * School id, written into the record's School key as a string.
     */
    private int schoolId;
    private String school = "";
    /**
     * School code; it names the per-school folder assemblage/EMIS<code>/ and prefixes every photo
     * name.
     */
    private String emisCode = "";
    /**
     * Section label shown in the success message; an empty value makes onCreate finish.
     */
    private String section = "";
    /**
     * Absolute paths of attached photos. Index i here pairs with index i in titles, so every add
     * and remove in this class touches both lists together. The adapter wraps this exact list
     * object, so the field must not be reassigned after onStart builds the adapter.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * File names each photo gets inside the school folder, in the form
     * EMIS<code>-S<section>-Q<question>-<millis>.jpg; SaveTask stores the list's toString text in
     * the record.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private SurveyTeacherNumbers.PictureAdapter pictureAdapter;
    private GridView pictureGrid;
    /**
     * Holds the camera's target file name between pickPhoto and onActivityResult, then the
     * absolute path of the last added photo. It is kept in the bundle so a camera result still
     * finds its file after the activity is recreated.
     */
    private String picture = "";
    /**
     * Question number read from the tapped image's content description; it goes into the titles of
     * photos added after that tap.
     */
    private int question = 0;
    /**
     * Staging folder <external>/assemblage/ where camera shots land; SaveTask deletes staged
     * originals once they are copied into the school folder.
     */
    protected File storageDir;
    /**
     * Every key of the last loaded record, as strings. LoadTask fills it; while it stays empty,
     * each onStart runs LoadTask again.
     */
    private Map<String, String> savedValues = new HashMap<>();
    /**
     * Created just before LoadTask or SaveTask starts and dismissed in their result handlers.
     */
    protected ProgressDialog progressDialog;

    /**
     * Sizes the grid as a single row: the width is the photo count times 150 dp converted to
     * pixels, and the column count equals the photo count. For example, 3 photos at density 2.0
     * give 3 * 150 * 2.0 = 900 px. The surrounding pictures layout is hidden while the list is
     * empty. Call it after every change to pictures.
     */
    public void updateGridLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pxSize = 150;
        float density = dm.density;
        int totalSize = (int) (pictures.size() * pxSize * density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(totalSize, LinearLayout.LayoutParams.MATCH_PARENT);
        pictureGrid.setLayoutParams(lp);
        pictureGrid.setNumColumns(pictures.size());

        ((LinearLayout) findViewById(R.id.pictures)).setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds a photo returned by one of the three sources started in pickPhoto. Each branch appends
     * an absolute path to pictures and a matching title to titles, then refreshes the adapter and
     * the grid. Any result code other than RESULT_OK, such as a cancelled camera, adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode2, int resultCode2, Intent data2) {
        super.onActivityResult(requestCode2, resultCode2, data2);
        if (resultCode2 == Activity.RESULT_OK) {
            // Camera: the image was written to storageDir under the name pickPhoto stored in
            // picture, so the file is rebuilt from that name.
            if (requestCode2 == App.requestCodeFirst) {
                if (picture != null && !picture.equalsIgnoreCase("")) {
                    File image = new File(storageDir, picture);

                    // The rotation is fixed and location tags are added to the file on disk before
                    // it is listed, so the grid and later copies see the corrected image.
                    PhotoHelper.correctOrientation(image);
                    PhotoHelper.writeGpsTags(image);

                    // From here on, picture holds the full path instead of the bare name.
                    picture = image.getAbsolutePath();

                    pictures.add(picture);
                    // The title is made now, so it carries the question number from the tap that
                    // started this pick. Example: code 123, section 4, question 2 gives
                    // EMIS123-S4-Q2-<millis>.jpg.
                    titles.add("EMIS" + emisCode + "-S" + sectionId + "-Q" + question + "-" + System.currentTimeMillis() + ".jpg");

                    // notifyDataSetChanged redraws the cells, and updateGridLayout resizes the row
                    // because its width depends on the count.
                    pictureAdapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            } else if (requestCode2 == App.requestCodeSecond) {
                // Gallery: the returned content URI is turned into a file path by reading the
                // MediaStore DATA column of its first row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Uri selectedImage = data2.getData();
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                picture = cursor.getString(column_index);
                cursor.close();
                // A null DATA value means no file path was found, and the pick is dropped.
                if (picture == null) return;

                picture = (new File(picture)).getAbsolutePath();

                pictures.add(picture);
                titles.add("EMIS" + emisCode + "-S" + sectionId + "-Q" + question + "-" + System.currentTimeMillis() + ".jpg");

                pictureAdapter.notifyDataSetChanged();
                updateGridLayout();
            } else if (requestCode2 == App.requestCodeThird) {
                // File picker: the chosen path arrives in the file_path extra; without that extra
                // nothing is added.
                if (data2.hasExtra("file_path")) {
                    picture = (new File(data2.getStringExtra("file_path"))).getAbsolutePath();

                    pictures.add(picture);
                    titles.add("EMIS" + emisCode + "-S" + sectionId + "-Q" + question + "-" + System.currentTimeMillis() + ".jpg");

                    pictureAdapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            }
        }
    }

    /**
     * Restores the section context from the bundle when the activity is recreated, otherwise from
     * the launching intent. It then checks that context, fills the header, registers the focus
     * listener and prepares the staging folder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_survey_teacher_numbers);

        // An empty App.currentUser means no one is signed in, and the activity is closed.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        pictures.clear();
        titles.clear();

        // After recreation the bundle is the source, so the photo lists and the pending camera
        // name survive rotation. On a fresh start question and picture keep their defaults.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId");
            school = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            section = savedInstanceState.getString("Section");
            sectionId = savedInstanceState.getInt("SectionId");
            question = savedInstanceState.getInt("Question");
            picture = savedInstanceState.getString("Picture");
            // These replace the cleared lists with the bundle's own lists; onStart, which runs
            // later, wraps whichever list is in the field at that point.
            pictures = savedInstanceState.getStringArrayList("Pictures");
            titles = savedInstanceState.getStringArrayList("Titles");
        } else {
            Intent i = getIntent();
            // Missing int extras default to 0, which the check below treats as invalid.
            schoolId = i.getIntExtra("SchoolId", 0);
            school = i.getStringExtra("School");
            emisCode = i.getStringExtra("Code");
            section = i.getStringExtra("Section");
            sectionId = i.getIntExtra("SectionId", 0);
        }

        // A section needs both a label and a non-zero id, since the id names the record file.
        if (section.equalsIgnoreCase("") || sectionId == 0) {
            Toast.makeText(getBaseContext(), "Invalid Request, Please re-login in the App.", Toast.LENGTH_LONG).show();
            finish();
        }

        ((TextView) findViewById(R.id.school)).setText(school);
        ((TextView) findViewById(R.id.code)).setText("EMIS CODE: " + emisCode);

        ((EditText) findViewById(R.id.teachersSanctionedMale)).setOnFocusChangeListener(this);
        ((EditText) findViewById(R.id.teachersSanctionedFemale)).setOnFocusChangeListener(this);
        ((EditText) findViewById(R.id.staffSanctionedMale)).setOnFocusChangeListener(this);
        ((EditText) findViewById(R.id.staffSanctionedFemale)).setOnFocusChangeListener(this);
        ((EditText) findViewById(R.id.managementSanctionedMale)).setOnFocusChangeListener(this);
        ((EditText) findViewById(R.id.managementSanctionedFemale)).setOnFocusChangeListener(this);

        // Camera shots are staged in <external>/assemblage/; mkdirs creates the folder if it is
        // absent and leaves an existing one alone.
        String path = Environment.getExternalStorageDirectory().toString();
        String path2 = path+File.separator+"assemblage"+File.separator;
        storageDir = new File(path2);
        storageDir.mkdirs();
    }

    /**
     * Runs whenever any of the six sanctioned fields gains or loses focus, and applies one rule to
     * each of the teachers, staff and management groups from their sanctioned male and female
     * counts. If only male is set, the female filled and regular fields are cleared and disabled.
     * If only female is set, the male ones are. If either is set, the Both fields, sanctioned Both
     * included, are cleared and disabled. Example: male 5, female 0 locks female filled/regular
     * and all three Both fields; male 0, female 0 enables everything.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // An empty field counts as 0; a non-empty one must hold an integer for Integer.valueOf.
        int sm = 0;
        int sf = 0;

        if (!((EditText) findViewById(R.id.teachersSanctionedMale)).getText().toString().equalsIgnoreCase("")) {
            sm = Integer.valueOf(((EditText) findViewById(R.id.teachersSanctionedMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersSanctionedFemale)).getText().toString().equalsIgnoreCase("")) {
            sf = Integer.valueOf(((EditText) findViewById(R.id.teachersSanctionedFemale)).getText().toString());
        }

        // Fields are cleared before they are disabled, so a locked field carries no value into
        // save.
        if (sm > 0 && sf == 0) {
            ((EditText) findViewById(R.id.teachersFilledFemale)).setText("");
            ((EditText) findViewById(R.id.teachersRegularFemale)).setText("");
            ((EditText) findViewById(R.id.teachersFilledFemale)).setEnabled(false);
            ((EditText) findViewById(R.id.teachersRegularFemale)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.teachersFilledFemale)).setEnabled(true);
            ((EditText) findViewById(R.id.teachersRegularFemale)).setEnabled(true);
        }

        if (sm == 0 && sf > 0) {
            ((EditText) findViewById(R.id.teachersFilledMale)).setText("");
            ((EditText) findViewById(R.id.teachersRegularMale)).setText("");
            ((EditText) findViewById(R.id.teachersFilledMale)).setEnabled(false);
            ((EditText) findViewById(R.id.teachersRegularMale)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.teachersFilledMale)).setEnabled(true);
            ((EditText) findViewById(R.id.teachersRegularMale)).setEnabled(true);
        }

        // Both is the alternative to a male/female split, so any split count locks it.
        if (sm > 0 || sf > 0) {
            ((EditText) findViewById(R.id.teachersFilledBoth)).setText("");
            ((EditText) findViewById(R.id.teachersRegularBoth)).setText("");
            ((EditText) findViewById(R.id.teachersSanctionedBoth)).setText("");
            ((EditText) findViewById(R.id.teachersFilledBoth)).setEnabled(false);
            ((EditText) findViewById(R.id.teachersRegularBoth)).setEnabled(false);
            ((EditText) findViewById(R.id.teachersSanctionedBoth)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.teachersFilledBoth)).setEnabled(true);
            ((EditText) findViewById(R.id.teachersRegularBoth)).setEnabled(true);
            ((EditText) findViewById(R.id.teachersSanctionedBoth)).setEnabled(true);
        }

        // Reset so the staff group starts from its own fields and not the teachers' counts.
        sm = 0;
        sf = 0;

        if (!((EditText) findViewById(R.id.staffSanctionedMale)).getText().toString().equalsIgnoreCase("")) {
            sm = Integer.valueOf(((EditText) findViewById(R.id.staffSanctionedMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffSanctionedFemale)).getText().toString().equalsIgnoreCase("")) {
            sf = Integer.valueOf(((EditText) findViewById(R.id.staffSanctionedFemale)).getText().toString());
        }

        if (sm > 0 && sf == 0) {
            ((EditText) findViewById(R.id.staffFilledFemale)).setText("");
            ((EditText) findViewById(R.id.staffRegularFemale)).setText("");
            ((EditText) findViewById(R.id.staffFilledFemale)).setEnabled(false);
            ((EditText) findViewById(R.id.staffRegularFemale)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.staffFilledFemale)).setEnabled(true);
            ((EditText) findViewById(R.id.staffRegularFemale)).setEnabled(true);
        }

        if (sm == 0 && sf > 0) {
            ((EditText) findViewById(R.id.staffFilledMale)).setText("");
            ((EditText) findViewById(R.id.staffRegularMale)).setText("");
            ((EditText) findViewById(R.id.staffFilledMale)).setEnabled(false);
            ((EditText) findViewById(R.id.staffRegularMale)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.staffFilledMale)).setEnabled(true);
            ((EditText) findViewById(R.id.staffRegularMale)).setEnabled(true);
        }

        if (sm > 0 || sf > 0) {
            ((EditText) findViewById(R.id.staffFilledBoth)).setText("");
            ((EditText) findViewById(R.id.staffRegularBoth)).setText("");
            ((EditText) findViewById(R.id.staffSanctionedBoth)).setText("");
            ((EditText) findViewById(R.id.staffFilledBoth)).setEnabled(false);
            ((EditText) findViewById(R.id.staffRegularBoth)).setEnabled(false);
            ((EditText) findViewById(R.id.staffSanctionedBoth)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.staffFilledBoth)).setEnabled(true);
            ((EditText) findViewById(R.id.staffRegularBoth)).setEnabled(true);
            ((EditText) findViewById(R.id.staffSanctionedBoth)).setEnabled(true);
        }

        // Same reset, for the management group.
        sm = 0;
        sf = 0;

        if (!((EditText) findViewById(R.id.managementSanctionedMale)).getText().toString().equalsIgnoreCase("")) {
            sm = Integer.valueOf(((EditText) findViewById(R.id.managementSanctionedMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementSanctionedFemale)).getText().toString().equalsIgnoreCase("")) {
            sf = Integer.valueOf(((EditText) findViewById(R.id.managementSanctionedFemale)).getText().toString());
        }

        if (sm > 0 && sf == 0) {
            ((EditText) findViewById(R.id.managementFilledFemale)).setText("");
            ((EditText) findViewById(R.id.managementRegularFemale)).setText("");
            ((EditText) findViewById(R.id.managementFilledFemale)).setEnabled(false);
            ((EditText) findViewById(R.id.managementRegularFemale)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.managementFilledFemale)).setEnabled(true);
            ((EditText) findViewById(R.id.managementRegularFemale)).setEnabled(true);
        }

        if (sm == 0 && sf > 0) {
            ((EditText) findViewById(R.id.managementFilledMale)).setText("");
            ((EditText) findViewById(R.id.managementRegularMale)).setText("");
            ((EditText) findViewById(R.id.managementFilledMale)).setEnabled(false);
            ((EditText) findViewById(R.id.managementRegularMale)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.managementFilledMale)).setEnabled(true);
            ((EditText) findViewById(R.id.managementRegularMale)).setEnabled(true);
        }

        if (sm > 0 || sf > 0) {
            ((EditText) findViewById(R.id.managementFilledBoth)).setText("");
            ((EditText) findViewById(R.id.managementRegularBoth)).setText("");
            ((EditText) findViewById(R.id.managementSanctionedBoth)).setText("");
            ((EditText) findViewById(R.id.managementFilledBoth)).setEnabled(false);
            ((EditText) findViewById(R.id.managementRegularBoth)).setEnabled(false);
            ((EditText) findViewById(R.id.managementSanctionedBoth)).setEnabled(false);
        } else {
            ((EditText) findViewById(R.id.managementFilledBoth)).setEnabled(true);
            ((EditText) findViewById(R.id.managementRegularBoth)).setEnabled(true);
            ((EditText) findViewById(R.id.managementSanctionedBoth)).setEnabled(true);
        }
    }

    /**
     * Closes the screen if the user signed out while it was in the background, and starts the sync
     * service whenever a network is available.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        //BEGIN SYNC
        if (PhotoHelper.isNetworkAvailable(getBaseContext()))
            PhotoHelper.startSyncService(getBaseContext(), this);
        //END SYNC
    }

    /**
     * Stores the same keys onCreate reads back, including both photo lists and the pending camera
     * name.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putString("School", school);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("Section", section);
        savedInstanceState.putInt("SectionId", sectionId);
        savedInstanceState.putInt("Question", question);
        savedInstanceState.putString("Picture", picture);
        savedInstanceState.putStringArrayList("Pictures", pictures);
        savedInstanceState.putStringArrayList("Titles", titles);
    }

    /**
     * Builds the photo grid on every start over the current pictures list, then runs LoadTask only
     * if no record has been loaded yet.
     */
    @Override
    protected void onStart() {
        super.onStart();


        pictureGrid = (GridView) findViewById(R.id.pictureGrid);
        // The adapter holds the pictures list itself, so additions made through the field show up
        // after notifyDataSetChanged.
        pictureAdapter = new SurveyTeacherNumbers.PictureAdapter(
                this,
                R.layout.section_picture_item,
                R.id.picture,
                pictures);
        pictureGrid.setAdapter(pictureAdapter);

        updateGridLayout();

        // savedValues stays empty when no record file exists or it is empty, so in that case the
        // load is tried again on each start. showLoaded skips photos already listed, so repeated
        // loads add no duplicates.
        if (savedValues.size() == 0) {

            progressDialog = ProgressDialog.create(this);

            new SurveyTeacherNumbers.LoadTask().execute();
        }
    }

    /**
     * Called from the question images. The tapped view's content description must be the question
     * number in digits; the titles of the coming photo use it.
     */
    public void pickPhoto(View v) {
        question = Integer.valueOf(((ImageView) v).getContentDescription().toString());

        // The item texts are matched by string below, so changing a label means changing its check
        // too.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Choose from Device"};
        AlertDialog.Builder builder = new AlertDialog.Builder(SurveyTeacherNumbers.this);
        builder.setTitle("Picture Options");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Without the staging folder there is nowhere to write the shot, and the
                    // dialog closes with nothing started.
                    if (!storageDir.exists()) {
                        return;
                    }
                    // Only the bare name is kept here; onActivityResult rebuilds the file from
                    // storageDir and this name.
                    picture = "EMIS" + emisCode + "-" + System.currentTimeMillis() + ".jpg";
                    File image = new File(storageDir, picture);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image to this file, so the
                    // result is read from disk rather than from the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image.getAbsoluteFile()));
                    startActivityForResult(intent, App.requestCodeFirst);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Limits the pick to JPEG images and to a single image.
                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
                } else if (items[item].equals("Choose from Device")) {
                    ArrayList<String> extensions = new ArrayList<>();
                    extensions.add(".jpg");
                    // The app's own FilePicker, limited to .jpg files with hidden files left out;
                    // it returns the path in file_path.
                    Intent intent = new Intent(SurveyTeacherNumbers.this, FilePicker.class);
                    intent.putExtra("show_hidden_files", false);
                    intent.putExtra("accepted_file_extensions", extensions);
                    startActivityForResult(intent, App.requestCodeThird);
                }
            }
        });
        builder.show();
    }

    /**
     * Disables the save button so one tap starts one save. The button is enabled again in
     * showResult, or right here if the JSON cannot be built.
     */
    public void save(View v) {
        final Button savebtn = (Button) findViewById(R.id.save);
        savebtn.setEnabled(false);
        int sm = 0;
        int sf = 0;
        int sb = 0;
        // Each of the 27 count fields is parsed the same way: empty text counts as 0, and any
        // other text is read with Integer.valueOf.
        if (!((EditText) findViewById(R.id.teachersSanctionedMale)).getText().toString().equalsIgnoreCase("")) {
            sm = Integer.valueOf(((EditText) findViewById(R.id.teachersSanctionedMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersSanctionedFemale)).getText().toString().equalsIgnoreCase("")) {
            sf = Integer.valueOf(((EditText) findViewById(R.id.teachersSanctionedFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersSanctionedBoth)).getText().toString().equalsIgnoreCase("")) {
            sb = Integer.valueOf(((EditText) findViewById(R.id.teachersSanctionedBoth)).getText().toString());
        }
        //Filled
        int fm = 0;
        int ff = 0;
        int fb = 0;
        if (!((EditText) findViewById(R.id.teachersFilledMale)).getText().toString().equalsIgnoreCase("")) {
            fm = Integer.valueOf(((EditText) findViewById(R.id.teachersFilledMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersFilledFemale)).getText().toString().equalsIgnoreCase("")) {
            ff = Integer.valueOf(((EditText) findViewById(R.id.teachersFilledFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersFilledBoth)).getText().toString().equalsIgnoreCase("")) {
            fb = Integer.valueOf(((EditText) findViewById(R.id.teachersFilledBoth)).getText().toString());
        }
        //Regular
        int rm = 0;
        int rf = 0;
        int rb = 0;
        if (!((EditText) findViewById(R.id.teachersRegularMale)).getText().toString().equalsIgnoreCase("")) {
            rm = Integer.valueOf(((EditText) findViewById(R.id.teachersRegularMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersRegularFemale)).getText().toString().equalsIgnoreCase("")) {
            rf = Integer.valueOf(((EditText) findViewById(R.id.teachersRegularFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.teachersRegularBoth)).getText().toString().equalsIgnoreCase("")) {
            rb = Integer.valueOf(((EditText) findViewById(R.id.teachersRegularBoth)).getText().toString());
        }
        //STAFF
        int ssm = 0;
        int ssf = 0;
        int ssb = 0;
        if (!((EditText) findViewById(R.id.staffSanctionedMale)).getText().toString().equalsIgnoreCase("")) {
            ssm = Integer.valueOf(((EditText) findViewById(R.id.staffSanctionedMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffSanctionedFemale)).getText().toString().equalsIgnoreCase("")) {
            ssf = Integer.valueOf(((EditText) findViewById(R.id.staffSanctionedFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffSanctionedBoth)).getText().toString().equalsIgnoreCase("")) {
            ssb = Integer.valueOf(((EditText) findViewById(R.id.staffSanctionedBoth)).getText().toString());
        }
        //Filled
        int sfm = 0;
        int sff = 0;
        int sfb = 0;
        if (!((EditText) findViewById(R.id.staffFilledMale)).getText().toString().equalsIgnoreCase("")) {
            sfm = Integer.valueOf(((EditText) findViewById(R.id.staffFilledMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffFilledFemale)).getText().toString().equalsIgnoreCase("")) {
            sff = Integer.valueOf(((EditText) findViewById(R.id.staffFilledFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffFilledBoth)).getText().toString().equalsIgnoreCase("")) {
            sfb = Integer.valueOf(((EditText) findViewById(R.id.staffFilledBoth)).getText().toString());
        }
        //Regular
        int srm = 0;
        int srf = 0;
        int srb = 0;
        if (!((EditText) findViewById(R.id.staffRegularMale)).getText().toString().equalsIgnoreCase("")) {
            srm = Integer.valueOf(((EditText) findViewById(R.id.staffRegularMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffRegularFemale)).getText().toString().equalsIgnoreCase("")) {
            srf = Integer.valueOf(((EditText) findViewById(R.id.staffRegularFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.staffRegularBoth)).getText().toString().equalsIgnoreCase("")) {
            srb = Integer.valueOf(((EditText) findViewById(R.id.staffRegularBoth)).getText().toString());
        }

        //MANAGEMENT
        int msm = 0;
        int msf = 0;
        int msb = 0;
        if (!((EditText) findViewById(R.id.managementSanctionedMale)).getText().toString().equalsIgnoreCase("")) {
            msm = Integer.valueOf(((EditText) findViewById(R.id.managementSanctionedMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementSanctionedFemale)).getText().toString().equalsIgnoreCase("")) {
            msf = Integer.valueOf(((EditText) findViewById(R.id.managementSanctionedFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementSanctionedBoth)).getText().toString().equalsIgnoreCase("")) {
            msb = Integer.valueOf(((EditText) findViewById(R.id.managementSanctionedBoth)).getText().toString());
        }
        //Filled
        int mfm = 0;
        int mff = 0;
        int mfb = 0;
        if (!((EditText) findViewById(R.id.managementFilledMale)).getText().toString().equalsIgnoreCase("")) {
            mfm = Integer.valueOf(((EditText) findViewById(R.id.managementFilledMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementFilledFemale)).getText().toString().equalsIgnoreCase("")) {
            mff = Integer.valueOf(((EditText) findViewById(R.id.managementFilledFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementFilledBoth)).getText().toString().equalsIgnoreCase("")) {
            mfb = Integer.valueOf(((EditText) findViewById(R.id.managementFilledBoth)).getText().toString());
        }
        //Regular
        int mrm = 0;
        int mrf = 0;
        int mrb = 0;
        if (!((EditText) findViewById(R.id.managementRegularMale)).getText().toString().equalsIgnoreCase("")) {
            mrm = Integer.valueOf(((EditText) findViewById(R.id.managementRegularMale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementRegularFemale)).getText().toString().equalsIgnoreCase("")) {
            mrf = Integer.valueOf(((EditText) findViewById(R.id.managementRegularFemale)).getText().toString());
        }
        if (!((EditText) findViewById(R.id.managementRegularBoth)).getText().toString().equalsIgnoreCase("")) {
            mrb = Integer.valueOf(((EditText) findViewById(R.id.managementRegularBoth)).getText().toString());
        }

        try {
            // The record stores each field's text as typed, empty strings included, under a key
            // made of group, kind and sex; showLoaded reads these same keys back.
            JSONObject data = new JSONObject();
            data.put("TeachersSanctionedMale", ((EditText) findViewById(R.id.teachersSanctionedMale)).getText().toString());
            data.put("TeachersSanctionedFemale", ((EditText) findViewById(R.id.teachersSanctionedFemale)).getText().toString());
            data.put("TeachersSanctionedBoth", ((EditText) findViewById(R.id.teachersSanctionedBoth)).getText().toString());
            data.put("TeachersFilledMale", ((EditText) findViewById(R.id.teachersFilledMale)).getText().toString());
            data.put("TeachersFilledFemale", ((EditText) findViewById(R.id.teachersFilledFemale)).getText().toString());
            data.put("TeachersFilledBoth", ((EditText) findViewById(R.id.teachersFilledBoth)).getText().toString());
            data.put("TeachersRegularMale", ((EditText) findViewById(R.id.teachersRegularMale)).getText().toString());
            data.put("TeachersRegularFemale", ((EditText) findViewById(R.id.teachersRegularFemale)).getText().toString());
            data.put("TeachersRegularBoth", ((EditText) findViewById(R.id.teachersRegularBoth)).getText().toString());

            data.put("StaffSanctionedMale", ((EditText) findViewById(R.id.staffSanctionedMale)).getText().toString());
            data.put("StaffSanctionedFemale", ((EditText) findViewById(R.id.staffSanctionedFemale)).getText().toString());
            data.put("StaffSanctionedBoth", ((EditText) findViewById(R.id.staffSanctionedBoth)).getText().toString());
            data.put("StaffFilledMale", ((EditText) findViewById(R.id.staffFilledMale)).getText().toString());
            data.put("StaffFilledFemale", ((EditText) findViewById(R.id.staffFilledFemale)).getText().toString());
            data.put("StaffFilledBoth", ((EditText) findViewById(R.id.staffFilledBoth)).getText().toString());
            data.put("StaffRegularMale", ((EditText) findViewById(R.id.staffRegularMale)).getText().toString());
            data.put("StaffRegularFemale", ((EditText) findViewById(R.id.staffRegularFemale)).getText().toString());
            data.put("StaffRegularBoth", ((EditText) findViewById(R.id.staffRegularBoth)).getText().toString());

            data.put("ManagementSanctionedMale", ((EditText) findViewById(R.id.managementSanctionedMale)).getText().toString());
            data.put("ManagementSanctionedFemale", ((EditText) findViewById(R.id.managementSanctionedFemale)).getText().toString());
            data.put("ManagementSanctionedBoth", ((EditText) findViewById(R.id.managementSanctionedBoth)).getText().toString());
            data.put("ManagementFilledMale", ((EditText) findViewById(R.id.managementFilledMale)).getText().toString());
            data.put("ManagementFilledFemale", ((EditText) findViewById(R.id.managementFilledFemale)).getText().toString());
            data.put("ManagementFilledBoth", ((EditText) findViewById(R.id.managementFilledBoth)).getText().toString());
            data.put("ManagementRegularMale", ((EditText) findViewById(R.id.managementRegularMale)).getText().toString());
            data.put("ManagementRegularFemale", ((EditText) findViewById(R.id.managementRegularFemale)).getText().toString());
            data.put("ManagementRegularBoth", ((EditText) findViewById(R.id.managementRegularBoth)).getText().toString());

            // The dialog opens before the task starts and is dismissed in showResult.
            progressDialog = ProgressDialog.create(this);

            // The field text travels as one JSON string, so the worker thread never reads views.
            new SurveyTeacherNumbers.SaveTask().execute(data.toString());
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), "An ERROR occcured, please re-try", Toast.LENGTH_LONG).show();
            savebtn.setEnabled(true);
        }
    }

    /**
     * Caches the picture and delete views of one grid cell, looking each up only on first use.
     */
    class PictureHolder {
        private ImageView pictureView = null;
        private ImageView deleteView = null;
        private View itemView;

        public PictureHolder(View row) {
            this.itemView = row;
        }

        public ImageView getPictureView() {
            if (pictureView == null) {
                pictureView = (ImageView) itemView.findViewById(R.id.picture);
            }
            return pictureView;
        }

        public ImageView getDeleteView() {
            if (deleteView == null) {
                deleteView = (ImageView) itemView.findViewById(R.id.delete);
            }
            return deleteView;
        }
    }

    /**
     * Shows each photo with a delete button. Cell views are reused through the holder tag, so
     * every call resets the image and the content descriptions that tie clicks to a position.
     */
    public class PictureAdapter extends ArrayAdapter<String> {
        private Context mContext;

        public PictureAdapter(Context context, int resourceId,
                              int textViewResourceId, ArrayList<String> objects) {
            super(context, resourceId, textViewResourceId, objects);
            mContext = context;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            SurveyTeacherNumbers.PictureHolder holder;

            // A new cell is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.section_picture_item, null);
                holder = new SurveyTeacherNumbers.PictureHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SurveyTeacherNumbers.PictureHolder) convertView.getTag();
            }

            ImageView iv = holder.getPictureView();
            // Reset first so a recycled cell does not show the previous photo while the new one
            // loads.
            iv.setImageResource(R.drawable.default_image);
            iv.setContentDescription(String.valueOf(i));

            String url = pictures.get(i);
            if(url.startsWith("/")) {
                url = "file://" + url;
            }

            // The signature keys Glide's cache on the URL, and a 20% thumbnail shows first while
            // the full image loads.
            GlideHelper.requestManagerFor(SurveyTeacherNumbers.this)
                    .load(url)
                    .signature(new ImageKey(url))
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.default_image)
                    .apply(ImageOptions2.defaultOptions())
                    .into(iv);

            iv = holder.getDeleteView();
            // The position is read back from this description at click time, because a reused cell
            // gets a new position on each getView.
            iv.setContentDescription(String.valueOf(i));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is deleted only if it lies under the staging folder and its name
                    // starts with EMIS<code>-S<section>-; other photos are only removed from the
                    // list. Example: code 123 and section 4 need a name starting with EMIS123-S4-.
                    int question2 = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                    if (pictures.get(question2).startsWith(storageDir.getAbsolutePath())) {
                        File image = new File(pictures.get(question2));
                        if (image.exists() && image.getName().startsWith("EMIS"+emisCode+"-S"+sectionId+"-")) {
                            image.delete();
                        }
                    }
                    // Both lists drop the same index, so paths and titles stay paired.
                    pictures.remove(question2);
                    titles.remove(question2);
                    pictureAdapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            });
            return convertView;
        }
    }

    /**
     * Copies the photos into the school folder, then writes the form and the photo titles as one
     * JSON record to section<id>.txt, replacing any earlier one. Its result string is a small JSON
     * status message that showResult reads.
     */
    class SaveTask extends AsyncTask<String, Void, String> {
        private SaveTask() {
        }

        protected String saveInBackground(String... strings) {
            try {

                // The destination is <external>/assemblage/EMIS<code>/, a subfolder of the staging
                // folder.
                String path = Environment.getExternalStorageDirectory().toString();
                String path2 = path+File.separator+"assemblage"+File.separator+"EMIS"+emisCode+File.separator;
                // This local storageDir shadows the activity field; the field is reached below as
                // SurveyTeacherNumbers.this.storageDir.
                File storageDir = new File(path2);
                storageDir.mkdirs();

                for (int i = 0; i < pictures.size(); i++) {
                    File imagefrom = new File(pictures.get(i));
                    // Photos already inside the school folder, such as ones LoadTask listed, are
                    // left in place; others are copied there under their title. The trailing slash
                    // keeps a sibling folder whose name only starts the same from counting as
                    // inside.
                    if (!imagefrom.getAbsoluteFile().toString().startsWith(storageDir.getAbsolutePath().toString()+"/")) {
                        File imageto = new File(path2 + File.separator + titles.get(i));
                        PhotoHelper.copyFile(imagefrom, imageto);
                    }

                    //CLEANUP
                    if (imagefrom.getAbsoluteFile().toString().startsWith(SurveyTeacherNumbers.this.storageDir.getAbsolutePath().toString()+"/") &&
                            !imagefrom.getAbsoluteFile().toString().startsWith(storageDir.getAbsolutePath().toString()+"/")) {
                        // The original is removed only when it sits in the staging folder but
                        // outside the school folder. Example with storage /sdcard and code 123: a
                        // camera shot /sdcard/assemblage/EMIS123-1.jpg is copied and deleted, a
                        // gallery file /sdcard/DCIM/x.jpg is copied and kept, and
                        // /sdcard/assemblage/EMIS123/t.jpg is neither copied nor deleted.
                        imagefrom.delete();
                    }
                }

                String today = "";
                // Local time in the device's default locale, for the DateTime key.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date d = new Date();

                today = format.format(d);

                File sectionFile = new File(path2, "section" + sectionId + ".txt");

                JSONObject js = new JSONObject();
                js.put("School", String.valueOf(schoolId));
                js.put("Code", emisCode);
                js.put("Section", sectionId);
                js.put("DateTime", today);
                // ArrayList.toString gives text like [a.jpg, b.jpg]; LoadTask splits this form
                // back into names.
                js.put("Pictures", titles.toString());
                // GPS coordinates are used when a GPS latitude is present, otherwise the network
                // ones; LocationProvider follows the same latitude test.
                js.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                js.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                js.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");

                // Form keys are merged after the fixed keys, so a form key with the same name
                // would replace the fixed value.
                JSONObject js2 = new JSONObject(strings[0]);
                Iterator<String> iter = js2.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    js.put(key, js2.getString(key));
                }

                // FileWriter truncates the file, so the record holds only the latest save.
                BufferedWriter writer = new BufferedWriter(new FileWriter(sectionFile));
                try {
                    writer.write(js.toString());
                } finally {
                    // close runs even when the write fails, and that exception then reaches the
                    // outer catch.
                    writer.close();
                }
                // org.json accepts single-quoted strings, so showResult can parse this;
                // JSONObject.quote escapes the section label inside the message.
                return "{'Status':'OK','Message':"+JSONObject.quote(section+" Section has been saved successfully")+"}";
            } catch (Exception e) {
                // Any failure, whether in copying, JSON or writing, becomes the same ERROR status.
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        /**
         * On the UI thread, an OK status shows the message and closes the screen. An ERROR status
         * or an unreadable result shows a message and keeps the form for another try. In every
         * case the save button is enabled again and the dialog is closed, with any error from
         * closing it ignored.
         */
        protected void showResult(String result) {
            try {
                JSONObject js = new JSONObject(result);
                if (js.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), js.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), js.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(SurveyTeacherNumbers.this, "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }
            Button savebtn = (Button) findViewById(R.id.save);
            savebtn.setEnabled(true);

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread; strings[0] is the form JSON built in save.
            return saveInBackground(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background work, so views can be touched here.
            showResult(result);
        }
    }

    /**
     * Reads the section's record from the school folder and fills savedValues and the loaded photo
     * lists in the background, then shows them on the UI thread in showLoaded.
     */
    class LoadTask extends AsyncTask<Void, Void, String> {
        /**
         * Paths and titles read from the record, paired by index like the activity's lists.
         */
        private ArrayList<String> loadedPictures = new ArrayList<>();
        private ArrayList<String> loadedTitles = new ArrayList<>();

        private LoadTask() {
        }

        protected String loadInBackground(Void... v) {
            try {
                String path = Environment.getExternalStorageDirectory().toString();
                // Same school folder SaveTask writes to, so a saved record is found here.
                String path2 = path+File.separator+"assemblage"+File.separator+"EMIS"+emisCode+File.separator;
                File storageDir = new File(path2);
                storageDir.mkdirs();

                File sectionFile = new File(path2, "section" + sectionId + ".txt");

                String content = "";
                StringBuilder builder = new StringBuilder(content);
                // A missing record file throws here; the catch returns with nothing loaded, and
                // savedValues stays empty.
                BufferedReader reader = new BufferedReader(new FileReader(sectionFile));
                String line;
                // Lines are joined without separators, which works because SaveTask writes the
                // record as a single JSON line.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                content = builder.toString();

                // Every key goes into savedValues as a string; getString turns numbers such as
                // Section into text.
                if (!content.equalsIgnoreCase("")) {
                    JSONObject json = new JSONObject(content);
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = json.getString(key);
                        savedValues.put(key, value);
                    }
                    // Pictures holds the list text written by SaveTask; an empty value or [] means
                    // no photos.
                    if (json.has("Pictures") && !json.getString("Pictures").equalsIgnoreCase("") && !json.getString("Pictures").equalsIgnoreCase("[]")) {
                        // Removing the brackets and splitting on comma-space reverses
                        // ArrayList.toString. Example: [a.jpg, b.jpg] gives a.jpg and b.jpg, each
                        // resolved to a path in the school folder.
                        String pictures = json.getString("Pictures").replace("[", "").replace("]", "");
                        String[] multiple = pictures.split(", ");
                        for (int i = 0; i < multiple.length; i++) {
                            loadedPictures.add(new File(path2, multiple[i].trim()).getAbsolutePath());
                            loadedTitles.add(multiple[i].trim());
                        }
                    }
                }

                // The return value is not used. The results are carried in savedValues and
                // the loaded lists.
                return "";
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Fills the 27 count fields from savedValues when a record was found and closes the
         * dialog. It then appends loaded photos whose paths are not already listed, such as when
         * the bundle restored them after rotation.
         */
        protected void showLoaded(String s) {
            if (savedValues.size() > 0) {
                // A key missing from the record gives null, which setText shows as an empty field.
                try {
                    ((EditText) findViewById(R.id.teachersSanctionedMale)).setText(savedValues.get("TeachersSanctionedMale"));
                    ((EditText) findViewById(R.id.teachersSanctionedFemale)).setText(savedValues.get("TeachersSanctionedFemale"));
                    ((EditText) findViewById(R.id.teachersSanctionedBoth)).setText(savedValues.get("TeachersSanctionedBoth"));
                    ((EditText) findViewById(R.id.teachersFilledMale)).setText(savedValues.get("TeachersFilledMale"));
                    ((EditText) findViewById(R.id.teachersFilledFemale)).setText(savedValues.get("TeachersFilledFemale"));
                    ((EditText) findViewById(R.id.teachersFilledBoth)).setText(savedValues.get("TeachersFilledBoth"));
                    ((EditText) findViewById(R.id.teachersRegularMale)).setText(savedValues.get("TeachersRegularMale"));
                    ((EditText) findViewById(R.id.teachersRegularFemale)).setText(savedValues.get("TeachersRegularFemale"));
                    ((EditText) findViewById(R.id.teachersRegularBoth)).setText(savedValues.get("TeachersRegularBoth"));

                    ((EditText) findViewById(R.id.staffSanctionedMale)).setText(savedValues.get("StaffSanctionedMale"));
                    ((EditText) findViewById(R.id.staffSanctionedFemale)).setText(savedValues.get("StaffSanctionedFemale"));
                    ((EditText) findViewById(R.id.staffSanctionedBoth)).setText(savedValues.get("StaffSanctionedBoth"));
                    ((EditText) findViewById(R.id.staffFilledMale)).setText(savedValues.get("StaffFilledMale"));
                    ((EditText) findViewById(R.id.staffFilledFemale)).setText(savedValues.get("StaffFilledFemale"));
                    ((EditText) findViewById(R.id.staffFilledBoth)).setText(savedValues.get("StaffFilledBoth"));
                    ((EditText) findViewById(R.id.staffRegularMale)).setText(savedValues.get("StaffRegularMale"));
                    ((EditText) findViewById(R.id.staffRegularFemale)).setText(savedValues.get("StaffRegularFemale"));
                    ((EditText) findViewById(R.id.staffRegularBoth)).setText(savedValues.get("StaffRegularBoth"));

                    ((EditText) findViewById(R.id.managementSanctionedMale)).setText(savedValues.get("ManagementSanctionedMale"));
                    ((EditText) findViewById(R.id.managementSanctionedFemale)).setText(savedValues.get("ManagementSanctionedFemale"));
                    ((EditText) findViewById(R.id.managementSanctionedBoth)).setText(savedValues.get("ManagementSanctionedBoth"));
                    ((EditText) findViewById(R.id.managementFilledMale)).setText(savedValues.get("ManagementFilledMale"));
                    ((EditText) findViewById(R.id.managementFilledFemale)).setText(savedValues.get("ManagementFilledFemale"));
                    ((EditText) findViewById(R.id.managementFilledBoth)).setText(savedValues.get("ManagementFilledBoth"));
                    ((EditText) findViewById(R.id.managementRegularMale)).setText(savedValues.get("ManagementRegularMale"));
                    ((EditText) findViewById(R.id.managementRegularFemale)).setText(savedValues.get("ManagementRegularFemale"));
                    ((EditText) findViewById(R.id.managementRegularBoth)).setText(savedValues.get("ManagementRegularBoth"));
                } catch (Exception e) {
                }
            }
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            // Each title is added together with its path, so the two lists stay aligned.
            for (int i = 0; i < loadedPictures.size(); i++) {
                if (!pictures.contains(loadedPictures.get(i))) {
                    pictures.add(loadedPictures.get(i));
                    titles.add(loadedTitles.get(i));
                }
            }
            // Refresh after the merge so the grid width and visibility match the new count.
            pictureAdapter.notifyDataSetChanged();
            updateGridLayout();
        }

        @Override
        protected String doInBackground(Void[] voids) {
            // Worker-thread part; its return value is passed unchanged to onPostExecute.
            return loadInBackground(voids);
        }

        @Override
        protected void onPostExecute(String s) {
            showLoaded(s);
        }
    }

}
