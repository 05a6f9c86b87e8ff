/*
 * On broadcast, reads the same saved reminder list from the "Days" preferences. For each entry
 * with a non-empty time, it schedules a repeating daily alarm that is delivered to
 * BroadCastReciever. The stored "h:mm AM/PM" string is parsed into the hour, minute and AM/PM
 * fields of a calendar set to today.
 */
package com.velvevio.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvevio.beans.AlarmList;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class DeviceBootReceiver  extends BroadcastReceiver
{
	int am_pm_integer;
	SharedPreferences sf;
	String[] x;
	String arrdays;
	boolean check;
	List<AlarmList> alarmlist;
	int day;
	int reqcode;
   @Override
   public void onReceive(final Context ctx, Intent arg1) 
   {
      AlarmManager alarmMgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);       
       Log.e("alarm", "called");
       sf=ctx.getSharedPreferences("Days",Context.MODE_PRIVATE);
       Gson gson =new Gson();
   		String json = sf.getString("MyObject",""); 
   		Type type = new TypeToken<List<AlarmList>>(){}.getType();
   		List<AlarmList> alarmlist = gson.fromJson(json,type);
   		 if(alarmlist!=null){ 
   			for(int k=0;k<alarmlist.size();k++)
   			{
   				String alarmTime=alarmlist.get(k).getTime();
   				if(alarmTime!=null&&!alarmTime.isEmpty()){
   					// For "7:30 PM", parts is ["7", "30 PM"] and min_am_pm is ["30", "PM"]. A time
   					// lacking the colon or the space throws out of onReceive here.
   					String parts[]=alarmTime.split(":");
		  			String min_am_pm[]=parts[1].split(" ");

	         // re-registers the daily alarm for each saved reminder after boot
	         if(min_am_pm[1].equalsIgnoreCase("am")){
									   am_pm_integer=Calendar.AM;
								  }
								  else{
									  am_pm_integer=Calendar.PM;
								  }
	         Intent intent = new Intent(ctx, BroadCastReciever.class);
	        
	       	 // Using the reminder's id as the request code gives each reminder its own
	       	 // PendingIntent, so registering the same id again replaces that earlier alarm rather
	       	 // than adding a second one.
	       	 int requestCode=alarmlist.get(k).getId();
	       	 PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,requestCode, intent, 0); 
	         
	         
	         
	        
	        Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());
	        cal.set(Calendar.HOUR, Integer.parseInt(parts[0]));
	        cal.set(Calendar.MINUTE,Integer.parseInt(min_am_pm[0]));
	        cal.set(Calendar.AM_PM, am_pm_integer);
	        // Second and millisecond are zeroed so the alarm lands on the exact minute that
	        // BroadCastReciever formats and compares against.
	        cal.set(Calendar.SECOND, 0);
	        cal.set(Calendar.MILLISECOND, 0);
	     
	        // Start At
	        long time=cal.getTimeInMillis();
	        // If today's time has already passed, the alarm fires at once. It then repeats daily.
	        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,time , AlarmManager.INTERVAL_DAY, pendingIntent);
	        
   				}
   		}
   		}
       }
}
