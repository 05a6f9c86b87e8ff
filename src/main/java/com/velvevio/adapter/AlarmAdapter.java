/*
 * Shows saved alarms as rows of an expandable list that has no children, and schedules a daily
 * repeating AlarmManager broadcast for each alarm. The constructor and every save call
 * setreminder, which turns each stored "h:mm AM/PM" time into a 24-hour hour and schedules the
 * next occurrence, using the alarm id as request code. Each row wires a toggle, a delete button
 * and a time/day dialog. These change alarmList in place and write the whole list as JSON under
 * "MyObject" in the "Days" preferences; delete reads that JSON back instead. The dialog's chosen
 * days and time sit in shared fields until save reads them.
 */
package com.velvevio.adapter;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvevio.beans.AlarmList;
import com.velvevio.common.CommonUtil;
import com.velvevio.ek.R;
import com.velvevio.reminder.BroadCastReciever;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class AlarmAdapter extends BaseExpandableListAdapter{

	Context context;
	List mTimeList;
	String mAlarmtime;
	String mAlarmtimeForUser;
	List groupItem;
	/**
	 * Day list chosen for each group position, filled on save.
	 */
	HashMap<Integer,ArrayList<String>> mAlarms;
	HashMap<Integer,String> mAlarms2;
	SharedPreferences.Editor editor;
	SharedPreferences daysPreferences;
	/**
	 * Day numbers for the open dialog, 1 for Sunday through 7 for Saturday; a new set is made each
	 * time the dialog opens.
	 */
	Set days;
	List<AlarmList> alarmList;
	Dialog dialog;
	/**
	 * Hour in 12-hour form, 0 to 11, after onTimeSet; mMinute holds the picked minute.
	 */
	int mHour;
	int mMinute;

	/**
	 * 15 dp converted to pixels in the constructor.
	 */
	float MIN_FLING;
	float initialX;
	float initialY;

	private AlarmManager alarmMgr;
	public AlarmAdapter(Context context,List<AlarmList> alarmlist){
		this.context = context;
		mTimeList = new ArrayList();
		mAlarms = new HashMap<Integer,ArrayList<String>>();
		mAlarms2 = new HashMap<Integer,String>();
		// The JSON alarm list is stored in these preferences, which the toggle, delete and save
		// handlers all read or write.
		daysPreferences = this.context.getSharedPreferences("Days", Context.MODE_PRIVATE);
		editor = daysPreferences.edit();
		alarmList = alarmlist;
		// Scheduling runs on construction, so every alarm in the given list is registered again
		// each time an adapter is built.
		setreminder();

		MIN_FLING = dp2px(15);

	}
	/**
	 * The applyDimension result is cut to an int and then widened back to float, e.g. 15 dp at
	 * density 1.5 gives 22.5 and then 22.
	 */
	private float dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Swaps the list and redraws; it does not reschedule anything.
	 */
	public void update(List<AlarmList> alarmlist){
		alarmList = alarmlist;
		notifyDataSetChanged();
	}

	/**
	 * Parses each time such as "7:30 PM": split on ":" gives "7" and "30 PM", the second split
	 * gives "30" and "PM", so the hour becomes 19 and the minute 30. The stored hour is 0 to 11,
	 * so "0:05 AM" maps to 0 and "0:15 PM" to 12. Null or empty times are skipped.
	 */
	public void setreminder(){
		Log.e("alarm", "called");
		alarmMgr  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(alarmList!=null &&  alarmList.size() >0){
			for(int i = 0; i< alarmList.size();i++){
				String time = alarmList.get(i).getTime();
				if(time!=null){
					if(!time.equals("")){
						String[] parts = time.split(":");
						String min_am_pm = parts[1];
						String[] min_am_pm_common = min_am_pm.split(" ");
						int hourOfDay = 0;
						if(min_am_pm_common[1].equalsIgnoreCase("am")){
							hourOfDay = Integer.parseInt(parts[0]);
						}else{
							hourOfDay = Integer.parseInt(parts[0])+12;
						}
						Intent intent = new Intent(context,BroadCastReciever.class);
						// The alarm id is the request code, so each alarm has its own
						// PendingIntent. Scheduling the same id again replaces its earlier alarm,
						// and delete rebuilds this same PendingIntent to cancel it.
						int requestCode = alarmList.get(i).getId();
						intent.putExtra("req",alarmList.get(i).getId());
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,intent, 0);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis());
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, Integer.parseInt(min_am_pm_common[0]));
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						// if alarm time has already passed, increment day by 1
						if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
							calendar.add(Calendar.DAY_OF_MONTH, 1);
						}

						// Repeats every day from the first trigger; only the id travels in the
						// intent.
						alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
					}
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		// One row per alarm; a null list shows no rows.
		return alarmList!=null?alarmList.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero children, so rows never expand into child views.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and those shift when a row is deleted.
		return false;
	}

	int count = 0;

	/**
	 * Holds a row's widgets and, once the time dialog opens, the dialog's widgets too; a fresh
	 * holder is made on each getGroupView call and captured by that row's listeners.
	 */
	public static class ViewHolder{
		LinearLayout linearLayout;
		TextView time,id,daylist;
		Button save,delete;
		ToggleButton mon,tue,wed,thur,fri,sat,sun,alarmtoggle;
		TextView settime;
	}




	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates and wires a new row.
		final ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		final View v = inflater.inflate(R.layout.alarm_layout, null);
		holder.linearLayout = (LinearLayout)v.findViewById(R.id.mainlayer);
		holder.time = (TextView)v.findViewById(R.id.alarmtext);
		Typeface face = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueCondensedBold.ttf");
		holder.time.setTypeface(face);
		holder.id = (TextView) v.findViewById(R.id.id);
		holder.delete = (Button) v.findViewById(R.id.delete);
		holder.alarmtoggle = (ToggleButton) v.findViewById(R.id.alarmtoggle);
		
		holder.daylist = (TextView) v.findViewById(R.id.daylist);
		
		Typeface facex = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueMedium.ttf");
		holder.daylist.setTypeface(facex);
		
		
		//Here inserting the details of alarm on the main screen
		String mTempDays = alarmList.get(groupPosition).getDays();
		String mTempDays1 = "";
		// The stored days string looks like "[1, 3]" and is matched digit by digit, so that
		// example shows "Sun Tue ".
		if(mTempDays.contains("1")){
			mTempDays1 = mTempDays1.concat("Sun ");
		}
		if(mTempDays.contains("2")){
			mTempDays1 = mTempDays1.concat("Mon ");
		}
		if(mTempDays.contains("3")){
			mTempDays1 = mTempDays1.concat("Tue ");
		}
		if(mTempDays.contains("4")){
			mTempDays1 = mTempDays1.concat("Wed ");
		}
		if(mTempDays.contains("5")){
			mTempDays1 = mTempDays1.concat("Thu ");
		}
		if(mTempDays.contains("6")){
			mTempDays1 = mTempDays1.concat("Fri ");
		}
		if(mTempDays.contains("7")){
			mTempDays1 = mTempDays1.concat("Sat ");
		}


		holder.daylist.setText(mTempDays1);
		
		boolean tempcheck = alarmList.get(groupPosition).getCheck();

		// The state is restored before the listener below is attached, so this setChecked does not
		// write preferences.
		holder.alarmtoggle.setChecked(tempcheck);
		if(!holder.alarmtoggle.isChecked()){
			// The leading 50 is the alpha byte, so a switched-off alarm's text is drawn
			// translucent.
			holder.time.setTextColor(Color.parseColor("#50E5E4E2"));
			holder.daylist.setTextColor(Color.parseColor("#50E5E4E2"));
		}else{
			holder.time.setTextColor(Color.parseColor("#ffffff"));
			holder.daylist.setTextColor(Color.parseColor("#ffffff"));
		}
		
		holder.alarmtoggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				
				if(!isChecked){
					holder.time.setTextColor(Color.parseColor("#50E5E4E2"));
					holder.daylist.setTextColor(Color.parseColor("#50E5E4E2"));
				}else{
					holder.time.setTextColor(Color.parseColor("#ffffff"));
					holder.daylist.setTextColor(Color.parseColor("#ffffff"));
				}
				
				// Only the stored flag and the row colours change here; the AlarmManager schedule
				// is left as it is.
				alarmList.get(groupPosition).setCheck(isChecked);
				Gson gson1 = new Gson();
				String json1 = gson1.toJson(alarmList);
				editor.putString("MyObject", json1);
				editor.commit();
			}
		});


		//click the delete button from single item of list.	
		if(CommonUtil.delete){
			// A shared flag in CommonUtil decides whether every row shows its delete button.
			holder.delete.setVisibility(View.VISIBLE);
			notifyDataSetChanged();
		}else{
			holder.delete.setVisibility(View.GONE);
			notifyDataSetChanged();
		}
		// Cancels the alarm by rebuilding its PendingIntent from the row id and the same receiver
		// class; extras are not part of PendingIntent matching, so the missing "req" extra does
		// not matter. It then reloads the list from preferences, removes this position, saves and
		// redraws. This relies on the stored list having the same order as alarmList.
		holder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id comes from the hidden text view filled further down; the click happens
				// after getGroupView has returned, so the text is set by then.
				int tempid = Integer.parseInt(holder.id.getText().toString());
				AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(context, BroadCastReciever.class);

				PendingIntent p = PendingIntent.getBroadcast(context, tempid, i, 0);
				am.cancel(p);
				p.cancel(); 
				Gson gson = new Gson();
				String json = daysPreferences.getString("MyObject", "");
				Type type = new TypeToken<List<AlarmList>>(){}.getType();
				List<AlarmList> alarmlist = gson.fromJson(json, type);
				// Removes by index, not by value, because the argument is an int position.
				alarmlist.remove(groupPosition);
				String jsonr = gson.toJson(alarmlist);
				editor.putString("MyObject", jsonr);
				editor.commit();
				update(alarmlist);
			}
		});
		holder.id.setText(""+alarmList.get(groupPosition).getId());

		// An empty time shows the placeholder "12:00". Otherwise an hour of "0" is shown as 12,
		// e.g. "0:05 AM" becomes "12:05 AM".
		if(!alarmList.get(groupPosition).getTime().equals("")){
			String[] parts = alarmList.get(groupPosition).getTime().split(":");
			String localhr;
			// A stored hour of 0 is shown as 12; parts[1] keeps the minutes and the AM/PM marker.
			if(parts[0].equalsIgnoreCase("0")){
				localhr = "12";
			}else{
				localhr = parts[0];
			}
			holder.time.setText(localhr+":"+parts[1]);
		}else{
			holder.time.setText("12:00");
		}
		// Opens the time and day dialog for this row. The day toggles and the save button are
		// bound into this row's holder.
		holder.time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Click", groupPosition+holder.time.getText().toString());
				dialog = new Dialog(context);
				dialog.setContentView(R.layout.time_day_picker);
				dialog.setTitle("Set Reminder...");
				days = new HashSet();
				holder.settime = (TextView) dialog.findViewById(R.id.settime);
				holder.mon= (ToggleButton) dialog.findViewById(R.id.mon);
				holder.tue= (ToggleButton) dialog.findViewById(R.id.tue);
				holder.wed= (ToggleButton) dialog.findViewById(R.id.wed);
				holder.thur= (ToggleButton) dialog.findViewById(R.id.thu);
				holder.fri= (ToggleButton) dialog.findViewById(R.id.fri);
				holder.sat= (ToggleButton) dialog.findViewById(R.id.sat);
				holder.sun= (ToggleButton) dialog.findViewById(R.id.sun);
				holder.save = (Button) dialog.findViewById(R.id.savealarm);
				// Save stays disabled until onTimeSet runs, so mAlarmtime and mAlarmtimeForUser
				// are always set by the time save reads them.
				holder.save.setEnabled(false);
				String mTempDays = alarmList.get(groupPosition).getDays();
				// These setChecked calls come before dayselector attaches its listeners, so they
				// do not touch days; dayselector fills days by parsing the same string.
				if(mTempDays.contains("1")){
					holder.sun.setChecked(true);
				}
				if(mTempDays.contains("2")){
					holder.mon.setChecked(true);
				}
				if(mTempDays.contains("3")){
					holder.tue.setChecked(true);
				}
				if(mTempDays.contains("4")){
					holder.wed.setChecked(true);
				}
				if(mTempDays.contains("5")){
					holder.thur.setChecked(true);
				}
				if(mTempDays.contains("6")){
					holder.fri.setChecked(true);
				}
				if(mTempDays.contains("7")){
					holder.sat.setChecked(true);
				}
				holder.settime.setText(holder.time.getText().toString());
				dayselector();
				holder.settime.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker starts at the current clock time, not at the alarm's stored
						// time.
						Calendar mcurrentTime = Calendar.getInstance();
						int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
						int minute = mcurrentTime.get(Calendar.MINUTE);
						TimePickerDialog mTimePicker;

						// Builds two strings from the picked time. For 19:05 it gives PM, mHour 7,
						// and "7:05 PM" for both strings. For 12:15 it gives mHour 0, "0:15 PM" as
						// the stored time and "12:15 PM" for the user. For 0:30 it gives "0:30 AM"
						// and "12:30 AM". Minutes under 10 are zero-padded.
						mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
								mHour = selectedHour;
								mMinute = selectedMinute;
								Calendar datetime = Calendar.getInstance();
								String am_pm = "";

								datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
								datetime.set(Calendar.MINUTE, selectedMinute);
								// AM_PM is derived from the HOUR_OF_DAY set just above.
								if (datetime.get(Calendar.AM_PM) == Calendar.AM)
									am_pm = "AM";
								else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
									am_pm = "PM";
								if(selectedHour>=12){
									mHour = selectedHour-12;
								}
								if(mMinute<10){
									mAlarmtime = mHour+":"+"0"+mMinute+" "+am_pm;
									mAlarmtimeForUser = (mHour==0 ? 12 : mHour)+":"+"0"+mMinute+" "+am_pm;
								}else{
									mAlarmtime = mHour+":"+mMinute+" "+am_pm;
									int localmHour;
									if(mHour==0){
										localmHour = mHour+12;
									}else{
										localmHour = mHour;
									}
									mAlarmtimeForUser = localmHour+":"+mMinute+" "+am_pm;
								}

								holder.settime.setText(mAlarmtimeForUser);
								mTimeList.add(mAlarmtime);
								// Stores the picked time for this position; save reads mAlarmtime
								// directly.
								mAlarms2.put(groupPosition, mAlarmtime);
								holder.save.setEnabled(true);
								Log.e("getit", mHour+":"+mMinute);
							}
						}, hour, minute, false);
						mTimePicker.setTitle("Select Time");
						mTimePicker.show();

					}

				});
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				dialog.show();
			}
			// Strips the brackets and splits on commas, so "[1, 3]" becomes "1, 3" and then {1,
			// 3}. "[]" leaves an empty string with no tokens, so days stays empty.
			private void dayselector(){
				//parse the stored day list, e.g. "[1, 3]", into the selected days
				String csv = alarmList.get(groupPosition).getDays();
				csv = csv.substring(1, csv.length() - 1);
				StringTokenizer st = new StringTokenizer(csv, ",");
				while (st.hasMoreTokens()){
					days.add(Integer.parseInt(st.nextToken().trim()));
				}




				// Each day toggle adds or removes its own number, using the same 1 (Sunday) to 7
				// (Saturday) numbering as Calendar.DAY_OF_WEEK. days is a raw Set, so remove(2)
				// removes the boxed Integer 2.
				holder.mon.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(2);
						}else{
							if(days.contains(2))
								days.remove(2);
						}

					}
				});



				holder.tue.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(3);
						}else{
							if(days.contains(3))
								days.remove(3);
						}
					}
				});


				holder.wed.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(4);
						}else{
							if(days.contains(4))
								days.remove(4);
						}
					}
				});

				holder.thur.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(5);
						}else{
							if(days.contains(5))
								days.remove(5);
						}
					}
				});


				holder.fri.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(6);
						}else{
							if(days.contains(6))
								days.remove(6);
						}
					}
				});


				holder.sat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(7);
						}else{
							if(days.contains(7))
								days.remove(7);
						}
					}
				});


				holder.sun.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							days.add(1);
						}else{
							if(days.contains(1))
								days.remove(1);
						}
					}
				});




				// Copies days into a list whose toString, e.g. "[2, 4]", becomes the stored days
				// string. A length above 2 means at least one day is picked; "[]" has length 2, so
				// the toast is shown instead.
				holder.save.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("Onclick Before",groupPosition+"");
						ArrayList mList = new ArrayList();
						mList.addAll(days);
						Log.e("mAlarmtime", mAlarmtime);
						mAlarms.put(groupPosition, mList);
						holder.time.setText(mAlarmtimeForUser);
						String mTempDays = mList.toString();
						String mTempDays1 = "";
						if(mTempDays.length()>2){
							if(mTempDays.contains("1")){
								mTempDays1 = mTempDays1.concat("Sun ");
							}
							if(mTempDays.contains("2")){
								mTempDays1 = mTempDays1.concat("Mon ");
							}
							if(mTempDays.contains("3")){
								mTempDays1 = mTempDays1.concat("Tue ");
							}
							if(mTempDays.contains("4")){
								mTempDays1 = mTempDays1.concat("Wed ");
							}
							if(mTempDays.contains("5")){
								mTempDays1 = mTempDays1.concat("Thu ");
							}
							if(mTempDays.contains("6")){
								mTempDays1 = mTempDays1.concat("Fri ");
							}
							if(mTempDays.contains("7")){
								mTempDays1 = mTempDays1.concat("Sat ");
							}


							holder.daylist.setText(mTempDays1);
							// The alarm to update is found by id, not by group position, before
							// the list is written back to preferences.
							int mIdInsertion = Integer.parseInt(holder.id.getText().toString());
							for(int k = 0; k<alarmList.size();k++){
								if(mIdInsertion==alarmList.get(k).getId()){
									alarmList.get(k).setDays(mList.toString());
									alarmList.get(k).setTime(mAlarmtime);
									alarmList.get(k).setCheck(true);
									holder.alarmtoggle.setChecked(true);
									//Storing Data in prefrences for use later here.
									Gson gson = new Gson();
									String json = gson.toJson(alarmList);
									editor.putString("MyObject", json);
									editor.commit();
								}
							}
							//At this point the reminders are set here.
							
							setreminder();
							
							dialog.dismiss();
						}else{
							Toast.makeText(context, "Please Select atleast one of the days", Toast.LENGTH_SHORT).show();
						}

					}
				});
			}
		});
		// The row is returned fully wired; all its listeners refer to this holder and
		// groupPosition.
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}



}
