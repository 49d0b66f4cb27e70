/*
 * Drives learning end to end from the home screen under Robolectric, on a screen tall enough that
 * every row of a five-question list is bound, because row() relies on
 * findViewHolderForAdapterPosition, which returns null for rows that are not laid out. preview()
 * opens a set from home, and learn() also presses start and lets pending work run. pick() and
 * goOn() click and then idle so delayed UI steps finish before the next assertion. session()
 * exposes SessionData's in-memory question list, which the learning screen fills and answers, so
 * tests read its flags and find positions in it.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.LearnActivity;
import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Activity.QuestionReviewActivity;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview, learning rounds, bookmarks, reviews, question review and images, from home. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1280dp")
public class LearnTest extends AppTest {

    /**
     * Clicks the set's card in home's list and returns the activity that click started.
     */
    private Activity preview(int set) {
        RecyclerView sets = home().findViewById(R.id.rv_sets);
        sets.findViewHolderForAdapterPosition(set).itemView.performClick();
        return next();
    }

    /**
     * Presses start on the preview and idles 700 ms so the first question is on screen before the
     * test reads it.
     */
    private Activity learn(int set) {
        click(preview(set), R.id.btn_start);
        Activity learn = next();
        idle(700);
        return learn;
    }

    /**
     * This is the same list the learning screen works on, so positions in it match the rows of the
     * result list.
     */
    private static List<Question> session() {
        return SessionData.getInstance().listQuestionsOfInMemory;
    }

    /**
     * Clicks the option and then runs 500 ms of delayed work, so the result text and colors are in
     * place.
     */
    private void pick(RadioButton rb) {
        rb.performClick();
        idle(500);
    }

    /**
     * Clicks next and idles 500 ms so the following question, or the screen that follows the last
     * one, is ready.
     */
    private void goOn(Activity learn) {
        click(learn, R.id.next_btn);
        idle(500);
    }

    private View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv_questions);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private int color(int id) {
        return ContextCompat.getColor(app(), id);
    }

    /**
     * Searches the session linearly; it throws instead of returning -1, so an id missing from the
     * session fails the test at once.
     */
    private int positionOf(int questionId) {
        for (int i = 0; i < session().size(); i++) {
            if (session().get(i).getId() == questionId) {
                return i;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void previewListsTheSetAndStartsLearningIt() {
        Activity preview = preview(1);
        assertEquals("Set 2", text(preview, R.id.tv_title));
        // On a fresh preview, none of the five rows shows a result icon.
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, row(preview, i).findViewById(R.id.iv_icon_result).getVisibility());
        }
        assertTrue(shownTexts(row(preview, 0)).get(0).startsWith("1. Fragile"));
        click(preview, R.id.btn_start);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), intent.getComponent().getClassName());
        // The start intent carries the LEARNING purpose and set index 1, and the session is filled
        // with question ids 5 to 9, the five terms of Set 2.
        assertEquals(Config.USING_SET_PURPOSE.LEARNING, intent.getSerializableExtra(LearnActivity.EXTRA_USING_SET_PURPOSE));
        assertEquals(1, intent.getIntExtra(LearnPreviewActivity.EXTRA_PREVIEW_SET_INDEX, -1));
        Set<Integer> ids = new HashSet<>();
        for (Question q : session()) {
            ids.add(q.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList(5, 6, 7, 8, 9)), ids);
    }

    @Test
    public void startAgainAfterBackIsAFreshRun() {
        // Leaving a half-answered run with back and starting again must clear every question's
        // answered flags and restart the counter at 0/5.
        Activity preview = preview(0);
        click(preview, R.id.btn_start);
        Activity learn = next();
        idle(700);
        pick(option(learn, true));
        learn.onBackPressed();
        click(preview, R.id.btn_start);
        learn = next();
        idle(700);
        for (Question q : session()) {
            assertFalse(q.isAnswered() || q.isAnsweredInOneRound());
        }
        assertEquals("0/5 correct answers", text(learn, R.id.tv_question_index));
    }

    @Test
    public void learnsASetInRoundsUntilAllRight() {
        Activity learn = learn(0);
        assertEquals("Set 1", text(learn, R.id.tv_test));
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        Set<Integer> asked = new HashSet<>();
        boolean explained = false;
        // First round: each of the five questions is asked once; the first is answered wrong and
        // the rest right.
        for (int i = 0; i < 5; i++) {
            Question q = shown(learn, R.id.tv_question);
            assertTrue(asked.add(q.getId()));
            RadioButton right = option(learn, true);
            pick(i == 0 ? option(learn, false) : right);
            assertEquals(i == 0 ? "WRONG" : "CORRECT", text(learn, R.id.tv_result));
            if (i == 0) {
                // After a wrong pick, the right option is painted with the correct-answer
                // background so the answer is visible.
                assertEquals(color(R.color.answerBackgroundCorrect), ((ColorDrawable) right.getBackground()).getColor());
            }
            View explain = learn.findViewById(R.id.tv_explain_content);
            // The explanation link shows only for questions that have an explanation; the first
            // visible one is clicked to check that the dialog contains its text.
            assertEquals(q.getExplanation().isEmpty() ? View.GONE : View.VISIBLE, explain.getVisibility());
            if (!explained && explain.getVisibility() == View.VISIBLE) {
                click(learn, R.id.tv_explain_content);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains(q.getExplanation()));
                explained = true;
            }
            goOn(learn);
        }
        assertTrue(explained);
        // The round wrote one incorrect and four correct results, and set 0's correct count is now
        // 4.
        assertEquals(1, db.getNumberOfIncorrectQuestions());
        assertEquals(4, db.getNumberOfCorrectQuestions());
        assertEquals(4, db.getSetById(0).getCorrectAnswer());

        // The end of the round opens the preview as a result screen with score 4/5 and a single
        // wrong icon; its CONTINUE button finishes that screen and returns to the learning
        // activity.
        Activity result = next();
        assertTrue(result instanceof LearnPreviewActivity);
        assertEquals("4/5 correct", text(result, R.id.tv_score));
        int wrongIcons = 0;
        for (int i = 0; i < 5; i++) {
            ImageView icon = row(result, i).findViewById(R.id.iv_icon_result);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_wrong) {
                wrongIcons++;
            }
        }
        assertEquals(1, wrongIcons);
        assertEquals("CONTINUE", text(result, R.id.btn_start));
        click(result, R.id.btn_start);
        assertTrue(result.isFinishing());

        // The second round asks only the missed question, so its id is already in asked.
        assertFalse(asked.add(shown(learn, R.id.tv_question).getId()));
        pick(option(learn, true));
        goOn(learn);
        // Answering it right finishes the set, and home then shows the card at 100% with 5 of 5
        // learned.
        Activity home = next();
        assertTrue(home instanceof MainActivity);
        RecyclerView sets = home.findViewById(R.id.rv_sets);
        List<String> card = shownTexts(sets.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(card.contains("100%"));
        assertTrue(card.contains("5 terms / 5 learned"));
    }

    @Test
    public void nextLetsTheQuestionLeaveFirstAndDropsASecondTap() {
        Activity learn = learn(0);
        String first = text(learn, R.id.tv_question);
        // frames wait for the clock, so the clock moves only as the test says
        ShadowChoreographer.setPaused(true);
        // The first tap starts the question leaving; with frames paused, 300 ms of idling still
        // shows it. The second tap comes during that move and is dropped, so after 1200 ms the
        // screen is on question 2 rather than question 3.
        click(learn, R.id.ll_next_question);
        idle(300);
        assertEquals(first, text(learn, R.id.tv_question));
        click(learn, R.id.ll_next_question);
        idle(1200);
        assertTrue(text(learn, R.id.tv_question).startsWith("2. "));
    }

    @Test
    public void trueFalseGradesTheShownStatement() {
        Activity main = home();
        // True/false is turned on and multiple choice off before the set is opened, so the
        // learning screen shows only the true/false layout.
        SessionData.getInstance().setEnableTrueFalse(true);
        SessionData.getInstance().setEnableMultipleChoice(false);
        ((RecyclerView) main.findViewById(R.id.rv_sets)).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(next(), R.id.btn_start);
        Activity learn = next();
        idle(700);
        assertEquals(View.VISIBLE, learn.findViewById(R.id.ll_true_false).getVisibility());
        assertEquals(View.GONE, learn.findViewById(R.id.ll_multiple_choice).getVisibility());
        Question q = shown(learn, R.id.tv_question_true_false);
        // The shown statement pairs the question with either its right answer or a wrong one, so
        // pressing True is correct exactly when the shown answer equals the answer text.
        boolean isTrue = text(learn, R.id.tv_answer_true_false).equals(q.getAnswerText());
        click(learn, R.id.tv_button_true);
        assertEquals(isTrue ? "CORRECT" : "WRONG", text(learn, R.id.tv_result));
        assertEquals(isTrue, q.isAnsweredCorrectly());
    }

    @Test
    public void startWithDefinitionGradesTheTerm() {
        home();
        // In definition-first mode the options are terms: the right option's tag equals the first
        // option, where a switched question keeps its term, and it must be one of Set 1's five
        // terms.
        SessionData.getInstance().setStartWithDefinition(true);
        Activity learn = learn(0);
        Question q = shown(learn, R.id.tv_question);
        RadioButton right = option(learn, true);
        assertEquals(q.getO1(), right.getTag());
        assertTrue(Arrays.asList("Abundant", "Brief", "Candid", "Diligent", "Eager").contains(right.getTag()));
        pick(right);
        assertEquals("CORRECT", text(learn, R.id.tv_result));
    }

    @Test
    public void starTogglesBookmarkAndTextSizeCycles() {
        Activity learn = learn(0);
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        int id = shown(learn, R.id.tv_question).getId();
        click(learn, R.id.ll_star_question);
        assertTrue(db.getQuestionStaredStatus(id));
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        click(learn, R.id.ll_star_question);
        assertFalse(db.getQuestionStaredStatus(id));

        TextView question = learn.findViewById(R.id.tv_question);
        float density = app().getResources().getDisplayMetrics().scaledDensity;
        // Each tap of the text-format button moves to the next size from 18 up to 33 and then
        // wraps to 16; sizes are in sp, so they are scaled by scaledDensity before comparing with
        // pixel sizes, and the answers follow the question's size.
        int[] sizes = {18, 20, 23, 26, 29, 33, 16};
        for (int size : sizes) {
            click(learn, R.id.ll_text_format);
            assertEquals(size * density, question.getTextSize(), 0.01);
            assertEquals(size * density, ((TextView) learn.findViewById(R.id.answer4)).getTextSize(), 0.01);
        }
    }

    @Test
    public void reviewTabCountsAndOpensEachList() {
        Activity main = home();
        click(main, R.id.tv_tab_review);
        View tab = main.findViewById(R.id.fl_fragment_container);
        // With no missed questions, the start button only shows a toast and starts nothing.
        tab.findViewById(R.id.btStart).performClick();
        assertEquals("You have no missed questions yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        // One wrong answer, two right ones and one bookmark give counts of 1, 2 and 1. The tab is
        // clicked again so the fragment is rebuilt with these counts.
        db.updateQuestionStatistic(2, false);
        db.updateQuestionStatistic(3, true);
        db.updateQuestionStatistic(4, true);
        db.toggleStaredQuestion(1, true);
        click(main, R.id.tv_tab_review);
        tab = main.findViewById(R.id.fl_fragment_container);
        assertTrue(shownTexts(tab).containsAll(Arrays.asList("1 terms", "2 terms")));
        int[] buttons = {R.id.btStart, R.id.bt_start_passed, R.id.bt_start_bookmark};
        Config.USING_SET_PURPOSE[] modes = {Config.USING_SET_PURPOSE.REVIEWING_MISSED_QUESTIONS,
                Config.USING_SET_PURPOSE.REVIEWING_PASSES_QUESTIONS, Config.USING_SET_PURPOSE.REVIEWING_BOOKMARKED_QUESTIONS};
        String[] titles = {"Missed questions", "Passed questions", "Bookmarked"};
        int[] counts = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            tab.findViewById(buttons[i]).performClick();
            // peek leaves the intent queued so that next() can still start the activity.
            Intent intent = shadowOf(app()).peekNextStartedActivity();
            assertEquals(modes[i], intent.getSerializableExtra(LearnActivity.EXTRA_USING_SET_PURPOSE));
            Activity learn = next();
            assertEquals(titles[i], text(learn, R.id.tv_test));
            assertEquals("0/" + counts[i] + " correct answers", text(learn, R.id.tv_question_index));
        }
    }

    @Test
    public void resultRowOpensQuestionReview() {
        // All five questions are answered wrong, then question 0's row on the result screen opens
        // its review.
        Activity learn = learn(0);
        for (int i = 0; i < 5; i++) {
            pick(option(learn, false));
            goOn(learn);
        }
        Activity result = next();
        Question q = session().get(positionOf(0));
        row(result, positionOf(0)).performClick();
        Activity review = next();
        assertTrue(review instanceof QuestionReviewActivity);
        assertTrue(text(review, R.id.tv_question).endsWith("Abundant"));
        // The right answer is option 1, "Abundant", so a wrong pick must have an index above 1.
        // The review colors the right option as correct and the user's pick as incorrect and
        // checked, and leaves the others in the normal text color.
        int wrong = q.getUserAnswerIndex();
        assertTrue(wrong > 1);
        for (int i = 0; i < 4; i++) {
            RadioButton rb = review.findViewById(OPTIONS[i]);
            int expected = i == 0 ? R.color.resultBackgroundCorrect : i == wrong - 1 ? R.color.resultBackgroundInCorrect : R.color.answerText;
            assertEquals(color(expected), rb.getCurrentTextColor());
            assertEquals(i == wrong - 1, rb.isChecked());
        }
        assertEquals("Explanation:\n" + q.getExplanation(), text(review, R.id.tv_explain_expand));
        assertEquals(View.GONE, review.findViewById(R.id.iv_display).getVisibility());
    }

    @Test
    public void imagesShowAsThumbnailsAndZoom() {
        // In Set 1's preview only row 1 has a thumbnail. Clicking it shows the enlarged image over
        // a dark background, and clicking the enlarged image hides both.
        Activity preview = preview(0);
        View thumb = row(preview, 1).findViewById(R.id.iv_normal_image);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.GONE, row(preview, 0).findViewById(R.id.iv_normal_image).getVisibility());
        thumb.performClick();
        ImageView large = preview.findViewById(R.id.iv_image_expand);
        View dark = preview.findViewById(R.id.iv_black_background);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals(View.VISIBLE, dark.getVisibility());
        assertNotNull(large.getDrawable());
        large.performClick();
        assertEquals(View.GONE, large.getVisibility());
        assertEquals(View.GONE, dark.getVisibility());

        click(preview, R.id.btn_start);
        Activity learn = next();
        idle(700);
        for (int i = 0; i < 5; i++) {
            // While learning, only question 1 shows the still image and the GIF view stays hidden;
            // tapping the image expands it and tapping the dark background closes it.
            boolean brief = shown(learn, R.id.tv_question).getId() == 1;
            ImageView image = learn.findViewById(R.id.iv_display);
            assertEquals(brief ? View.VISIBLE : View.GONE, image.getVisibility());
            assertEquals(View.GONE, learn.findViewById(R.id.imv_gif_display).getVisibility());
            if (brief) {
                image.performClick();
                assertEquals(View.VISIBLE, learn.findViewById(R.id.imv_expanded_display).getVisibility());
                learn.findViewById(R.id.iv_black_background).performClick();
                assertEquals(View.GONE, learn.findViewById(R.id.imv_expanded_display).getVisibility());
            }
            pick(option(learn, false));
            goOn(learn);
        }
        Activity result = next();
        // Question 1's row on the result screen opens a review that shows its image with a
        // drawable loaded.
        row(result, positionOf(1)).performClick();
        ImageView reviewImage = next().findViewById(R.id.iv_display);
        assertEquals(View.VISIBLE, reviewImage.getVisibility());
        assertNotNull(reviewImage.getDrawable());
    }
}
