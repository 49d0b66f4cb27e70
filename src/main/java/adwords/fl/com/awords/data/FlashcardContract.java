/*
 * Holds the table and column names shared by the app's SQLite helpers, with one nested class per
 * table: questions, practice sets, exams, and the questions saved with each exam.
 */
package adwords.fl.com.awords.data;

import android.provider.BaseColumns;

/**
 * CONTRACT CLASS FOR FlashcardContract Database
 */

public class FlashcardContract {

    /**
     * Implementing BaseColumns adds the standard _ID and _COUNT names; ExamDBHelper uses _ID as
     * the INTEGER PRIMARY KEY of its tables.
     */
    public static final class QuestionContract implements BaseColumns {
        /**
         * Table names are static but not final, unlike the column names, so they can be reassigned
         * at run time.
         */
        public static String TABLE_NAME = "question";

        public static final String QUESTION_CONTENT = "content";
        public static final String QUESTION_O1 = "o1";
        public static final String QUESTION_O2 = "o2";
        public static final String QUESTION_O3 = "o3";
        public static final String QUESTION_O4 = "o4";
        public static final String QUESTION_ANSWER = "answer";
        public static final String CORRECT_NUMBER = "correct";
        public static final String INCORRECT_NUMBER = "incorrect";
        public static final String IS_STARED = "is_stared";
        public static final String EXPLANATION = "explanation";
        public static final String IMAGE = "image";
    }

    public static final class SetContract implements BaseColumns {
        public static String TABLE_NAME = "practiceset";
        public static final String FROM_QUESTION_ID = "from_id";
        public static final String TO_QUESTION_ID= "to_id";
        public static final String CORRECT_ANSWER = "correct_answer";
    }

    public static final class ExamContract implements BaseColumns {
        public static String TABLE_NAME = "exam";
        public static final String DATE_TAKEN= "date_taken";
        public static final String TOTAL_SCORE = "total_score";
    }

        /**
         * Reuses the question column names so a saved exam keeps its own copy of each question,
         * and adds exam_id, question_id, the user's answer and is_correct.
         */
        public static final class ExamQuestionContract implements BaseColumns {
        public static String TABLE_NAME = "examquestion";
        public static final String EXAM_ID = "exam_id";
        public static final String QUESTION_ID= "question_id";
        public static final String QUESTION_CONTENT = "content";
        public static final String QUESTION_O1 = "o1";
        public static final String QUESTION_O2 = "o2";
        public static final String QUESTION_O3 = "o3";
        public static final String QUESTION_O4 = "o4";
        public static final String QUESTION_ANSWER = "answer";
        public static final String EXPLANATION = "explanation";
        public static final String IMAGE = "image";
        public static final String USER_ANSWER_TEXT = "user_answer_text";
        public static final String IS_CORRECT = "is_correct"; // 0 = false 1 = true (sqlite does not support BOOLEAN)
    }

}
