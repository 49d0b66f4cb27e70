/*
 * Tests the start-up path: MyApplication.onCreate scheduling the daily reminder from the saved
 * hour and the notification flag, and SessionData.loadConfigFile mapping config.txt lines onto
 * ConfigEntity. They also cover the launch routing to exam selection or straight to home, and the
 * question sets surviving a restart. Preferences, the SessionData and FlashcardDBHelper
 * singletons, and the shadow AlarmManager carry state between steps. For this reason the relaunch
 * test clears the singletons before re-running onCreate.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Activity.SelectExamActivity;
import adwords.fl.com.awords.Entity.ConfigEntity;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.LocalNotificationReceiver;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void appStartSchedulesDailyReminderAtNextSavedHourWhileNotificationsOn() {
        // the hour before the current one has passed today, so the next one is tomorrow
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        // Saved before onCreate, which reads it.
        Utils.getInstance().saveToPreferences(app(), "reminderTime", hour);
        // Taken just before onCreate so the trigger can be required to lie strictly after it.
        long now = System.currentTimeMillis();
        ((MyApplication) app()).onCreate();

        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // Exactly one alarm: onCreate schedules once.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // At 14:30 the saved hour is 13, so the trigger is 13:00 tomorrow, 22.5 hours ahead and
        // within a day.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(Arrays.asList(hour, 0), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The PendingIntent targets the notification receiver and carries the reminder text under
        // "message".
        assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Time to practise your flashcards!", intent.getStringExtra("message"));

        // Cancelling first makes the count below reflect only the second onCreate, which must
        // schedule nothing with notifications off.
        manager.cancel(alarm.operation);
        Utils.getInstance().saveToPreferences(app(), "isNotificationOn", false);
        ((MyApplication) app()).onCreate();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void configLinesMapToFieldsWithFallbacksAndSavedGameConfig() throws Exception {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(app().getAssets().open("config.txt")));
        for (String line; (line = reader.readLine()) != null; ) {
            lines.add(line);
        }
        ConfigEntity c = SessionData.getInstance().configEntity;
        String[] fields = {c.SELECT_TOPIC_HEADER, c.DATABASE_FILES_ST, c.APP_NAME, c.GAME_CONFIG, c.IN_APP_DESC_LIST,
                c.IN_APP_PURCHASE_ITEM_ID, c.RESTORE_PURCHASE_TEXT_BTN, c.SETTING_ITEMS_LIST, c.NOTIFICATION_TEXT,
                c.DATABASE_FILES_DESC_LIST};
        // Zero-based line indexes; each field must equal that whole line exactly.
        int[] lineOf = {1, 3, 5, 9, 11, 13, 15, 17, 19, 21};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(lines.get(lineOf[i]), fields[i]);
        }
        assertEquals(Arrays.asList(10, 5), Arrays.asList(c.TEST_NUMBER_ON_HOME, c.NUMBER_QUESTIONS_PER_SET));
        assertArrayEquals(new String[]{"vocabulary", "grammar"}, Config.DATABASE_FILES_ARRAY);

        // a config whose numbers are not numbers, read after a saved exam time
        lines.set(7, "ten");
        lines.set(24, "five");
        // The altered config goes into a zip under assets/ so that a new AssetManager can load it
        // through the hidden addAssetPath method, called by reflection.
        File apk = File.createTempFile("config", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/config.txt"));
            out.write(String.join("\n", lines).getBytes("UTF-8"));
        }
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Utils.getInstance().saveToPreferences(app(), "saveTime", 20);
        // Reset to 0 so that 10 afterwards proves the reload set a fallback and did not keep the
        // old value.
        c.TEST_NUMBER_ON_HOME = 0;
        // The wrapper hands loadConfigFile the new assets while everything else goes to the app
        // context.
        SessionData.getInstance().loadConfigFile(new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // Both non-numbers fall back to 10, so the per-set count also becomes 10 instead of the
        // earlier 5.
        assertEquals(Arrays.asList(10, 10), Arrays.asList(c.TEST_NUMBER_ON_HOME, c.NUMBER_QUESTIONS_PER_SET));
        // Built from the saved time of 20.
        assertEquals("20|-1", c.GAME_CONFIG);
    }

    @Test
    public void firstLaunchListsExamsAndTapLoadsTheChosenOne() {
        Activity select = launch();
        assertTrue(select instanceof SelectExamActivity);
        // Texts come in screen order: the header, then a name and description pair for each exam.
        assertEquals(Arrays.asList("Choose your exam", "vocabulary", "Everyday vocabulary: words and their meanings",
                "grammar", "English grammar: tenses and forms"), shownTexts(select.findViewById(android.R.id.content)));

        select.findViewById(R.id.ll_content).findViewWithTag("grammar").performClick();
        assertTrue(next() instanceof MainActivity);
        assertEquals("grammar", Utils.getInstance().readFromPreferences(app(), "currentExamName"));
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        assertEquals(26, db.getNumberOfQuestions());
        assertEquals("She ___ to school every day.", db.getListOfQuestionsByRange(0, 0).get(0).getQuestion());
        // 26 grammar questions in sets of 5 make five full sets and one set of 1, six in all.
        assertEquals(6, db.getListAllSets().size());
    }

    @Test
    public void failedRoutingOpensExamSelection() {
        // With no current exam name, a launch lands on exam selection.
        SessionData.getInstance().currentExamName = null;
        assertTrue(launch() instanceof SelectExamActivity);
    }

    @Test
    public void singleExamInConfigIsChosenWithoutAsking() {
        Activity splash = start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Changed while the splash is still up, before idle(1000) lets its queued routing run, so
        // the single-exam case is taken.
        SessionData.getInstance().configEntity.DATABASE_FILES_ST = "grammar";
        idle(1000);
        assertTrue(next() instanceof MainActivity);
        assertEquals("grammar", Utils.getInstance().readFromPreferences(splash, "currentExamName"));
    }

    @Test
    public void relaunchWithChosenExamOpensHomeAndKeepsItsSets() throws Exception {
        home();
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        // The 27 vocabulary questions start in sets of 5, the last holding ids 25 and 26.
        assertEquals(Arrays.asList("0-4", "5-9", "10-14", "15-19", "20-24", "25-26"), ranges(db));
        db.deleteAllSets();
        db.insertManySets(2, 10, 7);
        // Clearing the singletons and re-running onCreate makes the next launch reopen the
        // database and rebuild state from storage.
        clearSingletons();
        ((MyApplication) app()).onCreate();
        Activity home = launch();
        assertTrue(home instanceof MainActivity);

        db = FlashcardDBHelper.getInstance(app());
        assertEquals(27, db.getNumberOfQuestions());
        // The hand-written ranges come back unchanged, so start-up does not rebuild the default
        // split of 5 per set.
        assertEquals(Arrays.asList("0-9", "10-19", "20-26"), ranges(db));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_sets)).getAdapter().getItemCount());
    }

    /**
     * Inclusive from-to id pairs of the stored sets, in list order.
     */
    private static List<String> ranges(FlashcardDBHelper db) {
        List<String> ranges = new ArrayList<>();
        for (PracticeTest set : db.getListAllSets()) {
            ranges.add(set.getFromQuestionID() + "-" + set.getToQuestionID());
        }
        return ranges;
    }
}
