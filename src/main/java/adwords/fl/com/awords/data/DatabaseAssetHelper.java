/*
 * Opens the bundled SQLite database for the exam currently named in SessionData and copies its
 * valid questions into the local flashcard store. getInstance keeps one helper per exam name and
 * replaces it when the session switches exams. copyFromFileToLocalDb reads that database's table
 * of the same name, filters each row, and hands each accepted row to
 * FlashcardDBHelper.insertQuestion.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseAssetHelper extends SQLiteAssetHelper{
    /**
     * getInstance sets this together with DATABASE_NAME and TABLE_NAME, so those two names always
     * match the exam this helper was built for.
     */
    private static DatabaseAssetHelper sInstance;

    // Database Info
    private static String DATABASE_NAME = SessionData.getInstance().currentExamName + ".db";
    private static final int DATABASE_VERSION = 1;


    // Table Name
    private static String TABLE_NAME = SessionData.getInstance().currentExamName;

    private DatabaseAssetHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // SINGLE TON
    public static synchronized DatabaseAssetHelper getInstance(Context context) {
        String CURRENT_DATABASE_NAME = SessionData.getInstance().currentExamName + ".db";
        // lazy load
        if (sInstance == null || !DATABASE_NAME.equalsIgnoreCase(CURRENT_DATABASE_NAME)) {
            Log.d("abc", "Create new DatabaseAssetHelper instance");
            DATABASE_NAME = CURRENT_DATABASE_NAME;
            TABLE_NAME = SessionData.getInstance().currentExamName;
            sInstance = new DatabaseAssetHelper(context);
        }
        return sInstance;
    }

    // Function to load question from file to local database
    public int copyFromFileToLocalDb(FlashcardDBHelper instance) {
        int numberOfQuestion = 0;
        SQLiteDatabase db = getReadableDatabase();
        String defaultValueForStr = "";
        // Columns are read by position, so the table must hold, in this order: content, the four
        // options, the answer, the explanation and the image.
        Cursor cursor = db.rawQuery( "select * from " + TABLE_NAME, null);
        while (cursor.moveToNext()) {
            String question_content = cursor.getString(0);
            String q_a = cursor.getString(1);
            String q_b = cursor.getString(2);
            String q_c = cursor.getString(3);
            String q_d = cursor.getString(4);
            String q_answer_str = cursor.getString(5);
            // Falls back to option 1 when the stored answer is null or is not a number.
            int q_answer = 1;
            try {
                q_answer = Integer.parseInt(q_answer_str);
            }
            catch (Exception e) {

            }
            String q_explanation = cursor.getString(6);
            String image_link = cursor.getString(7);

            // process question make sure all fields fit requirement
            if (image_link == null){
                image_link = defaultValueForStr;
            }
            String answer = Utils.mapQuestionAnswerIndexToText(q_answer, q_a, q_b, q_c, q_d);
            if (!Utils.isEmptyString(question_content) && !Utils.isEmptyString(answer) && Utils.hasMoreThanOneOptionsNotNull(q_a, q_b, q_c, q_d)) {
                // numberOfQuestion is both the new question's id and the running count, so
                // accepted rows get ids 0, 1, 2 with no gaps. For example, of five rows where the
                // second and fourth fail, the other three get ids 0, 1 and 2, and the method
                // returns 3.
                instance.insertQuestion(numberOfQuestion, question_content, q_a, q_b, q_c, q_d, q_answer, q_explanation, image_link);
                numberOfQuestion++;
            }
            else {
                Log.d("abc", "Question: " + question_content + " not meet requirement to be added");
            }
        }
        cursor.close();
        Log.d("abc", "Loaded from db: " + DATABASE_NAME + " - " + numberOfQuestion + "questions");
        return numberOfQuestion;
    }
}
