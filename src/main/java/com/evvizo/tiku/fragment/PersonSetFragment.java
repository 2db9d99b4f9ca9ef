/*
 * Settings screen: it shows the change-password row only to logged-in users, a reminder on/off
 * checkbox, and a label with the daily reminder time read from CacheManager (default 20:00).
 * Checking the box stores flag 1 and opens a time picker; unchecking stores 0 and resets the
 * label. Picking a time stores the hour and minute, then stops and starts NotificationService
 * again. While the flag is 1, tapping the label also opens the picker.
 */
package com.evvizo.tiku.fragment;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.ChangePwdActivity;
import com.evvizo.tiku.service.NotificationService;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.widget.FontTextView;

import java.util.Calendar;

public class PersonSetFragment extends BaseFragment {

    private FontTextView reminderText;
    private CheckBox alarmCheckBox;
    private CacheManager prefs;
    private LinearLayout changePwdLayout;
    /**
     * Captured when the fragment is constructed, so the picker opens at that moment's time and not
     * at the stored reminder time.
     */
    Calendar calendar = Calendar.getInstance();
    String hourText;
    String minuteText;
    String timeText = "";
    private String remindTime;
    private String hourString;
    private String minuteString;
    private int remindHour;
    private int remindMinute;
    /**
     * Stored "open_alarm" flag: 1 is on, 0 is off, and -1 means nothing has been stored yet; only
     * 1 checks the box.
     */
    private int alarmEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person_set, container, false);
        setupToolbar(rootView,getString(R.string.per_setting),R.id.toolbar);

        prefs = CacheManager.getInstance();
        initViews(rootView);
        // Listeners are attached after initViews has set the checkbox, so that initial setChecked
        // does not open the picker or write preferences.
        setClickListeners();
        return rootView;
    }

    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }


    private void setClickListeners() {
        changePwdLayout.setOnClickListener(new SettingClickListener());
        reminderText.setOnClickListener(new SettingClickListener());
        alarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alarmEnabled = 1;
                    showTimePicker();

                } else {
                    alarmEnabled = 0;
                    reminderText.setText("答题提醒");
                }
                // Written after either branch, so the stored flag always matches the box's latest
                // state.
                prefs.putInt("open_alarm", alarmEnabled);
            }
        });
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_pwd:
                    Intent intent = new Intent(getActivity(), ChangePwdActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.tv_time:
                    if (alarmEnabled == 1) {
                        showTimePicker();
                    }
                    break;
            }
        }
    }

    private void initViews(View view) {
        changePwdLayout = (LinearLayout) view.findViewById(R.id.change_pwd);
        // The row is visible only for login flag "1"; any other value hides it without leaving
        // space.
        if (prefs.getString("login_id").equals("1")) {
            changePwdLayout.setVisibility(View.VISIBLE);
        } else {
            changePwdLayout.setVisibility(View.GONE);
        }
        alarmCheckBox = (CheckBox) view.findViewById(R.id.set);
        alarmCheckBox.setChecked(false);
        reminderText = (FontTextView) view.findViewById(R.id.tv_time);
        alarmEnabled = prefs.getInt("open_alarm", -1);
        remindHour = prefs.getInt("remind_hour", 20);
        remindMinute = prefs.getInt("remind_minute", 0);
        if (alarmEnabled == 1) {
            alarmCheckBox.setChecked(true);
        } else {
            alarmCheckBox.setChecked(false);
        }

        // Pads single digits to two characters: hour 9 with minute 5 gives "09:05", and the
        // defaults give "20:00".
        if (remindHour < 10) {
            hourString = "0" + remindHour;
        } else {
            hourString = "" + remindHour;
        }

        if (remindMinute < 10) {
            minuteString = "0" + remindMinute;
        } else {
            minuteString = "" + remindMinute;
        }

        remindTime = hourString + ":" + minuteString + getString(R.string.answer_tip);
        reminderText.setText(remindTime);

    }
    private void showTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                hourText = String.valueOf(hourOfDay);
                minuteText = String.valueOf(minute);
                // Same padding on the picked values: 7 and 5 become "07" and "05", so the label
                // reads "07:05" followed by the answer_tip text.
                if (hourText.length() == 1) {
                    hourText = "0" + hourText;
                }
                if (minuteText.length() == 1) {
                    minuteText = "0" + minuteText;
                }
                timeText = hourText + ":" + minuteText;
                if (timeText.isEmpty()) {
                    reminderText.setText(getString(R.string.answer_tip));
                } else {
                    reminderText.setText(timeText + getString(R.string.answer_tip));
                    prefs.putInt("remind_hour", hourOfDay);
                    prefs.putInt("remind_minute", minute);
                    // A running instance is stopped before the new start, so the service gets a
                    // fresh start after the stored hour and minute change.
                    CommonUtil.stopServiceIfRunning(getActivity(), NotificationService.class, "com.evvizo.tiku.service.NotificationService");
                    Intent intent = new Intent(getActivity(), NotificationService.class);
                    getActivity().startService(intent);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }
}
