/*
 * Checks the rules learning rests on, without driving any screen. Question maps answer letters,
 * 1-based indexes and option texts, picks a wrong answer for true/false questions, and builds a
 * switched copy whose answer becomes the question. FlashcardDBHelper keeps per-question results,
 * bookmarks and per-set correct counts. The database tests call home() first so the app is running
 * before the helper is fetched.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules learning rests on: Question's answer mapping, question streaks and set counts. */
public class LearnRulesTest extends AppTest {

    /**
     * Builds a fixed question with id 7, term "Term", options A to D, explanation "why" and an
     * image name; answer is the 1-based index of the right option.
     */
    private static Question question(int answer) {
        return new Question(7, "Term", "A", "B", "C", "D", answer, "why", "pic.png");
    }

    private static List<Integer> ids(List<Question> questions) {
        List<Integer> ids = new ArrayList<>();
        for (Question q : questions) {
            ids.add(q.getId());
        }
        return ids;
    }

    @Test
    public void questionMapsAnswersBothWays() {
        // Answer 3 maps to the third option "C"; with no user answer yet, the user index is 0.
        Question q = question(3);
        assertEquals("C", q.getAnswerText());
        assertEquals(0, q.getUserAnswerIndex());
        // Letters are matched regardless of case, so "b" gives index 2, while "E" lies outside A
        // to D and gives 0.
        q.setAnswerFromUser("b");
        assertEquals(2, q.getUserAnswerIndex());
        q.setAnswerFromUser("E");
        assertEquals(0, q.getUserAnswerIndex());
        for (int i = 1; i <= 4; i++) {
            q.setUserAnswerTextFromIndex(i);
            assertEquals(i, q.getUserAnswerIndex());
        }
        // Index 5 is past the four options and leaves the user's answer text empty.
        q.setUserAnswerTextFromIndex(5);
        assertEquals("", q.getAnswerFromUser());

        // The true/false wrong answer is the option after the right one, wrapping from the fourth
        // back to "A".
        String[] wrong = {"B", "C", "D", "A"};
        for (int i = 1; i <= 4; i++) {
            assertEquals(wrong[i - 1], question(i).getWrongAnswerForTFQuestion());
        }

        // Switching question(2) keeps id 7, turns the right option "B" into the question, puts the
        // term "Term" into the first option and makes it the answer (index 1); options three and
        // four stay in place.
        Question switched = question(2).getSwitchedQuestion();
        assertEquals(Arrays.asList(7, 1), Arrays.asList(switched.getId(), switched.getAnswerIndex()));
        assertEquals(Arrays.asList("B", "Term", "Term", "C", "D"), Arrays.asList(switched.getQuestion(),
                switched.getO1(), switched.getAnswerText(), switched.getO3(), switched.getO4()));
    }

    @Test
    public void answersKeepCorrectAndIncorrectStreaks() {
        home();
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        // Question 3 is answered wrong once and question 0 wrong twice; the true filter lists both
        // in id order.
        db.updateQuestionStatistic(3, false);
        db.updateQuestionStatistic(0, false);
        db.updateQuestionStatistic(0, false);
        assertEquals(Arrays.asList(0, 3), ids(db.getListOfFilteredQuestions(true)));
        // After these answers only question 5's latest answer is wrong, so the true filter gives
        // [5] and the false filter gives [0, 3]; this shows the latest answer decides which list a
        // question falls in.
        db.updateQuestionStatistic(3, true);
        db.updateQuestionStatistic(3, true);
        db.updateQuestionStatistic(0, true);
        db.updateQuestionStatistic(5, true);
        db.updateQuestionStatistic(5, false);
        assertEquals(Arrays.asList(5), ids(db.getListOfFilteredQuestions(true)));
        assertEquals(Arrays.asList(0, 3), ids(db.getListOfFilteredQuestions(false)));
        assertEquals(1, db.getNumberOfIncorrectQuestions());
        assertEquals(2, db.getNumberOfCorrectQuestions());
        // Starring question 6 and then unstarring it leaves question 4 as the only bookmark.
        db.toggleStaredQuestion(4, true);
        db.toggleStaredQuestion(6, true);
        db.toggleStaredQuestion(6, false);
        assertEquals(Arrays.asList(4), ids(db.getListOfBookmarkedQuestions()));
        assertEquals(1, db.getNumberOfBookmarkedQuestions());
    }

    @Test
    public void setsCountTheirRightAnswers() {
        home();
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(app());
        assertEquals(6, db.getListAllSets().size());
        // Set 5 spans question ids 25 to 26.
        assertEquals(Arrays.asList(25, 26), Arrays.asList(db.getSetById(5).getFromQuestionID(), db.getSetById(5).getToQuestionID()));
        db.incrementCorrectNumberOfSet(2);
        db.incrementCorrectNumberOfSet(2);
        db.incrementCorrectNumberOfSet(3);
        assertEquals(2, db.getSetById(2).getCorrectAnswer());
        // Resetting set 2 clears only its count; set 3 keeps its single correct answer.
        db.resetCorrectNumber(2);
        assertEquals(Arrays.asList(0, 1), Arrays.asList(db.getSetById(2).getCorrectAnswer(), db.getSetById(3).getCorrectAnswer()));
    }
}
