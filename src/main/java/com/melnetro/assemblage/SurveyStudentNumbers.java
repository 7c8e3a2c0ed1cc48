/*
 * Runs a data-entry screen for one school section. It records morning and evening shift times, boy
 * and girl counts for grades 0 to 12 in each shift, overall counts and a strip of photos. On
 * start, LoadTask reads the section's earlier save file and the level, gender and shift answers
 * from sibling files on a worker thread. showLoadedData then fills the fields and hides whatever
 * does not apply. Focus changes recompute the four shift totals. save checks the visible fields in
 * order and hands one JSON string to SaveTask, which copies photos into the school folder and
 * writes the section file.
 */
package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.ParseException;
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

import unnamed.BaseDialogFragment;
import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

/**
 * Listens for focus changes on every count field registered in onCreate, so moving focus between
 * them triggers a recount. pickPhoto, save and the four select...Time methods each take a View and
 * are not called from within this class. The identity fields come from the launching Intent or the
 * saved bundle and do not change afterwards. Both inner tasks and the adapter read and change the
 * activity's fields directly.
 */
public class SurveyStudentNumbers extends LogoutActivity implements View.OnFocusChangeListener {


    /**
     * Only used to fill the School key of the saved JSON, converted to text with String.valueOf.
     */
    private int schoolId;
    private String schoolName;
    /**
     * Names the per-school folder assemblage/EMIS<code>/ and starts the name of every photo file.
     * The adapter's delete rule and SaveTask's folder test both match on it.
     */
    private String emisCode;
    private String sectionName;
    /**
     * Selects the save file section<sectionId>.txt and appears in photo titles as S<sectionId>. A
     * value of 0, which is the Intent default when the extra is absent, makes onCreate end the
     * screen.
     */
    private int sectionId;


    /**
     * Laid out as a single horizontal row: updatePictureGrid gives it one column per picture and
     * widens it to fit them all.
     */
    private GridView pictureGrid;
    private PictureAdapter pictureAdapter;
    /**
     * Absolute paths of the pictures shown, kept index-aligned with pictureTitles: every add and
     * remove in this class changes both lists at the same index. The adapter wraps this very list
     * object, so onCreate's reassignment from the bundle must happen before onStart builds the
     * adapter.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * File names each picture gets in the school folder. New pictures are named
     * EMIS<code>-S<section>-G<grade>-<millis>.jpg and loaded pictures keep their stored names.
     * SaveTask writes the list's toString(), such as "[a.jpg, b.jpg]", under Pictures.
     */
    private ArrayList<String> pictureTitles = new ArrayList<>();
    /**
     * Holds only the bare camera file name between launching the camera and its result, then the
     * absolute path of the last added picture. It is kept in the bundle, so a camera result can
     * still rebuild the file path after the screen is recreated.
     */
    private String currentPicture = "";
    /**
     * Grade chosen by the last pickPhoto tap, parsed from the tapped view's content description.
     * Titles of pictures added by later results carry it as G<grade>, and it is saved in the
     * bundle across recreation.
     */
    private int grade = 0;
    /**
     * Root assemblage directory on external storage. Camera shots are written directly into it,
     * and both the delete icon and SaveTask delete a file only when its path lies under this
     * folder.
     */
    protected File folder;
    /**
     * Text values read from section<sectionId>.txt, filled by LoadTask on its worker thread and
     * read by showLoadedData after it finishes. onStart uses its emptiness to decide whether to
     * run LoadTask, so once a file with content is loaded, later onStart calls do not load again.
     */
    private Map<String, String> savedAnswers = new HashMap<>();
    /**
     * True when this instance was recreated from a saved bundle. Its restored pictures and field
     * values are then kept, and LoadTask only re-reads level, gender and shift.
     */
    private boolean restored = false;
    /**
     * Created just before each LoadTask or SaveTask starts and dismissed by that task's completion
     * code; each new task replaces the reference.
     */
    protected ProgressDialog progressDialog;
    /**
     * These four times are static, not instance fields. The static TimePickerFragment writes them
     * directly, and they outlive any single instance of this screen. They are not put in
     * onSaveInstanceState. A screen opened afresh clears them; showLoadedData overwrites them from
     * the saved file, and clears them when the section's shift excludes them.
     */
    private static String morningFromTime = "";
    private static String morningToTime = "";
    private static String eveningFromTime = "";
    private static String eveningToTime = "";
    /**
     * Answer to question 75 in section1.txt, or empty when that file or answer is missing. save
     * tests it with contains() while showLoadedData uses equalsIgnoreCase(). A value such as
     * "Higher Secondary" therefore makes save require grades 0 to 12 but matches none of the
     * hiding rules, so every grade stays visible.
     */
    private String schoolLevel = "";
    /**
     * Answer to question 77 in section1.txt. Any value other than Male or Female, including empty,
     * keeps both boys and girls fields visible and makes save require both.
     */
    private String gender = "";
    /**
     * Answer to question 6 in section2.txt, tested with contains("Morning") and
     * contains("Evening"), so one value can enable both shifts. An empty shift hides both
     * sections, and save then skips every shift check and goes straight to building the JSON.
     */
    private String shift = "";
    /**
     * Set from the AvgAttendance key of survey.txt by LoadTask; no other code in this class reads
     * it.
     */
    private int avgAttendance = 0;


    /**
     * Sizes the picture strip to the current list. The width is count × 150 dp converted to
     * pixels, so three pictures at density 2.0 give 3 × 150 × 2.0 = 900 px, with any fraction
     * dropped by the cast. The column count and width are set only here, so every change to
     * picturePaths is followed by a call to this method.
     */
    public void updatePictureGrid() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Density converts the 150 dp per cell into physical pixels; at density 1.5 one picture is
        // 225 px wide.
        int newWidth = (int) (picturePaths.size() * 150 * metrics.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        pictureGrid.setLayoutParams(params);
        pictureGrid.setNumColumns(picturePaths.size());

        LinearLayout photosLayout = (LinearLayout) findViewById(R.id.photos_layout);
        // An empty list hides the whole photos layout instead of showing a zero-width strip.
        photosLayout.setVisibility(picturePaths.size()==0?View.GONE:View.VISIBLE);
    }

    /**
     * Stored as the tag of each inflated cell so that a recycled cell reuses it. Each getter looks
     * its view up on first use and caches it, so findViewById runs at most once per view per cell.
     */
    class ViewHolder {
        private View itemView;

        public ViewHolder(View itemView){
            this.itemView = itemView;
        }

        private ImageView photo = null;
        public ImageView getPhoto() {
            if(photo == null) photo = (ImageView) itemView.findViewById(R.id.photo);
            return photo;
        }

        private ImageView deleteIcon = null;
        public ImageView getDeleteIcon() {
            if(deleteIcon == null) deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
            return deleteIcon;
        }
    }

    /**
     * Binds each path in picturePaths to one grid cell. The adapter wraps the activity's list
     * object, so callers change picturePaths directly and then call notifyDataSetChanged instead
     * of using the adapter's add or remove.
     */
    public class PictureAdapter extends ArrayAdapter<String> {
        private Context mContext;


        /**
         * resouce and textViewResourceId go to ArrayAdapter unchanged; getView below inflates
         * pick_photos itself and never calls the superclass getView.
         */
        public PictureAdapter(Context context, int resouce, int textViewResourceId, ArrayList<String> objects) {
            super(context, resouce, textViewResourceId, objects);

            mContext = context;
        }

        /**
         * Reuses convertView when one is given, otherwise inflates pick_photos and tags it with a
         * new ViewHolder. The position is written into the delete icon's content description,
         * which is how the click handler later finds the list index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pick_photos, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ImageView photo = holder.getPhoto();
            // Reset to the no-photo drawable first so a recycled cell does not keep showing its
            // previous picture while the new one loads.
            photo.setImageResource(R.drawable.ic_no_photo);
            photo.setContentDescription(String.valueOf(position));
            String pictureUrl = picturePaths.get(position);
            if(pictureUrl.startsWith("/")) pictureUrl = "file://" + pictureUrl;
            // The request is keyed with an ImageKey built from the URL, loads a thumbnail at 0.2
            // of full size first, and shows ic_no_photo until the image arrives.
            GlideHelper.requestManagerFor(SurveyStudentNumbers.this)
                    .load(pictureUrl)
                    .signature(new ImageKey(pictureUrl))
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.ic_no_photo)
                    .apply(ImageOptions2.defaultOptions())
                    .into(photo);

            ImageView deleteIcon = holder.getDeleteIcon();
            // The listener is reattached on every bind and reads the index back from the content
            // description at click time, so a recycled icon acts on the position it was bound to
            // last.
            deleteIcon.setContentDescription(String.valueOf(position));
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because notifyDataSetChanged rebinds every cell after each removal, the
                    // index stored here matches the lists again by the next click.
                    int index = Integer.valueOf(((ImageView) view).getContentDescription().toString());
                    // The file on disk is deleted only when it lies under the assemblage root and
                    // its name starts with "EMIS<code>-S<sectionId>-G", or it is a camera shot
                    // named "EMIS<code>-..." directly in the root. Otherwise the picture is
                    // only dropped from the lists and the file stays.
                    if(picturePaths.get(index).startsWith(folder.getAbsolutePath())) {
                        File file = new File(picturePaths.get(index));

                        if(file.exists()) if(file.getName().startsWith("EMIS"+emisCode+"-S"+sectionId+"-G")
                                || (file.getName().startsWith("EMIS"+emisCode+"-") && folder.getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile())))
                            file.delete();
                    }

                    // Both lists drop the same index so paths and titles stay aligned.
                    picturePaths.remove(index);
                    pictureTitles.remove(index);
                    pictureAdapter.notifyDataSetChanged();
                    // The strip loses one column and is hidden once the last picture is removed.
                    updatePictureGrid();
                }
            });

            return convertView;
        }
    }


    /**
     * Restores identity and picture state from the bundle when recreated; otherwise reads identity
     * from the Intent and resets the static times. It then fills the header, registers this
     * activity as focus listener on every count field, and creates the assemblage root. Field
     * values are not set here: showLoadedData does that later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_student_numbers);

        // An empty current user makes the screen call finish(); the rest of onCreate still runs in
        // the same call.
        if (App.currentUser.equalsIgnoreCase("")) finish();

        // Clearing gives a bundle-less start empty lists; on restore both references are replaced
        // just below.
        picturePaths.clear();
        pictureTitles.clear();

        if (null != savedInstanceState) {
            restored = true;
            schoolId = savedInstanceState.getInt("SchoolId");
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            sectionName = savedInstanceState.getString("Section");
            sectionId = savedInstanceState.getInt("SectionId");
            grade = savedInstanceState.getInt("Grade");
            currentPicture = savedInstanceState.getString("Picture");
            // These lists replace the field initialisers, and the adapter that onStart creates
            // wraps them, so restored pictures appear without reloading.
            picturePaths = savedInstanceState.getStringArrayList("Pictures");
            pictureTitles = savedInstanceState.getStringArrayList("Titles");
        } else {
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0);
            schoolName = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            sectionName = intent.getStringExtra("Section");
            sectionId = intent.getIntExtra("SectionId", 0);
            morningFromTime = morningToTime = eveningFromTime = eveningToTime = "";
        }

        // An empty section name or a sectionId of 0 ends the screen with a toast. sectionName must
        // be non-null here, since equalsIgnoreCase is called on it.
        if (sectionName.equalsIgnoreCase("") || sectionId == 0) {
            Toast.makeText(getBaseContext(), "Invalid Request, Please re-login in the App.", Toast.LENGTH_LONG).show();
            finish();
        }

        TextView schoolTextview = (TextView) findViewById(R.id.school);
        schoolTextview.setText(schoolName);

        TextView emisTextview = (TextView) findViewById(R.id.emis_code);
        emisTextview.setText("EMIS CODE: " + emisCode);

        // Field ids ending 010 to 016 hold grades 0 to 6 and ids ending 17 to 22 hold grades 7 to
        // 12, as the save keys show: morning_boys17 is stored as MorningBoys7. Every count field,
        // including totals and overall fields, reruns onFocusChange when focus moves.
        EditText morningBoys010editText = (EditText) findViewById(R.id.morning_boys010);
        morningBoys010editText.setOnFocusChangeListener(this);
        EditText morningGirls010editText = (EditText) findViewById(R.id.morning_girls010);
        morningGirls010editText.setOnFocusChangeListener(this);
        EditText morningBoys011editText = (EditText) findViewById(R.id.morning_boys011);
        morningBoys011editText.setOnFocusChangeListener(this);
        EditText morningGirls011editText = (EditText) findViewById(R.id.morning_girls011);
        morningGirls011editText.setOnFocusChangeListener(this);
        EditText morningBoys012editText = (EditText) findViewById(R.id.morning_boys012);
        morningBoys012editText.setOnFocusChangeListener(this);
        EditText morningGirls012editText = (EditText) findViewById(R.id.morning_girls012);
        morningGirls012editText.setOnFocusChangeListener(this);
        EditText morningBoys013editText = (EditText) findViewById(R.id.morning_boys013);
        morningBoys013editText.setOnFocusChangeListener(this);
        EditText morningGirls013editText = (EditText) findViewById(R.id.morning_girls013);
        morningGirls013editText.setOnFocusChangeListener(this);
        EditText morningBoys014editText = (EditText) findViewById(R.id.morning_boys014);
        morningBoys014editText.setOnFocusChangeListener(this);
        EditText morningGirls014editText = (EditText) findViewById(R.id.morning_girls014);
        morningGirls014editText.setOnFocusChangeListener(this);
        EditText morningBoys015editText = (EditText) findViewById(R.id.morning_boys015);
        morningBoys015editText.setOnFocusChangeListener(this);
        EditText morningGirls015editText = (EditText) findViewById(R.id.morning_girls015);
        morningGirls015editText.setOnFocusChangeListener(this);
        EditText morningBoys016editText = (EditText) findViewById(R.id.morning_boys016);
        morningBoys016editText.setOnFocusChangeListener(this);
        EditText morningGirls016editText = (EditText) findViewById(R.id.morning_girls016);
        morningGirls016editText.setOnFocusChangeListener(this);

        EditText morningBoys17editText = (EditText) findViewById(R.id.morning_boys17);
        morningBoys17editText.setOnFocusChangeListener(this);
        EditText morningGirls17editText = (EditText) findViewById(R.id.morning_girls17);
        morningGirls17editText.setOnFocusChangeListener(this);
        EditText morningBoys18editText = (EditText) findViewById(R.id.morning_boys18);
        morningBoys18editText.setOnFocusChangeListener(this);
        EditText morningGirls18editText = (EditText) findViewById(R.id.morning_girls18);
        morningGirls18editText.setOnFocusChangeListener(this);

        EditText morningBoys19editText = (EditText) findViewById(R.id.morning_boys19);
        morningBoys19editText.setOnFocusChangeListener(this);
        EditText morningGirls19editText = (EditText) findViewById(R.id.morning_girls19);
        morningGirls19editText.setOnFocusChangeListener(this);
        EditText morningBoys20editText = (EditText) findViewById(R.id.morning_boys20);
        morningBoys20editText.setOnFocusChangeListener(this);
        EditText morningGirls20editText = (EditText) findViewById(R.id.morning_girls20);
        morningGirls20editText.setOnFocusChangeListener(this);

        EditText morningBoys21editText = (EditText) findViewById(R.id.morning_boys21);
        morningBoys21editText.setOnFocusChangeListener(this);
        EditText morningGirls21editText = (EditText) findViewById(R.id.morning_girls21);
        morningGirls21editText.setOnFocusChangeListener(this);
        EditText morningBoys22editText = (EditText) findViewById(R.id.morning_boys22);
        morningBoys22editText.setOnFocusChangeListener(this);
        EditText morningGirls22editText = (EditText) findViewById(R.id.morning_girls22);
        morningGirls22editText.setOnFocusChangeListener(this);
        // Total fields are listeners too, but onFocusChange overwrites them with the computed
        // sums, so a value typed into a total does not last.
        EditText morningBoysTotalEditText = (EditText) findViewById(R.id.morning_boystotal);
        morningBoysTotalEditText.setOnFocusChangeListener(this);
        EditText morningGirlsTotalEditText = (EditText) findViewById(R.id.morning_girlstotal);
        morningGirlsTotalEditText.setOnFocusChangeListener(this);

        EditText eveningBoys010editText = (EditText) findViewById(R.id.evening_boys010);
        eveningBoys010editText.setOnFocusChangeListener(this);
        EditText eveningGirls010editText = (EditText) findViewById(R.id.evening_girls010);
        eveningGirls010editText.setOnFocusChangeListener(this);
        EditText eveningBoys011editText = (EditText) findViewById(R.id.evening_boys011);
        eveningBoys011editText.setOnFocusChangeListener(this);
        EditText eveningGirls011editText = (EditText) findViewById(R.id.evening_girls011);
        eveningGirls011editText.setOnFocusChangeListener(this);
        EditText eveningBoys012editText = (EditText) findViewById(R.id.evening_boys012);
        eveningBoys012editText.setOnFocusChangeListener(this);
        EditText eveningGirls012editText = (EditText) findViewById(R.id.evening_girls012);
        eveningGirls012editText.setOnFocusChangeListener(this);
        EditText eveningBoys013editText = (EditText) findViewById(R.id.evening_boys013);
        eveningBoys013editText.setOnFocusChangeListener(this);
        EditText eveningGirls013editText = (EditText) findViewById(R.id.evening_girls013);
        eveningGirls013editText.setOnFocusChangeListener(this);
        EditText eveningBoys014editText = (EditText) findViewById(R.id.evening_boys014);
        eveningBoys014editText.setOnFocusChangeListener(this);
        EditText eveningGirls014editText = (EditText) findViewById(R.id.evening_girls014);
        eveningGirls014editText.setOnFocusChangeListener(this);
        EditText eveningBoys015editText = (EditText) findViewById(R.id.evening_boys015);
        eveningBoys015editText.setOnFocusChangeListener(this);
        EditText eveningGirls015editText = (EditText) findViewById(R.id.evening_girls015);
        eveningGirls015editText.setOnFocusChangeListener(this);
        EditText eveningBoys016editText = (EditText) findViewById(R.id.evening_boys016);
        eveningBoys016editText.setOnFocusChangeListener(this);
        EditText eveningGirls016editText = (EditText) findViewById(R.id.evening_girls016);
        eveningGirls016editText.setOnFocusChangeListener(this);

        EditText eveningBoys17editText = (EditText) findViewById(R.id.evening_boys17);
        eveningBoys17editText.setOnFocusChangeListener(this);
        EditText eveningGirls17editText = (EditText) findViewById(R.id.evening_girls17);
        eveningGirls17editText.setOnFocusChangeListener(this);
        EditText eveningBoys18editText = (EditText) findViewById(R.id.evening_boys18);
        eveningBoys18editText.setOnFocusChangeListener(this);
        EditText eveningGirls18editText = (EditText) findViewById(R.id.evening_girls18);
        eveningGirls18editText.setOnFocusChangeListener(this);

        EditText eveningBoys19editText = (EditText) findViewById(R.id.evening_boys19);
        eveningBoys19editText.setOnFocusChangeListener(this);
        EditText eveningGirls19editText = (EditText) findViewById(R.id.evening_girls19);
        eveningGirls19editText.setOnFocusChangeListener(this);
        EditText eveningBoys20editText = (EditText) findViewById(R.id.evening_boys20);
        eveningBoys20editText.setOnFocusChangeListener(this);
        EditText eveningGirls20editText = (EditText) findViewById(R.id.evening_girls20);
        eveningGirls20editText.setOnFocusChangeListener(this);

        EditText eveningBoys21editText = (EditText) findViewById(R.id.evening_boys21);
        eveningBoys21editText.setOnFocusChangeListener(this);
        EditText eveningGirls21editText = (EditText) findViewById(R.id.evening_girls21);
        eveningGirls21editText.setOnFocusChangeListener(this);
        EditText eveningBoys22editText = (EditText) findViewById(R.id.evening_boys22);
        eveningBoys22editText.setOnFocusChangeListener(this);
        EditText eveningGirls22editText = (EditText) findViewById(R.id.evening_girls22);
        eveningGirls22editText.setOnFocusChangeListener(this);
        EditText eveningBoysTotalEditText = (EditText) findViewById(R.id.evening_boystotal);
        eveningBoysTotalEditText.setOnFocusChangeListener(this);
        EditText eveningGirlsTotalEditText = (EditText) findViewById(R.id.evening_girlstotal);
        eveningGirlsTotalEditText.setOnFocusChangeListener(this);

        // These four overall fields are saved and restored but take no part in the totals or the
        // required-field checks.
        EditText boysEditText = (EditText) findViewById(R.id.num_of_boys);
        boysEditText.setOnFocusChangeListener(this);
        EditText boysGradeEditText = (EditText) findViewById(R.id.boys_grades);
        boysGradeEditText.setOnFocusChangeListener(this);
        EditText girlsEditText = (EditText) findViewById(R.id.num_of_girls);
        girlsEditText.setOnFocusChangeListener(this);
        EditText girlsGradeEditText = (EditText) findViewById(R.id.girls_grades);
        girlsGradeEditText.setOnFocusChangeListener(this);

        // mkdirs creates the root if needed and does nothing when it exists; pickPhoto tests
        // folder.exists() before the camera path relies on it.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        folder = new File(path);
        folder.mkdirs();
    }

    /**
     * Ignores which view changed and whether focus was gained or lost: it sums all 13 boys fields
     * and all 13 girls fields of each shift and writes the four totals. Empty fields count as 0,
     * and a non-empty field must parse as an int or Integer.valueOf throws NumberFormatException.
     * For example, morning boys grade 0 = 12 and grade 1 = 8 with the rest empty gives
     * morning_boystotal 20.
     */
    @Override
    public void onFocusChange(View view, boolean gotFocus) {
        int morningBoysTotal = 0;
        int morningGirlsTotal = 0;
        int eveningBoysTotal = 0;
        int eveningGirlsTotal = 0;

        // Hidden grade fields are summed as well, but showLoadedData blanks them, so they add 0.
        if (!((EditText) findViewById(R.id.morning_boys010)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys010)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys011)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys011)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys012)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys012)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys013)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys013)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys014)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys014)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys015)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys015)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys016)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys016)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_boys17)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys17)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys18)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys18)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_boys19)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys19)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys20)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys20)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_boys21)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys21)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_boys22)).getText().toString().equalsIgnoreCase("")) morningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_boys22)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_girls010)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls010)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls011)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls011)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls012)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls012)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls013)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls013)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls014)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls014)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls015)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls015)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls016)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls016)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_girls17)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls17)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls18)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls18)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_girls19)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls19)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls20)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls20)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.morning_girls21)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls21)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.morning_girls22)).getText().toString().equalsIgnoreCase("")) morningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.morning_girls22)).getText().toString()).intValue();

        // Evening sums follow the same rule. Fields of a shift hidden by showLoadedData were
        // blanked and add 0.
        if (!((EditText) findViewById(R.id.evening_boys010)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys010)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys011)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys011)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys012)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys012)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys013)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys013)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys014)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys014)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys015)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys015)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys016)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys016)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_boys17)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys17)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys18)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys18)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_boys19)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys19)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys20)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys20)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_boys21)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys21)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_boys22)).getText().toString().equalsIgnoreCase("")) eveningBoysTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_boys22)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_girls010)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls010)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls011)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls011)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls012)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls012)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls013)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls013)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls014)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls014)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls015)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls015)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls016)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls016)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_girls17)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls17)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls18)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls18)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_girls19)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls19)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls20)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls20)).getText().toString()).intValue();

        if (!((EditText) findViewById(R.id.evening_girls21)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls21)).getText().toString()).intValue();
        if (!((EditText) findViewById(R.id.evening_girls22)).getText().toString().equalsIgnoreCase("")) eveningGirlsTotal += Integer.valueOf(((EditText) findViewById(R.id.evening_girls22)).getText().toString()).intValue();

        ((EditText) findViewById(R.id.morning_boystotal)).setText(String.valueOf(morningBoysTotal));
        ((EditText) findViewById(R.id.morning_girlstotal)).setText(String.valueOf(morningGirlsTotal));
        ((EditText) findViewById(R.id.evening_boystotal)).setText(String.valueOf(eveningBoysTotal));
        ((EditText) findViewById(R.id.evening_girlstotal)).setText(String.valueOf(eveningGirlsTotal));
    }

    /**
     * Runs on each return to the screen, including after camera and picker activities, so the user
     * check, sync start and strip sizing repeat every time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) finish();

        // Starts PhotoHelper's sync service only when PhotoHelper.isNetworkAvailable reports true,
        // and checks again on every resume.
        if(PhotoHelper.isNetworkAvailable(getBaseContext())) PhotoHelper.startSyncService(getBaseContext(), SurveyStudentNumbers.this);

        updatePictureGrid();
    }

    /**
     * Writes identity, grade, the pending camera name and both picture lists under the keys
     * onCreate reads back, so renaming a key means changing it in both places. Level, gender and
     * shift are not stored here; LoadTask reads them again when the recreated screen starts.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putString("School", schoolName);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("Section", sectionName);
        savedInstanceState.putInt("SectionId", sectionId);
        savedInstanceState.putInt("Grade", grade);
        savedInstanceState.putString("Picture", currentPicture);
        // Both lists are stored in full, so after restore paths and titles still line up index by
        // index.
        savedInstanceState.putStringArrayList("Pictures", picturePaths);
        savedInstanceState.putStringArrayList("Titles", pictureTitles);
    }

    /**
     * Builds a new adapter over picturePaths on every start, because onCreate may have replaced
     * the list reference. LoadTask runs only while savedAnswers is empty. A new or recreated
     * instance therefore always loads, and a section whose file is missing or empty loads again on
     * each start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        pictureGrid = (GridView) findViewById(R.id.picture_grid);
        // The layout and text-view ids passed here are only handed to ArrayAdapter; cells come
        // from PictureAdapter.getView.
        pictureAdapter = new PictureAdapter(this, R.layout.pick_photos, R.id.photo, picturePaths);
        pictureGrid.setAdapter(pictureAdapter);
        updatePictureGrid();

        // The dialog is created before the task starts so that showLoadedData has one to dismiss.
        if (savedAnswers.size() == 0) {
            progressDialog = ProgressDialog.create(SurveyStudentNumbers.this);
            LoadTask loadTask = new LoadTask();
            loadTask.execute(new Void[0]);
        }
    }

    /**
     * Takes the grade from the tapped view, then offers three picture sources; onActivityResult
     * handles each one under its own request code from App. Only Take Photo creates a new file
     * itself; the other two return the path of a file that already exists.
     */
    public void pickPhoto(View view) {
        // The tapped ImageView's content description must hold integer text; it becomes the
        // G<grade> part of the next picture titles.
        grade = Integer.valueOf(((ImageView) view).getContentDescription().toString()).intValue();

        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Choose from Device"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Picture Options");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                if (items[item].equals("Take Photo")) {
                    // When the root folder is missing, choosing Take Photo does nothing.
                    if (!folder.exists()) return;
                    // The bare name EMIS<code>-<millis>.jpg lacks the -S and -G parts. The
                    // adapter's delete rule has a branch for exactly such files in the root, and
                    // SaveTask later copies the file under its full title.
                    currentPicture = "EMIS" + emisCode + "-" + System.currentTimeMillis() + ".jpg";
                    File file = new File(folder, currentPicture);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file.getAbsoluteFile()));

                    startActivityForResult(intent, App.requestCodeFirst);
                } else if (items[item].equals("Choose from Gallery")) {
                    // Picks one external image of type image/jpg; the result is resolved to a file
                    // path in onActivityResult.
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
                } else if (items[item].equals("Choose from Device")) {
                    ArrayList<String> extensions = new ArrayList<String>();
                    extensions.add(".jpg");

                    // The FilePicker activity is told to accept only .jpg files and to hide hidden
                    // ones; it returns the chosen path in the file_path extra.
                    intent = new Intent(SurveyStudentNumbers.this, FilePicker.class);
                    intent.putExtra("show_hidden_files", false);
                    intent.putExtra("accepted_file_extensions", extensions);

                    startActivityForResult(intent, App.requestCodeThird);
                }
            }
        });
        builder.show();
    }

    /**
     * Checks the shift times and grade counts that apply to the loaded level, gender and shift,
     * then reports and focuses only the first gap. Morning checks run before evening ones, and
     * within a shift grades go 0 to 12 with boys before girls. When nothing is missing, all fields
     * go into one JSON object and SaveTask takes over; showSaveResult re-enables the button.
     */
    public void save(View view) {
        Button saveButton = (Button) findViewById(R.id.save);
        // Disabled against repeated taps. Every early exit below re-enables it, and after a
        // started save showSaveResult does.
        saveButton.setEnabled(false);

        // Only the first empty field is reported and focused
        View focusView = null;

        // A missing time returns at once before any count is checked, so times must be picked
        // before count gaps are reported.
        if (shift.contains("Morning")) {
            if (morningFromTime.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Morning Shift Time (From)", Toast.LENGTH_LONG).show();
                saveButton.setEnabled(true);
                return;
            }
            if (morningToTime.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Morning Shift Time (To)", Toast.LENGTH_LONG).show();
                saveButton.setEnabled(true);
                return;
            }

            // Grades 0 to 5 are checked for every level except one equal, ignoring case, to
            // "Middle (6-8)". An empty level, as when section1.txt is missing, therefore checks
            // grades 0 to 5 and nothing above.
            if (!schoolLevel.equalsIgnoreCase("Middle (6-8)")) {
                // The boys test (Male, or not Female) is true unless gender is Female, and the
                // girls test is true unless gender is Male, so an empty or unknown gender requires
                // both. Only empty text fails; a field holding "0" passes.
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys010)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 0 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys010);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls010)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 0 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls010);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys011)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 1 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys011);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls011)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 1 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls011);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys012)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 2 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys012);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls012)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 2 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls012);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys013)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 3 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys013);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls013)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 3 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls013);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys014)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 4 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys014);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls014)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 4 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls014);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys015)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 5 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys015);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls015)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 5 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls015);
                }
            }

            // Grades 6 to 8 apply when the level contains "Middle" or "High", case-sensitively.
            // Example: "Middle (1-8)" checks grades 0 to 8, "Middle (6-8)" checks 6 to 8 only, and
            // "Primary" stops at 5.
            if (focusView == null && (schoolLevel.contains("Middle") || schoolLevel.contains("High"))) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys016)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 6 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys016);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls016)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 6 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls016);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys17)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 7 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys17);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls17)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 7 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls17);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys18)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 8 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys18);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls18)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 8 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls18);
                }
            }

            // Grades 9 and 10 need "High" in the level, which both "High School" and any level
            // containing "Higher" have.
            if (focusView == null && schoolLevel.contains("High")) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys19)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 9 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys19);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls19)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 9 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls19);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys20)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 10 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys20);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls20)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 10 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls20);
                }
            }

            // Grades 11 and 12 are checked only for levels containing "Higher"; "High School"
            // stops at grade 10.
            if (focusView == null && schoolLevel.contains("Higher")) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys21)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 11 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys21);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls21)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 11 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls21);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.morning_boys22)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 12 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_boys22);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.morning_girls22)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 12 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.morning_girls22);
                }
            }

            if (focusView == null) {
                int morningBoysTotal = ((EditText) findViewById(R.id.morning_boystotal)).getText().toString().equalsIgnoreCase("")?0:Integer.valueOf(((EditText) findViewById(R.id.morning_boystotal)).getText().toString()).intValue();
                int morningGirlsTotal = ((EditText) findViewById(R.id.morning_girlstotal)).getText().toString().equalsIgnoreCase("")?0:Integer.valueOf(((EditText) findViewById(R.id.morning_girlstotal)).getText().toString()).intValue();
            }
        }

        // Evening checks run only when the morning pass found no gap, and repeat the same time,
        // level and gender rules on the evening fields.
        if (focusView == null && shift.contains("Evening")) {
            if (eveningFromTime.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Evening Shift Time (From)", Toast.LENGTH_LONG).show();
                saveButton.setEnabled(true);
                return;
            }
            if (eveningToTime.equalsIgnoreCase("")) {
                Toast.makeText(getBaseContext(), "Please select the Evening Shift Time (To)", Toast.LENGTH_LONG).show();
                saveButton.setEnabled(true);
                return;
            }

            if (!schoolLevel.equalsIgnoreCase("Middle (6-8)")) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys010)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 0 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys010);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls010)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 0 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls010);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys011)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 1 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys011);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls011)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 1 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls011);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys012)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 2 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys012);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls012)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 2 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls012);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys013)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 3 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys013);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls013)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 3 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls013);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys014)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 4 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys014);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls014)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 4 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls014);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys015)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 5 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys015);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls015)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 5 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls015);
                }
            }

            if (focusView == null && (schoolLevel.contains("Middle") || schoolLevel.contains("High"))) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys016)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 6 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys016);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls016)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 6 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls016);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys17)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 7 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys17);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls17)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 7 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls17);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys18)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 8 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys18);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls18)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 8 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls18);
                }
            }

            if (focusView == null && schoolLevel.contains("High")) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys19)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 9 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys19);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls19)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 9 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls19);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys20)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 10 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys20);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls20)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 10 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls20);
                }
            }

            if (focusView == null && schoolLevel.contains("Higher")) {
                if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys21)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 11 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys21);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls21)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 11 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls21);
                } else if ((gender.equalsIgnoreCase("Male") || !gender.equalsIgnoreCase("Female")) && ((EditText) findViewById(R.id.evening_boys22)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 12 (Boys)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_boys22);
                } else if ((gender.equalsIgnoreCase("Female") || !gender.equalsIgnoreCase("Male")) && ((EditText) findViewById(R.id.evening_girls22)).getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), "Grade 12 (Girls)", Toast.LENGTH_LONG).show();
                    focusView = findViewById(R.id.evening_girls22);
                }
            }

            if (focusView == null) {
                int eveningBoysTotal = ((EditText) findViewById(R.id.evening_boystotal)).getText().toString().equalsIgnoreCase("")?0:Integer.valueOf(((EditText) findViewById(R.id.evening_boystotal)).getText().toString()).intValue();
                int eveningGirlsTotal = ((EditText) findViewById(R.id.evening_girlstotal)).getText().toString().equalsIgnoreCase("")?0:Integer.valueOf(((EditText) findViewById(R.id.evening_girlstotal)).getText().toString()).intValue();
            }
        }


        // Every field is written, including those in hidden shifts or grades; showLoadedData
        // blanked those, so they are stored as empty strings.
        if (focusView == null) {
            try {
                // These key names must match what showLoadedData reads back. Grade n is stored as
                // MorningBoysn, MorningGirlsn, EveningBoysn and EveningGirlsn; for example
                // morning_girls19 is stored as MorningGirls9.
                JSONObject saveObject = new JSONObject();
                saveObject.put("MorningFromTime", morningFromTime);
                saveObject.put("MorningToTime", morningToTime);
                saveObject.put("MorningBoys0", ((EditText) findViewById(R.id.morning_boys010)).getText().toString());
                saveObject.put("MorningGirls0", ((EditText) findViewById(R.id.morning_girls010)).getText().toString());
                saveObject.put("MorningBoys1", ((EditText) findViewById(R.id.morning_boys011)).getText().toString());
                saveObject.put("MorningGirls1", ((EditText) findViewById(R.id.morning_girls011)).getText().toString());
                saveObject.put("MorningBoys2", ((EditText) findViewById(R.id.morning_boys012)).getText().toString());
                saveObject.put("MorningGirls2", ((EditText) findViewById(R.id.morning_girls012)).getText().toString());
                saveObject.put("MorningBoys3", ((EditText) findViewById(R.id.morning_boys013)).getText().toString());
                saveObject.put("MorningGirls3", ((EditText) findViewById(R.id.morning_girls013)).getText().toString());
                saveObject.put("MorningBoys4", ((EditText) findViewById(R.id.morning_boys014)).getText().toString());
                saveObject.put("MorningGirls4", ((EditText) findViewById(R.id.morning_girls014)).getText().toString());
                saveObject.put("MorningBoys5", ((EditText) findViewById(R.id.morning_boys015)).getText().toString());
                saveObject.put("MorningGirls5", ((EditText) findViewById(R.id.morning_girls015)).getText().toString());
                saveObject.put("MorningBoys6", ((EditText) findViewById(R.id.morning_boys016)).getText().toString());
                saveObject.put("MorningGirls6", ((EditText) findViewById(R.id.morning_girls016)).getText().toString());
                saveObject.put("MorningBoys7", ((EditText) findViewById(R.id.morning_boys17)).getText().toString());
                saveObject.put("MorningGirls7", ((EditText) findViewById(R.id.morning_girls17)).getText().toString());
                saveObject.put("MorningBoys8", ((EditText) findViewById(R.id.morning_boys18)).getText().toString());
                saveObject.put("MorningGirls8", ((EditText) findViewById(R.id.morning_girls18)).getText().toString());
                saveObject.put("MorningBoys9", ((EditText) findViewById(R.id.morning_boys19)).getText().toString());
                saveObject.put("MorningGirls9", ((EditText) findViewById(R.id.morning_girls19)).getText().toString());
                saveObject.put("MorningBoys10", ((EditText) findViewById(R.id.morning_boys20)).getText().toString());
                saveObject.put("MorningGirls10", ((EditText) findViewById(R.id.morning_girls20)).getText().toString());
                saveObject.put("MorningBoys11", ((EditText) findViewById(R.id.morning_boys21)).getText().toString());
                saveObject.put("MorningGirls11", ((EditText) findViewById(R.id.morning_girls21)).getText().toString());
                saveObject.put("MorningBoys12", ((EditText) findViewById(R.id.morning_boys22)).getText().toString());
                saveObject.put("MorningGirls12", ((EditText) findViewById(R.id.morning_girls22)).getText().toString());
                saveObject.put("MorningBoysTotal", ((EditText) findViewById(R.id.morning_boystotal)).getText().toString());
                saveObject.put("MorningGirlsTotal", ((EditText) findViewById(R.id.morning_girlstotal)).getText().toString());
                saveObject.put("EveningFromTime", eveningFromTime);
                saveObject.put("EveningToTime", eveningToTime);
                saveObject.put("EveningBoys0", ((EditText) findViewById(R.id.evening_boys010)).getText().toString());
                saveObject.put("EveningGirls0", ((EditText) findViewById(R.id.evening_girls010)).getText().toString());
                saveObject.put("EveningBoys1", ((EditText) findViewById(R.id.evening_boys011)).getText().toString());
                saveObject.put("EveningGirls1", ((EditText) findViewById(R.id.evening_girls011)).getText().toString());
                saveObject.put("EveningBoys2", ((EditText) findViewById(R.id.evening_boys012)).getText().toString());
                saveObject.put("EveningGirls2", ((EditText) findViewById(R.id.evening_girls012)).getText().toString());
                saveObject.put("EveningBoys3", ((EditText) findViewById(R.id.evening_boys013)).getText().toString());
                saveObject.put("EveningGirls3", ((EditText) findViewById(R.id.evening_girls013)).getText().toString());
                saveObject.put("EveningBoys4", ((EditText) findViewById(R.id.evening_boys014)).getText().toString());
                saveObject.put("EveningGirls4", ((EditText) findViewById(R.id.evening_girls014)).getText().toString());
                saveObject.put("EveningBoys5", ((EditText) findViewById(R.id.evening_boys015)).getText().toString());
                saveObject.put("EveningGirls5", ((EditText) findViewById(R.id.evening_girls015)).getText().toString());
                saveObject.put("EveningBoys6", ((EditText) findViewById(R.id.evening_boys016)).getText().toString());
                saveObject.put("EveningGirls6", ((EditText) findViewById(R.id.evening_girls016)).getText().toString());
                saveObject.put("EveningBoys7", ((EditText) findViewById(R.id.evening_boys17)).getText().toString());
                saveObject.put("EveningGirls7", ((EditText) findViewById(R.id.evening_girls17)).getText().toString());
                saveObject.put("EveningBoys8", ((EditText) findViewById(R.id.evening_boys18)).getText().toString());
                saveObject.put("EveningGirls8", ((EditText) findViewById(R.id.evening_girls18)).getText().toString());
                saveObject.put("EveningBoys9", ((EditText) findViewById(R.id.evening_boys19)).getText().toString());
                saveObject.put("EveningGirls9", ((EditText) findViewById(R.id.evening_girls19)).getText().toString());
                saveObject.put("EveningBoys10", ((EditText) findViewById(R.id.evening_boys20)).getText().toString());
                saveObject.put("EveningGirls10", ((EditText) findViewById(R.id.evening_girls20)).getText().toString());
                saveObject.put("EveningBoys11", ((EditText) findViewById(R.id.evening_boys21)).getText().toString());
                saveObject.put("EveningGirls11", ((EditText) findViewById(R.id.evening_girls21)).getText().toString());
                saveObject.put("EveningBoys12", ((EditText) findViewById(R.id.evening_boys22)).getText().toString());
                saveObject.put("EveningGirls12", ((EditText) findViewById(R.id.evening_girls22)).getText().toString());
                saveObject.put("EveningBoysTotal", ((EditText) findViewById(R.id.evening_boystotal)).getText().toString());
                saveObject.put("EveningGirlsTotal", ((EditText) findViewById(R.id.evening_girlstotal)).getText().toString());
                // The overall boys and girls fields are saved whatever they hold, since no check
                // covers them.
                saveObject.put("Boys", ((EditText) findViewById(R.id.num_of_boys)).getText().toString());
                saveObject.put("BoyGrades", ((EditText) findViewById(R.id.boys_grades)).getText().toString());
                saveObject.put("Girls", ((EditText) findViewById(R.id.num_of_girls)).getText().toString());
                saveObject.put("GirlGrades", ((EditText) findViewById(R.id.girls_grades)).getText().toString());

                // The form travels to the worker thread as one string inside a String[];
                // SaveTask.doInBackground casts its parameters back to that array type.
                progressDialog = ProgressDialog.create(SurveyStudentNumbers.this);
                SaveTask saveTask = new SaveTask();
                saveTask.execute(new String[]{saveObject.toString()});
            } catch (JSONException e) {
                Toast.makeText(getBaseContext(), "An ERROR occcured, please re-try", Toast.LENGTH_LONG).show();
                saveButton.setEnabled(true);
                return;
            }
        } else {
            // Focus moves to the first empty required field, the one the toast above named.
            focusView.requestFocus();
            saveButton.setEnabled(true);
        }
    }


    /**
     * Opens the picker at the stored morning start time, or at 07:30 when none is set. The tag
     * "MorningFromTime" tells onTimeSet which time to write, so the tag here and the branch there
     * must match.
     */
    public void selectMorningFromTime(View view) {
        TimePickerFragment timePicker = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putString("Time", morningFromTime.equalsIgnoreCase("")?"07:30:00":morningFromTime);
        timePicker.setArguments(args);
        timePicker.show(getFragmentManager(), "MorningFromTime");
    }

    /**
     * Opens the picker at the stored morning end time, or at 13:00 when empty, with tag
     * MorningToTime.
     */
    public void selectMorningToTime(View view) {
        TimePickerFragment timePicker = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putString("Time", morningToTime.equalsIgnoreCase("")?"13:00:00":morningToTime);
        timePicker.setArguments(args);
        timePicker.show(getFragmentManager(), "MorningToTime");
    }

    /**
     * Opens the picker at the stored evening start time, or at 15:00 when empty, with tag
     * EveningFromTime.
     */
    public void selectEveningFromTime(View view) {
        TimePickerFragment timePicker = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putString("Time", eveningFromTime.equalsIgnoreCase("")?"15:00:00":eveningFromTime);
        timePicker.setArguments(args);
        timePicker.show(getFragmentManager(), "EveningFromTime");
    }

    /**
     * Opens the picker at the stored evening end time, or at 19:00 when empty, with tag
     * EveningToTime.
     */
    public void selectEveningToTime(View view) {
        TimePickerFragment timePicker = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putString("Time", eveningToTime.equalsIgnoreCase("")?"19:00:00":eveningToTime);
        timePicker.setArguments(args);
        timePicker.show(getFragmentManager(), "EveningToTime");
    }

    /**
     * The fragment is static and holds no reference to the activity. It reaches the host through
     * getActivity() and writes the times through the static fields.
     */
    public static class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {
        /**
         * Splits the Time argument on ':' and uses the first two parts as hour and minute, so
         * "07:30:00" gives hour 7 and minute 30. The argument must be set and have at least two
         * integer parts. The dialog shows a 12-hour clock, while stored values stay in 24-hour
         * form.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The preset time is passed as "HH:mm:ss"
            String timeString = getArguments().getString("Time");
            String[] timeStrings = timeString.split(":");
            int hour = Integer.valueOf(timeStrings[0]).intValue();
            int minute = Integer.valueOf(timeStrings[1]).intValue();

            // Passing this fragment as the listener sends the chosen time to onTimeSet.
            return new TimePickerDialog(getActivity(), this, hour, minute, false);
        }

        /**
         * Picks the time to write by the tag given to show(), writes that static field, and
         * updates the matching button on the host activity. A tag matching none of the four
         * branches changes nothing.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (getTag().toString().equalsIgnoreCase("MorningFromTime")) {
                (SurveyStudentNumbers.morningFromTime) = (String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + "00");
                // Stored as 24-hour "HH:mm:00", so hour 15, minute 5 becomes "15:05:00". The
                // button text is this value parsed with "HH:mm:ss" and reformatted as "hh:mm a".
                // On a ParseException the raw stored value is shown.
                try {
                    Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(morningFromTime);
                    DateFormat formatter = new SimpleDateFormat("hh:mm a");
                    ((Button) getActivity().findViewById(R.id.morning_fromtime)).setText(formatter.format(dateObj));
                } catch (final ParseException e) {
                    ((Button) getActivity().findViewById(R.id.morning_fromtime)).setText(morningFromTime);
                }
            } else if (getTag().toString().equalsIgnoreCase("MorningToTime")) {
                (SurveyStudentNumbers.morningToTime) = (String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + "00");
                // Uses the same stored form and button text rule as the morning start time,
                // applied to the morning end button.
                try {
                    Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(morningToTime);
                    DateFormat formatter = new SimpleDateFormat("hh:mm a");
                    ((Button) getActivity().findViewById(R.id.morning_totime)).setText(formatter.format(dateObj));
                } catch (final ParseException e) {
                    ((Button) getActivity().findViewById(R.id.morning_totime)).setText(morningToTime);
                }
            } else if (getTag().toString().equalsIgnoreCase("EveningFromTime")) {
                (SurveyStudentNumbers.eveningFromTime) = (String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + "00");
                try {
                    Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(eveningFromTime);
                    DateFormat formatter = new SimpleDateFormat("hh:mm a");
                    ((Button) getActivity().findViewById(R.id.evening_fromtime)).setText(formatter.format(dateObj));
                } catch (final ParseException e) {
                    ((Button) getActivity().findViewById(R.id.evening_fromtime)).setText(eveningFromTime);
                }
            } else if (getTag().toString().equalsIgnoreCase("EveningToTime")) {
                (SurveyStudentNumbers.eveningToTime) = (String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + "00");
                try {
                    Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(eveningToTime);
                    DateFormat formatter = new SimpleDateFormat("hh:mm a");
                    ((Button) getActivity().findViewById(R.id.evening_totime)).setText(formatter.format(dateObj));
                } catch (final ParseException e) {
                    ((Button) getActivity().findViewById(R.id.evening_totime)).setText(eveningToTime);
                }
            }
        }
    }

    /**
     * Handles only RESULT_OK, so a cancelled pick adds no list entry. Each branch appends one
     * absolute path plus a new title built with the current grade, keeping both lists aligned,
     * then refreshes the adapter and the strip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == App.requestCodeFirst) {
                // An empty currentPicture means no camera file name is pending, so nothing is
                // added.
                if(currentPicture == null || currentPicture.equalsIgnoreCase("")) return;
                File file = new File(folder, currentPicture);
                // PhotoHelper's orientation and GPS-tag steps run on the camera file before it is
                // listed; gallery and device picks skip them.
                PhotoHelper.correctOrientation(file);
                PhotoHelper.writeGpsTags(file);

                // From here currentPicture holds the absolute path, the form the delete rule and
                // SaveTask compare against folder.
                currentPicture = file.getAbsolutePath();

                picturePaths.add(currentPicture);
                // For code 123, section 4 and grade 7 the title is EMIS123-S4-G7-<millis>.jpg. The
                // file keeps its EMIS123-<millis>.jpg name until SaveTask copies it under this
                // title.
                pictureTitles.add("EMIS"+emisCode+"-S"+sectionId+"-G"+grade+"-"+System.currentTimeMillis()+".jpg");
                pictureAdapter.notifyDataSetChanged();
                updatePictureGrid();
            } else if (requestCode == App.requestCodeSecond) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Resolves the picked URI to a file path through the DATA column of its first row;
                // a null value adds nothing.
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    currentPicture = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                if (currentPicture == null) return;
                currentPicture = new File(currentPicture).getAbsolutePath();

                picturePaths.add(currentPicture);
                pictureTitles.add("EMIS"+emisCode+"-S"+sectionId+"-G"+grade+"-"+System.currentTimeMillis()+".jpg");
                pictureAdapter.notifyDataSetChanged();
                updatePictureGrid();
            } else if (requestCode == App.requestCodeThird) {
                // A result without a file_path extra adds nothing.
                if (data.hasExtra("file_path")) {
                    currentPicture = new File(data.getStringExtra("file_path")).getAbsolutePath();
                    picturePaths.add(currentPicture);
                    pictureTitles.add("EMIS"+emisCode+"-S"+sectionId+"-G"+grade+"-"+System.currentTimeMillis()+".jpg");
                    pictureAdapter.notifyDataSetChanged();
                    updatePictureGrid();
                }
            }
        }
    }

    /**
     * Runs saveSection off the UI thread with the form JSON as its only parameter, then
     * showSaveResult on the UI thread. It reads the activity's picture lists and identity fields
     * directly instead of taking copies.
     */
    class SaveTask extends AsyncTask {

        /**
         * Copies each picture not already inside assemblage/EMIS<code>/ into it under its title.
         * It deletes copied sources that lay elsewhere under the assemblage root, then writes
         * section<sectionId>.txt as one JSON object. Any exception returns the ERROR result, and
         * pictures handled before the exception stay copied or deleted.
         */
        protected String saveSection(String... dataValues) {
            String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS"+emisCode + File.separator;
            File emisCodeFolder = new File(path);
            emisCodeFolder.mkdirs();

            try {
                for (int index = 0; index < picturePaths.size(); index++) {
                    File sourceFile = new File(picturePaths.get(index));
                    File destFile = null;

                    // The trailing "/" restricts the match to files inside the folder and excludes
                    // a sibling folder whose name begins the same way. For code 123, a file in
                    // EMIS1234 does not match.
                    if(!sourceFile.getAbsoluteFile().toString().startsWith(emisCodeFolder.getAbsolutePath().toString()+"/")) {
                        // Pictures loaded from the save file already sit in this folder under
                        // their titles, so only newly added pictures are copied.
                        destFile = new File(path + File.separator + pictureTitles.get(index));
                        PhotoHelper.copyFile(sourceFile, destFile);
                    }

                    // Deletes a source only when it lies under the assemblage root but outside the
                    // school folder, as camera shots do; picks from anywhere outside the root are
                    // left in place.
                    if(sourceFile.getAbsoluteFile().toString().startsWith(folder.getAbsolutePath().toString()+"/")
                            &&!sourceFile.getAbsoluteFile().toString().startsWith(emisCodeFolder.getAbsolutePath().toString()+"/")) {
                        sourceFile.delete();
                    }
                }

                // The save time is written as yyyy-MM-dd HH:mm:ss in the default locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String dateTime = simpleDateFormat.format(new Date());

                File saveFile = new File(path, "section"+sectionId+".txt");
                JSONObject saveObject = new JSONObject();
                saveObject.put("School", String.valueOf(schoolId));
                saveObject.put("Code", emisCode);
                saveObject.put("Section", sectionId);
                saveObject.put("DateTime", dateTime);
                // Stored as the list's toString(), for example "[EMIS123-S4-G2-5.jpg,
                // EMIS123-S4-G6-9.jpg]", not as a JSON array; LoadTask strips the brackets and
                // splits on ", " to read it back.
                saveObject.put("Pictures", pictureTitles.toString());
                // GPS coordinates are used when the GPS latitude is non-empty, otherwise the
                // network ones. LocationProvider follows the same latitude test.
                saveObject.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("")?App.gpsLatitude:App.networkLatitude);
                saveObject.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("")?App.gpsLongitude:App.networkLongitude);
                saveObject.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("")?"GPS":"Network");

                // Form fields are merged after the metadata, and put replaces, so a form key equal
                // to a metadata key would win. Values are read with getString and so are stored as
                // text.
                JSONObject dataObject = new JSONObject(dataValues[0]);
                Iterator<String> keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = dataObject.getString(key);
                    saveObject.put(key, value);
                }
                // FileWriter overwrites any earlier save for this section; the finally block
                // closes the writer even if write throws.
                BufferedWriter output = new BufferedWriter(new FileWriter(saveFile));
                try {
                    output.write(saveObject.toString());
                } finally {
                    output.close();
                }

                // The result is single-quoted JSON, which org.json accepts. The message is quoted
                // so any section name parses. showSaveResult depends on the Status and Message keys.
                return "{'Status':'OK','Message':" + JSONObject.quote(sectionName + " Section has been saved successfully") + "}";
            } catch (Exception e) {
                // Single-quoted JSON like the success result, which org.json also parses in
                // showSaveResult.
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        /**
         * Parses the result string. On Status OK it shows the message and finishes the screen;
         * otherwise it shows the message and stays open so the user can save again. In every case
         * the save button is re-enabled and the progress dialog dismissed.
         */
        protected void showSaveResult(String resultString) {
            try {
                JSONObject resultObject = new JSONObject(resultString);
                // Status is compared ignoring case; both strings saveSection returns carry Status
                // and Message.
                if (resultObject.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), resultObject.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), resultObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (final JSONException e) {
                Toast.makeText(SurveyStudentNumbers.this, "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }

            // Re-enabled even after finish(), which only matters when the screen stays open after
            // an ERROR result.
            Button saveButton = (Button) findViewById(R.id.save);
            saveButton.setEnabled(true);
            try {
                // Exceptions from hide or dismiss are ignored so the dialog step cannot abort the
                // result handling.
                progressDialog.hide();
                progressDialog.dismiss();
            } catch(Exception e){}
        }

        /**
         * execute was given a String[], which the raw varargs call passes through as the array
         * itself, so this cast holds; another array type would throw ClassCastException.
         */
        @Override
        protected Object doInBackground(Object[] dataValues) {
            return saveSection((String[]) dataValues);
        }

        /**
         * Runs on the UI thread with the string saveSection returned.
         */
        @Override
        protected void onPostExecute(Object resultObject) {
            showSaveResult((String)resultObject);
        }
    }

    /**
     * Reads files in loadSavedData on a worker thread, then applies them to views in
     * showLoadedData on the UI thread. Pictures are collected into the task's own lists first and
     * merged into the activity's lists only on the UI thread.
     */
    class LoadTask extends AsyncTask {

        /**
         * New for each task run; showLoadedData appends them to the activity's lists unless the
         * screen was restored from its bundle.
         */
        private ArrayList<String> loadedPaths = new ArrayList<>();
        private ArrayList<String> loadedTitles = new ArrayList<>();

        /**
         * Reads up to four files from assemblage/EMIS<code>/: the section's save file (answers and
         * pictures), section1.txt (level, gender), section2.txt (shift) and survey.txt (average
         * attendance). All reads share one try, so an exception at any step skips the later ones
         * and keeps what was already gathered.
         */
        protected String loadSavedData(Void... voids) {
            try {
                String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS"+emisCode + File.separator;
                File emisCodeFolder = new File(path);
                emisCodeFolder.mkdirs();

                // A missing or empty save file leaves savedAnswers empty, so showLoadedData fills
                // no fields and onStart loads again next time.
                File saveFile = new File(path, "section"+sectionId+".txt");
                if (saveFile.exists()) {
                    StringBuilder fileText = new StringBuilder("");
                    BufferedReader input = new BufferedReader(new FileReader(saveFile));
                    String line;
                    while ((line = input.readLine()) != null) fileText.append(line);
                    input.close();

                    if (!fileText.toString().equalsIgnoreCase("")) {
                        JSONObject savedObject = new JSONObject(fileText.toString());

                        Iterator<String> keys = savedObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString returns every value as text, including Section, which
                            // SaveTask stored as a number.
                            String value = savedObject.getString(key);
                            savedAnswers.put(key, value);
                        }

                        // An absent, empty or "[]" Pictures value adds no entries, so no blank
                        // name reaches the lists.
                        if(savedObject.has("Pictures")) if(!savedObject.getString("Pictures").equalsIgnoreCase("")&&!savedObject.getString("Pictures").equalsIgnoreCase("[]")) {
                            // Example: "[A.jpg, B.jpg]" becomes "A.jpg, B.jpg" and then the two
                            // names A.jpg and B.jpg. The titles are expected to contain no ", "
                            // and no brackets.
                            String[] pictures = savedObject.getString("Pictures").replace("[", "").replace("]", "").split(", ");
                            for(int pictureIndex=0; pictureIndex<pictures.length; pictureIndex++) {
                                // Each name is resolved inside the school folder, where SaveTask
                                // put it, and the name itself becomes the title, so a later save
                                // finds the file in place and copies nothing.
                                loadedPaths.add((new File(path, pictures[pictureIndex].trim())).getAbsolutePath());
                                loadedTitles.add(pictures[pictureIndex].trim());
                            }
                        }
                    }
                }

                //GET SCHOOL LEVEL AND GENDER
                File section1SaveFile = new File(path, "section1.txt");
                // A missing section1.txt leaves schoolLevel and gender empty; save then requires
                // grades 0 to 5 for both boys and girls.
                if (section1SaveFile.exists()) {
                    StringBuilder fileText = new StringBuilder("");
                    BufferedReader input = new BufferedReader(new FileReader(section1SaveFile));
                    String line;
                    while ((line = input.readLine()) != null) fileText.append(line);
                    input.close();

                    if (!fileText.toString().equalsIgnoreCase("")) {
                        JSONObject section1Object = new JSONObject(fileText.toString());
                        // Answers is stored as a string holding a JSON array, so it is parsed a
                        // second time; each entry's Question must be integer text or the whole
                        // load stops here.
                        JSONArray answersArray = new JSONArray(section1Object.getString("Answers"));
                        for (int index = 0; index < answersArray.length(); index++) {
                            int questionId = Integer.valueOf(answersArray.getJSONObject(index).getString("Question")).intValue();
                            String questionAnswer = answersArray.getJSONObject(index).getString("Answer");
                            // When a question occurs more than once, the last entry wins.
                            if(questionId==75) schoolLevel = questionAnswer;
                            if(questionId==77) gender = questionAnswer;
                        }
                    }
                }

                //GET SHIFT
                File section2SaveFile = new File(path, "section2.txt");
                // A missing section2.txt leaves shift empty, and showLoadedData then hides both
                // shift sections.
                if (section2SaveFile.exists()) {
                    StringBuilder fileText = new StringBuilder("");
                    BufferedReader input = new BufferedReader(new FileReader(section2SaveFile));
                    String line;
                    while ((line = input.readLine()) != null) fileText.append(line);
                    input.close();

                    if (!fileText.toString().equalsIgnoreCase("")) {
                        JSONObject section2Object = new JSONObject(fileText.toString());
                        JSONArray answersArray = new JSONArray(section2Object.getString("Answers"));
                        for (int index = 0; index < answersArray.length(); index++) {
                            int questionId = Integer.valueOf(answersArray.getJSONObject(index).getString("Question")).intValue();
                            String questionAnswer = answersArray.getJSONObject(index).getString("Answer");
                            if(questionId==6) shift = questionAnswer;
                        }
                    }
                }

                //GET AVG ATTENDANCE
                File surveySaveFile = new File(path, "survey.txt");
                // survey.txt is opened without an existence check. If it is absent, FileReader
                // throws, the catch below ends the read, and avgAttendance stays 0; the earlier
                // steps have already run.
                StringBuilder fileText = new StringBuilder("");
                BufferedReader input = new BufferedReader(new FileReader(surveySaveFile));
                String line;
                while ((line = input.readLine()) != null) fileText.append(line);
                input.close();


                if (!fileText.toString().equalsIgnoreCase("")) {
                    JSONObject savedObject = new JSONObject(fileText.toString());

                    Iterator<String> keys = savedObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = savedObject.getString(key);
                        // The value must be integer text, otherwise Integer.valueOf throws and the
                        // catch ends the read.
                        if (key.equalsIgnoreCase("AvgAttendance")) avgAttendance = Integer.valueOf(value).intValue();
                    }
                }
            } catch (Exception e) {
            }

            // Always empty; showLoadedData takes everything it needs from the fields this method
            // filled.
            return "";
        }

        /**
         * Applies the loaded data in a fixed order. It fills stored times and fields on fresh
         * screens only, dismisses the progress dialog and merges pictures, then applies the shift,
         * level and gender rules that hide and blank fields. Blanking comes after filling, so
         * saved values for hidden fields are cleared and the next save stores them empty.
         */
        protected void showLoadedData(String resultString) {
            // An empty map, or a screen restored from its bundle, leaves all fields as they are.
            // The visibility rules below still run.
            if(savedAnswers.size()>0 && !restored) {
                try {
                    // The four times share one try. A missing key gives null and throws at
                    // equalsIgnoreCase, and an unparseable time throws at parse; either way the
                    // times after it are skipped. Example: "07:30:00" sets morningFromTime and the
                    // button shows 07:30 AM in an English locale.
                    if (!savedAnswers.get("MorningFromTime").equalsIgnoreCase("")) {
                        morningFromTime = savedAnswers.get("MorningFromTime");
                        Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(morningFromTime);
                        DateFormat formatter = new SimpleDateFormat("hh:mm a");
                        ((Button) findViewById(R.id.morning_fromtime)).setText(formatter.format(dateObj));
                    }
                    if (!savedAnswers.get("MorningToTime").equalsIgnoreCase("")) {
                        morningToTime = savedAnswers.get("MorningToTime");
                        Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(morningToTime);
                        DateFormat formatter = new SimpleDateFormat("hh:mm a");
                        ((Button) findViewById(R.id.morning_totime)).setText(formatter.format(dateObj));
                    }
                    if (!savedAnswers.get("EveningFromTime").equalsIgnoreCase("")) {
                        eveningFromTime = savedAnswers.get("EveningFromTime");
                        Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(eveningFromTime);
                        DateFormat formatter = new SimpleDateFormat("hh:mm a");
                        ((Button) findViewById(R.id.evening_fromtime)).setText(formatter.format(dateObj));
                    }
                    if (!savedAnswers.get("EveningToTime").equalsIgnoreCase("")) {
                        eveningToTime = savedAnswers.get("EveningToTime");
                        Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(eveningToTime);
                        DateFormat formatter = new SimpleDateFormat("hh:mm a");
                        ((Button) findViewById(R.id.evening_totime)).setText(formatter.format(dateObj));
                    }
                } catch (Exception e) {
                }

                // The keys mirror those save writes. An exception partway leaves the remaining
                // fields as they were.
                try {
                    ((EditText) findViewById(R.id.morning_boys010)).setText(savedAnswers.get("MorningBoys0"));
                    ((EditText) findViewById(R.id.morning_girls010)).setText(savedAnswers.get("MorningGirls0"));
                    ((EditText) findViewById(R.id.morning_boys011)).setText(savedAnswers.get("MorningBoys1"));
                    ((EditText) findViewById(R.id.morning_girls011)).setText(savedAnswers.get("MorningGirls1"));
                    ((EditText) findViewById(R.id.morning_boys012)).setText(savedAnswers.get("MorningBoys2"));
                    ((EditText) findViewById(R.id.morning_girls012)).setText(savedAnswers.get("MorningGirls2"));
                    ((EditText) findViewById(R.id.morning_boys013)).setText(savedAnswers.get("MorningBoys3"));
                    ((EditText) findViewById(R.id.morning_girls013)).setText(savedAnswers.get("MorningGirls3"));
                    ((EditText) findViewById(R.id.morning_boys014)).setText(savedAnswers.get("MorningBoys4"));
                    ((EditText) findViewById(R.id.morning_girls014)).setText(savedAnswers.get("MorningGirls4"));
                    ((EditText) findViewById(R.id.morning_boys015)).setText(savedAnswers.get("MorningBoys5"));
                    ((EditText) findViewById(R.id.morning_girls015)).setText(savedAnswers.get("MorningGirls5"));
                    ((EditText) findViewById(R.id.morning_boys016)).setText(savedAnswers.get("MorningBoys6"));
                    ((EditText) findViewById(R.id.morning_girls016)).setText(savedAnswers.get("MorningGirls6"));
                    ((EditText) findViewById(R.id.morning_boys17)).setText(savedAnswers.get("MorningBoys7"));
                    ((EditText) findViewById(R.id.morning_girls17)).setText(savedAnswers.get("MorningGirls7"));
                    ((EditText) findViewById(R.id.morning_boys18)).setText(savedAnswers.get("MorningBoys8"));
                    ((EditText) findViewById(R.id.morning_girls18)).setText(savedAnswers.get("MorningGirls8"));
                    ((EditText) findViewById(R.id.morning_boys19)).setText(savedAnswers.get("MorningBoys9"));
                    ((EditText) findViewById(R.id.morning_girls19)).setText(savedAnswers.get("MorningGirls9"));
                    ((EditText) findViewById(R.id.morning_boys20)).setText(savedAnswers.get("MorningBoys10"));
                    ((EditText) findViewById(R.id.morning_girls20)).setText(savedAnswers.get("MorningGirls10"));
                    ((EditText) findViewById(R.id.morning_boys21)).setText(savedAnswers.get("MorningBoys11"));
                    ((EditText) findViewById(R.id.morning_girls21)).setText(savedAnswers.get("MorningGirls11"));
                    ((EditText) findViewById(R.id.morning_boys22)).setText(savedAnswers.get("MorningBoys12"));
                    ((EditText) findViewById(R.id.morning_girls22)).setText(savedAnswers.get("MorningGirls12"));
                    ((EditText) findViewById(R.id.morning_boystotal)).setText(savedAnswers.get("MorningBoysTotal"));
                    ((EditText) findViewById(R.id.morning_girlstotal)).setText(savedAnswers.get("MorningGirlsTotal"));

                    ((EditText) findViewById(R.id.evening_boys010)).setText(savedAnswers.get("EveningBoys0"));
                    ((EditText) findViewById(R.id.evening_girls010)).setText(savedAnswers.get("EveningGirls0"));
                    ((EditText) findViewById(R.id.evening_boys011)).setText(savedAnswers.get("EveningBoys1"));
                    ((EditText) findViewById(R.id.evening_girls011)).setText(savedAnswers.get("EveningGirls1"));
                    ((EditText) findViewById(R.id.evening_boys012)).setText(savedAnswers.get("EveningBoys2"));
                    ((EditText) findViewById(R.id.evening_girls012)).setText(savedAnswers.get("EveningGirls2"));
                    ((EditText) findViewById(R.id.evening_boys013)).setText(savedAnswers.get("EveningBoys3"));
                    ((EditText) findViewById(R.id.evening_girls013)).setText(savedAnswers.get("EveningGirls3"));
                    ((EditText) findViewById(R.id.evening_boys014)).setText(savedAnswers.get("EveningBoys4"));
                    ((EditText) findViewById(R.id.evening_girls014)).setText(savedAnswers.get("EveningGirls4"));
                    ((EditText) findViewById(R.id.evening_boys015)).setText(savedAnswers.get("EveningBoys5"));
                    ((EditText) findViewById(R.id.evening_girls015)).setText(savedAnswers.get("EveningGirls5"));
                    ((EditText) findViewById(R.id.evening_boys016)).setText(savedAnswers.get("EveningBoys6"));
                    ((EditText) findViewById(R.id.evening_girls016)).setText(savedAnswers.get("EveningGirls6"));
                    ((EditText) findViewById(R.id.evening_boys17)).setText(savedAnswers.get("EveningBoys7"));
                    ((EditText) findViewById(R.id.evening_girls17)).setText(savedAnswers.get("EveningGirls7"));
                    ((EditText) findViewById(R.id.evening_boys18)).setText(savedAnswers.get("EveningBoys8"));
                    ((EditText) findViewById(R.id.evening_girls18)).setText(savedAnswers.get("EveningGirls8"));
                    ((EditText) findViewById(R.id.evening_boys19)).setText(savedAnswers.get("EveningBoys9"));
                    ((EditText) findViewById(R.id.evening_girls19)).setText(savedAnswers.get("EveningGirls9"));
                    ((EditText) findViewById(R.id.evening_boys20)).setText(savedAnswers.get("EveningBoys10"));
                    ((EditText) findViewById(R.id.evening_girls20)).setText(savedAnswers.get("EveningGirls10"));
                    ((EditText) findViewById(R.id.evening_boys21)).setText(savedAnswers.get("EveningBoys11"));
                    ((EditText) findViewById(R.id.evening_girls21)).setText(savedAnswers.get("EveningGirls11"));
                    ((EditText) findViewById(R.id.evening_boys22)).setText(savedAnswers.get("EveningBoys12"));
                    ((EditText) findViewById(R.id.evening_girls22)).setText(savedAnswers.get("EveningGirls12"));
                    ((EditText) findViewById(R.id.evening_boystotal)).setText(savedAnswers.get("EveningBoysTotal"));
                    ((EditText) findViewById(R.id.evening_girlstotal)).setText(savedAnswers.get("EveningGirlsTotal"));

                    ((EditText) findViewById(R.id.num_of_boys)).setText(savedAnswers.get("Boys"));
                    ((EditText) findViewById(R.id.boys_grades)).setText(savedAnswers.get("BoyGrades"));
                    ((EditText) findViewById(R.id.num_of_girls)).setText(savedAnswers.get("Girls"));
                    ((EditText) findViewById(R.id.girls_grades)).setText(savedAnswers.get("GirlGrades"));
                } catch(Exception e){}
            }

            // The dialog is dismissed before the picture merge and the visibility rules run.
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch(Exception e){}

            // Pictures read on the worker thread are added to the lists here on the UI thread,
            // unless the lists were restored from the bundle. The grid is resized once the load
            // completes.
            if(!restored) {
                // Appended once per load. onStart loads only while savedAnswers is empty, and a
                // file that holds pictures also fills savedAnswers, so these entries are not
                // appended twice.
                picturePaths.addAll(loadedPaths);
                pictureTitles.addAll(loadedTitles);
                pictureAdapter.notifyDataSetChanged();
            }
            updatePictureGrid();

            // A shift without "Morning", including an empty one, hides the morning section and
            // blanks its times, buttons and fields, so save neither checks nor keeps morning data.
            if(!shift.contains("Morning")) {
                LinearLayout morningSectionLinearLayout = (LinearLayout) findViewById(R.id.section_morning);
                morningSectionLinearLayout.setVisibility(View.GONE);

                morningFromTime = "";
                morningToTime = "";
                ((Button) findViewById(R.id.morning_fromtime)).setText("");
                ((Button) findViewById(R.id.morning_totime)).setText("");

                ((EditText) findViewById(R.id.morning_boys010)).setText("");
                ((EditText) findViewById(R.id.morning_girls010)).setText("");
                ((EditText) findViewById(R.id.morning_boys011)).setText("");
                ((EditText) findViewById(R.id.morning_girls011)).setText("");
                ((EditText) findViewById(R.id.morning_boys012)).setText("");
                ((EditText) findViewById(R.id.morning_girls012)).setText("");
                ((EditText) findViewById(R.id.morning_boys013)).setText("");
                ((EditText) findViewById(R.id.morning_girls013)).setText("");
                ((EditText) findViewById(R.id.morning_boys014)).setText("");
                ((EditText) findViewById(R.id.morning_girls014)).setText("");
                ((EditText) findViewById(R.id.morning_boys015)).setText("");
                ((EditText) findViewById(R.id.morning_girls015)).setText("");
                ((EditText) findViewById(R.id.morning_boys016)).setText("");
                ((EditText) findViewById(R.id.morning_girls016)).setText("");
                ((EditText) findViewById(R.id.morning_boys17)).setText("");
                ((EditText) findViewById(R.id.morning_girls17)).setText("");
                ((EditText) findViewById(R.id.morning_boys18)).setText("");
                ((EditText) findViewById(R.id.morning_girls18)).setText("");
                ((EditText) findViewById(R.id.morning_boys19)).setText("");
                ((EditText) findViewById(R.id.morning_girls19)).setText("");
                ((EditText) findViewById(R.id.morning_boys20)).setText("");
                ((EditText) findViewById(R.id.morning_girls20)).setText("");
                ((EditText) findViewById(R.id.morning_boys21)).setText("");
                ((EditText) findViewById(R.id.morning_girls21)).setText("");
                ((EditText) findViewById(R.id.morning_boys22)).setText("");
                ((EditText) findViewById(R.id.morning_girls22)).setText("");
                ((EditText) findViewById(R.id.morning_boystotal)).setText("");
                ((EditText) findViewById(R.id.morning_girlstotal)).setText("");
            }

            // The evening section follows the same rule when the shift lacks "Evening".
            if(!shift.contains("Evening")) {
                LinearLayout eveningSectionLinearLayout = (LinearLayout) findViewById(R.id.section_evening);
                eveningSectionLinearLayout.setVisibility(View.GONE);

                eveningFromTime = "";
                eveningToTime = "";
                ((Button) findViewById(R.id.evening_fromtime)).setText("");
                ((Button) findViewById(R.id.evening_totime)).setText("");

                ((EditText) findViewById(R.id.evening_boys010)).setText("");
                ((EditText) findViewById(R.id.evening_girls010)).setText("");
                ((EditText) findViewById(R.id.evening_boys011)).setText("");
                ((EditText) findViewById(R.id.evening_girls011)).setText("");
                ((EditText) findViewById(R.id.evening_boys012)).setText("");
                ((EditText) findViewById(R.id.evening_girls012)).setText("");
                ((EditText) findViewById(R.id.evening_boys013)).setText("");
                ((EditText) findViewById(R.id.evening_girls013)).setText("");
                ((EditText) findViewById(R.id.evening_boys014)).setText("");
                ((EditText) findViewById(R.id.evening_girls014)).setText("");
                ((EditText) findViewById(R.id.evening_boys015)).setText("");
                ((EditText) findViewById(R.id.evening_girls015)).setText("");
                ((EditText) findViewById(R.id.evening_boys016)).setText("");
                ((EditText) findViewById(R.id.evening_girls016)).setText("");
                ((EditText) findViewById(R.id.evening_boys17)).setText("");
                ((EditText) findViewById(R.id.evening_girls17)).setText("");
                ((EditText) findViewById(R.id.evening_boys18)).setText("");
                ((EditText) findViewById(R.id.evening_girls18)).setText("");
                ((EditText) findViewById(R.id.evening_boys19)).setText("");
                ((EditText) findViewById(R.id.evening_girls19)).setText("");
                ((EditText) findViewById(R.id.evening_boys20)).setText("");
                ((EditText) findViewById(R.id.evening_girls20)).setText("");
                ((EditText) findViewById(R.id.evening_boys21)).setText("");
                ((EditText) findViewById(R.id.evening_girls21)).setText("");
                ((EditText) findViewById(R.id.evening_boys22)).setText("");
                ((EditText) findViewById(R.id.evening_girls22)).setText("");
                ((EditText) findViewById(R.id.evening_boystotal)).setText("");
                ((EditText) findViewById(R.id.evening_girlstotal)).setText("");
            }


            // Hide and clear grades 11 and 12
            if(schoolLevel.equalsIgnoreCase("High School")) {
                ((LinearLayout) findViewById(R.id.layout_morning_boys21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade22)).setVisibility(View.GONE);

                ((EditText) findViewById(R.id.morning_boys21)).setText("");
                ((EditText) findViewById(R.id.morning_girls21)).setText("");
                ((EditText) findViewById(R.id.morning_boys22)).setText("");
                ((EditText) findViewById(R.id.morning_girls22)).setText("");
                ((EditText) findViewById(R.id.evening_boys21)).setText("");
                ((EditText) findViewById(R.id.evening_girls21)).setText("");
                ((EditText) findViewById(R.id.evening_boys22)).setText("");
                ((EditText) findViewById(R.id.evening_girls22)).setText("");
            }

            // Hide and clear grades 0 to 5
            if(schoolLevel.equalsIgnoreCase("Middle (6-8)")) {
                ((LinearLayout) findViewById(R.id.layout_morning_boys010)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys011)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys012)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys013)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys014)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys015)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls010)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls011)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls012)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls013)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls014)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls015)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade010)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade011)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade012)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade013)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade014)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade015)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys010)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys011)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys012)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys013)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys014)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys015)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls010)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls011)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls012)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls013)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls014)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls015)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade010)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade011)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade012)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade013)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade014)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade015)).setVisibility(View.GONE);

                ((EditText) findViewById(R.id.morning_boys010)).setText("");
                ((EditText) findViewById(R.id.morning_girls010)).setText("");
                ((EditText) findViewById(R.id.morning_boys011)).setText("");
                ((EditText) findViewById(R.id.morning_girls011)).setText("");
                ((EditText) findViewById(R.id.morning_boys012)).setText("");
                ((EditText) findViewById(R.id.morning_girls012)).setText("");
                ((EditText) findViewById(R.id.morning_boys013)).setText("");
                ((EditText) findViewById(R.id.morning_girls013)).setText("");
                ((EditText) findViewById(R.id.morning_boys014)).setText("");
                ((EditText) findViewById(R.id.morning_girls014)).setText("");
                ((EditText) findViewById(R.id.morning_boys015)).setText("");
                ((EditText) findViewById(R.id.morning_girls015)).setText("");
                ((EditText) findViewById(R.id.evening_boys010)).setText("");
                ((EditText) findViewById(R.id.evening_girls010)).setText("");
                ((EditText) findViewById(R.id.evening_boys011)).setText("");
                ((EditText) findViewById(R.id.evening_girls011)).setText("");
                ((EditText) findViewById(R.id.evening_boys012)).setText("");
                ((EditText) findViewById(R.id.evening_girls012)).setText("");
                ((EditText) findViewById(R.id.evening_boys013)).setText("");
                ((EditText) findViewById(R.id.evening_girls013)).setText("");
                ((EditText) findViewById(R.id.evening_boys014)).setText("");
                ((EditText) findViewById(R.id.evening_girls014)).setText("");
                ((EditText) findViewById(R.id.evening_boys015)).setText("");
                ((EditText) findViewById(R.id.evening_girls015)).setText("");
            }

            // Hide and clear grades 9 to 12
            if(schoolLevel.equalsIgnoreCase("Primary")||schoolLevel.equalsIgnoreCase("Middle (1-8)")||schoolLevel.equalsIgnoreCase("Middle (6-8)")) {
                ((LinearLayout) findViewById(R.id.layout_morning_boys19)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys20)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls19)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls20)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade19)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade20)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys19)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys20)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls19)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls20)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls22)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade19)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade20)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade21)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade22)).setVisibility(View.GONE);

                ((EditText) findViewById(R.id.morning_boys19)).setText("");
                ((EditText) findViewById(R.id.morning_girls19)).setText("");
                ((EditText) findViewById(R.id.morning_boys20)).setText("");
                ((EditText) findViewById(R.id.morning_girls20)).setText("");
                ((EditText) findViewById(R.id.morning_boys21)).setText("");
                ((EditText) findViewById(R.id.morning_girls21)).setText("");
                ((EditText) findViewById(R.id.morning_boys22)).setText("");
                ((EditText) findViewById(R.id.morning_girls22)).setText("");
                ((EditText) findViewById(R.id.evening_boys19)).setText("");
                ((EditText) findViewById(R.id.evening_girls19)).setText("");
                ((EditText) findViewById(R.id.evening_boys20)).setText("");
                ((EditText) findViewById(R.id.evening_girls20)).setText("");
                ((EditText) findViewById(R.id.evening_boys21)).setText("");
                ((EditText) findViewById(R.id.evening_girls21)).setText("");
                ((EditText) findViewById(R.id.evening_boys22)).setText("");
                ((EditText) findViewById(R.id.evening_girls22)).setText("");
            }

            // Hide and clear grades 6 to 8
            if(schoolLevel.equalsIgnoreCase("Primary")) {
                ((LinearLayout) findViewById(R.id.layout_morning_boys016)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys17)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_boys18)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls016)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls17)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_girls18)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade016)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade17)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_morning_grade18)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys016)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys17)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys18)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls016)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls17)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls18)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade016)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade17)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_grade18)).setVisibility(View.GONE);

                ((EditText) findViewById(R.id.morning_boys016)).setText("");
                ((EditText) findViewById(R.id.morning_girls016)).setText("");
                ((EditText) findViewById(R.id.morning_boys17)).setText("");
                ((EditText) findViewById(R.id.morning_girls17)).setText("");
                ((EditText) findViewById(R.id.morning_boys18)).setText("");
                ((EditText) findViewById(R.id.morning_girls18)).setText("");
                ((EditText) findViewById(R.id.evening_boys016)).setText("");
                ((EditText) findViewById(R.id.evening_girls016)).setText("");
                ((EditText) findViewById(R.id.evening_boys17)).setText("");
                ((EditText) findViewById(R.id.evening_girls17)).setText("");
                ((EditText) findViewById(R.id.evening_boys18)).setText("");
                ((EditText) findViewById(R.id.evening_girls18)).setText("");
            }

            // Only exactly "Male" or "Female" (case-insensitive) hides the other gender's shift
            // layouts. Any other value shows both. The overall girls or boys count fields are
            // refilled from the saved answers when those are applied, not cleared.
            if(gender.equalsIgnoreCase("Male")) {
                ((LinearLayout) findViewById(R.id.layout_morning_girls)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_girls)).setVisibility(View.GONE);

                if(savedAnswers.size()>0 && !restored) {
                    ((EditText) findViewById(R.id.num_of_girls)).setText(savedAnswers.get("Girls"));
                    ((EditText) findViewById(R.id.girls_grades)).setText(savedAnswers.get("GirlGrades"));
                }
            } else if(gender.equalsIgnoreCase("Female")) {
                ((LinearLayout) findViewById(R.id.layout_morning_boys)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layout_evening_boys)).setVisibility(View.GONE);

                if(savedAnswers.size()>0 && !restored) {
                    ((EditText) findViewById(R.id.num_of_boys)).setText(savedAnswers.get("Boys"));
                    ((EditText) findViewById(R.id.boys_grades)).setText(savedAnswers.get("BoyGrades"));
                }
            }
        }

        /**
         * execute was given new Void[0], so the cast back to Void[] holds.
         */
        @Override
        protected Object doInBackground(Object[] voids) {
            return loadSavedData((Void[]) voids);
        }

        /**
         * Runs on the UI thread after loadSavedData returns, which is where the view changes in
         * showLoadedData are allowed.
         */
        @Override
        protected void onPostExecute(Object resultObject) {
            showLoadedData((String)resultObject);
        }
    }
}
