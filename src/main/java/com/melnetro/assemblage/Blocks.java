/*
 * An Android screen that lists one school's building blocks and opens the chosen block's stage
 * screen. onCreate copies the intent extras into fields and binds an empty Vector to BlockAdapter.
 * When that Vector is empty, onStart shows a progress dialog and runs LoadBlocksTask. The task
 * returns the JSON text from the "BlocksInfo" extra on the background thread, then parses it into
 * BlockItem rows on the UI thread. Each row has a details panel that a tap on the row or its icon
 * shows or hides. The row's button passes the school fields and the chosen block's fields to
 * Stages, then closes this screen.
 */
package com.melnetro.assemblage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.LogoutActivity;
import unnamed.PhotoHelper;
import unnamed.ProgressDialog;

public class Blocks extends LogoutActivity {
	private BlockAdapter adapter;
	private ProgressDialog loadingDialog;
	private LayoutInflater inflater;
	
	/**
	 * The one list shared by the adapter and LoadBlocksTask; its size decides whether onStart
	 * loads and whether onResume closes the dialog.
	 */
	private Vector<BlockItem> blocks;
	private int schoolId;
	private String school;
	private int province;
	private int district;
	private String code;
	/**
	 * JSON array text read from the "BlocksInfo" extra; the list is built from nothing else.
	 */
	private String blocksInfo;
	private String members;
	private String cdcMembers;
	private String allUsers;
	private String inspectionType;
	private String workStartDate;
	private String workEndDate;
	private String workProgress;
	private int blockCount;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocks);
        //check user instance
        if(App.currentUser.equalsIgnoreCase(""))
        	finish();
        
        Intent intent = getIntent();
        // Missing int extras fall back to 0, except "Blocks", which falls back to 1; blockCount is
        // only passed on to Stages.
        schoolId = intent.getIntExtra("SchoolId", 0);
        school = intent.getStringExtra("School");
        province = intent.getIntExtra("Province", 0);
        district = intent.getIntExtra("District", 0);
        code = intent.getStringExtra("Code");
        blockCount = intent.getIntExtra("Blocks", 1);
        blocksInfo = intent.getStringExtra("BlocksInfo");
        members = intent.getStringExtra("Members");
        cdcMembers = intent.getStringExtra("CdcMembers");
        allUsers = intent.getStringExtra("AllUsers");
        inspectionType = intent.getStringExtra("InspectionType");
        workStartDate = intent.getStringExtra("WorkStartDate");
        workEndDate = intent.getStringExtra("WorkEndDate");
        workProgress = intent.getStringExtra("WorkProgress");
        
        ((TextView)findViewById(R.id.header_text)).setText(school);
        ((TextView)findViewById(R.id.emis_code)).setText("EMIS CODE: " + code);
        
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        blocks = new Vector<BlockItem>();
        blocks.clear();
        // The adapter wraps this same Vector instance, so rows appear when showBlocks adds to
        // blocks and then calls notifyDataSetChanged.
        adapter = new BlockAdapter(this, R.layout.block_row, R.id.name, blocks);
        
		ListView lv = (ListView) findViewById(R.id.blocksList);
			// fill up the list view
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		
		// A tap on a row flips its details panel and icon between shown and hidden; any exception
		// while looking up or changing the views is ignored.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	try {
	        		ImageView expandIcon=(ImageView)view.findViewById(R.id.expand_icon);
	        		LinearLayout details=(LinearLayout)view.findViewById(R.id.details);
	        		
	        		if(details.getVisibility() == View.GONE) {
	        			details.setVisibility(View.VISIBLE);
	        			expandIcon.setImageResource(R.drawable.collapse_icon);
	        		} else {
	        			details.setVisibility(View.GONE);
	        			expandIcon.setImageResource(R.drawable.expand_icon);
	        		}
	        	} catch (Exception e) {}
	        }
	    });
    }
	
	@Override
    protected void onResume() {
		super.onResume();
		//check user instance
		if(App.currentUser.equalsIgnoreCase(""))
        	finish();
        if(PhotoHelper.isNetworkAvailable(getBaseContext()))
        	PhotoHelper.startSyncService(getBaseContext(), this);
		// blocks.size() is checked first, so the dialog is only touched once a load has filled the
		// list, and onStart creates the dialog before that load starts.
		if(blocks.size()>0 && loadingDialog.isShowing())
        	try{			
        		loadingDialog.hide();
				loadingDialog.dismiss();
			}catch(Exception ex){}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Loading runs only while the list is empty, so a later onStart after the screen was
        // stopped neither reloads nor adds duplicate rows.
        if(blocks.size()==0) {
        	loadingDialog = ProgressDialog.create(this);
			
    		LoadBlocksTask task = new LoadBlocksTask();
    	    task.execute();
        }
	}
	
	class LoadBlocksTask extends AsyncTask<Void, Void, String> {
		 
		/**
		 * Hands back the JSON string kept from the intent; no other data is fetched.
		 */
		protected String getBlocksInfo(Void... v) {
			return blocksInfo;
	    }
	 
	    protected void showBlocks(String blocksResponse) {
	    	try {
	    		JSONArray jBlocks = new JSONArray(blocksResponse);
	    		
	    		// An empty array shows a message and closes the screen instead of showing an empty
	    		// list.
	    		if(jBlocks.length()==0) {
        			Toast.makeText(getBaseContext(), "No School Block Found", Toast.LENGTH_LONG).show();
        			finish();
        		} else {
	    			for(int i=0; i<jBlocks.length(); i++) {
	    				// Each object needs the keys Block, Name, Storey, Design, Work, Area and
	    				// Details; Block is read as text and turned into an int, so "12" gives 12.
	    				BlockItem item = new BlockItem(Integer.valueOf(jBlocks.getJSONObject(i).getString("Block")), jBlocks.getJSONObject(i).getString("Name"), jBlocks.getJSONObject(i).getString("Storey"), jBlocks.getJSONObject(i).getString("Design"), jBlocks.getJSONObject(i).getString("Work"), jBlocks.getJSONObject(i).getString("Area"), jBlocks.getJSONObject(i).getString("Details"));
	    				blocks.add(item);
	    			}
	    			
	    			adapter.notifyDataSetChanged();
        		}
    		} catch (JSONException e) {
    			// Malformed text or a missing key lands here; the user is told to retry and the
    			// screen closes.
    			Toast.makeText(getBaseContext(), "An ERROR occured, please re-try", Toast.LENGTH_LONG).show();
    			finish();
    		}
	    	
	    	// Runs after both the success and the error path, so the dialog is closed even when
	    	// the screen is finishing.
	    	try{			
        		loadingDialog.hide();
				loadingDialog.dismiss();
			}catch(Exception ex){}
	    }
	 
	    /**
	     * The background step only returns the field; parsing waits for onPostExecute because it
	     * changes the adapter and shows toasts, which must happen on the UI thread.
	     */
	    @Override
	    protected String doInBackground(Void... v) {
	    	return getBlocksInfo(v);
	    }
	 
	    @Override
	    protected void onPostExecute(String blocksResponse) {
	    	showBlocks(blocksResponse);
	    }
	}
	
	class BlockAdapter extends ArrayAdapter<BlockItem> {		
		Context context;
		 
        public BlockAdapter(Context context, int layoutResourceId, int textViewResourceId, List<BlockItem> br) {
            super(context, layoutResourceId, textViewResourceId, br);
            this.context = context;
        }
        
        /**
         * Looks up each child view only on first use and keeps it, so a recycled row skips
         * repeated findViewById calls.
         */
        class ViewHolder {
        	private TextView name=null;
        	private ImageView expandIcon=null;
        	private LinearLayout details=null;
        	private TextView storeyType=null;
        	private TextView designType=null;
        	private TextView workType=null;
        	private TextView coveredArea=null;
        	private TextView description=null;
        	private ImageButton button=null;
        	
        	private View rowView;
     
        	public ViewHolder(View rowView) { this.rowView = rowView; }
        	
        	public ImageButton getButton() {
        		if(button==null)
        			button=(ImageButton)rowView.findViewById(R.id.button);
        		
        		return button;
        	}
        	
        	public ImageView getExpandIcon() {
        		if(expandIcon==null)
        			expandIcon=(ImageView)rowView.findViewById(R.id.expand_icon);
        		
        		return expandIcon;
        	}
        	
        	public LinearLayout getDetails() {
        		if(details==null)
        			details=(LinearLayout)rowView.findViewById(R.id.details);
        		
        		return details;
        	}
        	
        	public TextView getName() {
        		if(name==null)
        			name=(TextView)rowView.findViewById(R.id.name);
        		
        		return name;
        	}
        	
        	public TextView getStoreyType() {
        		if(storeyType==null)
        			storeyType=(TextView)rowView.findViewById(R.id.storey_type);
        		
        		return storeyType;
        	}
        	
        	public TextView getDesignType() {
        		if(designType==null)
        			designType=(TextView)rowView.findViewById(R.id.design_type);
        		
        		return designType;
        	}
        	
        	public TextView getWorkType() {
        		if(workType==null)
        			workType=(TextView)rowView.findViewById(R.id.work_type);
        		
        		return workType;
        	}
        	
        	public TextView getCoveredArea() {
        		if(coveredArea==null)
        			coveredArea=(TextView)rowView.findViewById(R.id.covered_area);
        		
        		return coveredArea;
        	}
        	
        	public TextView getDescription() {
        		if(description==null)
        			description=(TextView)rowView.findViewById(R.id.description);
        		
        		return description;
        	}
        }
			
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	 
	        ViewHolder holder = null;
	        BlockItem item = getItem(position);
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        View rowView;
	        // A new row is inflated and its holder stored as the tag; a recycled row reuses the
	        // holder kept in its tag.
	        if(convertView == null) {
	        	rowView = inflater.inflate(R.layout.block_row, null);
	        	holder = new ViewHolder(rowView);
	        	rowView.setTag(holder);
	        } else {
	        	rowView = convertView;
	        	holder = (ViewHolder)rowView.getTag();
	        }
	        
	        // Backgrounds alternate by position: 0, 2, 4 get list_row and 1, 3, 5 get
	        // list_row_gray.
	        rowView.setBackgroundResource(((position%2==0) ? R.drawable.list_row : R.drawable.list_row_gray));
	        // The block id is stored as text in the row's content description, e.g. block 7 gives
	        // "7".
	        rowView.setContentDescription(String.valueOf(item.blockId));
	        
	        holder.getName().setText(item.name);
	        
			ImageView expandIcon = holder.getExpandIcon();
			// The icon and the hidden panel (set below) are reset on every bind, because a
			// recycled row may still show another item's open state; an opened panel therefore
			// closes again once its row is rebound.
			expandIcon.setImageResource(R.drawable.expand_icon);
			expandIcon.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The panel is found by going up three parents from the icon, so the lookup
					// depends on the nesting in block_row and breaks if the icon moves.
					ImageView expandIcon=(ImageView)v;
					// the details panel is the second child of the row's root layout
	        		LinearLayout details=(LinearLayout)(((ViewGroup)v.getParent().getParent().getParent()).getChildAt(1));

	        		if(details.getVisibility() == View.GONE) {
	        			details.setVisibility(View.VISIBLE);
	        			expandIcon.setImageResource(R.drawable.collapse_icon);
	        		} else {
	        			details.setVisibility(View.GONE);
	        			expandIcon.setImageResource(R.drawable.expand_icon);
	        		}
				}
			});
			
			holder.getDetails().setVisibility(View.GONE);
			// The codes match without regard to case: "S" gives Single, "D" gives Double, and any
			// other value gives Triple.
			holder.getStoreyType().setText(Html.fromHtml("<b>Storey Type:</b> "+((item.storey.equalsIgnoreCase("S")) ? "Single" : ((item.storey.equalsIgnoreCase("D")) ? "Double" : "Triple"))));
			// "B" gives Bespoke and any other design code gives Regular; likewise for work, "R"
			// gives Rehabilitation and anything else gives New Construction.
			holder.getDesignType().setText(Html.fromHtml("<b>Design Type:</b> "+((item.design.equalsIgnoreCase("B")) ? "Bespoke" : "Regular")));
			holder.getWorkType().setText(Html.fromHtml("<b>Work Type:</b> "+((item.work.equalsIgnoreCase("R")) ? "Rehabilitation" : "New Construction")));
			// The area text is shown as it is, with a unit added, e.g. "1200" shows as "Covered
			// Area: 1200 sft".
			holder.getCoveredArea().setText(Html.fromHtml("<b>Covered Area:</b> "+item.area+" sft"));
			// The details text is rendered as HTML, so any tags in it are applied, not shown.
			holder.getDescription().setText(Html.fromHtml(item.details));
	        
	        ImageButton button = holder.getButton();
	        // The item goes on the button's tag, so the click reads whichever item the row was
	        // bound to last, even after recycling.
	        button.setTag(item);
	        button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BlockItem item = (BlockItem)((ImageButton)v).getTag();
					
					Intent nextScreen = new Intent(getApplicationContext(), Stages.class);
	            	nextScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    		// CLEAR_TOP makes an existing Stages instance in the task come to the front
		    		// with the activities above it removed, instead of stacking a second copy.
		    		nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		nextScreen.putExtra("SchoolId", schoolId);
		    		nextScreen.putExtra("School", school);
		    		nextScreen.putExtra("Code", code);
		    		nextScreen.putExtra("Province", province);
		    		nextScreen.putExtra("District", district);
		    		nextScreen.putExtra("Blocks", blockCount);
		    		nextScreen.putExtra("BlockId", item.blockId);
		    		nextScreen.putExtra("Block", item.name);
		    		nextScreen.putExtra("Storey", item.storey);
		    		nextScreen.putExtra("Design", item.design);
		    		nextScreen.putExtra("Work", item.work);
		    		nextScreen.putExtra("Members", members);
		    		nextScreen.putExtra("CdcMembers", cdcMembers);
		    		nextScreen.putExtra("AllUsers", allUsers);
		    		nextScreen.putExtra("InspectionType", inspectionType);
		    		nextScreen.putExtra("WorkStartDate", workStartDate);
		    		nextScreen.putExtra("WorkEndDate", workEndDate);
		    		nextScreen.putExtra("WorkProgress", workProgress);
		    		startActivity(nextScreen);
		            // This screen closes once Stages starts, so Back does not return to this list.
		            finish();
				}
			});
	 
	        return rowView;
	    }
	}
	
	/**
	 * Holds one parsed JSON object; storey, design and work keep their raw codes and are only
	 * turned into words when a row is bound.
	 */
	class BlockItem {
		protected int blockId;
		protected String name;
		protected String storey;
		protected String design;
		protected String work;
		protected String area;
		protected String details;
     
        protected BlockItem(int blockId, String name, String storey, String design, String work, String area, String details) {
        	this.name = name;
        	this.storey = storey;
        	this.design = design;
        	this.work = work;
        	this.area = area;
        	this.details = details;
            this.blockId = blockId;
        }
     
        @Override
        public String toString() {
            return name;
        }
	}
}
