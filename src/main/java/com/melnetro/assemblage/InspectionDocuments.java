/*
 * An Android screen where an inspector records the result of one inspection stage and attaches
 * pictures or documents to it. Stage details come from intent extras, or from saved state after
 * recreation, and fill the header; three spinners collect a status, a stage-completion answer and
 * a reason whose choices come from stored preferences and are narrowed for the stage by login.txt.
 * Camera, gallery and file-picker results all arrive in onActivityResult and are appended to the
 * pictures list, which PictureAdapter shows as a one-row thumbnail strip sized by
 * updatePictureLayout. SaveDocumentTask moves the listed files into the inspection's documents
 * folder, while submit validates the form before SaveStatusTask writes status.txt and either
 * finishes or opens the measurements screen.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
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

public class InspectionDocuments extends LogoutActivity {
	/**
	 * Identity of the inspection being edited; these values are read in onCreate, written back in
	 * onSaveInstanceState under the same keys, and forwarded to InspectionMeasurements, so all
	 * three places must use matching names.
	 */
	private int schoolId = 0;
	private int stageId = 0;
	private String inspectionCode = "";
	private String school = "-";
	private String stage = "-";
	private String code = "-";
	/**
	 * File name, relative to pictureDir, of the photo most recently requested from the camera; it
	 * is kept in saved state so onActivityResult can still find the file if the activity was
	 * recreated while the camera was open.
	 */
	private String picture = "";
	private String unit = "";
	/**
	 * Number of blocks in the school; when it is 1 the block label is hidden in onCreate.
	 */
	private int blocks;
	private int blockId;
	private String block;
	protected ProgressDialog progressDialog;
	private ArrayAdapter<KeyValuePair> statusAdapter;
	private ArrayAdapter<KeyValuePair> stageCompletedAdapter;
	private ArrayAdapter<KeyValuePair> reasonAdapter;
	/**
	 * Full reason list parsed from preferences; onCreate filters it by the keys allowed for the
	 * current stage.
	 */
	private List<KeyValuePair> reasons = new ArrayList<KeyValuePair>();
	/**
	 * Static so the static DatePickerFragment can update it; it must stay in the yyyy-MM-dd form
	 * because onCreateDialog splits it on '-' into three integers.
	 */
	private static String selectedDate = "";
	/**
	 * Absolute paths (or paths as returned by pickers) of the attached files; onStart hands this
	 * same list object to PictureAdapter, so the list must be changed in place and never
	 * reassigned after onStart, or the grid would keep showing the old list.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	private File pictureDir;
    private GridView pictureGrid;
    private PictureAdapter pictureAdapter;

    /**
     * Reads the three spinner keys and two text fields, checks them in a fixed order so only the
     * first problem is reported and focused, and on success starts SaveStatusTask; measureFlag is
     * passed through unchanged to decide, after saving, whether the measurements screen opens.
     */
    public void submit(String measureFlag) {
    	Spinner statusSpinner = ((Spinner)findViewById(R.id.inspectionDoc_status));
		KeyValuePair statusPair = statusAdapter.getItem(statusSpinner.getSelectedItemPosition());
		Spinner stageCompletedSpinner = ((Spinner)findViewById(R.id.inspectionDoc_stageCompleted));
		KeyValuePair stageCompletedPair = stageCompletedAdapter.getItem(stageCompletedSpinner.getSelectedItemPosition());
		Spinner reasonSpinner = ((Spinner)findViewById(R.id.inspectionDoc_reason));
		KeyValuePair reasonPair = reasonAdapter.getItem(reasonSpinner.getSelectedItemPosition());
		// Each spinner's first item has an empty key, so an empty key means the user left the
		// placeholder selected.
		String status = statusPair.getKey().toString();
		String reason = reasonPair.getKey().toString();
		String stageCompleted = stageCompletedPair.getKey().toString();
		String reInspection = ((EditText)findViewById(R.id.inspectionDoc_reInspection)).getText().toString();
		String comments = ((EditText)findViewById(R.id.inspectionDoc_comments)).getText().toString();
		
		if (status.equalsIgnoreCase("")) {
			Toast.makeText(getBaseContext(), "Please select the Inspection Status.", Toast.LENGTH_SHORT).show();
			statusSpinner.requestFocus();
		} else if (status.equalsIgnoreCase("P") && stageCompleted.equalsIgnoreCase("")) {
			Toast.makeText(getBaseContext(), "Please select the Stage Completion Status.", Toast.LENGTH_SHORT).show();
			stageCompletedSpinner.requestFocus();
		} else if ((status.equalsIgnoreCase("F") || status.equalsIgnoreCase("R")) && reason.equalsIgnoreCase("")) {
			// The reason prompt wording follows the status: "F" asks for a Failure Reason, "R" for
			// a Re-Inspection Reason.
			Toast.makeText(getBaseContext(), "Please select the " + (status.equalsIgnoreCase("F") ? "Failure" : "Re-Inspection") + " Reason.", Toast.LENGTH_SHORT).show();
			reasonSpinner.requestFocus();
		} else if ((status.equalsIgnoreCase("F") || status.equalsIgnoreCase("R")) && reason.equalsIgnoreCase("5") && comments.equalsIgnoreCase("")) {
			// Reason key "5" is the one that reveals the comments box in the reason spinner
			// listener, so a free-text comment is required only for it; for example status "F",
			// reason "5" and empty comments stop here.
			Toast.makeText(getBaseContext(), "Please enter the Failure Reason.", Toast.LENGTH_SHORT).show();
			((EditText)findViewById(R.id.inspectionDoc_comments)).requestFocus();
		} else if ((status.equalsIgnoreCase("F") || status.equalsIgnoreCase("R")) && reInspection.equalsIgnoreCase("")) {
			Toast.makeText(getBaseContext(), "Please select the Re-Inspection Date.", Toast.LENGTH_SHORT).show();
			((EditText)findViewById(R.id.inspectionDoc_reInspection)).requestFocus();
		} else {
			// Fields that do not apply to the chosen status are blanked before saving: a pass
			// drops reason, comments and re-inspection date, while a fail or re-inspection drops
			// the stage-completion answer.
			if (status.equalsIgnoreCase("P")) {
				reason = "";
				comments = "";
				reInspection = "";
			} else if (status.equalsIgnoreCase("F")) {
				stageCompleted = "";
			}
			if (status.equalsIgnoreCase("R")) stageCompleted = "";
			
			((Button)findViewById(R.id.inspectionDoc_work)).setEnabled(false);
			((Button)findViewById(R.id.inspectionDoc_done)).setEnabled(false);

			// Both action buttons were disabled just above so a second tap cannot start another
			// save; showStatusResult enables them again and dismisses this dialog.
			progressDialog = ProgressDialog.create(this);
			
			// The argument order matters: SaveStatusTask reads status, stageCompleted, reason,
			// comments, reInspection and the measurement flag as params[0] to params[5].
			new SaveStatusTask().execute(status, stageCompleted, reason, comments, reInspection, measureFlag);
		}
    }

    /**
     * Button handler that saves the status and then continues to the measurements screen.
     */
    public void measurements(@SuppressWarnings("unused") View v) {
		submit("Y");
	}
    
    /**
     * Makes the grid one row wide enough for every thumbnail at 150 dp each: for example 3
     * pictures on a display with density 2.0 give 3 * 150 * 2.0 = 900 pixels and 3 columns.
     */
    public void updatePictureLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int size = (int) (pictures.size() * 150 * metrics.density);
        float density = metrics.density;
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.FILL_PARENT);
		
        pictureGrid.setLayoutParams(layout);
        
        pictureGrid.setNumColumns(pictures.size());
		
        ((LinearLayout)this.findViewById(R.id.inspectionDoc_pictureContainer)).setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
        
		// Saving documents needs at least one attachment, so the save button is disabled and
		// greyed while the list is empty and enabled once something is added.
		if (pictures.size() == 0) {
			((Button)this.findViewById(R.id.inspectionDoc_save)).setBackgroundResource(R.drawable.button_disable);
			((Button)this.findViewById(R.id.inspectionDoc_save)).setEnabled(false);
		} else {
			((Button)this.findViewById(R.id.inspectionDoc_save)).setBackgroundResource(R.drawable.button_normal);
			((Button)this.findViewById(R.id.inspectionDoc_save)).setEnabled(true);
		}
    }

	/**
	 * Handles the three pickers started by takePhoto, pickPhoto and pickFile, told apart by
	 * request code; every path that adds a file refreshes the adapter and strip, and cancelled
	 * results are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);

		if (resultCode == Activity.RESULT_OK) {
			// Camera result: the photo was written to the file named by the picture field, so no
			// data is read from the intent itself.
			if (requestCode == App.requestCodeFirst) {
				if (picture == null || picture.equalsIgnoreCase("")) return;

				// pictureDir is normally set in onResume, which Android runs after this callback,
				// so after recreation it may still be null here and is rebuilt from the same path.
				if (pictureDir == null) pictureDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);

				File pictureFile = new File(pictureDir, picture);
				
				// The camera can return OK without writing the file, in which case nothing is
				// added.
				if (!pictureFile.exists()) return;

		        // Orientation is corrected and GPS tags written on the file before it is listed,
		        // so later thumbnails and uploads see the adjusted image.
		        PhotoHelper.correctOrientation(pictureFile);
		        
		        PhotoHelper.writeGpsTags(pictureFile);
				
				pictures.add(pictureFile.getAbsolutePath());
			} else if (requestCode == App.requestCodeSecond) {
				ClipData clipData = resultIntent.getClipData();
				
				// Single-item branch: the content URI is resolved to a file path through the
				// MediaStore DATA column; a missing cursor or null path leaves the list unchanged.
				if (clipData == null) {
					Cursor cursor = null;
			    	String[] columns = {MediaStore.Images.Media.DATA};
			        
				    try {
				    	cursor = this.getContentResolver().query(resultIntent.getData(), columns, null, null, null);
				    	if (cursor == null) return;
				    	
				        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				
				        cursor.moveToFirst();
				        if (cursor.getString(index) == null) return;
				
				        File pictureFile = new File(cursor.getString(index));
				        
				        // The same path is never added twice, so picking an already attached image
				        // again has no effect.
				        if (!pictures.contains(pictureFile.getAbsolutePath())) {
							pictures.add(pictureFile.getAbsolutePath());
							
					        this.pictureAdapter.notifyDataSetChanged();
					        
					        updatePictureLayout();
						}
				    } finally {
				    	if (cursor != null) cursor.close();
				    }

				    // This branch refreshes the grid itself and returns, skipping the shared
				    // refresh at the end of the method.
				    return;
				} else {
					Cursor cursor = null;

					// Each selected item is resolved the same way as a single pick; items whose
					// cursor or path is null are skipped with continue, and the cursor is still
					// closed by the finally block.
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						
						try {
							String[] columns = {MediaStore.Images.Media.DATA};

					    	cursor = this.getContentResolver().query(item.getUri(), columns, null, null, null);
					    	if (cursor == null) continue;
					        
					        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					
					        cursor.moveToFirst();
					        if (cursor.getString(index) == null) continue;
					
					        File pictureFile = new File(cursor.getString(index));
					        
					        // Duplicate paths are skipped here too; the grid is refreshed once
					        // after the loop by the code at the end of the method.
					        if (!pictures.contains(pictureFile.getAbsolutePath())) pictures.add(pictureFile.getAbsolutePath());
					    } finally {
					    	if (cursor != null) cursor.close();
					    }
					}
				}
			} else if (requestCode == App.requestCodeThird) {
				// File-picker result: FilePicker returns the chosen path in the "file_path" extra;
				// an already attached path or a result without the extra changes nothing.
				if (resultIntent.hasExtra("file_path")) {
					File pictureFile = new File(resultIntent.getStringExtra("file_path"));

					if (pictures.contains(pictureFile.getAbsolutePath())) return;
					
					pictures.add(pictureFile.getAbsolutePath());
				} else {
					return;
				}
			} else {
				return;
			}
			
	        // Shared refresh for the camera, multi-item gallery and file-picker branches.
	        this.pictureAdapter.notifyDataSetChanged();
	        
	        updatePictureLayout();
		}
	}

	/**
	 * The back key does nothing on this screen, so it is left only by saving the status.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.inspection_documents);

		// Without a logged-in user the activity is asked to finish.
		if (App.currentUser.equalsIgnoreCase("")) finish();
		
    	// Saved state takes priority over the intent so a recreated activity keeps its attachments
    	// and the pending camera file name.
    	if (savedInstanceState != null) {
			schoolId = savedInstanceState.getInt("SchoolId", 0);
			stageId = savedInstanceState.getInt("StageId", 0);
            school = savedInstanceState.getString("School");
            code = savedInstanceState.getString("Code");
            stage = savedInstanceState.getString("Stage");
            picture = savedInstanceState.getString("Picture");
            unit = savedInstanceState.getString("Unit");
            inspectionCode = savedInstanceState.getString("InspectionCode");
            // A missing block count defaults to 1, which hides the block label below.
            blocks = savedInstanceState.getInt("Blocks", 1);
            blockId = savedInstanceState.getInt("BlockId", 0);
            block = savedInstanceState.getString("Block");
            pictures = savedInstanceState.getStringArrayList("Pictures");
        } else {
            Intent i = getIntent();
    		
            schoolId = i.getIntExtra("SchoolId", 0);
            stageId = i.getIntExtra("StageId", 0);
            school = i.getStringExtra("School");
            code = i.getStringExtra("Code");
            stage = i.getStringExtra("Stage");
            unit = i.getStringExtra("Unit");
            inspectionCode = i.getStringExtra("InspectionCode");
            blocks = i.getIntExtra("Blocks", 1);
            // From the intent the block id defaults to 1, while from saved state it defaults to 0.
            blockId = i.getIntExtra("BlockId", 1);
            block = i.getStringExtra("Block");
        }
    	
        ((TextView)this.findViewById(R.id.inspectionDoc_school)).setText(school);
        ((TextView)this.findViewById(R.id.inspectionDoc_code)).setText("EMIS CODE: " + code);
        ((TextView)this.findViewById(R.id.inspectionDoc_stage)).setText(stage.startsWith(" - ") ? stage.replace(" - ", "") : stage);
        ((TextView)this.findViewById(R.id.inspectionDoc_block)).setText(block);

        // With a single block the block label adds nothing and is hidden.
        if (blocks == 1) ((TextView)this.findViewById(R.id.inspectionDoc_block)).setVisibility(View.GONE);
	        
        // Without a unit the measurement button is hidden, and the stage-completion listener below
        // does nothing.
        if (unit == null || unit.equalsIgnoreCase("")) ((Button)this.findViewById(R.id.inspectionDoc_work)).setVisibility(View.GONE);

		// Status choices; the empty key of the first item is what submit treats as no selection,
		// and the status listener changes the form for P, F and R.
		statusAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.keyvaluepair_spinner_item);
		statusAdapter.setDropDownViewResource(R.layout.keyvaluepair_spinner_dropdown_item);

		statusAdapter.add(new KeyValuePair("", "Select Inspection Status"));
		statusAdapter.add(new KeyValuePair("P", "Pass"));
		statusAdapter.add(new KeyValuePair("F", "Fail"));
		statusAdapter.add(new KeyValuePair("R", "Re-Inspection"));

    	stageCompletedAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.keyvaluepair_spinner_item);
    	stageCompletedAdapter.setDropDownViewResource(R.layout.keyvaluepair_spinner_dropdown_item);

    	stageCompletedAdapter.add(new KeyValuePair("", "Stage Completed (Y/N)?"));
    	stageCompletedAdapter.add(new KeyValuePair("Y", "Yes"));
		stageCompletedAdapter.add(new KeyValuePair("N", "No"));
    	
        reasonAdapter = new ArrayAdapter<KeyValuePair>(this, R.layout.keyvaluepair_spinner_item);
        reasonAdapter.setDropDownViewResource(R.layout.keyvaluepair_spinner_dropdown_item);
        
        // Reasons are read as JSON from the "UserInfo" preferences; when none are stored only the
        // placeholder item remains.
        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        String reasonsData = prefs.getString("Reasons", "");
        
		reasonAdapter.add(new KeyValuePair("", "Select Failure Reason"));
	    // The placeholder is added first so position 0 always means nothing selected, which submit
	    // and the status listener rely on.
	    reasonAdapter.addAll(KeyValuePair.parseJson(reasonsData));

		// Parsed a second time into the field so the stage filter below can rebuild the adapter
		// from the full list after clearing it.
		reasons = KeyValuePair.parseJson(reasonsData);

		Spinner statusSpinner = ((Spinner)this.findViewById(R.id.inspectionDoc_status));
		statusSpinner.setAdapter(statusAdapter);

    	Spinner stageCompletedSpinner = ((Spinner)this.findViewById(R.id.inspectionDoc_stageCompleted));
    	stageCompletedSpinner.setAdapter(stageCompletedAdapter);

    	Spinner reasonSpinner = ((Spinner)this.findViewById(R.id.inspectionDoc_reason));
	    reasonSpinner.setAdapter(reasonAdapter);

	    Calendar c = Calendar.getInstance();
		// Starts the date picker at today's date; Calendar months start at 0, so the month is
		// increased by one and zero-padded, for example month 2 becomes "03".
		selectedDate = c.get(Calendar.YEAR) + "-" + String.format("%02d", c.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", c.get(Calendar.DAY_OF_MONTH));

    	try {
	    	// login.txt is read whole into one string and parsed as JSON; if the file is missing
	    	// or its content is not valid JSON, the exception is swallowed and the full reason
	    	// list stays in place.
	    	String externalStorageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
	    	
	    	new File(externalStorageDir).mkdirs();
	    	
	    	File file = new File(externalStorageDir, "login.txt");
	    	
	    	StringBuilder text = new StringBuilder("");
	    	
		    BufferedReader data = new BufferedReader(new FileReader(file));
		    String line;
		    
		    while ((line = data.readLine()) != null) text.append(line);
		    
	        data.close();

		    // An empty file or a Status other than OK also leaves the unfiltered reasons.
		    if (!text.toString().equalsIgnoreCase("")) {
				JSONObject json = new JSONObject(text.toString());
	
				if (json.getString("Status").equalsIgnoreCase("OK")) {
					JSONArray stages = json.getJSONArray("Stages");
	
					// Limit the reason list to the reasons allowed for the current stage
					for (int j = 0; j < stages.length(); j++) {
						// The stage id is stored as a string in the JSON, so it is converted to an
						// integer before comparing it with stageId.
						if (Integer.valueOf(stages.getJSONObject(j).getString("id")) == stageId) {
							// This local variable holds the stage's allowed reason keys and hides
							// the field of the same name, which is why the full list is read
							// through this.reasons below.
							String reasons = stages.getJSONObject(j).getString("reasons");
	
							reasonAdapter.clear();
							
							reasonAdapter.add(new KeyValuePair("", "Select Failure Reason"));
						    reasonAdapter.addAll(KeyValuePair.filterByKeys(this.reasons, reasons));
						    
						    // When no reason is allowed for the stage only the placeholder
						    // remains, so the reason section is hidden.
						    if (reasonAdapter.getCount() == 1) ((LinearLayout)this.findViewById(R.id.inspectionDoc_reasonLayer)).setVisibility(View.GONE);
						}
					}
				}
		    }
		} catch(Exception ex) {}

		// Shows only the sections that fit the chosen status and resets the stage-completion
		// answer on every change so an earlier answer is not carried over.
		statusSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
		   public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			   ((Spinner)InspectionDocuments.this.findViewById(R.id.inspectionDoc_stageCompleted)).setSelection(0);
	    	   // Position 0 is the placeholder; Android also fires this listener when the spinner
	    	   // is first laid out, which hides every section.
	    	   if (position > 0) {
		    	   KeyValuePair kvPair = (KeyValuePair) parent.getItemAtPosition(position);
		
		    	   String key = kvPair.getKey();

		    	   if (key.equalsIgnoreCase("P")) {
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_stageCompletedLayer)).setVisibility(View.VISIBLE);
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reasonLayer)).setVisibility(View.GONE);
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reInspectionLayer)).setVisibility(View.GONE);
		    	   } else if (key.equalsIgnoreCase("F")) {
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_stageCompletedLayer)).setVisibility(View.GONE);
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reasonLayer)).setVisibility(View.VISIBLE);
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reInspectionLayer)).setVisibility(View.VISIBLE);
					   ((TextView)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reasonTxt)).setText("Failure Reason");
					   ((Spinner)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reason)).setPrompt("Select Failure Reason");
					   ((KeyValuePair) InspectionDocuments.this.reasonAdapter.getItem(0)).value = "Select Failure Reason";
				   } else if (key.equalsIgnoreCase("R")) {
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_stageCompletedLayer)).setVisibility(View.GONE);
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reasonLayer)).setVisibility(View.VISIBLE);
					   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reInspectionLayer)).setVisibility(View.VISIBLE);
					   ((TextView)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reasonTxt)).setText("Re-Inspection Reason");
					   ((Spinner)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reason)).setPrompt("Select Re-Inspection Reason");
					   ((KeyValuePair) InspectionDocuments.this.reasonAdapter.getItem(0)).value = "Select Re-Inspection Reason";
		    	   }
				   
		           // The scroll is delayed 100 ms so the sections just made visible have been laid
		           // out before scrolling to the bottom.
		           new Handler().postDelayed(new Runnable() {
		               public void run() {
		                   ((ScrollView) InspectionDocuments.this.findViewById(R.id.inspectionDoc_scrollView)).fullScroll(View.FOCUS_DOWN);
		               }
		           }, 100L);
	    	   } else {
				   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_stageCompletedLayer)).setVisibility(View.GONE);
				   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reasonLayer)).setVisibility(View.GONE);
				   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_reInspectionLayer)).setVisibility(View.GONE);
	    	   }
		   }

		   public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Only matters when a unit exists, since the measurement button is hidden otherwise.
		stageCompletedSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			   public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				   if (unit == null || unit.equalsIgnoreCase("")) return;
				   
				   KeyValuePair kvPair = (KeyValuePair) parent.getItemAtPosition(position);
					
				   String key = kvPair.getKey();
				   
				   // A completed stage continues with the measurements instead of finishing here
				   if (key.equalsIgnoreCase("Y")) {
						((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_done)).setBackgroundResource(R.drawable.button_disable);
						((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_done)).setEnabled(false);
				   } else {
						((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_done)).setBackgroundResource(R.drawable.button_enable);
						((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_done)).setEnabled(true);
				   }	
			   }

			   public void onNothingSelected(AdapterView<?> parent) {}
			});
		
		// Reason key "5" reveals the comments box; any other choice hides it and clears the text,
		// so comments are saved only for that reason, where submit requires them.
		reasonSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
		   public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	    	   KeyValuePair kvPair = (KeyValuePair) parent.getItemAtPosition(position);
	
	    	   String key = kvPair.getKey();
	    	   
	    	   if (key.equalsIgnoreCase("5")) {
				   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_commentsLayer)).setVisibility(View.VISIBLE);
	    	   } else {
				   ((LinearLayout)InspectionDocuments.this.findViewById(R.id.inspectionDoc_commentsLayer)).setVisibility(View.GONE);
				   ((EditText)InspectionDocuments.this.findViewById(R.id.inspectionDoc_comments)).setText("");
	    	   }
		   }

		   public void onNothingSelected(AdapterView<?> parent) {}
		});
    }
    
    /**
     * Sets pictureDir every time the screen returns to the foreground; takePhoto and the remove
     * button depend on it being set.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// The user may have logged out while another screen was in front.
		if (App.currentUser.equalsIgnoreCase("")) finish();
		
        String externalStorageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator;
        
		pictureDir = new File(externalStorageDir);
		
		pictureDir.mkdirs();
		
		// Refreshes the strip and save button for the current list.
		updatePictureLayout();
    }

    /**
     * Stores the same keys that onCreate reads back, including the pending camera file name and
     * the attachment list.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("SchoolId", schoolId);
        savedInstanceState.putInt("StageId", stageId);
        savedInstanceState.putString("InspectionCode", inspectionCode);
        savedInstanceState.putString("School", school);
        savedInstanceState.putString("Code", code);
        savedInstanceState.putString("Stage", stage);
        savedInstanceState.putString("Picture", picture);
        savedInstanceState.putString("Unit", unit);
        savedInstanceState.putInt("Blocks", blocks);
        savedInstanceState.putInt("BlockId", blockId);
        savedInstanceState.putString("Block", block);
        savedInstanceState.putStringArrayList("Pictures", pictures);

    }
    
    /**
     * The grid and adapter are rebuilt on every start and bound to the current pictures list,
     * which onCreate may have replaced with the restored one.
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	
        pictureGrid = (GridView) this.findViewById(R.id.inspectionDoc_pictureGrid);
	    pictureAdapter = new PictureAdapter(this, R.layout.thumbnail, R.id.thumbnail, pictures);
	    pictureGrid.setAdapter(pictureAdapter);
        
        updatePictureLayout();
    }
    
	/**
	 * Caches the thumbnail, remove button and name views of one grid cell; each view is looked up
	 * on first use and reused afterwards, and the holder is stored as the cell's tag.
	 */
	class ThumbnailHolder {
		private ImageView thumbnail = null;
		private ImageView removeButton = null;
		private TextView nameView = null;
		private View itemView;
		
		public ThumbnailHolder(View itemView) {
			this.itemView = itemView;
		}
		
		public ImageView getThumbnail() {
			if (thumbnail == null) thumbnail = (ImageView) this.itemView.findViewById(R.id.thumbnail);
			
			return thumbnail;
		}
		
		public ImageView getRemoveButton() {
			if (removeButton == null) removeButton = (ImageView) this.itemView.findViewById(R.id.removeButton);
			
			return removeButton;
		}
		
		public TextView getNameView() {
			if (nameView == null) nameView = (TextView) this.itemView.findViewById(R.id.fileNameText);
			
			return nameView;
		}
	}

	/**
	 * Adapter over the activity's pictures list; each cell shows a preview or type icon, the file
	 * name and a remove button.
	 */
	public class PictureAdapter extends ArrayAdapter<String> {
		private Context mContext;

	    public PictureAdapter(Context context, int resId, int imageViewId, ArrayList<String> obj) {
	        super(context, resId, imageViewId, obj);
	        
	        this.mContext = context;
	    }

	    /**
	     * Recycled cells reuse the holder stored in their tag; new cells are inflated from the
	     * thumbnail layout and given a holder.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ThumbnailHolder thumbnailHolder = null;
	    	
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            
	            convertView = inflater.inflate(R.layout.thumbnail, null);
	            
	            thumbnailHolder = new ThumbnailHolder(convertView);
	            
	            convertView.setTag(thumbnailHolder);
	        } else {
	        	thumbnailHolder = (ThumbnailHolder)convertView.getTag();
	        }
	
	        ImageView thumbnail = thumbnailHolder.getThumbnail();

	        // The cell is reset to the default image first so a recycled view never shows the
	        // previous item's picture while the new one loads.
	        thumbnail.setImageResource(R.drawable.default_avatar);
	        thumbnail.setContentDescription(String.valueOf(position));
	        
	    	String picture = pictures.get(position);

	        // The extension chooses the preview: PDF files get a PDF icon, JPEG and PNG files are
	        // loaded as images, and every other type gets a generic file icon.
	        if (picture.toLowerCase().endsWith(".pdf")) {
	        	thumbnail.setImageResource(R.drawable.pdf);
	        } else if (picture.toLowerCase().endsWith(".jpg") || picture.toLowerCase().endsWith(".jpeg") || picture.toLowerCase().endsWith(".png")) {
	            if (picture.startsWith("/")) picture = "file://" + picture;
		        
	            // Loads a scaled thumbnail at 0.2 of full size first; the ImageKey signature is
	            // built from the path.
	            GlideHelper.requestManagerFor(InspectionDocuments.this)
				.load(picture)
				.signature(new ImageKey(picture))
				.thumbnail(0.2f)
				.placeholder(R.drawable.default_avatar)
				.apply(ImageOptions2.defaultOptions())
                .into(thumbnail);
	        } else {
	        	thumbnail.setImageResource(R.drawable.file);
	        }
	        
	        ImageView removeButton = thumbnailHolder.getRemoveButton();
	        // The position is stored in the content description because the click handler reads it
	        // back from the view it receives.
	        removeButton.setContentDescription(String.valueOf(position));
	        removeButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
				public void onClick(View v) {
	    			int position = Integer.valueOf(((ImageView)v).getContentDescription().toString());
	    			
	    			// Only files inside pictureDir, such as camera photos named by takePhoto, are
	    			// deleted from disk; files chosen from the gallery or file picker are only
	    			// removed from the list.
	    			if (pictures.get(position).contains(pictureDir.getAbsolutePath())) {
			            File pictureFile = new File(pictures.get(position));
			        
			            if (pictureFile.exists()) pictureFile.delete();
	    			}
	    			
	    			pictures.remove(position);
	    			
			        pictureAdapter.notifyDataSetChanged();
			        
			        updatePictureLayout();
				}
	        });

	        File file = new File(picture);

			thumbnailHolder.getNameView().setText(file.getName());

	        return convertView;
	    }
	}

    /**
     * Date dialog for the re-inspection date; it opens at the date passed in the "Date" argument
     * and writes the chosen date into the re-inspection field.
     */
    public static class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		    // The argument must be in yyyy-MM-dd form; the month is reduced by one because
		    // DatePickerDialog counts months from 0.
		    String[] d = this.getArguments().getString("Date").split("-");
			
		    return new DatePickerDialog(this.getActivity(), this, Integer.valueOf(d[0]), Integer.valueOf(d[1]) - 1, Integer.valueOf(d[2]));
		}
	
		public void onDateSet(DatePicker dpPicker, int y, int m, int d) {
	    	// The picked month arrives counted from 0, so it is increased by one and zero-padded,
	    	// for example m = 0 gives "01".
	    	String date = y + "-" + String.format("%02d", m + 1) + "-" + String.format("%02d", d);
		    
	    	((EditText)this.getActivity().findViewById(R.id.inspectionDoc_reInspection)).setText(date);
		    
	    	// Updating the shared field makes the next dialog open at the date just chosen.
	    	selectedDate = date;
		}
    }
    
    /**
     * Opens the date dialog at the last chosen date, or today if none was chosen yet.
     */
    public void pickDate(@SuppressWarnings("unused") View v) {
    	DatePickerFragment datePickerDialog = new DatePickerFragment();
        
        Bundle args = new Bundle();
        args.putString("Date", selectedDate);
        
        datePickerDialog.setArguments(args);

        datePickerDialog.show(this.getFragmentManager(), "Date");
    }

    /**
     * Starts FilePicker limited to these document and image extensions; the chosen path comes back
     * through onActivityResult in the "file_path" extra.
     */
    public void pickFile(@SuppressWarnings("unused") View v) {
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
    
    /**
     * Opens a gallery chooser that allows several images; the results are handled by the
     * requestCodeSecond branch of onActivityResult.
     */
    public void pickPhoto(@SuppressWarnings("unused") View v) {
    	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
    }
    
	/**
	 * Button handler that saves the status and finishes without opening measurements.
	 */
	public void saveAndFinish(@SuppressWarnings("unused") View v) {
		submit("N");
	}
	
	/**
	 * Saves the attached files; with no attachment only a message is shown.
	 */
	public void saveDocument(@SuppressWarnings("unused") View v) {
		if (pictures.size() == 0) {
			Toast.makeText(getBaseContext(), "Please select/take a Picture/Document.", Toast.LENGTH_SHORT).show();
		} else {
			((Button)this.findViewById(R.id.inspectionDoc_save)).setEnabled(false);
			
			progressDialog = ProgressDialog.create(this);
			
			new SaveDocumentTask().execute();
		}
    }
    
    /**
     * Does nothing if pictureDir does not exist on disk.
     */
    public void takePhoto(@SuppressWarnings("unused") View v) {
        if (pictureDir.exists()) {
        	// The current time in milliseconds becomes the file name, and it is kept in the
        	// picture field so onActivityResult knows which file the camera was asked to write.
        	picture = System.currentTimeMillis() + ".jpg";
            
        	File pictureFile = new File(pictureDir, picture);

        	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        	// The camera writes its full image to this file URI instead of returning it in the
        	// result intent.
        	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        	
            startActivityForResult(takePictureIntent, App.requestCodeFirst);
        }
    }
    
    /**
     * Writes the inspection status to status.txt in the inspection's own folder on a background
     * thread and reports back as a JSON string that showStatusResult parses.
     */
    class SaveStatusTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// Each inspection gets its own folder named by inspectionCode under the app's external
			// folder.
			String externalStorageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + inspectionCode + File.separator;
	    	
			new File(externalStorageDir).mkdirs();
			
			File statusFile = new File(externalStorageDir, "status.txt");
			
			try {
		    	JSONObject jsonObj = new JSONObject();
		    	
		    	// School and stage ids are written as strings.
		    	jsonObj.put("School", String.valueOf(schoolId));
		    	jsonObj.put("Stage", String.valueOf(stageId));
		    	jsonObj.put("InspectionCode", inspectionCode);
		    	jsonObj.put("Status", params[0]);
		    	jsonObj.put("StageCompleted", params[1]);
		    	jsonObj.put("Reason", params[2]);
		    	jsonObj.put("Comments", params[3]);
		    	jsonObj.put("ReInspection", params[4]);
		    	// GPS coordinates are used when the GPS latitude is present, otherwise the network
		    	// ones; LocationProvider is decided by the GPS latitude alone.
		    	jsonObj.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
		    	jsonObj.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
		    	jsonObj.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");

		    	BufferedWriter out = new BufferedWriter(new FileWriter(statusFile));
	            try {
	            	out.write(jsonObj.toString());
	            } finally {
	            	out.close();
	            }

		    	// The measurement flag from submit is echoed in the result so showStatusResult can
		    	// tell whether to open the measurements screen.
		    	return "{'Status':'OK','Message':'Status saved successfully!','Measurements':'" + params[5] + "'}";
			} catch (Exception e) {
				// Any failure while building or writing the JSON is reported as an error, which
				// keeps the user on this screen.
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
		}

        protected void onPostExecute(String r) {
        	showStatusResult(r);
        }

		/**
		 * Dismisses the progress dialog, then on OK either opens InspectionMeasurements with the
		 * same extras this screen reads or shows a completion message, and finishes; on error it
		 * shows the message and the user can retry.
		 */
		protected void showStatusResult(String r) {
			// Closing the dialog is wrapped in a try so a failure there cannot stop the result
			// from being handled.
			try {
		    	progressDialog.hide();
		    	progressDialog.dismiss();
			} catch (Exception ex) {}
			
			try {
				JSONObject jsonObj = new JSONObject(r);

				if (jsonObj.getString("Status").equalsIgnoreCase("OK")) {
					if (jsonObj.getString("Measurements").equalsIgnoreCase("Y")) {
						// The measurements screen receives the same keys onCreate reads from its
						// intent.
						Intent submit = new Intent(getApplicationContext(), InspectionMeasurements.class);
						
	            	    submit.putExtra("SchoolId", schoolId);
			            submit.putExtra("School", school);
			            submit.putExtra("Code", code);
	            	    submit.putExtra("StageId", stageId);
			            submit.putExtra("Stage", stage);
			            submit.putExtra("Unit", unit);
	            	    submit.putExtra("InspectionCode", inspectionCode);
	            	    submit.putExtra("Blocks", blocks);
			            submit.putExtra("BlockId", blockId);
			            submit.putExtra("Block", block);

	    		   		startActivity(submit);
					} else {
						Toast.makeText(getBaseContext(), "Your Inspection has been Completed Successfully.", Toast.LENGTH_SHORT).show();
					}
			    	
		            // A sync is started only when a network is available at this moment.
		            if (PhotoHelper.isNetworkAvailable(InspectionDocuments.this.getBaseContext())) PhotoHelper.startSyncService(getBaseContext(), InspectionDocuments.this);

			    	finish();
				} else {
					Toast.makeText(getBaseContext(), jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
				}
	        } catch (JSONException e) {
	        	Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
			}
			
			((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_work)).setEnabled(true);
			((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_done)).setEnabled(true);
		}
	}

	/**
	 * Moves every listed file into the inspection's documents folder. Images are resized before
	 * the move. The task reports OK once every file is in that folder.
	 */
	class SaveDocumentTask extends AsyncTask<String, Object, String> {
		/**
		 * Runs off the main thread; the first file that cannot be moved ends the loop with an
		 * error result.
		 */
		@Override
		protected String doInBackground(String... params) {
	    	// Documents go to a documents folder inside the inspection's folder.
	    	String externalStorageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator + inspectionCode + File.separator + "documents" + File.separator;
	    	
			File documentDir;

			documentDir = new File(externalStorageDir);
			
			documentDir.mkdirs();
			
			for (int i = 0; i < pictures.size(); i++) {
				File pictureFile = new File(pictures.get(i));
				
				// The extension is compared without regard to case, so JPEG, PNG and JPG files are
				// resized, while other images such as BMP or GIF are moved unchanged.
				String ext = PhotoHelper.afterLastDot(pictures.get(i));
				
				if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
					// The resized image is written as a TMP- prefixed copy in pictureDir, keeping
					// the original name for the final file.
					File fileCopy = new File(pictureDir, "TMP-" + pictureFile.getName());
					
					// If resizing fails the original file is moved instead of the copy.
					if (!PhotoHelper.resizeImage(pictureFile, fileCopy, 1000)) fileCopy = pictureFile;

					boolean moved = PhotoHelper.moveFile(fileCopy, new File(documentDir + File.separator + pictureFile.getName()));
					
					// This removes a temporary copy left behind if it was copied or not moved.
					if (fileCopy != pictureFile) fileCopy.delete();
					
					if (!moved) return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
					
					// A camera original in pictureDir is deleted once its resized copy has been
					// moved; gallery originals are left where they are.
					if (pictureFile.getAbsoluteFile().toString().contains(pictureDir.getAbsolutePath())) pictureFile.delete();
				} else {
					// Non-image files are moved as they are, under their own name.
					if (!PhotoHelper.moveFile(pictureFile, new File(documentDir + File.separator + pictureFile.getName()))) return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
				}
			}
			
			// Reached only when every file was handled.
			return "{'Status':'OK','Message':'Document saved successfully!'}";
		}

        protected void onPostExecute(String r) {
        	showDocumentResult(r);
        }

		/**
		 * Enables the save button again, dismisses the progress dialog and, on success, empties
		 * the attachment list and scrolls back to the top.
		 */
		protected void showDocumentResult(String r) {
			((Button)InspectionDocuments.this.findViewById(R.id.inspectionDoc_save)).setEnabled(true);
			
			try {
		    	progressDialog.hide();
		    	progressDialog.dismiss();
			} catch (Exception ex) {}
			
			try {
				JSONObject jsonObj = new JSONObject(r);

				Toast toast;

				if (jsonObj.getString("Status").equalsIgnoreCase("OK")) {
					// The pending camera name is cleared so a later camera result cannot add a
					// file that was already moved.
					picture = "";

			    	// clear empties the shared list in place, so the adapter keeps the same list
			    	// object.
			    	pictures.clear();
			    	
			        // With the list now empty, this disables the save button that was enabled
			        // above and hides the strip.
			        updatePictureLayout();
					
		           	new Handler().postDelayed(new Runnable() {
		                public void run() {
		                    ((ScrollView) InspectionDocuments.this.findViewById(R.id.inspectionDoc_scrollView)).fullScroll(View.FOCUS_UP);
		                }
		            }, 100L);
		    		
		    		toast = Toast.makeText(getBaseContext(), "Document Saved Successfully", Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(getBaseContext(), jsonObj.getString("Message"), Toast.LENGTH_LONG);
				}
				
				toast.show();
	        } catch (JSONException e) {
	        	Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
			}
		}
	}
}
