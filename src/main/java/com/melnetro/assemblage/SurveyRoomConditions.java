/*
 * Runs a survey screen where room conditions are entered for one or more building blocks of one
 * school section, with photos attached per block, and keeps everything as one JSON text file per
 * section on external storage. On start a background load reads that file into savedData and the
 * picture lists, then on the main thread rebuilds the blocks, fills their fields and merges the
 * saved pictures into the grid. Camera, gallery and file-picker results append to picturePaths and
 * pictureTitles, which stay index-paired and survive recreation through the saved instance state.
 * Saving validates each block in order and builds a JSON object from the form. A background task
 * then copies pictures into the school's EMIS folder, writes the file and closes the screen on
 * success.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

/**
 * Holds the section's identity, the block counter and the two picture lists as shared activity
 * state; the nested tasks and the adapter read and change these fields directly.
 */
public class SurveyRoomConditions extends LogoutActivity {
	// Field ids of each room row, in the order Total, Good, Rehabilitation,
	// Dilapidated
	private static final int[][] ROOM_COLUMNS = new int[][] {
			{ R.id.textRoom1T, R.id.textRoom1G, R.id.textRoom1R, R.id.textRoom1D },
			{ R.id.textRoom2T, R.id.textRoom2G, R.id.textRoom2R, R.id.textRoom2D },
			{ R.id.textRoom3T, R.id.textRoom3G, R.id.textRoom3R, R.id.textRoom3D },
			{ R.id.textRoom4T, R.id.textRoom4G, R.id.textRoom4R, R.id.textRoom4D },
			{ R.id.textRoom5T, R.id.textRoom5G, R.id.textRoom5R, R.id.textRoom5D },
			{ R.id.textRoom6T, R.id.textRoom6G, R.id.textRoom6R, R.id.textRoom6D },
			{ R.id.textRoom7T, R.id.textRoom7G, R.id.textRoom7R, R.id.textRoom7D },
			{ R.id.textRoom8T, R.id.textRoom8G, R.id.textRoom8R, R.id.textRoom8D },
			{ R.id.textRoom9T, R.id.textRoom9G, R.id.textRoom9R, R.id.textRoom9D },
			{ R.id.textRoom10T, R.id.textRoom10G, R.id.textRoom10R, R.id.textRoom10D } };

	private String schoolName;
	private String emisCode;
	private int schoolId;
	private int sectionId;
	private String sectionName;
	private ProgressDialog progressDialog;
	/**
	 * Key/value pairs read from the section file, each kept as a string, so nested block objects
	 * sit here as JSON text and are parsed again when the form is filled. It stays empty when the
	 * file is missing or empty, and onStart then runs the load again on the next start.
	 */
	private Map<String, String> savedData = new HashMap<String, String>();
	/**
	 * Number of blocks counted on screen: raised by addBlock, lowered by removeBlock, reset to
	 * zero by applySavedData when no block views exist, and kept across recreation under the key
	 * Blocks.
	 */
	private int blockCount = 0;
	/**
	 * 1-based number of the block whose photo button was pressed last, parsed from that button's
	 * content description; it goes into the title of the next picture added in onActivityResult.
	 */
	private int currentBlock = 0;
	private PhotoAdapter pictureAdapter;
	private GridView pictureGrid;
	/**
	 * Before a camera capture this is the bare file name made in takePhoto, resolved against
	 * photoDir when the result arrives; after any pick it holds the absolute path of the last
	 * added picture.
	 */
	private String currentPicture = "";
	/**
	 * Paths of the pictures shown in the grid; index i pairs with index i of pictureTitles, so
	 * each add and remove in this class touches both lists together.
	 */
	private ArrayList<String> picturePaths = new ArrayList<String>();
	/**
	 * File names the pictures get in the EMIS folder when the section is saved, shaped
	 * EMIS<code>-S<section>-B<block>-<millis>.jpg; the list's toString form is what the section
	 * file stores under Pictures.
	 */
	private ArrayList<String> pictureTitles = new ArrayList<String>();
	/**
	 * Base folder assemblage on external storage, created in onCreate; camera captures are written
	 * straight into it, while the EMIS<code> subfolder below it receives the pictures on save.
	 */
	private File photoDir;
	/**
	 * Id of the platform's light check-box drawable, looked up by name at runtime and applied to
	 * the four material boxes of each new block; getIdentifier returns 0 when no such resource
	 * exists.
	 */
	private int checkDrawableId;

	/**
	 * Inflates one block form, appends it at the bottom of the blocks container and prepares its
	 * controls. The three photo buttons get the block's 1-based number as content description,
	 * which pickPhoto, takePhoto and pickFile parse back into currentBlock. A null view marks a
	 * call from applySavedData rather than a tap, and only then is the scroller returned to the
	 * top.
	 */
	public void addBlock(final View view) {
		LinearLayout blocks = (LinearLayout) findViewById(R.id.blocks);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout block = (LinearLayout) inflater.inflate(R.layout.block,
				null);
		blocks.addView(block);

		CheckBox check = (CheckBox) block.findViewById(R.id.checkReinforced);
		check.setButtonDrawable(checkDrawableId);
		check = (CheckBox) block.findViewById(R.id.checkNonReinforced);
		check.setButtonDrawable(checkDrawableId);
		check = (CheckBox) block.findViewById(R.id.checkSteel);
		check.setButtonDrawable(checkDrawableId);
		check = (CheckBox) block.findViewById(R.id.checkWood);
		check.setButtonDrawable(checkDrawableId);

		ImageButton button = (ImageButton) block
				.findViewById(R.id.buttonPickPhoto);
		// blockCount has not been raised yet, so blockCount + 1 is the number of the block being
		// added: with two blocks present the new one gets 3.
		button.setContentDescription(String.valueOf(blockCount + 1));
		button = (ImageButton) block.findViewById(R.id.buttonTakePhoto);
		button.setContentDescription(String.valueOf(blockCount + 1));
		button = (ImageButton) block.findViewById(R.id.buttonPickFile);
		button.setContentDescription(String.valueOf(blockCount + 1));
		// Only blocks after the first get a visible remove button, so the first block cannot be
		// removed through the UI.
		if (blockCount > 0) {
			button = (ImageButton) block.findViewById(R.id.buttonRemove);
			button.setVisibility(View.VISIBLE);
		}

		blockCount++;
		// The add button disappears at the tenth block; removeBlock makes it visible again.
		if (blockCount == 10) {
			Button addButton = (Button) findViewById(R.id.buttonAdd);
			addButton.setVisibility(View.GONE);
		}

		// The new block's label text is set only through updateBlockLabels, which runs here 500 ms
		// later on the main thread and renumbers every block from its position.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view == null) {
					ScrollView scroller = (ScrollView) findViewById(R.id.scroller);
					scroller.smoothScrollTo(0, 0);
				}
				updateBlockLabels();
			}
		}, 500);
	}

	/**
	 * Closes the help popup opened by showPopup; as a click handler it takes the clicked view but
	 * does not use it.
	 */
	public void hidePopup(View view) {
		LinearLayout popup = (LinearLayout) findViewById(R.id.popUp);
		popup.setVisibility(View.GONE);
	}

	/**
	 * Renumbers every block from its position in the container, so after a removal the labels and
	 * the photo buttons' content descriptions run 1, 2, 3 with no gap. Pictures added earlier keep
	 * the block number already written into their titles.
	 */
	public void updateBlockLabels() {
		LinearLayout blocks = (LinearLayout) findViewById(R.id.blocks);
		for (int i = 0; i < blocks.getChildCount(); i++) {
			LinearLayout block = (LinearLayout) blocks.getChildAt(i);
			TextView label = (TextView) block.findViewById(R.id.textBlock);
			label.setText("Block # " + (i + 1));
			block.findViewById(R.id.buttonPickPhoto).setContentDescription(String.valueOf(i + 1));
			block.findViewById(R.id.buttonTakePhoto).setContentDescription(String.valueOf(i + 1));
			block.findViewById(R.id.buttonPickFile).setContentDescription(String.valueOf(i + 1));
			// Positions after the first get their remove button shown; position 0 is left as it
			// is.
			if (i > 0) {
				ImageButton button = (ImageButton) block
						.findViewById(R.id.buttonRemove);
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sizes the picture grid so all pictures sit in one row: width is the picture count times 150
	 * dp converted to pixels, and the column count equals the picture count. For example 3
	 * pictures at density 2.0 give 3 * 150 * 2.0 = 900 pixels and 3 columns. The whole picture
	 * area is hidden while the list is empty.
	 */
	public void updateGridLayout() {
		// Calculate required layout width basis number of pictures
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Container Layout is set for 150 dp per picture
		int desiredWidth = (int) (picturePaths.size() * 150 * metrics.density);

		// Set the Grid Layout on the view so that there is no scrolling
		float density = metrics.density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				desiredWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		pictureGrid.setLayoutParams(params);
		pictureGrid.setNumColumns(picturePaths.size());

		// Set the size of the pictures layout depending on whether there are any
		// photos to be displayed
		LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.pictureLayout);
		pictureLayout
				.setVisibility(picturePaths.size() == 0 ? View.GONE
						: View.VISIBLE);
	}

	/**
	 * Handles the three picture sources by request code: requestCodeFirst is the camera started by
	 * takePhoto, requestCodeSecond the gallery chooser from pickPhoto and requestCodeThird the
	 * FilePicker from pickFile. Each accepted result appends one path and one matching title, then
	 * refreshes the adapter and the grid; cancelled results and unknown codes change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// The per-school EMIS folder is created on any OK result; the picture itself is not
			// moved there until save.
			String photoDir = Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "assemblage"
					+ File.separator
					+ "EMIS" + emisCode + File.separator;
			new File(photoDir).mkdirs();
			if (requestCode == App.requestCodeFirst) {
				// Without a recorded name there is no captured file to resolve, so the result is
				// dropped.
				if (currentPicture == null
						|| currentPicture.equalsIgnoreCase(""))
					return;
				// currentPicture holds only the file name chosen in takePhoto, so it is resolved
				// against the base folder, and the file is passed to PhotoHelper's orientation and
				// GPS-tag helpers in place before it is listed.
				File capturedFile = new File(this.photoDir, currentPicture);
				PhotoHelper.correctOrientation(capturedFile);
				PhotoHelper.writeGpsTags(capturedFile);
				currentPicture = capturedFile.getAbsolutePath();
				picturePaths.add(currentPicture);
				// The title combines school code, section, currentBlock and the current
				// milliseconds; e.g. code 123, section 4, block 2 at 5000 ms gives
				// EMIS123-S4-B2-5000.jpg. Save later copies the picture into the EMIS folder under
				// this name.
				pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-B"
						+ currentBlock + "-" + System.currentTimeMillis()
						+ ".jpg");
			} else if (requestCode == App.requestCodeSecond) {
				// The gallery returns a content URI, so the file path is read from the MediaStore
				// DATA column of the first row; a null path leaves both lists untouched.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(),
						filePathColumn, null, null, null);
				int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				currentPicture = cursor.getString(idx);
				cursor.close();
				if (currentPicture == null) return;
				File tmpFile = new File(currentPicture);
				currentPicture = tmpFile.getAbsolutePath();
				picturePaths.add(currentPicture);
				pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-B"
						+ currentBlock + "-" + System.currentTimeMillis()
						+ ".jpg");
			} else if (requestCode == App.requestCodeThird) {
				// FilePicker returns the chosen path in the file_path extra; a result without it
				// is ignored.
				if (data.hasExtra("file_path")) {
					currentPicture = new File(data.getStringExtra("file_path"))
							.getAbsolutePath();
					picturePaths.add(currentPicture);
					pictureTitles.add("EMIS" + emisCode + "-S" + sectionId
							+ "-B" + currentBlock + "-"
							+ System.currentTimeMillis() + ".jpg");
				} else {
					return;
				}
			} else {
				return;
			}
			// The adapter wraps picturePaths, so notifying it redraws the grid, and
			// updateGridLayout widens the grid for the new count.
			pictureAdapter.notifyDataSetChanged();
			updateGridLayout();
		}
	}

	/**
	 * Back first closes the help popup if it is showing; only a press with the popup hidden leaves
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		LinearLayout popup = (LinearLayout) findViewById(R.id.popUp);

		if (popup.getVisibility() == View.VISIBLE) {
			popup.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sets up the screen from the saved instance state after recreation or from the launching
	 * intent otherwise, then fills the header and creates the base picture folder. Blocks and
	 * pictures from the section file are loaded later in onStart, after the adapter exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_room_conditions);

		// finish only schedules the close, so the rest of onCreate still runs when no user is
		// logged in.
		if (App.currentUser.equalsIgnoreCase(""))
			finish();

		// Clear the picture list, which will be populated as new pictures are
		// taken or selected
		picturePaths.clear();
		pictureTitles.clear();

		// A recreated activity takes its section, picture lists and block counters from the bundle
		// written by onSaveInstanceState, replacing the lists cleared above; a fresh start reads
		// the section from the intent and keeps the empty lists.
		if (savedInstanceState != null) {
			schoolId = savedInstanceState.getInt("SchoolId", 0);
			schoolName = savedInstanceState.getString("School");
			emisCode = savedInstanceState.getString("Code");
			sectionId = savedInstanceState.getInt("SectionId", 0);
			sectionName = savedInstanceState.getString("Section");

			currentPicture = savedInstanceState.getString("Picture");
			picturePaths = savedInstanceState.getStringArrayList("Pictures");
			pictureTitles = savedInstanceState.getStringArrayList("Titles");

			blockCount = savedInstanceState.getInt("Blocks", 0);
			// When restoring, a missing Block key gives currentBlock 1; on a fresh start it keeps
			// its initial 0 until a photo button is pressed.
			currentBlock = savedInstanceState.getInt("Block", 1);
		} else {
			Intent intent = getIntent();
			schoolId = intent.getIntExtra("SchoolId", 0);
			schoolName = intent.getStringExtra("School");
			emisCode = intent.getStringExtra("Code");
			sectionId = intent.getIntExtra("SectionId", 0);
			sectionName = intent.getStringExtra("Section");
		}

		// The section name and a nonzero id are required, since they name the section file and the
		// save message; otherwise the user gets a toast and the screen finishes.
		if (sectionName.equalsIgnoreCase("")
				|| sectionId == 0) {
			Toast.makeText(getBaseContext(),
					"Invalid Request, Please re-login in the App.",
					Toast.LENGTH_LONG).show();
			finish();
		}

		TextView title = (TextView) findViewById(R.id.textSchool);
		title.setText(schoolName);
		title = (TextView) findViewById(R.id.textCode);
		title.setText("EMIS CODE: " + emisCode);

		// Drawable used for the check boxes of the blocks
		checkDrawableId = Resources.getSystem().getIdentifier(
				"btn_check_holo_light", "drawable", "android");

		// Check media storage
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString()
				+ File.separator + "assemblage" + File.separator;
		// Base folder <external storage>/assemblage/; mkdirs creates any missing parents and
		// leaves an existing folder alone.
		photoDir = new File(extStorageDirectory);
		photoDir.mkdirs();
	}

	/**
	 * Re-checks the login on each return to the screen and, when the network is up, asks
	 * PhotoHelper to start its sync service.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (App.currentUser.equalsIgnoreCase(""))
			finish();

		if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
			PhotoHelper.startSyncService(getBaseContext(), this);
		}
	}

	/**
	 * Writes the section identity, the picture lists and the block counters under the keys
	 * onCreate reads back; the texts typed into the blocks are not put in this bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("SchoolId", schoolId);
		savedInstanceState.putString("School", schoolName);
		savedInstanceState.putString("Code", emisCode);
		savedInstanceState.putInt("SectionId", sectionId);
		savedInstanceState.putString("Section", sectionName);

		// currentPicture has to survive a recreation that happens while the camera is open,
		// because onActivityResult resolves the capture from it.
		savedInstanceState.putString("Picture", currentPicture);
		savedInstanceState.putStringArrayList("Pictures", picturePaths);
		savedInstanceState.putStringArrayList("Titles", pictureTitles);

		savedInstanceState.putInt("Blocks", blockCount);
		savedInstanceState.putInt("Block", currentBlock);
	}

	/**
	 * Builds a new adapter over the current picturePaths on each start, so it wraps the list
	 * restored in onCreate, then starts the section load only while savedData is still empty.
	 * After a load that found content, later starts skip it and keep the blocks already on screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Set the picture grid
		pictureGrid = (GridView) findViewById(R.id.pictureGrid);
		pictureAdapter = new PhotoAdapter(this, R.layout.picture_item_delete,
				R.id.picturePhoto, picturePaths);
		pictureGrid.setAdapter(pictureAdapter);
		updateGridLayout();

		// Load the previously saved section data, if not loaded yet
		if (savedData.size() == 0) {
			// applySavedData dismisses this dialog when the load finishes.
			progressDialog = ProgressDialog.create(this);
			new LoadSectionTask().execute();
		}
	}

	/**
	 * Opens FilePicker limited to .jpg files with hidden files off; the tapped button's content
	 * description sets currentBlock so the result is titled with that block's number.
	 */
	public void pickFile(View view) {
		currentBlock = Integer.valueOf(((ImageView) view)
				.getContentDescription().toString());
		ArrayList<String> extensions = new ArrayList<String>();
		extensions.add(".jpg");

		Intent intent = new Intent(this, FilePicker.class);
		intent.putExtra("show_hidden_files", false);
		intent.putExtra("accepted_file_extensions",
				extensions);
		startActivityForResult(intent, App.requestCodeThird);
	}

	/**
	 * Opens a chooser for one gallery image; the result arrives in onActivityResult under
	 * requestCodeSecond, titled with the block taken from the tapped button.
	 */
	public void pickPhoto(View view) {
		currentBlock = Integer.valueOf(((ImageView) view)
				.getContentDescription().toString());

		Intent photosIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photosIntent.setType("image/jpg");
		photosIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		startActivityForResult(
				Intent.createChooser(photosIntent, "Select Picture"),
				App.requestCodeSecond);
	}

	/**
	 * Removes the block holding the tapped remove button, found four parents up, so this relies on
	 * the button sitting at that depth in the block layout. PhotoHelper.collapse is started first,
	 * and the view is detached 350 ms later on the main thread, after which the remaining blocks
	 * are renumbered.
	 */
	public void removeBlock(View view) {
		final LinearLayout block = (LinearLayout) view.getParent().getParent()
				.getParent().getParent();

		PhotoHelper.collapse(block);
		// The counter drops at once, before the view is detached, and the add button comes back
		// since the count is now below ten.
		blockCount--;

		Button addButton = (Button) findViewById(R.id.buttonAdd);
		addButton.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				block.removeAllViews();
				((LinearLayout) block.getParent()).removeView(block);
				updateBlockLabels();
			}
		}, 350);
	}

	/**
	 * Validates the blocks top to bottom, builds one JSON object from the whole form and hands its
	 * text to SaveSectionTask. Validation stops at the first failure with a toast, focusing the
	 * field where one applies, and each such exit re-enables the save button disabled on entry.
	 * While the task runs the button stays disabled; showResult enables it again.
	 */
	public void save(View view) {
		Button button = (Button) findViewById(R.id.buttonSave);
		button.setEnabled(false);

		LinearLayout block;
		EditText textField;
		CheckBox check;
		Integer columnValues = 0;

		try {
			JSONObject content = new JSONObject();

			String constructionMaterials;
			int[] columns;

			LinearLayout blocks = (LinearLayout) findViewById(R.id.blocks);
			// Each block becomes a Block<n> object with n = position + 1, so after removals the
			// keys still run Block1..BlockN with no gaps, matching the Blocks count written at the
			// end.
			for (int i = 0; i < blocks.getChildCount(); i++) {
				block = (LinearLayout) blocks.getChildAt(i);
				JSONObject data = new JSONObject();

				// Validate block constraints
				textField = (EditText) block.findViewById(R.id.textAge);
				// Age and Storeys must be non-empty; their text is stored as typed, with no
				// numeric check.
				if (textField.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(), "Block # " + (i + 1)
							+ " Age", Toast.LENGTH_LONG).show();
					textField.requestFocus();
					button.setEnabled(true);
					return;
				}
				textField = (EditText) block.findViewById(R.id.textStoreys);
				if (textField.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Block # " + (i + 1) + " Storeys",
							Toast.LENGTH_LONG).show();
					textField.requestFocus();
					button.setEnabled(true);
					return;
				}
				// Checked materials are joined with commas in the fixed order R, U, S, F; e.g.
				// reinforced plus steel gives R,S. At least one must be checked, and
				// applySavedData restores each box by testing whether this string contains its
				// letter.
				constructionMaterials = "";
				check = (CheckBox) block.findViewById(R.id.checkReinforced);
				if (check.isChecked())
					constructionMaterials = "R";
				check = (CheckBox) block.findViewById(R.id.checkNonReinforced);
				if (check.isChecked()) {
					if (!constructionMaterials.equalsIgnoreCase(""))
						constructionMaterials += ",";
					constructionMaterials += "U";
				}
				check = (CheckBox) block.findViewById(R.id.checkSteel);
				if (check.isChecked()) {
					if (!constructionMaterials.equalsIgnoreCase(""))
						constructionMaterials += ",";
					constructionMaterials += "S";
				}
				check = (CheckBox) block.findViewById(R.id.checkWood);
				if (check.isChecked()) {
					if (!constructionMaterials.equalsIgnoreCase(""))
						constructionMaterials += ",";
					constructionMaterials += "F";
				}
				if (constructionMaterials.equalsIgnoreCase("")) {
					Toast.makeText(getBaseContext(),
							"Please select Construction Material",
							Toast.LENGTH_LONG).show();
					button.setEnabled(true);
					return;
				}

				data.put("Age",
						((EditText) block.findViewById(R.id.textAge)).getText()
								.toString());
				data.put("Storeys", ((EditText) block
						.findViewById(R.id.textStoreys)).getText().toString());
				data.put("Materials", constructionMaterials);

				// Go through the Room specifications in the block section and
				// validate that each Total equals the sum of G, R and D
				for (int j = 0; j < ROOM_COLUMNS.length; j++) { // Go through
																// the rooms
					columns = ROOM_COLUMNS[j];

					// Each room row applies the same rule: Total minus Good, Rehabilitation and
					// Dilapidated must be zero, with blank fields counted as 0. For example T 10,
					// G 4, R 3, D 3 leaves 0 and passes, while D 2 leaves 1 and stops the save.
					// The ten branches differ only in the row named in the toast; values are
					// parsed with Integer.valueOf.
					if (j == 0) { // Educational
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						// A nonzero remainder is reported with the block number and row name, and
						// focus moves to that row's Total field.
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Classrooms used for educational purposed",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 1) { // Non-Educational
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Classrooms used for any other purposes",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 2) { // Safe Ramps
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Safe Wheelchair Access Ramp",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 3) { // Toilets - Female Students
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets – Female Students",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 4) { // Toilets - Male Students
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets – Male Students",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 5) { // Toilets - Female Teachers
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets – Female Teachers",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 6) { // Toilets - Male Teachers
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets – Male Teachers",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 7) { // Toilets - Unisex (Students)
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets – Unisex for Students",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 8) { // Toilets - Unisex (Teachers)
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets- Unisex for Teachers",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					} else if (j == 9) { // Toilets - Both (Student
											// and/or Teachers)
						textField = (EditText) block.findViewById(columns[0]);
						columnValues = 0;
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues = Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[1]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[2]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						textField = (EditText) block.findViewById(columns[3]);
						if (!textField.getText().toString()
								.equalsIgnoreCase(""))
							columnValues -= Integer.valueOf(textField
									.getText().toString());
						if (columnValues != 0) {
							Toast.makeText(
									getBaseContext(),
									"Block # "
											+ (i + 1)
											+ " Total Mismatch for Toilets – Both Teacher/Student",
									Toast.LENGTH_LONG).show();
							textField = (EditText) block.findViewById(columns[0]);
							textField.requestFocus();
							button.setEnabled(true);
							return;
						}
					}

					// Add the row data to JSON object
					data.put("Room" + (j + 1) + "T",
							((EditText) block.findViewById(columns[0]))
									.getText().toString());
					// With the T entry just above, each row stores its four fields as raw strings,
					// blanks included, under Room<j+1>T, G, R and D, the keys applySavedData reads
					// back.
					data.put("Room" + (j + 1) + "G",
							((EditText) block.findViewById(columns[1]))
									.getText().toString());
					data.put("Room" + (j + 1) + "R",
							((EditText) block.findViewById(columns[2]))
									.getText().toString());
					data.put("Room" + (j + 1) + "D",
							((EditText) block.findViewById(columns[3]))
									.getText().toString());
				}

				// The block object is nested as a JSON value here; SaveSectionTask later turns it
				// into JSON text with getString.
				content.put("Block" + (i + 1), data);
			}

			// The three other-block name/detail pairs and the comments are single fields outside
			// the blocks container.
			content.put("OtherBlock1",
					((EditText) findViewById(R.id.textOther1)).getText()
							.toString());
			content.put("OtherDetails1",
					((EditText) findViewById(R.id.textDetail1)).getText()
							.toString());
			content.put("OtherBlock2",
					((EditText) findViewById(R.id.textOther2)).getText()
							.toString());
			content.put("OtherDetails2",
					((EditText) findViewById(R.id.textDetail2)).getText()
							.toString());
			content.put("OtherBlock3",
					((EditText) findViewById(R.id.textOther3)).getText()
							.toString());
			content.put("OtherDetails3",
					((EditText) findViewById(R.id.textDetail3)).getText()
							.toString());

			content.put("Comments",
					((EditText) findViewById(R.id.textComments)).getText()
							.toString());

			// Blocks records how many Block<n> entries were written; applySavedData adds that many
			// blocks before filling them.
			content.put("Blocks", blocks.getChildCount());

			// Reached only after all blocks passed validation; the JSON text is the task's single
			// argument.
			progressDialog = ProgressDialog.create(this);
			new SaveSectionTask().execute(content.toString());
		} catch (JSONException e) {
			Toast.makeText(getBaseContext(), "An ERROR occcured, please re-try",
					Toast.LENGTH_LONG).show();
			button.setEnabled(true);
			return;
		}
	}

	/**
	 * Shows the help popup for one of the four condition columns; the tapped view's content
	 * description, 1 to 4, selects T, G, R or D. The texts are HTML rendered with Html.fromHtml,
	 * so bold tags, breaks and bullet entities show as formatting.
	 */
	public void showPopup(View view) {
		int id = Integer.valueOf(((ImageView) view)
				.getContentDescription().toString());
		// Data structure to hold the popup message
		String[] popupMessage = new String[4];
		popupMessage[0] = "<b>T</b> - Stands for \"Total\"";
		popupMessage[1] = "<b>G</b> - Stands for \"Good condition or requires minor works\" - it is expected that very few facilities will require no works at all. For a facility to achieve a \"G\" it should only have minor defects such as:<br /><br />&bull; Minor/Hairline wall cracks, most of which would require simple plastering and painting<br /><br />&bull; Paint peeling<br /><br />&bull; Minor joint cracks, requiring some chicken mesh to be plastered onto the wall for additional strength<br /><br />&bull; Minor floor repairs required<br /><br />&bull; Minor roof repairs required<br />";
		popupMessage[2] = "<b>R</b> - Stands for \"Requires Rehabilitation works\". For a facility to be assigned \"R\" it is likely to have:<br /><br />&bull; Medium to major cracks in the walls<br /><br />&bull; " +
				"Medium cracks in a couple of columns and/or beams. If there are major cracks in the columns and beams, or majority of the columns and beams have cracking, then it is possible that the structure should be classed as dilapidated instead, as the columns and beams are the structural supports<br /><br />&bull; " +
				"Water damage – which often indicates at least a roof replacement is required<br /><br />&bull; " +
				"Medium to major cracking in the floor<br />";
		popupMessage[3] = "<b>D</b> – Stands for \"Dilapidated, should not be used\". In some cases it is possible that the building has already been abandoned. In these cases that facility is highly likely to be a \"D\". For a facility to be assigned \"D\" it is likely to have:<br /><br />&bull; " +
				"Significant cracks, which appear to be irreparable, or are so great in number that a section appears to be unstable<br /><br />&bull; " +
				"Sections of the walls missing or displaced<br /><br />&bull; " +
				"Sections of the roof caving in<br /><br />&bull; " +
				"Significant floor cracks, or displacement of the floor (indicating the foundations are damaged)<br /><br />&bull; " +
				"Significant water damage<br />";

		LinearLayout popup = (LinearLayout) findViewById(R.id.popUp);
		popup.setVisibility(View.VISIBLE);
		TextView text = (TextView) findViewById(R.id.textPopUp);
		// id - 1 turns the 1-based description into the array index; e.g. description 3 shows the
		// R text.
		text.setText(Html.fromHtml(popupMessage[id - 1]));
	}

	/**
	 * Starts the camera with an output file in the base folder named EMIS<code>-<millis>.jpg and
	 * records that name in currentPicture for onActivityResult. Nothing happens when the base
	 * folder is missing.
	 */
	public void takePhoto(View view) {
		currentBlock = Integer.valueOf(((ImageView) view)
				.getContentDescription().toString());

		if (photoDir.exists()) {
			currentPicture = "EMIS" + emisCode + "-"
					+ System.currentTimeMillis() + ".jpg";
			File capturedFile = new File(photoDir, currentPicture);
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Uri.fromFile gives the file URI the camera app writes the full-size image to.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(capturedFile));
			startActivityForResult(intent, App.requestCodeFirst);
		}
	}

	// ----------- Helper classes -----------
	class PhotoViewHolder {
		/**
		 * Looks up the two child views of one grid item on first use and caches them, so
		 * findViewById runs at most once per view per holder.
		 */
		private View itemView;
		private ImageView photoView = null;
		private ImageView removeButton = null;

		public PhotoViewHolder(View view) {
			itemView = view;
		}

		public ImageView getPhoto() {
			if (photoView == null) {
				photoView = (ImageView) itemView.findViewById(R.id.picturePhoto);
			}
			return photoView;
		}

		public ImageView getRemoveButton() {
			if (removeButton == null) {
				removeButton = (ImageView) itemView.findViewById(R.id.pictureRemove);
			}
			return removeButton;
		}
	}

	/**
	 * Adapter over picturePaths whose getView draws each picture with Glide and binds a remove
	 * button; the lists it edits are the activity's fields, so the grid, the titles and the next
	 * save stay in step.
	 */
	public class PhotoAdapter extends ArrayAdapter<String> {
		private Context mContext;

		public PhotoAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<String> pictureList) {
			super(context, resource, textViewResourceId, pictureList);
			mContext = context;
		}

		/**
		 * Reuses the passed item view and its holder when there is one, otherwise inflates a new
		 * item and attaches a holder as its tag. The position is written into both image views'
		 * content descriptions, and the click listener reads it back from there.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PhotoViewHolder viewHolder = null;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.picture_item_delete, null);
				viewHolder = new PhotoViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhotoViewHolder) convertView.getTag();
			}

			// Load placeholder image first
			ImageView imageView = viewHolder.getPhoto();
			// Setting the placeholder first keeps a recycled view from showing its previous
			// picture while the new one loads.
			imageView.setImageResource(R.drawable.picture_item_loading);
			imageView.setContentDescription(String.valueOf(position));

			// Load the image
			String path = picturePaths.get(position);
			if (path.startsWith("/")) {
				path = "file://" + path;
			}
			// thumbnail(0.2F) has Glide show a copy at 20% of the size first, then the full image.
			GlideHelper.requestManagerFor(SurveyRoomConditions.this).load(path).signature(new ImageKey(path))
			           .thumbnail(0.2F).placeholder(R.drawable.picture_item_loading)
			           .apply(ImageOptions2.defaultOptions())
			           .into(imageView);

			// Now set the delete image listener on the remove button
			final ImageView removeButton = viewHolder.getRemoveButton();
			removeButton.setContentDescription(String.valueOf(position));
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the picture at the position stored in the tapped button. A file is
					// deleted only if it lies under the base folder and its name starts with
					// EMIS<code>-S<section>-B, the form of the titles pictures get when a save
					// copies them into the EMIS folder; other files stay on disk and only leave
					// the list.
					int position = Integer.valueOf(((ImageView) view)
							.getContentDescription().toString());
					if (picturePaths.get(position).startsWith(
							photoDir.getAbsolutePath())) {
						File file = new File(picturePaths.get(position));
						if (file.exists() && file.getName().startsWith("EMIS" + emisCode + "-S" + sectionId + "-B")){
							file.delete();
						}
					}
					// Both lists lose the same index, keeping paths and titles paired; the grid is
					// then redrawn and resized.
					picturePaths.remove(position);
					pictureTitles.remove(position);
					pictureAdapter.notifyDataSetChanged();
					updateGridLayout();
				}
			});

			return convertView;
		}
	}

	// ----------- Save / Load related -----------
	class LoadSectionTask extends AsyncTask<Void, Void, String> {
		// Saved pictures read in the background, added to the shown lists on the main thread.
		private final ArrayList<String> loadedPaths = new ArrayList<String>();
		private final ArrayList<String> loadedTitles = new ArrayList<String>();

		/**
		 * Runs the file read off the main thread; the returned string is always empty and
		 * applySavedData does not use it.
		 */
		@Override
		protected String doInBackground(Void... param) {
			return loadSection(param);
		}

		/**
		 * Runs on the main thread, where the views may be touched.
		 */
		@Override
		protected void onPostExecute(String result) {
			applySavedData(result);
		}

		// The following code runs in Background

		protected String loadSection(Void... sectionsToRun) {
			// Reads <external>/assemblage/EMIS<code>/section<id>.txt into one string, lines joined
			// without separators, and copies each top-level key into savedData as a string. Any
			// failure, including a missing file on first use, returns quietly and keeps whatever
			// was copied so far.
			try {
				// Check media storage
				String photoDir = Environment.getExternalStorageDirectory()
						.toString()
						+ File.separator
						+ "assemblage"
						+ File.separator
						+ "EMIS" + emisCode + File.separator;
				new File(photoDir).mkdirs();
				File inputFile = new File(photoDir, "section" + sectionId
						+ ".txt");

				// Load the contents of data file
				StringBuilder text = new StringBuilder("");
				BufferedReader reader = new BufferedReader(new FileReader(
						inputFile));
				String line;
				while ((line = reader.readLine()) != null) {
					text.append(line);
				}
				reader.close();

				// An empty file leaves savedData empty, so applySavedData shows one blank block
				// instead.
				if (!text.toString().equalsIgnoreCase("")) {
					JSONObject content = new JSONObject(text.toString());
					Iterator<?> keys = content.keys();
					// Keep every saved value for filling the screen
					while (keys.hasNext()) {
						String key = (String) keys.next();
						String value = content.getString(key);
						savedData.put(key, value);
					}

					// Convert contents of JSON object in picture paths to proper
					// value so it can be added to the view
					if (content.has("Pictures")
							&& !content.getString("Pictures").equalsIgnoreCase("")
							&& !content.getString("Pictures").equalsIgnoreCase(
									"[]")) {
						// Pictures holds the toString of a title list, e.g.
						// [EMIS12-S3-B1-5000.jpg, EMIS12-S3-B2-6000.jpg]; stripping the brackets
						// and splitting on comma-space gives the two names, each resolved against
						// the EMIS folder for its path and kept as its own title.
						String[] pictures = content.getString("Pictures").replace("[", "").replace("]", "").split(", ");
						for (int i=0; i<pictures.length; i++) {
							loadedPaths.add(new File(photoDir, pictures[i].trim()).getAbsolutePath());
							loadedTitles.add(pictures[i].trim());
						}
					}
				}

				return "";
			} catch (Exception e) {
				return "";
			}
		}

		/**
		 * Rebuilds the form from savedData: adds as many blocks as the Blocks key says, fills each
		 * block's age, storeys, materials and room rows from its Block<n> text, then the
		 * other-block fields and comments. An error during filling stops it silently and leaves
		 * the rest blank. With nothing saved and no blocks on screen one empty block is added.
		 * Finally the dialog is closed and the loaded pictures are merged into the grid.
		 */
		protected void applySavedData(String result) {
			// Blocks are rebuilt from scratch when none are shown, so the count restarts.
			if (((LinearLayout) findViewById(R.id.blocks)).getChildCount() == 0) blockCount = 0;
			if (savedData.size() > 0) {
				// The save wrote Blocks as text, so it is parsed back to an int; an absent key
				// means no blocks are added.
				int blockTotal = (savedData.get("Blocks") != null) ? Integer.valueOf(savedData
						.get("Blocks")) : 0;
				for (int i = 0; i < blockTotal; i++) {
					addBlock(null);
				}
				try {
					JSONObject row;
					LinearLayout block;

					String[] materials;
					int[] columns;

					LinearLayout blocks = (LinearLayout) findViewById(R.id.blocks);
					for (int i = 0; i < blocks.getChildCount(); i++) {
						block = (LinearLayout) blocks.getChildAt(i);
						// Each saved block value is JSON text and is parsed again here; getString
						// throws on a missing key, which ends the filling through the catch below.
						row = new JSONObject(savedData.get("Block" + (i + 1)));

						materials = row.getString("Materials").split(",");

						// Add the materials data in block section
						((EditText) block.findViewById(R.id.textAge))
								.setText(row.getString("Age"));
						((EditText) block.findViewById(R.id.textStoreys))
								.setText(row.getString("Storeys"));
						// Materials are restored by letter containment, matching the R,U,S,F codes
						// written by save.
						if (row.getString("Materials").contains("R"))
							((CheckBox) block
									.findViewById(R.id.checkReinforced))
									.setChecked(true);
						if (row.getString("Materials").contains("U"))
							((CheckBox) block
									.findViewById(R.id.checkNonReinforced))
									.setChecked(true);
						if (row.getString("Materials").contains("S"))
							((CheckBox) block.findViewById(R.id.checkSteel))
									.setChecked(true);
						if (row.getString("Materials").contains("F"))
							((CheckBox) block.findViewById(R.id.checkWood))
									.setChecked(true);

						// Fill in the Room specifications of the block section
						for (int j = 0; j < ROOM_COLUMNS.length; j++) {
							// Rows are filled through the same ROOM_COLUMNS table save reads from,
							// so row order and key names line up.
							columns = ROOM_COLUMNS[j];
							((EditText) block.findViewById(columns[0]))
									.setText(row.getString("Room" + (j + 1) + "T"));
							((EditText) block.findViewById(columns[1]))
									.setText(row.getString("Room" + (j + 1) + "G"));
							((EditText) block.findViewById(columns[2]))
									.setText(row.getString("Room" + (j + 1) + "R"));
							((EditText) block.findViewById(columns[3]))
									.setText(row.getString("Room" + (j + 1) + "D"));
						}
					}

					((EditText) findViewById(R.id.textOther1)).setText(savedData
							.get("OtherBlock1"));
					((EditText) findViewById(R.id.textDetail1))
							.setText(savedData.get("OtherDetails1"));
					((EditText) findViewById(R.id.textOther2)).setText(savedData
							.get("OtherBlock2"));
					((EditText) findViewById(R.id.textDetail2))
							.setText(savedData.get("OtherDetails2"));
					((EditText) findViewById(R.id.textOther3)).setText(savedData
							.get("OtherBlock3"));
					((EditText) findViewById(R.id.textDetail3))
							.setText(savedData.get("OtherDetails3"));

					((EditText) findViewById(R.id.textComments))
							.setText(savedData.get("Comments"));
				} catch (Exception e) {
				}
			} else if (((LinearLayout) findViewById(R.id.blocks)).getChildCount() == 0) {
				addBlock(null);
			}

			// Hide loader when the process is finished
			try {
				// The dialog is closed inside a try so a dialog that is null or already gone does
				// not stop the picture merge below.
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception ex) {
			}

			// Loaded pictures are added only when their path is not already listed, so paths
			// restored from the instance state are not shown twice; each title follows its path to
			// keep the lists paired.
			for (int i = 0; i < loadedPaths.size(); i++) {
				if (!picturePaths.contains(loadedPaths.get(i))) {
					picturePaths.add(loadedPaths.get(i));
					pictureTitles.add(loadedTitles.get(i));
				}
			}
			pictureAdapter.notifyDataSetChanged();

			// Update grid layout
			updateGridLayout();
		}
	}

	/**
	 * Writes the section file in the background and reports the outcome on the main thread through
	 * a small status JSON string.
	 */
	class SaveSectionTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			return saveSection(param);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		// The following code runs in Background

		protected String saveSection(String... data) {
			// First make sure that the pictures are stored in right place
			String photoDir = Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "assemblage"
					+ File.separator
					+ "EMIS" + emisCode + File.separator;
			// The per-school folder <external>/assemblage/EMIS<code>/ receives the pictures and
			// the section file.
			File targetDir = new File(photoDir);
			targetDir.mkdirs();

			try {
				// Each picture outside the EMIS folder is copied into it under its title; one that
				// lay in the base folder but not inside EMIS, such as a camera capture, is then
				// deleted, while sources elsewhere stay. The lists keep the old paths; the next
				// load rebuilds paths from the titles.
				for (int i = 0; i < picturePaths.size(); i++) {
					File path = new File(picturePaths.get(i));
					// The trailing / on the prefix keeps a sibling folder such as EMIS123 from
					// counting as inside EMIS12.
					if (!path.getAbsoluteFile().toString()
							.startsWith(targetDir.getAbsolutePath().toString() + "/")) {
						PhotoHelper.copyFile(path, new File(photoDir + File.separator + pictureTitles.get(i)));
					}
					if (path.getAbsoluteFile().toString()
							.startsWith(SurveyRoomConditions.this.photoDir.getAbsolutePath().toString() + "/") &&
							!path.getAbsoluteFile().toString()
							.startsWith(targetDir.getAbsolutePath().toString() + "/")) {
						path.delete();
					}
				}

				// Formulate JSON data to be saved with File Name
				String lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.getDefault()).format(new Date());

				// One file per section, section<id>.txt, overwritten on each save; loadSection
				// reads the same name.
				File outputFile = new File(photoDir, "section" + sectionId + ".txt");

				// Metadata goes in first and the form's keys are merged over it, so a form key
				// with a metadata name would replace that value.
				JSONObject content = new JSONObject();
				content.put("School", String.valueOf(schoolId));
				content.put("Code", emisCode);
				content.put("Section", sectionId);
				content.put("DateTime", lastUpdated);
				// Stored as the list's toString, e.g. [a.jpg, b.jpg], which loadSection splits
				// back apart.
				content.put("Pictures", pictureTitles.toString());
				// Coordinates use the GPS values when a GPS latitude is present and fall back to
				// the network ones; LocationProvider is decided by the GPS latitude alone.
				content.put("Latitude", (!App.gpsLatitude.equalsIgnoreCase("")) ? App.gpsLatitude : App.networkLatitude);
				content.put("Longitude", (!App.gpsLongitude.equalsIgnoreCase("")) ? App.gpsLongitude : App.networkLongitude);
				content.put("LocationProvider", (!App.gpsLatitude.equalsIgnoreCase("")) ? "GPS" : "Network");

				// Each form value is copied as a string, so nested Block<n> objects and the Blocks
				// count are written as their JSON text.
				JSONObject data2 = new JSONObject(data[0]);
				Iterator<?> keys = data2.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					content.put(key, data2.getString(key));
				}

				// The writer is closed in finally, releasing the file even when the write fails;
				// the exception still reaches the outer catch.
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						outputFile));
				try {
					writer.write(content.toString());
				} finally {
					writer.close();
				}

				// JSONObject.quote escapes the section name so quotes in it keep the status string
				// parseable; the org.json parser also accepts the single-quoted keys.
				return "{'Status':'OK','Message':"
						+ JSONObject.quote(sectionName
						+ " Section has been saved successfully") + "}";
			} catch (Exception e) {
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
		}

		/**
		 * On OK shows the message and finishes the screen; otherwise shows the error and stays. In
		 * both cases the save button is re-enabled and the dialog closed.
		 */
		protected void showResult(String result) {
			try {
				JSONObject output = new JSONObject(result);
				if (output.getString("Status").equalsIgnoreCase("OK")) {
					Toast.makeText(getBaseContext(), output.getString("Message"),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getBaseContext(), output.getString("Message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(SurveyRoomConditions.this, "An ERROR occured, please re-try",
						Toast.LENGTH_LONG).show();
			}
			Button button = (Button) findViewById(R.id.buttonSave);
			button.setEnabled(true);

			try {
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}
}
