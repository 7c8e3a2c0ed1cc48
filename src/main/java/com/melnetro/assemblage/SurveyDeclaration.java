/*
 * An Android screen that takes a declaration for one school section: a serving date, a sign date
 * and at least one picture. onCreate reads the school and section from the launching intent, or
 * from saved state when the screen is recreated. onStart binds the picture grid and, while no
 * answers are loaded, runs LoadSectionTask, which reads section<id>.txt and section1.txt from the
 * school's EMIS folder on external storage. Pictures come from the camera, the gallery or
 * FilePicker through onActivityResult, and each one is appended to two parallel lists. save checks
 * the input, and SaveSectionTask then copies the pictures into the EMIS folder, writes the section
 * file as JSON and closes the screen.
 */
package com.melnetro.assemblage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;
import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class SurveyDeclaration extends LogoutActivity {

    /**
     * The "assemblage" folder on external storage, set at the end of onCreate; camera shots are
     * written here first, and save later copies them into the per-school EMIS subfolder beneath
     * it.
     */
    private File photoDirectory;

    /**
     * The school and section values come from intent extras or saved state; emisCode names the
     * EMIS folder, sectionId names section<id>.txt, and both form the "EMIS<code>-S<section>-"
     * prefix of picture names.
     */
    private int schoolId;
    private String schoolName;
    private String emisCode;
    private int sectionId;
    private String sectionName;

    /**
     * Created before each load or save task starts and dismissed in that task's post-execute step.
     */
    protected ProgressDialog progressDialog;
    /**
     * Key/value pairs read from this section's file; an empty map means nothing is loaded yet, and
     * onStart uses that to decide whether to run LoadSectionTask.
     */
    private Map<String, String> savedAnswers;

    /**
     * Between takePhoto and onActivityResult this holds only the new file name; after a result it
     * holds the absolute path of the last picture added. It is kept in instance state so the name
     * survives if the screen is recreated while the camera is open.
     */
    private String picturePath;
    /**
     * Filled from question 84 of section1.txt and shown in the name field.
     */
    private String principal;
    /**
     * picturePaths and pictureTitles are parallel: index i in both refers to the same picture, and
     * every add and remove below changes both. A title is the file name the picture gets inside
     * the EMIS folder.
     */
    private ArrayList<String> picturePaths;
    private ArrayList<String> pictureTitles;
    /**
     * Both are built in onStart, so they are null until the screen is first started.
     */
    private PictureAdapter pictureAdapter;
    private GridView pictureGrid;

    /**
     * Static so the static DatePickerFragment can write them; a screen opened afresh resets them,
     * so they never carry over to another school. "0000-00-00" means not chosen yet.
     */
    private static String servingDate = "0000-00-00";
    private static String signDate = "0000-00-00";

    /**
     * Caches the photo and remove views of one grid cell, calling findViewById for each only on
     * its first request.
     */
    class PictureViewHolder
    {
        private View itemView;
        private ImageView photoView = null;
        private ImageView removeView = null;

        public PictureViewHolder(View baseView)
        {
            itemView = baseView;
        }

        public ImageView getPhotoView()
        {
            if (photoView == null)
            {
                photoView = (ImageView)itemView.findViewById(R.id.imageView);
            }

            return photoView;
        }

        public ImageView getRemoveView()
        {
            if (removeView == null)
            {
                removeView = (ImageView)itemView.findViewById(R.id.removeView);
            }

            return removeView;
        }
    }

    /**
     * Shows each entry of picturePaths as a thumbnail with a remove button; getView reads the
     * activity's lists directly, so those lists must be changed on the UI thread and followed by
     * notifyDataSetChanged.
     */
    public class PictureAdapter extends ArrayAdapter<String>
    {
        private Context mContext;

        public PictureAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
            super(context, resource, textViewResourceId, list);
            this.mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(  Context.LAYOUT_INFLATER_SERVICE );

            PictureViewHolder holder;

            if (convertView == null)
            {
                // if it's not recycled, inflate
                convertView = inflater.inflate(R.layout.image_grid_item, null);

                // initialize fields
                holder = new PictureViewHolder(convertView);

                // put holder info rowView
                convertView.setTag(holder);
            }
            else
            {
                // we've just avoided calling findViewById() on resource every time
                // just use the viewHolder
                holder = (PictureViewHolder)convertView.getTag();
            }

            ImageView photo = holder.getPhotoView();

            // A recycled cell may still show an earlier picture, so it is reset to the placeholder
            // before the new load.
            photo.setImageResource(R.drawable.picture);
            // The cell's position is kept as text on both views; the remove handler reads it back,
            // so a recycled cell always removes the entry it currently shows.
            photo.setContentDescription(String.valueOf(position));

            String itemPath = picturePaths.get(position);

            if (itemPath.startsWith("/"))
            {
                itemPath = "file://" + itemPath;
            }

            // A thumbnail at 0.2 of full size is shown first, with the placeholder until loading
            // finishes.
            GlideHelper.requestManagerFor(SurveyDeclaration.this)
                    .load(itemPath)
                    .signature(new ImageKey(itemPath))
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.picture)
                    .apply(ImageOptions2.defaultOptions())
                    .into(photo);

            ImageView remove = holder.getRemoveView();

            remove.setContentDescription(String.valueOf(position));

            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Parses the index stored in the content description above.
                    int targetIndex = Integer.valueOf(((ImageView) view).getContentDescription().toString());

                    // The file is deleted only when it lies under photoDirectory and its name
                    // starts with this school's and section's prefix, e.g. "EMIS123-S4-"; gallery
                    // picks and files from elsewhere stay on disk. The entry is removed from both
                    // lists either way.
                    if (picturePaths.get(targetIndex).startsWith(photoDirectory.getAbsolutePath()))
                    {
                        File src = new File(picturePaths.get(targetIndex));
                        if (src.exists() && src.getName().startsWith("EMIS" + emisCode + "-S" + sectionId + "-"))
                        {
                            src.delete();
                        }
                    }

                    // The same int index is removed from both lists, which keeps them aligned.
                    picturePaths.remove(targetIndex);
                    pictureTitles.remove(targetIndex);

                    pictureAdapter.notifyDataSetChanged();

                    // The grid's width depends on the number of pictures, so it is resized after
                    // every change.
                    refreshPictureGrid();
                }
            });

            return convertView;
        }

    }

    /**
     * Lays the grid out as a single row with one 150 dp column per picture: with 3 pictures at
     * density 2.0 the width is 3 × 150 × 2 = 900 px and there are 3 columns. The surrounding
     * layout is hidden when the list is empty.
     */
    public void refreshPictureGrid()
    {
        //Changing the width of the grid
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float imageWidth = 150;
        int newImageWidth = (int) (picturePaths.size() * imageWidth * metrics.density);
        float padding = metrics.density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newImageWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        pictureGrid.setLayoutParams(layoutParams);
        pictureGrid.setNumColumns(picturePaths.size());

        LinearLayout layout = (LinearLayout)findViewById(R.id.imageLayout);
        layout.setVisibility(picturePaths.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles three request codes: camera capture, gallery pick and FilePicker. Results that are
     * not RESULT_OK, and unknown codes, leave the lists unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Makes sure the per-school EMIS folder exists before any picture is added.
            File emisFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator);
            emisFolder.mkdirs();

            // Camera result: picturePath holds the file name set by takePhoto, and an empty value
            // means no capture is pending.
            if (requestCode == App.requestCodeFirst) {

                if (picturePath == null || picturePath.equalsIgnoreCase(""))
                {
                    return;
                }

                // The name is resolved against photoDirectory and the file is processed in place
                // by PhotoHelper before it is listed; its own name becomes the title because it
                // already carries the EMIS/section prefix.
                File sourceFile = new File(photoDirectory, picturePath);

                PhotoHelper.correctOrientation(sourceFile);
                PhotoHelper.writeGpsTags(sourceFile);

                picturePath = sourceFile.getAbsolutePath();
                picturePaths.add(picturePath);

                this.pictureTitles.add(sourceFile.getName());
            }
            else if (requestCode == App.requestCodeSecond) {

                // Gallery result: the DATA column resolves the returned content URI to a file
                // path, and a null path returns without adding anything.
                String[] fileArray = { MediaStore.Images.Media.DATA };
                Uri selectedImage = data.getData();
                Cursor selectCursor = getContentResolver().query(selectedImage, fileArray, null, null, null);
                int columnIndex = selectCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                selectCursor.moveToFirst();
                picturePath = selectCursor.getString(columnIndex);
                selectCursor.close();
                if (picturePath == null) return;

                File sourceFile = new File(picturePath);

                picturePath = sourceFile.getAbsolutePath();

                picturePath = sourceFile.getAbsolutePath();
                picturePaths.add(picturePath);
                // The source file's own name is not used; a new prefixed name with the current
                // milliseconds becomes the title, and save copies the file into the EMIS folder
                // under that name.
                this.pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-" + System.currentTimeMillis() + ".jpg");
            }
            else if (requestCode == App.requestCodeThird) {

                // FilePicker returns the chosen path in the "file_path" extra; without it nothing
                // was chosen.
                if (data.hasExtra("file_path"))
                {
                    File sourceFile = new File(data.getStringExtra("file_path"));

                    picturePath = sourceFile.getAbsolutePath();
                    picturePaths.add(picturePath);
                    this.pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-" + System.currentTimeMillis() + ".jpg");
                }
                else
                {
                    return;
                }
            }
            else {
                return;
            }

            // Reached only after one picture was appended to both lists.
            pictureAdapter.notifyDataSetChanged();

            refreshPictureGrid();
        }
    }

    /**
     * On recreation every field, both picture lists, both static dates and the answers come from
     * the bundle; on a fresh start only the school and section come from the intent, and the dates
     * are reset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_declaration);

        this.savedAnswers = new HashMap<String, String>();

        this.picturePath = "";
        this.picturePaths = new ArrayList<String>();
        this.pictureTitles = new ArrayList<String>();

        this.principal = "";

        // An empty current user means no one is logged in, so the screen asks to finish.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        this.picturePaths.clear();
        this.pictureTitles.clear();

        if (savedInstanceState != null) {
            this.schoolId = savedInstanceState.getInt("SchoolId", 0);
            this.schoolName = savedInstanceState.getString("School");
            this.emisCode = savedInstanceState.getString("Code");

            this.sectionId = savedInstanceState.getInt("SectionId", 0);
            this.sectionName = savedInstanceState.getString("Section");

            this.picturePath = savedInstanceState.getString("Picture");
            this.picturePaths = savedInstanceState.getStringArrayList("Pictures");
            this.pictureTitles = savedInstanceState.getStringArrayList("Titles");

            SurveyDeclaration.servingDate = savedInstanceState.getString("ServingDate");
            SurveyDeclaration.signDate = savedInstanceState.getString("SignDate");

            this.principal = savedInstanceState.getString("Principal");
            this.savedAnswers = (HashMap<String, String>) savedInstanceState.getSerializable("Answers");
        } else {
            Intent intent = getIntent();
            this.schoolId = intent.getIntExtra("SchoolId", 0);
            this.schoolName = intent.getStringExtra("School");
            this.emisCode = intent.getStringExtra("Code");

            this.sectionId = intent.getIntExtra("SectionId", 0);
            this.sectionName = intent.getStringExtra("Section");
            SurveyDeclaration.servingDate = SurveyDeclaration.signDate = "0000-00-00";
        }

        // A blank section name or a zero section id cannot name a section file, so the screen
        // shows a message asking the user to log in again and asks to finish.
        if (this.sectionName.equalsIgnoreCase("") || this.sectionId == 0) {
            Toast.makeText(this.getBaseContext(), "Invalid Request, Please re-login in the App.", Toast.LENGTH_LONG).show();

            finish();
        }

        TextView label = (TextView) this.findViewById(R.id.textView2);
        label.setText(schoolName);

        TextView emisLabel = (TextView) this.findViewById(R.id.textView4);
        emisLabel.setText("EMIS CODE: " + this.emisCode);

        EditText principalEditText = (EditText) this.findViewById(R.id.editText12); //Name

        principalEditText.setText(this.principal);

        // The serving date field is filled only once a date was chosen; with the "0000-00-00"
        // marker it stays empty, and save rejects an empty field.
        if (!SurveyDeclaration.servingDate.equalsIgnoreCase("0000-00-00")) {
            EditText servingDateEditText = (EditText) this.findViewById(R.id.editText2); //Serving Date
            servingDateEditText.setText(SurveyDeclaration.servingDate);
        }

        // The sign date defaults to today in "yyyy-MM-dd" form. Calendar months start at zero, so
        // the fifth of March gives month 2, then 3 after adding one, and the string ends in
        // "-03-05".
        if (SurveyDeclaration.signDate.equalsIgnoreCase("") || SurveyDeclaration.signDate.equalsIgnoreCase("0000-00-00")) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            month = month + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            SurveyDeclaration.signDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        }

        EditText signDateEditText = (EditText) this.findViewById(R.id.editText3); //Sign Date
        signDateEditText.setText(SurveyDeclaration.signDate);

        // photoDirectory is set here; takePhoto, the remove handler and SaveSectionTask all depend
        // on it.
        final String photoFolder = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        photoDirectory = new File(photoFolder);
        photoDirectory.mkdirs();
    }

    /**
     * Checks the login again each time the screen returns, and starts PhotoHelper's sync service
     * only when PhotoHelper reports a network.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        if (PhotoHelper.isNetworkAvailable(this.getBaseContext())) {
            PhotoHelper.startSyncService(this.getBaseContext(), this);
        }
    }

    /**
     * The dates are read from the text fields rather than the static fields, so the values on
     * screen are what gets restored. The answers are copied into a HashMap because the field is
     * declared as a Map, and putSerializable needs a Serializable object.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("SchoolId", this.schoolId);
        savedInstanceState.putString("School", this.schoolName);
        savedInstanceState.putString("Code", this.emisCode);

        savedInstanceState.putInt("SectionId", this.sectionId);
        savedInstanceState.putString("Section", this.sectionName);

        savedInstanceState.putString("Picture", this.picturePath);
        savedInstanceState.putStringArrayList("Pictures", this.picturePaths);
        savedInstanceState.putStringArrayList("Titles", this.pictureTitles);

        EditText servingDateEditText = (EditText) this.findViewById(R.id.editText2); //Serving Date
        EditText signDateEditText = (EditText) this.findViewById(R.id.editText3); //Sign Date

        savedInstanceState.putString("ServingDate", servingDateEditText.getText().toString());
        savedInstanceState.putString("SignDate", signDateEditText.getText().toString());

        savedInstanceState.putString("Principal", this.principal);
        savedInstanceState.putSerializable("Answers", new HashMap<String, String>(this.savedAnswers));
    }

    /**
     * The adapter is rebuilt on every start over the current picturePaths list. The load task runs
     * only while savedAnswers is empty, so state restored with answers is not read again from
     * disk.
     */
    @Override
    protected void onStart() {
        super.onStart();

        this.pictureGrid = (GridView) this.findViewById(R.id.gridview);
        this.pictureAdapter = new PictureAdapter(this, R.layout.image_grid_item, R.id.imageView, picturePaths);
        this.pictureGrid.setAdapter(pictureAdapter);

        refreshPictureGrid();

        if (this.savedAnswers.size() == 0) {
            this.progressDialog = ProgressDialog.create(this);

            LoadSectionTask task = new LoadSectionTask();
            task.execute(new Void[0]);
        }
    }

    /**
     * Opens FilePicker with hidden files off and only ".jpg" accepted; the chosen path arrives in
     * onActivityResult under requestCodeThird.
     */
    public void pickFile(View view) {
        ArrayList<String> extensions = new ArrayList<String>();
        extensions.add(".jpg");

        Intent intent = new Intent(this, FilePicker.class);

        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", extensions);

        startActivityForResult(intent, App.requestCodeThird);
    }

    /**
     * Opens a chooser for a single gallery image; the result is handled under requestCodeSecond.
     */
    public void pickPhoto(View view) {
        Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoIntent.setType("image/jpg");
        photoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(photoIntent, "Select Picture"), App.requestCodeSecond);
    }

    /**
     * The dialog opens on the chosen serving date, or on the sign date when none has been chosen
     * yet. The fragment tag "ServingDate" tells onDateSet which field to update.
     */
    public void pickServingDate(View view)
    {
        DatePickerFragment dialog = new DatePickerFragment();

        Bundle arguments = new Bundle();

        String initialDate = (SurveyDeclaration.servingDate.equalsIgnoreCase("0000-00-00") || SurveyDeclaration.servingDate.equalsIgnoreCase("")) ? SurveyDeclaration.signDate : SurveyDeclaration.servingDate;

        arguments.putString("Date", initialDate);

        dialog.setArguments(arguments);

        dialog.show(getFragmentManager(), "ServingDate");
    }

    /**
     * The tag "SignDate" routes the result to the sign date field.
     */
    public void pickSignDate(View view)
    {
        DatePickerFragment dialog = new DatePickerFragment();

        Bundle arguments = new Bundle();
        arguments.putString("Date", SurveyDeclaration.signDate);

        dialog.setArguments(arguments);

        dialog.show(getFragmentManager(), "SignDate");
    }

    /**
     * The button is disabled at once so repeated taps cannot start a second save. The checks run
     * in order: serving date, then sign date, then at least one picture, and the first failure
     * shows a message and re-enables the button. Once the task is started, the method returns
     * early and showSaveResult re-enables the button instead.
     */
    public void save(View view) {

        Button saveButton = (Button) findViewById(R.id.saveButton);

        saveButton.setEnabled(false);

        EditText servingDateEditText = (EditText)this.findViewById(R.id.editText2); //Serving Date
        EditText signDateEditText = (EditText)this.findViewById(R.id.editText3); //Sign Date

        if (servingDateEditText.getText().toString().equalsIgnoreCase("")) //Serving Date
        {
            Toast.makeText(this.getBaseContext(), "Please select the principal / Head Teacher Joining Date", Toast.LENGTH_LONG).show();
            servingDateEditText.requestFocus();
        }
        else if (signDateEditText.getText().toString().equalsIgnoreCase("")) //Sign Date
        {
            Toast.makeText(this.getBaseContext(), "Please select the Declaration Sign Date", Toast.LENGTH_LONG).show();
            signDateEditText.requestFocus();
        }
        else if (this.pictureTitles.size() == 0) {
            Toast.makeText(this.getBaseContext(), "Please select select/take a Declaration Picture.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            try {

                // Only the two dates are passed on; SaveSectionTask adds them to the rest of the
                // record it builds.
                JSONObject json = new JSONObject();

                json.put("ServingDate", servingDateEditText.getText().toString()); //Serving Date
                json.put("SignDate", signDateEditText.getText().toString()); //Sign Date

                this.progressDialog = ProgressDialog.create(this);

                SaveSectionTask task = new SaveSectionTask();
                task.execute(new String[]{json.toString()});

                return;
            }
            catch(Exception ex) {
                Toast.makeText(this.getBaseContext(), "An ERROR occcured, please re-try", Toast.LENGTH_LONG).show();
            }
        }

        saveButton.setEnabled(true);
    }

    /**
     * Builds a name of the form "EMIS<code>-S<section>-<millis>.jpg", keeps it in picturePath for
     * onActivityResult, and asks the camera to write to that file in photoDirectory. If the folder
     * does not exist, nothing happens.
     */
    public void takePhoto(View view) {
        if (photoDirectory.exists())
        {
            picturePath = "EMIS" + emisCode + "-S" + sectionId + "-" + System.currentTimeMillis() + ".jpg";
            File photo = new File(photoDirectory,  picturePath);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

    /**
     * A static nested fragment, so it reaches the screen only through getActivity() and the static
     * date fields.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Expects a "yyyy-MM-dd" string; DatePickerDialog counts months from zero, so "-03-05"
            // opens on month 2, day 5. Both callers pass a real date, never the "0000-00-00"
            // marker.
            String currentDate = getArguments().getString("Date");

            String[] parts = currentDate.split("-");

            int year = Integer.valueOf(parts[0]);
            int month = Integer.valueOf(parts[1]) - 1;
            int day = Integer.valueOf(parts[2]);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Converts the chosen date back with the month plus one and zero padding, then writes it
         * to the static field and the text field chosen by the fragment tag.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            String currentDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);

            if (getTag().toString().equalsIgnoreCase("ServingDate")) {

                SurveyDeclaration.servingDate = currentDate;

                EditText servingDateEditText = (EditText) getActivity().findViewById(R.id.editText2);
                servingDateEditText.setText(SurveyDeclaration.servingDate);
            } else if (getTag().toString().equalsIgnoreCase("SignDate")) {
                SurveyDeclaration.signDate = currentDate;

                EditText signDateEditText = (EditText) getActivity().findViewById(R.id.editText3);
                signDateEditText.setText(SurveyDeclaration.signDate);
            }
        }
    }

    /**
     * Reads the saved section in the background. Pictures are first gathered in loadedPaths and
     * loadedTitles and merged into the shared lists only in onPostExecute, on the UI thread the
     * adapter uses.
     */
    class LoadSectionTask extends AsyncTask {

        private ArrayList<String> loadedPaths = new ArrayList<String>();
        private ArrayList<String> loadedTitles = new ArrayList<String>();

        protected String loadSection(Void... params)  {

            try {
                File surveyFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator);

                surveyFolder.mkdirs();

                //first / own section responses
                File ownFile = new File(surveyFolder, "section" + sectionId + ".txt");

                // The file's lines are joined without line breaks and parsed as one JSON object,
                // and every key is copied into savedAnswers as a string.
                if (ownFile.exists()) {
                    StringBuilder stringBuilder = new StringBuilder("");

                    BufferedReader bufferedReader = new BufferedReader(new FileReader(ownFile));
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String sectionResponse = stringBuilder.toString();

                    if (!sectionResponse.equalsIgnoreCase("")) {

                        JSONObject responseObject = new JSONObject(sectionResponse);

                        Iterator<?> keys = responseObject.keys();

                        while (keys.hasNext()) {

                            String key = (String) keys.next();
                            String value = responseObject.getString(key);

                            savedAnswers.put(key, value);
                        }

                        // "Pictures" holds the titles in the form save writes, e.g. "[a.jpg,
                        // b.jpg]": the brackets are stripped, the rest is split on ", ", and each
                        // title is resolved against the EMIS folder. A missing, empty or "[]"
                        // value adds no pictures.
                        if (!responseObject.has("Pictures") || responseObject.getString("Pictures").equalsIgnoreCase("") || responseObject.getString("Pictures").equalsIgnoreCase("[]"))
                        {

                        }
                        else
                        {
                            String fullList = responseObject.getString("Pictures");

                            fullList = fullList.replace("[", "");
                            fullList = fullList.replace("]", "");

                            String[] parts = fullList.split(", ");

                            for (int i = 0; i < parts.length; i++)
                            {
                                loadedPaths.add(new File(surveyFolder, parts[i].trim()).getAbsolutePath());
                                loadedTitles.add(parts[i].trim());
                            }
                        }
                    }
                }

                //now get other things from Section 1 e.g. Principal Name
                File section1File = new File(surveyFolder, "section1.txt");

                if (section1File.exists())
                {
                    StringBuilder stringBuilders1 = new StringBuilder("");

                    BufferedReader bufferedReaders1 = new BufferedReader(new FileReader(section1File));
                    String lines1;

                    while ((lines1 = bufferedReaders1.readLine()) != null) {
                        stringBuilders1.append(lines1);
                    }
                    bufferedReaders1.close();

                    String section1Response = stringBuilders1.toString();

                    if (!section1Response.equalsIgnoreCase("")) {

                        JSONObject section1Object = new JSONObject(section1Response);

                        JSONArray section1Array = new JSONArray(section1Object.getString("Answers"));

                        for (int i = 0; i < section1Array.length();  i++)
                        {
                            int question = Integer.valueOf(section1Array.getJSONObject(i).getString("Question"));
                            String answer = section1Array.getJSONObject(i).getString("Answer");

                            switch (question)
                            {
                                case 84: // principal's name

                                    principal = answer;

                                    break;

                                default:

                                    break;
                            }
                        }
                    }
                }

                // Both the normal path and any read or parse error return "", so the screen still
                // shows whatever was gathered before a failure.
                return "";
            }
            catch (Exception ex) {
                return "";
            }
        }

        /**
         * Fills the name and, when answers were loaded, both dates, then appends the loaded
         * pictures after any already in the lists.
         */
        protected void showLoadedSection(String response)  {

            EditText principalEditText = (EditText)findViewById(R.id.editText12); // Name

            principalEditText.setText(principal);

            if (savedAnswers.size() > 0) {

                try {

                    EditText servingDateEditText = (EditText) findViewById(R.id.editText2); // Serving Date
                    EditText signDateEditText = (EditText) findViewById(R.id.editText3); // Sign Date

                    servingDateEditText.setText(savedAnswers.get("ServingDate"));
                    signDateEditText.setText(savedAnswers.get("SignDate"));
                } catch (Exception ex) {

                }
            }

            try {
                // The dialog is hidden and dismissed, and any error is ignored, e.g. when the
                // dialog is already gone.
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception ex1) {

            }

            picturePaths.addAll(loadedPaths);
            pictureTitles.addAll(loadedTitles);
            pictureAdapter.notifyDataSetChanged();

            refreshPictureGrid();
        }

        /**
         * AsyncTask is used without type parameters, so the arguments and result are cast to the
         * types loadSection and showLoadedSection expect.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadSection((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {

            showLoadedSection ((String) object);
        }
    }

    /**
     * Runs in the background: it moves the pictures into the EMIS folder and writes
     * section<id>.txt. It returns a small JSON status string that showSaveResult turns into a
     * message.
     */
    class SaveSectionTask extends AsyncTask {

        protected String saveSection(String... params)  {
            File surveyFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "EMIS" + emisCode + File.separator);

            surveyFolder.mkdirs();

            //first / own section responses
            try {
                // A picture outside the EMIS folder is copied in under its title. A camera shot in
                // photoDirectory itself is then deleted, so only the copy remains. Pictures
                // already in the EMIS folder, such as those loaded from an earlier save, are left
                // alone. The trailing "/" in the prefix check keeps a folder ".../EMIS12" from
                // matching a file in ".../EMIS123/".
                for (int i = 0; i < picturePaths.size(); i++)
                {
                    File thisFile = new File(picturePaths.get(i));

                    if (!thisFile.getAbsoluteFile().toString().startsWith(surveyFolder.getAbsolutePath().toString() + "/")) {
                        PhotoHelper.copyFile(thisFile, new File(surveyFolder + File.separator + pictureTitles.get(i)));
                    }

                    if (thisFile.getAbsoluteFile().toString().startsWith(photoDirectory.getAbsolutePath().toString() + "/") && !thisFile.getAbsoluteFile().toString().startsWith(surveyFolder.getAbsolutePath().toString() + "/")) {
                        thisFile.delete();
                    }
                }

                // The save time is formatted with the device's default locale.
                String lastSave = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                File ownFile = new File(surveyFolder, "section" + sectionId + ".txt");

                JSONObject savedObject = new JSONObject();

                savedObject.put("School", String.valueOf(schoolId));
                savedObject.put("Code", emisCode);
                savedObject.put("Section", sectionId);
                savedObject.put("DateTime", lastSave);

                // Written as the list's toString form, which is exactly what loadSection splits on
                // ", " when the screen is opened again.
                savedObject.put("Pictures", pictureTitles.toString());

                // GPS coordinates are used when App has them, and network ones otherwise;
                // LocationProvider records which source was chosen, based on the GPS latitude.
                savedObject.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                savedObject.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                savedObject.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");

                // The caller's keys, here the two dates, are added last and replace any value of
                // the same name.
                JSONObject paramsObject = new JSONObject(params[0]);

                Iterator<?> keys = paramsObject.keys();

                while (keys.hasNext()) {

                    String key = (String) keys.next();
                    String value = paramsObject.getString(key);

                    savedObject.put(key, value);
                }

                // The section file is fully overwritten, and the finally block closes the writer
                // even if the write throws.
                BufferedWriter writer = new BufferedWriter(new FileWriter(ownFile));

                try {
                    writer.write(savedObject.toString());
                } finally {
                    writer.close();
                }


                // org.json accepts single quotes. The message is quoted so any section name
                // parses in showSaveResult.
                return "{'Status':'OK','Message':" + JSONObject.quote(sectionName + " Section has been saved successfully") + "}";
            }
            catch (Exception ex) {
                // Any failure while copying or writing gives an error result in the same
                // single-quoted form.
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveSection((String[]) params);
        }

        /**
         * On "OK" the message is shown and the screen finishes; otherwise the message is shown and
         * the screen stays open. In every case the save button is re-enabled and the dialog is
         * dismissed.
         */
        protected void showSaveResult(String response) {

            JSONObject responseObject;

            try {
                responseObject = new JSONObject(response);

                if (responseObject.getString("Status").equalsIgnoreCase("OK")) {

                    Toast.makeText(getBaseContext(), responseObject.getString("Message"), Toast.LENGTH_LONG).show();

                    finish();
                }
                else {
                    Toast.makeText(getBaseContext(), responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e) {
                Toast.makeText(SurveyDeclaration.this, "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }

            Button saveButton = (Button) findViewById(R.id.saveButton);
            saveButton.setEnabled(true);

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception ex1) {

            }
        }

        @Override
        protected void onPostExecute(Object object) {

            showSaveResult ((String) object);
        }
    }
}
