/*
 * Shows a pull-to-refresh list of nearby cab services with arrival times and fares. It also has a
 * side drawer that switches between a per-service cab list and a list of saved reminders. On
 * create it reads the device location, tints the screen by the hour and runs fetchdataUber: the
 * first run parses JSON handed in by the launching intent, while pull-to-refresh, and closing the
 * drawer when a shared flag is set, request fresh JSON from a URL built from the location.
 * onrefresh, called from the background task, fills the shared lists, sets and maps, and
 * onPostExecute then rebuilds both adapters from them. Reminders are kept as a Gson-encoded list
 * in the "Days" preferences and added through a time-and-day dialog built by AlarmAdd and
 * dayselector.
 */
package com.velvevio.ek;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvevio.adapter.AlarmAdapter;
import com.velvevio.adapter.CabListAdpater;
import com.velvevio.adapter.TexiListAdapter;
import com.velvevio.beans.AlarmList;
import com.velvevio.beans.TexiList;
import com.velvevio.common.CommonUtil;
import com.velvevio.ek.ApplicationEk.TrackerName;
import com.velvevio.utils.GPSTracker;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(14)
public class Activity_TexiList extends Activity {

	Context context;
	/**
	 * Every cab parsed from the JSON, one entry per cab object, appended by onrefresh and replaced
	 * with a new list before each refresh.
	 */
	private ArrayList<TexiList> mTexiList;	
	/**
	 * Distinct service names gathered from mTexiList by onrefresh and passed to CabListAdpater.
	 */
	Set mTexiname;
	/**
	 * Distinct image URLs of the parsed cabs, also passed to CabListAdpater.
	 */
	Set mUrl;
	/**
	 * The cabs actually shown in lvTexi: those of mTexiList whose name_serviceType switch in the
	 * "oneEk" preferences is not false.
	 */
	private ArrayList<TexiList> mFilterList;
	PullToRefreshListView lvTexi;
	TexiListAdapter mAdapter;
	GPSTracker gps;
	RelativeLayout rlBack;
	protected static int position;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	protected ExpandableListView mDrawerList;
	protected String[] listArray = new String[] { "Item 1", "Item 2", "Item 3",
			"Item 4", "Item 5" };
	View listHeaderView;
	/**
	 * Set true by onrefresh when the response has no cabs array or an empty one, and false once
	 * cabs are parsed.
	 */
	boolean emptyview=false;
	CabListAdpater mCustomAdpater;
	 RelativeLayout linear_header;
	HashMap<String, String> map;
	ProgressDialog pd;
	String url_tfs = "";
	String url_uber = "";
	String url_merucabs = "";
	protected ProgressDialog mWaitDialog;
	/**
	 * Rebuilt by each successful onrefresh and handed to CabListAdpater together with the sets and
	 * maps.
	 */
	ArrayList<String> list_name = new ArrayList<String>();
	ArrayList<String> list_url  = new ArrayList<String>();
	String time = "";
	String timeFormat = "HH:mm:ss";
	ImageView share;
	private DrawerLayout mDrawerLayout;
	RelativeLayout relativeLayout;
	Button cab,alarm,add,delete;
	TextView alarmtitle;
	/**
	 * Goes from 0 to 1 on the first onPostExecute, so the drawer header and its click listeners
	 * are attached once.
	 */
	int count=0;
	List<AlarmList> alarmlist;
	ViewHolder holder;
	Dialog dialog;

	/**
	 * Calendar day-of-week numbers picked in the open reminder dialog; a new set is made each time
	 * AlarmAdd runs.
	 */
	Set days;

	/**
	 * Hour and minute from the time picker; mHour is brought into the 0-11 range before
	 * mAlarmtime, the stored text, is built from them.
	 */
	int mHour;
	int mMinute;
	String mAlarmtime;
	
	/**
	 * shared ("oneEk") holds per-service on/off flags read by onrefresh; mSharedCounts ("Days")
	 * holds the reminder list under "MyObject" and the last reminder id under "countid".
	 */
	SharedPreferences mSharedCounts,shared;
	SharedPreferences mSharedIds;
	SharedPreferences.Editor mEditCount;
	private AlarmManager alarmMgr;
	String provider;
	TextView sharetextview;
	/**
	 * False for the first fetch, which uses the intent's JSON; the refresh triggers set it true so
	 * the next fetch makes a network request, and doInBackground clears it again.
	 */
	Boolean mBooleanRefreshCall = false;
	private String MeruName;
	private String Name;
	private String Time;
	private String distance;
	HashMap<String, List> mServiceName; // service name -> its service types ( micro, go,suv) //
	HashMap<String, List> pricing;  // this stores all service pricing //


	/**
	 * Reports the start of this screen to Google Analytics; onStop reports its end.
	 */
	@Override
	protected void onStart() {
	super.onStart();
	GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	super.onStop();
	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__texi_list);
		gps = new GPSTracker(this);
		context=this;
		// init must run before the fetch, because it creates the views and collections that
		// fetchdataUber fills and reads; pd is dismissed in onPostExecute.
		pd = CommonUtil.ShowProgressbar(pd, context);
		init();



		// Get tracker.
		Tracker t = ((ApplicationEk)this.getApplication()).getTracker(
				TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("TexiList Screen");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// Without a location nothing is fetched: pd is dismissed and the user is sent to settings.
		if (gps.canGetLocation()) {


			// The query carries the current coordinates, as in ...?longitude=1.5&latitude=2.5,
			// which are also copied to CommonUtil. On this first run doInBackground reads the
			// intent rather than this URL, as mBooleanRefreshCall is still false.
			url_uber = CommonUtil.URL_UBER + "?longitude="
					+ gps.getLongitude() + "&latitude=" + gps.getLatitude();
			CommonUtil.longi=gps.getLongitude();
			CommonUtil.lat=gps.getLatitude();
			new fetchdataUber().execute("");


		} else {
			pd.dismiss();
			gps.showSettingsAlert();
		}
	}

	/**
	 * Finds and sets up the views, the drawer with its toggle and refresh trigger, the
	 * pull-to-refresh listener, the empty collections and the preference stores, then tints the
	 * layout by the current hour.
	 */
	@SuppressLint("NewApi")
	private void init() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		mDrawerList.setGroupIndicator(null);
		mDrawerList.setChildDivider(getResources().getDrawable(
				R.color.transparent));
				
		
		mDrawerList.setOnGroupExpandListener(new OnGroupExpandListener() {
		    

		    @Override
		    public void onGroupExpand(int groupPosition) {

		        int len = mCustomAdpater.getGroupCount();
		        for (int i = 0; i < len; i++) {
		            if (i != groupPosition) {
		                mDrawerList.collapseGroup(i);
		            }
		        }
		    }
		});

		// The header holds the cab and alarm tab buttons plus the add, title and delete controls,
		// which start hidden and are shown by the alarm tab.
		listHeaderView = getLayoutInflater().inflate(R.layout.header_view,
				null);
		
		sharetextview=(TextView)findViewById(R.id.sharetextView);
		Typeface face=Typeface.createFromAsset(getAssets(), "font/HelveticaNeueCondensedBold.ttf");
		sharetextview.setTypeface(face);

		share=(ImageView)findViewById(R.id.share);
		relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
		
		cab=(Button)listHeaderView.findViewById(R.id.car);
		alarm=(Button)listHeaderView.findViewById(R.id.alarm);
		add=(Button)listHeaderView.findViewById(R.id.add);
		alarmtitle=(TextView)listHeaderView.findViewById(R.id.alarmtitle);
		delete=(Button)listHeaderView.findViewById(R.id.delete);
		add.setVisibility(View.GONE);
		alarmtitle.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		alarmlist=new ArrayList<AlarmList>();
		
		LinearLayout navbutton = (LinearLayout) findViewById(R.id.navbutton);
		navbutton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {

				mDrawerLayout.openDrawer(Gravity.START);
			}
		});
		
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,  
				R.drawable.ic_launcher, R.string.open, R.string.close) {
			
			// Offset from the previous slide callback, used to tell a closing drawer (falling
			// offset) from an opening one.
			float mPreviousOffset = 0f;

			@Override
			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				



				// Get tracker.
				Tracker t = ((ApplicationEk)Activity_TexiList.this.getApplication()).getTracker(
						TrackerName.APP_TRACKER);

				// Set screen name.
				t.setScreenName("DrawerOpened");
				t
				.send(new HitBuilders.EventBuilder()
				.setCategory("Click")
				.setAction("DrawerOpened")
				.setLabel("DrawerOpened")
				.build());



				t.send(new HitBuilders.AppViewBuilder().build());


				super.onDrawerOpened(drawerView);

				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			    super.onDrawerSlide(drawerView, slideOffset);
			    // Refreshes when the drawer is closing and falls below half open while
			    // CommonUtil.mBooleanDrawerCall is set; clearing the flag here stops later slide
			    // events from refetching. Offsets 0.7 then 0.4 trigger it, while 0.4 then 0.7 do
			    // not.
			    if (mPreviousOffset > slideOffset && slideOffset < 0.5f && CommonUtil.mBooleanDrawerCall) {
			        // then call refresh method
			        CommonUtil.mBooleanDrawerCall = false;
			        pd.show();
					// A new GPSTracker is made for each refresh so the current location is read
					// again.
					gps = new GPSTracker(Activity_TexiList.this);
					if (gps.canGetLocation()) {


						url_uber = CommonUtil.URL_UBER + "?longitude="
								+ gps.getLongitude() + "&latitude=" + gps.getLatitude();
						CommonUtil.longi=gps.getLongitude();
						CommonUtil.lat=gps.getLatitude();
						// As with pull-to-refresh, every collection is new, so the drawer
						// adapter still shown keeps its own and onrefresh fills these alone.
						mTexiList = new ArrayList<TexiList>();
						mFilterList = new ArrayList<TexiList>();
						mTexiname=new HashSet();
						mUrl=new HashSet();
						mServiceName = new HashMap<String, List>();
						pricing = new HashMap<String, List>();
						mBooleanRefreshCall = true;
						new fetchdataUber().execute("");


						

					} else {
						pd.dismiss();
						gps.showSettingsAlert();
					}
			    }

			    mPreviousOffset = slideOffset;
			}
			
			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}
		};
		mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
		
		// Drives the toggle's onDrawerSlide from 0 to 1 over 500 ms. The offsets only rise, so
		// mPreviousOffset is never greater and the refresh branch in onDrawerSlide is not taken by
		// this animation.
		ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float slideOffset = (Float) valueAnimator.getAnimatedValue();
				actionBarDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
			}
		});
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500);
		anim.start();

		rlBack = (RelativeLayout) findViewById(R.id.rlBackground);
		linear_header=(RelativeLayout) findViewById(R.id.linear_header);
		// Collections the first fetch fills; each refresh path replaces them with new ones before
		// fetching.
		mTexiList = new ArrayList<TexiList>();
		mFilterList = new ArrayList<TexiList>();
		mTexiname=new HashSet();
		mUrl=new HashSet();
		mServiceName = new HashMap<String, List>();
		pricing = new HashMap<String, List>();
		shared = context.getSharedPreferences("oneEk", Context.MODE_PRIVATE);
		mSharedCounts = context.getSharedPreferences("Days", Context.MODE_PRIVATE);
		mEditCount=mSharedCounts.edit();
		
		lvTexi = (PullToRefreshListView) findViewById(R.id.List_texi);
		// Pulling down stamps the last-updated label, re-reads the location and, when one is
		// available, resets all collections and sets mBooleanRefreshCall so the fetch goes to the
		// network. Without a location the spinner is stopped at once.
		lvTexi.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.

				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				gps = new GPSTracker(Activity_TexiList.this);
				// check if GPS enabled
				if (gps.canGetLocation()) {


					url_uber = CommonUtil.URL_UBER + "?longitude="
							+ gps.getLongitude() + "&latitude=" + gps.getLatitude();
					CommonUtil.longi=gps.getLongitude();
					CommonUtil.lat=gps.getLatitude();
					mTexiList = new ArrayList<TexiList>();
					mFilterList = new ArrayList<TexiList>();
					mTexiname=new HashSet();
					mUrl=new HashSet();
					mServiceName = new HashMap<String, List>();
					pricing = new HashMap<String, List>();
					mBooleanRefreshCall = true;
					new fetchdataUber().execute("");

				} else {
					// can't get location
					// GPS or Network is not enabled
					// Ask user to enable GPS/network in settings
					refreshView.onRefreshComplete();
					gps.showSettingsAlert();
				}
			}
		}); 

		// time keeps the current HH:mm:ss; only the hour picks the tint. The bands 0-4, 5-11,
		// 12-17 and 18-23 cover every hour once, so hour 14 gets the third set of colors. The
		// local Time hides the field of the same name.
		SimpleDateFormat df = new SimpleDateFormat(timeFormat);
		Calendar c = Calendar.getInstance();
		time = df.format(c.getTime());
		int Time = c.get(Calendar.HOUR_OF_DAY);
			if(Time >= 0 && Time < 5)
			{
			rlBack.setBackgroundColor(Color.parseColor("#600c3a5d"));
			linear_header.setBackgroundColor(Color.parseColor("#500c3a5d"));
			mDrawerList.setBackgroundColor(Color.parseColor("#0c3a5d"));
			relativeLayout.setBackgroundColor(Color.parseColor("#0c3a5d"));

		} 
			else if(Time >= 5 && Time < 12)
			{
			rlBack.setBackgroundColor(Color.parseColor("#80e0c8ae"));
			linear_header.setBackgroundColor(Color.parseColor("#50e0c8ae"));
			mDrawerList.setBackgroundColor(Color.parseColor("#e0c8ae"));
			relativeLayout.setBackgroundColor(Color.parseColor("#e0c8ae"));

		} 
			else if(Time >= 12 && Time < 18)
			{

			rlBack.setBackgroundColor(Color.parseColor("#808ca9bf"));
			linear_header.setBackgroundColor(Color.parseColor("#508ca9bf"));
			mDrawerList.setBackgroundColor(Color.parseColor("#8ca9bf"));
			relativeLayout.setBackgroundColor(Color.parseColor("#8ca9bf"));

		}
		else if(Time >= 18 && Time < 24)
			{
			rlBack.setBackgroundColor(Color.parseColor("#805d4660"));
			linear_header.setBackgroundColor(Color.parseColor("#505d4660"));
			mDrawerList.setBackgroundColor(Color.parseColor("#7a557e"));
			relativeLayout.setBackgroundColor(Color.parseColor("#7a557e"));

		}

	}

	/**
	 * Reads the "testdata" asset whole as UTF-8 text, sizing the buffer from available(); returns
	 * null if opening or reading throws an IOException.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("testdata");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();

			return null;
		}
		return json;
	}





	


	 /**
	  * Runs a fetch off the UI thread: doInBackground gets the JSON and parses it through
	  * onrefresh, and onPostExecute rebuilds the views from the fields it filled. A new instance
	  * is made for each fetch, since an AsyncTask runs once.
	  */
	 public class fetchdataUber extends AsyncTask<String, Void, String> {

			@Override
	        protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... params) {
				String result;
				// First fetch: the JSON arrives with the launching intent under
				// "EXTRA_SESSION_ID", so no request is made. Later fetches call
				// CommonUtil.sendRequest and clear the flag before parsing.
				if(!mBooleanRefreshCall)
				{
				result= getIntent().getExtras().getString("EXTRA_SESSION_ID");
				onrefresh(result);

				}
				else
				{
				result =  CommonUtil.sendRequest(url_uber);
				mBooleanRefreshCall = false;
				onrefresh(result);
				}

				// Passed on to onPostExecute, which builds the views from the fields onrefresh
				// filled rather than from this string.
				return result;

			}

			@Override
			protected void onPostExecute(String result) {
			try{

				// Listeners are attached on the first completed fetch only; later fetches skip
				// this block.
				if(count==0)
				{
					count++;
					mDrawerList.addHeaderView(listHeaderView);
					share.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View view) {	
							
							Intent intent=new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							// Shares a fixed plain-text message through the system chooser.
							intent.putExtra(Intent.EXTRA_TEXT, "Ek - one app. all cabs | http://cabs.example");
							startActivity(Intent.createChooser(intent, "Share ek with friends"));
						}
					});
					// Cab tab: hides the alarm controls and shows the service list built from the
					// collections as they are at click time.
					cab.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {

							cab.setBackgroundResource(R.drawable.car_on);
							alarm.setBackgroundResource(R.drawable.alarm_off);
							add.setVisibility(View.GONE);
							alarmtitle.setVisibility(View.GONE);
							delete.setVisibility(View.GONE);

							mCustomAdpater = new CabListAdpater(Activity_TexiList.this,
									mTexiname,mServiceName,pricing,mUrl,list_url,list_name);
							mDrawerList.setAdapter(mCustomAdpater);

						}
					});


					// Flips CommonUtil.delete on each click and puts a new AlarmAdapter over the
					// reminders decoded afresh from "MyObject", so the list is rebuilt after the
					// flip.
					delete.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {

							Gson gson = new Gson();
							String json = mSharedCounts.getString("MyObject", "");
							Type type = new TypeToken<List<AlarmList>>(){}.getType();
							List<AlarmList> alarmlist = gson.fromJson(json, type);
							

							if(!CommonUtil.delete)
							{
								CommonUtil.delete=true;
							}
							else
							{
								CommonUtil.delete=false;
							}
							AlarmAdapter mAlarmAdapter=new AlarmAdapter(Activity_TexiList.this, alarmlist);
							mDrawerList.setAdapter(mAlarmAdapter);
							
						}
					});
					// Alarm tab: shows the add, title and delete controls and lists the reminders
					// decoded from the "MyObject" JSON.
					alarm.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							add.setVisibility(View.VISIBLE);
							alarmtitle.setVisibility(View.VISIBLE);
							delete.setVisibility(View.VISIBLE);
							
							Gson gson = new Gson();
							String json = mSharedCounts.getString("MyObject", "");
							Type type = new TypeToken<List<AlarmList>>(){}.getType();
							List<AlarmList> alarmlist = gson.fromJson(json, type);
							
							cab.setBackgroundResource(R.drawable.car_off);
							alarm.setBackgroundResource(R.drawable.alarm_on);							
							AlarmAdapter mAlarmAdapter=new AlarmAdapter(Activity_TexiList.this, alarmlist);
							mDrawerList.setAdapter(mAlarmAdapter);
							

						}  			
					});

					add.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							AlarmAdd();			

						}

					});

				}

				// Runs after every fetch: lvTexi gets a new adapter over mFilterList, and the
				// drawer is put back into cab mode with a fresh CabListAdpater, whichever tab was
				// open.
				mAdapter = new TexiListAdapter(Activity_TexiList.this, mFilterList,(ApplicationEk)getApplication());
				lvTexi.setAdapter(mAdapter);

				Handler h= new Handler();

				// After 1.5 s the error message becomes the list's empty view, so it appears only
				// when no cab is listed at that point.
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						findViewById(R.id.erromsg).setVisibility(View.VISIBLE);
						lvTexi.setEmptyView(findViewById(R.id.erromsg));

					}
				}, 1500);  

				add.setVisibility(View.GONE);
				alarmtitle.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				cab.setBackgroundResource(R.drawable.car_on);
				alarm.setBackgroundResource(R.drawable.alarm_off);
				mCustomAdpater = new CabListAdpater(Activity_TexiList.this,
						mTexiname,mServiceName,pricing,mUrl,list_url,list_name);
				mDrawerList.setAdapter(mCustomAdpater);
				mAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh animation whatever started the fetch.
				lvTexi.onRefreshComplete();


				// pd is dismissed only if showing; the drawer refresh shows it again, but
				// pull-to-refresh does not.
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
				Gson gson = new Gson();
				String json = mSharedCounts.getString("MyObject", "");
				Type type = new TypeToken<List<AlarmList>>(){}.getType();
				List<AlarmList> alarmlist = gson.fromJson(json, type);
				AlarmAdapter mAlarmAdapter=new AlarmAdapter(Activity_TexiList.this, alarmlist);				
				mDrawerList.setAdapter(mCustomAdpater);

				
			}

			}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
		}

		 /**
		  * Parses data.cabs from result into mTexiList, then derives the drawer data and
		  * mFilterList from it. It appends to the collections it finds, so callers hand it new
		  * ones for a refresh. A null result does nothing, and a parse error is logged, keeping
		  * whatever was added before it.
		  */
		 protected void onrefresh(String result) {

			 if(result!=null)
				{
					try{		

						JSONObject root = new JSONObject(result);
						JSONObject jobj_data=root.getJSONObject("data");
						JSONArray job_cabs = jobj_data.optJSONArray("cabs");
						// A missing or empty cabs array sets emptyview and adds nothing.
						if(!(job_cabs==null) && !(job_cabs.length()==0))
						{

						for (int i = 0; i < job_cabs.length(); i++) {
							// pid stays empty, as no field is read for it; optString gives "" and
							// optInt 0 for a missing key, so a cab without eta gets time "0".
							String cc="",bf="",du="",cpd="",nm="",img="",pid="";

							int eta=0;

							JSONObject object = job_cabs.getJSONObject(i);
							img = object.optString("image");
							nm = object.optString("service");
							
							eta = object.optInt("eta");
							

							String service = object.optString("service_type");
							
							
							// Without a pricing object the currency, base fare, unit and cost all
							// stay empty strings.
							if(object.optJSONObject("pricing")!=null)
							{
								JSONObject object1 = object.optJSONObject("pricing");
								cc = object1.optString("currency_code");
								// Kept as sent, fraction included; a missing fare becomes "0".
								bf = object1.optString("base_fare", "0");
								du = object1.optString("distance_unit");
								cpd = object1.optString("cost_per_distance");

							}

							TexiList tl = new TexiList();
							tl.setTime(eta + "");
							tl.setName(nm);
							tl.setService_type(service);
							tl.setCost_per_distance(cpd);
							tl.setBase_fare(bf);
							tl.setDistance_unit(du);
							tl.setCurrency_code(cc);
							tl.setProduct_id(pid);
							tl.setUrl(img);

							mTexiList.add(tl);
						}
						// One entry per name, and a later URL for the same name replaces an
						// earlier one. list_name holds the distinct names and list_url the
						// URL of each, in the same order.
						map=new HashMap<String, String>();
						list_name=new ArrayList<String>();
						list_url=new ArrayList<String>();
						for (int y=0;y<mTexiList.size();y++)
						{
							String name=mTexiList.get(y).getName();
							String url=mTexiList.get(y).getUrl();
							map.put(name, url);
						}
				    	// Distinct names are copied from the map keys; the sort below fixes their
				    	// order.
				    	HashSet<String> map_name =new HashSet<String>();
				     	map_name.addAll(map.keySet());
				    	for(String str : map_name)
				    	{
				    		list_name.add(str);
				    	}
				    	
				    	
						// mTexiname and mUrl collect distinct names and image URLs, added to
						// whatever they already hold.
						for (int y=0;y<mTexiList.size();y++)
						{
							String name=mTexiList.get(y).getName();
							String url=mTexiList.get(y).getUrl();
			
							mTexiname.add(name);
							mUrl.add(url);
			
						}
						// list_url follows the sorted names, so index i in both is one service.
						Collections.sort(list_name);
						for(String str : list_name)
						{
							list_url.add(map.get(str));
						}
						// For each name, gathers the distinct service types of cabs whose name
						// matches ignoring case, and stores one pricing list per name_serviceType
						// key. Cabs A/go and A/suv give mServiceName A -> [go, suv] in set order
						// and pricing keys A_go and A_suv.
						Iterator itr = mTexiname.iterator();
						List serviceTypeList;
						while(itr.hasNext())
						{
							String name=itr.next().toString();
							Set serviceTypes=new HashSet();
							serviceTypeList=new ArrayList();
							for(int z=0;z<mTexiList.size();z++)
							{
								if(name.equalsIgnoreCase(mTexiList.get(z).getName()))
								{
									serviceTypes.add(mTexiList.get(z).getService_type());
									// Holds currency code, cost per distance, distance unit and
									// image URL in that order, without the base fare; a repeated
									// name and type keeps the last cab's values.
									List pricingfactors = new ArrayList();
									pricingfactors.add(mTexiList.get(z).getCurrency_code());
									pricingfactors.add(mTexiList.get(z).getCost_per_distance());
									pricingfactors.add(mTexiList.get(z).getDistance_unit());
									pricingfactors.add(mTexiList.get(z).getUrl());
									pricing.put(name+"_"+ mTexiList.get(z).getService_type(), pricingfactors);
									 
								}
							}
							serviceTypeList.addAll(serviceTypes);
							mServiceName.put(name, serviceTypeList);
						}
						
						// A cab is kept unless its name_serviceType preference in "oneEk" is
						// false, so services with no stored choice are shown; each kept cab is
						// copied into a new TexiList.
						for (int y=0;y<mTexiList.size();y++)
						{
							
							String name=mTexiList.get(y).getName();
							String serviceType=mTexiList.get(y).getService_type();
							
							if (shared.getBoolean(name+"_"+serviceType, true))
							{
								TexiList tl = new TexiList();
								tl.setTime(mTexiList.get(y).getTime());
								tl.setName(mTexiList.get(y).getName());
								tl.setService_type(mTexiList.get(y).getService_type());
								tl.setBase_fare(mTexiList.get(y).getBase_fare());
								tl.setCost_per_distance(mTexiList.get(y).getCost_per_distance());
								tl.setCurrency_code(mTexiList.get(y).getCurrency_code());
								tl.setDistance_unit(mTexiList.get(y).getDistance_unit());
								tl.setProduct_id(mTexiList.get(y).getProduct_id());
								tl.setUrl(mTexiList.get(y).getUrl());
								mFilterList.add(tl);
			
							}
						}
						
						emptyview=false;
					}
						else
						{
							emptyview=true;
						}

					}

					catch(Exception e)
					{
						e.printStackTrace();
						Log.i("exception", ""+e.getMessage());
					}
				}
				}

		 
		 /**
		  * Opens the reminder dialog with no days, the text 12:00 AM and Save disabled until a
		  * time is picked, so mAlarmtime is set before Save can store it.
		  */
		 private void AlarmAdd() {
		
				     holder = new ViewHolder();
				     dialog = new Dialog(this);
				     dialog.setContentView(R.layout.time_day_picker);
				     dialog.setTitle("Set Reminder...");
		
		
				     days=new HashSet();
				     holder.settime=(TextView)dialog.findViewById(R.id.settime);
				     holder.mon=(ToggleButton)dialog.findViewById(R.id.mon);
				     holder.tue=(ToggleButton)dialog.findViewById(R.id.tue);
				     holder.wed=(ToggleButton)dialog.findViewById(R.id.wed);
				     holder.thur=(ToggleButton)dialog.findViewById(R.id.thu);
				     holder.fri=(ToggleButton)dialog.findViewById(R.id.fri);
				     holder.sat=(ToggleButton)dialog.findViewById(R.id.sat);
				     holder.sun=(ToggleButton)dialog.findViewById(R.id.sun);
				     holder.save=(Button)dialog.findViewById(R.id.savealarm);
				     holder.save.setEnabled(false);
				     holder.settime.setText("12:00 AM");
				     // Needs holder and days set first, because its listeners use holder's buttons
				     // and write into days.
				     dayselector();
				     holder.settime.setOnClickListener(new OnClickListener() {
		
					     @Override
					     public void onClick(View v) {
						     Calendar mcurrentTime = Calendar.getInstance();
						     int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
						     int minute = mcurrentTime.get(Calendar.MINUTE);
						     TimePickerDialog mTimePicker;
						     // The picker opens at the current time in 12-hour mode; its callback
						     // sets mHour, mMinute and mAlarmtime and enables Save.
						     mTimePicker = new TimePickerDialog(Activity_TexiList.this, new TimePickerDialog.OnTimeSetListener() {
							     @Override
							     public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
								      mHour=hourOfDay;
								      mMinute=minute;
		
								      Calendar datetime = Calendar.getInstance();
								      String am_pm = "";
								      // Setting the hour on today's calendar lets Calendar.AM_PM
								      // give the half of the day: hours 0-11 give AM and 12-23
								      // give PM.
								      datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
								      datetime.set(Calendar.MINUTE, minute);
								      if (datetime.get(Calendar.AM_PM) == Calendar.AM)
								    	  am_pm = "AM";
								      else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
								       am_pm = "PM";
		
		
								      // Builds the stored time from the 24-hour value. 15:05 gives
								      // "3:05 PM" and 9:07 gives "9:07 AM". Hours 12 and 0 are stored
								      // as 0, as the reminder receiver builds them, and shown as 12.
								      if (hourOfDay >= 12)
								    	  mHour= hourOfDay -12;
								      if(minute<10)
								      mAlarmtime=mHour+":"+"0"+mMinute+" "+am_pm;
								      else	
								    	  mAlarmtime=mHour+":"+mMinute+" "+am_pm;
								      // Only the hour shown differs from mAlarmtime; everything
								      // from the colon on is copied.
								      holder.settime.setText((mHour==0 ? 12 : mHour)+mAlarmtime.substring(mAlarmtime.indexOf(':')));
								      holder.save.setEnabled(true);
		
		
							     }
						     }, hour, minute, false);
		
						     mTimePicker.setTitle("Select Time");
						     mTimePicker.show();
		
		
					     }
				     });
		
				     
				     // Widens the dialog to the screen width with height fitted to its content.
				     dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				               WindowManager.LayoutParams.WRAP_CONTENT);
				     dialog.show();

		
			 }
			/**
			 * Hooks each day toggle to days using java.util.Calendar's DAY_OF_WEEK numbers, Sunday
			 * 1 through Saturday 7, and sets up Save. Checking adds the number and unchecking
			 * removes it; a set keeps repeats from stacking.
			 */
			private void dayselector() {
		
		
				     holder.mon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						       {
						    	   days.add(2);}
						       else if(days.contains(2))
						       {
						    	   days.remove(2);}
		
		
					      }
				     });
		
				     holder.tue.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						    	   days.add(3);
						        else if(days.contains(3))
						    	   days.remove(3);
		
					      }
				     });
		
				     holder.wed.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						    	   days.add(4);
						       else if(days.contains(4))
						    	   days.remove(4);
		
					      }
				     });
		
				     holder.thur.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						    	   days.add(5);
						       else if(days.contains(5))
						    	   days.remove(5);
		
					      }
				     });
		
				     holder.fri.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						    	   days.add(6);
						       else if(days.contains(6))
						    	   days.remove(6);
		
		
					      }
				     });
		
				     holder.sat.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						    	   days.add(7);
						       else if(days.contains(7))
						    	   days.remove(7);
						       
					      }
				     });
		
		
				     holder.sun.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					      @Override
					      public void onCheckedChanged(CompoundButton buttonView,
							      boolean isChecked) {
						       if(isChecked)
						    	   days.add(1);
						       else if(days.contains(1))
						    	   days.remove(1);
						      
					      }
				     });
		

				     // mList copies days in set iteration order; its toString is "[]" (length 2)
				     // when empty, so more than 2 characters means at least one day, as in "[2,
				     // 4]" for Monday and Wednesday. That text is stored as the reminder's days.
				     holder.save.setOnClickListener(new OnClickListener() {
					      @Override
					      public void onClick(View v)
					      {
						       ArrayList mList = new ArrayList();
						       mList.addAll(days);					       
						       if(mList.toString().length()>2)
						       {
							    // The id counter is bumped and committed before the reminder
							    // itself is saved, so the first reminder gets id 1.
							    int mIdInsertion=mSharedCounts.getInt("countid", 0);
							    mIdInsertion++;
							    mEditCount.putInt("countid", mIdInsertion);
							    mEditCount.commit();

							    Gson gson = new Gson();
							    String json = mSharedCounts.getString("MyObject", "");
							    Type type = new TypeToken<List<AlarmList>>(){}.getType();							    
							    // savedAlarms is null when "MyObject" holds nothing yet, which
							    // picks the branch below.
							    List<AlarmList> savedAlarms = gson.fromJson(json, type);							    
							    AlarmList al = new AlarmList();
							    al.setId(mIdInsertion);
							    al.setTime(mAlarmtime);
							    al.setDays(mList.toString());
							    al.setCheck(true);


							    // if no archived data
							    if(savedAlarms==null)
							    {
									     // With no stored list, the in-memory alarmlist from init
									     // is appended to and saved as the whole list.
									     alarmlist.add(al);
									     String jsonr = gson.toJson(alarmlist);								     
									     mEditCount.putString("MyObject", jsonr);
									     mEditCount.commit();
			
									     AlarmAdapter mAlarmAdapter=new AlarmAdapter(Activity_TexiList.this, alarmlist);
									     mDrawerList.setAdapter(mAlarmAdapter);
									     mAlarmAdapter.notifyDataSetChanged();
									     dialog.dismiss();
							    }
							    // already archived data exist
									    else
									    {
										     // Otherwise the new reminder is appended to the
										     // decoded list and the whole list is written back;
										     // either way the drawer shows the reminders and the
										     // dialog closes.
										     savedAlarms.add(al);
										     String jsonr = gson.toJson(savedAlarms);								     
										     mEditCount.putString("MyObject", jsonr);
										     mEditCount.commit();
				
										     AlarmAdapter mAlarmAdapter=new AlarmAdapter(Activity_TexiList.this,savedAlarms);
										     mDrawerList.setAdapter(mAlarmAdapter);
										     mAlarmAdapter.notifyDataSetChanged();
										     dialog.dismiss();
									    }
		
						       }
						       else
						       {
						    	   // With no day chosen nothing is saved and the dialog stays
						    	   // open.
						    	   Toast.makeText(Activity_TexiList.this, "Please Select atleast one of the days", Toast.LENGTH_SHORT).show();
		
						       }
					      }
				     });
			
			}
	 
	 /**
	  * Holds the views of the reminder dialog built by AlarmAdd and wired by dayselector.
	  */
	 public static class ViewHolder {
		    TextView time, id,settime;
		    ToggleButton alarmtoggle;	
		    ToggleButton mon,tue,wed,thur,fri,sat,sun;
		    Button save;
		    Button delete;
		  }
	 
}
