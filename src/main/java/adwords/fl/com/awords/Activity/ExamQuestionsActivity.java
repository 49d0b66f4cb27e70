/*
 * Shows the result of a finished exam. The Exam passed in the intent supplies the title date and
 * the stored score, and the questions come from SessionData's in-memory list. That list is counted
 * for the missed-questions line and bound to a QuestionAdapter. Setting the layout in onCreate
 * triggers BaseActivity's hooks, so initView finds the views before initData fills them. The score
 * arc is made read-only by snapping back after each drag, and an inner decoration draws a divider
 * under every row.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.QuestionAdapter;
import adwords.fl.com.awords.Entity.Exam;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.view.QuestionRecycleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;

public class ExamQuestionsActivity extends BaseActivity {
    /**
     * Key for the Serializable Exam extra; the extra must be present and hold an Exam, since
     * initData reads the date and score from it directly.
     */
    public static String EXTRA_EXAM = "EXTRA_EXAM_QUESTION_CORRECT_ANSWER";
    private QuestionAdapter questionAdapter;
    private ArrayList<Question> listQuestions;
    private LinearLayout ll_back;
    private TextView tvPracticeTestTitle;
    private QuestionRecycleView rvQuestions;
    private SeekArc scoreSeekArc;
    private TextView tvScore, tvScoreDetail;
    private int percentFinished;
    private int correctAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_questions);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvPracticeTestTitle = (TextView) findViewById(R.id.tvSetNumber);
        this.rvQuestions = (QuestionRecycleView) findViewById(R.id.rvQuestions);
        this.rvQuestions.setLayoutManager(new LinearLayoutManager(this));

        this.rvQuestions.setNestedScrollingEnabled(false);
        this.rvQuestions.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

        scoreSeekArc = (SeekArc) findViewById(R.id.score_seek_arc);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScoreDetail = (TextView) findViewById(R.id.tvScoreDetail);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The shared list is read as is from SessionData; the exam setup screen stores its built
        // question list there.
        listQuestions = SessionData.getInstance().listQuestionsOfInMemory;
        Exam exam = (Exam) getIntent().getSerializableExtra(EXTRA_EXAM);
        tvPracticeTestTitle.setText("Exam taken at " + exam.getDateTaken());
        percentFinished = exam.getTotalScore();
        int totalQuestions = listQuestions.size();
        correctAnswer = 0;
        // Counts the questions answered correctly; the stored percentage is rounded down, so it
        // can't give the count back. An empty list shows 0 out of 0.
        for (Question question : listQuestions) {
            if (question.isAnsweredCorrectly()) correctAnswer++;
        }
        scoreSeekArc.setProgress(percentFinished);
        tvScore.setText(percentFinished + "%");
        // For example, 20 questions with 15 answered correctly gives "You missed 5 out of 20"
        // followed by the term string.
        tvScoreDetail.setText("You missed " + (totalQuestions - correctAnswer) + " out of " + totalQuestions + " " + getString(R.string.fragment_sets_term));

        scoreSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The arc only displays the score, so undo any drag
                scoreSeekArc.setProgress(percentFinished);

            }
        });

        questionAdapter = new QuestionAdapter(listQuestions, this, true);
        this.rvQuestions.setAdapter(questionAdapter);
    }

    /**
     * Draws the drawable below each visible row, spanning the list's width inside its left and
     * right padding. It reserves no extra space, so the divider is painted over whatever lies just
     * under the row.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        /**
         * Theme attribute read by the one-argument constructor to get the platform list divider.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        public DividerItemDecoration(Context context) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            mDivider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        /**
         * This activity uses this constructor with R.drawable.divider.
         */
        public DividerItemDecoration(Context context, int resId) {
            mDivider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The top edge sits below the row's bottom margin; for example, a row ending at
                // 120 px with an 8 px margin and a 2 px divider gives bounds from 128 to 130.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
