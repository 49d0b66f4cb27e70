/*
 * Lets the user choose how many questions go into each set, then rebuilds the sets from that size.
 * A seek bar feeds newNumberOfQuestionsPerSet. The redistribute button writes that value into the
 * shared config in SessionData, deletes the existing sets in the database and inserts new ones
 * computed from the total question count. MainActivity is then started with the task cleared.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class RedistributeQuestionsActivity extends BaseActivity {
    private LinearLayout llBack;
    private TextView tvRedistribute, tvQuestionPerSet;
    private AppCompatSeekBar sbQuestionPerSet;

    /**
     * Last size picked on the seek bar. It is used as a divisor, so it must stay above zero; the
     * change listener only stores values of 5 or more.
     */
    private int newNumberOfQuestionsPerSet = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redistribute_questions);
    }

    @Override
    protected void initView() {
        super.initView();

        tvQuestionPerSet = (TextView) findViewById(R.id.tv_question_per_set);
        tvRedistribute = (TextView) findViewById(R.id.tv_btn_redistribute);
        sbQuestionPerSet = (AppCompatSeekBar) findViewById(R.id.seekBarQuestionPerSet);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    protected void initData() {
        super.initData();
        sbQuestionPerSet.setProgress(SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET);
        // The bar spans 0 to 50; positions under 5 are raised to 5 by the change listener.
        sbQuestionPerSet.setMax(50);
        tvQuestionPerSet.setText("" + SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRedistribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET = newNumberOfQuestionsPerSet;
                FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(RedistributeQuestionsActivity.this);
                dbHelper.deleteAllSets();
                long totalNumberOfQuestions = dbHelper.getNumberOfQuestions();
                // Integer division gives the number of full sets, and the remainder gives the size
                // of the leftover set. For example, 103 questions at 20 per set give 5 sets and a
                // last set of 3; with 100 questions the remainder is 0.
                int numberOfSets = (int) totalNumberOfQuestions / newNumberOfQuestionsPerSet;
                int numberOfQuestionsOfLastSet = (int) totalNumberOfQuestions % newNumberOfQuestionsPerSet;
                dbHelper.insertManySets(numberOfSets, newNumberOfQuestionsPerSet, numberOfQuestionsOfLastSet);

                Intent intent = new Intent(RedistributeQuestionsActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        sbQuestionPerSet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Positions under 5 are clamped for the label and the stored size, but the bar
                // keeps its raw position until the drag ends.
                if (progress < 5) progress = 5;
                tvQuestionPerSet.setText("" + progress);
                newNumberOfQuestionsPerSet = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the bar to the clamped value when the drag ends, so a drag to 2 settles at
                // 5.
                sbQuestionPerSet.setProgress(newNumberOfQuestionsPerSet);
            }
        });
    }
}
