/*
 * Edits one school-record section: a floor-height yes/no answer, a height comment, general
 * comments and a list of attached photos or PDFs. The section is stored as a JSON text file named
 * section4.txt in a per-EMIS-code folder on external storage. onCreate restores the school
 * identity, onStart binds the grid to the shared pictures list and runs LoadTask while
 * sectionValues is empty, and camera, gallery or file-picker results append through
 * onActivityResult. The pictures and titles lists must stay index-aligned, because the delete
 * button removes both at one index and SaveTask copies pictures.get(i) under the name
 * titles.get(i). save starts SaveTask, which copies attachments into the folder, writes the JSON
 * and closes the screen on success.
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

public class SorSectionD extends LogoutActivity {

    private int schoolId = 0;
    private String schoolName = "-";
    private String emisCode = "-";
    private int province = 0;
    private String hss = "";
    private String dangerous = "";
    /**
     * Base assemblage folder. onResume sets it, and onActivityResult rebuilds it when it is still
     * null. Camera captures are written here, and the delete button and SaveTask only remove files
     * whose paths lie under it.
     */
    private File storageDir;
    private GridView gridView;
    private PictureAdapter pictureAdapter;
    /**
     * Filled by LoadTask from the saved file. It is not kept in instance state, so after
     * recreation it starts empty and onStart loads again; a missing or empty file keeps it empty,
     * so every onStart reloads.
     */
    private Map<String,String> sectionValues = new HashMap<String,String>();
    /**
     * For the camera it holds only the generated file name between takePhoto and onActivityResult,
     * then the absolute path. It is kept in instance state so a capture survives the activity
     * being recreated meanwhile.
     */
    private String picturePath = "";
    private ArrayList<String> pictures = new ArrayList<String>();
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Stops stored attachments being appended a second time when LoadTask runs again after
     * recreation, since the restored pictures and titles already contain them.
     */
    private boolean picturesLoaded = false;

    protected ProgressDialog progressDialog;

    /**
     * Lays the grid out as a single row 150dp wide per picture; for example 3 pictures at density
     * 2.0 give 900 px and 3 columns. The gallery is hidden when the list is empty.
     */
    public void updateGridLayout()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int gridWidth = (int)(pictures.size() * 150 * metrics.density);
        float density = metrics.density;
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(pictures.size());
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.gallery);
        galleryLayout.setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            String outputPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
            File outputDir = new File(outputPath);
            outputDir.mkdirs();
            // Camera result: picturePath holds the name chosen in takePhoto, and an empty or null
            // value means no capture is pending.
            if (requestCode == App.requestCodeFirst)
            {
                if (picturePath == null || picturePath.equalsIgnoreCase("")) return;
                // Activity results arrive before onResume, so after recreation storageDir may not
                // be set yet; the same base path is rebuilt here.
                if (storageDir == null) storageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
                File file = new File(storageDir, picturePath);
                // Orientation and GPS tags are written into the captured file in place before it
                // is listed.
                PhotoHelper.correctOrientation(file);
                PhotoHelper.writeGpsTags(file);
                picturePath = file.getAbsolutePath();
                pictures.add(picturePath);
                // The file name already follows SOR<code>-SectionD-<millis>.jpg, so it serves as
                // the title directly.
                titles.add(file.getName());
            }
            else if (requestCode == App.requestCodeSecond)
            {
                // Gallery result: the content Uri is resolved to a file path through the DATA
                // column, and a null path returns without adding anything.
                String[] columns = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), columns, null, null, null);
                int index = cursor.getColumnIndexOrThrow(columns[0]);
                cursor.moveToFirst();
                picturePath = cursor.getString(index);
                cursor.close();
                if (picturePath == null) return;
                File file = new File(picturePath);
                picturePath = file.getAbsolutePath();
                pictures.add(picturePath);
                // The picked file stays where it is; this new name is what SaveTask copies it to
                // inside the section folder.
                titles.add("SOR" + emisCode + "-SectionD-" + System.currentTimeMillis() + ".jpg");
            }
            else if (requestCode == App.requestCodeThird)
            {
                // File-picker result: the chosen path arrives in the file_path extra.
                if (data.hasExtra("file_path") == false) return;
                picturePath = new File(data.getStringExtra("file_path")).getAbsolutePath();
                pictures.add(picturePath);
                // The extension is kept from the source, e.g. "/x/plan.pdf" becomes
                // "SOR123-SectionD-<millis>.pdf" for EMIS code 123.
                titles.add("SOR" + emisCode + "-SectionD-" + System.currentTimeMillis() + "." + PhotoHelper.afterLastDot(picturePath));
            }
            else
            {
                // Any other request code returns before the adapter and grid are refreshed.
                return;
            }
            pictureAdapter.notifyDataSetChanged();
            updateGridLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sor_section_d);

        // finish() only schedules closing, so the rest of onCreate still runs.
        if(App.currentUser.equalsIgnoreCase("")) finish();

        // Lists are emptied before being filled either from saved state or later by LoadTask.
        pictures.clear();
        titles.clear();

        if (savedInstanceState != null)
        {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            province = savedInstanceState.getInt("Province", 0);
            hss = savedInstanceState.getString("Hss");
            dangerous = savedInstanceState.getString("Dangerous");
            picturePath = savedInstanceState.getString("Picture");
            // The restored lists replace the field instances. This works only because the adapter
            // is built in onStart, after onCreate, and so wraps the current list objects.
            pictures = savedInstanceState.getStringArrayList("Pictures");
            titles = savedInstanceState.getStringArrayList("Titles");
            picturesLoaded = savedInstanceState.getBoolean("PicturesLoaded", false);
        }
        else
        {
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0);
            schoolName = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            province = intent.getIntExtra("Province", 0);
            hss = intent.getStringExtra("Hss");
            dangerous = intent.getStringExtra("Dangerous");
        }

        TextView txtSchool = (TextView) findViewById(R.id.txtSchool);
        txtSchool.setText(schoolName);
        TextView txtCode = (TextView) findViewById(R.id.txtCode);
        txtCode.setText("EMIS CODE: " + emisCode);

        // The platform holo radio drawable is looked up by name and applied to both buttons.
        int id = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
        RadioButton rbHeightYes = (RadioButton) findViewById(R.id.rbHeightYes);
        rbHeightYes.setButtonDrawable(id);
        RadioButton rbHeightNo = (RadioButton) findViewById(R.id.rbHeightNo);
        rbHeightNo.setButtonDrawable(id);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(App.currentUser.equalsIgnoreCase("")) finish();

        // A sync service is started only when a network is available.
        if(PhotoHelper.isNetworkAvailable(getBaseContext()))
        {
            PhotoHelper.startSyncService(getBaseContext(), this);
        }

        // Recreated on every resume; takePhoto does nothing unless this folder exists.
        String storagePath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        storageDir = new File(storagePath);
        storageDir.mkdirs();
    }

    /**
     * Keeps identity, pending picture path and the attachment lists across recreation; form field
     * text is left to the views themselves.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("SchoolId", schoolId);
        outState.putString("School", schoolName);
        outState.putString("Code", emisCode);
        outState.putInt("Province", province);
        outState.putString("Hss", hss);
        outState.putString("Dangerous", dangerous);
        outState.putString("Picture", picturePath);
        outState.putStringArrayList("Pictures", pictures);
        outState.putStringArrayList("Titles", titles);
        outState.putBoolean("PicturesLoaded", picturesLoaded);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // A new adapter is built on each start over the same pictures list, so later changes to
        // that list show after notifyDataSetChanged.
        gridView = (GridView) findViewById(R.id.gallery_view);
        pictureAdapter = new PictureAdapter(this, R.layout.gallery_item, R.id.photo_view, pictures);
        gridView.setAdapter(pictureAdapter);
        updateGridLayout();

        // Loading runs only while no saved values have been read, so a successful load is not
        // repeated on every start.
        if (sectionValues.size() == 0)
        {
            progressDialog = ProgressDialog.create(this);
            LoadTask task = new LoadTask();
            task.execute(new Void[0]);
        }
    }

    /**
     * Only these extensions can be chosen; the result is handled by the requestCodeThird branch of
     * onActivityResult.
     */
    public void pickFile(View view) {
        ArrayList<String> extensions = new ArrayList<>();
        extensions.add(".jpg");
        extensions.add(".jpeg");
        extensions.add(".png");
        extensions.add(".pdf");

        Intent intent = new Intent(this, FilePicker.class);
        intent.putExtra("show_hidden_files", false);
        intent.putExtra("accepted_file_extensions", extensions);
        startActivityForResult(intent, App.requestCodeThird);
    }

    /**
     * Single-image gallery pick; the result is handled by the requestCodeSecond branch.
     */
    public void pickPhoto(View view)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
    }

    public void save(View view)
    {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgHeight);
        // Saving requires the height question to be answered; the toast shows the question text.
        if (radioGroup.getCheckedRadioButtonId() == -1)
        {
            Toast.makeText(getBaseContext(), "Agreed Floor Height of New Buildings", Toast.LENGTH_LONG).show();
            return;
        }

        String height = "";
        RadioButton rbHeightYes = (RadioButton) findViewById(R.id.rbHeightYes);
        RadioButton rbHeightNo = (RadioButton) findViewById(R.id.rbHeightNo);
        // Stored as "Y" or "N", the values showLoadedValues checks when reading back.
        height = rbHeightYes.isChecked() ? "Y" : rbHeightNo.isChecked() ? "N" : "";

        EditText editText = (EditText) findViewById(R.id.txtHeight);
        String heightComments = editText.getText().toString();

        editText = (EditText) findViewById(R.id.txtComments);
        String comments = editText.getText().toString();

        Button button = (Button) findViewById(R.id.btnSave);
        // Disabled to prevent a second save while one runs; showSaveResult enables it again on
        // failure.
        button.setEnabled(false);

        progressDialog = ProgressDialog.create(this);
        SaveTask task = new SaveTask();
        // Order matters: SaveTask reads height, heightComments and comments as params[0], [1] and
        // [2].
        task.execute(new String[]{height, heightComments, comments});
    }

    /**
     * Does nothing if the base folder is missing. Otherwise the camera writes to a file in
     * storageDir whose name alone is kept in picturePath.
     */
    public void takePhoto(View view)
    {
        if (storageDir.exists())
        {
            picturePath = "SOR" + emisCode + "-SectionD-" + System.currentTimeMillis() + ".jpg";
            File file = new File(storageDir, picturePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

    /**
     * Adapter over the pictures list that shows a thumbnail or PDF icon per item, each with a
     * delete button.
     */
    public class PictureAdapter extends ArrayAdapter<String>
    {
        private Context mContext;

        public PictureAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> paths)
        {
            super(context, layoutResourceId, textViewResourceId, paths);
            mContext = context;
        }

        /**
         * Views are recycled through PhotoHolder, so the image and delete listener are reset on
         * every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            PhotoHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gallery_item, null);

                holder = new PhotoHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }

            ImageView photo = holder.getPhotoView();
            photo.setImageResource(R.drawable.default_crop);
            // The position is stored in the content description so click handling can read the
            // index this view currently shows.
            photo.setContentDescription(String.valueOf(position));

            String path = pictures.get(position);
            if (path.endsWith(".pdf")) {
                photo.setImageResource(R.drawable.pdf_crop);
            } else {
                if (path.startsWith("/")) path = "file://" + path;
                GlideHelper.requestManagerFor(SorSectionD.this)
                        .load(path)
                        .signature(new ImageKey(path))
                        .thumbnail(0.2f)
                        .placeholder(R.drawable.default_crop)
                        .apply(ImageOptions2.defaultOptions())
                        .into(photo);
            }

            ImageView removePhotoView = holder.getDeleteView();
            removePhotoView.setContentDescription(String.valueOf(position));
            removePhotoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads back the index stored by getView when the view was bound.
                    int position = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                    // The file is deleted from disk only when it lies under storageDir and carries
                    // this section's name prefix, which covers camera captures. A file outside,
                    // such as one picked from the gallery, is only dropped from the list.
                    if (pictures.get(position).startsWith(storageDir.getAbsolutePath()))
                    {
                        File file = new File(pictures.get(position));
                        if (file.exists() && file.getName().startsWith("SOR" + emisCode + "-SectionD-")) file.delete();
                    }
                    // Both lists are trimmed at the same index to keep them aligned.
                    pictures.remove(position);
                    titles.remove(position);
                    pictureAdapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            });

            return convertView;
        }
    }

    /**
     * Looks up the photo and delete views lazily, once per item view, and caches them.
     */
    class PhotoHolder
    {
        private View itemView;
        private ImageView photoView = null;
        private ImageView deleteView = null;

        public PhotoHolder(View view) {
            itemView = view;
        }

        public ImageView getPhotoView() {
            if (photoView == null) {
                photoView = (ImageView) itemView.findViewById(R.id.photo_view);
            }
            return photoView;
        }

        public ImageView getDeleteView() {
            if (deleteView == null) {
                deleteView = (ImageView) itemView.findViewById(R.id.delete_view);
            }
            return deleteView;
        }
    }

    /**
     * Reads the saved section on a background thread and applies it on the UI thread. Attachments
     * go into its own lists first and are merged into the shared ones only in showLoadedValues.
     */
    class LoadTask extends AsyncTask
    {
        private ArrayList<String> loadedPictures = new ArrayList<String>();
        private ArrayList<String> loadedTitles = new ArrayList<String>();

        /**
         * The file's lines are joined without separators before JSON parsing. A missing file
         * throws, which the empty catch absorbs, leaving sectionValues and the loaded lists empty.
         */
        protected String loadSection(Void... params)
        {
            try
            {
                String outputPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
                File outputDir = new File(outputPath);
                outputDir.mkdirs();
                File schoolFile = new File(outputPath, "section4.txt");
                StringBuilder text = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(schoolFile));
                String line;
                while ((line = br.readLine()) != null)
                    text.append(line);
                br.close();
                if (!text.toString().equalsIgnoreCase("")) {
                    JSONObject jsonResponse = new JSONObject(text.toString());
                    Iterator<?> keys = jsonResponse.keys();
                    // Every key is copied as a string into sectionValues, whose size then tells
                    // onStart that loading is done.
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jsonResponse.getString(key);
                        sectionValues.put(key, value);
                    }
                    if (jsonResponse.has("Pictures") && !jsonResponse.getString("Pictures").equalsIgnoreCase("") && !jsonResponse.getString("Pictures").equalsIgnoreCase("[]")) {
                        String[] fileNames;
                        // Pictures is stored in List.toString form, so "[a.jpg, b.pdf]" yields
                        // a.jpg and b.pdf. Each name is resolved inside the section folder and
                        // also used as its title.
                        fileNames = jsonResponse.getString("Pictures").replace("[", "").replace("]", "").split(", ");
                        for (int i = 0; i < fileNames.length; i++)
                        {
                            loadedPictures.add(new File(outputPath, fileNames[i].trim()).getAbsolutePath());
                            loadedTitles.add(fileNames[i].trim());
                        }
                    }
                }
            }
            catch (Exception e) { }
            return "";
        }

        /**
         * Runs on the UI thread. If any of the three keys is absent, the exception leaves the
         * remaining form fields unchanged.
         */
        protected void showLoadedValues(String response)
        {
            if (sectionValues.size() > 0)
            {
                try
                {
                    String height = sectionValues.get("Height");
                    String heightComments = sectionValues.get("HeightComments");
                    String comments = sectionValues.get("Comments");
                    if (height.equalsIgnoreCase("Y"))
                    {
                        RadioButton optYes = (RadioButton) findViewById(R.id.rbHeightYes);
                        optYes.setChecked(true);
                    }
                    else if (height.equalsIgnoreCase("N"))
                    {
                        RadioButton optNo = (RadioButton) findViewById(R.id.rbHeightNo);
                        optNo.setChecked(true);
                    }
                    EditText editText = (EditText) findViewById(R.id.txtHeight);
                    editText.setText(heightComments);
                    editText = (EditText) findViewById(R.id.txtComments);
                    editText.setText(comments);
                }
                catch (Exception e) { }
            }
            try
            {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception e) { }
            // Loaded attachments are merged only once, so lists restored from instance state are
            // not doubled.
            if (!picturesLoaded)
            {
                pictures.addAll(loadedPictures);
                titles.addAll(loadedTitles);
                picturesLoaded = true;
            }
            pictureAdapter.notifyDataSetChanged();
            updateGridLayout();
        }

        /**
         * Raw AsyncTask types require the casts to the typed helpers.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSection((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object response) {
            showLoadedValues((String) response);
        }
    }

    class SaveTask extends AsyncTask
    {
        /**
         * Copies attachments into the section folder, then writes the section JSON. It returns a
         * small JSON status string that showSaveResult parses.
         */
        protected String saveSection(String... params)
        {
            String outputPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
            File outputDir = new File(outputPath);
            outputDir.mkdirs();
            try
            {
                for (int i = 0; i < pictures.size(); i++)
                {
                    File file = new File(pictures.get(i));
                    // Any file not yet inside the section folder is copied in under its title,
                    // taken from the same index.
                    if (!file.getAbsoluteFile().toString().startsWith(outputDir.getAbsolutePath().toString() + "/"))
                        PhotoHelper.copyFile(file, new File(outputPath + File.separator + titles.get(i)));
                    // Files under the base folder but outside the section folder, such as camera
                    // captures, are deleted after copying. Gallery or picker files elsewhere are
                    // kept, and files already in the section folder are untouched.
                    if (file.getAbsoluteFile().toString().startsWith(storageDir.getAbsolutePath().toString() + "/") && !file.getAbsoluteFile().toString().startsWith(outputDir.getAbsolutePath().toString() + "/"))
                        file.delete();
                }
                // Save time in the device's local time zone.
                String gpsTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                File schoolFile = new File(outputPath, "section4.txt");
                JSONObject obj = new JSONObject();
                obj.put("School", String.valueOf(schoolId));
                obj.put("Code", emisCode);
                obj.put("DateTime", gpsTimeStamp);
                obj.put("Section", "4");
                obj.put("Height", params[0]);
                obj.put("HeightComments", params[1]);
                obj.put("Comments", params[2]);
                // Written in List.toString form, "[a, b]", which loadSection splits on ", ".
                obj.put("Pictures", titles.toString());
                // GPS coordinates are preferred, falling back to network ones; the provider label
                // is chosen by the GPS latitude alone.
                obj.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                obj.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                obj.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");
                BufferedWriter writer = new BufferedWriter(new FileWriter(schoolFile));
                try
                {
                    writer.write(obj.toString());
                }
                finally
                {
                    writer.close();
                }
                // Single-quoted strings are accepted by the org.json parser in showSaveResult.
                return "{'Status':'OK','Message':'SOR Section D saved successfully!'}";
            }
            catch (Exception e)
            {
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return saveSection((String[]) params);
        }

        @Override
        protected void onPostExecute(Object response)
        {
            showSaveResult((String) response);
        }

        /**
         * On OK it shows the message and closes the screen; on ERROR or an unparsable response it
         * shows a message and enables save again.
         */
        protected void showSaveResult(String response)
        {
            try
            {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getString("Status").equalsIgnoreCase("OK"))
                {
                    Toast.makeText(getBaseContext(), jsonResponse.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    Toast.makeText(getBaseContext(), jsonResponse.getString("Message"), Toast.LENGTH_LONG).show();
                    Button button = (Button) findViewById(R.id.btnSave);
                    button.setEnabled(true);
                }
            }
            catch (JSONException e)
            {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                Button button = (Button) findViewById(R.id.btnSave);
                button.setEnabled(true);
            }
            // The progress dialog created in save is closed whatever the result.
            try
            {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }
}
