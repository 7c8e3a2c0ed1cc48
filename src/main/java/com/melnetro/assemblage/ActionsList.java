/*
 * Shows one school's action menu: a header from the launching intent's extras, a panel with the
 * school's most recent entry fetched from the server, and an expandable list of actions. onCreate
 * copies the extras into fields. onStart builds the list once through ListLoaderTask, and onResume
 * refreshes the recent entry through RecentEntryTask each time the screen comes back. The list
 * joins a Documentation group, whose children are the document types saved in the UserInfo
 * preferences, with five fixed inspection and survey groups. The group and child click listeners
 * check the school's status flags and pass the stored extras on to the next screen.
 */
package com.melnetro.assemblage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyValuePair;
import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;
import unnamed.ServerRequest;

public class ActionsList extends LogoutActivity
{
    /**
     * One row of the action list. parentId 0 marks a top-level group, and any other value is the
     * id of the group the row sits under. For a group, hasIcon holds its child count: a nonzero
     * value lets the group expand and shows its icon, while zero makes a tap open a screen
     * instead. kind picks which screen a tap opens.
     */
    class ActionItem
	{
	    protected int id;
	    protected String title;
	    protected String kind;
	    /**
	     * Document type key, sent to Documents as the Type extra; the top-level rows hold "-".
	     */
	    protected String code;
	    protected int parentId;
	    protected int hasIcon;
	    
	    protected ActionItem(int id, String title, String kind, String code, int parentId, int hasIcon)
	    {
	        this.id = id;
	        this.title = title;
	        this.kind = kind;
	        this.code = code;
	        this.parentId = parentId;
	        this.hasIcon = hasIcon;
	    }
	    
	    @Override
	    public String toString()
	    {
	        return this.title;
	    }
	}
	
	/**
	 * Feeds the ExpandableListView from a list of groups and a map from group id to children. Each
	 * row view is inflated fresh on every call instead of reusing convertView, so no state from an
	 * earlier row carries over.
	 */
	public class ActionsAdapter extends BaseExpandableListAdapter
	{
        private Activity activity;
        /**
         * Must hold an entry for every group id, even if that entry is an empty list, or getChild
         * and getChildrenCount throw NullPointerException on the missing key.
         */
        private Map<Integer, List<ActionItem>> childrenMap;
        private List<ActionItem> groupList;
        
        /**
         * Looks up the title and icon views the first time each is asked for and caches them, so
         * later calls on the same row skip findViewById.
         */
        class ViewHolder
        {
            private View itemView;
            private TextView titleView;
            private ImageView iconView;
            
            public ViewHolder(View itemView)
            {
                this.itemView = itemView;
                this.titleView = null;
                this.iconView = null;
            }
            
            public TextView getTitleView()
            {
                if(this.titleView == null)
                {
                    this.titleView = (TextView)this.itemView.findViewById(R.id.title);
                }
                return this.titleView;
            }
            
            public ImageView getIconView()
            {
                if(this.iconView == null)
                {
                    this.iconView = (ImageView)this.itemView.findViewById(R.id.list_icon);
                }
                return this.iconView;
            }
        }
        
        /**
         * Keeps references to the given list and map rather than copies, so buildList's
         * collections are the ones read here.
         */
        public ActionsAdapter(Activity activity, List<ActionItem> groupList, Map<Integer, List<ActionItem>> childrenMap)
        {
            this.activity = activity;
            this.childrenMap = childrenMap;
            this.groupList = groupList;
        }
        
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Children are found by the group's id, not by its position. For group position 0
			// (Documentation, id 1), this reads the map entry under key 1.
			return childrenMap.get(groupList.get(groupPosition).id).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Ids are just positions, which matches hasStableIds returning false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
		View convertView, ViewGroup parent)
		{
		    ActionItem child = (ActionItem)getChild(groupPosition, childPosition);
		
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (View)inflater.inflate(R.layout.list_item, null);

			ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            
            TextView titleView = holder.getTitleView();
            titleView.setText(child.title);
            // The item id is stored as text in the content description, for example "2" for the
            // first document type.
            titleView.setContentDescription(String.valueOf(child.id));
            
            ImageView iconView = holder.getIconView();
            iconView.setImageResource(R.drawable.arrow_labelled);
            // Children are built with hasIcon 0, so their arrow is hidden.
            iconView.setVisibility(child.hasIcon == 0? View.GONE : View.VISIBLE);
            
			return convertView;			
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Same id-keyed lookup as getChild. A group with no children has an empty list here,
			// so the count is 0.
			return childrenMap.get(groupList.get(groupPosition).id).size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groupList.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			ActionItem group = (ActionItem)getGroup(groupPosition);
			
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (View)inflater.inflate(R.layout.list_group, null);

			ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            
            // Alternating backgrounds: positions 0, 2 and 4 get the even colour, and 1, 3 and 5
            // get the odd one.
            convertView.setBackgroundResource(groupPosition % 2 == 0? R.color.background_even : R.color.background_odd);
            holder.getTitleView().setText(group.title);
            
            ImageView iconView = holder.getIconView();
            // An expanded group shows the ellipsis and a collapsed one shows the arrow. Groups
            // with hasIcon 0 hide the icon, and because the view is new on each call, no earlier
            // GONE setting has to be undone.
            iconView.setImageResource(isExpanded? R.drawable.ellipsis_labelled : R.drawable.arrow_labelled);
            if(group.hasIcon == 0)
            {
            	iconView.setVisibility(View.GONE);
            }
            
			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1)
		{
			// Every child accepts taps so that the child click listener receives them.
			return true;
		}
	}
	
	// Loading dialog shown while the list is built
    protected ProgressDialog loadingDialog;
    
	/**
	 * Copies of the launching intent's extras, passed on unchanged to the screens opened from the
	 * list. The String flags are compared with "Y" in the click handlers.
	 */
	private int schoolId;
	private String schoolName, emisCode, dropped, survey, sor, disqualified, 
	dangerous, hss;
	/**
	 * blocks defaults to 1 when the extra is missing, which sends inspections down the
	 * single-block path.
	 */
	private int province, district, blocks;
	private String blocksInfo, workStartDate, workEndDate, workProgress;
	private String members, cdcMembers, allUsers;
	/**
	 * All rows in insertion order. It is empty until buildList runs, and onStart uses that to
	 * build the list only once per activity instance.
	 */
	private Vector<ActionItem> items;
	
    /**
     * Filled by buildList: the top-level rows, and each group's children keyed by the group's id.
     */
    Map<Integer, List<ActionItem>> childrenByGroup;
    List<ActionItem> groups;
    ExpandableListView expandableList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actions_list);
        
		// finish() only schedules closing the activity, so the rest of onCreate still runs when no
		// user is logged in.
		if(App.currentUser.equalsIgnoreCase("")) this.finish();
        
        Intent intent = getIntent();
        // Missing integer extras fall back to 0, or to 1 for Blocks; missing String extras stay
        // null.
        schoolId = intent.getIntExtra("SchoolId", 0);
        schoolName = intent.getStringExtra("School");
        emisCode = intent.getStringExtra("Code");
        dropped = intent.getStringExtra("Dropped");
        survey = intent.getStringExtra("Survey");
        sor = intent.getStringExtra("Sor");
        disqualified = intent.getStringExtra("Disqualified");
        dangerous = intent.getStringExtra("Dangerous");
        hss = intent.getStringExtra("Hss");
        province = intent.getIntExtra("Province", 0);
        district = intent.getIntExtra("District", 0);
        blocks = intent.getIntExtra("Blocks", 1);
        blocksInfo = intent.getStringExtra("BlocksInfo");
        members = intent.getStringExtra("Members");
        cdcMembers = intent.getStringExtra("CdcMembers");
        allUsers = intent.getStringExtra("AllUsers");
        workStartDate = intent.getStringExtra("WorkStartDate");
        workEndDate = intent.getStringExtra("WorkEndDate");
        workProgress = intent.getStringExtra("WorkProgress");
          
        TextView tvSchool = ((TextView)findViewById(R.id.header));
        tvSchool.setText(schoolName);
        
        TextView tvEmis = (TextView)findViewById(R.id.code);
        tvEmis.setText("EMIS CODE: " + emisCode);
        
        items = new Vector<ActionItem>();
        items.clear();
        
        expandableList = (ExpandableListView)findViewById(R.id.mainlist);
    }
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
		if(App.currentUser.equalsIgnoreCase("")) this.finish();
        
        // The sync service is started only when a network is available.
        if(PhotoHelper.isNetworkAvailable(getBaseContext()))
        {
            PhotoHelper.startSyncService(getBaseContext(), this);
        }
        
        // We are not waiting for RecentEntry
        (new RecentEntryTask()).execute(new String[0]);
    }
    @Override
    protected void onStart()
    {
    	super.onStart();
        
        // onStart runs before onResume. Because items lives as long as the activity, returning
        // from a child screen reuses the built list, and only the first start shows the loading
        // dialog and runs the loader.
        if(items.size() == 0)
        {
	        loadingDialog = ProgressDialog.create(this);
	        (new ListLoaderTask()).execute(new Void[0]);
        }
    }
    /**
     * Fetches the school's latest entry off the UI thread and shows it in the recent panel.
     * onPreExecute shows the requesting state, doInBackground calls fetchRecentEntry, and
     * onPostExecute hands the reply to showRecentEntry.
     */
    class RecentEntryTask extends AsyncTask
	{
        /**
         * Expects a JSON object. With Status OK it fills in stage, block, date and inspector, then
         * swaps the requesting view for the entry view. Any other status, or any exception from
         * parsing, a null reply or a missing key, hides the whole recent panel.
         */
        protected void showRecentEntry(String result)
		{
	        try
	        {
				JSONObject jsonResponse = new JSONObject(result);
	            String status = jsonResponse.getString("Status");
	
	            if(status.equalsIgnoreCase("OK"))
	            {
	                ((TextView)findViewById(R.id.e_stage)).setText(jsonResponse.getString("Stage"));
	                ((TextView)findViewById(R.id.e_block)).setText(jsonResponse.getString("Block"));
	                ((TextView)findViewById(R.id.e_date)).setText(Html.fromHtml("<b>Date: </b>" + jsonResponse.getString("Date")));
	                ((TextView)findViewById(R.id.e_inspector)).setText(Html.fromHtml("<b>Inspector: </b>" + jsonResponse.getString("Inspector")));
	                
	                ((LinearLayout)findViewById(R.id.ll_requesting)).setVisibility(android.view.View.GONE);
	                ((LinearLayout)findViewById(R.id.ll_entry)).setVisibility(android.view.View.VISIBLE);
	            }
	            else
	            {
	                ((LinearLayout)findViewById(R.id.ll_recent)).setVisibility(android.view.View.GONE);
	            }
	        }
	        catch(Exception e)
	        {
	        	((LinearLayout)findViewById(R.id.ll_recent)).setVisibility(android.view.View.GONE);
	        }		
		}
        /**
         * Without a network it returns an ERROR status reply directly, which showRecentEntry
         * treats like any other non-OK reply. Otherwise it posts the school id to the server
         * script and returns the reply text.
         */
        protected String fetchRecentEntry(String... params)
		{
            if(!PhotoHelper.isNetworkAvailable(getBaseContext()))
            {
                // org.json accepts the single-quoted keys and values in this string.
                return "{'Status':'ERROR','Message':'Internet not available!'}";
            }

            ContentValues data = new ContentValues();
            data.put("School", String.valueOf(schoolId));
            
            return ServerRequest.send("get-school-recent-entry.php", data);
		}
		@Override
		protected Object doInBackground(Object... params)
		{
            // The Object varargs are cast to String[]; onResume's execute call passes an empty
            // String array, so the cast holds.
            return fetchRecentEntry((String[])params);
		}
		@Override
		protected void onPostExecute(Object result)
        {   
            showRecentEntry((String)result);
        }
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before each request. It resets the panel to the requesting
			// state every time onResume starts a new task, even if an earlier reply had hidden it.
			super.onPreExecute();
			
	        ((LinearLayout)findViewById(R.id.ll_recent)).setVisibility(android.view.View.VISIBLE);
	        ((LinearLayout)findViewById(R.id.ll_requesting)).setVisibility(android.view.View.VISIBLE);
	        ((LinearLayout)findViewById(R.id.ll_entry)).setVisibility(android.view.View.GONE);
		}
	}
    /**
     * loadDocumentTypes returns an empty string in the background. The list itself is built in
     * onPostExecute on the UI thread, and buildList reads the document types from preferences
     * rather than from the string passed in.
     */
    class ListLoaderTask extends AsyncTask
    {
		protected String loadDocumentTypes(Void... params)
		{
	        return "";
		}
		/**
		 * Builds the rows, groups them into groups and children, attaches the adapter and both
		 * click listeners, and finally dismisses loadingDialog.
		 */
		protected void buildList(String result)
		{
            List<KeyValuePair> documentTypes = new ArrayList<KeyValuePair>();
            try
            {
            	// Document types are read as JSON from the UserInfo preferences. If reading or
            	// parsing throws, the list stays empty, so Documentation gets hasIcon 0 and no
            	// children.
            	SharedPreferences settings = getSharedPreferences("UserInfo", 0);
            	String strDocumentTypes = settings.getString("DocumentTypes", "");
            	documentTypes = KeyValuePair.parseJson(strDocumentTypes);
            }
            catch(Exception e){}
            
            // Add items in sequence
            items.add(new ActionItem(1, "Documentation", "", "-", 0, documentTypes.size()));
            // Ids run on consecutively after 1. With three document types, the children get ids 2,
            // 3 and 4 under parent 1, and the five fixed groups get ids 5 to 9.
            int id = 2;
            for(int i = 0; i < documentTypes.size(); i++)
            {
	            items.add(new ActionItem(id++, documentTypes.get(i).value, 
	            "InspectionDocuments", documentTypes.get(i).key, 1, 0));
            }
            items.add(new ActionItem(id++, "Field Inspections", "Inspection", "-", 0, 0));
            items.add(new ActionItem(id++, "QA/QC Inspections", "QAInspection", "-", 0, 0));
            items.add(new ActionItem(id++, "Special Inspections", "SpecialInspection", "-", 0, 0));
            items.add(new ActionItem(id++, "Community Inspections", "CommunityInspection", "-", 0, 0));
            items.add(new ActionItem(id++, "Baseline Surveys", "Survey", "-", 0, 0));
            
            childrenByGroup = new LinkedHashMap<Integer, List<ActionItem>>();
            groups = new ArrayList<ActionItem>();
            
            groups.clear();
    		// Nested scan: each item with parentId 0 or less becomes a group, and its children are
    		// all items whose parentId equals its id, kept in insertion order. Every group gets a
    		// map entry, empty when it has no children, as the adapter requires. The six groups
    		// keep the order they were added in.
    		for(int g = 0; g < items.size(); g++)
    		{
    		    ActionItem group = items.get(g);
    		    // Find the top level parent
    		    if(group.parentId <= 0)
    		    {
                    groups.add(group);
                    
                    List<ActionItem> children = new ArrayList<ActionItem>();
                    for(int c = 0; c < items.size(); c++)
                    {
                        if(items.get(c).parentId == group.id)
                        {
                            children.add(items.get(c));   
                        }
                    }
                    childrenByGroup.put(group.id, children);
    		    }
    		}
            
	        // Build adapter
	        final ActionsAdapter adapter = new ActionsAdapter(ActionsList.this, groups, childrenByGroup);
	        expandableList.setAdapter(adapter);
	        // Removes the default expand indicator; each group row's own icon shows its state
	        // instead.
	        expandableList.setGroupIndicator(null);
	        expandableList.setClickable(true);
	        
	        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
	        {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id)
				{
					ActionItem group = (ActionItem)adapter.getGroup(groupPosition);
					// Returning false lets the list expand or collapse the group. That only
					// matters for Documentation when it has document types, since the other groups
					// have no children to show.
					if(group.hasIcon != 0) return false;
	
				    // CommunityInspection must be tested first, because its kind also contains
				    // "Inspection" and would otherwise take the inspection branch.
				    if(group.kind.equalsIgnoreCase("CommunityInspection"))
				    {
	                    Intent intent = new Intent(getApplicationContext(), CommunityInspection.class);
				        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    intent.putExtra("SchoolId", schoolId);
	                    intent.putExtra("School", schoolName);
	                    intent.putExtra("Code", emisCode);
	                    intent.putExtra("Province", province);
	                    intent.putExtra("District", district);
	                    intent.putExtra("AllUsers", allUsers);
	                    intent.putExtra("WorkStartDate", workStartDate);
	                    intent.putExtra("WorkEndDate", workEndDate);
	                    intent.putExtra("WorkProgress", workProgress);
	                    startActivity(intent);
				    }
				    else
				    {
				    	// Field, QA/QC and Special inspections land here. A Documentation group
				    	// with an empty kind matches neither this nor Survey, so tapping it does
				    	// nothing.
				    	if(group.kind.contains("Inspection"))
				    	{
				    		// Dropped schools cannot be inspected
				    		if(dropped.equalsIgnoreCase("Y"))
				    		{
                                Toast.makeText(getBaseContext(),
                                "Request denied, The specified School has been Dropped!", Toast.LENGTH_LONG).show();
				    			return false;
				    		}
				    		// InspectionType extra: "" for field inspections, "QA" or "Special"
				    		// otherwise. The comparison ignores case, so "QaInspection" matches
				    		// the QAInspection kind.
				    		String inspect = "";
				    		if(group.kind.equalsIgnoreCase("QaInspection"))
				    			inspect = "QA";
				    		else if(group.kind.equalsIgnoreCase("SpecialInspection"))
				    			inspect = "Special";
		    		
				    		// Field Inspection for a Single Block Only
				    		if(blocks == 1)
				    		{
				                // Defaults used when blocksInfo cannot be parsed as a JSON array.
				                // When parsing succeeds, only the first element is read.
				                String storeys = "S";
				                String design = "R";
				                String work = "N";
				                String blockName = "Block - " + 1;
				                
				                try
				                {
				                	JSONArray blocksList = new JSONArray(blocksInfo);
				                    storeys = blocksList.getJSONObject(0).getString("Storey");
				                    design = blocksList.getJSONObject(0).getString("Design");
				                    work = blocksList.getJSONObject(0).getString("Work");
				                    blockName = blocksList.getJSONObject(0).getString("Name");
				                }
				                catch(JSONException e) {}
				                
		                        // With a single block, Stages is opened straight away with BlockId
		                        // 1 and that block's details.
		                        Intent intent = new Intent(getApplicationContext(), Stages.class);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                        intent.putExtra("SchoolId", schoolId);
		                        intent.putExtra("School", schoolName);
		                        intent.putExtra("Code", emisCode);
		                        intent.putExtra("Province", province);
		                        intent.putExtra("District", district);
		                        intent.putExtra("Blocks", blocks);
		                        intent.putExtra("BlockId", 1);
		                        intent.putExtra("Block", blockName);
		                        intent.putExtra("Storey", storeys);
		                        intent.putExtra("Design", design);
		                        intent.putExtra("Work", work);
		                        intent.putExtra("Members", members);
		                        intent.putExtra("CdcMembers", cdcMembers);
		                        intent.putExtra("AllUsers", allUsers);
		                        intent.putExtra("InspectionType", inspect);
		                        intent.putExtra("WorkStartDate", workStartDate);
	                            intent.putExtra("WorkEndDate", workEndDate);
	                            intent.putExtra("WorkProgress", workProgress);
		                        startActivity(intent);
				    		}
				    		else
				    		{
		                        // With several blocks, Blocks receives the whole blocksInfo string
		                        // together with the inspection type.
		                        Intent intent = new Intent(getApplicationContext(), Blocks.class);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                        intent.putExtra("SchoolId", schoolId);
		                        intent.putExtra("School", schoolName);
		                        intent.putExtra("Code", emisCode);
		                        intent.putExtra("Province", province);
		                        intent.putExtra("District", district);
		                        intent.putExtra("Blocks", blocks);
		                        intent.putExtra("BlocksInfo", blocksInfo);
		                        intent.putExtra("Members", members);
		                        intent.putExtra("CdcMembers", cdcMembers);
		                        intent.putExtra("AllUsers", allUsers);
		                        intent.putExtra("InspectionType", inspect);
		                        intent.putExtra("WorkStartDate", workStartDate);
	                            intent.putExtra("WorkEndDate", workEndDate);
	                            intent.putExtra("WorkProgress", workProgress);
	                            startActivity(intent);
				    		}
				    	}
				    	else if(group.kind.equalsIgnoreCase("Survey"))
				    	{
				    		// The survey counts as already done when the intent's flag is "Y", or
				    		// when a non-empty value is saved in UserInfo under "EMIS" plus the
				    		// EMIS code.
				    		SharedPreferences settings = getSharedPreferences("UserInfo", 0);
				    		String entered = settings.getString("EMIS" + emisCode, "");
				    		if(survey.equalsIgnoreCase("Y") || (!entered.equalsIgnoreCase("")))
				    		{
                                Toast.makeText(getBaseContext(),
                                "The Baseline Survey for this School has already been conducted.",
                                Toast.LENGTH_LONG).show();
				    			return false;
				    		}
				    		
		                    Intent intent = new Intent(getApplicationContext(), Survey.class);
		                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    intent.putExtra("SchoolId", schoolId);
		                    intent.putExtra("School", schoolName);
		                    intent.putExtra("Code", emisCode);
		                    intent.putExtra("Province", province);
		                    startActivity(intent);
				    	}
				    } 
				   
				    return false;
				}
	        });
	        
			expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
			{
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
				{
				    // Only document children react to taps: they open Documents with the type key
				    // and title, except the SOR title, which opens its own screen. Returning true
				    // marks every child tap as handled.
				    ActionItem child = (ActionItem)adapter.getChild(groupPosition, childPosition);
				    if(child.kind.equalsIgnoreCase("InspectionDocuments"))
				    {
				        // Statement of Requirements
				        if(child.title.equalsIgnoreCase("Statement of Requirements (SOR)"))
				        {
                            SharedPreferences settings = getSharedPreferences("UserInfo", 0);
                            String entered = settings.getString("SOR" + emisCode, "");
                            // The SOR counts as already entered when its flag is "Y" or a value is
                            // saved under "SOR" plus the EMIS code. The baseline disqualification
                            // is checked only after that.
                            if(sor.equalsIgnoreCase("Y") || (!entered.equalsIgnoreCase("")))
                            {
                                Toast.makeText(getBaseContext(),
                                "The SOR has already been entered for this School.",
                                Toast.LENGTH_LONG).show();
                                return true;
                            }
                            else if(disqualified.equalsIgnoreCase("Y"))
                            {
                                Toast.makeText(getBaseContext(),
                                "This School has been Disqualified in Baseline Survey.",
                                Toast.LENGTH_LONG).show();
                                return true;
                            }

                            Intent intent = new Intent(getApplicationContext(), SOR.class);
                            intent.putExtra("SchoolId", schoolId);
                            intent.putExtra("School", schoolName);
                            intent.putExtra("Code", emisCode);
                            intent.putExtra("Province", province);
                            intent.putExtra("Hss", hss);
                            intent.putExtra("Dangerous", dangerous);
                            intent.putExtra("Members", members);
                            startActivity(intent);
                            return true;
				        }
				        
				        // The Type extra carries the key from the document types preference, and
				        // Document carries the name shown in the row.
				        Intent intent = new Intent(getApplicationContext(), Documents.class);
				        intent.putExtra("SchoolId", schoolId);
				        intent.putExtra("School", schoolName);
				        intent.putExtra("Code", emisCode);
				        intent.putExtra("Type", child.code);
				        intent.putExtra("Document", child.title);
				        startActivity(intent);
				    }
				
					return true;
				}
			});
			
	        // Hide ProgressDialog
	        try{ loadingDialog.hide(); loadingDialog.dismiss(); }
	        catch (Exception e){}
		}
		@Override
		protected Object doInBackground(Object... params)
		{
			// The cast holds because onStart passes an empty Void array.
			return loadDocumentTypes((Void[])params);
		}
		@Override
		protected void onPostExecute(Object result)
        {   
            // Runs on the UI thread, which buildList needs because it sets the adapter and
            // listeners and dismisses loadingDialog.
            buildList((String)result);
        }
	}
}
