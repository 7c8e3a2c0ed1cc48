/*
 * Collects pictures and documents for one QA inspection and then records its outcome. File paths
 * come in from the camera, the gallery and a file picker through onActivityResult, which adds them
 * to the shared pictures list. PictureAdapter shows that list in a single-row grid, and
 * refreshPictures sizes the grid to it. Saving runs SaveDocumentTask, which moves each file into a
 * per-inspection documents folder on external storage and shrinks images on the way. Submitting
 * runs SubmitInspectionTask, which writes status.txt holding the chosen status, the comments and
 * the device location. onCreate must run before onStart, which must run before onResume, because
 * each one relies on fields or views that the step before it set up.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;
import unnamed.PhotoHelper;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.KeyValuePair;
import unnamed.ProgressDialog;
import unnamed.ImageOptions2;
import unnamed.ImageKey;

/**
 * The fields are restored in onCreate either from the saved bundle or from the launching intent,
 * under the same keys that onSaveInstanceState writes. Any new key has to be added in both places.
 */
public class QaDocuments extends LogoutActivity {
    /**
     * Caches the three child views of one inflated picture row. Each getter looks its view up on
     * the first call and returns the cached view after that, so a recycled row does not search the
     * layout again.
     */
    class PictureHolder {
        private View itemView = null;
        private ImageView pictureView = null;
        private ImageView removeView = null;
        private TextView nameView = null;

        public PictureHolder(View layoutFile) {
            itemView = layoutFile;
        }

        public ImageView getPictureView() {
            if (pictureView == null) {
                pictureView = (ImageView) itemView.findViewById(R.id.Image);
            }

            return pictureView;
        }

        public ImageView getRemoveView() {
            if (removeView == null) {
                removeView = (ImageView) itemView.findViewById(R.id.Remove);
            }

            return removeView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(R.id.PictureName);
            }

            return nameView;
        }
    }

    /**
     * The superclass is handed the same pictures list the activity holds, so the item count
     * follows that list. getView reads the list by position rather than calling getItem.
     */
    public class PictureAdapter extends ArrayAdapter<String> {
        private Context mContext = null;

        public PictureAdapter(Context context, int layoutId, int rowTextId,
                              ArrayList<String> pictureList) {
            super(context, layoutId, rowTextId, pictureList);

            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            PictureHolder holder = null;

            // A new row gets its holder stored in the tag. A recycled convertView already carries
            // one.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.picture, null);

                holder = new PictureHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (PictureHolder) rowView.getTag();
            }

            // The list position is kept in the content description for the remove click handler
            ImageView pictureView = holder.getPictureView();
            // The row is reset to the placeholder first so that a recycled row does not keep the
            // image of the file it showed before.
            pictureView.setImageResource(R.drawable.no_image_placeholder);
            pictureView.setContentDescription(String.valueOf(position));

            String filePath = pictures.get(position);

            // The icon depends on the lower-cased extension. A file ending ".PDF" gets the
            // document icon. Files ending jpg, jpeg or png get a loaded thumbnail. Anything else,
            // such as .docx, .bmp or .gif from the file picker, gets the generic file icon.
            if (filePath.toLowerCase().endsWith(".pdf")) {
                pictureView.setImageResource(R.drawable.ic_document);
            } else if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg") || filePath.toLowerCase().endsWith(".png")) {
                if (filePath.startsWith("/")) {
                    filePath = "file://" + filePath;
                }

                GlideHelper.requestManagerFor(QaDocuments.this)
                        .load(filePath)
                        .signature(new ImageKey(filePath))
                        .thumbnail(0.2f)
                        .placeholder(R.drawable.no_image_placeholder)
                        .apply(ImageOptions2.defaultOptions())
                        .into(pictureView);
            } else {
                pictureView.setImageResource(R.drawable.ic_file);
            }

            ImageView removeView = holder.getRemoveView();
            // The remove icon stores its own position as well. The listener reads it back when
            // clicked, so a recycled row acts on the position it was last bound to.
            removeView.setContentDescription(String.valueOf(position));
            removeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int index = Integer.valueOf(((ImageView) v).getContentDescription().toString());

                    // A file is deleted from disk only when its path contains the app folder, as
                    // camera shots do. Files picked from elsewhere are just dropped from the list.
                    if (pictures.get(index).contains(storageDir.getAbsolutePath())) {
                        File file = new File(pictures.get(index));

                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    // index is a primitive int, so remove(int) removes by position rather than by
                    // matching a string.
                    pictures.remove(index);

                    pictureAdapter.notifyDataSetChanged();
                    // refreshPictures shrinks the grid to the new count, and it hides the strip
                    // and disables saving once the list is empty.
                    refreshPictures();
                }
            });

            File file = new File(filePath);
            holder.getNameView().setText(file.getName());

            return rowView;
        }

    }

    /**
     * doInBackground runs copyDocuments off the UI thread and returns a JSON string. onPostExecute
     * then passes it to showResult on the UI thread.
     */
    class SaveDocumentTask extends AsyncTask {
        /**
         * Re-enables the save button that saveDocument disabled and closes the progress dialog
         * that saveDocument created. Errors from the dialog are swallowed so the result still gets
         * shown.
         */
        protected void showResult(String result) {
            ((Button) findViewById(R.id.SaveDocumentButton)).setEnabled(true);

            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }

            try {
                JSONObject object = new JSONObject(result);

                Toast toast = null;

                // On OK, the list and pictureName are cleared so the moved files are no longer
                // shown. The scroll view is then scrolled back to the top after a 100 ms delay.
                if (object.getString("Status").equalsIgnoreCase("OK")) {
                    pictureName = "";
                    pictures.clear();

                    refreshPictures();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) findViewById(R.id.InspectionScrollView)).fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 100);

                    toast = Toast.makeText(getBaseContext(), "Document Saved Successfully", Toast.LENGTH_SHORT);
                } else {
                    // Any other status shows the result's Message field.
                    toast = Toast.makeText(getBaseContext(), object.getString("Message"), Toast.LENGTH_LONG);
                }

                toast.show();
            } catch (JSONException e) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }
        }

        protected String copyDocuments(String... args) {
            // There is no separator between "QA" and the code, so inspectionCode "123" gives
            // <external>/assemblage/QA123/documents/.
            File documents = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "QA" +
                    inspectionCode + File.separator + "documents" + File.separator);
            documents.mkdirs();

            // The loop returns at the first failed move. Files moved before that stay in the
            // documents folder, while pictures keeps every entry because it is cleared only on OK.
            for (int i = 0; i < pictures.size(); i++) {
                File oldFile = new File(pictures.get(i));
                File newFile = null;

                String extension = PhotoHelper.afterLastDot(pictures.get(i));

                // The extension test is case-insensitive, matching the adapter's test.
                if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                    // The resized copy goes into the app folder with a prefix, so "/x/IMG_1.jpg"
                    // gives "<storageDir>/TMP-IMG_1.jpg". If resizeImage returns false, the
                    // original file is moved instead.
                    File resizedFile = new File(storageDir, "TMP-" + oldFile.getName());
                    boolean resized = PhotoHelper.resizeImage(oldFile, resizedFile, 1000);

                    newFile = resized ? resizedFile : oldFile;
                    // The file is moved rather than copied, unless it lies on another mount. The
                    // target always keeps the original file name, even when the resized copy is
                    // moved.
                    boolean moved = PhotoHelper.moveFile(newFile, new File(documents + File.separator + oldFile.getName()));

                    // After a rename the temp path no longer exists, so this only removes a resized
                    // copy that was copied or could not be moved.
                    if (resized) {
                        resizedFile.delete();
                    }

                    if (!moved) {
                        return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
                    }

                    // A camera shot that came from the app folder is deleted once its resized copy
                    // has been moved. If the original itself was moved, delete finds nothing to
                    // remove.
                    if (oldFile.getAbsoluteFile().toString().contains(storageDir.getAbsolutePath())) {
                        oldFile.delete();
                    }
                } else {
                    // Non-image files are moved as they are, with no resize step.
                    newFile = oldFile;
                    if (!PhotoHelper.moveFile(newFile, new File(documents + File.separator + oldFile.getName()))) {
                        return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
                    }
                }
            }

            // The result is OK once every file has been moved. org.json accepts the single quotes.
            return "{'Status':'OK','Message':'Document saved successfully!'}";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params are the String[] given to execute, so the cast holds. copyDocuments
            // ignores them.
            return copyDocuments((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }

    /**
     * Writes the status file in the background and reports the result on the UI thread, the same
     * way SaveDocumentTask does.
     */
    class SubmitInspectionTask extends AsyncTask {
        protected void showResult(String result) {
            try {
                progressDialog.hide();
                progressDialog.dismiss();
            } catch (Exception ex) {
            }

            try {
                JSONObject object = new JSONObject(result);
                Toast toast = null;

                // On OK, the sync service is started only when a network is available, and then
                // the activity finishes. On failure the screen stays open.
                if (object.getString("Status").equalsIgnoreCase("OK")) {
                    toast = Toast.makeText(getBaseContext(), object.getString("Message"), Toast.LENGTH_SHORT);
                    toast.show();

                    if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
                        PhotoHelper.startSyncService(getBaseContext(), QaDocuments.this);
                    }

                    finish();
                } else {
                    toast = Toast.makeText(getBaseContext(), object.getString("Message"), Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (JSONException e) {
                Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
            }

            ((Button) findViewById(R.id.SubmitInspectionButton)).setEnabled(true);
        }

        /**
         * args[0] is the status key ("A" or "N") and args[1] is the comment text, both as built in
         * saveAndFinish. FileWriter is opened without append, so each submit replaces the previous
         * status.txt.
         */
        protected String writeStatusFile(String... args) {
            File status = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + "QA" +
                    inspectionCode + File.separator);

            status.mkdirs();

            File statusFile = new File(status, "status.txt");

            try {
                JSONObject object = new JSONObject();
                object.put("School", String.valueOf(schoolId));
                object.put("Stage", String.valueOf(stageId));
                object.put("InspectionCode", inspectionCode);
                object.put("Status", args[0]);
                object.put("Recommendations", args[1]);
                // GPS values are used when the matching GPS string is non-empty, and the network
                // values otherwise. LocationProvider follows the latitude test alone. For example,
                // an empty gpsLatitude gives the network latitude and "Network".
                object.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                object.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                object.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");

                // The finally block closes the writer even when write throws. The exception then
                // reaches the catch below and becomes an ERROR result.
                BufferedWriter writer = new BufferedWriter(new FileWriter(statusFile));
                try {
                    writer.write(object.toString());
                } finally {
                    writer.close();
                }

                return "{'Status':'OK','Message':'QA Inspection Completed successfully!'}";
            } catch (Exception e) {
                return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return writeStatusFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
    }

    /**
     * The class is static so the framework can recreate it on its own. A picked date is written
     * both to the InspectionDate field and to the static selectedDate.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The "Date" argument is a YYYY-MM-DD string.
            String inspectionDate = getArguments().getString("Date");
            String[] parts = inspectionDate.split("-");

            int year = Integer.valueOf(parts[0]);
            // The month part counts from 1 in the string, but DatePickerDialog counts months from
            // 0, so "03" becomes 2.
            int month = Integer.valueOf(parts[1]) - 1;
            int day = Integer.valueOf(parts[2]);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The reverse conversion adds 1 and pads to two digits, so month 2 and day 5 give
            // "-03-05". This is the form onCreateDialog parses, so reopening the dialog shows the
            // last pick.
            String inspectionDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day);
            ((EditText) getActivity().findViewById(R.id.InspectionDate)).setText(inspectionDate);

            selectedDate = inspectionDate;
        }

    }

    private int schoolId = 0;
    private int stageId = 0;
    private String inspectionCode = "";
    private String schoolName = "-";
    private String stageName = "-";
    private String emisCode = "-";
    private String pictureName = "";
    private String unitName = "";
    private int blockCount;
    private int blockId;
    private String blockName;

    /**
     * Holds the absolute paths of attachments not yet saved. The same instance is used by the
     * adapter, onActivityResult and both tasks. onCreate may replace it from the bundle before
     * onStart builds the adapter on it.
     */
    private ArrayList<String> pictures = new ArrayList<String>();

    /**
     * This field is static, so it outlives this activity and is shared by every instance in the
     * process.
     */
    private static String selectedDate = "";

    private GridView gridView = null;
    /**
     * Points to <external>/assemblage/, where the camera writes. Paths containing it count as the
     * app's own files and are deleted when removed or saved.
     */
    private File storageDir = null;

    private QaDocuments.PictureAdapter pictureAdapter = null;
    private ArrayAdapter<KeyValuePair> statusAdapter = null;

    /**
     * A new dialog is created for each save or submit, and the matching showResult closes it.
     */
    protected ProgressDialog progressDialog = null;

    /**
     * The grid gets one column per picture and is 150 dp wide per picture, so the pictures sit in
     * one scrolling row. For example, 3 pictures at density 2.0 give 900 px and 3 columns. An
     * empty list hides the strip and disables the save button.
     */
    public void refreshPictures() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int totalWidth = (int) (pictures.size() * 150 * metrics.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(pictures.size());

        LinearLayout photos = (LinearLayout) findViewById(R.id.PhotosLayout);
        photos.setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);

        if (pictures.size() == 0) {
            ((Button) findViewById(R.id.SaveDocumentButton)).setBackgroundResource(R.drawable.button_modal_disabled);
            ((Button) findViewById(R.id.SaveDocumentButton)).setEnabled(false);
        } else {
            ((Button) findViewById(R.id.SaveDocumentButton)).setBackgroundResource(R.drawable.button_modal);
            ((Button) findViewById(R.id.SaveDocumentButton)).setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The shared refresh at the end runs only when this is set. Branches that refresh on their
        // own, or that find nothing to add, return before reaching it.
        boolean completed = false;

        // A cancelled camera or picker adds nothing. pictureName stays set in that case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == App.requestCodeFirst) {
            // The camera writes to the file named in takePhoto. pictureName is kept in the saved
            // bundle, so the name survives if the activity is recreated while the camera is open.
            if (pictureName == null || pictureName.equalsIgnoreCase("")) {
                return;
            }

            File file = new File(storageDir, pictureName);

            if (!file.exists()) {
                return;
            }

            PhotoHelper.correctOrientation(file);
            PhotoHelper.writeGpsTags(file);

            pictures.add(file.getAbsolutePath());
            completed = true;
        } else if (requestCode == App.requestCodeSecond) {
            // A single gallery pick arrives as getData and a multiple pick as ClipData.
            ClipData clipData = data.getClipData();

            if(clipData == null) {

                Cursor cursor = null;

                try {
                    // The path is read from the MediaStore DATA column. A URI with no row, or a
                    // null path, adds nothing.
                    String[] projection = { MediaStore.Images.Media.DATA };
                    cursor = getContentResolver().query(data.getData(), projection, null, null, null);

                    if (cursor == null || !cursor.moveToFirst()) {
                        return;
                    }

                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);

                    if (path == null) {
                        return;
                    }

                    File file = new File(path);

                    if (!pictures.contains(file.getAbsolutePath())) {
                        pictures.add(file.getAbsolutePath());
                        pictureAdapter.notifyDataSetChanged();
                        refreshPictures();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The single-pick branch refreshes by itself, so it returns without setting
                // completed.
                return;
            }

            // Each item is resolved the same way as a single pick. Items that cannot be resolved
            // are skipped, and so are paths already in the list.
            for(int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);

                Cursor cursor = null;

                try {
                    String[] projection = { MediaStore.Images.Media.DATA };
                    cursor = getContentResolver().query(item.getUri(), projection, null, null, null);

                    if (cursor == null || !cursor.moveToFirst()) {
                        continue;
                    }

                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);

                    if (path == null) {
                        continue;
                    }

                    File file = new File(path);

                    if (!pictures.contains(file.getAbsolutePath())) {
                        pictures.add(file.getAbsolutePath());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // This is set even when no item was added. The extra refresh only redraws the same
            // list.
            completed = true;
        } else if (requestCode == App.requestCodeThird) {
            // The file picker returns its choice in the file_path extra. A path already in the
            // list returns without a refresh.
            if (data.hasExtra("file_path")) {
                File file = new File(data.getStringExtra("file_path"));

                if (pictures.contains(file.getAbsolutePath())) {
                    return;
                }

                pictures.add(file.getAbsolutePath());
                completed = true;
            }
        }

        if (completed) {
            pictureAdapter.notifyDataSetChanged();
            refreshPictures();
        }
    }

    /**
     * The back key is consumed without calling super, so it does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_documents);

        // Set here because both the remove handler and copyDocuments read it. onResume sets it
        // again.
        storageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);

        // finish() does not return from onCreate, so the setup below still runs before the
        // activity closes.
        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        // Missing ints default to 0, except Blocks, which defaults to 1, and BlockId read from the
        // intent, which also defaults to 1.
        if (savedInstanceState != null) {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            stageId = savedInstanceState.getInt("StageId", 0);
            schoolName = savedInstanceState.getString("School");
            emisCode = savedInstanceState.getString("Code");
            stageName = savedInstanceState.getString("Stage");
            pictureName = savedInstanceState.getString("Picture");
            unitName = savedInstanceState.getString("Unit");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            blockCount = savedInstanceState.getInt("Blocks", 1);
            blockId = savedInstanceState.getInt("BlockId", 0);
            blockName = savedInstanceState.getString("Block");

            // The saved list replaces the field. onStart then builds the adapter on this new
            // instance.
            pictures = savedInstanceState.getStringArrayList("Pictures");
        } else {
            Intent intent = getIntent();

            schoolId = intent.getIntExtra("SchoolId", 0);
            stageId = intent.getIntExtra("StageId", 0);
            schoolName = intent.getStringExtra("School");
            emisCode = intent.getStringExtra("Code");
            stageName = intent.getStringExtra("Stage");
            unitName = intent.getStringExtra("Unit");
            inspectionCode = intent.getStringExtra("InspectionCode");
            blockCount = intent.getIntExtra("Blocks", 1);
            blockId = intent.getIntExtra("BlockId", 1);
            blockName = intent.getStringExtra("Block");
        }

        ((TextView) findViewById(R.id.School)).setText(schoolName);
        ((TextView) findViewById(R.id.EmisCode)).setText("EMIS CODE: " + emisCode);
        ((TextView) findViewById(R.id.Stage)).setText(stageName.startsWith(" - ") ? stageName.replace(" - ", "") : stageName);
        ((TextView) findViewById(R.id.Block)).setText(blockName);

        // With a single block the block label is hidden.
        if (blockCount == 1) {
            ((TextView) findViewById(R.id.Block)).setVisibility(View.GONE);
        }

        // The first entry has an empty key and acts as the prompt, and saveAndFinish rejects an
        // empty key. The keys "A" and "N" are what goes into the status file.
        statusAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.inspection_spinner);
        statusAdapter.setDropDownViewResource(R.layout.inspection_spinner_dropdown);

        statusAdapter.add(new KeyValuePair("", "Select Inspection Status"));
        statusAdapter.add(new KeyValuePair("A", "Approved"));
        statusAdapter.add(new KeyValuePair("N", "Not Approved"));

        ((Spinner) findViewById(R.id.InspectionStatus)).setAdapter(statusAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (App.currentUser.equalsIgnoreCase("")) {
            finish();
        }

        // storageDir is also set in onCreate; here its folder is created before takePhoto uses
        // it.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        storageDir = new File(path);
        // mkdirs creates any missing parents and does nothing if the folder already exists.
        storageDir.mkdirs();

        refreshPictures();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Every key here must match the key that onCreate reads.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putInt("StageId", stageId);
        savedInstanceState.putString("InspectionCode", inspectionCode);
        savedInstanceState.putString("School", schoolName);
        savedInstanceState.putString("Code", emisCode);
        savedInstanceState.putString("Stage", stageName);
        savedInstanceState.putString("Picture", pictureName);
        savedInstanceState.putString("Unit", unitName);
        savedInstanceState.putInt("Blocks", blockCount);
        savedInstanceState.putInt("BlockId", blockId);
        savedInstanceState.putString("Block", blockName);

        savedInstanceState.putStringArrayList("Pictures", pictures);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter is built in onStart on the current list. Results reach onActivityResult
        // after onStart and before onResume, so the adapter already exists when they notify it.
        gridView = (GridView) findViewById(R.id.ViewPagerIndicator);
        pictureAdapter = new QaDocuments.PictureAdapter(this, R.layout.picture, R.id.Image, pictures);
        gridView.setAdapter(pictureAdapter);

        refreshPictures();
    }

    public void pickDate(View view) {
        QaDocuments.DatePickerFragment picker = new QaDocuments.DatePickerFragment();

        Bundle params = new Bundle();
        // The dialog needs a YYYY-MM-DD date; before the first pick it opens on today.
        params.putString("Date", selectedDate.equals("") ? new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) : selectedDate);

        picker.setArguments(params);
        picker.show(getFragmentManager(), "Date");
    }

    public void pickFile(View view) {
        // The picker is told which extensions to accept. Its choice comes back under
        // requestCodeThird with the file_path extra.
        ArrayList<String> extensions = new ArrayList<String>();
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
        startActivityForResult(intent, App.requestCodeThird);
    }

    public void pickPhoto(View view) {
        // EXTRA_ALLOW_MULTIPLE lets the gallery return either one URI or ClipData, and
        // onActivityResult handles both.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), App.requestCodeSecond);
    }

    public void saveAndFinish(View view) {
        Spinner status = (Spinner) findViewById(R.id.InspectionStatus);
        String statusValue = ((KeyValuePair) statusAdapter.getItem(status.getSelectedItemPosition())).getKey().toString();
        String recommendations = ((EditText) findViewById(R.id.Comment)).getText().toString();

        // Status is checked before comments, and each check returns after focusing its field. Only
        // an empty string fails, so comments made only of spaces pass.
        if (statusValue.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please select the Inspection Status.", Toast.LENGTH_SHORT).show();
            status.requestFocus();
            return;
        } else if (recommendations.equalsIgnoreCase("")) {
            Toast.makeText(getBaseContext(), "Please enter your Recommendations / Comments.", Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.Comment)).requestFocus();
            return;
        }

        ((Button) findViewById(R.id.SubmitInspectionButton)).setEnabled(false);

        // The submit button stays disabled until SubmitInspectionTask.showResult enables it again.
        progressDialog = ProgressDialog.create(this);
        new SubmitInspectionTask().execute(new String[]{statusValue, recommendations});
    }

    public void saveDocument(View view) {
        // This guard repeats the button state set in refreshPictures, in case the button is
        // clicked while the list is empty.
        if (pictures.size() == 0) {
            Toast.makeText(getBaseContext(), "Please select/take a Picture/Document.", Toast.LENGTH_SHORT).show();
            return;
        }

        ((Button) findViewById(R.id.SaveDocumentButton)).setEnabled(false);

        progressDialog = ProgressDialog.create(this);
        // An empty String[] is passed so the cast in doInBackground holds.
        new SaveDocumentTask().execute(new String[0]);
    }

    public void takePhoto(View view) {
        if (storageDir.exists()) {
            // The name is the current time in milliseconds plus ".jpg", so each shot gets a new
            // file in storageDir. If the folder is missing nothing happens, and onResume creates
            // it.
            pictureName = System.currentTimeMillis() + ".jpg";
            File file = new File(storageDir, pictureName);

            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, App.requestCodeFirst);
        }
    }

}
