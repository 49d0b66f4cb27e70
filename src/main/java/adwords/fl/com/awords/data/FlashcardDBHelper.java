/*
 * Stores one exam's questions and practice sets in a local SQLite file named after the exam
 * currently held in SessionData, and keeps a single helper per exam. On first use, copyDbFromFiles
 * sees an empty question table and hands this helper to the asset helper to fill it. Each answer
 * updates per-question correct and incorrect counters, which drive the missed and mastered lists
 * and their counts, alongside a starred flag for bookmarks. The set table splits question ids into
 * consecutive inclusive ranges read back as PracticeTest objects, each with its own correct-answer
 * counter.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardContract.QuestionContract;
import adwords.fl.com.awords.data.FlashcardContract.SetContract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class FlashcardDBHelper extends SQLiteOpenHelper {
    /**
     * This initializer reads the exam name once, when the class loads; getInstance later rebuilds
     * the name from the current exam and compares against this field.
     */
    private static String DATABASE_NAME = "flashcard_" + SessionData.getInstance().currentExamName + ".db";
    private final static int DATABASE_VERSION = 1;


    // ========================== IMPORTANT ===================================
    // FOLLOW SINGLETON PATTERN, PREVENT MULTIPLE INSTANCES OF THIS CLASS TO PREVENT MEMORY LEAKING
    private static FlashcardDBHelper instance;

    /**
     * Kept so copyDbFromFiles can get the asset helper later, after construction.
     */
    private Context mContext;

    /**
     * Returns the cached helper unless none exists yet or the current exam's file name differs
     * from the cached one. The comparison ignores case, so two exam names that differ only in
     * letter case share one helper and one file.
     */
    public static synchronized FlashcardDBHelper getInstance(Context context) {
        String CURRENT_DATABASE_NAME = "flashcard_" + SessionData.getInstance().currentExamName + ".db";
        // a different exam selected means a different database file
        if (instance == null || !DATABASE_NAME.equalsIgnoreCase(CURRENT_DATABASE_NAME)) {
            // The static name must be updated before the constructor runs, because the constructor
            // passes this field to the superclass as the file to open. Otherwise the new helper
            // would open the previous exam's file.
            DATABASE_NAME = CURRENT_DATABASE_NAME;
            // The previous exam's helper closes its connection before it is replaced.
            if (instance != null) instance.close();
            instance = new FlashcardDBHelper(context);
        }
        return instance;
    }

    private FlashcardDBHelper(Context context) {
        // The null factory makes SQLite use its default cursors. Version 1 means onUpgrade runs
        // only after this constant is raised.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs only when the file has no schema yet. The counter and flag columns default to 0, so
     * insertQuestion can leave them out and new questions start with no history and no star.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_QUESTION_TABLE = "CREATE TABLE " + QuestionContract.TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY, " +
                "content TEXT NOT NULL, " +
                "o1 TEXT, " +
                "o2 TEXT, " +
                "o3 TEXT, " +
                "o4 TEXT, " +
                "answer INTEGER NOT NULL," +
                "explanation TEXT, " +
                "image TEXT, " +
                "correct INTEGER DEFAULT 0, " +
                "incorrect INTEGER DEFAULT 0, " +
                "is_stared INTEGER DEFAULT 0" +
                ");";
        // Set ranges are stored as question ids. correct_answer defaults to 0, so insertSet never
        // has to set it.
        String CREATE_SET_TABLE = "CREATE TABLE " + SetContract.TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY, " +
                "from_id INTEGER NOT NULL DEFAULT 0, " +
                "to_id INTEGER NOT NULL DEFAULT 0, " +
                "correct_answer INTEGER NOT NULL DEFAULT 0" +
                ");";
        // execute create statement
        db.execSQL(CREATE_QUESTION_TABLE);
        db.execSQL(CREATE_SET_TABLE);
    }

    /**
     * Drops and recreates both tables, so any version bump erases all answer statistics, stars and
     * sets. Questions have to be copied in again through copyDbFromFiles.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop table
        db.execSQL("DROP TABLE IF EXISTS " + QuestionContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SetContract.TABLE_NAME);

        // recreate table
        onCreate(db);
    }


    /**
     * Returns how many questions the asset helper copied in, or 0 when the table already had rows
     * and nothing was copied. For example, a second launch for the same exam returns 0.
     */
    public int copyDbFromFiles() {
        Log.d("abc", "Read table: " + QuestionContract.TABLE_NAME);

        int numberOfQuestions = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(QuestionContract.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
        );
        // Only the row count is needed, so the cursor is closed right away, before any copy
        // starts.
        int count = cursor.getCount();
        cursor.close();
        // fill the local database from the asset copy when it is still empty
        if (count == 0) {
            Log.d("abc", "Load db: " + DATABASE_NAME);
            DatabaseAssetHelper dbHelperFromAsset = DatabaseAssetHelper.getInstance(mContext);

            // Passes this helper so the copy writes into this exam's file and not into some other
            // connection.
            numberOfQuestions = dbHelperFromAsset.copyFromFileToLocalDb(this);

        }

        return numberOfQuestions;
    }


    /**
     * Returns the id it was given, not the row id from insert. A row whose _id already exists is
     * not added, because insert reports the conflict through its own return value, which is
     * ignored here.
     */
    public long insertQuestion(int id, String questionContent, String o1, String o2, String o3
            , String o4, int answer, String explanation, String image) {
        //get the data repository in write mode
        SQLiteDatabase db = getReadableDatabase();

        //create a new map of value, where column names are the keys
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("content", questionContent);
        contentValues.put("o1", o1);
        contentValues.put("o2", o2);
        contentValues.put("o3", o3);
        contentValues.put("o4", o4);
        contentValues.put("answer", answer);
        contentValues.put("explanation", explanation);
        contentValues.put("image", image);

        db.insert(QuestionContract.TABLE_NAME, null, contentValues);

        return id;
    }

    /**
     * The count comes back as a long from DatabaseUtils.
     */
    public long getNumberOfQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, QuestionContract.TABLE_NAME);

    }

    /**
     * Both bounds are inclusive, matching the ranges insertManySets stores. Asking for 10 to 19
     * gives up to ten questions, and fromId greater than toId gives an empty list. With no ORDER
     * BY, the order of the rows is left to SQLite.
     */
    public ArrayList<Question> getListOfQuestionsByRange(int fromId, int toId) {
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String selection = "_id >=? AND _id <=?";
        String[] selectionArgs = {String.valueOf(fromId), String.valueOf(toId)};

        Cursor cursor = db.query(QuestionContract.TABLE_NAME, null, selection
                , selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));


            Question q = new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image);
            listQuestions.add(q);
        }
        cursor.close();
        return listQuestions;
    }

    /**
     * The two counters act as streaks, and at most one of them is non-zero after any update. With
     * correct=2, a wrong answer gives incorrect=1 and correct=0; a later right answer gives
     * correct=1 and incorrect=0. An id with no row changes nothing.
     */
    public void updateQuestionStatistic(int id, boolean userAnsweredTrue) {
        SQLiteDatabase db = getReadableDatabase();
        String query;
        if (userAnsweredTrue) {
            query = "UPDATE " + QuestionContract.TABLE_NAME + " SET correct" +
                    "=correct+1 , " +
                    "incorrect=0 WHERE " +
                    "_id=" + id;
        } else {
            query = "UPDATE " + QuestionContract.TABLE_NAME + " SET incorrect" +
                    "=incorrect+1 , " +
                    "correct=0 WHERE " +
                    "_id=" + id;
        }
        db.execSQL(query);
    }

    /**
     * Sets the flag to the given value, not its opposite, so calling it twice with the same
     * argument leaves the same state.
     */
    public void toggleStaredQuestion(int questionId, boolean on) {
        SQLiteDatabase db = getReadableDatabase();
        String query;
        if (on) {
            query = "UPDATE " + QuestionContract.TABLE_NAME + " SET is_stared" +
                    "=1 WHERE " +
                    "_id=" + questionId;
        } else {
            query = "UPDATE " + QuestionContract.TABLE_NAME + " SET is_stared" +
                    "=0 WHERE " +
                    "_id=" + questionId;
        }
        db.execSQL(query);
    }

    /**
     * Returns false both for an unstarred question and for an id with no row.
     */
    public boolean getQuestionStaredStatus(int questionId) {
        SQLiteDatabase db = getReadableDatabase();
        boolean isStared = false;
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(questionId)};
        Cursor cursor = db.query(QuestionContract.TABLE_NAME,
                null, selection, selectionArgs,
                null, null, null);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex("is_stared"));
            isStared = status == 1;
        }
        cursor.close();
        return isStared;
    }

    /**
     * Relies on the streak rule in updateQuestionStatistic. The missed list holds questions whose
     * latest answer was wrong, most consecutive misses first. The other list holds those whose
     * latest answer was right, shortest correct streak first, so the least settled come first.
     * Questions never answered appear in neither.
     */
    public ArrayList<Question> getListOfFilteredQuestions(boolean filterMissedQuestion) {
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query;
        if (filterMissedQuestion) {
            query = "SELECT *  FROM " + QuestionContract.TABLE_NAME + " WHERE "
                    + "incorrect>0 ORDER BY " +
                    "incorrect DESC";
        } else {
            query = "SELECT *  FROM " + QuestionContract.TABLE_NAME + " WHERE "
                    + "correct>0 ORDER BY " +
                    "correct ASC";

        }
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));


            Question q = new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image);
            listQuestions.add(q);
        }
        cursor.close();
        return listQuestions;

    }

    /**
     * Matches only rows whose flag is exactly 1, the only non-zero value toggleStaredQuestion
     * writes.
     */
    public ArrayList<Question> getListOfBookmarkedQuestions() {
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT *  FROM " + QuestionContract.TABLE_NAME + " WHERE "
                + "is_stared=1";
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));


            Question q = new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image);
            listQuestions.add(q);
        }
        cursor.close();
        return listQuestions;
    }

    /**
     * Counts the same rows the missed list returns, so the number and the list stay consistent.
     */
    public int getNumberOfIncorrectQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT _id FROM " + QuestionContract.TABLE_NAME +
                " WHERE " +
                "incorrect>0";
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * Counts the same rows as the non-missed branch of getListOfFilteredQuestions.
     */
    public int getNumberOfCorrectQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT _id FROM " + QuestionContract.TABLE_NAME +
                " WHERE " +
                "correct>0";

        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts the rows getListOfBookmarkedQuestions returns.
     */
    public int getNumberOfBookmarkedQuestions() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT _id FROM " + QuestionContract.TABLE_NAME +
                " WHERE " +
                "is_stared=1";

        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * SQLite shuffles the whole table and keeps the first count rows. If count exceeds the number
     * of questions, all of them come back in random order. A negative LIMIT means no limit in
     * SQLite, so it also returns every row.
     */
    public ArrayList<Question> getListRandomQuestions(int count) {
        ArrayList<Question> listQuestions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT *  FROM " + QuestionContract.TABLE_NAME +
                " ORDER BY RANDOM() LIMIT " + count;
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String questionContent = cursor.getString(cursor.getColumnIndex("content"));
            String o1 = cursor.getString(cursor.getColumnIndex("o1"));
            String o2 = cursor.getString(cursor.getColumnIndex("o2"));
            String o3 = cursor.getString(cursor.getColumnIndex("o3"));
            String o4 = cursor.getString(cursor.getColumnIndex("o4"));
            int answer = cursor.getInt(cursor.getColumnIndex("answer"));
            String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
            String image = cursor.getString(cursor.getColumnIndex("image"));


            Question q = new Question(id, questionContent, o1, o2, o3, o4, answer, explanation, image);
            listQuestions.add(q);


        }
        cursor.close();
        return listQuestions;
    }

    /**
     * Leaves correct_answer at its column default of 0. Like insertQuestion, it returns the id it
     * was passed whatever insert does.
     */
    public long insertSet(int id, int fromId, int toID) {
        //get a data repository in write mode
        SQLiteDatabase db = getReadableDatabase();

        //create a new map of value, where column names are the keys
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("from_id", fromId);
        contentValues.put("to_id", toID);

        db.insert(SetContract.TABLE_NAME, null, contentValues);

        return id;
    }

    /**
     * Builds consecutive inclusive ranges starting at 0. With 3 sets of 10 and 4 left over, it
     * stores set 0 as 0–9, set 1 as 10–19, set 2 as 20–29 and set 3 as 30–33. Set ids also start
     * at 0, so the table normally has to be emptied with deleteAllSets first.
     */
    public void insertManySets(int numberOfSet, int numberOfQuestionEachSet, int numberOfQuestionsOfLastTest) {
        int fromId = 0;
        for (int i = 0; i < numberOfSet; i++) {
            insertSet(i, fromId, fromId + numberOfQuestionEachSet - 1);
            fromId += numberOfQuestionEachSet;
        }
        // remaining questions go into one extra, shorter set
        if (numberOfQuestionsOfLastTest > 0) {
            insertSet(numberOfSet, fromId, fromId + numberOfQuestionsOfLastTest - 1);
        }
    }

    /**
     * Returns sets in the table's default order, each with its stored correct count.
     */
    public ArrayList<PracticeTest> getListAllSets() {
        ArrayList<PracticeTest> listSets = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(SetContract.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int fromId = cursor.getInt(cursor.getColumnIndex("from_id"));
            int toId = cursor.getInt(cursor.getColumnIndex("to_id"));
            int numOfCorrect = cursor.getInt(cursor.getColumnIndex("correct_answer"));
            PracticeTest pt = new PracticeTest(id, fromId, toId, numOfCorrect);
            listSets.add(pt);
        }
        cursor.close();
        return listSets;
    }

    /**
     * Returns null when no set has this id, so callers must check before use.
     */
    public PracticeTest getSetById(int id) {
        PracticeTest test = null;
        SQLiteDatabase db = getReadableDatabase();
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = db.query(SetContract.TABLE_NAME,
                null, selection, selectionArgs,
                null, null, null);
        if (cursor.moveToFirst()) {
            int setId = cursor.getInt(cursor.getColumnIndex("_id"));
            int fromId = cursor.getInt(cursor.getColumnIndex("from_id"));
            int toId = cursor.getInt(cursor.getColumnIndex("to_id"));
            int numOfCorrect = cursor.getInt(cursor.getColumnIndex("correct_answer"));
            test = new PracticeTest(setId, fromId, toId, numOfCorrect);
        }
        cursor.close();
        return test;
    }

    /**
     * Removes every set row together with its correct counts, freeing ids from 0 for
     * insertManySets.
     */
    public void deleteAllSets() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "DELETE FROM " + SetContract.TABLE_NAME;

        db.execSQL(query);
    }

    /**
     * Adds one per correct answer within the set; an unknown set id updates nothing.
     */
    public void incrementCorrectNumberOfSet(int setId) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "UPDATE " + SetContract.TABLE_NAME + " SET " +
                "correct_answer=correct_answer+1 " +
                "WHERE _id=" + setId;
        db.execSQL(query);
    }

    /**
     * Sets the counter back to 0, for example before the set is taken again.
     */
    public void resetCorrectNumber(int setId) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "UPDATE " + SetContract.TABLE_NAME + " SET " +
                "correct_answer=0 " +
                "WHERE _id=" + setId;
        db.execSQL(query);
    }


}
