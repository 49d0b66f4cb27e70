/*
 * Keeps a history of taken exams in its own database: one row per exam with its date and total
 * score, plus a snapshot of each question shown in that exam with the user's answer and whether it
 * was correct. To record a finished exam, call insertExam first, then pass its returned row id to
 * insertExamQuestion. The reading methods list exams, count them, average their scores, fetch one
 * by id, or rebuild an exam's questions. All table and column names come from FlashcardContract,
 * and getInstance hands out one shared helper.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Entity.Exam;
import adwords.fl.com.awords.Entity.Question;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Data holder for exam result in the past
 */
public class ExamDBHelper extends SQLiteOpenHelper {

    // Database Info
    private static String DATABASE_NAME = "exam.db";
    private static final int DATABASE_VERSION = 1;

    //reference to Context
    private Context mContext;

    //Singleton Assurance
    private static ExamDBHelper instance;
    /**
     * Private, so getInstance is the only way to build one.
     */
    private ExamDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }
    /**
     * get an new or already existed instance of database
     * @param context
     * @return current instance of ExamDBHelper
     */
    public static synchronized ExamDBHelper getInstance(Context context) {
        // The first context passed is the one kept; later calls return the same helper whatever
        // context they pass.
        if (instance == null) {
            instance = new ExamDBHelper(context);
        }
        return instance;
    }


    /**
     * Creates the tables. Runs only when the exam database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE EXAM TABLE STRING
        String CREATE_EXAM_TABLE = "CREATE TABLE " + FlashcardContract.ExamContract.TABLE_NAME +
                " (" +
                FlashcardContract.ExamContract._ID + " INTEGER PRIMARY KEY, " +
                FlashcardContract.ExamContract.DATE_TAKEN + " TEXT NOT NULL, " +
                FlashcardContract.ExamContract.TOTAL_SCORE + " INTEGER NOT NULL DEFAULT 0" +
                ");";

        // CREATE EXAM QUESTION TABLE
        String CREATE_EXAMQUESTION_TABLE = "CREATE TABLE " + FlashcardContract.ExamQuestionContract.TABLE_NAME +
                " (" +
                FlashcardContract.ExamQuestionContract._ID + " INTEGER PRIMARY KEY, " +
                FlashcardContract.ExamQuestionContract.EXAM_ID + " INTEGER NOT NULL, " +
                FlashcardContract.ExamQuestionContract.QUESTION_ID + " INTEGER NOT NULL, " +
                FlashcardContract.ExamQuestionContract.QUESTION_CONTENT + " TEXT NOT NULL, " +
                FlashcardContract.ExamQuestionContract.QUESTION_O1 + " TEXT, " +
                FlashcardContract.ExamQuestionContract.QUESTION_O2 + " TEXT, " +
                FlashcardContract.ExamQuestionContract.QUESTION_O3 + " TEXT, " +
                FlashcardContract.ExamQuestionContract.QUESTION_O4 + " TEXT, " +
                FlashcardContract.ExamQuestionContract.QUESTION_ANSWER + " INTEGER NOT NULL, " +
                FlashcardContract.ExamQuestionContract.EXPLANATION + " TEXT, " +
                FlashcardContract.ExamQuestionContract.IMAGE + " TEXT, " +
                FlashcardContract.ExamQuestionContract.USER_ANSWER_TEXT + " TEXT, " +
                FlashcardContract.ExamQuestionContract.IS_CORRECT + " INTEGER DEFAULT 0" +
                ");";

        // The _ID columns are INTEGER PRIMARY KEY, so SQLite fills them in on insert.
        // examquestion.exam_id is a plain INTEGER with no foreign key, so the link to an exam row
        // depends on callers passing the id that insertExam returned.
        db.execSQL(CREATE_EXAM_TABLE);
        db.execSQL(CREATE_EXAMQUESTION_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables before recreating them, so any version increase erases the whole exam
        // history.
        db.execSQL("DROP TABLE IF EXISTS " + FlashcardContract.ExamContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FlashcardContract.ExamQuestionContract.TABLE_NAME);
        onCreate(db);
    }

    public long insertExam(String date_taken, int total_score) {
        SQLiteDatabase db = this.getReadableDatabase();

        // insert exam
        ContentValues cv = new ContentValues();
        cv.put(FlashcardContract.ExamContract.DATE_TAKEN, date_taken);
        cv.put(FlashcardContract.ExamContract.TOTAL_SCORE, total_score);
        // Returns the new row's id, which equals its _id because that column is an INTEGER PRIMARY
        // KEY, or -1 if the insert fails. Pass this id to insertExamQuestion to attach the
        // questions.
        return db.insert(FlashcardContract.ExamContract.TABLE_NAME, null, cv);
    }

    public ArrayList<Exam> getListOfExams() {
        ArrayList<Exam> listOfExams = new ArrayList<>();

        // GET ALL ExamS
        SQLiteDatabase db = getReadableDatabase();
        // There is no selection and no ORDER BY, so every exam comes back in whatever order SQLite
        // returns them.
        Cursor cursor = db.query(FlashcardContract.ExamContract.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamContract._ID));
            String date_taken = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamContract.DATE_TAKEN));
            int total_score = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamContract.TOTAL_SCORE));
            Exam exam = new Exam(_id, date_taken, total_score);
            listOfExams.add(exam);
        }
        cursor.close();
        return listOfExams;
    }

    public int getNumberOfExams() {
        // GET ALL Exams
        SQLiteDatabase db = getReadableDatabase();
        // Fetches every exam row only to read the cursor's row count; an empty table gives 0.
        Cursor cursor = db.query(FlashcardContract.ExamContract.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null);

        int count = cursor.getCount();
        cursor.close();
        Log.d("abc", "Number of exam: " + count);
        return count;
    }


    public long getAverageExamScore() {
        // average total score over all exams, rounded
        double rs = 0.0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT AVG(" + FlashcardContract.ExamContract.TOTAL_SCORE + ") FROM " + FlashcardContract.ExamContract.TABLE_NAME;
        Cursor cursor = db.rawQuery(query, null);

        // AVG yields exactly one row even when the table is empty, in which case its value is
        // NULL.
        if (cursor.moveToFirst()) {
            rs = cursor.getDouble(0);
        }
        cursor.close();
        Log.d("abc", "Average score: " + rs);
        // Math.round rounds halves up. Scores 7 and 8 average 7.5 and return 8; scores 7, 8 and 8
        // average about 7.67 and also return 8.
        return Math.round(rs);
    }

    public Exam getExamById(int exam_id) {
        Exam exam = null;
        SQLiteDatabase db = getReadableDatabase();
        String selection = FlashcardContract.ExamContract._ID + "=?";
        String[] selectionArgs = {String.valueOf(exam_id)};

        Cursor cursor = db.query(FlashcardContract.ExamContract.TABLE_NAME,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null);

        // _ID is the primary key, so at most one row matches; when none matches the method returns
        // null.
        if (cursor.moveToFirst()) {
            int _id = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamContract._ID));
            String date_taken = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamContract.DATE_TAKEN));
            int total_score = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamContract.TOTAL_SCORE));
            exam = new Exam(_id, date_taken, total_score);
        }
        cursor.close();

        return exam;
    }

    public void insertExamQuestion(long exam_id, ArrayList<Question> list) {
        SQLiteDatabase db = this.getReadableDatabase();
        // insert question
        ContentValues cv = new ContentValues();
        // One ContentValues is reused for every row. exam_id is put once and stays, and each pass
        // overwrites every other column, so no value carries over from the previous question.
        cv.put(FlashcardContract.ExamQuestionContract.EXAM_ID, exam_id);
        for (Question q : list) {
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_ID, q.getId());
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_CONTENT, q.getQuestion());
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_O1, q.getO1());
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_O2, q.getO2());
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_O3, q.getO3());
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_O4, q.getO4());
            cv.put(FlashcardContract.ExamQuestionContract.QUESTION_ANSWER, q.getAnswerIndex());
            cv.put(FlashcardContract.ExamQuestionContract.EXPLANATION, q.getExplanation());
            cv.put(FlashcardContract.ExamQuestionContract.IMAGE, q.getImage());
            cv.put(FlashcardContract.ExamQuestionContract.USER_ANSWER_TEXT, q.getAnswerFromUser());
            // SQLite has no boolean type, so correctness is stored as 1 or 0.
            int is_correct = q.isAnsweredCorrectly() ? 1 : 0;
            cv.put(FlashcardContract.ExamQuestionContract.IS_CORRECT, is_correct);
            // Each question is inserted as its own row; an empty list inserts nothing.
            db.insert(FlashcardContract.ExamQuestionContract.TABLE_NAME, null, cv);
        }
    }

    /**
     * Returns a raw ArrayList holding Question objects; an exam id with no saved questions gives
     * an empty list.
     */
    public ArrayList getQuestionOfExam(int exam_id) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Question> listQuestions = new ArrayList<>();
        // GET ALL Questions
        String selection = FlashcardContract.ExamQuestionContract.EXAM_ID + "=?";
        String[] selectionArgs = {String.valueOf(exam_id)};

        Cursor cursor = db.query(FlashcardContract.ExamQuestionContract.TABLE_NAME,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            // q_id is the question id saved at insert time, not this row's own _id.
            int q_id = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_ID));
            String content = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_CONTENT));
            String o1 = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_O1));
            String o2 = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_O2));
            String o3 = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_O3));
            String o4 = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_O4));
            int answer = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.QUESTION_ANSWER));
            String expl = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.EXPLANATION));
            String img = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.IMAGE));
            String user_answer = cursor.getString(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.USER_ANSWER_TEXT));
            int is_correct = cursor.getInt(cursor.getColumnIndex(FlashcardContract.ExamQuestionContract.IS_CORRECT));

            Question tempQ = new Question(q_id, content, o1, o2, o3, o4, answer, expl, img);
            tempQ.setAnswerFromUser(user_answer);
            // Maps the stored value back to a boolean; any value other than 1 reads as not
            // correct.
            tempQ.setAnsweredCorrectly(is_correct == 1);
            listQuestions.add(tempQ);
        }
        cursor.close();
        return listQuestions;
    }

}
