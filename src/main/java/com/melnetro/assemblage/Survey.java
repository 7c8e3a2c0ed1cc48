/*
 * Runs one school's pre-selection survey screen. It takes the school identity from the launching
 * intent or from saved state, and it shows or hides follow-up question rows as radio answers
 * change, switching the save button between a continue label and a finish label. Photos come from
 * the camera, the media gallery or a file picker. They are kept in two parallel lists, pictures
 * (file paths) and pictureTitles (target file names), which the grid adapter and the save path
 * both index together. On start, LoadSurveyTask reads survey.txt from the school's folder into
 * savedAnswers and back into the widgets. save() validates the visible answers in question order
 * and hands them to SaveSurveyTask, which copies the photos into that folder and writes
 * survey.txt, plus completed.txt when the answers end the survey.
 */
package com.melnetro.assemblage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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

import unnamed.LogoutActivity;
import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.ProgressDialog;
import unnamed.PhotoHelper;

public class Survey extends LogoutActivity implements View.OnFocusChangeListener {

	/**
	 * Identity of the school under survey, read from the extras or saved keys "SchoolId",
	 * "School", "Code" and "Province". emisCode also names the per-school folder and prefixes
	 * every photo title.
	 */
	private int schoolId;
	private String schoolName;
	private String emisCode;
	/**
	 * Compared only against 1 and 2. With 1, the programme row is shown and required. With 2, the
	 * land-dispute question is asked whatever the land answer, and an attendance below 100 ends
	 * the survey.
	 */
	private int province;
	
	/**
	 * Parallel lists: entry i of pictures is the path shown in the grid, and entry i of
	 * pictureTitles is the name that file gets when copied into the school folder. Every add or
	 * remove must touch both lists at the same index.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	private ArrayList<String> pictureTitles = new ArrayList<String>();
	/**
	 * Between pickPhoto's camera branch and onActivityResult, this holds only the bare file name
	 * inside assemblageDir, not a full path. It is written to the saved state so a recreated
	 * activity can still find the captured file.
	 */
	private String picturePath = "";
	private GridView gridView;
	private PictureAdapter pictureAdapter;
	/**
	 * Taken from the content description of the tapped photo icon and written as the Q0<n> part of
	 * every title created until the next tap.
	 */
	private int questionNumber = 0;
	/**
	 * Shared folder under external storage where camera captures are first written, before a save
	 * copies them into the per-school subfolder.
	 */
	protected File assemblageDir;
	/**
	 * Set by the first save attempt made without any location fix, so the next press goes on
	 * without one.
	 */
	private boolean locationWarned = false;
	
	private LocationManager locationManager;
	/**
	 * Filled by LoadSurveyTask from survey.txt. onStart starts a load only while the map is empty,
	 * so a missing or empty file means every onStart tries again.
	 */
	private Map<String, String> savedAnswers = new HashMap<String, String>();
	
	/**
	 * Created before each background task starts and dismissed in that task's post-execute step.
	 */
	protected ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey);
		// With no logged-in user the screen closes. finish() only asks for the close, so the setup
		// below still runs on this pass.
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}
		// A fresh launch starts with no pictures. On a restore, both fields are replaced by the
		// saved lists just below.
		pictures.clear();
		pictureTitles.clear();
		// Saved state wins over the intent. This keeps the pending camera file name, the question
		// number and both picture lists across recreation.
		if (savedInstanceState != null) {
			this.schoolId = savedInstanceState.getInt("SchoolId");
			this.schoolName = savedInstanceState.getString("School");
			this.emisCode = savedInstanceState.getString("Code");
			this.province = savedInstanceState.getInt("Province");
			this.picturePath = savedInstanceState.getString("Picture");
			this.questionNumber = savedInstanceState.getInt("Question");
			// These lists replace the field objects. The adapter is built later in onStart, so it
			// wraps these restored lists rather than the ones made at construction.
			this.pictures = savedInstanceState.getStringArrayList("Pictures");
			this.pictureTitles = savedInstanceState.getStringArrayList("Titles");
		} else {
			Intent schoolIntent = getIntent();
			// Missing extras give 0 for the two ints and null for the strings.
			this.schoolId = schoolIntent.getIntExtra("SchoolId", 0);
			this.schoolName = schoolIntent.getStringExtra("School");
			this.emisCode = schoolIntent.getStringExtra("Code");
			this.province = schoolIntent.getIntExtra("Province", 0);
		}
		
		TextView textViewSchool = (TextView) findViewById(R.id.textViewSchool);
		textViewSchool.setText(schoolName);
		TextView textViewCode = (TextView) findViewById(R.id.textViewCode);
		textViewCode.setText("EMIS CODE: "+emisCode);
		// Only province 1 shows the programme row at first. The operational listener repeats this
		// test when it brings the rows back.
		if (this.province == 1) {
			((LinearLayout) findViewById(R.id.rowPefProgramme)).setVisibility(View.VISIBLE);
		}
		
		// Looks up a platform radio drawable by name at run time and gives it to every radio
		// button so they share one look. getIdentifier returns 0 when no resource has that name.
		// The attendance field also gets this activity as its focus listener, which drives
		// onFocusChange.
		int resourceId = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
		((RadioButton)findViewById(R.id.radioButtonYesOperational)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoOperational)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningGhostSchool)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningDenotifiedSchool)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningMergedOutSchool)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningNoStudents)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningNoTeachers)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningInsufficientFacilities)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningInaccessible)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningDispute)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningSecurity)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningConsolidated)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonOpeningOther)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesPef)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoPef)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesLandAvailable)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoLandAvailable)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesLandDispute)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoLandDispute)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonRented)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonGovtOwned)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonOccupied)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNonMutated)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonLitigation)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonCovenant)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonDisputeOther)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesFund)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoFund)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesShelter)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoShelter)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesMultigrade)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoMultigrade)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonYesPreSelection)).setButtonDrawable(resourceId);
		((RadioButton)findViewById(R.id.radioButtonNoPreSelection)).setButtonDrawable(resourceId);
		
		((EditText)findViewById(R.id.editTextAvgAttendance)).setOnFocusChangeListener(this);
		
		// Answering yes to the programme question ends the survey. Every later row is hidden and
		// its answer cleared, so no hidden answer reaches save(), and the button takes the finish
		// style. Any other id, including the -1 that clearCheck() reports, shows the rows again
		// and restores the continue style.
		RadioGroup radioGroupPef = (RadioGroup) findViewById(R.id.radioGroupPef);
		radioGroupPef.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// Hides come after each clearCheck() on purpose. Clearing the land group fires the
            	// land listener with -1, whose else branch makes the later rows visible again, so
            	// they are hidden once more and the finish label is set last.
            	if (checkedId == R.id.radioButtonYesPef) {
            		((LinearLayout) findViewById(R.id.rowAvailableLand)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupAvailableLand)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowLandDispute)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupLandDispute)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupFunded)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextClassRooms)).setText("");
            		((TextView) findViewById(R.id.editTextEducationRooms)).setText("");
            		((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupShelter)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupMultigrade)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextAvgAttendance)).setText("");
            		((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupPreSelection)).clearCheck();
            		((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
            		((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
            		// Posted with a 200 ms delay rather than run now, so the scroll to the top
            		// happens after the collapsed rows have had time to be laid out.
            		final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	((ScrollView) findViewById(R.id.scrollMain)).smoothScrollTo(0, 0);
                        }
                    }, 200);
	            } else {
		            ((LinearLayout) findViewById(R.id.rowAvailableLand)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowLandDispute)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.VISIBLE);
		            ((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.VISIBLE);
		            ((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
		            ((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
	            }
            }
        });
		
		// Answering no shows the reason row and hides and clears every other question. Each
		// clearCheck() here fires that group's own listener with -1, which shows later rows and
		// sets the continue label. That is why each row is hidden after the clear before it, and
		// why the finish label is written at the very end.
		RadioGroup radioGroupOperational = (RadioGroup) findViewById(R.id.radioGroupOperational);
		radioGroupOperational.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// Yes, or the -1 sent when this group itself is cleared, takes the else branch and
            	// brings the questions back.
            	if (checkedId == R.id.radioButtonNoOperational) {
            		((LinearLayout) findViewById(R.id.rowNonOperationalReason)).setVisibility(View.VISIBLE);
            		((LinearLayout) findViewById(R.id.rowPefProgramme)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupPef)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowAvailableLand)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupAvailableLand)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowLandDispute)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupLandDispute)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupFunded)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextClassRooms)).setText("");
            		((TextView) findViewById(R.id.editTextEducationRooms)).setText("");
            		((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupShelter)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupMultigrade)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextAvgAttendance)).setText("");
            		((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupPreSelection)).clearCheck();
            		((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
            		((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
            		final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	((ScrollView) findViewById(R.id.scrollMain)).smoothScrollTo(0, 0);
                        }
                    }, 200);
	            } else {
	            	((LinearLayout) findViewById(R.id.rowNonOperationalReason)).setVisibility(View.GONE);
	            	// Mirrors the test in onCreate: the programme row returns only for province 1,
	            	// while the land row and the rows after it return in every province.
	            	if (province == 1) {
	            		((LinearLayout) findViewById(R.id.rowPefProgramme)).setVisibility(View.VISIBLE);
	            	}
	            	((LinearLayout) findViewById(R.id.rowAvailableLand)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowLandDispute)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.VISIBLE);
	            	((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
	            	((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
	            }
            }
        });
		
		// A no answer ends the survey only in province 1. In another province the same answer
		// takes the else branch and keeps the later rows, matching save(), which asks the dispute
		// question in province 2 whatever the land answer.
		RadioGroup radioGroupAvailableLand = (RadioGroup) findViewById(R.id.radioGroupAvailableLand);
		radioGroupAvailableLand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// The same ordering rule applies: clearing the dispute and funding groups fires
            	// their listeners, which re-show rows, so the hides and the finish label follow
            	// each clear.
            	if (checkedId == R.id.radioButtonNoLandAvailable && province == 1) {
            		((LinearLayout) findViewById(R.id.rowLandDispute)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupLandDispute)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupFunded)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextClassRooms)).setText("");
            		((TextView) findViewById(R.id.editTextEducationRooms)).setText("");
            		((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupShelter)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupMultigrade)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextAvgAttendance)).setText("");
            		((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupPreSelection)).clearCheck();
            		((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
            		((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
	            } else {
	            	((LinearLayout) findViewById(R.id.rowLandDispute)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.VISIBLE);
	            	((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
	            	((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
	            }
            }
        });
		
		// A yes shows the dispute-type row and ends the survey. save() then stores the chosen
		// type's label instead of Y, and the save task treats any dispute value other than N as
		// finishing.
		RadioGroup radioGroupLandDispute = (RadioGroup) findViewById(R.id.radioGroupLandDispute);
		radioGroupLandDispute.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// Clearing the funding group fires its listener with -1, which shows the room rows
            	// and sets continue, so those rows are hidden again afterwards and the finish
            	// label comes last.
            	if (checkedId == R.id.radioButtonYesLandDispute) {
            		((LinearLayout) findViewById(R.id.rowLandDisputeType)).setVisibility(View.VISIBLE);
            		((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupFunded)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextClassRooms)).setText("");
            		((TextView) findViewById(R.id.editTextEducationRooms)).setText("");
            		((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupShelter)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupMultigrade)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextAvgAttendance)).setText("");
            		((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupPreSelection)).clearCheck();
            		((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
            		((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
	            } else {
	            	((LinearLayout) findViewById(R.id.rowLandDisputeType)).setVisibility(View.GONE);
	            	((LinearLayout) findViewById(R.id.rowOtherProjectFunding)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.VISIBLE);
	            	((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
	            	((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
	            }
            }
        });
		
		// Yes to other funding ends the survey. The room, shelter, multigrade, attendance and
		// pre-selection rows are hidden and cleared.
		RadioGroup radioGroupFunded = (RadioGroup) findViewById(R.id.radioGroupFunded);
		radioGroupFunded.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// Clearing the pre-selection group fires its listener with -1, which sets
            	// continue, so the finish label is written after it.
            	if (checkedId == R.id.radioButtonYesFund) {
            		((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextClassRooms)).setText("");
            		((TextView) findViewById(R.id.editTextEducationRooms)).setText("");
            		((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupShelter)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupMultigrade)).clearCheck();
            		((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.GONE);
            		((TextView) findViewById(R.id.editTextAvgAttendance)).setText("");
            		((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.GONE);
            		((RadioGroup) findViewById(R.id.radioGroupPreSelection)).clearCheck();
            		((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
            		((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
	            } else {
	            	((LinearLayout) findViewById(R.id.rowClassrooms)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowShelterLess)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowMultigrade)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowAttendance)).setVisibility(View.VISIBLE);
	            	((LinearLayout) findViewById(R.id.rowPreSelection)).setVisibility(View.VISIBLE);
	            	((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
	            	((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
	            }
            }
        });

		// Changes only the button. A no answer also makes save() require comments and makes the
		// save task end the survey.
		RadioGroup radioGroupPreSelection = (RadioGroup) findViewById(R.id.radioGroupPreSelection);
		radioGroupPreSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	if (checkedId == R.id.radioButtonNoPreSelection) {
            		((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
            		((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
	            } else {
	            	((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
	            	((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
	            }
            }
        });
		
		// Root folder for every survey. Camera captures land directly here, and each school gets
		// an EMIS<code> subfolder below it.
		String baseDirPath = Environment.getExternalStorageDirectory().toString() + 
				File.separator + "assemblage" + File.separator;
		assemblageDir = new File(baseDirPath);
		// The result is not checked. If the folder cannot be created, pickPhoto's camera branch
		// returns without starting the camera.
		assemblageDir.mkdirs();
		
		// The App location fields are shared. Clearing them means any fix that save() sees or
		// writes comes from listeners started by this screen.
		App.gpsLatitude = "";
		App.gpsLongitude = "";
		App.networkLatitude = "";
		App.networkLongitude = "";
	}
	
	/**
	 * Called from every onResume and undone in onPause. Each enabled provider is asked for updates
	 * with zero minimum time and distance. A disabled provider is skipped and its App fields stay
	 * empty.
	 */
	public void startLocationUpdates() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Each listener removes itself after its first fix, so each provider gives one reading
			// per resume unless onPause stops it first.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
		}
	}
	
	/**
	 * Stores the fix as decimal strings in the shared App fields that save() checks and the save
	 * task writes, then unregisters itself. The three status callbacks are left empty.
	 */
	private final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			App.gpsLatitude = String.valueOf(location.getLatitude());
			App.gpsLongitude = String.valueOf(location.getLongitude());
			Log.e("Assemblage", "Latitude: "+App.gpsLatitude+"  ,  Longitude: "+App.gpsLongitude+" ,  Provider: "+location.getProvider());
			locationManager.removeUpdates(gpsListener);
	    }
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    	
	    }
	    public void onProviderEnabled(String provider) {
	    	
	    }
	    public void onProviderDisabled(String provider) {
	    	
	    }
	};
	
	/**
	 * Same as gpsListener but for the network provider. The save task uses these values only when
	 * the matching GPS value is empty.
	 */
	private final LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			App.networkLatitude = String.valueOf(location.getLatitude());
			App.networkLongitude = String.valueOf(location.getLongitude());
			Log.e("Assemblage", "Latitude: "+App.networkLatitude+"  ,  Longitude: "+App.networkLongitude+" ,  Provider: "+location.getProvider());
			locationManager.removeUpdates(networkListener);
	    }
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    	
	    }
	    public void onProviderEnabled(String provider) {
	    	
	    }
	    public void onProviderDisabled(String provider) {
	    	
	    }
	};
	
	/**
	 * Lays the grid out as one row with one column per picture, each 150 density-independent units
	 * wide, and shows the gallery title only when there is at least one picture.
	 */
	public void updatePictureGrid() {
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // The width is converted to pixels with the screen density. For example, 3 pictures on a
	    // density-2.0 screen give (3 × 150) × 2.0 = 900 px. No pictures give width 0 and zero
	    // columns.
	    int gridWidth = (int) ((pictures.size() * 150) * metrics.density);
	    float density = metrics.density;
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
	    gridView.setLayoutParams(params);
	    gridView.setNumColumns(pictures.size());
	    ((LinearLayout) findViewById(R.id.rowGalleryTitle)).setVisibility(pictures.size()!=0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Handles the results of the three picture sources started from pickPhoto. A cancelled result
	 * is ignored. Each accepted source appends one path to pictures, appends one title
	 * EMIS<code>-Q0<question>-<millis>.jpg to pictureTitles at the same index, and refreshes the
	 * grid.
	 */
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);  
        if (resultCode == RESULT_OK) { 
            if (requestCode == App.requestCodeFirst) { 
            	// picturePath holds the bare camera file name set in pickPhoto. If it is empty or
            	// null, there is nothing to add.
            	if (picturePath == null || picturePath.equalsIgnoreCase("")) {
            		return;
            	}
            	File capturedFile = new File(assemblageDir, picturePath);
            	// The camera app wrote to the file named in EXTRA_OUTPUT. It is rotated and
            	// resized in place, with the same file as source and destination and 1000 as the
            	// size argument.
            	PhotoHelper.correctOrientation(capturedFile);
            	PhotoHelper.resizeImage(capturedFile, capturedFile, 1000);
            	// From here on picturePath is absolute. The file stays in assemblageDir until a
            	// save copies it into the school folder and deletes this one.
            	picturePath = capturedFile.getAbsolutePath();
            	pictures.add(picturePath);
            	// For code 123 and question 4 the title is EMIS123-Q04-<millis>.jpg. This becomes
            	// the copy's name inside the school folder.
            	pictureTitles.add("EMIS"+emisCode+"-Q0"+questionNumber+"-"+System.currentTimeMillis()+".jpg");
            	pictureAdapter.notifyDataSetChanged();
            	updatePictureGrid();
            } else if (requestCode == App.requestCodeSecond) { 
            	// The gallery returns a content URI, so the media DATA column is queried to turn
            	// it into a file path. The first row's value is used, and a null path adds
            	// nothing.
            	String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				cursor.moveToFirst();
				picturePath = cursor.getString(columnIndex);
				cursor.close();
				if (picturePath == null) return;
				File selectedFile = new File(picturePath);
				picturePath = selectedFile.getAbsolutePath();
				pictures.add(picturePath);
				pictureTitles.add("EMIS"+emisCode+"-Q0"+questionNumber+"-"+System.currentTimeMillis()+".jpg");
            	pictureAdapter.notifyDataSetChanged();
            	updatePictureGrid();
            } else if (requestCode == App.requestCodeThird) { 
            	// The file picker reports its choice in the "file_path" extra. A result without
            	// that extra adds nothing.
            	if (data.hasExtra("file_path")){
            		File selectedFile = new File(data.getStringExtra("file_path")); 
					picturePath = selectedFile.getAbsolutePath();
					pictures.add(picturePath);
					pictureTitles.add("EMIS"+emisCode+"-Q0"+questionNumber+"-"+System.currentTimeMillis()+".jpg");
	            	pictureAdapter.notifyDataSetChanged();
	            	updatePictureGrid();
            	}
            }
        }
	}
	
	/**
	 * Back first closes the help popup when it is open. Only with the popup hidden does it leave
	 * the screen.
	 */
	@Override
    public void onBackPressed() {
        if (((LinearLayout) findViewById(R.id.rowQuestionHelp)).getVisibility() == View.VISIBLE) {
        	((LinearLayout) findViewById(R.id.rowQuestionHelp)).setVisibility(View.GONE);
        } else {
        	super.onBackPressed();
        }
    }
	
	/**
	 * Takes a View so it can serve as a click handler. It hides the popup that showPopup opened.
	 */
	public void hidePopup(View v) {
		((LinearLayout) findViewById(R.id.rowQuestionHelp)).setVisibility(View.GONE);
	}
	
	/**
	 * Each return to the screen rechecks the login, shows the location prompt when PhotoHelper
	 * asks for it, and closes the screen if this school's completed.txt exists. The save task
	 * writes that file when the survey ends. The grid is then refreshed, permissions are checked,
	 * and location updates restart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}
		boolean showLocationPrompt = PhotoHelper.shouldPromptLocation(getBaseContext());	
		if (showLocationPrompt) {			
			PhotoHelper.promptLocation(getBaseContext(), this);			
		}
		// Same per-school folder path that both tasks build.
		String emisBaseDir = Environment.getExternalStorageDirectory().toString()+File.separator+"assemblage"+File.separator+"EMIS"+emisCode+File.separator;
		File emisDirectory = new File(emisBaseDir);
		emisDirectory.mkdirs();
		try {
			// A readable completed.txt closes the screen with a notice. Any exception during the
			// check is swallowed and the screen stays open.
			File completedFile = new File(emisBaseDir, "completed.txt");
			if (completedFile.exists() && completedFile.canRead()) {
				Toast.makeText(getBaseContext(), "The selected School Baseline Survey is already Completed", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e) {
			
		}
		// gridView is set in onStart, which runs before onResume, so the grid can be refreshed
		// here.
		updatePictureGrid();
		
		PhotoHelper.checkPermissions(this, this);
		startLocationUpdates();
	}
	
	/**
	 * Stops both listeners while the screen is not in front. locationManager stays null until
	 * startLocationUpdates first runs, hence the check.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
		}
	}
	
	/**
	 * Writes exactly the keys that onCreate reads back from a saved state. savedAnswers is not
	 * stored, so after recreation onStart finds it empty and reads survey.txt again.
	 */
	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState) { 
	    super.onSaveInstanceState(savedInstanceState); 
	    savedInstanceState.putInt("SchoolId", schoolId);
	    savedInstanceState.putString("School", schoolName);
	    savedInstanceState.putString("Code", emisCode);
	    savedInstanceState.putString("Picture", picturePath);
	    savedInstanceState.putInt("Province", province);
	    savedInstanceState.putInt("Question", questionNumber);
	    savedInstanceState.putStringArrayList("Pictures", pictures);
	    savedInstanceState.putStringArrayList("Titles", pictureTitles);
	}
	
	/**
	 * Builds the adapter over the current pictures list on every start, so a list restored in
	 * onCreate is the one shown.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		gridView = (GridView) findViewById(R.id.galleryList);
		pictureAdapter = new PictureAdapter(this, R.layout.gallery_photo, R.id.image, pictures);
		gridView.setAdapter(pictureAdapter);
		updatePictureGrid();
		
		// The load starts only while savedAnswers is empty. Its dialog is dismissed in
		// showLoadedAnswers.
		if (savedAnswers.size() == 0) {
			progressDialog = ProgressDialog.create(this);
			new LoadSurveyTask().execute(new Void[0]);
		}
	}
	
	/**
	 * Each photo icon carries its question number as its content description, for example "4". The
	 * text must parse as an integer, because Integer.valueOf throws otherwise.
	 */
	public void pickPhoto(View v) {
		questionNumber = Integer.valueOf(((ImageView) v).getContentDescription().toString());
		final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Choose from Device"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Picture Options");
		builder.setItems(options, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        // Options are matched by their label text, so renaming an entry in options needs
		        // the same change in these tests.
		        if (options[item].equals("Take Photo")) {
		        	// The camera is started only if the shared folder exists.
		        	if (!assemblageDir.exists()) {
		        		return;
		        	}
		        	// Only the bare name is kept here. onActivityResult joins it with
		        	// assemblageDir, while the title with the Q0 part is made there.
		        	picturePath = "EMIS"+emisCode+"-"+System.currentTimeMillis()+".jpg";
		            File tempFile = new File(assemblageDir, picturePath);    
		            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile.getAbsoluteFile()));
		            startActivityForResult(intent, App.requestCodeFirst);
		        } else if (options[item].equals("Choose from Gallery")){
		        	// Asks the media store for a single image. onActivityResult resolves the
		        	// returned URI to a file path.
		        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			        intent.setType("image/jpg");
				    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
				    startActivityForResult(Intent.createChooser(intent, "Select Picture"), App.requestCodeSecond);
		        } else if (options[item].equals("Choose from Device")){
		        	// The picker activity is told to hide hidden files and to accept only the
		        	// listed extensions, here just .jpg.
		        	ArrayList<String> extensions = new ArrayList<String>();
		            extensions.add(".jpg");
		            Intent intent = new Intent(Survey.this, FilePicker.class);
		            intent.putExtra("show_hidden_files", false);
				    intent.putExtra("accepted_file_extensions", extensions);
				    startActivityForResult(intent, App.requestCodeThird);
		        }
		    }
		});
		builder.show();
	}
	
	/**
	 * Holds the two image views of one grid cell and looks each up on first use, so a recycled
	 * cell does not search its view tree again.
	 */
	class PictureViewHolder {
		private ImageView image = null;
		private ImageView removeButton = null;
		private View itemView;
		
		public PictureViewHolder(View view) {
			this.itemView = view;
		}
		
		public ImageView getImage() {
			if (image == null) {
				image = (ImageView) itemView.findViewById(R.id.image);
			}
			return image;
		}
		
		public ImageView getRemoveButton() {
			if (removeButton == null) {
				removeButton = (ImageView) itemView.findViewById(R.id.buttonRemovePhoto);
			}
			return removeButton;
		}
	}
	
	/**
	 * Shows each entry of pictures as a thumbnail with a remove button. ArrayAdapter uses the list
	 * object it is given, so a change to the pictures field followed by notifyDataSetChanged() is
	 * enough to redraw.
	 */
	public class PictureAdapter extends ArrayAdapter<String> {
		private Context mContext;
		
		public PictureAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> list) {
			super(context, resource, textViewResourceId, list);
			mContext = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are inflated and tagged with a new holder. Recycled cells reuse the holder
			// stored in their tag.
			PictureViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.gallery_photo, null);
				holder = new PictureViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}	
			ImageView imageView = holder.getImage();
			// The placeholder is set first so a recycled cell does not keep showing its previous
			// picture while the new one loads.
			imageView.setImageResource(R.drawable.photo);
			// The position is stored as the content description of both image views. The remove
			// handler reads it back to know which entry to drop.
			imageView.setContentDescription(String.valueOf(position));
			String imageUri = pictures.get(position);
			if (imageUri.startsWith("/")) {
				imageUri = "file://"+imageUri;
			}
			// The URI-based key is the cache signature, so different paths never share a cached
			// image. A small thumbnail request loads ahead of the full image.
			GlideHelper.requestManagerFor(Survey.this)
					.load(imageUri)
					.signature(new ImageKey(imageUri))
					.thumbnail(0.2f)
					.placeholder(R.drawable.photo)
					.apply(ImageOptions2.defaultOptions())
					.into(imageView);
			
			ImageView removeImage = holder.getRemoveButton();
			removeImage.setContentDescription(String.valueOf(position));
			removeImage.setOnClickListener(new View.OnClickListener() {      
	            @Override
	            public void onClick(View v) {
	            	// The position is read from the tapped view at click time, so it matches the
	            	// description set by the latest bind of that cell.
	            	int position = Integer.valueOf(((ImageView) v).getContentDescription().toString());
	            	// A file is deleted only when it lies under assemblageDir and its name starts
	            	// with EMIS<code>-Q0, which is the form of copies a save placed in the school
	            	// folder. Picks from elsewhere are only dropped from the list.
	            	if (pictures.get(position).startsWith(assemblageDir.getAbsolutePath())) {
						File remFile = new File(pictures.get(position));
						if (remFile.exists() && remFile.getName().startsWith("EMIS"+emisCode+"-Q0")) {
							remFile.delete();
						}
	            	}
					// Both lists drop the same index so they stay aligned. The grid width is then
					// recomputed for the smaller count.
					pictures.remove(position);
					pictureTitles.remove(position);
					pictureAdapter.notifyDataSetChanged();
					updatePictureGrid();
	            }
	        });
			return convertView;
		}
	}
	
	/**
	 * Runs when the attendance field gains or loses focus and recomputes the button label from
	 * attendance and pre-selection. In province 2, an entered attendance below 100 gives finish,
	 * matching the save task's rule: 80 finishes, 100 continues, and an empty field continues. A
	 * no pre-selection answer gives finish in any province.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// An empty field reads as 0, but the province-2 test below also needs a non-empty field,
		// so empty never counts as below 100. Non-empty text must parse as an integer.
		int attendance = !((EditText)findViewById(R.id.editTextAvgAttendance)).getText().toString().equalsIgnoreCase("") ? 
				Integer.valueOf(((EditText)findViewById(R.id.editTextAvgAttendance)).getText().toString()) : 0;
		if ((province==2 && attendance < 100 && !((EditText)findViewById(R.id.editTextAvgAttendance)).getText().toString().equalsIgnoreCase("")) ||
				((RadioButton) findViewById(R.id.radioButtonNoPreSelection)).isChecked()) {
			((Button) findViewById(R.id.buttonSave)).setText("SAVE & FINISH");
			((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_finish_button);
		} else {
			((Button) findViewById(R.id.buttonSave)).setText("SAVE & CONTINUE");
			((Button) findViewById(R.id.buttonSave)).setBackgroundResource(R.drawable.rounded_button);
		}
	}
	
	/**
	 * Opens the help popup for the tapped icon, rendering the chosen text with Html.fromHtml,
	 * which handles the <br /> breaks and &bull; bullets. onBackPressed or hidePopup closes the
	 * popup again.
	 */
	public void showPopup(View v) {
		String[] questionHelpText = {
			"This question is to essentially determine if this school exists as its own entity. If the school is not operational, meaning that it does not exist and/or is not in currently being used for educational purposes due to some reasons. The reasons can be following:<br /><br />"+
			"a. Ghost School: School does not exist in actuality, even though it might exist on paper<br /><br />"+
			"b. De-notified: School which has been officially notified by the government that it may cease its educational activities.<br /><br />"+
			"c. Merged out: School which has been moved out of its original space, into/with another school<br /><br />"+
			"d. No Students: School exists but no students are enrolled/attending<br /><br />"+
			"e. No Teacher(s): School exists but no teachers are employed/attending<br /><br />"+
			"f. Insufficient facilities or Infrastructure: School which does not have enough facilities such as water, toilets, electricity and/or a school which does not have the infrastructure such as classroom, toilets etc. to cater to the student's and teacher's need.<br /><br />"+
			"g. Inaccessible: Students/teachers do not have access to the school due to cultural reasons, unavailability of transport infrastructure etc.<br /><br />"+
			"h. Dispute: School was closed due to some political/religious/communal disagreement<br /><br />"+
			"i. Security: due to security reasons, school has been shut down<br /><br />"+
			"j. Consolidated: School has been 'informally' moved in with another school<br /><br />"+
			"k. Other: Any other reason that the enumerator may want to add should be mentioned in the comments box<br />",
			
			"Land for new construction means extra or spare land inside the boundary wall of the school where a classroom or more can be built<br /><br />"+
			"&bull; It does not include the playground or veranda space between blocks<br /><br />"+
			"&bull; No construction will be done on top of existing structures<br /><br />"+
			"&bull; At least 34x22 feet for construction of a new classroom<br />",
			
			"Interviewer needs to ask clear questions from the interviewee and take the answers at face value. If interviewee appears to be uncomfortable answering the question, ownership inspection_documents should be asked for. There should be clear indication in question as well as the response of the representative that the school land is<br /><br />"+
			"&bull; Property is not rented<br /><br />"+
			"&bull; Property is owned by government<br /><br />"+
			"&bull; Is not occupied by anyone else<br /><br />"+
			"&bull; Land is mutated to the government which means that an individual or group owned the land, but has passed it to the government for free to construct the school<br /><br />"+
			"&bull; There are no litigation issues in school meaning that no one is taking any legal actions_list against any extra construction in school or boundary wall constructed outside the land allotted for school<br /><br />"+
			"&bull; There are no issues regarding restrictive covenant. It means that the school might have extra land but does not have government approval to construct new infrastructure on it.<br />",
			
			"The interviewee should indicate clearly if school has or has not received any infrastructure grant from 2014-2016, and will not in the near future receive funds from the government or another NGO for provision of new classroom infrastructure or refurbishments.<br />",
			
			"Interviewer needs to ask the total number of classrooms in school in main question and out of total if any classrooms are used for storage or any other activity besides teaching the grades will not count as 'in use for education purpose'.<br />",
			
			"Interviewer has to use his observation and physically verify the interviewee\u2019s answer if there are any grades being taught outside the classrooms, in verandas of school, in playground or on roof of school\u2019s block (this needs to be carefully observed as schools having shelter less grades will be prioritized for intervention).<br />",
			
			"Interviewer has to physically verify the answer of interviewee and check if there are more than 2 grades being taught in one classroom (This needs to be carefully done as multi-grade teaching schools are on top in prioritization of intervention schools).<br />",
			
			"Interviewer will ask about the average attendance of school for last three days or a general tentative number of students that are present on daily basis.<br />",
			
			"",
			
			"",
		};
		
		// The icon's content description is one-based: "1" picks the first text and "8" the
		// attendance help. The array has ten entries, and the last two are empty, so a description
		// outside 1 to 10 would index past it.
		int clickedHelpIndex = Integer.valueOf(((ImageView) v).getContentDescription().toString()) - 1;
		((LinearLayout) findViewById(R.id.rowQuestionHelp)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textViewPopupContent)).setText(Html.fromHtml(questionHelpText[clickedHelpIndex]));
	}
	
	/**
	 * Validates answers in the order the rows appear and stops at the first missing one with a
	 * toast, sometimes focusing that field. The nesting mirrors the listeners: a branch that hides
	 * rows also skips their checks, so answers after a finishing choice stay as empty strings.
	 */
	public void save(View v) {
		Button saveButton = ((Button) findViewById(R.id.buttonSave));
        // Disabled at once so a second tap cannot start a second save. Every early return turns it
        // back on, and showResult re-enables it after the task.
        saveButton.setEnabled(false);
        
        // With no GPS or network value at all, the first press only warns and returns.
        // locationWarned lets the next press continue with empty coordinates.
        if (App.gpsLatitude.equalsIgnoreCase("") && App.gpsLongitude.equalsIgnoreCase("") && App.networkLatitude.equalsIgnoreCase("") && App.networkLongitude.equalsIgnoreCase("") && !locationWarned) {
			Toast.makeText(getBaseContext(), "The Humqadam APP is unable to acquire information for this location. "
					+ "Kindly make sure that you acquire Location (Latitude, Longitude) information through alternate means and "
					+ "enter it in the form in the \u2018School Details\u2019 section.", Toast.LENGTH_SHORT).show();
			locationWarned = true;
			saveButton.setEnabled(true);
			return;
		}
        
		// Each answer starts empty, and the save task writes an empty string for any question the
		// branches below skip.
		String operational = "";
		String pefProgramme = "";
		String availableLand = "";
		String landDispute = "";
		String otherFunding = "";
		String classRooms = ((EditText)findViewById(R.id.editTextClassRooms)).getText().toString();
		String educationRooms = ((EditText)findViewById(R.id.editTextEducationRooms)).getText().toString();
		String shelterLess = "";
		String multigrade = "";
		String avgAttendance = ((EditText)findViewById(R.id.editTextAvgAttendance)).getText().toString();
		String preSelection = "";
		String comments = ((EditText)findViewById(R.id.editTextComments)).getText().toString();
		
		// Operational?
		if (((RadioGroup) findViewById(R.id.radioGroupOperational)).getCheckedRadioButtonId() == -1) {
			Toast.makeText(getBaseContext(), "Is the school operational?", Toast.LENGTH_LONG).show();
			saveButton.setEnabled(true);
			return;
		}
		// Starts as Y or N. A no is then replaced by the chosen reason's label.
		operational = ((RadioButton) findViewById(R.id.radioButtonYesOperational)).isChecked() ? "Y" : "N";
		// If not operational, store the chosen reason
		if (operational.equalsIgnoreCase("N")) {
			if (((RadioGroup) findViewById(R.id.radioGroupNonOperationReason)).getCheckedRadioButtonId() == -1) {
				Toast.makeText(getBaseContext(), "Please choose the Non-Operational reason", Toast.LENGTH_LONG).show();
				saveButton.setEnabled(true);
				return;
			}
			// The reason is stored as the checked button's visible label, not as Y or N. The save
			// task treats any value except Y as not operational.
			int checkedId = -1;
			if (((RadioButton) findViewById(R.id.radioButtonNonOpeningGhostSchool)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningGhostSchool;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningDenotifiedSchool)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningDenotifiedSchool;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningMergedOutSchool)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningMergedOutSchool;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningNoStudents)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningNoStudents;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningNoTeachers)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningNoTeachers;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningInsufficientFacilities)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningInsufficientFacilities;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningInaccessible)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningInaccessible;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningDispute)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningDispute;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningSecurity)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningSecurity;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningConsolidated)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningConsolidated;
			} else if (((RadioButton) findViewById(R.id.radioButtonNonOpeningOther)).isChecked()) {
				checkedId = R.id.radioButtonNonOpeningOther;
			}
			if (checkedId != -1) {
				operational = ((RadioButton) findViewById(checkedId)).getText().toString();
			}
		}
		
		// Only an operational school goes on to the other questions. For the rest, the remaining
		// values stay empty.
		if (operational.equalsIgnoreCase("Y")) {
			// PEF programme?
			if (province == 1) {
				if (((RadioGroup) findViewById(R.id.radioGroupPef)).getCheckedRadioButtonId() == -1) {
					Toast.makeText(getBaseContext(), "Is the school part of the PEF (Punjab Education Foundation) Programme?", Toast.LENGTH_LONG).show();
					saveButton.setEnabled(true);
					return;
				}
				pefProgramme = ((RadioButton) findViewById(R.id.radioButtonYesPef)).isChecked() ? "Y" : "N";
			}
			
			// Land is asked when the province is 2 or the programme answer is empty or N. For
			// example, province 1 with programme Y goes straight to saving.
			if (province == 2 || (pefProgramme.equalsIgnoreCase("") || pefProgramme.equalsIgnoreCase("N"))) {
				// Enough land?
				if (((RadioGroup) findViewById(R.id.radioGroupAvailableLand)).getCheckedRadioButtonId() == -1) {
					Toast.makeText(getBaseContext(), "Does the school have enough land for new construction?", Toast.LENGTH_LONG).show();
					saveButton.setEnabled(true);
					return;
				}
				availableLand = ((RadioButton) findViewById(R.id.radioButtonYesLandAvailable)).isChecked() ? "Y" : "N";
				
				// The dispute question follows in province 2, or when land is available. So
				// province 1 with no land stops here, as the land listener hid the rows.
				if ((pefProgramme.equalsIgnoreCase("") || pefProgramme.equalsIgnoreCase("N")) && (availableLand.equalsIgnoreCase("Y") || province == 2)) {
					// Land dispute?
					if (((RadioGroup) findViewById(R.id.radioGroupLandDispute)).getCheckedRadioButtonId() == -1) {
						Toast.makeText(getBaseContext(), "Is the school having any land dispute?", Toast.LENGTH_LONG).show();
						saveButton.setEnabled(true);
						return;
					}
					landDispute = ((RadioButton) findViewById(R.id.radioButtonYesLandDispute)).isChecked() ? "Y" : "N";
					// A yes is replaced by the dispute type's label, so only an N answer reaches
					// the funding question below.
					if (landDispute.equalsIgnoreCase("Y")) {
						// What type of land dispute?
						if (((RadioGroup) findViewById(R.id.radioGroupLandDisputeType)).getCheckedRadioButtonId() == -1) {
							Toast.makeText(getBaseContext(), "Please choose the Land Dispute", Toast.LENGTH_LONG).show();
							saveButton.setEnabled(true);
							return;
						}
						int checkedId = -1;
						if (((RadioButton) findViewById(R.id.radioButtonRented)).isChecked()) {
							checkedId = R.id.radioButtonRented;
						} else if (((RadioButton) findViewById(R.id.radioButtonNonGovtOwned)).isChecked()) {
							checkedId = R.id.radioButtonNonGovtOwned;
						} else if (((RadioButton) findViewById(R.id.radioButtonOccupied)).isChecked()) {
							checkedId = R.id.radioButtonOccupied;
						} else if (((RadioButton) findViewById(R.id.radioButtonNonMutated)).isChecked()) {
							checkedId = R.id.radioButtonNonMutated;
						} else if (((RadioButton) findViewById(R.id.radioButtonLitigation)).isChecked()) {
							checkedId = R.id.radioButtonLitigation;
						} else if (((RadioButton) findViewById(R.id.radioButtonCovenant)).isChecked()) {
							checkedId = R.id.radioButtonCovenant;
						} else if (((RadioButton) findViewById(R.id.radioButtonDisputeOther)).isChecked()) {
							checkedId = R.id.radioButtonDisputeOther;
						}
						if (checkedId != -1) {
							landDispute = ((RadioButton) findViewById(checkedId)).getText().toString();
						}
					}
					if (landDispute.equalsIgnoreCase("N")) {
						// Other project funding for classroom infrastructure?
						if (((RadioGroup) findViewById(R.id.radioGroupFunded)).getCheckedRadioButtonId() == -1) {
							Toast.makeText(getBaseContext(), "Is the school involved in any other project providing funding for classroom infrastructure?", Toast.LENGTH_LONG).show();
							saveButton.setEnabled(true);
							return;
						}
						otherFunding = ((RadioButton) findViewById(R.id.radioButtonYesFund)).isChecked() ? "Y" : "N";
						// The room, shelter, multigrade, attendance and pre-selection checks run
						// only when no other funding was reported.
						if (otherFunding.equalsIgnoreCase("N")) {
							// How many classrooms?
							if (classRooms.equalsIgnoreCase("")) {
								Toast.makeText(getBaseContext(), "How many classrooms does your school have?", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								((EditText)findViewById(R.id.editTextClassRooms)).requestFocus();
								return;
							}
							// How many in use?
							if (educationRooms.equalsIgnoreCase("") || Integer.valueOf(educationRooms) > Integer.valueOf(classRooms)) {
								Toast.makeText(getBaseContext(), "Out of the total number how many classrooms are in use for educational purposes?", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								((EditText)findViewById(R.id.editTextEducationRooms)).requestFocus();
								return;
							}
	
							// Shelterless?
							if (((RadioGroup) findViewById(R.id.radioGroupShelter)).getCheckedRadioButtonId() == -1) {
								Toast.makeText(getBaseContext(), "Are there any shelter-less grades being taught?", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								return;
							}
							shelterLess = ((RadioButton) findViewById(R.id.radioButtonYesShelter)).isChecked() ? "Y" : "N";
							
							// Multigrading?
							if (((RadioGroup) findViewById(R.id.radioGroupMultigrade)).getCheckedRadioButtonId() == -1) {
								Toast.makeText(getBaseContext(), "Are there more than 2 grades being taught in one classroom (multi-grading)", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								return;
							}
							multigrade = ((RadioButton) findViewById(R.id.radioButtonYesMultigrade)).isChecked() ? "Y" : "N";
							
							// Attendance?
							if (avgAttendance.equalsIgnoreCase("")) {
								Toast.makeText(getBaseContext(), "What is the average attendance of school?", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								((EditText)findViewById(R.id.editTextAvgAttendance)).requestFocus();
								return;
							}
							
							// An answer is required here because, together with comments, it
							// decides whether the save task ends the survey.
							if (((RadioGroup) findViewById(R.id.radioGroupPreSelection)).getCheckedRadioButtonId() == -1) {
								Toast.makeText(getBaseContext(), "Does the School Qualify Pre-Selection?", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								return;
							}
							preSelection = ((RadioButton) findViewById(R.id.radioButtonYesPreSelection)).isChecked() ? "Y" : "N";
							// Comments?
							if (preSelection.equalsIgnoreCase("N") && comments.equalsIgnoreCase("")) {
								Toast.makeText(getBaseContext(), "Please enter the Comments", Toast.LENGTH_LONG).show();
								saveButton.setEnabled(true);
								((EditText)findViewById(R.id.editTextComments)).requestFocus();
								return;
							}
						}
					}
				}
			}
		}
		
		// The dialog is dismissed in showResult.
		progressDialog = ProgressDialog.create(this);
		// The order of the twelve values is a contract: saveSurvey reads them by index, for
		// example params[9] for attendance and params[10] for pre-selection.
		new SaveSurveyTask().execute(new String[]{operational, pefProgramme, availableLand, landDispute, otherFunding, classRooms, educationRooms, 
				shelterLess, multigrade, avgAttendance, preSelection, comments});
	}
	
	/**
	 * A raw AsyncTask. doInBackground reads survey.txt away from the main thread into savedAnswers
	 * and the picture lists, then onPostExecute copies the answers into the widgets on the main
	 * thread. The returned string is always empty and only hands control over.
	 */
	class LoadSurveyTask extends AsyncTask {
		private LoadSurveyTask() {
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return loadSurvey((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showLoadedAnswers((String) result);
		}
		
		protected String loadSurvey(Void... params) {
			try {
				// Same folder path that SaveSurveyTask builds, so this reads the file that task
				// writes.
				String fileBaseDir = Environment.getExternalStorageDirectory().toString()+File.separator+"assemblage"+File.separator+"EMIS"+emisCode+File.separator;
				File fileDirectory = new File(fileBaseDir);
				fileDirectory.mkdirs();
				File surveyFile = new File(fileBaseDir, "survey.txt");
				StringBuilder adata = new StringBuilder();
				// A missing file throws, and the catch below swallows it, leaving savedAnswers
				// empty so the next onStart tries again.
				BufferedReader reader = new BufferedReader(new FileReader(surveyFile));
				String line = "";
				// Lines are joined without separators. The file holds one JSON object, which
				// saveSurvey writes as a single line.
				while ((line = reader.readLine()) != null) {
				    adata.append(line);
				}
				reader.close();
	        	if (!adata.toString().equalsIgnoreCase("")) {
	        		JSONObject json = new JSONObject(adata.toString());
	        		// Every key is kept as a string, including School, Code, DateTime and the
	        		// location keys that no widget uses.
	        		Iterator<?> keys = json.keys();
	        		while (keys.hasNext()) {
	        			String key = (String)keys.next();
	        			String value = json.getString(key);
	        			savedAnswers.put(key, value);
	        		}
	        		if (json.has("Pictures") && !json.getString("Pictures").equalsIgnoreCase("") && !json.getString("Pictures").equalsIgnoreCase("[]")) {
	        			// Reverses the "[a, b]" form written by saveSurvey. Brackets are stripped,
	        			// the string is split on ", ", and each name is resolved inside this
	        			// school's folder, where saveSurvey copied it. pictures and pictureTitles
	        			// gain entries at the same positions, except for a name that a restored
	        			// state already holds.
	        			String[] pictureNames = json.getString("Pictures").replace("[", "").replace("]", "").split(", ");
	        			for (int i = 0; i < pictureNames.length; i++) {
	        				if (!pictureTitles.contains(pictureNames[i].trim())) {
	        				pictures.add(new File(fileBaseDir, pictureNames[i].trim()).getAbsolutePath());
	        				pictureTitles.add(pictureNames[i].trim());
	        				}
	        			}
	        		}
	        	}
			} catch (Exception e) {
				
			}
			return "";
		}
		
		/**
		 * Runs on the main thread. Checking each radio button fires its group listener, so rows
		 * hide and show as if the user had answered, in question order. The text fields are filled
		 * last because those listeners clear the room and attendance fields when they hide rows.
		 * Any exception ends the restore at that point, and the dialog is closed either way.
		 */
		protected void showLoadedAnswers(String result) {
			try {
				if (savedAnswers.size() > 0) {
					String operationalAnswer = savedAnswers.get("Operational");
					String pefAnswer = savedAnswers.get("PefProgramme");
					String availabilityAnswer = savedAnswers.get("LandAvailable");
					String disputeAnswer = savedAnswers.get("LandDispute");
					String otherFundingAnswer = savedAnswers.get("OtherFunding");
					String classRoomAnswer = savedAnswers.get("ClassRooms");
					String educationRoomAnswer = savedAnswers.get("EducationRooms");
					String shelterLessAnswer = savedAnswers.get("ShelterLess");
					String multigradeAnswer = savedAnswers.get("MultiGrading");
					String averageAttendanceAnswer = savedAnswers.get("AvgAttendance");
					String qualifyAnswer = savedAnswers.get("QualifyPreSelection");
					String commentsAnswer = savedAnswers.get("Comments");
					
					if (operationalAnswer.equalsIgnoreCase("Y")) {
						((RadioButton) findViewById(R.id.radioButtonYesOperational)).setChecked(true);
					} else if (operationalAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoOperational)).setChecked(true);
						if (operationalAnswer.equalsIgnoreCase("Ghost school")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningGhostSchool)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Denotified school")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningDenotifiedSchool)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Merged out school")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningMergedOutSchool)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("No students")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningNoStudents)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("No teachers")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningNoTeachers)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Insufficient facilities/ infrastructure")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningInsufficientFacilities)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Inaccessible")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningInaccessible)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Dispute")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningDispute)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Security")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningSecurity)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Consolidated")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningConsolidated)).setChecked(true);
						} else if (operationalAnswer.equalsIgnoreCase("Other")) {
							((RadioButton) findViewById(R.id.radioButtonNonOpeningOther)).setChecked(true);
						}
					}
					
					// Checking a programme button fires the programme listener, which shows or
					// hides the land rows before the land answer is restored.
					if (pefAnswer.equalsIgnoreCase("Y")){
						((RadioButton) findViewById(R.id.radioButtonYesPef)).setChecked(true);
					} else if (pefAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoPef)).setChecked(true);
					}
					
					if (availabilityAnswer.equalsIgnoreCase("Y")) {
						((RadioButton) findViewById(R.id.radioButtonYesLandAvailable)).setChecked(true);
					} else if (availabilityAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoLandAvailable)).setChecked(true);
					}
					
					// Any value other than N checks yes and is then matched against the
					// dispute-type labels. These literals must equal the button texts that save()
					// stored.
					if (disputeAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoLandDispute)).setChecked(true);
					} else {
						((RadioButton) findViewById(R.id.radioButtonYesLandDispute)).setChecked(true);
						if (disputeAnswer.equalsIgnoreCase("Property is rented")) {
							((RadioButton) findViewById(R.id.radioButtonRented)).setChecked(true);
						} else if (disputeAnswer.equalsIgnoreCase("Not government property")) {
							((RadioButton) findViewById(R.id.radioButtonNonGovtOwned)).setChecked(true);
						} else if (disputeAnswer.equalsIgnoreCase("Occupied by anyone else")) {
							((RadioButton) findViewById(R.id.radioButtonOccupied)).setChecked(true);
						} else if (disputeAnswer.equalsIgnoreCase("No land mutation")) {
							((RadioButton) findViewById(R.id.radioButtonNonMutated)).setChecked(true);
						} else if (disputeAnswer.equalsIgnoreCase("Litigation issues")) {
							((RadioButton) findViewById(R.id.radioButtonLitigation)).setChecked(true);
						} else if (disputeAnswer.equalsIgnoreCase("Restrictive covenant issues")) {
							((RadioButton) findViewById(R.id.radioButtonCovenant)).setChecked(true);
						} else if (disputeAnswer.equalsIgnoreCase("Other")) {
							((RadioButton) findViewById(R.id.radioButtonDisputeOther)).setChecked(true);
						}
					}
					
					if (otherFundingAnswer.equalsIgnoreCase("Y")) {
						((RadioButton) findViewById(R.id.radioButtonYesFund)).setChecked(true);
					} else if (otherFundingAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoFund)).setChecked(true);
					}
					
					if (shelterLessAnswer.equalsIgnoreCase("Y")) {
						((RadioButton) findViewById(R.id.radioButtonYesShelter)).setChecked(true);
					} else if (shelterLessAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoShelter)).setChecked(true);
					}
					
					if (multigradeAnswer.equalsIgnoreCase("Y")) {
						((RadioButton) findViewById(R.id.radioButtonYesMultigrade)).setChecked(true);
					} else if (multigradeAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoMultigrade)).setChecked(true);
					}
					
					// This key is checked for null, so a file without it leaves both pre-selection
					// buttons unchecked.
					if (qualifyAnswer != null && qualifyAnswer.equalsIgnoreCase("Y")) {
						((RadioButton) findViewById(R.id.radioButtonYesPreSelection)).setChecked(true);
					} else if (qualifyAnswer != null && qualifyAnswer.equalsIgnoreCase("N")) {
						((RadioButton) findViewById(R.id.radioButtonNoPreSelection)).setChecked(true);
					}
					
					((EditText)findViewById(R.id.editTextClassRooms)).setText(classRoomAnswer);
					((EditText)findViewById(R.id.editTextEducationRooms)).setText(educationRoomAnswer);
					((EditText)findViewById(R.id.editTextAvgAttendance)).setText(averageAttendanceAnswer);
					((EditText)findViewById(R.id.editTextComments)).setText(commentsAnswer);
				}
			} catch (Exception e) {
				
			}
			// Errors from closing the dialog are ignored so the grid refresh below still runs.
			try {
				progressDialog.hide();
        		progressDialog.dismiss();
			} catch (Exception e) {
				
			}
			// Redraws the grid for any pictures that loadSurvey appended from the saved Pictures
			// list.
			updatePictureGrid();
		}
	}
	
	/**
	 * Copies the pictures into the school folder and writes survey.txt away from the main thread,
	 * then reports through a small JSON string that showResult parses. That string uses single
	 * quotes, which the org.json parser accepts.
	 */
	class SaveSurveyTask extends AsyncTask {
		private SaveSurveyTask() {
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return saveSurvey((String []) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((String) result);
		}
		
		/**
		 * With Status OK, shows the message. Continue Y then opens the section list for the same
		 * school, and Continue N finishes this screen. ERROR only shows the message. In every case
		 * the button is re-enabled and the dialog closed.
		 */
		protected void showResult(String result) {
            try {
            	JSONObject json = new JSONObject(result);
            	if (json.getString("Status").equalsIgnoreCase("OK")) {
            		Toast.makeText(getBaseContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
            		if (json.getString("Continue").equalsIgnoreCase("Y")) {
						Intent homeIntent = new Intent(getBaseContext(), SurveySections.class);
		            	homeIntent.putExtra("SchoolId", schoolId);
		            	homeIntent.putExtra("School", schoolName);
		            	homeIntent.putExtra("Code", emisCode);
		            	// CLEAR_TOP reuses a section screen already in the task and closes the
		            	// activities above it, rather than stacking a new copy.
		            	homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	startActivity(homeIntent);
            		} else {
						finish();
            		}
	            } else {
	            	Toast.makeText(getBaseContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
	            }
            } catch (JSONException ex) {
	        	Toast.makeText(Survey.this, "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
	        }
            ((Button) findViewById(R.id.buttonSave)).setEnabled(true);
            try {
            	progressDialog.hide();
        		progressDialog.dismiss();
            } catch (Exception e) {
			
            }
		}
		
		/**
		 * Runs on the background thread and reads the picture lists, the identity fields and the
		 * App location fields directly. Any exception, whether from copying, JSON or writing, is
		 * swallowed and the ERROR JSON is returned.
		 */
		protected String saveSurvey(String... params) {
			String fileBaseDir = Environment.getExternalStorageDirectory().toString()+File.separator+"assemblage"+File.separator+"EMIS"+emisCode+File.separator;
			File fileDirectory = new File(fileBaseDir);
			fileDirectory.mkdirs();
			try {
				for (int i = 0; i < pictures.size(); i++) {
					File currentFile = new File(pictures.get(i));
					// Pictures not already inside this school's EMIS folder are copied in under
					// their title, so the folder holds every file listed in "Pictures". The
					// trailing "/" keeps a sibling folder from matching by prefix: ".../EMIS12"
					// must not match ".../EMIS123/a.jpg". The list then holds the copy, so a later
					// save finds it in place.
					if (!currentFile.getAbsoluteFile().toString().startsWith(fileDirectory.getAbsolutePath().toString() + "/")) {
						// The copy takes the title at the same index, so the folder ends up
						// holding files named exactly as listed in Pictures.
						File destinationFile = new File(fileBaseDir+File.separator+pictureTitles.get(i));
						PhotoHelper.copyFile(currentFile, destinationFile);
						pictures.set(i, destinationFile.getAbsolutePath());
					}
					// The original is deleted only when it sat in the shared folder outside the
					// school folder, as a camera capture does. Picks from elsewhere stay in place,
					// and currentFile still names the original here.
					if (currentFile.getAbsoluteFile().toString().startsWith(assemblageDir.getAbsolutePath().toString() + "/") &&
							!currentFile.getAbsoluteFile().toString().startsWith(fileDirectory.getAbsolutePath().toString() + "/")) {
						currentFile.delete();
					}
				}
				// One timestamp in the device's default locale is shared by survey.txt and
				// completed.txt.
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date());
				File surveyFile = new File(fileBaseDir, "survey.txt");
				JSONObject json = new JSONObject();
				json.put("School", String.valueOf(schoolId));
	        	json.put("Code", emisCode);
	        	json.put("SchoolName", schoolName);
	        	json.put("Operational", params[0]);
	        	json.put("PefProgramme", params[1]);
	        	json.put("LandAvailable", params[2]);
	        	json.put("LandDispute", params[3]);
	        	json.put("OtherFunding", params[4]);
	        	json.put("ClassRooms", params[5]);
	        	json.put("EducationRooms", params[6]);
	        	json.put("ShelterLess", params[7]);
	        	json.put("MultiGrading", params[8]);
	        	json.put("AvgAttendance", params[9]);
	        	json.put("QualifyPreSelection", params[10]);
	        	json.put("Comments", params[11]);
	        	// Written as List.toString(), for example [EMIS123-Q04-<millis>.jpg,
	        	// EMIS123-Q07-<millis>.jpg]. loadSurvey strips the brackets and splits on ", ", so
	        	// a title must not contain either.
	        	json.put("Pictures", pictureTitles.toString());
	        	json.put("DateTime", timeStamp);
	        	// GPS values are used when non-empty, otherwise the network ones. The provider
	        	// label follows the GPS latitude only, so with no fix both coordinates are empty
	        	// and the label reads Network.
	        	json.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
	        	json.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
	        	json.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");
	        	// FileWriter truncates the file, so each save replaces the previous answers
	        	// entirely.
	        	BufferedWriter writer = new BufferedWriter(new FileWriter(surveyFile));
	        	try {
	        		writer.write(json.toString());
	        	} finally {
	        		writer.close();
	        	}
                
                String surveyMessage = "The Baseline Survey Pre-Selection Questions have been saved successfully";
                String surveyCompleted = "Y";
                
                // An empty attendance counts as 0. save() leaves it empty only on branches that
                // already end the survey.
                int average = !params[9].equalsIgnoreCase("") ? Integer.valueOf(params[9]) : 0;

                // The survey ends, with Continue N, when any of seven tests holds: not
                // operational, programme yes in province 1, no land in province 1, any dispute
                // value but N, other funding, province 2 with attendance under 100, or
                // pre-selection N. For example, province 2 with attendance 80 ends, while 120 with
                // pre-selection Y continues.
                if (!params[0].equalsIgnoreCase("Y") || 
                		(params[1].equalsIgnoreCase("Y") && province==1) || 
                		(params[2].equalsIgnoreCase("N") && province==1) || 
                		!params[3].equalsIgnoreCase("N") ||
                		params[4].equalsIgnoreCase("Y") || 
                		(province==2 && average < 100) || 
                		params[10].equalsIgnoreCase("N")) {                	
                	// Continue N makes showResult close this screen. The completed.txt written
                	// below makes onResume close it on any later visit too.
                	surveyCompleted = "N";
                	surveyMessage = "The selected School Baseline Survey has been Completed successfully";
                	
            		File completedFile = new File(fileBaseDir, "completed.txt");
            		JSONObject completedJson = new JSONObject();
            		completedJson.put("School", String.valueOf(schoolId));
            		completedJson.put("Code", emisCode);
            		completedJson.put("DateTime", timeStamp);
            		completedJson.put("Latitude", !App.gpsLatitude.equalsIgnoreCase("") ? App.gpsLatitude : App.networkLatitude);
                	completedJson.put("Longitude", !App.gpsLongitude.equalsIgnoreCase("") ? App.gpsLongitude : App.networkLongitude);
                	completedJson.put("LocationProvider", !App.gpsLatitude.equalsIgnoreCase("") ? "GPS" : "Network");
                	BufferedWriter completedWriter = new BufferedWriter(new FileWriter(completedFile));
                	try {
                	    completedWriter.write(completedJson.toString());
                	} finally {
                	    completedWriter.close();
                	}
                	
                	// Deletes section1.txt through section<App.surveySections>.txt from the school
                	// folder, so a finished survey keeps no section answers.
                	for (int i = 1; i <= App.surveySections; i++) {
                		String sectionFileName = "section"+i+".txt";
            			File sectionFile = new File(fileBaseDir, sectionFileName);
            			if (sectionFile.exists()) {
            				sectionFile.delete();
            			}
                	}
	            }
                
                // Status OK carries the message and the Continue flag that showResult branches on.
                return "{'Status':'OK','Message':'"+surveyMessage+"','Continue':'"+surveyCompleted+"'}";
			} catch (Exception e) {
				
			}

			// Reached only when an exception was caught above.
			return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
		}
	}
}
