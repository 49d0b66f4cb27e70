/*
 * Robolectric tests of the exam simulator. They go from the home screen's exam tab, through
 * ExamSettingActivity, to a timed LearnActivity run and the ExamQuestionsActivity result, and also
 * check ExamDBHelper's storage directly. Helpers press a view, then run the main looper's clock on
 * so that posted and delayed work takes effect before the screen is read. Free starts are tracked
 * through a counter in shared preferences. Each test begins with the singletons that AppTest
 * clears after every test.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.ExamQuestionsActivity;
import adwords.fl.com.awords.Activity.ExamSettingActivity;
import adwords.fl.com.awords.Activity.LearnActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Activity.QuestionReviewActivity;
import adwords.fl.com.awords.Adapter.QuestionAdapter;
import adwords.fl.com.awords.Entity.Exam;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Fragment.ExamFragment;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.ExamDBHelper;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import billing.BillingStore;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends AppTest {

    /**
     * Returns the main activity, which holds the exam fragment once the tab is clicked.
     */
    private Activity examTab() {
        Activity main = home();
        click(main, R.id.tv_tab_exam);
        return main;
    }

    /** Presses the exam card's Start (the sets list has buttons with the same id). */
    private Activity pressStart(Activity main) {
        // Searching from fl_fragment_container narrows the lookup to the exam card. next() returns
        // whatever the press opened: the settings screen, or the purchase screen once free starts
        // run out.
        main.findViewById(R.id.fl_fragment_container).findViewById(R.id.btStart).performClick();
        return next();
    }

    /**
     * This counter is raised by one for each start the app lets through.
     */
    private int freeStarts() {
        return app().getSharedPreferences("com.flashcardinc.adwords.prefers_key", 0).getInt("pref_free_exam_simulator", 0);
    }

    /**
     * Builds LearnActivity from the captured intent instead of through next(), so the test keeps
     * the controller for pause and resume. The idle lets posts delayed by up to 700 ms run.
     */
    private ActivityController<LearnActivity> startExam(Activity setting) {
        click(setting, R.id.btn_start_exam);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Config.USING_SET_PURPOSE.PLAYING, intent.getSerializableExtra(LearnActivity.EXTRA_USING_SET_PURPOSE));
        ActivityController<LearnActivity> exam = Robolectric.buildActivity(LearnActivity.class, intent).setup();
        idle(700);
        return exam;
    }

    /** The question on screen: its number is its place in the exam's list. */
    private void answer(Activity exam, boolean right) {
        // Picks a radio button by comparing its tag with the answer, then lets 300 ms pass so the
        // screen can react.
        option(exam, right).performClick();
        idle(300);
    }

    private void nextQuestion(Activity exam) {
        click(exam, R.id.next_btn);
        idle(300);
    }

    private int secondsLeft(Activity exam) {
        // Expects h:mm:ss; for example, "0:09:58" gives 0*3600 + 9*60 + 58 = 598 seconds.
        String[] parts = text(exam, R.id.tv_time_left).split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private int countFromVocabulary(List<Question> questions) {
        Set<String> vocabulary = new HashSet<>();
        // Asking for 1000 random questions is meant to take every flashcard term. The count then
        // tells how many exam questions came from the vocabulary topic.
        for (Question question : FlashcardDBHelper.getInstance(app()).getListRandomQuestions(1000)) {
            vocabulary.add(question.getQuestion());
        }
        int count = 0;
        for (Question question : questions) {
            if (vocabulary.contains(question.getQuestion())) count++;
        }
        return count;
    }

    private void pick(Activity setting, int spinnerId, int position) {
        MaterialSpinner spinner = (MaterialSpinner) setting.findViewById(spinnerId);
        // A null view at a list position selects that row as a user tap would.
        spinner.getListView().performItemClick(null, position, 0);
    }

    private View topic(Activity setting, int index) {
        // Child 0 of ll_exam_content is skipped, so topic rows start at child 1.
        return ((LinearLayout) setting.findViewById(R.id.ll_exam_content)).getChildAt(index + 1).findViewById(R.id.cb_exam_topic);
    }

    @Test
    public void startsAnExamFromBothTopics() {
        Activity main = examTab();
        assertEquals("15 terms", text(main, R.id.tvQuestionNumber));
        Activity setting = pressStart(main);
        assertTrue(setting instanceof ExamSettingActivity);
        // Opening the settings screen has already used up one free start.
        assertEquals(1, freeStarts());
        List<String> texts = shownTexts(setting.getWindow().getDecorView());
        assertTrue(texts.contains("Everyday vocabulary: words and their meanings"));
        assertTrue(texts.contains("English grammar: tenses and forms"));

        LearnActivity exam = startExam(setting).get();
        List<Question> questions = SessionData.getInstance().listQuestionsOfInMemory;
        assertEquals(15, questions.size());
        assertEquals("vocabulary", SessionData.getInstance().currentExamName);
        assertEquals(7, countFromVocabulary(questions));
        assertEquals("Exam", text(exam, R.id.tv_test));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.ll_learn_timer).getVisibility());
    }

    @Test
    public void freeStartsRunOutUntilTheExamIsBought() {
        Activity main = examTab();
        // Each free start opens settings and raises the counter by exactly one.
        for (int i = 1; i <= ExamFragment.NUMBER_OF_FREE_EXAM; i++) {
            assertTrue(pressStart(main) instanceof ExamSettingActivity);
            assertEquals(i, freeStarts());
        }

        // Once the free starts are gone, the press goes to purchase with a toast and the counter
        // stays put.
        Activity purchase = pressStart(main);
        assertTrue(purchase instanceof PurchaseActivity);
        assertEquals("Buy full version to unlock Exam Simulator", ShadowToast.getTextOfLatestToast());
        assertEquals(ExamFragment.NUMBER_OF_FREE_EXAM, freeStarts());

        // After the paid item is restored, starts open settings again, and the counter still rises
        // past the free limit.
        BillingStore.markPaid("unlock_vocabulary");
        click(purchase, R.id.bt_restore);
        assertTrue(pressStart(main) instanceof ExamSettingActivity);
        assertEquals(ExamFragment.NUMBER_OF_FREE_EXAM + 1, freeStarts());
    }

    @Test
    public void settingsNeedThePurchaseAndATopic() {
        Activity main = examTab();
        Activity setting = pressStart(main);
        // Unpaid, position 0 of either spinner is refused and the default stays: index 2 (15
        // questions) and index 1 (10 minutes).
        pick(setting, R.id.sp_question_count, 0);
        assertEquals("Buy full version to change number of questions", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((MaterialSpinner) setting.findViewById(R.id.sp_question_count)).getSelectedIndex());
        pick(setting, R.id.sp_exam_time, 0);
        assertEquals(1, ((MaterialSpinner) setting.findViewById(R.id.sp_exam_time)).getSelectedIndex());
        assertEquals(15, SessionData.getInstance().getExamQuestionCount());
        assertEquals(10, SessionData.getInstance().getExamTime());

        // Marks the purchase in the session map directly, so the same pick now gives 5 questions.
        SessionData.getInstance().hmIsPurchase.put("vocabulary", true);
        pick(setting, R.id.sp_question_count, 0);
        assertEquals(5, SessionData.getInstance().getExamQuestionCount());

        // Unchecking both topics disables Start; checking the first again enables it, and all 5
        // questions then come from vocabulary.
        topic(setting, 0).performClick();
        topic(setting, 1).performClick();
        assertFalse(setting.findViewById(R.id.btn_start_exam).isEnabled());
        topic(setting, 0).performClick();
        assertTrue(setting.findViewById(R.id.btn_start_exam).isEnabled());
        startExam(setting);
        assertEquals(5, countFromVocabulary(SessionData.getInstance().listQuestionsOfInMemory));
        assertEquals(5, SessionData.getInstance().listQuestionsOfInMemory.size());
    }

    @Test
    public void examRunShowsAnswersWhenAsked() {
        Activity setting = pressStart(examTab());
        // With answers shown, a wrong pick displays "WRONG" at once.
        click(setting, R.id.sw_show_answers);
        assertTrue(SessionData.getInstance().isExamShowAnswers());
        LearnActivity exam = startExam(setting).get();
        answer(exam, false);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.tv_result).getVisibility());
        assertEquals("WRONG", text(exam, R.id.tv_result));
    }

    @Test
    public void timerPausesInTheBackgroundAndEndsTheExam() {
        ActivityController<LearnActivity> controller = startExam(pressStart(examTab()));
        Activity exam = controller.get();
        int before = secondsLeft(exam);
        // A 10-minute exam shows between 591 and 600 seconds left just after setup.
        assertTrue(before > 590 && before <= 600);
        // Five seconds spent paused cost at most one second, while running time counts down one
        // second per second.
        controller.pause();
        idle(5000);
        controller.resume();
        idle(100);
        int resumed = secondsLeft(exam);
        assertTrue(resumed >= before - 1);
        idle(2000);
        assertEquals(resumed - 2, secondsLeft(exam));

        // Running the full ten minutes reaches zero and opens results; nothing was answered, so
        // all 15 count as missed.
        idle(10 * 60 * 1000);
        assertEquals("0:00:00", text(exam, R.id.tv_time_left));
        Activity result = next();
        assertTrue(result instanceof ExamQuestionsActivity);
        assertEquals("0%", text(result, R.id.tv_score));
        assertEquals("You missed 15 out of 15 terms", text(result, R.id.tvScoreDetail));
    }

    @Test
    public void endedExamIsStoredAndShown() {
        LearnActivity exam = startExam(pressStart(examTab())).get();
        Set<Question> asked = new HashSet<>();
        // Answers only the first question right. tv_result stays hidden because answers are not
        // shown, and the set confirms that 15 distinct questions were asked.
        for (int i = 0; i < 15; i++) {
            asked.add(shown(exam, R.id.tv_question));
            answer(exam, i == 0);
            assertEquals(View.GONE, exam.findViewById(R.id.tv_result).getVisibility());
            nextQuestion(exam);
        }
        assertEquals(15, asked.size());
        Activity result = next();
        assertTrue(result instanceof ExamQuestionsActivity);
        // 1 right out of 15 is 6.67%, shown and stored as 6.
        assertEquals("6%", text(result, R.id.tv_score));
        assertEquals("You missed 14 out of 15 terms", text(result, R.id.tvScoreDetail));
        assertEquals("Exam taken at " + Utils.getCurrentDateToString(), text(result, R.id.tvSetNumber));

        ExamDBHelper db = ExamDBHelper.getInstance(app());
        Exam stored = db.getListOfExams().get(0);
        assertEquals(6, stored.getTotalScore());
        assertEquals(Utils.getCurrentDateToString(), stored.getDateTaken());
        assertEquals(15, db.getQuestionOfExam(stored.getId()).size());

        // Rows without a laid-out view holder return null, so the list must be laid out tall
        // enough to hold all 15.
        RecyclerView list = (RecyclerView) result.findViewById(R.id.rvQuestions);
        layOut(result);
        List<Question> questions = SessionData.getInstance().listQuestionsOfInMemory;
        for (int i = 0; i < 15; i++) {
            ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_icon_result);
            int expected = questions.get(i).isAnsweredCorrectly() ? R.drawable.ic_correct : R.drawable.ic_wrong;
            assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Tapping row 3 opens the review screen with position 3 as its extra.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent review = shadowOf(app()).getNextStartedActivity();
        assertEquals(QuestionReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(3, review.getIntExtra(QuestionAdapter.EXTRA_QUESTION_POS, -1));
    }

    /**
     * Unlike AppTest's fixed 1920-pixel height, this measures up to 8000 pixels AT_MOST and lays
     * out at the measured height, so the whole question list gets view holders.
     */
    private static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
    }

    @Test
    public void pastExamsReadBackAsStored() {
        ExamDBHelper db = ExamDBHelper.getInstance(app());
        // With no exams stored, the average reads 0.
        assertEquals(0, db.getAverageExamScore());
        Question right = new Question(4, "Brief", "Lasting a short time", "Loud", "Old", "Red", 1, "", "sample.png");
        right.setAnswerFromUser("Lasting a short time");
        right.setAnsweredCorrectly(true);
        Question wrong = new Question(9, "Candid", "Hidden", "Honest and direct", "Slow", "Tall", 2, "", "");
        wrong.setAnswerFromUser("Slow");
        // The first exam scores 7 and has two questions; the second scores 8 and has none. Their
        // average, 7.5, reads back as 8.
        long first = db.insertExam("03/01", 7);
        db.insertExamQuestion(first, new ArrayList<>(Arrays.asList(right, wrong)));
        long second = db.insertExam("03/02", 8);

        assertEquals(2, db.getNumberOfExams());
        assertEquals(2, db.getListOfExams().size());
        assertEquals(8, db.getAverageExamScore());
        assertEquals("03/02", db.getExamById((int) second).getDateTaken());
        // An unknown id gives null rather than throwing.
        assertNull(db.getExamById(99));
        @SuppressWarnings("unchecked")
        List<Question> read = db.getQuestionOfExam((int) first);
        assertEquals(2, read.size());
        // Questions come back in insertion order with the user's answer; one never marked correct
        // reads back as false.
        assertEquals("Brief", read.get(0).getQuestion());
        assertEquals("Lasting a short time", read.get(0).getAnswerFromUser());
        assertTrue(read.get(0).isAnsweredCorrectly());
        assertEquals("Slow", read.get(1).getAnswerFromUser());
        assertFalse(read.get(1).isAnsweredCorrectly());
        assertEquals(0, db.getQuestionOfExam((int) second).size());

        // a schema upgrade drops both tables and makes them anew
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getNumberOfExams());
        assertEquals(0, db.getQuestionOfExam((int) first).size());
    }
}
