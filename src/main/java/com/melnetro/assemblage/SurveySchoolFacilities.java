/*
 * Runs one school-facilities survey screen: playground, boundary wall, main gate and retaining
 * wall figures plus attached photos, saved as a JSON text file under external storage. onCreate
 * takes the school and section from the intent or the saved bundle and creates the base photo
 * folder. onStart builds the photo grid and, while nothing has been loaded, starts LoadTask to
 * refill the fields and photo list from the section file. pickPhoto and onActivityResult append
 * photos, and save validates the form and hands the answers to SaveTask, which copies photos into
 * the school folder and writes the file. The pictures and pictureTitles lists are parallel, so one
 * index always means one photo in both.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.app.AlertDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GlideHelper;
import unnamed.ImageKey;
import unnamed.ImageOptions2;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class SurveySchoolFacilities extends LogoutActivity {
	/**
	 * The external-storage "assemblage" folder, set in onCreate. Camera shots are written here,
	 * and only files under it can be deleted when a photo is removed.
	 */
	protected File baseDir;
	private int schoolId;
	private String schoolName;
	private String emisCode;
	private String sectionName;
	private int sectionId;
	private GridView pictureGrid;
	private PictureAdapter pictureAdapter;
	/**
	 * Absolute paths of attached photos, kept in step with pictureTitles. Every add and remove
	 * touches both lists at the same index.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	/**
	 * File names the photos take when SaveTask copies them into the school folder; LoadTask
	 * rebuilds paths from them.
	 */
	private ArrayList<String> pictureTitles = new ArrayList<String>();
	/**
	 * Holds only the bare file name while the camera is open, and the absolute path once a result
	 * arrives. It is saved in the bundle so a recreated activity can still match the camera
	 * result.
	 */
	private String currentPicture = "";
	/**
	 * Question number of the view that opened the picker; it becomes the "Q" part of new titles.
	 */
	private int questionId = 0;
	protected ProgressDialog progressDialog;
	/**
	 * Every key of the loaded section file, as strings. onStart only starts a load while this is
	 * empty.
	 */
	private Map<String, String> savedValues = new HashMap<String, String>();
	/**
	 * Filled by LoadTask from the section 1 file's answers to questions 75 and 77; empty until
	 * then.
	 */
	private String answer75 = "";
	private String answer77 = "";

	/**
	 * Binds the pictures list to the grid. Each cell shows the photo and a remove button that
	 * drops the entry from both lists.
	 */
	public class PictureAdapter extends ArrayAdapter<String> {

		private Context mContext;

		public PictureAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<String> arrayList) {
			super(context, resource, textViewResourceId, arrayList);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			PictureHolder holder = null;

			// A recycled row already carries its holder in the tag, so inflation and view lookups
			// happen once per row.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.grid_item, null);

				holder = new PictureHolder(row);
				row.setTag(holder);
			} else {
				holder = (PictureHolder) row.getTag();
			}

			// Thumb
			ImageView thumbView = holder.getThumbView();
			// The placeholder goes in first so a recycled cell does not show the previous photo
			// while the new one loads.
			thumbView.setImageResource(R.drawable.image_placeholder);
			thumbView.setContentDescription(String.valueOf(position));

			String photoPath = pictures.get(position);
			if (photoPath.startsWith("/")) {
				photoPath = "file://" + photoPath;
			}

			// The signature is keyed on the path, so cached images are kept apart per path. A
			// thumbnail at 0.2 of full size is requested before the full image.
			GlideHelper
					.requestManagerFor(SurveySchoolFacilities.this)
					.load(photoPath)
					.signature(new ImageKey(photoPath))
					.thumbnail(0.2f)
					.placeholder(R.drawable.image_placeholder)
					.apply(ImageOptions2.defaultOptions())
					.into(thumbView);

			// Remove Button
			ImageView removeView = holder.getRemoveView();
			// The position rides in the content description because one listener class serves
			// every row and must learn which entry was tapped.
			removeView.setContentDescription(String.valueOf(position));

			removeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the position back, e.g. "2" becomes 2, which indexes both lists.
					int pos = Integer.valueOf(((ImageView) v)
							.getContentDescription().toString());

					// Only delete photos in assemblage folder
					if (pictures.get(pos).startsWith(
							baseDir.getAbsolutePath())) {
						File photo = new File(pictures.get(pos));
						if (photo.exists()) {
							// Only files named with this school and section prefix are deleted,
							// e.g. code "123" and section 4 give "EMIS123-S4-". Other files are
							// just dropped from the list and stay on disk.
							if (photo.getName().startsWith(
									"EMIS" + emisCode + "-S" + sectionId + "-")) {
								photo.delete();
							}
						}
					}

					// Both lists lose the same index so titles stay aligned with paths.
					pictures.remove(pos);
					pictureTitles.remove(pos);

					// Update adapter and grid
					pictureAdapter.notifyDataSetChanged();
					// The grid width and column count follow the picture count, so they are
					// recomputed after a removal.
					updateGridLayout();
				}
			});

			return row;
		}

	}

	/**
	 * Caches a grid cell's two image views, looking each up on first request only.
	 */
	class PictureHolder {
		private View itemView;
		private ImageView thumbView = null;
		private ImageView removeView = null;

		public PictureHolder(View thumbView) {
			itemView = thumbView;
		}

		public ImageView getThumbView() {
			if (thumbView == null) {
				thumbView = (ImageView) itemView
						.findViewById(R.id.item_picture);
			}
			return thumbView;
		}

		public ImageView getRemoveView() {
			if (removeView == null) {
				removeView = (ImageView) itemView
						.findViewById(R.id.item_remove);
			}
			return removeView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_school_facilities);

		// Check for user
		if (App.currentUser.equalsIgnoreCase("")) {
			// Close any survey in progress
			finish();
		}

		// Clear pictures
		pictures.clear();
		pictureTitles.clear();

		// Restore saved state
		if (savedInstanceState != null) {
			schoolId = savedInstanceState.getInt("SchoolId");
			schoolName = savedInstanceState.getString("School");
			emisCode = savedInstanceState.getString("Code");
			sectionName = savedInstanceState.getString("Section");
			sectionId = savedInstanceState.getInt("SectionId");
			questionId = savedInstanceState.getInt("Question");
			currentPicture = savedInstanceState.getString("Picture");
			// Lists saved in onSaveInstanceState replace the ones cleared above, so photos added
			// before recreation stay. onStart later wraps whichever list is current in the
			// adapter.
			pictures = savedInstanceState.getStringArrayList("Pictures");
			pictureTitles = savedInstanceState.getStringArrayList("Titles");
		} else {
			// Intent vars used to initialize survey at first
			Intent intent = getIntent();
			// A missing SectionId extra yields 0, which the check below treats as invalid.
			schoolId = intent.getIntExtra("SchoolId", 0);
			schoolName = intent.getStringExtra("School");
			emisCode = intent.getStringExtra("Code");
			sectionName = intent.getStringExtra("Section");
			sectionId = intent.getIntExtra("SectionId", 0);
		}

		// An empty section name or a zero section id shows a toast and closes the screen.
		if (sectionName.equalsIgnoreCase("") || sectionId == 0) {
			Toast.makeText(getBaseContext(),
					"Invalid Request, Please re-login in the App.",
					Toast.LENGTH_LONG).show();
			finish();
		}

		((TextView) findViewById(R.id.school_name)).setText(schoolName);
		((TextView) findViewById(R.id.school_code)).setText("EMIS CODE: "
				+ emisCode);

		// Initialize folder for storing pictures
		String baseDirPath = Environment.getExternalStorageDirectory()
				.toString() + File.separator + "assemblage" + File.separator;
		// The base folder is external storage plus "/assemblage/". The mkdirs result is not
		// checked here; the camera option in pickPhoto tests baseDir.exists() instead.
		baseDir = new File(baseDirPath);
		baseDir.mkdirs();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Check for user
		if (App.currentUser.equalsIgnoreCase("")) {
			// Close any survey in progress
			finish();
		}
		// On each resume with a network, PhotoHelper is asked to start its sync service.
		if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
			PhotoHelper.startSyncService(getBaseContext(), this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Call super to save data
		super.onSaveInstanceState(savedInstanceState);
		// These keys must match the ones read back in onCreate.
		savedInstanceState.putInt("SchoolId", schoolId);
		savedInstanceState.putString("School", schoolName);
		savedInstanceState.putString("Code", emisCode);
		savedInstanceState.putString("Section", sectionName);
		savedInstanceState.putInt("SectionId", sectionId);
		savedInstanceState.putInt("Question", questionId);
		// Keeps the pending camera file name so the camera result can still be matched after the
		// activity is recreated.
		savedInstanceState.putString("Picture", currentPicture);
		savedInstanceState.putStringArrayList("Pictures", pictures);
		savedInstanceState.putStringArrayList("Titles", pictureTitles);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Initialize grid view
		pictureGrid = (GridView) findViewById(R.id.picture_grid);
		// A new adapter is built on every start over the current pictures list; later list changes
		// reach the grid through notifyDataSetChanged on it.
		pictureAdapter = new PictureAdapter(SurveySchoolFacilities.this,
				R.layout.grid_item, R.id.item_picture, pictures);
		pictureGrid.setAdapter(pictureAdapter);

		// Update Grid display based on items
		updateGridLayout();

		// Load Saved Data
		if (savedValues.size() == 0) {
			// The dialog opened here is closed in showLoadedData. If the section file held
			// nothing, savedValues stays empty and the load runs again on the next start.
			progressDialog = ProgressDialog.create(this);
			new LoadTask().execute(new Void[0]);
		}
	}

	/**
	 * Sizes the grid to exactly one column per picture so it lays out as a single row, and hides
	 * its holder when there are none.
	 */
	public void updateGridLayout() {
		// One column of 150dp per picture
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width in pixels is count × 150 × density, e.g. 3 pictures at density 2.0 give 900 px
		// with 3 columns.
		int width = (int) ((((pictures.size() * 150) * metrics.density)));
		float mDensity = metrics.density;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pictureGrid.setLayoutParams(params);
		// With no pictures this sets zero width and zero columns, and the holder below is hidden.
		pictureGrid.setNumColumns(pictures.size());

		// Show Grid only if there is some picture
		LinearLayout holder = (LinearLayout) findViewById(R.id.picture_holder);
		holder.setVisibility(pictures.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results leave both lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// The camera branch needs currentPicture to still hold the bare file name set in
			// pickPhoto; null or empty means no pending capture.
			if (requestCode == App.requestCodeFirst) {
				// Photo taken, rotate and link the photo
				if (currentPicture == null || currentPicture.equalsIgnoreCase(""))
					return;

				File photoFile = new File(baseDir, currentPicture);

				// Rotate picture if needed
				PhotoHelper.correctOrientation(photoFile);
				// PhotoHelper adjusts the orientation and writes GPS tags into the file before it
				// is listed.
				PhotoHelper.writeGpsTags(photoFile);

				// Save photo link
				currentPicture = photoFile.getAbsolutePath();
				pictures.add(currentPicture);
				// The title adds the question id and the current time, e.g.
				// "EMIS123-S4-Q7-<millis>.jpg". The camera file name has no Q part, so the stored
				// name and the title differ.
				pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-"
						+ "Q" + questionId + "-" + System.currentTimeMillis()
						+ ".jpg");
				// Update adapter and grid
				pictureAdapter.notifyDataSetChanged();
				updateGridLayout();
			} else if (requestCode == App.requestCodeSecond) {
				// Gallery results come as a content URI; the media DATA column is queried to turn
				// it into a file path.
				String[] filepath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(),
						filepath, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(filepath[0]);
				cursor.moveToFirst();
				currentPicture = cursor.getString(columnIndex);
				cursor.close();
				// A row with no path ends here without adding anything.
				if (currentPicture == null) return;
				currentPicture = new File(currentPicture).getAbsolutePath();
				pictures.add(currentPicture);
				pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-"
						+ "Q" + questionId + "-" + System.currentTimeMillis()
						+ ".jpg");
				// Update adapter and grid
				pictureAdapter.notifyDataSetChanged();
				updateGridLayout();
			} else if (requestCode == App.requestCodeThird) {
				// Picture chosen from device, link the photo
				if (data.hasExtra("file_path")) {
					File photoFile = new File(data.getStringExtra("file_path"));
					// Store absolute file path
					currentPicture = photoFile.getAbsolutePath();
					pictures.add(currentPicture);
					pictureTitles.add("EMIS" + emisCode + "-S" + sectionId + "-"
							+ "Q" + questionId + "-"
							+ System.currentTimeMillis() + ".jpg");

					// Update adapter and grid
					pictureAdapter.notifyDataSetChanged();
					updateGridLayout();
				}
			}
		}
	}

	public void pickPhoto(View view) {
		// The tapped view's content description carries the question number, e.g. "7" becomes 7.
		// It must be set before the dialog opens, because every result branch uses it.
		questionId = Integer.valueOf(((ImageView) view).getContentDescription()
				.toString());

		final CharSequence[] options = { "Take Photo", "Choose from Gallery",
				"Choose from Device" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SurveySchoolFacilities.this);
		builder.setTitle("Picture Options");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Intent intent;

				if (options[item].equals("Take Photo")) {
					// Check if base file exists or not and do not allow to add
					// new
					if (!baseDir.exists()) {
						// No capture is started when the base folder could not be created.
						return;
					}

					// Generate a string to name a picture
					currentPicture = "EMIS" + emisCode + "-S" + sectionId + "-"
							+ System.currentTimeMillis() + ".jpg";
					File photoFile = new File(baseDir, currentPicture);

					intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera app writes the full image to this file. onActivityResult then
					// finds it through currentPicture under requestCodeFirst.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile
									.getAbsoluteFile()));
					startActivityForResult(intent, App.requestCodeFirst);
				} else if (options[item].equals("Choose from Gallery")) {
					// Picks from external image storage. The chooser lets the user pick which app
					// serves the request.
					intent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/jpg");
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							App.requestCodeSecond);
				} else if (options[item].equals("Choose from Device")) {
					// The file picker lists only ".jpg" files and hides hidden files.
					ArrayList<String> extensions = new ArrayList<String>();
					extensions.add(".jpg");
					intent = new Intent(SurveySchoolFacilities.this,
							FilePicker.class);
					intent.putExtra("show_hidden_files", false);
					intent.putExtra("accepted_file_extensions",
							extensions);
					startActivityForResult(intent, App.requestCodeThird);
				}
			}
		});
		builder.show();
	}

	public void save(View v) {
		Button button = (Button) findViewById(R.id.save_button);
		// The button stays disabled while a save is pending; every early return below enables it
		// again.
		button.setEnabled(false);
		View control = null;

		// Check for missing mandatory questions
		if (((EditText) findViewById(R.id.facilities_gT))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_gT);
			Toast.makeText(getBaseContext(), "Playgrounds for Girls (sq ft)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_bT))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_bT);
			Toast.makeText(getBaseContext(), "Playgrounds for Boys (sq ft)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_botH))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_botH);
			Toast.makeText(getBaseContext(), "Playgrounds for Both (sq ft)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_wallL))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_wallL);
			Toast.makeText(getBaseContext(),
					"Boundry Wall (Total length in ft)", Toast.LENGTH_SHORT)
					.show();
		}  else if (((EditText) findViewById(R.id.facilities_wallM))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_wallM);
			Toast.makeText(getBaseContext(), "Boundry Wall (Material)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_wallH))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_wallH);
			Toast.makeText(getBaseContext(), "Boundry Wall (Height in ft)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_gateL))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_gateL);
			Toast.makeText(getBaseContext(),
					"Main Gate (Total length in ft)", Toast.LENGTH_SHORT)
					.show();
		}else if (((EditText) findViewById(R.id.facilities_gateM))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_gateM);
			Toast.makeText(getBaseContext(), "Main Gate (Material)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_gateH))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_gateH);
			Toast.makeText(getBaseContext(), "Main Gate (Height in ft)",
					Toast.LENGTH_SHORT).show();
		}else if (((EditText) findViewById(R.id.facilities_retainingL))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_retainingL);
			Toast.makeText(getBaseContext(),
					"Retaining Wall (Total length in ft)", Toast.LENGTH_SHORT)
					.show();
		}  else if (((EditText) findViewById(R.id.facilities_retainingM))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_retainingM);
			Toast.makeText(getBaseContext(), "Retaining Wall (Material)",
					Toast.LENGTH_SHORT).show();
		} else if (((EditText) findViewById(R.id.facilities_retainingH))
				.getText().toString().equalsIgnoreCase("")) {
			control = (View) findViewById(R.id.facilities_retainingH);
			Toast.makeText(getBaseContext(), "Retaining Wall (Height in ft)",
					Toast.LENGTH_SHORT).show();
		}
		if (control != null) {
			control.requestFocus();
			button.setEnabled(true);
			return;
		}

		// Get data in JSON format to send in background for saving
		JSONObject answers = new JSONObject();

		try {
			// Each key must match what showLoadedData reads back. Some keys and ids use different
			// letters, e.g. "GirlsD" comes from facilities_gB.
			answers.put("GirlsT",((EditText) findViewById(R.id.facilities_gT))
					.getText().toString());
			answers.put("GirlsG",((EditText) findViewById(R.id.facilities_gG))
					.getText().toString());
			answers.put("GirlsR",((EditText) findViewById(R.id.facilities_gR))
					.getText().toString());
			answers.put("GirlsD",((EditText) findViewById(R.id.facilities_gB))
					.getText().toString());

			answers.put("BoysT",((EditText) findViewById(R.id.facilities_bT))
					.getText().toString());
			answers.put("BoysG",((EditText) findViewById(R.id.facilities_bG))
					.getText().toString());
			answers.put("BoysR",((EditText) findViewById(R.id.facilities_bR))
					.getText().toString());
			answers.put("BoysD",((EditText) findViewById(R.id.facilities_bB))
					.getText().toString());

			answers.put("BothT",((EditText) findViewById(R.id.facilities_botH))
					.getText().toString());
			answers.put("BothG",((EditText) findViewById(R.id.facilities_botG))
					.getText().toString());
			answers.put("BothR",((EditText) findViewById(R.id.facilities_botR))
					.getText().toString());
			answers.put("BothD",((EditText) findViewById(R.id.facilities_botB))
					.getText().toString());

			answers.put("BoundryWallT",
					((EditText) findViewById(R.id.facilities_wallL)).getText().toString());
			answers.put("BoundryWallG",
					((EditText) findViewById(R.id.facilities_wallG)).getText().toString());
			answers.put("BoundryWallR",
					((EditText) findViewById(R.id.facilities_wallR)).getText().toString());
			answers.put("BoundryWallD",
					((EditText) findViewById(R.id.facilities_wallB)).getText().toString());

			answers.put("BoundryWallMaterial",
					((EditText) findViewById(R.id.facilities_wallM)).getText().toString());
			answers.put("BoundryWallHeight",
					((EditText) findViewById(R.id.facilities_wallH)).getText().toString());

			answers.put("MainGateT",
					((EditText) findViewById(R.id.facilities_gateL)).getText().toString());
			answers.put("MainGateG",
					((EditText) findViewById(R.id.facilities_gateG)).getText().toString());
			answers.put("MainGateR",
					((EditText) findViewById(R.id.facilities_gateR)).getText().toString());
			answers.put("MainGateD",
					((EditText) findViewById(R.id.facilities_gateB)).getText().toString());

			answers.put("MainGateMaterial",
					((EditText) findViewById(R.id.facilities_gateM)).getText().toString());
			answers.put("MainGateHeight",
					((EditText) findViewById(R.id.facilities_gateH)).getText().toString());

			answers.put("RetainingWallT",
					((EditText) findViewById(R.id.facilities_retainingL)).getText().toString());
			answers.put("RetainingWallG",
					((EditText) findViewById(R.id.facilities_retainingG)).getText().toString());
			answers.put("RetainingWallR",
					((EditText) findViewById(R.id.facilities_retainingR)).getText().toString());
			answers.put("RetainingWallD",
					((EditText) findViewById(R.id.facilities_retainingB)).getText().toString());

			answers.put("RetainingWallMaterial",
					((EditText) findViewById(R.id.facilities_retainingM)).getText().toString());
			answers.put("RetainingWallHeight",
					((EditText) findViewById(R.id.facilities_retainingH)).getText().toString());
		} catch (JSONException e) {
			Toast.makeText(getBaseContext(),
					"An ERROR occcured, please re-try", Toast.LENGTH_LONG)
					.show();
			button.setEnabled(true);
			return;
		}

		// This dialog is closed in showSaveResult whatever the outcome.
		progressDialog = ProgressDialog.create(this);
		// The answers travel as text and are parsed again in the background.
		new SaveTask().execute(new String[] { answers.toString() });
	}

	/**
	 * Writes the section file and moves photos into the school folder off the main thread, then
	 * reports the result back on the main thread.
	 */
	class SaveTask extends AsyncTask {
		protected String saveSection(String... params) {
			// The school folder is external storage plus "/assemblage/EMIS<code>/"; LoadTask reads
			// from the same path.
			String facilitiesDirPath = Environment
					.getExternalStorageDirectory().toString()
					+ File.separator
					+ "assemblage"
					+ File.separator
					+ "EMIS" + emisCode + File.separator;
			File facilitiesDir = new File(facilitiesDirPath);
			facilitiesDir.mkdirs();

			try {
				// Each photo outside the school folder is copied in under its title. A photo in
				// the base folder but outside the school folder is then deleted, so a camera shot
				// ends up only as the titled copy.
				for (int i = 0; i < pictures.size(); i++) {
					File photo = new File(pictures.get(i));

					// Copy picture to new location if needed
					if (!photo.getAbsoluteFile().toString()
							.startsWith(facilitiesDir.getAbsolutePath() + "/")) {
						PhotoHelper.copyFile(photo, new File(facilitiesDirPath
								+ File.separator + pictureTitles.get(i)));
					}

					// Delete picture from assemblage base folder if it is
					// not inside the EMIS folder
					if (photo
							.getAbsoluteFile()
							.toString()
							.startsWith(
									baseDir.getAbsolutePath() + "/")
							&& !photo.getAbsoluteFile().toString()
									.startsWith(facilitiesDir.getAbsolutePath() + "/")) {
						photo.delete();
					}
				}

				// The timestamp uses the device's local time and default locale.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String datetime = sdf.format(new Date());
				// One file per section, "section<id>.txt"; a new save overwrites the old one.
				File outFile = new File(facilitiesDirPath, "section"
						+ sectionId + ".txt");
				JSONObject section = new JSONObject();
				section.put("School", String.valueOf(schoolId));
				section.put("Code", emisCode);
				section.put("Section", sectionId);
				section.put("DateTime", datetime);
				// The list's toString gives "[a.jpg, b.jpg]", the form LoadTask strips of brackets
				// and splits on ", ".
				section.put("Pictures", pictureTitles.toString());
				// GPS coordinates are used when the GPS latitude is non-empty, otherwise network
				// ones. The provider label is chosen from the latitude alone.
				section.put("Latitude",
						(App.gpsLatitude.equalsIgnoreCase("")) ? App.networkLatitude
								: App.gpsLatitude);
				section.put("Longitude",
						(App.gpsLongitude.equalsIgnoreCase("")) ? App.networkLongitude
								: App.gpsLongitude);
				section.put("LocationProvider",
						(App.gpsLatitude.equalsIgnoreCase("")) ? "Network" : "GPS");

				JSONObject question = new JSONObject(params[0]);

				// The answers are merged into the section object, so an answer key equal to a
				// metadata key would replace that value.
				for (Iterator<String> iter = question.keys(); iter.hasNext();) {
					String qKey = iter.next();
					String value = question.getString(qKey);

					// Add values to section
					section.put(qKey, value);
				}

				BufferedWriter writer = new BufferedWriter(
						new FileWriter(outFile));
				try {
					writer.write(section.toString());
				} finally {
					writer.close();
				}

				JSONObject result = new JSONObject();
				result.put("Status", "OK");
				result.put("Message", sectionName
						+ " Section has been saved successfully");
				return result.toString();
			} catch (Exception e) {
				// Any failure above yields a fixed error reply; org.json accepts its single-quoted
				// form.
				return "{'Status':'ERROR','Message':'An ERROR occured, please re-try!'}";
			}
		}

		/**
		 * On "OK" the message is shown and the screen closes; otherwise the message is shown and
		 * the form stays. The button and dialog are reset in both cases.
		 */
		protected void showSaveResult(String result) {
			try {
				JSONObject response = new JSONObject(result);
				if (response.getString("Status").equalsIgnoreCase("OK")) {
					Toast.makeText(getBaseContext(),
							response.getString("Message"), Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					Toast.makeText(getBaseContext(),
							response.getString("Message"), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(SurveySchoolFacilities.this,
						"An ERROR occured, please re-try", Toast.LENGTH_LONG)
						.show();
			}

			// Enable button
			((Button) findViewById(R.id.save_button)).setEnabled(true);

			// Close dialog
			try {
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception e) {

			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The raw AsyncTask passes the String[] built in save, so the cast holds.
			return saveSection((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showSaveResult((String) result);
		}

	}
	/**
	 * Reads the saved section and the section 1 answers in the background. Pictures are collected
	 * in their own lists and only merged into the activity's lists on the main thread.
	 */
	class LoadTask extends AsyncTask {
		private ArrayList<String> loadedPictures = new ArrayList<String>();
		private ArrayList<String> loadedTitles = new ArrayList<String>();

		/**
		 * Runs off the main thread. It fills savedValues and collects the saved pictures, and any
		 * exception silently abandons the rest of the load.
		 */
		protected String loadSavedData(Void... params) {
			try {

				String schoolInfoDirPath = Environment
						.getExternalStorageDirectory().toString()
						+ File.separator
						+ "assemblage"
						+ File.separator
						+ "EMIS" + emisCode + File.separator;
				// Creates the school folder so later saves can write into it even on a first
				// visit.
				new File(schoolInfoDirPath).mkdirs();

				// Load Saved Section Data
				File file = new File(schoolInfoDirPath, "section" + sectionId
						+ ".txt");
				// With no section file yet, the form and picture list stay as they are.
				if (file.exists()) {
					StringBuilder text = new StringBuilder("");
					BufferedReader br = new BufferedReader(
							new FileReader(file));
					String line;

					// Lines are joined without separators, which is enough because the file holds
					// a single JSON object.
					while ((line = br.readLine()) != null) {
						text.append(line);
					}
					br.close();

					// Process data only if file has some content
					if (!text.toString().equalsIgnoreCase("")) {
						JSONObject obj = new JSONObject(text.toString());

						// Every key, metadata included, is copied into savedValues as a string.
						for (Iterator<String> iter = obj.keys(); iter.hasNext();) {
							String qKey = iter.next();
							String value = obj.getString(qKey);
							savedValues.put(qKey, value);
						}

						// Initialize pictures
						if (obj.has("Pictures")
								&& !obj.getString("Pictures").equalsIgnoreCase("")
								&& !obj.getString("Pictures")
										.equalsIgnoreCase("[]")) {
							// For example "[a.jpg, b.jpg]" becomes "a.jpg, b.jpg", then two
							// entries, each a file name inside the school folder.
							String pics = obj.getString("Pictures")
									.replace("[", "").replace("]", "");
							String[] pictures = pics.split(", ");
							for (int j = 0; j < pictures.length; j++) {
								loadedPictures.add(new File(
										schoolInfoDirPath, pictures[j].trim())
										.getAbsolutePath());
								loadedTitles.add(pictures[j].trim());
							}
						}
					}
				}

				// Load answers of questions 75 and 77 from section 1
				file = new File(schoolInfoDirPath, "section1.txt");
				if (file.exists()) {
					StringBuilder text = new StringBuilder("");
					BufferedReader br = new BufferedReader(
							new FileReader(file));
					String line;

					while ((line = br.readLine()) != null) {
						text.append(line);
					}
					br.close();

					// Process data only if file has some content
					if (!text.toString().equalsIgnoreCase("")) {
						JSONObject obj = new JSONObject(text.toString());
						JSONArray answers = new JSONArray(
								obj.getString("Answers"));
						for (int j = 0; j < answers.length(); j++) {
							int qId = Integer.valueOf(answers.getJSONObject(j)
									.getString("Question"));
							String aValue = answers.getJSONObject(j).getString(
									"Answer");

							// Save values if needed
							switch (qId) {
							case 75:
								answer75 = aValue;
								break;
							case 77:
								answer77 = aValue;
								break;
							default:
								break;
							}

						}
					}
				}
			} catch (Exception e) {

			}
			// The result is always empty; showLoadedData does not use it.
			return "";
		}

		protected void showLoadedData(String result) {

			// Fields are filled only when the file gave values; any exception stops the rest of
			// the filling.
			if (savedValues.size() > 0) {
				try {
					((EditText) findViewById(R.id.facilities_gT)) .setText(savedValues.get("GirlsT"));
					((EditText) findViewById(R.id.facilities_gG)).setText(savedValues.get("GirlsG"));
					((EditText) findViewById(R.id.facilities_gR)).setText(savedValues.get("GirlsR"));
					((EditText) findViewById(R.id.facilities_gB)).setText(savedValues.get("GirlsD"));

					((EditText) findViewById(R.id.facilities_bT)) .setText(savedValues.get("BoysT"));
					((EditText) findViewById(R.id.facilities_bG)).setText(savedValues.get("BoysG"));
					((EditText) findViewById(R.id.facilities_bR)).setText(savedValues.get("BoysR"));
					((EditText) findViewById(R.id.facilities_bB)).setText(savedValues.get("BoysD"));

					((EditText) findViewById(R.id.facilities_botH)) .setText(savedValues.get("BothT"));
					((EditText) findViewById(R.id.facilities_botG)).setText(savedValues.get("BothG"));
					((EditText) findViewById(R.id.facilities_botR)).setText(savedValues.get("BothR"));
					((EditText) findViewById(R.id.facilities_botB)).setText(savedValues.get("BothD"));

					((EditText) findViewById(R.id.facilities_wallL)) .setText(savedValues.get("BoundryWallT"));
					((EditText) findViewById(R.id.facilities_wallG)).setText(savedValues.get("BoundryWallG"));
					((EditText) findViewById(R.id.facilities_wallR)).setText(savedValues.get("BoundryWallR"));
					((EditText) findViewById(R.id.facilities_wallB)).setText(savedValues.get("BoundryWallD"));
					((EditText) findViewById(R.id.facilities_wallM)).setText(savedValues.get("BoundryWallMaterial"));
					((EditText) findViewById(R.id.facilities_wallH)).setText(savedValues.get("BoundryWallHeight"));

					((EditText) findViewById(R.id.facilities_gateL)) .setText(savedValues.get("MainGateT"));
					((EditText) findViewById(R.id.facilities_gateG)).setText(savedValues.get("MainGateG"));
					((EditText) findViewById(R.id.facilities_gateR)).setText(savedValues.get("MainGateR"));
					((EditText) findViewById(R.id.facilities_gateB)).setText(savedValues.get("MainGateD"));
					((EditText) findViewById(R.id.facilities_gateM)).setText(savedValues.get("MainGateMaterial"));
					((EditText) findViewById(R.id.facilities_gateH)).setText(savedValues.get("MainGateHeight"));

					((EditText) findViewById(R.id.facilities_retainingL)) .setText(savedValues.get("RetainingWallT"));
					((EditText) findViewById(R.id.facilities_retainingG)).setText(savedValues.get("RetainingWallG"));
					((EditText) findViewById(R.id.facilities_retainingR)).setText(savedValues.get("RetainingWallR"));
					((EditText) findViewById(R.id.facilities_retainingB)).setText(savedValues.get("RetainingWallD"));
					((EditText) findViewById(R.id.facilities_retainingM)).setText(savedValues.get("RetainingWallMaterial"));
					((EditText) findViewById(R.id.facilities_retainingH)).setText(savedValues.get("RetainingWallHeight"));
				} catch (Exception e) {

				}
			}

			// Close dialog
			try {
				// The dialog from onStart is closed whether or not anything was loaded.
				progressDialog.hide();
				progressDialog.dismiss();
			} catch (Exception e) {

			}

			// Paths already present are skipped, so photos restored from the bundle are not listed
			// twice. Each title is appended with its path to keep both lists aligned.
			for (int j = 0; j < loadedPictures.size(); j++) {
				if (!pictures.contains(loadedPictures.get(j))) {
					pictures.add(loadedPictures.get(j));
					pictureTitles.add(loadedTitles.get(j));
				}
			}
			pictureAdapter.notifyDataSetChanged();

			// The grid is resized for the merged picture count and shown if any picture exists.
			updateGridLayout();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadSavedData((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showLoadedData((String) result);
		}

	}

}
