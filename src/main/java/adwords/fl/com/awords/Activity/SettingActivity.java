/*
 * Shows the settings screen: it finds the setting rows and switches, fills their labels and switch
 * states from SessionData, and gives each row an action. The sound and notification rows only flip
 * their switches. The switch listeners are where the SessionData flags change and get saved to
 * preferences, and the notification switch also schedules or cancels local notification id 1. The
 * other rows open the game, reminder, redistribute and exam-selection screens, and redistribution
 * is allowed only for a purchased exam or on first use.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.MyApplication;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class SettingActivity extends BaseActivity {

    private LinearLayout ll_back;
    /**
     * Row containers; the sound and notification rows act through their switches rather than
     * changing SessionData themselves.
     */
    private LinearLayout item_sound, item_notification, item_change_level, item_mockup_setting;
    private LinearLayout llRedistributeQuestions, llReminderSetting;
    private SwitchCompat switch_sound, switch_notification;
    private TextView tv_sound, tv_notification, tv_change_level, tv_redistribute_questions;
    private TextView tv_reminder_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        // Item Sound Setting
        item_sound = (LinearLayout) findViewById(R.id.item_sound);
        switch_sound = (SwitchCompat) findViewById(R.id.switch_sound);

        // Item Notification Setting
        item_notification = (LinearLayout) findViewById(R.id.item_notification);
        switch_notification = (SwitchCompat) findViewById(R.id.switch_notification);

        // Item Change Level Setting
        item_change_level = (LinearLayout) findViewById(R.id.item_change_level);
        // The list is split on a literal pipe, escaped because split takes a regex. "a.db|b.db"
        // gives 2 entries and keeps the row; a value with no pipe gives 1 entry, leaving no other
        // exam to change to, so the row is hidden.
        if (SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|").length <= 1) {
            item_change_level.setVisibility(View.GONE);
        }

        // Item Redistribute Questions
        llRedistributeQuestions = (LinearLayout) findViewById(R.id.ll_redistribute_questions);

        item_mockup_setting = (LinearLayout) findViewById(R.id.item_mockup_setting);

        tv_sound = (TextView) findViewById(R.id.tv_sound);
        tv_notification = (TextView) findViewById(R.id.tv_notification);
        tv_change_level = (TextView) findViewById(R.id.tv_change_level);
        tv_redistribute_questions = (TextView) findViewById(R.id.tv_redistribute);

        llReminderSetting = (LinearLayout) findViewById(R.id.ll_reminder_setting);
        tv_reminder_text = (TextView) findViewById(R.id.tv_reminder_text);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        item_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the switch to the opposite of the stored flag; the switch's change listener
                // then updates and saves isSoundOn. setChecked fires that listener only when the
                // switch's state actually changes.
                switch_sound.setChecked(!SessionData.getInstance().isSoundOn);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        item_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the sound row: the switch listener below stores the flag and
                // schedules or cancels the reminder.
                switch_notification.setChecked(!SessionData.getInstance().isNotificationOn);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        item_mockup_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, GameSettingActivity.class);
                startActivity(intent);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        item_change_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset currentExamName to ""
                SessionData.getInstance().currentExamName = "";
                // The empty name is saved as well as set in memory, so the cleared choice outlasts
                // this screen; SplashActivity sends an empty currentExamName to exam selection.
                Utils.getInstance().saveToPreferences(getBaseContext(), "currentExamName", SessionData.getInstance().currentExamName);

                Intent intent = new Intent(SettingActivity.this, SelectExamActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from exam
                // selection cannot return to the screens of the previous exam.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });
        llRedistributeQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isPurchase = SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName);
                // Opens when the exam is purchased or on first use. The first-use flag is cleared
                // at once, so an unpurchased exam gets one free visit and later taps go to the
                // purchase screen.
                if (isPurchase || SessionData.getInstance().isConfigSetFirstTime()) {
                    SessionData.getInstance().setConfigSetFirstTime(false);

                    Intent intent = new Intent(SettingActivity.this, RedistributeQuestionsActivity.class);
                    startActivity(intent);
                    SoundPlayerUtils.playEffectSoundFromRaw(SettingActivity.this, R.raw.touch);
                } else {
                    Toast.makeText(SettingActivity.this, "Buy full version to unlock this feature", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SettingActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                }

            }
        });
        llReminderSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ReminderSettingActivity.class);
                startActivity(intent);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The only place the sound flag changes: both a row tap and a direct toggle end
                // here, and the value is saved under the isSoundOn key.
                SessionData.getInstance().isSoundOn = isChecked;
                Utils.getInstance().saveToPreferences(getBaseContext(), "isSoundOn", SessionData.getInstance().isSoundOn);
            }
        });

        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As with sound, the flag is saved under isNotificationOn before the reminder is
                // scheduled or cancelled.
                SessionData.getInstance().isNotificationOn = isChecked;
                Utils.getInstance().saveToPreferences(getBaseContext(), "isNotificationOn", SessionData.getInstance().isNotificationOn);

                // Request local notification every day at the reminder hour
                if (isChecked) {
                    ((MyApplication) getApplication()).cancelLocalNotification(1);

                    // Two calendars from the same clock. The first holds now; the second is today
                    // at the reminder hour with minute and second set to zero. Their difference is
                    // the wait until that hour.
                    Calendar current_calendar = Calendar.getInstance();
                    current_calendar.setTimeInMillis(System.currentTimeMillis());

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    cal.set(Calendar.HOUR_OF_DAY, SessionData.getInstance().getReminderTime());
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    long interval = cal.getTimeInMillis() - current_calendar.getTimeInMillis();
                    // A negative gap means the reminder hour has passed today, so one day of
                    // milliseconds is added. At 21:30 with a reminder at 20 the gap is -5400000
                    // ms; adding 86400000 gives 81000000 ms,
                    // which is passed on as 81000 seconds. Notification id 1 is cancelled first,
                    // so turning the switch on again leaves a single schedule.
                    if (interval < 0) {
                        interval += DateUtils.DAY_IN_MILLIS;
                    }
                    ((MyApplication) getApplication()).showLocalNotification(SessionData.getInstance().configEntity.NOTIFICATION_TEXT, (int) (interval / 1000), 1);
                } else {
                    ((MyApplication) getApplication()).cancelLocalNotification(1);
                }

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        switch_sound.setChecked(SessionData.getInstance().isSoundOn);
        // If the checked-change listeners are already attached and the state differs from the
        // switch's current one, setChecked fires them: the same value is saved again and, for
        // notifications, the reminder is rescheduled.
        switch_notification.setChecked(SessionData.getInstance().isNotificationOn);

        // SETTING_ITEMS_LIST must hold at least four pipe-separated labels in the order sound,
        // notification, change level, redistribute. "Sound|Alerts|Level|Shuffle" puts "Shuffle" on
        // the redistribute row; fewer than four entries throws ArrayIndexOutOfBoundsException.
        String[] text = SessionData.getInstance().configEntity.SETTING_ITEMS_LIST.split("\\|");
        tv_sound.setText(text[0]);
        tv_notification.setText(text[1]);
        tv_change_level.setText(text[2]);
        tv_redistribute_questions.setText(text[3]);
    }
}
