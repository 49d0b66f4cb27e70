package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.QuestionAdapter;
import adwords.fl.com.awords.Entity.Exam;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.ExamDBHelper;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a set's questions before learning it, with a Start button, or the result of a learning
 * round, with the score and a Continue button back to the running round. The end of an exam does
 * not open this screen: it is stored and shown by ExamQuestionsActivity.
 */
public class LearnPreviewActivity extends BaseActivity {

    /**
     * Int extra: the set's index. LearnActivity reads it too.
     */
    public static String EXTRA_PREVIEW_SET_INDEX = "EXTRA_PREVIEW_SET_INDEX";
    private static String EXTRA_IS_CONTINUING = "EXTRA_IS_CONTINUING";
    private static String EXTRA_IS_SHOWING_RESULT = "EXTRA_IS_SHOWING_RESULT";
    private static String EXTRA_CORRECT_ANSWER = "EXTRA_CORRECT_ANSWER";

    private LinearLayout ll_back;
    private TextView tv_title, tv_score, btn_start;
    private RecyclerView rv_questions;
    private ArrayList<Question> listQuestions = new ArrayList<>();
    private int setIndex;
    private boolean isContinuing;

    /**
     * isContinuing: a learning round is running underneath and the button returns to it.
     * isShowingResult: list the session's questions with their right/wrong icons and the score.
     * isExam: store the finished exam and open its result screen instead of this one.
     */
    public static void startLearningPreviewActivity(Context context, boolean isContinuing, int setIndex, boolean isShowingResult, boolean isExam, int correctAnswer) {
        if (isExam) {
            ArrayList<Question> list = SessionData.getInstance().listQuestionsOfInMemory;
            int percent = list.size() > 0 ? correctAnswer * 100 / list.size() : 0;
            ExamDBHelper examDBHelper = ExamDBHelper.getInstance(context);
            long examId = examDBHelper.insertExam(Utils.getCurrentDateToString(), percent);
            examDBHelper.insertExamQuestion(examId, list);
            Exam exam = examDBHelper.getExamById((int) examId);

            Intent intent = new Intent(context, ExamQuestionsActivity.class);
            intent.putExtra(ExamQuestionsActivity.EXTRA_EXAM, exam);
            context.startActivity(intent);
            // The finished exam is closed, so Back from the result does not return into it.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }

        Intent intent = new Intent(context, LearnPreviewActivity.class);
        intent.putExtra(EXTRA_IS_CONTINUING, isContinuing);
        intent.putExtra(EXTRA_PREVIEW_SET_INDEX, setIndex);
        intent.putExtra(EXTRA_IS_SHOWING_RESULT, isShowingResult);
        intent.putExtra(EXTRA_CORRECT_ANSWER, correctAnswer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_preview);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_score = (TextView) findViewById(R.id.tv_score);
        btn_start = (TextView) findViewById(R.id.btn_start);
        rv_questions = (RecyclerView) findViewById(R.id.rv_questions);
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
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

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
                if (isContinuing) {
                    // The round's LearnActivity is still running underneath.
                    finish();
                    return;
                }
                // Fresh questions from the database: a run left with Back has marked the listed
                // ones answered, and LearnActivity clears only isAnsweredCorrectly.
                SessionData.getInstance().listQuestionsOfInMemory = loadSetQuestions();
                Intent intent = new Intent(LearnPreviewActivity.this, LearnActivity.class);
                intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.LEARNING);
                intent.putExtra(EXTRA_PREVIEW_SET_INDEX, setIndex);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        setIndex = intent.getIntExtra(EXTRA_PREVIEW_SET_INDEX, 0);
        isContinuing = intent.getBooleanExtra(EXTRA_IS_CONTINUING, false);
        boolean isShowingResult = intent.getBooleanExtra(EXTRA_IS_SHOWING_RESULT, false);

        tv_title.setText(getString(R.string.preview_set) + " " + (setIndex + 1));

        if (isShowingResult) {
            listQuestions = SessionData.getInstance().listQuestionsOfInMemory;
            int correctAnswer = intent.getIntExtra(EXTRA_CORRECT_ANSWER, 0);
            tv_score.setText(getString(R.string.preview_score, correctAnswer, listQuestions.size()));
            tv_score.setVisibility(View.VISIBLE);
        } else {
            listQuestions = loadSetQuestions();
            tv_score.setVisibility(View.GONE);
        }

        if (isContinuing) {
            btn_start.setText(R.string.button_continue);
        } else {
            btn_start.setText(R.string.button_start);
        }

        rv_questions.setAdapter(new QuestionAdapter(listQuestions, this, isShowingResult));
    }

    private ArrayList<Question> loadSetQuestions() {
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(this);
        PracticeTest set = dbHelper.getSetById(setIndex);
        if (set == null) {
            return new ArrayList<>();
        }
        return dbHelper.getListOfQuestionsByRange(set.getFromQuestionID(), set.getToQuestionID());
    }
}
