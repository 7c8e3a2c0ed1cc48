/*
 * Shows the construction stages of one school block as an expandable list and opens an inspection
 * screen for the stage the user picks. onCreate copies the launching Intent's extras into fields,
 * and onStart runs LoadStagesTask while allStages is still empty. The task gets the stage JSON
 * from the server or from files on external storage, and showStages parses it on the UI thread.
 * showStages splits the stages into root stages and each root's direct children, then wires an
 * adapter and click listeners. A third level is built inline inside a child row on demand, using
 * allStages. A click on a stage without children starts Inspection, QaInspection,
 * SpecialInspection or CommunityInspection, chosen by inspectionType, with the same extras, and
 * closes this screen.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerRequest;
import unnamed.PhotoHelper;
import unnamed.LogoutActivity;
import unnamed.ProgressDialog;

public class Stages extends LogoutActivity {

	/**
	 * Copied from the launching Intent in onCreate. Most of these are forwarded unchanged to the
	 * inspection screen, while storey, design and work are only used to pick the offline stage
	 * list.
	 */
	private int schoolId, province, district, blocks, blockId;
	private String school, code, block, storey, design, work, inspectionType, workStartDate, workEndDate, workProgress, members,
			cdcMembers, allUsers;
	
	ExpandableListView stageList;
	protected ProgressDialog loadingDialog;
	
	/**
	 * Keyed by root stage id; each list holds that root's direct children in position order. The
	 * LinkedHashMap keeps the order in which the sorted roots were inserted.
	 */
	Map<Integer, List<Stage>> childStagesByParent;
	List<Stage> rootStages;
	/**
	 * Every parsed stage, sorted by position. The child click handler scans it to find
	 * grandchildren, and a non-empty vector tells onStart that loading is already done.
	 */
	private Vector<Stage> allStages;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stages);
		
		// finish() only requests closing, so the rest of onCreate still runs and fills the fields
		// and header views.
		if (App.currentUser.equalsIgnoreCase("")) {
			finish();
		}

		Intent i = getIntent();
		schoolId = i.getIntExtra("SchoolId", 0);
		school = i.getStringExtra("School");
		province = i.getIntExtra("Province", 0);
		district = i.getIntExtra("District", 0);
		code = i.getStringExtra("Code");
		// SchoolId, Province and District default to 0 when absent, but Blocks and BlockId default
		// to 1.
		blocks = i.getIntExtra("Blocks", 1);
		blockId = i.getIntExtra("BlockId", 1);
		block = i.getStringExtra("Block");

		storey = i.getStringExtra("Storey");
		design = i.getStringExtra("Design");
		work = i.getStringExtra("Work");
		members = i.getStringExtra("Members");
		cdcMembers = i.getStringExtra("CdcMembers");
		allUsers = i.getStringExtra("AllUsers");
		
		inspectionType = i.getStringExtra("InspectionType");
		workStartDate = i.getStringExtra("WorkStartDate");
		workEndDate = i.getStringExtra("WorkEndDate");
		workProgress = i.getStringExtra("WorkProgress");

		TextView schoolName = (TextView) findViewById(R.id.headerText);
		schoolName.setText(school);

		TextView schoolEmis = (TextView) findViewById(R.id.schoolCode);
		schoolEmis.setText("EMIS CODE: " + code);

		TextView blockName = (TextView) findViewById(R.id.blockName);
		blockName.setText(block);

		// Starts empty so the size check in onStart triggers the first load.
		allStages = new Vector<Stage>();
		allStages.clear();
		stageList = (ExpandableListView) findViewById(R.id.expandableListView_Stages);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(App.currentUser.equalsIgnoreCase("")){
			finish();
		}
		
		// Starts the photo sync service on every resume while a network is available.
		if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
			PhotoHelper.startSyncService(getBaseContext(), this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Loads only when no stages are held, so returning to this screen after a successful load
		// does not fetch again.
		if (allStages.size() == 0) {
			// Created before the task starts; showStages hides and dismisses it when the result
			// arrives.
			loadingDialog = ProgressDialog.create(this);
			LoadStagesTask loadStagesTask = new LoadStagesTask();
			loadStagesTask.execute();
		}
		
	}
	
	/**
	 * Always yields a JSON string with a Status field. On errors it carries a Message, which
	 * showStages shows as a toast.
	 */
	class LoadStagesTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... votes) {
			String result = "";

			ContentValues params;
			// Online path: posts the school and block ids. The server text is returned only when
			// its Status is OK; a non-OK or unparseable reply falls through to the file fallback
			// below.
			if (PhotoHelper.isNetworkAvailable(getBaseContext())) {
				
				params = new ContentValues();
				params.put("School", String.valueOf(schoolId));
				params.put("Block", String.valueOf(blockId));
				
				result = ServerRequest.send("get-school-stages.php", params);
				JSONObject responseJsonObj;
				try {
					responseJsonObj = new JSONObject(result);
					if (responseJsonObj.getString("Status").equalsIgnoreCase("OK")) {
						return result;
					}
					else {
						result = null;
					}
				} catch (JSONException e) {
					result = null;
				}
			}

			// offline: fall back to the cached stages of this block, or the stage lists in login.txt
			try {
				// Matches the per-block cache written by showStages, which stores the whole
				// response with its "Stages" array.
				String stagesKey = "Stages";
				File dir = null;
				File myFile = null;
				dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator
						+ "schools" + File.separator);
				dir.mkdirs();
				
				// Per-block cache name, e.g. code "123" and blockId 2 give "123-2.txt".
				myFile = new File(dir, code +"-"+blockId+ ".txt");
				if (!myFile.exists()) {
					dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator);
					dir.mkdirs();

					myFile = new File(dir, "login.txt");
					// work wins over design, and design over storey, all compared
					// case-insensitively. For example, work "N", design "A" and storey "T" select
					// "TsStages", and any unmatched storey falls to "SsStages". A null extra
					// throws here and is caught below.
					stagesKey = work.equalsIgnoreCase("R") ? "RhStages" : (design.equalsIgnoreCase("B") ? "BsStages" : (storey.equalsIgnoreCase("D") ? "DsStages" : (storey.equalsIgnoreCase("T") ? "TsStages" : "SsStages")));
				}
				
				
				StringBuilder text = new StringBuilder("");
				BufferedReader br = new BufferedReader(new FileReader(myFile));

				String line;

				// readLine drops line breaks, so the lines are joined without separators, which
				// JSON parsing tolerates.
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
				br.close();
				if (!text.toString().equalsIgnoreCase("")) {
					JSONObject obj = new JSONObject(text.toString());

					if (obj.getString("Status").equalsIgnoreCase("OK")) {
						// Rewraps the chosen array under "Stages" so showStages reads file and
						// server results the same way. org.json accepts the single-quoted keys.
						result = "{'Status':'OK','Stages':" + obj.getJSONArray(stagesKey).toString() + "}";
						return result;
					}
				}
				// Reached when the file is empty or its Status is not OK.
				return "{'Status':'ERROR','Message':'Please connect to Internet first.'}";
			} catch (Exception e) {
				return "{'Status':'ERROR','Message':'Please connect to Internet first.'}";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			showStages(result);
		}

	}
	
	/**
	 * Called on the UI thread with the task's result. It fills allStages, rootStages and
	 * childStagesByParent, then installs the adapter and listeners, and dismisses the loading
	 * dialog whatever the outcome.
	 */
	protected void showStages(String result) {
		JSONObject responseJsonObj;
		try {
			responseJsonObj = new JSONObject(result);
			if (responseJsonObj.getString("Status").equalsIgnoreCase("OK")) {
				// Saves an OK response to the per-block file that LoadStagesTask reads when
				// offline. Write failures are ignored, so the list is still shown.
				if (PhotoHelper.isNetworkAvailable(Stages.this.getBaseContext())) {
					try {
						File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage" + File.separator
								+ "schools" + File.separator);
						dir.mkdirs();
						File myFile = new File(dir, code +"-"+blockId+ ".txt");
						BufferedWriter bw = new BufferedWriter(new FileWriter(myFile));
						try {
							bw.write(result);
						} finally {
							bw.close();
						}
					} catch (Exception e) {
					}
				}
				
				JSONArray array = responseJsonObj.getJSONArray("Stages");

				// An empty stage list shows a toast and closes the screen instead of showing an
				// empty list.
				if (array.length() == 0) {
					Toast.makeText(getBaseContext(), "No Stage Defined in the System.", Toast.LENGTH_LONG).show();
					finish();
					
				}else{
					rootStages = new ArrayList<Stage>();
					rootStages.clear();
					
					for (int i = 0; i < array.length(); i++) {
						// The numeric fields arrive as JSON strings and are parsed here.
						int parentId = Integer.valueOf(array.getJSONObject(i).getString("parent"));
						int childCount = Integer.valueOf(array.getJSONObject(i).getString("childs"));
						
						Stage stage = new Stage(
								Integer.valueOf(array.getJSONObject(i).getString("id")), 
								array.getJSONObject(i).getString("name"), 
								array.getJSONObject(i).getString("unit"), 
								Integer.valueOf(array.getJSONObject(i).getString("status")), 
								parentId, 
								childCount, 
								Integer.valueOf(array.getJSONObject(i).getString("position")));
						
						// A parent id of 0 marks a root stage, which becomes a group row.
						if (parentId == 0) {
							rootStages.add(stage);
						}
						allStages.add(stage);
					}
					Collections.sort(rootStages);
					// Sorting allStages by position also orders the grandchildren gathered from it
					// in the child click handler.
					Collections.sort(allStages);
					
					childStagesByParent = new LinkedHashMap<Integer, List<Stage>>();
					
					// Every root gets a map entry, even an empty list, so the adapter's map
					// lookups never return null. Only direct children of roots are grouped here;
					// deeper stages are gathered later when a child row is clicked.
					for (int i = 0; i < rootStages.size(); i++) {
						List<Stage> stages = new ArrayList<Stage>();
						
						for (int j = 0; j < allStages.size(); j++) {
							if (allStages.get(j).parentId == rootStages.get(i).stageId) {
								stages.add(allStages.get(j));
							}
						}
						Collections.sort(stages);
						childStagesByParent.put(rootStages.get(i).stageId, stages);
					}
					
					final StageAdapter adapter = new StageAdapter(Stages.this, rootStages, childStagesByParent);
					stageList.setAdapter(adapter);
					stageList.setGroupIndicator(null);
					stageList.setClickable(false);
					
					// A root with no children opens the inspection at once. Returning false lets
					// the list handle the click itself, so roots with children expand and collapse
					// normally.
					stageList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
							Stage stage = (Stage) adapter.getGroup(groupPosition);
							
							if (stage.childCount == 0) {
								Intent intent = new Intent(getApplicationContext(), Inspection.class);
								if(inspectionType.equalsIgnoreCase("QA")){
									intent = new Intent(getApplicationContext(), QaInspection.class);
								}else if(inspectionType.equalsIgnoreCase("Special")){
									intent = new Intent(getApplicationContext(), SpecialInspection.class);
								}else if(inspectionType.equalsIgnoreCase("Community")){
									intent = new Intent(getApplicationContext(), CommunityInspection.class);
								}
								
								intent.putExtra("SchoolId", schoolId);
								intent.putExtra("School", school);
								intent.putExtra("Code", code);

								intent.putExtra("Province", province);
								intent.putExtra("District", district);

								intent.putExtra("StageId", stage.stageId);
								intent.putExtra("Stage", stage.name);
								intent.putExtra("Unit", stage.unit);

								intent.putExtra("Blocks", blocks);
								intent.putExtra("BlockId", blockId);
								intent.putExtra("Block", block);
								
								intent.putExtra("Members", members);
								intent.putExtra("CdcMembers", cdcMembers);
								intent.putExtra("AllUsers", allUsers);
								
								intent.putExtra("WorkStartDate", workStartDate);
								intent.putExtra("WorkEndDate", workEndDate);
								intent.putExtra("WorkProgress", workProgress);

								startActivity(intent);
								finish();
							}
							
							return false;
						}
					});
					
					// A child with no children opens the inspection. Otherwise the click toggles a
					// panel of grandchildren inside the child's own row, and returning true stops
					// the list's default handling.
					stageList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							Stage stage = (Stage) adapter.getChild(groupPosition, childPosition);
							if (stage.childCount == 0) {
								Intent intent = new Intent(getApplicationContext(), Inspection.class);
								if(inspectionType.equalsIgnoreCase("QA")){
									intent = new Intent(getApplicationContext(), QaInspection.class);
								}else if(inspectionType.equalsIgnoreCase("Special")){
									intent = new Intent(getApplicationContext(), SpecialInspection.class);
								}else if(inspectionType.equalsIgnoreCase("Community")){
									intent = new Intent(getApplicationContext(), CommunityInspection.class);
								}
								
								intent.putExtra("SchoolId", schoolId);
								intent.putExtra("School", school);
								intent.putExtra("Code", code);

								intent.putExtra("Province", province);
								intent.putExtra("District", district);

								intent.putExtra("StageId", stage.stageId);
								intent.putExtra("Stage", stage.name);
								intent.putExtra("Unit", stage.unit);

								intent.putExtra("Blocks", blocks);
								intent.putExtra("BlockId", blockId);
								intent.putExtra("Block", block);
								
								intent.putExtra("Members", members);
								intent.putExtra("CdcMembers", cdcMembers);
								intent.putExtra("AllUsers", allUsers);
								
								intent.putExtra("WorkStartDate", workStartDate);
								intent.putExtra("WorkEndDate", workEndDate);
								intent.putExtra("WorkProgress", workProgress);

								startActivity(intent);
								finish();
								
								return true;
							}
						
							
							// Relies on the stage_child layout's structure. The row is a
							// LinearLayout whose first child is a TableLayout, the indicator is
							// the second view of that table's first row, and the row's second
							// child holds the grandchildren. Changing that layout breaks these
							// casts.
							LinearLayout row = (LinearLayout) v;
							
							TableLayout tableLayoutRoot = (TableLayout)row.getChildAt(0);
							TableRow tableRowHeading = (TableRow)tableLayoutRoot.getChildAt(0);					
							
							ImageView indicator = (ImageView) tableRowHeading.getChildAt(1);
							LinearLayout responseview = (LinearLayout) row.getChildAt(1);

							if (responseview.getVisibility() == View.GONE) {
								// Grandchildren are inflated only the first time a row view is
								// opened, and later clicks just toggle visibility. getChildView
								// inflates a fresh view on each call, so a redrawn row starts
								// empty again.
								if(responseview.getChildCount() == 0){
									List<Stage> stages = new ArrayList<Stage>();
									
									for (int k = 0; k < allStages.size(); k++) {
										if (allStages.get(k).parentId == stage.stageId) {
											stages.add(allStages.get(k));
										}
									}
									
									Collections.sort(stages);
									
									LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									
									for(int k = 0; k < stages.size(); k++){
										LinearLayout grandChild = (LinearLayout)inflater.inflate(R.layout.stage_grand_child, null);
										TextView tvGrandChildStage = (TextView)grandChild.findViewById(R.id.stage);
										tvGrandChildStage.setText(stages.get(k).name);
										// The tag carries the stage so the click listener can tell
										// which grandchild was pressed.
										tvGrandChildStage.setTag(stages.get(k));
										// Status -1 gets a muted background and text color.
										// Statuses 1 and 2 and any other value each get their own
										// background with white text.
										if (stages.get(k).status == -1) {
											tvGrandChildStage.setBackgroundColor(Color.parseColor("#dcdcdc"));
											tvGrandChildStage.setTextColor(Color.parseColor("#666666"));
										} else {
											int color = stages.get(k).status == 1 ? Color.parseColor("#d48a1f") : stages.get(k).status == 2 ? Color.parseColor("#6b9219")
													: Color.parseColor("#b52a21");
											tvGrandChildStage.setBackgroundColor(color);
											tvGrandChildStage.setTextColor(Color.parseColor("#ffffff"));
										}
										
										// Grandchild clicks open the inspection without checking
										// childCount, so no level below grandchildren is shown.
										tvGrandChildStage.setOnClickListener(new View.OnClickListener() {
											//when user clicks on grandchild
											@Override
											public void onClick(View v) {
												Stage grandChildStage = (Stage)((TextView)v).getTag();
												Intent intent = new Intent(getApplicationContext(), Inspection.class);
												if(inspectionType.equalsIgnoreCase("QA")){
													intent = new Intent(getApplicationContext(), QaInspection.class);
												}else if(inspectionType.equalsIgnoreCase("Special")){
													intent = new Intent(getApplicationContext(), SpecialInspection.class);
												}else if(inspectionType.equalsIgnoreCase("Community")){
													intent = new Intent(getApplicationContext(), CommunityInspection.class);
												}
												
												intent.putExtra("SchoolId", schoolId);
												intent.putExtra("School", school);
												intent.putExtra("Code", code);

												intent.putExtra("Province", province);
												intent.putExtra("District", district);

												intent.putExtra("StageId", grandChildStage.stageId);
												intent.putExtra("Stage", grandChildStage.name);
												intent.putExtra("Unit", grandChildStage.unit);

												intent.putExtra("Blocks", blocks);
												intent.putExtra("BlockId", blockId);
												intent.putExtra("Block", block);
												
												intent.putExtra("Members", members);
												intent.putExtra("CdcMembers", cdcMembers);
												intent.putExtra("AllUsers", allUsers);
												
												intent.putExtra("WorkStartDate", workStartDate);
												intent.putExtra("WorkEndDate", workEndDate);
												intent.putExtra("WorkProgress", workProgress);

												startActivity(intent);
												finish();
											}
										});
										
										responseview.addView(grandChild);
									}
								}
								
								// The expand image marks an open panel and collapse a closed one,
								// the same mapping getGroupView uses.
								indicator.setImageResource(R.drawable.expand);
								responseview.setVisibility(View.VISIBLE);

							} else {
								indicator.setImageResource(R.drawable.collapse);
								responseview.setVisibility(View.GONE);
							}

							return true;
						}
					});
				}
			} else {
				Toast.makeText(getBaseContext(), responseJsonObj.getString("Message"), Toast.LENGTH_LONG).show();
			}
		}

		catch (JSONException e) {
			Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
		}

		try {
			loadingDialog.hide();
			loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Feeds the ExpandableListView. Groups come from rootStages by position, and each group's
	 * children come from the map under that root's stage id.
	 */
	public class StageAdapter extends BaseExpandableListAdapter {
		private Activity activity;
		
		private Map<Integer, List<Stage>> childStagesByParent;
		private List<Stage> rootStages;
		
		public StageAdapter(Activity activity, List<Stage> rootStages, Map<Integer, List<Stage>> childStagesByParent) {
			this.activity 				= activity;
			this.childStagesByParent	= childStagesByParent;
			this.rootStages 			= rootStages;
		}

		//	this defines the group row
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			Stage stage = (Stage)getGroup(groupPosition);
			
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View button = inflater.inflate(R.layout.stage_group, null);
			
			ViewHolder viewHolder = new ViewHolder(button);
			button.setTag(viewHolder);

			TextView tvGroupStage = viewHolder.getTitleView();
			tvGroupStage.setText(stage.name);
			// The content description carries the stage id as text.
			tvGroupStage.setContentDescription(String.valueOf(stage.stageId));
			
			ImageView ivIndicator = viewHolder.getIndicator();

			// The indicator follows the list's expanded state and is hidden for stages without
			// children, which open the inspection directly.
			ivIndicator.setImageResource(isExpanded ? R.drawable.expand : R.drawable.collapse);
			if (stage.childCount == 0) {
				ivIndicator.setVisibility(View.GONE);
			} else {
				ivIndicator.setVisibility(View.VISIBLE);
			}

			TableRow row = (TableRow) tvGroupStage.getParent();
			// Status -1, 1 and 2 each get their own row color, and any other status gets a fourth.
			int color = stage.status == -1 ? Color.parseColor("#aaaaaa") : (stage.status == 1 ? Color.parseColor("#ff9700") : (stage.status == 2 ? Color.parseColor("#8bcf00")
					: Color.parseColor("#ff0e00")));
			row.setBackgroundColor(color);

			return button;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Stage stage = (Stage)getChild(groupPosition, childPosition);
			
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View button = inflater.inflate(R.layout.stage_child, null);
			
			ViewHolder viewHolder = new ViewHolder(button);
			button.setTag(viewHolder);
			
			TextView tvChildStage = viewHolder.getTitleView();
			tvChildStage.setText(stage.name);
			tvChildStage.setContentDescription(String.valueOf(stage.stageId));
			

			ImageView ivIndicator = viewHolder.getIndicator();
			// The children panel of a freshly inflated row has only the layout's initial
			// visibility, which decides the starting image.
			ivIndicator.setImageResource(viewHolder.getChildrenView().getVisibility() == View.GONE ? R.drawable.collapse : R.drawable.expand);
			if (stage.childCount == 0) {
				ivIndicator.setVisibility(View.GONE);
			} else {
				ivIndicator.setVisibility(View.VISIBLE);
			}

			TableRow row = (TableRow) tvChildStage.getParent();

			// Uses the same status rule as the group rows and the grandchildren, but with a
			// separate set of colors.
			if (stage.status == -1) {
				row.setBackgroundColor(Color.parseColor("#cacaca"));
				tvChildStage.setTextColor(Color.parseColor("#444444"));
			} else {
				int color = stage.status == 1 ? Color.parseColor("#ec9413") : (stage.status == 2 ? Color.parseColor("#81b613") : Color.parseColor("#dc2116"));
				row.setBackgroundColor(color);
				tvChildStage.setTextColor(Color.parseColor("#ffffff"));
			}

			return button;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// return child stage
			return childStagesByParent.get(rootStages.get(groupPosition).stageId).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, which matches hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// return number of child stages of group stage
			return childStagesByParent.get(rootStages.get(groupPosition).stageId).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return rootStages.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return rootStages.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must be true for the OnChildClickListener in showStages to receive child clicks.
			return true;
		}

		/**
		 * Wraps one inflated row and looks up its title, indicator and children container on first
		 * use. Later calls reuse the cached views.
		 */
		class ViewHolder {
			private View rowView;
			private TextView titleView = null;
			private ImageView indicatorView = null;
			private LinearLayout childrenView = null;
			
			public ViewHolder(View rowView) {
				this.rowView = rowView;
			}
			
			public ImageView getIndicator() {
				if (indicatorView == null) {
					indicatorView = (ImageView) rowView.findViewById(R.id.image_indicator);
				}
				return indicatorView;
			}
			
			public LinearLayout getChildrenView() {
				if (childrenView == null) {
					childrenView = (LinearLayout) rowView.findViewById(R.id.LinearLayout_Child);
				}
				return childrenView;
			}
			
			public TextView getTitleView() {
				if (titleView == null) {
					titleView = (TextView) rowView.findViewById(R.id.stage);
				}
				return titleView;
			}
		}
	}
	
	/**
	 * One stage from the JSON. Its natural order, used by every Collections.sort call here, is
	 * ascending position, while compare orders by descending position.
	 */
	class Stage implements Comparable, Comparator<Stage>{
		protected String name, unit;
		protected int stageId, status, parentId, childCount, position;
		
		protected Stage(int stageId, String name, String unit, int status, int parentId, int childCount, int position) {
			this.stageId = stageId;
			this.name = name;
			this.unit = unit;
			this.status = status;
			this.parentId = parentId;
			this.childCount = childCount;
			this.position = position;
		}

		//sorts stages ascending by postition
		@Override
		public int compareTo(Object another) {
			return comparePosition((Stage) another);
		}
	
		//sorts stages ascending by postition
		public int comparePosition(Stage another){
			// Equal positions compare as 0; Collections.sort is stable, so such stages keep their
			// JSON order.
			if(this.position > another.position){
				return 1;
			}
			else if(this.position < another.position){
				return -1;
			}
			else{
				return 0;
			}
		}
		
		//sorts stages descending by postition
		public int compareByPositionDescending(Stage lhs, Stage rhs) {
			if(lhs.position > rhs.position){
				return -1;
			}
			else if(lhs.position < rhs.position){
				return 1;
			}
			else{
				return 0;
			}
		}

		@Override
		public int compare(Stage lhs, Stage rhs) {
			return compareByPositionDescending(lhs, rhs);
		}
		
		@Override
		public String toString() {
			// Prints as "position : name", e.g. 3 and "Roof" give "3 : Roof".
			return position+" : "+name;
		}
		
	}

}
