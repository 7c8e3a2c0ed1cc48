/*
 * Collects inspection observations one at a time. Each has a title, description, closure date,
 * remedy and attached pictures or documents, and is written as a JSON text file under the
 * inspection's folder on external storage. Attachments arrive through three activity results
 * (camera, gallery multi-select and file picker) into the shared pictures list, which
 * PictureAdapter shows in a one-row GridView sized by updateGridLayout. GPS and network listeners
 * fill the App coordinate fields that save checks and SaveTask embeds, while the static date field
 * links the date picker, the form and SaveTask. After a successful save the form resets for
 * another entry, and skip hands the same context extras on to InspectionDocuments.
 */
package com.melnetro.assemblage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoHelper;
import unnamed.ProgressDialog;
import unnamed.GlideHelper;
import unnamed.LogoutActivity;
import unnamed.ImageOptions2;
import unnamed.ImageKey;
import unnamed.BaseDialogFragment;

public class InspectionObservations extends LogoutActivity
{
    /**
     * Created in save just before SaveTask starts, and hidden and dismissed in onSaveResult when
     * the task finishes.
     */
    protected ProgressDialog progressDialog;
    private GridView pictureGrid;
    private PictureAdapter pictureAdapter;
    
    private LocationManager locationManager = null;
    
    /**
     * Set in onResume and used by takePhoto as the capture folder, by SaveTask for temporary
     * resized images, and to decide which attached files belong to the app and may be deleted from
     * disk.
     */
    private File assemblageDir;
    
    private int schoolId = 0;
    private int stageId = 0;
    private String school = "-";
    private String stage = "-";
    private String code = "-";
    private String unit = "";
    /**
     * Static, so the static DatePickerFragment can write it and SaveTask can read it as
     * InspectionObservations.date; it holds the closure date as yyyy-MM-dd and keeps its value
     * across instances of this screen until a successful save clears it.
     */
    private static String date = "";
    /**
     * File name of the pending camera capture; it is kept in saved instance state so
     * onActivityResult can still find the file if the activity was recreated while the camera was
     * open.
     */
    private String picture = "";
    
    private String inspectionCode = "";
    private String block;
    private int blockCount; 
    private int blockId;
    
    /**
     * Lets save hold the user back only once while no location fix has arrived; a second tap saves
     * without coordinates.
     */
    private boolean locationWarningShown = false;
    /**
     * Absolute paths of attached files; the adapter is built over this same list, and the list
     * order becomes the Document_i index in the saved JSON.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    
    
    @Override
    protected void onActivityResult(int requestCode, 
                                    int resultCode, 
                                    Intent intent) 
    {
        // Each accepted result adds one or more paths to pictures and falls through to the shared
        // grid refresh at the end; results that are not RESULT_OK are ignored entirely.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == App.requestCodeFirst)
            {
                // The camera was told to write to the name stored in picture inside the assemblage
                // folder; if no name is set or no file exists there, nothing is added.
                if (picture != null && !(picture.equalsIgnoreCase("")))
                {
                    File pictureFile = 
                        new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator, picture);
                    if (pictureFile.exists())
                    {
                        
                        // The captured file is passed through both PhotoHelper calls before its
                        // path is added, so the attachment on disk is the processed file.
                        PhotoHelper.correctOrientation(pictureFile);
                        PhotoHelper.writeGpsTags(pictureFile);
                        pictures.add(pictureFile.getAbsolutePath());
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
            }
            else if (requestCode == App.requestCodeSecond)
            {
                // With multiple selection allowed, a single chosen image comes back as getData
                // with a null ClipData, while several come back as ClipData items.
                ClipData clipData = intent.getClipData();
                // The DATA column turns the content URI into a file path; a missing cursor or a
                // null path leaves the list unchanged.
                String[] columnsToSelect = { MediaStore.Images.Media.DATA };
                if (clipData == null)
                {
                    Uri imageUri = intent.getData();
                    
                    Cursor imageCursor = 
                        getContentResolver().query(imageUri, 
                                columnsToSelect, null, null, null);
                    try
                    {
                        if (imageCursor == null)
                        {
                            return;
                        }
                        int columnIndex = 
                            imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        imageCursor.moveToFirst();
                        if (imageCursor.getString(columnIndex) == null)
                        {
                            return;
                        }
                        
                        File pictureFile = 
                            new File(imageCursor.getString(columnIndex));
                        // A path already in the list is not added twice; this branch refreshes the
                        // grid itself because it returns before the shared refresh at the end.
                        if (!(pictures.contains(pictureFile.getAbsolutePath())))
                        {
                            pictures.add(pictureFile.getAbsolutePath());
                            pictureAdapter.notifyDataSetChanged();
                            updateGridLayout();
                        }
                    }
                    finally
                    {
                        if (imageCursor != null)
                        {
                            imageCursor.close();
                        }
                    }
                    return;
                }
                else
                {
                    // Each selected item is resolved separately, and an item that cannot be
                    // resolved is skipped with continue so the remaining selections are still
                    // added.
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        ClipData.Item item = clipData.getItemAt(i);
                        Cursor imageCursor = null;
                        try
                        {
                            imageCursor = 
                                getContentResolver()
                                    .query(item.getUri(), columnsToSelect, null, null, null);
                            if (imageCursor == null)
                            {
                                continue;
                            }
                            
                            int columnIndex = 
                                imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            imageCursor.moveToFirst();
                            if (imageCursor.getString(columnIndex) == null)
                            {
                                continue;
                            }
                            
                            File pictureFile = 
                                new File(imageCursor.getString(columnIndex));
                            if (!(pictures.contains(pictureFile.getAbsolutePath())))
                            {
                                pictures.add(pictureFile.getAbsolutePath());
                            }
                        }
                        finally
                        {
                            if (imageCursor != null)
                            {
                                imageCursor.close();
                            }
                        }
                    }
                }
            }
            else if (requestCode == App.requestCodeThird)
            {
                // FilePicker returns the chosen file's path in the file_path extra; a path already
                // attached ends the method without a refresh.
                if (intent.hasExtra("file_path"))
                {
                    
                    File pickedFile = 
                        new File(intent.getStringExtra("file_path"));
                    if (!(pictures.contains(pickedFile.getAbsolutePath())))
                    {
                        pictures.add(pickedFile.getAbsolutePath());
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
            }
            else
            {
                return;
            }
            
            // Reached by the camera, multi-select and file-picker branches after a path was added.
            pictureAdapter.notifyDataSetChanged();
            updateGridLayout();
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen; the user leaves through skip.
     */
    @Override
    public void onBackPressed() 
    {
        
    } 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.inspection_observations);
        
        if (App.currentUser.equalsIgnoreCase(""))
        {
            finish();
        }
        
        // Restoring also replaces pictures with the saved list, which must happen before onStart
        // builds the adapter over that list.
        if (savedInstanceState != null)
        {
            schoolId = savedInstanceState.getInt("SchoolId", 0);
            stageId = savedInstanceState.getInt("StageId", 0);
            school = savedInstanceState.getString("School");
            code = savedInstanceState.getString("Code");
            stage = savedInstanceState.getString("Stage");
            unit = savedInstanceState.getString("Unit");    
            picture = savedInstanceState.getString("Picture");
            date = savedInstanceState.getString("Date");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            blockCount = savedInstanceState.getInt("Blocks", 1);
            blockId = savedInstanceState.getInt("BlockId", 0);
            block = savedInstanceState.getString("Block");
            pictures = savedInstanceState.getStringArrayList("Pictures");
            
            ((EditText) findViewById(R.id.observationTitle)).setText(savedInstanceState.getString("Title"));
            ((EditText) findViewById(R.id.observationDescription)).setText(savedInstanceState.getString("Description"));
            ((EditText) findViewById(R.id.observationRemedy)).setText(savedInstanceState.getString("Remedy"));
        }     
        else
        {
            // A fresh start takes its context from the launching intent; the closure date is not
            // passed in and keeps the static value.
            Intent intent = getIntent();
            schoolId = intent.getIntExtra("SchoolId", 0);
            stageId = intent.getIntExtra("StageId", 0);
            school = intent.getStringExtra("School");
            code = intent.getStringExtra("Code");
            unit = intent.getStringExtra("Unit");
            stage = intent.getStringExtra("Stage");  
            blockCount = intent.getIntExtra("Blocks", 1);
            blockId = intent.getIntExtra("BlockId", 1);
            block = intent.getStringExtra("Block");            
            inspectionCode = intent.getStringExtra("InspectionCode");
        }
        
        ((TextView) findViewById(R.id.schoolName)).setText(school);
        ((TextView) findViewById(R.id.schoolEmis)).setText("EMIS CODE: " + code);
        ((TextView) findViewById(R.id.schoolStage)).setText(stage.startsWith(" - ") ? stage.replace(" - ", "") : stage);
        ((TextView) findViewById(R.id.schoolBlock)).setText(block);
        // The block label is hidden when the school has a single block.
        if (blockCount == 1)
        {
            ((TextView) findViewById(R.id.schoolBlock)).setVisibility(View.GONE);
        }
        // Prefills the date field from the static value left by the picker or from restored state.
        if (date != null && !(date.equalsIgnoreCase("")))
        {
            ((EditText) findViewById(R.id.observationDate)).setText(date);
        }
        
        // Clearing the shared coordinates makes save wait for a fix obtained while this screen is
        // open, since onResume starts fresh location updates.
        App.gpsLatitude = "";
        App.gpsLongitude = "";
        App.networkLatitude = "";
        App.networkLongitude = "";
    }       
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        if (App.currentUser.equalsIgnoreCase(""))
        {
            finish();
        }
        
        // The assemblage folder is created on each resume; mkdirs leaves an existing folder alone,
        // so takePhoto can rely on it existing.
        String assemblageDirectory = 
            Environment.getExternalStorageDirectory().toString() + 
                File.separator + "assemblage" + File.separator;
        assemblageDir = new File(assemblageDirectory);
        assemblageDir.mkdirs();
        
        PhotoHelper.checkLocationSettings(this, this);
        startLocationUpdates();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // locationManager stays null until startLocationUpdates has run, so both listeners are
        // removed only if updates were requested.
        if (locationManager != null)
        {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putInt("StageId", stageId);
        savedInstanceState.putString("School", school);
        savedInstanceState.putString("Code", code);
        savedInstanceState.putString("Stage", stage);
        savedInstanceState.putString("Unit", unit);
        savedInstanceState.putString("Picture", picture);
        savedInstanceState.putString("InspectionCode", inspectionCode);
        
        // The date is read from the field rather than the static, so any text in the field is what
        // gets restored.
        savedInstanceState.putString("Date", 
            ((EditText) findViewById(R.id.observationDate)).getText().toString());
        savedInstanceState.putString("Title", 
            ((EditText) findViewById(R.id.observationTitle)).getText().toString());
        savedInstanceState.putString("Description", 
            ((EditText) findViewById(R.id.observationDescription)).getText().toString());
        savedInstanceState.putString("Remedy", 
            ((EditText) findViewById(R.id.observationRemedy)).getText().toString());
        
        savedInstanceState.putInt("Blocks", blockCount);
        savedInstanceState.putInt("BlockId", blockId);
        savedInstanceState.putString("Block", block);
        
        savedInstanceState.putStringArrayList("Pictures", pictures);
        
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // The adapter is rebuilt on each start over the current pictures list, so a list restored
        // in onCreate is shown.
        pictureGrid = (GridView)findViewById(R.id.pictureGrid);
        pictureAdapter = 
            new PictureAdapter(this, R.layout.picture_item, R.id.thumbNailImage, pictures);
        pictureGrid.setAdapter(pictureAdapter);
        updateGridLayout();
    }
    
    /**
     * Sizes the grid as one row with one column per attachment, 150 dp each, so the row can be
     * wider than the screen.
     */
    public void updateGridLayout()
    {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: with 3 attachments at density 2.0 the width is 150 * 3 * 2.0 = 900 px with 3
        // columns, and an empty list gives width 0.
        int gridWidth = (int)((150 * pictures.size()) * dm.density);
        float gridDensity = dm.density;
        LinearLayout.LayoutParams gridViewParams = 
            new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        pictureGrid.setLayoutParams(gridViewParams);
        pictureGrid.setNumColumns(pictures.size());
        
        LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
        // The whole picture section is hidden when nothing is attached.
        pictureLayout.setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Static so the fragment manager can recreate it; it reaches the activity only through its
     * view and the static date field.
     */
    public static class DatePickerFragment extends BaseDialogFragment 
            implements DatePickerDialog.OnDateSetListener 
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) 
        {
            // pickDate always supplies a yyyy-MM-dd string in the Date argument, which is split on
            // the dashes.
            String lastDate = getArguments().getString("Date");
            String dateParts[] = lastDate.split("-");
            
            // DatePickerDialog counts months from zero, so a month part of 03 is passed as 2.
            return new DatePickerDialog(getActivity(), this, 
                Integer.valueOf(dateParts[0]), 
                Integer.valueOf(dateParts[1]) - 1, 
                    Integer.valueOf(dateParts[2]));
        }
        
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) 
        {
            // The zero-based month is shifted back and both parts are zero-padded, so month 0 and
            // day 5 become -01-05.
            String dateValue = year + "-" + 
                String.format("%02d", month + 1) + "-" + 
                    String.format("%02d", day);
            ((EditText)getActivity().findViewById(R.id.observationDate)).setText(dateValue);
            // Storing the choice in the static field lets the next pickDate open on it and lets
            // save find it.
            date = dateValue;
        }
    }
    
    /**
     * Opens the picker on the last chosen date, or on today when none is set, built in the same
     * yyyy-MM-dd form the fragment parses.
     */
    public void pickDate(View view)
    {
        DatePickerFragment datePicker = new DatePickerFragment();
        String pickerDate = date;
        
        if (pickerDate == null || pickerDate.equalsIgnoreCase(""))
        {
            Calendar now = Calendar.getInstance();
            pickerDate = now.get(Calendar.YEAR) + "-" + 
                String.format("%02d", now.get(Calendar.MONTH) + 1) + "-" + 
                    String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
        }
        
        Bundle args = new Bundle();
        args.putString("Date", pickerDate);
        datePicker.setArguments(args);
        
        datePicker.show(getFragmentManager(), "Date");
    }
    
    /**
     * The accepted extensions are passed to FilePicker, and the chosen path comes back under
     * requestCodeThird.
     */
    public void pickFile(View view)
    {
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
        
         Intent filePickerIntent = 
             new Intent(InspectionObservations.this, FilePicker.class);
         filePickerIntent.putExtra("show_hidden_files", false);
         filePickerIntent.putExtra("accepted_file_extensions", extensions);
         startActivityForResult(filePickerIntent, App.requestCodeThird);
    }
    
    /**
     * Opens the gallery with multiple selection allowed; the result comes back under
     * requestCodeSecond.
     */
    public void pickPhoto(View view)
    {
        Intent intent = 
            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");        
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 
            App.requestCodeSecond);
    }
    
    /**
     * Checks location, then the form fields and attachments in a fixed order, and only when all
     * pass starts SaveTask in the background.
     */
    public void save(View view)
    {
        // All four coordinate strings are still empty, which means neither listener has reported a
        // fix since onCreate cleared them.
        if (App.gpsLatitude.equalsIgnoreCase("") && 
            App.gpsLongitude.equalsIgnoreCase("") &&
            App.networkLatitude.equalsIgnoreCase("") && 
            App.networkLongitude.equalsIgnoreCase(""))
        {
            if (!(locationWarningShown))
            {
                Toast.makeText(this.getBaseContext(), 
                    "Please wait while we are reading your Location.", 
                        Toast.LENGTH_SHORT).show();
                locationWarningShown = true;
                return;
            }
        }
        
        // The field's text is copied into the static date, which SaveTask writes as the closure
        // date.
        date = ((EditText) findViewById(R.id.observationDate)).getText().toString();
        String title = ((EditText) findViewById(R.id.observationTitle)).getText().toString();
        String description = ((EditText) findViewById(R.id.observationDescription)).getText().toString();
        String remedy = ((EditText) findViewById(R.id.observationRemedy)).getText().toString();
        
        // Only the first failing check shows its message and focuses its field, in the order
        // title, description, date, remedy, attachments.
        if (title.equalsIgnoreCase(""))
        {
            Toast.makeText(this.getBaseContext(), 
                "Please enter the Observation Title.", 
                    Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.observationTitle)).requestFocus();
        }
        else if (description.equalsIgnoreCase(""))
        {
            Toast.makeText(this.getBaseContext(), 
                "Please enter the Description.", 
                    Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.observationDescription)).requestFocus();
        }
        else if ((date == null) || date.equalsIgnoreCase(""))
        {
            Toast.makeText(this.getBaseContext(), 
                "Please select the Date of Closure.", 
                    Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.observationDate)).requestFocus();
        }
        else if (remedy.equalsIgnoreCase(""))
        {
            Toast.makeText(this.getBaseContext(), 
                "Please enter the Suggested Remedial Measure.", 
                    Toast.LENGTH_SHORT).show();
            ((EditText) findViewById(R.id.observationRemedy)).requestFocus();
        }
        else if (pictures.size() == 0)
        {
            Toast.makeText(this.getBaseContext(), 
                "Please select/take a Picture/Document.", 
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            ((Button) findViewById(R.id.observationSave)).setEnabled(false);
            
            // The save button disabled just above stays off until onSaveResult runs, so one tap
            // starts one task.
            progressDialog = ProgressDialog.create(InspectionObservations.this);
            
            // passed as a String[] so doInBackground can cast the parameters back
            new SaveTask().execute(new String[]{title, description, remedy});
        }
    }
    
    public void skip(View view)
    {
        // Passes on the same context extras this screen received and closes it, so back navigation
        // does not return here.
        Intent intent = new Intent(getApplicationContext(), InspectionDocuments.class);
        intent.putExtra("SchoolId", schoolId);
        intent.putExtra("School", school);
        intent.putExtra("Code", code);
        intent.putExtra("StageId", stageId);
        intent.putExtra("Stage", stage);
        intent.putExtra("Unit", unit);
        intent.putExtra("InspectionCode", inspectionCode);
        intent.putExtra("Blocks", blockCount);
        intent.putExtra("BlockId", blockId);
        intent.putExtra("Block", block);
        startActivity(intent);
        finish();
    }
    
    public void takePhoto(View view)
    {
        // Nothing happens if the folder is missing; onResume normally creates it.
        if (assemblageDir.exists())
        {
            // The current time in milliseconds gives a new name per capture, and the field keeps
            // it for onActivityResult.
            picture = System.currentTimeMillis() + ".jpg";
            File mediaFile = new File(assemblageDir, picture);
            
            Intent intent = 
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                Uri.fromFile(mediaFile.getAbsoluteFile()));
            startActivityForResult(intent, App.requestCodeFirst);
        }
    }
    
    /**
     * Renders each attached path as a thumbnail tile with its file name and a delete button,
     * reading paths from the activity's pictures list.
     */
    public class PictureAdapter 
            extends ArrayAdapter<String> 
    {
        private Context mContext;
        
        public PictureAdapter(Context context, int layoutId, int resourceId, ArrayList<String> pictures)
        {
            super(context, layoutId, resourceId, pictures);
            this.mContext = context;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            View itemView = null;
            ItemHolder holder = null;
            
            // Recycled views reuse the holder stored in their tag, so child lookups happen once
            // per view.
            if (convertView == null) 
            {
                LayoutInflater inflater = 
                    (LayoutInflater) mContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.picture_item, null);
                
                holder = new ItemHolder(itemView);
                itemView.setTag(holder);
            }
            else 
            {
                itemView = convertView;
                holder = (ItemHolder) itemView.getTag();
            }
    
            ImageView thumbNail = holder.getThumbnail();
            // The image is reset first because a recycled view may still show the previous item's
            // thumbnail.
            thumbNail.setImageResource(R.drawable.default_image);
            // The position is stored on the thumbnail and delete button so a click can find its
            // list item.
            thumbNail.setContentDescription(String.valueOf(position));
            
            
            String pictureFilePath = pictures.get(position);
            // PDFs and unknown types get fixed icons; only jpg, jpeg and png files are loaded as
            // real thumbnails.
            if (pictureFilePath.toLowerCase().endsWith(".pdf"))
            {
                thumbNail.setImageResource(R.drawable.pdf_image);
            }
            else if (pictureFilePath.toLowerCase().endsWith(".jpg") ||
                    pictureFilePath.toLowerCase().endsWith(".jpeg") ||
                        pictureFilePath.toLowerCase().endsWith(".png"))
            {
                if (pictureFilePath.startsWith("/"))
                {
                    pictureFilePath = "file://" + pictureFilePath;
                }
                
                // The signature is keyed on the path, and a 0.2 thumbnail is shown while the full
                // image loads.
                GlideHelper.requestManagerFor(InspectionObservations.this)
                    .load(pictureFilePath)
                    .signature(new ImageKey(pictureFilePath))
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.default_image)
                    .apply(ImageOptions2.defaultOptions())
                    .into(thumbNail);
            }
            else
            {
                thumbNail.setImageResource(R.drawable.file_image);
            }
            
            ImageView deleteButton = holder.getDeleteButton();
            deleteButton.setContentDescription(String.valueOf(position));
            deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read back from the clicked view's content description set
                    // above.
                    int position = 
                        Integer.valueOf(((ImageView)v).getContentDescription().toString());
                    
                    // only files created by this app in its own folder are deleted from disk
                    if (pictures.get(position).contains(assemblageDir.getAbsolutePath()))
                    {
                        File pictureFile = new File(pictures.get(position));
                        if (pictureFile.exists())
                        {
                            pictureFile.delete();
                        }
                    }
                    
                    // The entry is removed from the list even when the file stays on disk, and the
                    // grid is then refreshed.
                    pictures.remove(position);
                    pictureAdapter.notifyDataSetChanged();
                    updateGridLayout();
                }
            });
            
            File pictureFile = new File(pictureFilePath);
            TextView nameView = holder.getNameView();
            // The tile caption is the file name without its folder.
            nameView.setText(pictureFile.getName());
            
            return(itemView);
        }
    }
    
    /**
     * Looks up each child view on first request and caches it, so recycled tiles avoid repeated
     * findViewById calls.
     */
    class ItemHolder 
    {
        private View itemView = null;
        private ImageView thumbNail = null;
        private ImageView deleteButton = null;
        private TextView nameView = null;
 
        public ItemHolder(View itemView) 
        {
            this.itemView = itemView;
        }
 
        public ImageView getThumbnail() 
        {
            if (thumbNail == null)
            {
                thumbNail = (ImageView) itemView.findViewById(R.id.thumbNailImage);
            }
            return (thumbNail);
        }
        
        public ImageView getDeleteButton() 
        {
            if (deleteButton == null)
            {
                deleteButton = (ImageView)itemView.findViewById(R.id.deleteImage);
            }
            return (deleteButton);
        }
        
        public TextView getNameView()
        {
            if (nameView == null)
            {
                nameView = (TextView)itemView.findViewById(R.id.nameText);
            }
            return (nameView);
        }
    }
    
    /**
     * Writes the observation file off the UI thread and reports the outcome on the UI thread
     * through onSaveResult.
     */
    class SaveTask extends AsyncTask
    {
        private SaveTask()
        {
        }
        
        protected String saveObservation(String... observation)
        {
            // Each inspection code gets its own folder under assemblage, created here if needed.
            String directory = 
                    Environment.getExternalStorageDirectory().toString() + 
                        File.separator + "assemblage" + File.separator + 
                            inspectionCode + File.separator;
            File logDir = new File(directory);
            logDir.mkdirs();
            
            try
            {
            
                // This local timestamp shadows the static closure date, so that date is read
                // explicitly as InspectionObservations.date below.
                String date = 
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(new Date());        
                
                // first free observation-N.txt in the inspection folder
                String filename = "observation-" + 1 + ".txt";
                File observationFile = new File(directory, filename);
                
                // The first unused serial is chosen; if observation-1.txt and observation-2.txt
                // exist, the entry goes to observation-3.txt.
                int serial = 1;
                while(observationFile.exists())
                {
                    serial++;
                    filename = "observation-" + serial + ".txt";
                    observationFile = new File(directory, filename);
                }
                
                
                JSONObject jsonObject = new JSONObject();
                                                    
                // The numeric ids are stored as strings.
                jsonObject.put("InspectionCode", inspectionCode);
                jsonObject.put("School", String.valueOf(schoolId));
                jsonObject.put("Block", String.valueOf(blockId));
                jsonObject.put("Stage", String.valueOf(stageId));
                
                jsonObject.put("Title", observation[0]);
                jsonObject.put("Description", observation[1]);
                jsonObject.put("Date", InspectionObservations.date);
                jsonObject.put("Remedy", observation[2]);
                
                // GPS coordinates are used when present, otherwise the network ones, which may be
                // empty if neither provider reported.
                jsonObject.put("Latitude", 
                    !App.gpsLatitude.equalsIgnoreCase("") ?
                        App.gpsLatitude : 
                            App.networkLatitude);
                
                jsonObject.put("Longitude", 
                    !App.gpsLongitude.equalsIgnoreCase("") ?
                        App.gpsLongitude : 
                            App.networkLongitude);
                
                // The provider label follows the GPS latitude alone, so it reads Network whenever
                // no GPS fix exists.
                jsonObject.put("LocationProvider", 
                    !App.gpsLatitude.equalsIgnoreCase("") ?
                        "GPS" : 
                            "Network");
                
                jsonObject.put("DateTime", date);
                
                // The count lets a reader walk keys Document_0 up to Document_count-1.
                jsonObject.put("Documents", String.valueOf(pictures.size()));
                ArrayList<File> capturedFiles = new ArrayList<File>();
                for (int i = 0; i < pictures.size(); i++)
                {
                    File document = new File(pictures.get(i));
                    
                    String documentData = "";
                    // The extension is the text after the last dot and is compared
                    // case-insensitively.
                    String documentExtension = PhotoHelper.afterLastDot(pictures.get(i));
                    if (documentExtension.equalsIgnoreCase("png") || 
                            documentExtension.equalsIgnoreCase("jpg") ||
                                documentExtension.equalsIgnoreCase("jpeg"))
                    {
                        File pictureTempFile = 
                            new File(assemblageDir, "TMP-" + document.getName());
                        String imagePath = pictures.get(i);
                        // Images are resized into a temporary file with limit 1000; when the
                        // resize returns false the original file is encoded instead.
                        if (PhotoHelper.resizeImage(document, pictureTempFile, 1000))
                        {
                            imagePath = pictureTempFile.getAbsolutePath();
                        }
                        
                        documentData = PhotoHelper.fileToBase64(imagePath);
                        
                        // The temporary copy is removed once its Base64 text has been read.
                        if (pictureTempFile.exists())
                        {
                            pictureTempFile.delete();
                        }
                        
                        // Only files inside the app's own folder, such as camera captures, are
                        // removed from disk, and only after the observation file is written.
                        if (document.getAbsoluteFile().toString().
                                contains(assemblageDir.getAbsolutePath()))
                        {
                            capturedFiles.add(document);
                        }
                    }
                    else
                    {
                        // Documents that are not images are encoded unchanged.
                        documentData = PhotoHelper.fileToBase64(pictures.get(i));
                    }           
                    
                    // Example: the first attachment is stored as Document_0_Data and
                    // Document_0_Name.
                    jsonObject.put("Document_" + i + "_Data", documentData);
                    jsonObject.put("Document_" + i + "_Name" , document.getName());
                }
                                
                // The writer is closed in finally, so it is released even if the write throws.
                BufferedWriter observationLogWriter = 
                    new BufferedWriter(new FileWriter(observationFile));
                try
                {
                    observationLogWriter.write(jsonObject.toString());
                }
                finally
                {
                    observationLogWriter.close();
                }
                
                // Reached only after the file was written, so a failed write leaves the captured
                // images on disk.
                for (File capturedFile : capturedFiles)
                {
                    capturedFile.delete();
                }
                
                // The result uses single quotes, which the org.json parser in onSaveResult
                // accepts.
                return ("{" + 
                        "'Status':'OK'," +
                        "'InspectionCode':'" + inspectionCode + "'," +
                        "'Message':'Observation Entry saved successfully!'" + 
                    "}");
            }
            catch (Exception ex)
            {
                // Any failure, including JSON or file errors, yields the same ERROR result.
                return ("{" +
                        "'Status':'ERROR'," +
                        "'Message':'An ERROR occured, please re-try!'" +
                  "}");
            }
        } 
        
        protected void onSaveResult(String result)
        {        
            // Errors while closing the dialog are ignored so the result is still handled.
            try
            {
                progressDialog.hide();
                progressDialog.dismiss();
            }
            catch(Exception exc)
            {
            }
            
            try
            {
                JSONObject serverResult = new JSONObject(result);
                // On success the form, the static date, the capture name and the list are cleared
                // so another observation can be entered right away.
                if (serverResult.getString("Status").equalsIgnoreCase("OK"))
                {
                    Toast.makeText(InspectionObservations.this.getBaseContext(), 
                        serverResult.getString("Message"), Toast.LENGTH_LONG).show();
                    ((EditText) 
                    findViewById(R.id.observationTitle)).setText("");
                    ((EditText) 
                        findViewById(R.id.observationDescription)).setText("");
                    ((EditText) 
                        findViewById(R.id.observationRemedy)).setText("");
                    ((EditText) 
                        findViewById(R.id.observationDate)).setText("");
                    // Clearing the static date makes the next pickDate open on today.
                    date = "";
                    picture = "";
                    
                    pictures.clear();
                    updateGridLayout();
                    
                    ((Button)findViewById(R.id.observationSave)).setEnabled(true);
                    ((ScrollView)findViewById(R.id.observationScrollView)).fullScroll(ScrollView.FOCUS_UP);
                    ((Button)findViewById(R.id.observationSkip)).setText("CONTINUE >");
                }
                else
                {
                    // On failure the form and attachments stay as they were, and save is
                    // re-enabled for a retry.
                    Toast.makeText(InspectionObservations.this.getBaseContext(), 
                        serverResult.getString("Message"), Toast.LENGTH_LONG).show();
                    
                    ((Button)findViewById(R.id.observationSave)).setEnabled(true);
                }
            }
            catch (JSONException e)
            {
                // An unreadable result is reported like an error, and save becomes usable again.
                Toast.makeText(InspectionObservations.this.getBaseContext(), 
                    "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
                
                ((Button)findViewById(R.id.observationSave)).setEnabled(true);
            }
        }
        
        @Override
        protected Object doInBackground(Object[] observation) 
        {
            // The array given to execute was created as a String[], so this cast holds.
            return(saveObservation((String[])observation));
        }

        @Override
        protected void onPostExecute(Object result) 
        {
            // Runs on the UI thread, where the form views can be changed.
            onSaveResult((String)result);
        }
    }
    
    /**
     * Requests updates from each provider that is currently enabled; a disabled provider is not
     * requested, so its coordinates stay empty.
     */
    public void startLocationUpdates()
    {
        this.locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);        
        if (locationManager.
                isProviderEnabled(LocationManager.GPS_PROVIDER))
        {   
            // A minimum time and distance of 0 asks for updates as soon as they come; each
            // listener unsubscribes after its first fix.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }       
        
        if (locationManager.
                isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }
    
    /**
     * Stores the first GPS fix in the shared App fields and then stops listening, so there is one
     * GPS fix per resume.
     */
    private final LocationListener gpsListener = new LocationListener() 
    {

        @Override
        public void onLocationChanged(Location location) 
        {
            App.gpsLatitude = String.valueOf(location.getLatitude());
            App.gpsLongitude = String.valueOf(location.getLongitude());
            
            Log.e("Assemblage", "Latitude: " + App.gpsLatitude + 
                "  ,  Longitude: " + App.gpsLongitude + " ,  Provider: " + location.getProvider());
            
            // Unsubscribing here means onPause may remove a listener that was already removed.
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(String provider) 
        {
            
        }

        @Override
        public void onProviderEnabled(String provider) 
        {
            
        }

        @Override
        public void onStatusChanged
            (String provider, int status, Bundle extras) 
        {
            
        }
    };
    
    /**
     * Same as the GPS listener but for network positions, stored in the separate network fields
     * that save and SaveTask fall back to.
     */
    private final LocationListener networkListener = new LocationListener() 
    {
        @Override
        public void onLocationChanged(Location location) 
        {
            App.networkLatitude = String.valueOf(location.getLatitude());
            App.networkLongitude = String.valueOf(location.getLongitude());
            
            Log.e("Assemblage", "Latitude: " + App.networkLatitude + 
                    "  ,  Longitude: " + App.networkLongitude + " ,  Provider: " + location.getProvider());
            
            // Only the first network fix is kept for each call to startLocationUpdates.
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(String provider) 
        {

        }

        @Override
        public void onProviderEnabled(String provider) 
        {
            
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) 
        {

        }
    };
}
