/*
 * Lets a user attach pictures and files and write a comment for section 3 of one school's record,
 * storing them as JSON in section3.txt inside the folder assemblage/SOR<code> on external storage.
 * picturePaths and pictureTitles are parallel lists: each entry pairs where a file lies now with
 * the name it takes inside that folder. Items arrive through onActivityResult from the camera, the
 * gallery or FilePicker. addBlock and SaveTask copy them into the folder and write the JSON.
 * Blocks live in separate section3-blockN.txt files edited by SorSectionCBlock, and LoadTask
 * rebuilds the block list and reloads section3.txt from disk whenever onStart finds savedValues
 * empty or a block screen returns OK.
 */
package com.melnetro.assemblage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;
import unnamed.PhotoHelper;

public class SorSectionC extends LogoutActivity {

    /**
     * School identity and eligibility flags, filled in onCreate from the launching Intent or the
     * saved Bundle; emisCode names the per-school folder and prefixes every generated picture
     * name.
     */
    private int schoolId = 0;
    private String schoolName = "-";
    private String emisCode = "-";
    private int province = 0;
    private String hss = "";
    private String dangerous = "";

    /**
     * Every key and value of section3.txt as last read by LoadTask; onStart starts a new load only
     * while this map is empty.
     */
    private Map<String,String> savedValues = new HashMap<String,String>();
    /**
     * Keyed by block number as a string ("1", "2", ...) with the Block field of
     * section3-blockN.txt as value; showLoadedData looks titles up by these keys.
     */
    private Map<String,String> blockTitles = new HashMap<String,String>();
    /**
     * After LoadTask this is the first block number with no file, e.g. 3 when block1 and block2
     * exist, so addBlock opens the editor on a new block.
     */
    private int blockIndex = 1;
    /**
     * Between takePhoto and its result this holds the bare file name of the pending shot under
     * baseDir; after any add it holds the absolute path of the last item.
     */
    private String currentPicture = "";
    private File baseDir;
    /**
     * Entry i of picturePaths and entry i of pictureTitles describe the same item, so every add
     * and remove touches both lists at the same index.
     */
    private ArrayList<String> picturePaths = new ArrayList<String>();
    private ArrayList<String> pictureTitles = new ArrayList<String>();
    /**
     * Two codes tell a new block from an edited one, though onActivityResult reloads the same way
     * for both.
     */
    private int blockRequestCode = 10004;
    private int blockEditRequestCode = 10005;
    /**
     * Set when the activity is rebuilt from saved state, so the next LoadTask keeps the restored
     * lists and comment text; showLoadedData clears it.
     */
    private boolean keepRestored = false;

    private GridView gridView;
    private PictureAdapter adapter;
    protected ProgressDialog progressDialog;

    /**
     * Writes the current comment and pictures to section3.txt before opening the block editor on
     * the next free block number; if writing fails it shows a toast and stays on this screen.
     */
    public void addBlock(View view) {
        String parent = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
        File sorFolder = new File(parent);
        sorFolder.mkdirs();

        try{

            // Written before the block screen opens, with the Comments and Pictures so far, so
            // section3.txt exists when LoadTask reads it after the block screen returns.
            File file = new File(parent,"section3.txt");

            // Items outside the SOR folder are copied in under their title and the entry is
            // repointed at the copy, e.g. a gallery /DCIM/x.jpg titled SOR12-SectionC-1700.jpg
            // becomes <SOR folder>/SOR12-SectionC-1700.jpg; originals lying in baseDir but not in
            // the SOR folder are then deleted.
            for (int a=0; a<picturePaths.size(); a++) {
                File sourceFile = new File(picturePaths.get(a));
                // The trailing "/" makes this a folder test: with code 12, a file in SOR123/ does
                // not count as being inside SOR12/.
                if (!sourceFile.getAbsoluteFile().toString().startsWith(sorFolder.getAbsolutePath().toString() + "/")) {
                    PhotoHelper.copyFile(sourceFile, new File(parent + File.separator + pictureTitles.get(a)));
                    picturePaths.set(a, new File(parent, pictureTitles.get(a)).getAbsolutePath());
                }
                if (sourceFile.getAbsoluteFile().toString().startsWith(baseDir.getAbsolutePath().toString() + "/") && !sourceFile.getAbsoluteFile().toString().startsWith(sorFolder.getAbsolutePath().toString() + "/")) {
                    sourceFile.delete();
                }
            }

            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("School", String.valueOf(schoolId));
            jsonObj.put("Code", emisCode);
            jsonObj.put("DateTime", timeStamp);
            jsonObj.put("Section", "3");
            jsonObj.put("Comments", ((EditText)findViewById(R.id.txtComments)).getText().toString());
            // Stored as the list's toString form, e.g. "[a.jpg, b.pdf]", which loadSavedData
            // splits back on ", ".
            jsonObj.put("Pictures", pictureTitles.toString());
            // GPS coordinates win whenever the GPS latitude is non-empty; otherwise the network
            // fix is used, and LocationProvider follows the latitude test alone.
            jsonObj.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude));
            jsonObj.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude));
            jsonObj.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("") ? "GPS": "Network"));

            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            try {
                bw.write(jsonObj.toString());
            } finally {
                bw.close();
            }
        }
        catch(Exception exp){
            Log.e("Assemblage", exp.toString());
            Toast.makeText(getBaseContext(), "An ERROR occured, please re-try!", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(getApplicationContext(), SorSectionCBlock.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SchoolId", schoolId);
        intent.putExtra("School", schoolName);
        intent.putExtra("Code", emisCode);
        intent.putExtra("Hss", hss);
        intent.putExtra("Dangerous", dangerous);
        intent.putExtra("Index", blockIndex);
        startActivityForResult(intent,blockRequestCode);
    }

    /**
     * Shows picturePaths as grid cells with a thumbnail and a remove button; each cell's position
     * is kept in the content descriptions so the click handler can find its item.
     */
    public class PictureAdapter extends ArrayAdapter<String> {

        private Context mContext;

        public PictureAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            // Need to specify the layout to use and the list of objects
            super(context, resource, textViewResourceId, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled cells reuse the holder in their tag, so child views are looked up only once
            // per cell.
            ItemViewHolder viewHolder = null;
            View itemView = view;

            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.item_view, null);
                viewHolder = new ItemViewHolder(itemView);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) itemView.getTag();
            }

            ImageView pictureImageView = viewHolder.getThumbnail();
            // Resetting to the pending icon first keeps a recycled cell from showing the previous
            // item while the new image loads.
            pictureImageView.setImageResource(R.drawable.ic_list_pending);
            pictureImageView.setContentDescription(String.valueOf(position));

            String pictureName = picturePaths.get(position);
            if (pictureName.endsWith(".pdf")) {
                pictureImageView.setImageResource(R.drawable.pdf);
            }
            else {
                if (pictureName.startsWith("/")) {
                    pictureName = "file://" + pictureName;
                }

                GlideHelper.requestManagerFor(SorSectionC.this).load(pictureName).signature(new ImageKey(pictureName)).thumbnail(0.2f).placeholder(R.drawable.ic_list_pending).apply(ImageOptions2.defaultOptions()).into(pictureImageView);
            }

            ImageView btnClose = viewHolder.getRemoveButton();
            btnClose.setContentDescription(String.valueOf(position));
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Reads back the position stored at bind time, since the listener object
                    // carries no index of its own.
                    int position = Integer.valueOf(((ImageView) v).getContentDescription().toString());
                    // Only generated files under baseDir whose name has this school's prefix are
                    // deleted from disk; gallery or picker originals just leave the lists.
                    if (picturePaths.get(position).startsWith(baseDir.getAbsolutePath())) {
                        final File file = new File(picturePaths.get(position));
                        if (file.exists() && file.getName().startsWith("SOR" + emisCode + "-SectionC-")) {
                            file.delete();
                        }
                    }

                    picturePaths.remove(position);
                    pictureTitles.remove(position);

                    // Rebinding refreshes the positions in the content descriptions, which shift
                    // down by one after the removal.
                    adapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            });

            return itemView;
        }
    }

    /**
     * Caches the thumbnail and remove button of one cell, each looked up on first use.
     */
    class ItemViewHolder {

        private View itemView = null;
        private ImageView thumbnail = null;
        private ImageView removeButton = null;


        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public ImageView getThumbnail() {
            if (thumbnail == null) {
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnailImageView);
            }
            return(thumbnail);
        }

        public ImageView getRemoveButton() {
            if (removeButton == null) {
                removeButton = (ImageView) itemView.findViewById(R.id.btnClose);
            }
            return(removeButton);
        }

    }

    /**
     * Lays the grid out as one row of 150 dp cells: 3 items at density 2.0 give 900 px width and 3
     * columns; the photos area is hidden when the list is empty.
     */
    public void updateGridLayout() {
        // Get screen dimensions
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (picturePaths.size() * 150 * metrics.density);
        float density = metrics.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(picturePaths.size());

        LinearLayout layout = (LinearLayout)findViewById(R.id.photosLayout);
        layout.setVisibility(picturePaths.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled camera shot leaves
        // currentPicture set but adds nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String parent = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
            File folder = new File(parent);
            folder.mkdirs();
            if(requestCode == App.requestCodeFirst) {
                if (currentPicture != null && !currentPicture.equalsIgnoreCase("")) {
                    // onActivityResult can run before onResume sets baseDir in a rebuilt activity,
                    // so the same root path is built here.
                    if (baseDir == null) {
                        baseDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
                    }
                    File sourceFile = new File(baseDir, currentPicture);
                    // The captured file is corrected for orientation and tagged with GPS data in
                    // place; its generated name doubles as its title.
                    PhotoHelper.correctOrientation(sourceFile);
                    PhotoHelper.writeGpsTags(sourceFile);
                    currentPicture = sourceFile.getAbsolutePath();
                    picturePaths.add(currentPicture);
                    pictureTitles.add(sourceFile.getName());
                }
                else {
                    return;
                }
            }
            else if(requestCode == App.requestCodeSecond) {
                // Resolves the gallery URI to a file path through the DATA column; a null path
                // means no local file and nothing is added.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                cursor.moveToFirst();
                currentPicture= cursor.getString(columnIndex);
                cursor.close();
                if (currentPicture == null) {
                    return;
                }

                File pictureFile = new File(currentPicture);
                currentPicture = pictureFile.getAbsolutePath();
                picturePaths.add(currentPicture);
                // Gallery items get a fresh name from the current millisecond time and always the
                // .jpg extension.
                pictureTitles.add("SOR" + emisCode + "-SectionC-" + System.currentTimeMillis() + ".jpg");
            }
            else if(requestCode == App.requestCodeThird) {
                // single file selected
                if(!data.hasExtra("file_path"))
                    return;

                // FilePicker returns one path in "file_path"; the title keeps the original
                // extension, e.g. report.pdf becomes SOR12-SectionC-<millis>.pdf.
                File pictureFile = new File(data.getStringExtra("file_path"));
                currentPicture = pictureFile.getAbsolutePath();
                picturePaths.add(currentPicture);
                pictureTitles.add("SOR" + emisCode + "-SectionC-" + System.currentTimeMillis() + "." + PhotoHelper.afterLastDot(currentPicture));
            }
            else if(requestCode == blockRequestCode || requestCode == blockEditRequestCode) {
                // Block results reload everything from disk; the early return skips the grid
                // refresh below because showLoadedData does it.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = ProgressDialog.create(this);
                new LoadTask().execute(new Void[0]);
                return;
            }
            else {
                return;
            }

            // Shared tail of the three picture branches: redraw the grid with the new item.
            adapter.notifyDataSetChanged();
            updateGridLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sor_section_c);

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        picturePaths.clear();
        pictureTitles.clear();

        if(savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            province = savedInstanceState.getInt("Province", 0);
            hss = savedInstanceState.getString("Hss");
            dangerous = savedInstanceState.getString("Dangerous");
            currentPicture = savedInstanceState.getString("Picture");
            // These lists replace the field objects before onStart builds the adapter, so the
            // adapter wraps the restored lists.
            picturePaths = savedInstanceState.getStringArrayList("Pictures");
            pictureTitles = savedInstanceState.getStringArrayList("Titles");
            keepRestored = true;
        }
        else {
            Intent i = getIntent();
            schoolId = i.getIntExtra("SchoolId" , 0);
            schoolName = i.getStringExtra("School");
            emisCode = i.getStringExtra("Code");
            province = i.getIntExtra("Province" , 0);
            hss = i.getStringExtra("Hss");
            dangerous = i.getStringExtra("Dangerous");
        }

        Log.e("Assemblage", province + " ::  " + dangerous + " : " + hss);
        // Entry needs province 2, Hss "Y" or Dangerous "Y"; e.g. province 1, Hss "N", Dangerous
        // "Y" is allowed, while province 1 with both flags "N" closes the screen.
        if (province != 2 && !hss.equalsIgnoreCase("Y") && !dangerous.equalsIgnoreCase("Y")) {
            Toast.makeText(getBaseContext(), "You cannot enter Rehab Construction Details for this School", Toast.LENGTH_LONG).show();
            finish();
        }

        TextView lblSchool = (TextView) findViewById(R.id.lblSchool);
        lblSchool.setText(schoolName);

        TextView lblEmisCode = (TextView) findViewById(R.id.lblEmisCode);
        lblEmisCode.setText("EMIS CODE: " + emisCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
            PhotoHelper.startSyncService(getBaseContext(), this);
        }

        // baseDir is the assemblage root where camera shots are written before being copied into
        // the SOR folder.
        String parent = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        baseDir = new File(parent);
        baseDir.mkdirs();
    }

    /**
     * Keeps unsaved picks and the pending camera file name, so a rebuilt activity can still add
     * the shot when the camera returns.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putInt("SchoolId", schoolId);
        bundle.putString("School", schoolName);
        bundle.putString("Code", emisCode);
        bundle.putInt("Province", province);
        bundle.putString("Hss", hss);
        bundle.putString("Dangerous", dangerous);
        bundle.putString("Picture", currentPicture);
        bundle.putStringArrayList("Pictures", picturePaths);
        bundle.putStringArrayList("Titles", pictureTitles);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter is rebuilt on every start over the current picturePaths object; a load runs
        // only while nothing has been read from section3.txt yet.
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new PictureAdapter(this,R.layout.item_view,R.id.thumbnailImageView,picturePaths);
        gridView.setAdapter(adapter);

        updateGridLayout();

        if (savedValues.size() == 0) {
            progressDialog = ProgressDialog.create(this);
            new LoadTask().execute(new Void[0]);
        }
    }

    /**
     * Opens FilePicker limited to .jpg, .jpeg, .png and .pdf, without hidden files.
     */
    public void pickFile(View view) {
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

    /**
     * Opens the gallery for a single image; the result arrives as a content URI under
     * requestCodeSecond.
     */
    public void pickPhoto(View view) {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/jpg");

        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(Intent.createChooser(i, "Select Picture"), App.requestCodeSecond);
    }

    /**
     * The comment is read here on the UI thread and passed as a task parameter; the Save button
     * stays disabled until a failure re-enables it, which prevents overlapping saves.
     */
    public void save(View view) {
        EditText comments = (EditText)findViewById(R.id.txtComments);
        String commentText = comments.getText().toString();

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setEnabled(false);

        progressDialog = ProgressDialog.create(this);
        new SaveTask().execute(new String[]{commentText});
    }

    /**
     * The name is stored in currentPicture before launch because the camera writes to EXTRA_OUTPUT
     * and returns no path; nothing happens if baseDir does not exist.
     */
    public void takePhoto(View view) {
        if (baseDir.exists()) {
            currentPicture = "SOR" + emisCode + "-SectionC-" + System.currentTimeMillis() + ".jpg";
            File file = new File(baseDir, currentPicture);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

    /**
     * File writing runs in doInBackground and the result toast and finish run in onPostExecute on
     * the UI thread.
     */
    class SaveTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return writeSectionFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showSaveResult((String)s);
        }

        /**
         * Copies and deletes like addBlock, but list entries keep their old paths; returns a
         * status string in single-quoted JSON, which org.json parses.
         */
        protected String writeSectionFile(String... params) {
            String parent = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
            File sorFolder = new File(parent);
            sorFolder.mkdirs();
            try{
                for (int a=0; a<picturePaths.size(); a++) {
                    File sourceFile = new File(picturePaths.get(a));
                    if (!sourceFile.getAbsoluteFile().toString().startsWith(sorFolder.getAbsolutePath().toString() + "/")) {
                        PhotoHelper.copyFile(sourceFile, new File(parent + File.separator + pictureTitles.get(a)));
                    }
                    if (sourceFile.getAbsoluteFile().toString().startsWith(baseDir.getAbsolutePath().toString() + "/") && !sourceFile.getAbsoluteFile().toString().startsWith(sorFolder.getAbsolutePath().toString() + "/")) {
                        sourceFile.delete();
                    }
                }
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                File file = new File(parent,"section3.txt");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("School", String.valueOf(schoolId));
                jsonObj.put("Code", emisCode);
                jsonObj.put("DateTime", timeStamp);
                jsonObj.put("Section", "3");
                jsonObj.put("Comments", params[0]);
                jsonObj.put("Pictures", pictureTitles.toString());
                jsonObj.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude));
                jsonObj.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude));
                jsonObj.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("") ? "GPS": "Network"));

                BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                try {
                    bw.write(jsonObj.toString());
                } finally {
                    bw.close();
                }

                return "{'Status':'OK','Message':'SOR Section C saved successfully!'}";

            }
            catch(Exception exp){
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        /**
         * On OK the screen closes; on an error status or an unreadable reply the button is
         * re-enabled so the user can retry.
         */
        protected void showSaveResult(String response) {

            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.getString("Status").equalsIgnoreCase("OK")) {
                    Toast.makeText(getBaseContext(), jObj.getString("Message"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), jObj.getString("Message"), Toast.LENGTH_LONG).show();

                    Button btnSave = (Button) findViewById(R.id.btnSave);
                    btnSave.setEnabled(true);
                }
            } catch (JSONException e) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();

                Button btnSave = (Button)findViewById(R.id.btnSave);
                btnSave.setEnabled(true);
            }

            // The dialog is closed in its own try, so a failure there cannot undo the outcome
            // handled above.
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception exp) {
            }
        }

    }

    /**
     * Reads the block files and section3.txt in doInBackground, then rebuilds the comment, block
     * rows and grid in onPostExecute.
     */
    class LoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSavedData((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showLoadedData((String)s);
        }

        /**
         * Runs off the UI thread and refills blockTitles and savedValues in place. picturePaths,
         * which the grid's adapter holds and reads while drawing, and pictureTitles are refilled
         * on the UI thread before showLoadedData refreshes the grid.
         */
        protected String loadSavedData(Void... params) {
            try {
                String parent = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "SOR" + emisCode + File.separator;
                File folder = new File(parent);
                folder.mkdirs();

                // blockIndex ends at the first block number without a file
                blockIndex = 1;
                while(true) {
                    // Block files are probed as section3-block1.txt, section3-block2.txt and so
                    // on; an empty file, or one without a Block key, still advances the number but
                    // adds no title.
                    File file = new File(parent, "section3-block" + blockIndex + ".txt");
                    if (file.exists()) {
                        StringBuilder text = new StringBuilder("");
                        BufferedReader br = new BufferedReader(new FileReader(file));

                        String line;
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                        }
                        br.close();

                        if (!text.toString().equalsIgnoreCase("")) {
                            JSONObject jObj = new JSONObject(text.toString());

                            Iterator<?> keys = jObj.keys();

                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = jObj.getString(key);

                                // Only the Block value is needed from a block file, so the key
                                // scan stops as soon as it is found.
                                if (key.equalsIgnoreCase("Block")) {
                                    blockTitles.put(String.valueOf(blockIndex), value);
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        break;
                    }

                    blockIndex++;
                }

                // A missing section3.txt makes FileReader throw; the catch below logs it and
                // savedValues and the lists keep their earlier contents.
                File file = new File(parent, "section3.txt");
                StringBuilder text = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();

                // An empty file leaves savedValues untouched, so onStart keeps retrying the load.
                if (!text.toString().equalsIgnoreCase("")) {
                    savedValues.clear();
                    final ArrayList<String> paths = new ArrayList<String>();
                    final ArrayList<String> titles = new ArrayList<String>();
                    JSONObject jObj = new JSONObject(text.toString());

                    Iterator<?> keys = jObj.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jObj.getString(key);
                        savedValues.put(key, value);
                    }

                    if (jObj.has("Pictures") &&!jObj.getString("Pictures").equalsIgnoreCase("") && !jObj.getString("Pictures").equalsIgnoreCase("[]")) {
                        // "[a.jpg, b.pdf]" loses its brackets and splits into "a.jpg" and "b.pdf",
                        // each resolved to a path inside the SOR folder.
                        String[] strArray = jObj.getString("Pictures").replace("[", "").replace("]", "").split(", ");
                        for(int i = 0; i < strArray.length; i++) {
                            paths.add(new File(parent, strArray[i].trim()).getAbsolutePath());
                            titles.add(strArray[i].trim());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Lists restored after recreation hold unsaved picks and stay as they are.
                            if (keepRestored) {
                                return;
                            }
                            picturePaths.clear();
                            picturePaths.addAll(paths);
                            pictureTitles.clear();
                            pictureTitles.addAll(titles);
                        }
                    });
                }
            }
            catch (Exception e) {
                Log.e("Assemblage", e.toString());
            }
            return "";
        }

        /**
         * Fills the comment, rebuilds one clickable row per block title, closes the progress
         * dialog and redraws the grid.
         */
        protected void showLoadedData(String response) {

            // Comments are filled only when section3.txt held data and no restored state is kept.
            if (savedValues.size() > 0 && !keepRestored) {
                try {
                    String comments = savedValues.get("Comments");
                    EditText txtComments = (EditText)findViewById(R.id.txtComments);
                    txtComments.setText(comments);
                }
                catch (Exception exp) {
                }
            }

            try {
                LinearLayout layout = (LinearLayout)findViewById(R.id.layoutSection3);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Rows are cleared first because this runs again after every block edit and would
                // otherwise duplicate them.
                layout.removeAllViews();

                // Row i shows title i + 1 and alternates even and odd backgrounds; its number,
                // kept in the content description, is the Index sent to the block editor.
                for (int i=0; i<blockTitles.size(); i++) {
                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list_item_block, null);

                    if ((i % 2) == 0) {
                        view.setBackgroundResource(R.drawable.drawable_list_even_item_selector);
                    }
                    else {
                        view.setBackgroundResource(R.drawable.drawable_list_odd_item_selector);
                    }

                    TextView text = (TextView)view.findViewById(R.id.block_title);
                    text.setText(blockTitles.get(String.valueOf(i + 1)));
                    view.setContentDescription(String.valueOf(i+1));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout parent = (LinearLayout)v;
                            int blockIndex = Integer.valueOf(parent.getContentDescription().toString());

                            Intent intent = new Intent(getApplicationContext(), SorSectionCBlock.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("SchoolId", schoolId);
                            intent.putExtra("School", schoolName);
                            intent.putExtra("Code", emisCode);
                            intent.putExtra("Hss", hss);
                            intent.putExtra("Dangerous", dangerous);
                            intent.putExtra("Index", blockIndex);
                            startActivityForResult(intent,blockEditRequestCode);
                        }
                    });

                    layout.addView(view);
                }
            }
            catch (Exception e) {
                Log.e("Assemblage", e.toString());
            }

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception exp) {
            }

            // Clearing keepRestored here lets the loads after later block edits replace the lists
            // from disk.
            updateGridLayout();
            keepRestored = false;
        }
    }
}
