/*
 * Shows one survey section for one school as a form built at run time, checks it, and writes the
 * answers and attached photos into that school's folder on external storage. onCreate reads the
 * school and section from the intent or saved state. onStart attaches the photo grid and, while no
 * questions are held, runs LoadSurveyTask, which reads the question list and any earlier answers
 * and photo names for this section, then builds one container view per question. Later code finds
 * those views again only through ids computed from each question's list index, so building,
 * clearing, saving and the Yes/No visibility cascade must all use the same arithmetic. Photos live
 * in two parallel path and title lists, filled by onActivityResult, shown by PictureAdapter and
 * copied under their titles by SaveAnswersTask.
 */
package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.ProgressDialog;

public class SurveySectionDynamic extends LogoutActivity {
    /**
     * Holds only the current section's questions, sorted by position once loaded; a question's
     * index here is what every computed view id is based on. An empty vector means the form has
     * not been built yet, which is what onStart checks before starting a load.
     */
    private Vector<SurveyQuestion> questions;

    /**
     * One entry of the Questions array read from login.txt. compareTo orders by ascending
     * position, and Collections.sort uses it to fix the on-screen order. compare gives the reverse
     * order.
     */
    class SurveyQuestion implements Comparable, Comparator
    {
        protected int id;
        protected String text;
        protected String type;
        /**
         * Option labels separated by "\n"; each label becomes one radio button or check box, and
         * the label text itself is what gets saved as the answer.
         */
        protected String options;
        /**
         * "Y" adds a free-text Other field under the question; for choice questions, a filled
         * Other field also satisfies the mandatory check.
         */
        protected String otherFlag;
        /**
         * A non-empty value puts a camera icon in the question header, which opens pickPhoto for
         * this question.
         */
        protected String picture;
        /**
         * "Y" makes the question required in save, but only while its container is not GONE.
         */
        protected String mandatory;
        /**
         * For single-line text, picks the keyboard type and default length limit ("N", "P", "E",
         * "D", otherwise plain text); in save, "A" triggers the letters-only check.
         */
        protected String inputType;
        /**
         * HTML text shown in the popup when the hint icon is tapped; a non-empty value is what
         * adds that icon.
         */
        protected String hint;
        /**
         * Id of the earlier Yes/No question whose answer decides whether this one is visible; it
         * is stored on the container's content description so listeners can read it from the view.
         */
        protected int linkId;
        /**
         * Answer of the controlling question ("Y" or "N", compared ignoring case) that makes this
         * question visible; it is stored as the container's tag.
         */
        protected String linkValue;
        /**
         * Sort key; questions that depend on another one must end up after it in this order,
         * because the visibility code only scans forward.
         */
        protected int position;

        protected SurveyQuestion(int id, String text, String type, String options, String otherFlag, String picture, String mandatory, String inputType, String hint, int linkId, String linkValue, int position)
        {
            this.id = id;
            this.text = text;
            this.type = type;
            this.options = options;
            this.otherFlag = otherFlag;
            this.picture = picture;
            this.mandatory = mandatory;
            this.inputType = inputType;
            this.hint = hint;
            this.linkId = linkId;
            this.linkValue = linkValue;
            this.position = position;
        }

        /**
         * Ascending order by position; for example positions 3 and 5 give -1, so the question at 3
         * is laid out first. Equal positions return 0, and because Collections.sort is stable they
         * keep their order from the JSON array.
         */
        public int comparePosition(SurveyQuestion other) {
            if (this.position > other.position)
            {
                return 1;
            }
            else if (this.position < other.position)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }

        /**
         * Mirror of comparePosition with the sign flipped, so positions 3 and 5 give 1 and the
         * higher position comes first.
         */
        public int comparePositionDescending(SurveyQuestion other1, SurveyQuestion other2) {
            if (other1.position > other2.position)
            {
                return -1;
            }
            else if (other1.position < other2.position)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePositionDescending((SurveyQuestion)o1, (SurveyQuestion)o2);
        }

        @Override
        public int compareTo(Object o) {
            return comparePosition((SurveyQuestion) o);
        }

        /**
         * Gives the position and text, for example "4 : Number of rooms", which makes a sorted
         * list easy to read in logs.
         */
        @Override
        public String toString() {
            return position + " : " + text;
        }
    }

    private GridView grid;
    private PictureAdapter pictureAdapter;
    /**
     * Absolute paths of attached photos. The list is kept index for index with pictureTitles:
     * every add or remove touches both lists at the same position, and the adapter's remove button
     * depends on that.
     */
    private ArrayList<String> picturePaths = new ArrayList<String>();
    /**
     * Name each photo gets when SaveAnswersTask copies it into the school folder, and the name
     * written to the saved section file.
     */
    private ArrayList<String> pictureTitles = new ArrayList<String>();
    /**
     * Between pickPhoto and the camera result, holds the bare file name the camera should write
     * to; it is kept in saved state so the result can still be matched if the activity is
     * recreated while the camera is open.
     */
    private String pendingPicture = "";
    protected File picturesDir;
    /**
     * Holds the question id (not its list index) passed to pickPhoto; it is only used to build the
     * "-Q" part of a new photo title.
     */
    private int currentQuestion = 0;
    private int schoolId;
    private String schoolName;
    private String emisCode;
    private int sectionId;
    private String sectionName;
    /**
     * Earlier answers keyed by question id, filled by loadSurvey from the section file and read
     * only when the views are built; live answers always come from the views themselves.
     */
    private Map<Integer, String> answers = new HashMap<Integer, String>();
    private Map<Integer, String> otherAnswers = new HashMap<Integer, String>();
    /**
     * Answer read from survey.txt for section 2; save requires the answer of question id 7 to
     * equal it.
     */
    private String multiGrading = "";
    /**
     * Resource ids found by name among the platform drawables; getIdentifier gives 0 when no
     * drawable of that name exists.
     */
    private int radioDrawable;
    private int checkDrawable;
    protected ProgressDialog progressDialog;

    /**
     * Accepts only ASCII letters, period and space. "St. Mary" passes, while "Class 5" or "O'Neil"
     * fail; an empty string passes because the loop never runs, but save rejects empty mandatory
     * text before calling this.
     */
    public static boolean isLettersOnly(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz. ".contains(str.charAt(i) + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from a Yes/No group's listener after that listener has shown or hidden its direct
     * dependents. For each later question linked to questionIdx, it clears the answer if that
     * question is now GONE, then copies that question's visibility to questions linked to it, and
     * again one level further. Example: the answer hides index 3 (linked to question 0); index 5,
     * linked to index 3, and index 8, linked to index 5, become GONE too, and all three are
     * cleared. Dependents deeper than that are not touched.
     */
    public void updateDependentVisibility(int questionIdx) {
        // The scan starts after questionIdx because dependents are expected to sort after the
        // question they depend on.
        for (int i = (questionIdx + 1); i < questions.size(); i++) {
            LinearLayout ll = (LinearLayout) findViewById((i + 1) * 1000 - 1);
            int linkId = Integer.valueOf(ll.getContentDescription().toString());
            int curVis = ll.getVisibility();

            // Compares the stored link against the controlling question's id, not its index; the
            // container's content description holds the linkId set in showSurvey.
            if (linkId == questions.get(questionIdx).id) {
                // curVis was already set by the listener, so only hidden dependents lose their
                // answers; a dependent that becomes visible keeps whatever it had.
                if (curVis == View.GONE) {
                    clearAnswer(i);
                }

                // Second level: questions linked to the dependent at i inherit i's visibility
                // directly, whatever their own linkValue is.
                for (int j = (i + 1); j < questions.size(); j++) {
                    LinearLayout ll2 = (LinearLayout) findViewById((j + 1) * 1000 - 1);
                    int link2Id = Integer.valueOf(ll2.getContentDescription().toString());

                    if (link2Id == questions.get(i).id) {
                        ll2.setVisibility(curVis);

                        if (curVis == View.GONE) {
                            clearAnswer(j);
                        }

                        // Third level, handled the same way; the code has no recursion, so the
                        // cascade stops here.
                        for (int k = (j + 1); k < questions.size(); k++) {
                            LinearLayout ll3 = (LinearLayout) findViewById((k + 1) * 1000 - 1);
                            int link3Id = Integer.valueOf(ll3.getContentDescription().toString());

                            if (link3Id == questions.get(j).id) {
                                ll3.setVisibility(curVis);

                                if (curVis == View.GONE) {
                                    clearAnswer(k);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets a question's input views to unanswered, by question index, using the same id scheme
     * as showSurvey; the Other field is cleared as well whenever the question has one.
     */
    public void clearAnswer(int questionIdx) {
        if (questions.get(questionIdx).type.equalsIgnoreCase("YN") || questions.get(questionIdx).type.equalsIgnoreCase("SS")) {
            // The radio group sits at the base id for both Yes/No and option questions. clearCheck
            // reports -1 to the group's listener, and for a Yes/No group that matches neither
            // button, so only its own updateDependentVisibility runs.
            RadioGroup rg = (RadioGroup) findViewById((questionIdx + 1) * 1000);

            rg.clearCheck();

        } else if (questions.get(questionIdx).type.equalsIgnoreCase("MS")) {
            // Check boxes are recounted from the options string, so the option count must match
            // the one used when the boxes were built, or findViewById returns null.
            String[] opts = questions.get(questionIdx).options.split("\n");
            for (int j = 0; j < opts.length; j++) {
                // For index 1 and its third option this is 2 * 1000 + 3 = 2003.
                int id = (questionIdx + 1) * 1000 + (j + 1);

                // Unchecks only boxes that are checked, so boxes that are already clear get no
                // change event.
                if (((CheckBox) findViewById(id)).isChecked()) {
                    ((CheckBox) findViewById(id)).setChecked(false);
                }
            }
        } else if (questions.get(questionIdx).type.equalsIgnoreCase("ML") ||
                questions.get(questionIdx).type.equalsIgnoreCase("SL")) {
            ((EditText) findViewById((questionIdx + 1) * 1000)).setText("");
        }
        // Clear 'Other' for any type (YN, SS, SL etc.)
        if (questions.get(questionIdx).otherFlag.equalsIgnoreCase("Y")) {
            ((EditText) findViewById((questionIdx + 1) * 110000)).setText("");
        }
    }

    /**
     * Click handler for the popup; it only hides the popup view, and the text stays until
     * showPopup replaces it.
     */
    public void hidePopup(View view)
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.popup);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Lays out every photo in one horizontal row: one column per photo and a width of 150 dp per
     * photo, with the width converted to pixels by the screen density.
     */
    public void refreshGrid()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: 3 photos at density 2.0 give 3 * 150 * 2.0 = 900 px; with no photos the width
        // is 0.
        int gridWidth = (int)(picturePaths.size() * 150 * metrics.density);
        float density = metrics.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(params);
        // Uses one column per photo so the grid never wraps to a second row.
        grid.setNumColumns(picturePaths.size());
        LinearLayout lbtns = (LinearLayout)findViewById(R.id.buttons);
        // The button bar under the grid is shown only while at least one photo is attached.
        lbtns.setVisibility((picturePaths.size() == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns the result of one of the three sources offered by pickPhoto into an absolute path,
     * then appends it to picturePaths along with a generated title. Cancelled results and unknown
     * request codes return before the grid is touched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or picker, leaves the lists
        // as they are.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        // Camera result: the picture was written to the file named in pendingPicture, inside
        // picturesDir, so only the bare name is needed here.
        if (requestCode == App.requestCodeFirst)
        {
            // Without the pending name, for example if the saved state held none, the captured
            // file cannot be located and nothing is added.
            if (pendingPicture == null || pendingPicture.equalsIgnoreCase(""))
            {
                return;
            }
            File pictureFile = new File(picturesDir, pendingPicture);
            // The captured file is handed to PhotoHelper before it is listed, so the grid and any
            // later copy use the processed file.
            PhotoHelper.correctOrientation(pictureFile);
            PhotoHelper.writeGpsTags(pictureFile);
            // pendingPicture now holds the full path rather than the bare name.
            pendingPicture =  pictureFile.getAbsolutePath();
            picturePaths.add(pendingPicture);
            // Example title: code 123, question id 5 and time 1700000 give
            // "EMIS123-Q5-1700000.jpg". This name, not the file's own name, is what the photo gets
            // when it is copied on save.
            pictureTitles.add("EMIS" + emisCode + "-Q" + currentQuestion + "-" + System.currentTimeMillis() + ".jpg");
        }
        else if (requestCode == App.requestCodeSecond)
        {
            // Gallery result: the returned content URI is resolved to a file path through the
            // MediaStore DATA column.
            Uri selectedImage = data.getData();
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(filePath[0]);
            cursor.moveToFirst();
            pendingPicture = cursor.getString(columnIndex);
            cursor.close();
            // The DATA column can be null for items without a local file; such picks are dropped.
            if (pendingPicture == null) return;
            File pictureFile = new File(pendingPicture);
            pendingPicture = pictureFile.getAbsolutePath();
            picturePaths.add(pendingPicture);
            pictureTitles.add("EMIS" + emisCode + "-Q" + currentQuestion + "-" + System.currentTimeMillis() + ".jpg");
        }
        else if (requestCode == App.requestCodeThird)
        {
            // File picker result: the chosen path comes back in the "file_path" extra; a result
            // without it adds nothing.
            if (!data.hasExtra("file_path"))
            {
                return;
            }
            pendingPicture = new File(data.getStringExtra("file_path")).getAbsolutePath();
            picturePaths.add(pendingPicture);
            pictureTitles.add("EMIS" + emisCode + "-Q" + currentQuestion + "-" + System.currentTimeMillis() + ".jpg");
        }
        else
        {
            // Results for unrelated request codes do not refresh the grid.
            return;
        }
        // The adapter wraps the same picturePaths list, so notifying it is enough to show the new
        // photo; refreshGrid then widens the grid by one column.
        pictureAdapter.notifyDataSetChanged();
        refreshGrid();
    }

    /**
     * Back first closes an open hint popup; only when the popup is hidden does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        LinearLayout linearLayout2 = (LinearLayout) this.findViewById(R.id.popup);
        if (linearLayout2.getVisibility() == View.VISIBLE) {
            linearLayout2.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Restores or reads the school and section, fills the header, finds the platform radio and
     * check drawables, and creates the pictures folder. It does not build the form; that waits for
     * LoadSurveyTask, started from onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_section);
        // An empty current user means nobody is logged in, so the screen closes.
        if (App.currentUser.equalsIgnoreCase(""))
        {
            finish();
        }
        // Starts from empty photo lists; after a recreate they are replaced below by the saved
        // lists.
        picturePaths.clear();
        pictureTitles.clear();
        if (savedInstanceState != null)
        {
            schoolId = savedInstanceState.getInt("SchoolId");
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            sectionId = savedInstanceState.getInt("SectionId");
            sectionName = savedInstanceState.getString("Section");
            pendingPicture = savedInstanceState.getString("Picture");
            currentQuestion = savedInstanceState.getInt("Question");
            // Replaces the list objects themselves. That is fine because onStart, which runs after
            // onCreate, builds the adapter over whichever list picturePaths refers to at that
            // time.
            picturePaths = savedInstanceState.getStringArrayList("Pictures");
            pictureTitles = savedInstanceState.getStringArrayList("Titles");
        }
        else
        {
            Intent intent = getIntent();
            schoolId =  intent.getIntExtra("SchoolId", 0);
            schoolName = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            sectionId = intent.getIntExtra("SectionId", 0);
            sectionName = intent.getStringExtra("Section");
        }
        // A section with an empty name or an id of 0 cannot be loaded or saved, so the user is
        // told to log in again and the screen closes.
        if (sectionName.equalsIgnoreCase("") || sectionId == 0)
        {
            Toast.makeText(getBaseContext(), "Invalid Request, Please re-login in the App.", Toast.LENGTH_LONG).show();
            finish();
        }

        TextView tschool = (TextView)findViewById(R.id.schoolName);
        tschool.setText(schoolName);
        TextView tcode = (TextView)findViewById(R.id.emisCode);
        tcode.setText("EMIS CODE: " + emisCode);
        TextView tname = (TextView)findViewById(R.id.sectionName);
        tname.setText(sectionName);
        // Looks up the light holo radio and check drawables by name among platform resources, for
        // use as button drawables on the generated controls.
        radioDrawable = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
        checkDrawable = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        questions = new Vector<SurveyQuestion>();
        // Shared root folder on external storage; each school's saved files go into an
        // "EMIS<code>" folder below it.
        String assemblageFolder = Environment.getExternalStorageDirectory() + File.separator + "assemblage" + File.separator;
        picturesDir = new File(assemblageFolder);
        // Created up front because pickPhoto refuses to take a camera picture while this folder
        // does not exist.
        picturesDir.mkdirs();
    }

    /**
     * Checks the login again on every return to the screen, starts PhotoHelper's sync service when
     * a network is available, and resizes the grid for the current photo count.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (App.currentUser.equalsIgnoreCase(""))
        {
            finish();
        }
        if (PhotoHelper.isNetworkAvailable(getBaseContext()))
        {
            PhotoHelper.startSyncService(getBaseContext(), SurveySectionDynamic.this);
        }
        refreshGrid();
    }

    /**
     * Saves the same keys that onCreate reads back. Typed answers are not saved here; after a
     * recreate the form is rebuilt from the last saved section file.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putString("School", schoolName);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putInt("SectionId", sectionId);
        savedInstanceState.putString("Section", sectionName);
        // The pending camera file name must survive a recreate during capture, or onActivityResult
        // could not find the picture.
        savedInstanceState.putString("Picture", pendingPicture);
        savedInstanceState.putInt("Question", currentQuestion);
        savedInstanceState.putStringArrayList("Pictures", picturePaths);
        savedInstanceState.putStringArrayList("Titles", pictureTitles);

    }

    /**
     * Runs again after every return from the camera or a picker, so the grid and adapter are
     * rebuilt over the current picturePaths each time.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        grid = (GridView)findViewById(R.id.gridView);
        pictureAdapter = new PictureAdapter(this, R.layout.grid_item, R.id.photo, picturePaths);
        grid.setAdapter(pictureAdapter);
        refreshGrid();

        // The form is loaded only once per activity instance; returning from a picker must not
        // rebuild the views and lose what has been typed.
        if (questions.size() == 0) {
            progressDialog = ProgressDialog.create(SurveySectionDynamic.this);
            new LoadSurveyTask().execute(new Void[0]);
        }
    }

    /**
     * Takes a question id and offers three picture sources. Each choice starts an activity with
     * its own request code, and onActivityResult tells the results apart by that code.
     */
    public void pickPhoto(int questionId) {
        // Stored before any activity starts, so the photo title made from the result carries this
        // question's id.
        currentQuestion = questionId;
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Choose from Device"};

        AlertDialog.Builder builder = new AlertDialog.Builder(SurveySectionDynamic.this);
        builder.setTitle("Picture Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    // The camera needs an existing folder for its output file; if picturesDir is
                    // missing, the choice does nothing.
                    if (!picturesDir.exists())
                    {
                        return;
                    }
                    // The name starts with "EMIS<code>-", which the remove button later checks
                    // before it deletes a file from picturesDir.
                    pendingPicture = "EMIS" + emisCode + "-" + System.currentTimeMillis() + ".jpg";
                    File picture = new File(picturesDir, pendingPicture);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight into this file; onActivityResult reads it back
                    // through pendingPicture.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture.getAbsoluteFile()));
                    startActivityForResult(intent, App.requestCodeFirst);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    // Opens a single-image pick from external media; the content URI it returns is
                    // turned into a file path in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
                }
                else if (options[item].equals("Choose from Device"))
                {
                    // Opens the app's FilePicker limited to ".jpg" files with hidden files left
                    // out; its result carries the chosen path in "file_path".
                    ArrayList<String> extf = new ArrayList<String>();
                    extf.add(".jpg");
                    Intent intent = new Intent(SurveySectionDynamic.this, FilePicker.class);
                    intent.putExtra("show_hidden_files", false);
                    intent.putExtra("accepted_file_extensions", extf);
                    startActivityForResult(intent, App.requestCodeThird);
                }
            }
        });
        builder.show();
    }

    /**
     * Click handler for the save button. It walks the questions in display order and stops at the
     * first invalid answer, showing that question's text, re-enabling the button and focusing text
     * fields. Otherwise it collects one {Question, Answer, Other} object per question, hidden ones
     * included, and gives the JSON text to SaveAnswersTask.
     */
    public void save(View view)
    {
        Button btnSave = (Button)findViewById(R.id.button_save);
        // Disabled for the whole save; every early return below and handleResult turn it back on.
        btnSave.setEnabled(false);
        JSONArray answerArray = new JSONArray();
        for (int i = 0; i < questions.size(); i++) {
            // For index 0 the input id is 1000 and the container id is 999.
            int questionId = (i + 1) * 1000;
            LinearLayout layout = (LinearLayout) findViewById(questionId - 1);
            String answer = "";
            String other = "";
            if (questions.get(i).otherFlag.equalsIgnoreCase("Y")) {
                // The Other text is read before the type checks because both the choice checks and
                // the saved record use it.
                other = ((EditText) findViewById(110000 * (i + 1))).getText().toString();
            }
            // A question counts as required only while its container is not GONE, so questions
            // hidden by a Yes/No answer never block saving.
            int mando = (layout.getVisibility() != View.GONE && questions.get(i).mandatory.equalsIgnoreCase("Y"))? 1: 0;
            if (questions.get(i).type.equalsIgnoreCase("YN")) {
                int optionId = questionId;
                RadioGroup optionsGroup = (RadioGroup) findViewById(optionId);
                int checkedId = optionsGroup.getCheckedRadioButtonId();
                optionId++;
                RadioButton optionButtonA = (RadioButton) findViewById(optionId);
                optionId++;
                RadioButton optionButtonB = (RadioButton) findViewById(optionId);
                // A required Yes/No question with neither button checked stops the save.
                if (checkedId == -1 && mando == 1) {
                    Toast.makeText(getBaseContext(), questions.get(i).text, Toast.LENGTH_LONG).show();
                    btnSave.setEnabled(true);
                    return;
                }
                // The buttons store their answer as "Y" or "N"; the form also accepts "Yes" and
                // "No" when it loads old answers.
                if (optionButtonA.isChecked()) {
                    answer = "Y";
                } else if (optionButtonB.isChecked()) {
                    answer = "N";
                }
                // Question id 7 must match multiGrading ignoring case, whether or not it is
                // required. When no MultiGrading value was loaded it stays "", so only an
                // unanswered question 7 passes.
                if (questions.get(i).id == 7) {
                    if (!answer.equalsIgnoreCase(multiGrading)) {
                        Toast.makeText(getBaseContext(), "Question A-4. Your Answer does not match with Pre-selection question.", Toast.LENGTH_LONG).show();
                        btnSave.setEnabled(true);
                        return;
                    }
                }
            }
            else if (questions.get(i).type.equalsIgnoreCase("SS")) {
                int optionId = questionId;
                RadioGroup optionsGroup = (RadioGroup) findViewById(optionId);
                int checkedId = optionsGroup.getCheckedRadioButtonId();
                // Fails only when the question is required, nothing is checked, and there is no
                // usable Other text: either the question has no Other field, or the field is
                // empty.
                if (checkedId != -1 || mando != 1) {
                    // Do nothing
                } else if (!questions.get(i).otherFlag.equalsIgnoreCase("Y") || questions.get(i).otherFlag.equalsIgnoreCase("Y") && other.equalsIgnoreCase("")) {
                    Toast.makeText(getBaseContext(), questions.get(i).text, Toast.LENGTH_LONG).show();
                    btnSave.setEnabled(true);
                    return;
                }
                // The saved answer is the checked button's label; on reload it is matched against
                // each trimmed option label.
                String[] opts = questions.get(i).options.split("\n");
                for (int j = 0; j < opts.length; j++) {
                    optionId = questionId + (j + 1);
                    RadioButton optionButton = (RadioButton) findViewById(optionId);
                    if (optionButton.isChecked()) {
                        answer = optionButton.getText().toString();
                        break;
                    }
                }
            }
            else if (questions.get(i).type.equalsIgnoreCase("MS"))
            {
                // Checked labels are joined with "\n" in option order, for example "Water\nPower";
                // loading splits on "\n" to check the boxes again.
                String[] opts = questions.get(i).options.split("\n");
                for (int j = 0; j < opts.length; j++)
                {
                    int optionId = questionId + (j + 1);
                    CheckBox optionCheckBox = (CheckBox)findViewById(optionId);
                    if (optionCheckBox.isChecked())
                    {
                        // The separator goes only between labels, never before the first one.
                        if (!answer.equalsIgnoreCase(""))
                        {
                            answer += "\n";
                        }
                        answer += ((CheckBox)findViewById(optionId)).getText().toString();
                    }
                }
                // As with a single choice, a required question with nothing checked passes only
                // when its Other field has text.
                if (answer.equalsIgnoreCase("") && mando == 1)
                {
                    if (!questions.get(i).otherFlag.equalsIgnoreCase("Y") || questions.get(i).otherFlag.equalsIgnoreCase("Y") && other.equalsIgnoreCase(""))
                    {
                        Toast.makeText(getBaseContext(), questions.get(i).text, Toast.LENGTH_LONG).show();
                        btnSave.setEnabled(true);
                        return;
                    }
                }
            }
            else if (questions.get(i).type.equalsIgnoreCase("ML") || questions.get(i).type.equalsIgnoreCase("SL")) {
                // Text questions keep their EditText at the base id.
                int optionId = questionId;
                EditText optionText = (EditText) findViewById(optionId);
                answer = optionText.getText().toString();
                // An empty required field fails and gets the focus; text that is only spaces
                // passes here, although it is trimmed to "" when stored.
                if (answer.equalsIgnoreCase("") && mando == 1) {
                    Toast.makeText(getBaseContext(), questions.get(i).text, Toast.LENGTH_LONG).show();
                    btnSave.setEnabled(true);
                    optionText.requestFocus();
                    return;
                } else if (questions.get(i).type.equalsIgnoreCase("SL") && mando == 1) {
                    // The letters-only check runs only for required single-line fields with input
                    // type "A".
                    if (questions.get(i).inputType.equalsIgnoreCase("A")) {
                        if (!isLettersOnly(answer)) {
                            Toast.makeText(getBaseContext(), questions.get(i).text, Toast.LENGTH_LONG).show();
                            btnSave.setEnabled(true);
                            optionText.requestFocus();
                            return;
                        }
                    } else if (questions.get(i).id == 89 || questions.get(i).id == 90) {
                        boolean invalid;
                        try {
                            // For question ids 89 and 90 the text must parse as a number no
                            // greater than 99: "99" passes, while "99.5" and "abc" fail.
                            invalid = Float.valueOf(answer).floatValue() > 99;
                        } catch (NumberFormatException e) {
                            invalid = true;
                        }
                        if (invalid) {
                            Toast.makeText(getBaseContext(), questions.get(i).text, Toast.LENGTH_LONG).show();
                            btnSave.setEnabled(true);
                            optionText.requestFocus();
                            return;
                        }
                    }
                }
            }
            // Every question is written, hidden ones included, so a hidden question that was
            // cleared is recorded with an empty answer.
            try {
                JSONObject answerObj = new JSONObject();
                answerObj.put("Question", questions.get(i).id);
                // Answer and Other are trimmed only here; option labels keep their spacing on
                // screen.
                answerObj.put("Answer", answer.trim());
                answerObj.put("Other", other.trim());
                answerArray.put(answerObj);

            } catch (JSONException e) {

            }
        }
        progressDialog = ProgressDialog.create(SurveySectionDynamic.this);
        // The array goes across as JSON text and is stored as a string field, not as a nested
        // array.
        new SaveAnswersTask().execute(new String[]{ answerArray.toString() });
    }

    /**
     * Click handler for hint icons. The tapped icon's content description holds the question's
     * hint, which is shown as HTML in the popup.
     */
    public void showPopup(View view)
    {
        String content = ((ImageView)view).getContentDescription().toString();
        LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.popup);
        linearLayout.setVisibility(View.VISIBLE);
        TextView text = (TextView)findViewById(R.id.pop_text);
        text.setText(Html.fromHtml(content));
    }

    /**
     * Shows picturePaths in the grid, each cell holding a thumbnail and a remove button. The list
     * it wraps is the activity's own picturePaths, so changes made elsewhere show up after
     * notifyDataSetChanged.
     */
    public class PictureAdapter extends ArrayAdapter<String>
    {

        private Context mContext;

        public PictureAdapter(Context context, int layoutResourceId, int textViewResourceId,
                              ArrayList<String> objects) {
            // The id for the text view inside each cell is passed on, but getView below inflates
            // and fills the cells itself.
            super(context, layoutResourceId, textViewResourceId, objects);

            mContext = context;

        }

        /**
         * Reuses the recycled cell and its PhotoHolder when there is one. Each time a cell is
         * bound, it resets the image to the placeholder, starts an asynchronous load of the path,
         * and stores the position on both image views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PhotoHolder holder = null;
            String path = "";

            // A new cell gets a PhotoHolder kept in its tag, so recycled cells skip the view
            // lookups.
            if(row == null) {
                LayoutInflater inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

                row = inflater.inflate(R.layout.grid_item, null);
                holder = new PhotoHolder(row);

                row.setTag(holder);
            } else {
                holder = (PhotoHolder) row.getTag();
            }

            ImageView photo = holder.getPhoto();
            // Cleared to the placeholder first so a recycled cell does not briefly show the
            // previous photo.
            photo.setImageResource(R.mipmap.images);
            photo.setContentDescription(String.valueOf(position));
            path = picturePaths.get(position);

            if (path.startsWith("/")) {
                path = "file://" + path;
            }
            // The path serves as the image's cache key, and a thumbnail at 0.2 of full size is
            // shown while the full image loads.
            GlideHelper.requestManagerFor(SurveySectionDynamic.this).load(path)
                    .signature(new ImageKey(path)).thumbnail(0.2f).placeholder(R.mipmap.images).apply(ImageOptions2.defaultOptions()).into(photo);

            ImageView remove = holder.getRemove();
            // The position is stored as text on the button so the shared listener knows which
            // entry to remove; it is rewritten each time the cell is bound.
            remove.setContentDescription(String.valueOf(position));
            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Reads back the position stored on the tapped button.
                    Integer picturePosition = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                    // Only files under picturesDir are deleted; gallery or device picks elsewhere
                    // are just removed from the list.
                    if (picturePaths.get(picturePosition).startsWith(picturesDir.getAbsolutePath()))
                    {
                        File file = new File((picturePaths.get(picturePosition)));
                        // The name check limits deletion to files named for this school. Camera
                        // files ("EMIS<code>-<time>.jpg") match, and so do copies in the school
                        // folder, whose titles also start "EMIS<code>-".
                        if (file.exists() && file.getName().startsWith("EMIS" + emisCode + "-"))
                        {
                            file.delete();
                        }
                    }
                    // intValue picks the remove-by-index overload; both lists are cut at the same
                    // index to stay aligned.
                    picturePaths.remove(picturePosition.intValue());
                    pictureTitles.remove(picturePosition.intValue());
                    pictureAdapter.notifyDataSetChanged();
                    refreshGrid();
                }
            });

            return row;
        }
    }

    /**
     * Holds one grid cell's root view and finds its two image views the first time they are asked
     * for, then returns the same objects on later calls.
     */
    class PhotoHolder
    {
        private View itemView = null;
        private ImageView photo = null;
        private ImageView remove = null;

        public PhotoHolder(View itemView)
        {
            this.itemView = itemView;
        }

        public ImageView getPhoto()
        {
            if(photo == null)
            {
                photo = (ImageView)itemView.findViewById(R.id.photo);
            }
            return photo;
        }

        public ImageView getRemove()
        {
            if (remove == null)
            {
                remove = (ImageView)itemView.findViewById(R.id.remove);
            }
            return remove;
        }
    }

    /**
     * Runs saveAnswers off the main thread with the answers JSON as its only parameter, then shows
     * the outcome on the main thread through handleResult.
     */
    class SaveAnswersTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[], so the params array here is that same String[] and the
            // cast holds.
            return saveAnswers((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        /**
         * Copies each listed photo into "<storage>/assemblage/EMIS<code>/" under its title, then
         * writes section<id>.txt in that folder with the answers, photo titles, time and location.
         * Its result is a small JSON status string; any exception ends in the ERROR status.
         */
        protected String saveAnswers(String... param)
        {
            // Per-school folder that is shared by all sections; loadSurvey reads from this same
            // path.
            String resfolder = Environment.getExternalStorageDirectory() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator;
            File server = new File(resfolder);
            server.mkdirs();
            try
            {
                for (int i = 0; i < picturePaths.size(); i++)
                {
                    File file = new File(picturePaths.get(i));
                    String path = file.getAbsoluteFile().toString();

                    // Photos already inside the school folder, such as ones reloaded from an
                    // earlier save, are neither copied nor deleted.
                    if (!path.startsWith(server.getAbsolutePath().toString() + "/"))
                    {
                        // Both outside-folder cases copy the file to the school folder under its
                        // title.
                        if (path.startsWith(picturesDir.getAbsolutePath().toString() + "/"))
                        {
                            PhotoHelper.copyFile(file, new File(resfolder + File.separator + pictureTitles.get(i)));
                        }
                        else
                        {
                            PhotoHelper.copyFile(file, new File(resfolder + File.separator + pictureTitles.get(i)));
                        }
                    }
                    // A camera file in picturesDir is deleted once its copy exists, so only the
                    // titled copy is kept; files picked from elsewhere are left where they were.
                    if (path.startsWith(picturesDir.getAbsolutePath().toString() + "/") &&
                            !path.startsWith(server.getAbsolutePath().toString() + "/"))
                    {
                        file.delete();
                    }
                }
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date datetime = new Date();
                String strDate = dateformat.format(datetime);
                // One file per section, rewritten in full on every save; loadSurvey reads it back
                // to prefill the form.
                File dfile = new File(resfolder, "section" + sectionId + ".txt");
                JSONObject answerObj = new JSONObject();
                // The school id is written as a string, while Section is written as a number.
                answerObj.put("School", String.valueOf(schoolId));
                answerObj.put("Code", emisCode);
                answerObj.put("Section", sectionId);
                // Stored as the JSON text of the answers array; loadSurvey parses it with a second
                // JSONArray.
                answerObj.put("Answers", param[0]);
                // List.toString gives "[a.jpg, b.jpg]"; loadSurvey strips the brackets and splits
                // on ", " to get the names back.
                answerObj.put("Pictures", pictureTitles.toString());
                answerObj.put("DateTime", strDate);
                // Prefers the GPS fix and falls back to the network one when the GPS latitude is
                // empty; the longitude is chosen by the GPS longitude in the same way.
                String lat = (!App.gpsLatitude.equalsIgnoreCase(""))?App.gpsLatitude:App.networkLatitude;
                String lon = (!App.gpsLongitude.equalsIgnoreCase(""))?App.gpsLongitude:App.networkLongitude;
                answerObj.put("Latitude", lat);
                answerObj.put("Longitude", lon);
                // The provider label follows only the GPS latitude, which is the same test used to
                // choose the latitude.
                answerObj.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase(""))?"GPS":"Network");
                BufferedWriter bfw = new BufferedWriter(new FileWriter(dfile));
                try {
                    bfw.write(answerObj.toString());
                } finally {
                    bfw.close();
                }
                // JSONObject.quote escapes the section name so that quotes inside it cannot break
                // the status JSON; org.json also reads the single-quoted keys.
                return "{'Status':'OK','Message':" + JSONObject.quote(sectionName + " Section has been saved successfully") + "}";
            }
            catch (Exception ex)
            {
            }
            // Reached after any exception from copying, file writing or JSON, including after some
            // photos were already copied.
            return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
        }

        /**
         * Parses the status string. On OK it shows the message and closes the screen; otherwise it
         * shows the message and leaves the form open for another try.
         */
        protected void handleResult(String result)
        {
            try
            {
                JSONObject _result = new JSONObject(result);
                // The message is shown in either case; only OK also finishes the activity.
                if (_result.getString("Status").equalsIgnoreCase("OK"))
                {
                    Toast.makeText(getBaseContext(), _result.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    Toast.makeText(getBaseContext(), _result.getString("Message"), Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e)
            {
                Toast.makeText(SurveySectionDynamic.this, "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }
            // Re-enabled here because save disabled it before starting the task.
            Button btnSave = (Button)findViewById(R.id.button_save);
            btnSave.setEnabled(true);
            // Any failure while dismissing is ignored; cancel still runs in the finally block.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            } finally {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Reads the question list and this section's earlier answers off the main thread, then builds
     * the form in showSurvey. The fields it fills in the background are read only in
     * onPostExecute, after doInBackground has finished.
     */
    class LoadSurveyTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSurvey((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSurvey((String)result);
        }

        /**
         * Reads login.txt, which must hold JSON with Status "OK" and a Questions array, then uses
         * section<id>.txt and, for section 2, survey.txt to fill answers, otherAnswers, the photo
         * lists and multiGrading. The inner try block means missing or broken saved files still
         * give a usable question list.
         */
        protected String loadSurvey(Void... param)
        {
            try
            {
                String resfolder = Environment.getExternalStorageDirectory() + File.separator + "assemblage" + File.separator;
                File server = new File(resfolder);
                server.mkdirs();
                File dfile = new File(resfolder, "login.txt");
                StringBuilder text = new StringBuilder("");
                String line;
                // Lines are joined without newlines, so the JSON must not rely on line breaks
                // inside string values.
                BufferedReader br = new BufferedReader(new FileReader(dfile));
                while ((line = br.readLine()) != null)
                {
                    text.append(line);
                }
                br.close();
                String result = text.toString();
                // An empty login file is treated the same as no login.
                if (result.equalsIgnoreCase(""))
                {
                    return "{'Status':'ERROR','Message':'Please re-login in the App!'}";
                }
                // org.json also reads single-quoted or loosely formatted text here.
                JSONObject _result = new JSONObject(result);
                if (_result.getString("Status").equalsIgnoreCase("OK"))
                {
                    JSONArray questions_array = _result.getJSONArray("Questions");
                    // The same per-school folder that SaveAnswersTask writes to.
                    resfolder = Environment.getExternalStorageDirectory() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator;
                    server = new File(resfolder);
                    server.mkdirs();
                    // Failures past this point are swallowed, so a bad saved file or a missing
                    // survey.txt only means the form starts blank.
                    try {
                        dfile = new File(resfolder, "section" + sectionId + ".txt");
                        // No saved file means the section was never saved for this school, and the
                        // form starts empty.
                        if (dfile.exists()) {
                            String line2;
                            text = new StringBuilder("");
                            br = new BufferedReader(new FileReader(dfile));
                            while ((line2 = br.readLine()) != null) {
                                text.append(line2);
                            }
                            br.close();
                            String result2 = text.toString();
                            if (!result2.equalsIgnoreCase("")) {
                                JSONObject _result2 = new JSONObject(result2);
                                // Answers were stored as text and are parsed a second time to get
                                // the array.
                                JSONArray answers_array = new JSONArray(_result2.getString("Answers"));
                                for (int i = 0; i < answers_array.length(); i++) {
                                    // Question was written as a number; getString converts it and
                                    // Integer.valueOf turns it back into the map key.
                                    int question = Integer.valueOf(answers_array.getJSONObject(i).getString("Question"));
                                    String answer = answers_array.getJSONObject(i).getString("Answer");
                                    String other = answers_array.getJSONObject(i).getString("Other");
                                    answers.put(question, answer);
                                    otherAnswers.put(question, other);
                                }
                                // Photo names are taken only from a non-empty list that is not
                                // "[]", since splitting "[]" would yield one empty name.
                                if (_result2.has("Pictures")) {
                                    if (!_result2.getString("Pictures").equalsIgnoreCase("") && !_result2.getString("Pictures").equalsIgnoreCase("[]")) {
                                        // Example: "[EMIS123-Q5-1700.jpg, EMIS123-Q6-1800.jpg]"
                                        // becomes two names, each resolved against the school
                                        // folder.
                                        String[] ppaths = _result2.getString("Pictures").replace("[", "").replace("]", "").split(", ");
                                        for (int i = 0; i < ppaths.length; i++) {
                                            File file = new File(resfolder, ppaths[i].trim());
                                            // A path that is already listed, such as one restored
                                            // from saved instance state, is not added twice, which
                                            // keeps both lists aligned and free of duplicates.
                                            if (picturePaths.contains(file.getAbsolutePath())) {
                                                continue;
                                            }
                                            picturePaths.add(file.getAbsolutePath());
                                            pictureTitles.add(ppaths[i].trim());
                                        }
                                    }
                                }
                            }
                        }
                        // Only section 2 reads survey.txt, and only its MultiGrading key is used;
                        // for other sections multiGrading stays "".
                        if (sectionId == 2) {
                            dfile = new File(resfolder, "survey.txt");
                            text = new StringBuilder("");
                            br = new BufferedReader(new FileReader(dfile));
                            while ((line = br.readLine()) != null) {
                                text.append(line);
                            }
                            br.close();
                            result = text.toString();
                            if (!result.equalsIgnoreCase("")) {
                                JSONObject _result2 = new JSONObject(result);
                                Iterator<?> keys = _result2.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    String value = _result2.getString(key);
                                    if (key.equalsIgnoreCase("MultiGrading")) {
                                        multiGrading = value;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {}
                    // Passes the questions on as a fresh status JSON; showSurvey parses it again
                    // on the main thread.
                    return "{'Status':'OK','Questions':" + questions_array.toString() + "}";
                }
            }
            catch (Exception ex) {
            }
            return "{'Status':'ERROR','Message':'Please re-login in the App!'}";
        }

        /**
         * Keeps only the questions of this section, sorts them by position, and adds one container
         * per question to the questions layout: a header row, then the input for its type, then an
         * optional Other field, each prefilled from the loaded answers. A second pass checks saved
         * Yes/No answers once every container exists.
         */
        protected void showSurvey(String result)
        {
            try
            {
                JSONObject _result = new JSONObject(result);
                if (_result.getString("Status").equalsIgnoreCase("OK"))
                {
                    JSONArray questions_array = _result.getJSONArray("Questions");
                    // A login file with no questions at all closes the screen.
                    if (questions_array.length() == 0)
                    {
                        Toast.makeText(getBaseContext(), "No Survey Question Defined in the System.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else
                    {
                        // Clears leftovers so a second load cannot lay out the same questions
                        // twice.
                        questions.clear();
                        for (int i = 0; i < questions_array.length(); i++)
                        {
                            int section = Integer.valueOf(questions_array.getJSONObject(i).getString("Section"));
                            // The Questions array covers every section; only matching entries are
                            // kept.
                            if (section == sectionId)
                            {
                                SurveyQuestion question = new SurveyQuestion(Integer.valueOf(questions_array.getJSONObject(i).getString("Id")),
                                        questions_array.getJSONObject(i).getString("Question"),
                                        questions_array.getJSONObject(i).getString("Type"),
                                        questions_array.getJSONObject(i).getString("Options"),
                                        questions_array.getJSONObject(i).getString("Other"),
                                        questions_array.getJSONObject(i).getString("Picture"),
                                        questions_array.getJSONObject(i).getString("Mandatory"),
                                        questions_array.getJSONObject(i).getString("InputType"),
                                        questions_array.getJSONObject(i).getString("Hint"),
                                        Integer.valueOf(questions_array.getJSONObject(i).getString("LinkId")),
                                        questions_array.getJSONObject(i).getString("LinkValue"),
                                        Integer.valueOf(questions_array.getJSONObject(i).getString("Position")));
                                questions.add(question);
                            }
                        }
                        // The questions are sorted before any view is built, because each view id
                        // comes from the sorted index.
                        Collections.sort(questions);
                        LinearLayout lquestions = (LinearLayout) findViewById(R.id.questionsLayout);
                        // View ids per question: container (i + 1) * 1000 - 1, input (i + 1) * 1000,
                        // options (i + 1) * 1000 + n, 'Other' field (i + 1) * 110000
                        for (int i = 0; i < questions.size(); i++) {
                            // One container per question; this is the view whose visibility the
                            // Yes/No logic toggles and that save checks for GONE.
                            LinearLayout ltable = new LinearLayout(getBaseContext());
                            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 100.0f);
                            LinearLayout.LayoutParams linearTableParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 100.0f);
                            linearTableParams.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0, 0);
                            ltable.setLayoutParams(linearTableParams);
                            ltable.setOrientation(LinearLayout.VERTICAL);
                            // For index 0 the container id is 999 and for index 1 it is 1999, one
                            // below the question's input id.
                            ltable.setId((i + 1) * 1000 - 1);
                            // The container carries its link data so listeners can decide
                            // visibility from the view alone.
                            ltable.setContentDescription(String.valueOf(questions.get(i).linkId));
                            ltable.setTag(questions.get(i).linkValue);
                            TableLayout t = new TableLayout(getBaseContext());
                            TableRow r = new TableRow(getBaseContext());
                            t.setLayoutParams(tableParams);
                            t.setColumnStretchable(0, true);
                            TextView tv = new TextView(getBaseContext());
                            TableRow.LayoutParams t1 = null;
                            tv.setMaxWidth(500);
                            tv.setTextColor(Color.parseColor("#444444"));
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            tv.setGravity(Gravity.TOP);
                            tv.setSingleLine(false);
                            tv.setText(questions.get(i).text);
                            // The header layout depends on whether the camera and hint icons are
                            // present; the column weights add to 100 in every case, for example 65
                            // + 20 + 15 with both icons.
                            if (!questions.get(i).picture.equalsIgnoreCase("") && !questions.get(i).hint.equalsIgnoreCase(""))
                            {
                                t1 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 65);
                                r.addView(tv, t1);
                                LinearLayout lcam = new LinearLayout(getBaseContext());
                                lcam.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 10, 0);
                                lcam.setGravity(Gravity.RIGHT);
                                LinearLayout.LayoutParams lcamp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lcam.setLayoutParams(lcamp);
                                ImageView cam = new ImageView(getBaseContext());
                                LinearLayout.LayoutParams camp = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
                                cam.setLayoutParams(camp);
                                cam.setAdjustViewBounds(true);
                                cam.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                cam.setImageResource(R.mipmap.ic_camera);
                                // The camera icon stores the question id, which pickPhoto records
                                // so the resulting photo title names this question.
                                cam.setContentDescription(String.valueOf(questions.get(i).id));
                                cam.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Integer questionId = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                                        pickPhoto(questionId.intValue());

                                    }
                                });
                                lcam.addView(cam);
                                LinearLayout limg = new LinearLayout(getBaseContext());
                                limg.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
                                limg.setGravity(Gravity.RIGHT);
                                LinearLayout.LayoutParams limgp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                limg.setLayoutParams(limgp);
                                ImageView img = new ImageView(getBaseContext());
                                LinearLayout.LayoutParams imgp = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
                                img.setLayoutParams(imgp);
                                img.setAdjustViewBounds(true);
                                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                img.setImageResource(R.mipmap.ic_image);
                                // The hint text rides on the icon's content description, where
                                // showPopup reads it.
                                img.setContentDescription(questions.get(i).hint);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPopup(v);
                                    }
                                });
                                limg.addView(img);
                                r.addView(lcam, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 20));
                                TableRow.LayoutParams t2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 15);
                                r.addView(limg, t2);
                            }
                            else if (!questions.get(i).picture.equalsIgnoreCase("") && questions.get(i).hint.equalsIgnoreCase(""))
                            {
                                // With only the camera icon, text takes 82 and the icon 18 of the
                                // row's weight.
                                t1 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 82);
                                r.addView(tv, t1);
                                LinearLayout lcam = new LinearLayout(getBaseContext());
                                lcam.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
                                lcam.setGravity(Gravity.RIGHT);
                                LinearLayout.LayoutParams lcamp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lcam.setLayoutParams(lcamp);
                                ImageView cam = new ImageView(getBaseContext());
                                LinearLayout.LayoutParams camp = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
                                cam.setLayoutParams(camp);
                                cam.setAdjustViewBounds(true);
                                cam.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                cam.setImageResource(R.mipmap.ic_camera);
                                cam.setContentDescription(String.valueOf(questions.get(i).id));
                                cam.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Integer questionId = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                                        pickPhoto(questionId.intValue());

                                    }
                                });
                                lcam.addView(cam);
                                TableRow.LayoutParams t2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 18);
                                r.addView(lcam, t2);
                            }
                            else if (questions.get(i).picture.equalsIgnoreCase("") && !questions.get(i).hint.equalsIgnoreCase(""))
                            {
                                // With only the hint icon, the split is the same 82 and 18.
                                t1 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 82);
                                r.addView(tv, t1);
                                LinearLayout limg = new LinearLayout(getBaseContext());
                                limg.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
                                limg.setGravity(Gravity.RIGHT);
                                LinearLayout.LayoutParams limgp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                limg.setLayoutParams(limgp);
                                ImageView img = new ImageView(getBaseContext());
                                LinearLayout.LayoutParams imgp = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
                                img.setLayoutParams(imgp);
                                img.setAdjustViewBounds(true);
                                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                img.setImageResource(R.mipmap.ic_image);
                                img.setContentDescription(questions.get(i).hint);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPopup(v);
                                    }
                                });
                                limg.addView(img);
                                TableRow.LayoutParams t2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 18);
                                r.addView(limg, t2);
                            }
                            else if (questions.get(i).picture.equalsIgnoreCase("") && questions.get(i).hint.equalsIgnoreCase(""))
                            {
                                // Without icons, the text takes the whole row.
                                t1 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 100);
                                r.addView(tv, t1);
                            }
                            t.addView(r, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 100));

                            ltable.addView(t, linearTableParams);
                            // Answers are looked up by question id, since saved files record ids
                            // rather than indexes.
                            String answer = "";
                            String other = "";
                            if (answers.containsKey(questions.get(i).id))
                            {
                                answer = answers.get(questions.get(i).id);
                            }
                            if (otherAnswers.containsKey(questions.get(i).id))
                            {
                                other = otherAnswers.get(questions.get(i).id);
                            }
                            // For a Yes/No question the group itself takes no saved answer here;
                            // its buttons are checked in the second pass, once later containers
                            // exist for the listener to find.
                            if (questions.get(i).type.equalsIgnoreCase("YN"))
                            {
                                int questionId = (i + 1) * 1000;
                                final RadioGroup radioGroup = new RadioGroup(getBaseContext());
                                radioGroup.setOrientation(LinearLayout.HORIZONTAL);
                                RadioGroup.LayoutParams raidoGroupParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                radioGroup.setLayoutParams(raidoGroupParams);
                                radioGroup.setId(questionId);
                                // The group stores its question index, which the listener reads
                                // back to find the question and scan the ones after it.
                                radioGroup.setContentDescription(String.valueOf(i));
                                final RadioButton radioButtonA = new RadioButton(getBaseContext());
                                questionId++;
                                radioButtonA.setButtonDrawable(radioDrawable);
                                radioButtonA.setText("Yes");
                                radioButtonA.setTextColor(Color.parseColor("#444444"));
                                radioButtonA.setWidth(250);
                                radioButtonA.setId(questionId);
                                final RadioButton radioButtonB = new RadioButton(getBaseContext());
                                questionId++;
                                radioButtonB.setButtonDrawable(radioDrawable);
                                radioButtonB.setText("No");
                                radioButtonB.setTextColor(Color.parseColor("#444444"));
                                radioButtonB.setId(questionId);
                                radioGroup.addView(radioButtonA);
                                radioGroup.addView(radioButtonB);
                                ltable.addView(radioGroup);
                                // For index 0 the group is 1000, Yes is 1001 and No is 1002, the
                                // same ids save reads.
                                final int radioButtonAId = questionId - 1;
                                final int radioButtonBId = questionId;
                                // When a button is checked, later questions linked to this one are
                                // shown if their linkValue equals the chosen answer ("Y" for Yes,
                                // "N" for No) and hidden otherwise. updateDependentVisibility then
                                // clears the hidden ones and passes their visibility down two more
                                // levels.
                                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        int j = Integer.valueOf(group.getContentDescription().toString());
                                        // Example: question id 10 answered Yes shows a later
                                        // question with link 10 and value "Y" and hides one with
                                        // link 10 and value "N".
                                        if (checkedId == radioButtonAId) {
                                            for (int k = (j + 1); k < questions.size(); k++) {
                                                LinearLayout ll = (LinearLayout) findViewById((k + 1) * 1000 - 1);
                                                int linkId = Integer.valueOf(ll.getContentDescription().toString());
                                                if (linkId == questions.get(j).id) {
                                                    if (ll.getTag().toString().equalsIgnoreCase("Y")) {
                                                        ll.setVisibility(View.VISIBLE);
                                                    } else {
                                                        ll.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        } else if (checkedId == radioButtonBId) {
                                            // The No branch mirrors the Yes branch, with "N" as
                                            // the value that keeps a dependent visible.
                                            for (int k = (j + 1); k < questions.size(); k++) {
                                                LinearLayout ll = (LinearLayout) findViewById((k + 1) * 1000 - 1);
                                                int linkId = Integer.valueOf(ll.getContentDescription().toString());
                                                if (linkId == questions.get(j).id) {
                                                    if (ll.getTag().toString().equalsIgnoreCase("N")) {
                                                        ll.setVisibility(View.VISIBLE);
                                                    } else {
                                                        ll.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                        // Also runs when the selection is cleared (checkedId -1);
                                        // then the direct dependents keep their current
                                        // visibility, and only the cleanup and deeper levels are
                                        // applied.
                                        updateDependentVisibility(j);
                                    }
                                });
                            }
                            else if (questions.get(i).type.equalsIgnoreCase("SS"))
                            {
                                // Option buttons get ids base + 1 up to base + n in option order,
                                // which save and clearAnswer use when they look them up again.
                                String[] opts = questions.get(i).options.split("\n");
                                int questionId = (i + 1) * 1000;
                                RadioGroup radioGroup = new RadioGroup(getBaseContext());
                                radioGroup.setOrientation(LinearLayout.VERTICAL);
                                RadioGroup.LayoutParams raidoGroupParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                radioGroup.setLayoutParams(raidoGroupParams);
                                radioGroup.setId(questionId);
                                for (int j = 0; j < opts.length; j++)
                                {
                                    RadioButton radioButtonX = new RadioButton(getBaseContext());
                                    radioButtonX.setButtonDrawable(radioDrawable);
                                    radioButtonX.setText(opts[j]);
                                    radioButtonX.setTextColor(Color.parseColor("#444444"));
                                    radioButtonX.setId(questionId + (j + 1));
                                    // A saved answer is matched to a label ignoring case and the
                                    // label's spacing, and checks at most the first matching
                                    // button.
                                    if (answer.equalsIgnoreCase(opts[j].trim()))
                                    {
                                        radioButtonX.setChecked(true);
                                    }
                                    radioGroup.addView(radioButtonX);
                                }
                                ltable.addView(radioGroup);
                            }
                            else if (questions.get(i).type.equalsIgnoreCase("MS"))
                            {
                                String[] opts = questions.get(i).options.split("\n");
                                // A saved multi-choice answer is split back into labels; each box
                                // is checked if any saved label matches its trimmed text, ignoring
                                // case.
                                String[] vopts = answer.split("\n");
                                int questionId = (i + 1) * 1000;
                                LinearLayout checkBoxes = new LinearLayout(getBaseContext());
                                checkBoxes.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams checkBoxesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                checkBoxes.setLayoutParams(checkBoxesParams);
                                for (int j = 0; j < opts.length; j++)
                                {
                                    CheckBox checkBoxX = new CheckBox(getBaseContext());
                                    checkBoxX.setButtonDrawable(checkDrawable);
                                    checkBoxX.setText(opts[j]);
                                    checkBoxX.setTextColor(Color.parseColor("#444444"));
                                    checkBoxX.setId(questionId + (j + 1));
                                    // The inner loop stops at the first match, because one hit is
                                    // enough to check the box.
                                    for (int k = 0; k < vopts.length; k++)
                                    {
                                        if (vopts[k].trim().equalsIgnoreCase(opts[j].trim()))
                                        {
                                            checkBoxX.setChecked(true);
                                            break;
                                        }
                                    }
                                    checkBoxes.addView(checkBoxX);
                                }
                                ltable.addView(checkBoxes);
                            }
                            else if (questions.get(i).type.equalsIgnoreCase("ML"))
                            {
                                LinearLayout lm = new LinearLayout(getBaseContext());
                                lm.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
                                LinearLayout.LayoutParams lmp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lm.setLayoutParams(lmp);
                                int questionId = (i + 1) * 1000;
                                EditText optionText = new EditText(getBaseContext());
                                optionText.setCursorVisible(true);
                                optionText.setFocusable(true);
                                // Multi-line text input; its answer is saved exactly as typed,
                                // line breaks included, and only trimmed at the ends.
                                optionText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                optionText.setTextColor(Color.parseColor("#444444"));
                                optionText.setBackgroundResource(R.drawable.abc_edit_text_material);
                                optionText.setSingleLine(false);
                                // Shows five lines and scrolls inside the field for longer text.
                                optionText.setLines(5);
                                optionText.setGravity(Gravity.TOP);
                                optionText.setScroller(new Scroller(getBaseContext()));
                                optionText.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                                optionText.setVerticalScrollBarEnabled(true);
                                optionText.setMovementMethod(ScrollingMovementMethod.getInstance());
                                optionText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                                optionText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                optionText.setId(questionId);
                                optionText.setText(answer);
                                LinearLayout.LayoutParams optionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100.0f);
                                lm.addView(optionText, optionTextParams);
                                ltable.addView(lm);
                            }
                            else if (questions.get(i).type.equalsIgnoreCase("SL"))
                            {
                                LinearLayout lm = new LinearLayout(getBaseContext());
                                lm.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
                                LinearLayout.LayoutParams lmp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lm.setLayoutParams(lmp);
                                int questionId = (i + 1) * 1000;
                                EditText optionText = new EditText(getBaseContext());
                                optionText.setCursorVisible(true);
                                optionText.setFocusable(true);
                                optionText.setTextColor(Color.parseColor("#444444"));
                                optionText.setBackgroundResource(R.drawable.abc_edit_text_material);
                                optionText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                optionText.setId(questionId);
                                optionText.setText(answer);
                                // A single filter slot: the input type sets a default length, and
                                // a question-id override may replace it before it is applied.
                                InputFilter[] FilterArray = new InputFilter[1];
                                // Limits by input type: "N" 10 digits, "P" 15, "E" 100, "D" 10
                                // with a decimal point, anything else 200 characters of text.
                                if (questions.get(i).inputType.equalsIgnoreCase("N")) {
                                    optionText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    FilterArray[0] = new InputFilter.LengthFilter(10);
                                } else if (questions.get(i).inputType.equalsIgnoreCase("P")) {
                                    optionText.setInputType(InputType.TYPE_CLASS_PHONE);
                                    FilterArray[0] = new InputFilter.LengthFilter(15);
                                } else if (questions.get(i).inputType.equalsIgnoreCase("E")) {
                                    optionText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                    FilterArray[0] = new InputFilter.LengthFilter(100);
                                } else if (questions.get(i).inputType.equalsIgnoreCase("D")) {
                                    optionText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    FilterArray[0] = new InputFilter.LengthFilter(10);
                                } else {
                                    optionText.setInputType(InputType.TYPE_CLASS_TEXT);
                                    FilterArray[0] = new InputFilter.LengthFilter(200);
                                }
                                // Question ids 73 and 74 start with the EMIS code and the school
                                // name when no saved answer exists; a saved value is left as it
                                // is.
                                if (questions.get(i).id == 73 && optionText.getText().toString().equalsIgnoreCase("")) {
                                    optionText.setText(emisCode);
                                }
                                if (questions.get(i).id == 74 && optionText.getText().toString().equalsIgnoreCase("")) {
                                    optionText.setText(schoolName);
                                }
                                // Length overrides for these question ids take the place of the
                                // input-type limit; for example id 4 with type "N" allows 6
                                // characters instead of 10.
                                if (questions.get(i).id == 4) {
                                    FilterArray[0] = new InputFilter.LengthFilter(6);
                                } else if (questions.get(i).id == 85 || questions.get(i).id == 86) {
                                    FilterArray[0] = new InputFilter.LengthFilter(20);
                                } else if (questions.get(i).id == 88 || questions.get(i).id == 55 || questions.get(i).id == 56 || questions.get(i).id == 48) {
                                    FilterArray[0] = new InputFilter.LengthFilter(4);
                                }
                                // setFilters replaces any filters set before it, so only the one
                                // limit in the array applies.
                                optionText.setFilters(FilterArray);
                                LinearLayout.LayoutParams optionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100.0f);
                                lm.addView(optionText, optionTextParams);
                                ltable.addView(lm);
                            }
                            // Any question type can have an Other field; its id is the question's
                            // index plus one, times 110000, which save and clearAnswer use to find
                            // it.
                            if (questions.get(i).otherFlag.equalsIgnoreCase("Y"))
                            {
                                LinearLayout lo = new LinearLayout(getBaseContext());
                                lo.setPadding(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0);
                                LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lo.setLayoutParams(lop);
                                int questionId = (i + 1) * 110000;
                                EditText otherText = new EditText(getBaseContext());
                                otherText.setHint("Other");
                                otherText.setCursorVisible(true);
                                otherText.setFocusable(true);
                                otherText.setInputType(InputType.TYPE_CLASS_TEXT);
                                otherText.setTextColor(Color.parseColor("#444444"));
                                otherText.setBackgroundResource(R.drawable.abc_edit_text_material);
                                otherText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                otherText.setId(questionId);
                                // Prefilled from the Other value saved for this question id, or
                                // left empty.
                                otherText.setText(other);
                                otherText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(200) });
                                LinearLayout.LayoutParams otherTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100.0f);
                                lo.addView(otherText, otherTextParams);
                                ltable.addView(lo);
                            }
                            lquestions.addView(ltable);
                        }
                        // Second pass, run after all containers are attached: checking a saved
                        // Yes/No answer fires the group listener, which can now find every later
                        // container and apply the saved visibility.
                        for (int i = 0; i < questions.size(); i++) {
                            String answer = "";
                            if (answers.containsKey(questions.get(i).id)) {
                                answer = answers.get(questions.get(i).id);
                            }
                            if (questions.get(i).type.equalsIgnoreCase("YN")) {
                                int questionId = (i + 1) * 1000;
                                int optionId = questionId;
                                optionId++;
                                RadioButton optionButtonA = (RadioButton) findViewById(optionId);
                                optionId++;
                                RadioButton optionButtonB = (RadioButton) findViewById(optionId);
                                // Accepts both the short form written by save ("Y" or "N") and the
                                // full words; an unanswered Yes/No leaves all of its dependents
                                // visible.
                                if (answer.equalsIgnoreCase("Yes") || answer.equalsIgnoreCase("Y")) {
                                    optionButtonA.setChecked(true);
                                }
                                if (answer.equalsIgnoreCase("No") || answer.equalsIgnoreCase("N")) {
                                    optionButtonB.setChecked(true);
                                }
                            }
                        }
                        // Resizes the grid for any photo names loaded from the saved section file.
                        refreshGrid();
                    }
                }
                else
                {
                    // An ERROR status from loadSurvey, such as a missing or empty login file, is
                    // shown and the screen closes.
                    Toast.makeText(getBaseContext(), _result.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            catch (JSONException e)
            {
                // Unparseable question data, or a missing field in any question, also closes the
                // screen.
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                finish();
            }
            // The dialog is closed on every path, and errors while closing it are ignored.
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }
}
