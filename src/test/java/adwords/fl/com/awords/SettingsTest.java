/*
 * Robolectric tests walk the settings screens and check that each toggle writes both the
 * SessionData singleton and the app's preference file, so later asserts may read either. The daily
 * reminder is followed through the shadow AlarmManager: switching notifications off removes the
 * pending alarm, and switching them on again sets a daily repeat at the saved hour. Further tests
 * check that the game switches decide which answer block the learn screen shows, and that the
 * redistribute screen rebuilds the question sets. Redistribution works once for free and then
 * needs a purchase. The last test checks that the alarm's intent posts a notification that opens
 * the splash screen.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.LearnActivity;
import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Activity.RedistributeQuestionsActivity;
import adwords.fl.com.awords.Activity.SelectExamActivity;
import adwords.fl.com.awords.Activity.SettingActivity;
import adwords.fl.com.awords.Activity.SplashActivity;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import billing.BillingStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Opens settings from the home screen's settings row and returns the activity that click led
     * to.
     */
    private Activity settings() {
        click(home(), R.id.ll_setting);
        return next();
    }

    /**
     * Null when nothing is scheduled, which the notification-off assert relies on.
     */
    private ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Package-visible and static so other tests can read the same preference file the app writes.
     */
    static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("com.flashcardinc.adwords.prefers_key", Context.MODE_PRIVATE);
    }

    /**
     * setProgress on its own never calls onStopTrackingTouch, so the test calls the stored
     * listener itself, as a finished drag would.
     */
    private void seek(Activity a, int id, int progress) {
        SeekBar bar = (SeekBar) a.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Notifications off and on: the alarm is set at the hour's next time, within a day. */
    private void assertRescheduledAt(Activity settings, int hour) {
        // Taken before the clicks, so the alarm must fall between this moment and one day after
        // the clicks: the next time the hour comes round, never in the past.
        long before = System.currentTimeMillis();
        // The row click turns notifications off and the switch click turns them back on, which
        // reschedules; this assumes they start on.
        click(settings, R.id.item_notification);
        click(settings, R.id.switch_notification);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        assertTrue(at.getTimeInMillis() >= before && at.getTimeInMillis() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // Minute and second must be zero, so the alarm fires on the hour.
        assertEquals(Arrays.asList(hour, 0, 0), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
    }

    @Test
    public void settingsSaveSoundAndNotificationsAndChangeExam() {
        Activity settings = settings();
        assertTrue(shownTexts(settings.getWindow().getDecorView()).containsAll(
                Arrays.asList("Sound", "Daily reminder", "Change exam", "Redistribute questions")));

        click(settings, R.id.item_sound);
        // Each default is the opposite of the expected value, so a missing key fails the assert
        // instead of passing by accident.
        assertTrue(SessionData.getInstance().isSoundOn && prefs(app()).getBoolean("isSoundOn", false));
        click(settings, R.id.switch_sound);
        assertFalse(SessionData.getInstance().isSoundOn || prefs(app()).getBoolean("isSoundOn", true));

        // An alarm already exists before any toggle, because notifications start on.
        assertNotNull(alarm());
        click(settings, R.id.item_notification);
        assertFalse(SessionData.getInstance().isNotificationOn || prefs(app()).getBoolean("isNotificationOn", true));
        assertNull(alarm());
        click(settings, R.id.switch_notification);
        assertTrue(prefs(app()).getBoolean("isNotificationOn", false));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().interval);

        // The handle is taken before the exam changes, so the test can check afterwards that
        // loading the other exam closed it.
        SQLiteDatabase vocabulary = FlashcardDBHelper.getInstance(app()).getReadableDatabase();
        click(settings, R.id.item_change_level);
        // Choosing to change exam clears the saved name to an empty string before the selection
        // screen opens.
        assertEquals("", prefs(app()).getString("currentExamName", null));
        Activity select = next();
        assertTrue(select instanceof SelectExamActivity);
        select.findViewById(R.id.ll_content).findViewWithTag("grammar").performClick();
        assertTrue(next() instanceof MainActivity);
        assertFalse(vocabulary.isOpen());

        // With one exam name in the config there is nothing to switch to, so a fresh settings
        // screen hides the change-exam row.
        SessionData.getInstance().configEntity.DATABASE_FILES_ST = "vocabulary";
        Activity single = start(new Intent(app(), SettingActivity.class));
        assertEquals(View.GONE, single.findViewById(R.id.item_change_level).getVisibility());
    }

    @Test
    public void effectsLoadingTogetherEachPlayTheirOwnSound() throws Exception {
        SessionData.getInstance().isSoundOn = true;
        // Both effects are requested before either has loaded.
        SoundPlayerUtils.playEffectSoundFromRaw(app(), R.raw.correct);
        SoundPlayerUtils.playEffectSoundFromRaw(app(), R.raw.incorrect);
        // soundPool is private and static, so it is read by reflection with a null target.
        Field field = SoundPlayerUtils.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));
        pool.notifyResourceLoaded(R.raw.correct, true);
        pool.notifyResourceLoaded(R.raw.incorrect, true);
        // Forgets any plays set off by the load callbacks, so the check below sees only the third
        // call: the correct sound must play alone, not whichever resource loaded last.
        pool.clearPlayed();
        SoundPlayerUtils.playEffectSoundFromRaw(app(), R.raw.correct);
        assertTrue(pool.wasResourcePlayed(R.raw.correct));
        assertFalse(pool.wasResourcePlayed(R.raw.incorrect));
    }

    @Test
    public void gameSettingsShowSaveAndDriveLearning() {
        click(settings(), R.id.item_mockup_setting);
        Activity game = next();
        int[] ids = {R.id.switch_multiple_choice, R.id.switch_true_false, R.id.switch_start_with_definition, R.id.switch_instant_feedback};
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = ((CompoundButton) game.findViewById(ids[i])).isChecked();
        }
        // Defaults: multiple choice and instant feedback on, true/false and start-with-definition
        // off.
        assertArrayEquals(new boolean[]{true, false, false, true}, shown);

        // Switches and their rows both toggle, so each of the four values flips.
        click(game, R.id.switch_multiple_choice);
        click(game, R.id.item_true_false);
        click(game, R.id.item_start_with_definition);
        click(game, R.id.switch_instant_feedback);
        SessionData s = SessionData.getInstance();
        assertArrayEquals(new boolean[]{false, true, true, false}, new boolean[]{s.isEnableMultipleChoice(),
                s.isEnableTrueFalse(), s.isStartWithDefinition(), s.isInstantFeedBack()});
        assertTrue(prefs(app()).getBoolean("enableTrueFalse", false) && !prefs(app()).getBoolean("instantFeedback", true));

        // With multiple choice off and true/false on, a set started from a fresh home screen must
        // show only the true/false block.
        Activity home = start(new Intent(app(), MainActivity.class));
        setCard(home, 0).performClick();
        click(next(), R.id.btn_start);
        Activity learn = next();
        assertTrue(learn instanceof LearnActivity);
        assertEquals(View.VISIBLE, learn.findViewById(R.id.ll_true_false).getVisibility());
        assertEquals(View.GONE, learn.findViewById(R.id.ll_multiple_choice).getVisibility());
    }

    @Test
    public void reminderHourIsSavedShownAndScheduled() {
        Activity settings = settings();
        click(settings, R.id.ll_reminder_setting);
        Activity reminder = next();
        // 20 is the default hour; after seeking to 9, the label and the stored int (default 0,
        // unlike 9) both change.
        assertEquals("Remind me every day at 20h", text(reminder, R.id.tv_reminder_time));
        seek(reminder, R.id.seekBarReminderTime, 9);
        assertEquals("Remind me every day at 9h", text(reminder, R.id.tv_reminder_time));
        assertEquals(9, prefs(app()).getInt("reminderTime", 0));

        // Turning notifications off and on again from settings must then schedule 09:00:00.
        assertRescheduledAt(settings, 9);
    }

    @Test
    public void reminderIsTomorrowOnceTheHourHasPassedElseToday() {
        Activity settings = settings();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The previous hour has already passed today, so it goes to tomorrow, and the next hour is
        // later today; at 14:30 that is 13:00 tomorrow and 15:00 today. At 23:xx the next hour, 0,
        // falls tomorrow but is still within the helper's one-day bound.
        for (int h : new int[]{(hour + 23) % 24, (hour + 1) % 24}) {
            SessionData.getInstance().setReminderTime(h);
            assertRescheduledAt(settings, h);
        }
    }

    @Test
    public void redistributionIsFreeOnceAndRebuildsTheSets() {
        Activity settings = settings();
        click(settings, R.id.ll_redistribute_questions);
        Activity redistribute = next();
        assertTrue(redistribute instanceof RedistributeQuestionsActivity);
        seek(redistribute, R.id.seekBarQuestionPerSet, 10);
        assertEquals("10", text(redistribute, R.id.tv_question_per_set));
        click(redistribute, R.id.tv_btn_redistribute);
        Activity home = next();
        List<String> terms = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) home.findViewById(R.id.rv_sets)).getAdapter().getItemCount(); i++) {
            terms.add(((TextView) setCard(home, i).findViewById(R.id.tvSubTitle)).getText().toString());
        }
        // At 10 per set the three cards, 10, 10 and 7, add up to 27 questions.
        assertEquals(Arrays.asList("10 terms", "10 terms", "7 terms"), terms);

        click(settings, R.id.ll_redistribute_questions);
        // The second use without a purchase shows this toast and opens the purchase screen.
        assertEquals("Buy full version to unlock this feature", ShadowToast.getTextOfLatestToast());
        Activity purchase = next();
        // From here on the billing stub reports the item paid, so tapping it unlocks the feature
        // and the third try opens the redistribute screen.
        BillingStore.markPaid("unlock_vocabulary");
        purchase.findViewById(R.id.ll_purchase_items).findViewWithTag("unlock_vocabulary").performClick();
        click(settings, R.id.ll_redistribute_questions);
        assertTrue(next() instanceof RedistributeQuestionsActivity);
    }

    @Test
    public void rebuildClampsTheSizeAndSplitsIntoRanges() {
        home();
        int[] chosen = {2, 9};
        // Ranges are inclusive, zero-based question ids over 27 questions. A chosen size of 2
        // still gives sets of 5, so small sizes are raised to 5 and the last set holds 2. A size
        // of 9 is kept, giving three full sets.
        String[] expected = {"[0-4, 5-9, 10-14, 15-19, 20-24, 25-26]", "[0-8, 9-17, 18-26]"};
        for (int i = 0; i < 2; i++) {
            Activity redistribute = start(new Intent(app(), RedistributeQuestionsActivity.class));
            seek(redistribute, R.id.seekBarQuestionPerSet, chosen[i]);
            click(redistribute, R.id.tv_btn_redistribute);
            List<String> ranges = new ArrayList<>();
            for (PracticeTest set : FlashcardDBHelper.getInstance(app()).getListAllSets()) {
                ranges.add(set.getFromQuestionID() + "-" + set.getToQuestionID());
            }
            assertEquals(expected[i], ranges.toString());
        }
    }

    @Test
    public void dailyReminderPostsTheNotificationThatOpensTheApp() throws Exception {
        settings();
        // Fires the alarm's PendingIntent by hand; idle(0) then runs the queued work so the
        // receiver can post.
        alarm().operation.send();
        idle(0);
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Time to practise your flashcards!", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must start the app at its splash screen.
        posted.get(0).contentIntent.send();
        assertTrue(next() instanceof SplashActivity);
    }
}
