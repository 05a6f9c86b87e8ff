/*
 * Handles each alarm broadcast by formatting the current time as "h:mm AM/PM" and loading the
 * saved reminder list, stored as JSON in the "Days" preferences. It then looks for the reminder
 * whose stored time equals that string. If that reminder is enabled and its day list names today,
 * or the list is too short to hold any day, it posts a "book a cab" notification that opens
 * MainActivity. The matched id, days and enabled flag are kept in fields, so startnotification can
 * read the request code after onReceive sets it.
 */
package com.velvevio.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvevio.beans.AlarmList;
import com.velvevio.ek.MainActivity;
import com.velvevio.ek.R;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class BroadCastReciever extends BroadcastReceiver {
	Context con;
	SharedPreferences sf;
	int day,hr,minute,am_pm;
	String[] x;
	NotificationManager nm;
	String arrdays;
	boolean check;
	int reqcode;
	String mAlarmtime="";
	String stringAm_pm;
	List<AlarmList> alarmlist;
	@Override
	public void onReceive(Context context, Intent arg1) {
	       Log.e("alarm2", "called");
	       con=context;
	       sf=con.getSharedPreferences("Days",Context.MODE_PRIVATE);
	       Calendar c = Calendar.getInstance();
	       day=c.get(Calendar.DAY_OF_WEEK);
	       // Calendar.HOUR runs 0 to 11, so at 9:05 in the evening the string built below is "9:05
	       // PM", with the minute zero-padded.
	       hr=c.get(Calendar.HOUR);
	    	am_pm=c.get(Calendar.AM_PM);
	    	minute=c.get(Calendar.MINUTE);
	    			
	    	if(am_pm==Calendar.AM){
	    		stringAm_pm="AM";
	    	}
	    	else{
	    		stringAm_pm="PM";
	    	}
	    	
	    	if(minute<10)
	         mAlarmtime=hr+":"+"0"+minute+" "+stringAm_pm;
	    	else
	    	 mAlarmtime=hr+":"+minute+" "+stringAm_pm;
	    	 
   
	    	Gson gson =new Gson();
	    	String json = sf.getString("MyObject",""); 
	    	Type type = new TypeToken<List<AlarmList>>(){}.getType();
	    	List<AlarmList> alarmlist = gson.fromJson(json,type);
	    	
	    	if(alarmlist!=null){
	    	// A later match overwrites an earlier one, so the last entry with this time wins. With
	    	// no match, check keeps its prior value, which starts as false.
	    	for(int i=0;i<alarmlist.size();i++)
	    		{
	    		String timetemp=alarmlist.get(i).getTime();
	    		if(timetemp.equalsIgnoreCase(mAlarmtime))
	    		{
	    			reqcode=alarmlist.get(i).getId();
	    			arrdays=alarmlist.get(i).getDays();
	    			check=alarmlist.get(i).getCheck();
	    			Log.i("days", arrdays);
	    		}
	    		
			}
	    	if(check){
	    	if(arrdays!=null&&arrdays.length()>2){
			 // Strips the first and last characters, then splits on commas. For example, "[1, 3]"
			 // gives "1" and " 3", which are trimmed before being compared with today's Calendar
			 // day number, where Sunday is 1.
			 String temp1=arrdays.substring(1);
			 String temp2=temp1.substring(0,temp1.length()-1);
			 String[] temp=temp2.split(",");
			 for(int j=0;j<temp.length;j++){
				 Log.i("days", temp[j]);
				}
			 Log.i("day","sunday");
			 // Each listed day is compared with today, so a day that appears twice in the list
			 // posts the notification twice.
			 for(int i=0;i<temp.length;i++)
				 switch(day)
					{
					
					case Calendar.SUNDAY:if(temp[i].trim().matches("1")){
						   Log.i("day","sunday");
						   startnotification();
						  }
						   break;
					case Calendar.MONDAY:if(temp[i].trim().matches("2")){
						   Log.i("day","monday");
						   startnotification();
						  }
						   break;
					case Calendar.TUESDAY: if(temp[i].trim().matches("3")){
						 Log.i("day","tuesday");
						 startnotification();
						}
						 break;
					case Calendar.WEDNESDAY: if(temp[i].trim().matches("4")){
						 Log.i("day","wednesday");
						 startnotification();
						}
						 break;
					case Calendar.THURSDAY:if(temp[i].trim().matches("5")){
						   Log.i("day","thur");
						   startnotification();
						  }		
						  
						break;
					case Calendar.FRIDAY: if(temp[i].trim().matches("6")){
						Log.i("day","firday");
						startnotification();
						}
						
						break;
					case Calendar.SATURDAY:	 if(temp[i].trim().matches("7")){
							 
							 Log.i("day","sat");
							 startnotification();
						 	}
							
						
						break;
					 }
			}
			
			else if(arrdays!=null){
				
				// A day string of two characters or fewer, such as "[]", holds no day numbers, so
				// an enabled reminder fires on any day.
				this.startnotification();
			
		  }
	    	}
		}
	}
	
	  
	   
	   
	   private void startnotification(){
		
		   
		   	Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		   	nm = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
		   	CharSequence from="Ek";
		   	CharSequence message="Time to book a cab";
			PendingIntent contentIntent = PendingIntent.getActivity(con,reqcode, new Intent(con, MainActivity.class), 0);
			
			Notification notif = new Notification(R.drawable.ic_launcher, "Time to book a cab", System.currentTimeMillis());
			notif.setLatestEventInfo(con, from, message, contentIntent);
			notif.sound=alarmSound;
		    // The fixed id 1 makes a new reminder replace any earlier one still shown, while
		    // reqcode only keys the PendingIntent.
		    nm.notify(1, notif);
	   }
	   
	  
	  	
}
