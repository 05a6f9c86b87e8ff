/*
 * Robolectric tests that work reminders through the cab list's drawer and the alarm broadcast
 * receiver. They then check the JSON AlarmList array under "MyObject" in the "Days" preferences,
 * the alarms the shadow AlarmManager holds, and posted notifications. The UI tests open the cab
 * list through Host.openCabList and switch the drawer to the alarm tab, while the last two tests
 * send broadcasts straight to the app.
 */
package com.velvevio.ek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvevio.beans.AlarmList;
import com.velvevio.common.CommonUtil;
import com.velvevio.reminder.BroadCastReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The days string lists Calendar day-of-week numbers, so "[2]" is Monday (Sunday is 1) and the
	 * row shows it as "Mon ".
	 */
	private static AlarmList reminder(int id, String time, String days, boolean check) {
		AlarmList reminder = new AlarmList();
		reminder.setId(id);
		reminder.setTime(time);
		reminder.setDays(days);
		reminder.setCheck(check);
		return reminder;
	}

	private void store(AlarmList... reminders) {
		// Replaces the whole stored list; commit writes synchronously, so whatever starts next
		// reads these reminders.
		app.getSharedPreferences("Days", 0).edit().putString("MyObject", new Gson().toJson(Arrays.asList(reminders))).commit();
	}

	private List<AlarmList> stored() {
		return new Gson().fromJson(app.getSharedPreferences("Days", 0).getString("MyObject", ""),
				new TypeToken<List<AlarmList>>() {}.getType());
	}

	private List<ScheduledAlarm> alarms() {
		// Cancelled alarms leave this list, which is how the delete test sees the count fall from
		// 2 to 1.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static int hourOfDay(ScheduledAlarm alarm) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.triggerAtTime);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** Picks the time in the reminder dialog's time picker. */
	private static void pickTime(Dialog dialog, int hour, int minute) {
		// The click opens a TimePickerDialog, which becomes the latest dialog; confirming 21 and 5
		// makes the field read "9:05 PM".
		dialog.findViewById(R.id.settime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The first reminder's row, as the drawer's adapter draws it now. */
	private static View firstReminder(Activity_TexiList list) {
		ExpandableListView drawer = (ExpandableListView) list.findViewById(R.id.left_drawer);
		// A null convertView makes the adapter build a new row from its current data, with group 0
		// being the first reminder.
		return drawer.getExpandableListAdapter().getGroupView(0, false, null, drawer);
	}

	/** The cab list with its drawer on the alarm tab; returns the first reminder's row. */
	private static View alarmTab(Activity_TexiList list) {
		list.alarm.performClick();
		return firstReminder(list);
	}

	@Test
	public void addSavesAReminderWithItsDailyAlarmOnlyWithADay() throws Exception {
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		list.alarm.performClick();
		list.add.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		pickTime(dialog, 21, 5);
		assertEquals("9:05 PM", ((TextView) dialog.findViewById(R.id.settime)).getText().toString());

		// With no day picked, the save is refused with a toast and no alarm is set.
		dialog.findViewById(R.id.savealarm).performClick();
		assertEquals("Please Select atleast one of the days", ShadowToast.getTextOfLatestToast());
		assertEquals(0, alarms().size());

		// Monday stores as "[2]", yet the alarm repeats daily at hour 21; the receiver test below
		// shows that the day is checked when the alarm fires.
		dialog.findViewById(R.id.mon).performClick();
		dialog.findViewById(R.id.savealarm).performClick();

		AlarmList saved = stored().get(0);
		assertEquals(1, stored().size());
		assertEquals(1, saved.getId());
		assertEquals("9:05 PM", saved.getTime());
		assertEquals("[2]", saved.getDays());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).interval);
		assertEquals(21, hourOfDay(alarms().get(0)));
	}

	@Test
	public void editSavesTheNewTimeAndDaysUnderTheSameId() throws Exception {
		// The stored "0:30 AM" uses the 0-to-11 hour form, and the row shows it as "12:30 AM".
		store(reminder(3, "0:30 AM", "[2]", false));
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		View row = alarmTab(list);
		assertEquals("12:30 AM", ((TextView) row.findViewById(R.id.alarmtext)).getText().toString());
		assertEquals("Mon ", ((TextView) row.findViewById(R.id.daylist)).getText().toString());

		row.findViewById(R.id.alarmtext).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		pickTime(dialog, 7, 45);
		// Friday (6) joins Monday; the save keeps id 3 and switches the reminder on, though it was
		// stored off.
		dialog.findViewById(R.id.fri).performClick();
		dialog.findViewById(R.id.savealarm).performClick();

		AlarmList saved = stored().get(0);
		assertEquals(3, saved.getId());
		assertEquals("7:45 AM", saved.getTime());
		assertTrue(saved.getDays().contains("2") && saved.getDays().contains("6"));
		assertTrue(saved.getCheck());
		assertEquals("Mon Fri ", ((TextView) row.findViewById(R.id.daylist)).getText().toString());
		assertEquals(7, hourOfDay(alarms().get(alarms().size() - 1)));
	}

	@Test
	public void switchingAReminderOffStoresItAndGreysIt() throws Exception {
		store(reminder(1, "9:05 PM", "[2]", true));
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		View row = alarmTab(list);

		// Switching off writes check false to the store and recolours the time text.
		row.findViewById(R.id.alarmtoggle).performClick();

		assertFalse(stored().get(0).getCheck());
		assertEquals(Color.parseColor("#50E5E4E2"), ((TextView) row.findViewById(R.id.alarmtext)).getCurrentTextColor());
	}

	@Test
	public void deleteModeDeletesAReminderAndCancelsItsAlarm() throws Exception {
		store(reminder(1, "9:05 PM", "[2]", true), reminder(2, "7:45 AM", "[6]", true));
		Activity_TexiList list = Host.openCabList(51.5072, -0.1276);
		alarmTab(list);
		assertEquals(2, alarms().size());

		// One click enters delete mode with delete buttons on the rows; the second click below
		// leaves it and resets CommonUtil.delete.
		list.delete.performClick();
		View row = firstReminder(list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
		row.findViewById(R.id.delete).performClick();
		list.delete.performClick();

		assertEquals(1, stored().size());
		assertEquals(2, stored().get(0).getId());
		assertEquals(1, alarms().size());
		assertEquals(7, hourOfDay(alarms().get(0)));
		assertFalse(CommonUtil.delete);
	}

	@Test
	public void theAlarmNotifiesOnAChosenDayWhenSwitchedOn() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits out the last seconds of a minute, so the minute formatted into now stays current
		// while the broadcasts run.
		if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(5000);
		}
		// "K:mm a" gives hours 0 to 11, the form the stored times use; for example, 00:30 becomes
		// "0:30 AM".
		String now = new SimpleDateFormat("K:mm a", Locale.US).format(new Date());
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		Intent alarm = new Intent(app, BroadCastReciever.class);

		// today % 7 + 1 is tomorrow, e.g. Saturday 7 gives 1 and Monday 2 gives 3; neither this
		// reminder nor today's switched-off one may notify.
		store(reminder(1, now, "[" + (today % 7 + 1) + "]", true));
		app.sendBroadcast(alarm);
		store(reminder(1, now, "[" + today + "]", false));
		app.sendBroadcast(alarm);
		// Runs what the broadcasts queued on the main looper before the notifications are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(notifications).size());

		store(reminder(1, now, "[" + today + "]", true));
		app.sendBroadcast(alarm);
		ShadowLooper.idleMainLooper();

		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Time to book a cab", notification.tickerText);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootSetsEachStoredRemindersAlarmAgain() {
		store(reminder(1, "9:05 PM", "[2]", true), reminder(2, "7:45 AM", "[6]", false));

		// Boot sets an alarm at the stored hour for each stored reminder, the switched-off one
		// included.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();

		assertEquals(2, alarms().size());
		assertEquals(new HashSet<Integer>(Arrays.asList(21, 7)),
				new HashSet<Integer>(Arrays.asList(hourOfDay(alarms().get(0)), hourOfDay(alarms().get(1)))));
	}
}
