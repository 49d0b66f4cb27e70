/*
 * Lets the user set the exam's question count, time limit and answer display, all stored in the
 * SessionData singleton. When the config names several topic databases, the user also picks which
 * topics to include. initData fills the spinners and builds one checkbox per topic. The start
 * button then gathers random questions for each selected topic by pointing
 * SessionData.currentExamName at that topic while FlashcardDBHelper reads it, then restoring the
 * name. The finished list is handed to LearnActivity through SessionData.listQuestionsOfInMemory,
 * and that activity opens in PLAYING mode.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class ExamSettingActivity extends BaseActivity {
    private MaterialSpinner spQuestionCount;
    private MaterialSpinner spExamTime;
    private SwitchCompat swShowAnswers;
    private LinearLayout llBack;
    private LinearLayout llExamContent;
    private Button btnStartExam;
    /**
     * Parallel arrays indexed by topic position. The states array is created only when there is
     * more than one topic, and entry i tracks whether topic i is selected.
     */
    private String[] listTopicsIds;
    private String[] listTopicsDesc;
    private Boolean[] listTopicsStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        spQuestionCount = (MaterialSpinner) findViewById(R.id.sp_question_count);
        spExamTime = (MaterialSpinner) findViewById(R.id.sp_exam_time);
        swShowAnswers = (SwitchCompat) findViewById(R.id.sw_show_answers);
        llExamContent = (LinearLayout) findViewById(R.id.ll_exam_content);
        btnStartExam = (Button) findViewById(R.id.btn_start_exam);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        spQuestionCount.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Only a purchased exam may change the count; otherwise the spinner goes back to
                // index 2, which is 15 in the 5-to-100 list.
                if (SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
                    // The items are Integers from initSpinnerItems, so the cast unboxes the chosen
                    // value.
                    SessionData.getInstance().setExamQuestionCount((int) item);
                } else {
                    Toast.makeText(ExamSettingActivity.this, "Buy full version to change number of questions", Toast.LENGTH_SHORT).show();
                    ((MaterialSpinner) view).setSelectedIndex(2);
                }

            }
        });

        spExamTime.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName)) {
                    SessionData.getInstance().setExamTime((int) item);
                } else {
                    // Without a purchase the time spinner goes back to index 1, which is 10.
                    Toast.makeText(ExamSettingActivity.this, "Buy full version to change number of questions", Toast.LENGTH_SHORT).show();
                    ((MaterialSpinner) view).setSelectedIndex(1);
                }
            }
        });

        swShowAnswers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SessionData.getInstance().setExamShowAnswers(isChecked);
            }
        });

        btnStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Question> examQuestionList = new ArrayList<>();
                // With a single listed topic, questions come straight from the current exam's
                // database, with no split by topic.
                if (listTopicsIds.length <= 1) {
                    FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(ExamSettingActivity.this);
                    examQuestionList = dbHelper.getListRandomQuestions(SessionData.getInstance().getExamQuestionCount());
                } else {
                    btnStartExam.setEnabled(false);
                    btnStartExam.setAlpha(0.5f);
                    btnStartExam.setText("Building Exam!...");
                    String currentExamName = SessionData.getInstance().currentExamName;

                    // Computed once before the loop, so the split follows the selection at the
                    // moment of the click.
                    int[] numberQuestionsEachTopic = getNumberQuestionsEachTopic();

                    for (int i = 0; i < listTopicsIds.length; i++) {
                        if (listTopicsStates[i]) {
                            // Temporarily switch the current exam so the helper works on this topic's database
                            SessionData.getInstance().currentExamName = listTopicsIds[i];
                            FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(ExamSettingActivity.this);
                            // The returned count is the topic's total number of questions, used to
                            // size its practice sets.
                            int totalNumberOfQuestions = dbHelper.copyDbFromFiles();
                            int numberOfQuestionsEachSet = SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET;
                            // For example, 47 questions with 10 per set gives 4 full sets and a
                            // last set of 7.
                            int numberOfSets = totalNumberOfQuestions / numberOfQuestionsEachSet;
                            int numberOfQuestionsOfLastSet = totalNumberOfQuestions % numberOfQuestionsEachSet;

                            ArrayList<PracticeTest> listOfSets = dbHelper.getListAllSets();
                            // Sets are created only when a topic database has none yet, so later
                            // exams reuse them.
                            if (listOfSets.size() == 0) {
                                dbHelper.insertManySets(numberOfSets, numberOfQuestionsEachSet, numberOfQuestionsOfLastSet);
                            }

                            ArrayList<Question> questionsThisTopic = dbHelper.getListRandomQuestions(numberQuestionsEachTopic[i]);

                            examQuestionList.addAll(questionsThisTopic);
                        }
                    }
                    // Restores the exam that was current before the loop, so later screens keep
                    // working on it.
                    SessionData.getInstance().currentExamName = currentExamName;
                    btnStartExam.setEnabled(true);
                    btnStartExam.setAlpha(1f);
                    btnStartExam.setText("START EXAM");
                }

                // If no questions were gathered, a message is shown and no exam starts.
                if (examQuestionList.size() > 0) {
                    SessionData.getInstance().listQuestionsOfInMemory = examQuestionList;
                    Intent intent = new Intent(ExamSettingActivity.this, LearnActivity.class);
                    // NEW_TASK together with CLEAR_TOP means that if LearnActivity already runs in
                    // the task, the activities above it are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.PLAYING);
                    startActivity(intent);
                } else {
                    Toast.makeText(ExamSettingActivity.this, "Cannot build your exam. No questions selected", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        ArrayList<Integer> spinnerQuestionsCountItems = initSpinnerItems();
        spQuestionCount.setItems(spinnerQuestionsCountItems);
        Integer currentQuestionCount = SessionData.getInstance().getExamQuestionCount();
        // The saved value selects its own entry; for example, a count of 20 selects index 3 in 5,
        // 10, 15, 20 and so on.
        spQuestionCount.setSelectedIndex(spinnerQuestionsCountItems.indexOf(currentQuestionCount));

        ArrayList<Integer> spinnerExamTimeItems = initSpinnerItems();
        spExamTime.setItems(spinnerExamTimeItems);
        Integer currentExamTime = SessionData.getInstance().getExamTime();
        spExamTime.setSelectedIndex(spinnerExamTimeItems.indexOf(currentExamTime));

        swShowAnswers.setChecked(SessionData.getInstance().isExamShowAnswers());

        // split takes a regular expression, so the pipe is escaped. A value with no pipe yields
        // one entry and hides the topic section.
        listTopicsIds = SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|");
        listTopicsDesc = SessionData.getInstance().configEntity.DATABASE_FILES_DESC_LIST.split("\\|");

        if (listTopicsIds.length <= 1) {
            llExamContent.setVisibility(View.GONE);
        } else {
            llExamContent.setVisibility(View.VISIBLE);
            listTopicsStates = new Boolean[listTopicsIds.length];
            for (int i = 0; i < listTopicsIds.length; i++) {
                // Every topic starts as selected in the state array.
                listTopicsStates[i] = true;
                View view = getLayoutInflater().inflate(R.layout.item_exam_content, null);
                CheckBox cbExamContent = (CheckBox) view.findViewById(R.id.cb_exam_topic);
                cbExamContent.setText(listTopicsDesc[i]);
                // The tag carries the topic index to the listener, which writes the matching state
                // slot.
                cbExamContent.setTag(i);

                cbExamContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        final int pos = (int) cbExamContent.getTag();
                        listTopicsStates[pos] = isChecked;

                        // Keeps the start button disabled while no topic is selected.
                        if (isAllTopicsUnchecked()) {
                            btnStartExam.setEnabled(false);
                            btnStartExam.setAlpha(0.5f);
                        } else {
                            btnStartExam.setEnabled(true);
                            btnStartExam.setAlpha(1f);
                        }
                    }
                });
                llExamContent.addView(view);
            }
        }

    }

    /**
     * Returns 5, 10, ..., 100, which is 20 entries. Both spinners use this list, so the time is
     * also picked in steps of 5.
     */
    private ArrayList<Integer> initSpinnerItems() {
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 5; i <= 100; i += 5) {
            items.add(i);
        }
        return items;
    }

    private boolean isAllTopicsUnchecked() {
        for (int i = 0; i < listTopicsStates.length; i++) {
            if (listTopicsStates[i])
                return false;
        }
        return true;
    }

    /**
     * Splits the exam's question count evenly over the selected topics and gives 0 to unselected
     * ones. For example, 20 questions over selected topics 0, 1 and 3 gives 6, 6, 0 and 8, since
     * 20 / 3 = 6 and the remainder 2 goes to topic 3. The topicCount check avoids dividing by zero
     * when nothing is selected, which leaves all entries at zero.
     */
    private int[] getNumberQuestionsEachTopic() {
        int topicCount = 0;
        for (int i = 0; i < listTopicsStates.length; i++) {
            if (listTopicsStates[i])
                topicCount++;
        }

        int[] questionsArr = new int[listTopicsStates.length];
        for (int i = 0; i < listTopicsStates.length; i++) {
            if (listTopicsStates[i]&&topicCount!=0) {
                questionsArr[i] = SessionData.getInstance().getExamQuestionCount() / topicCount;
            } else {
                questionsArr[i] = 0;
            }
        }
        // The last selected topic also takes the remainder
        for (int i = listTopicsStates.length-1; i >=0; i--) {
            if (listTopicsStates[i]&&topicCount!=0) {
                questionsArr[i] = SessionData.getInstance().getExamQuestionCount() / topicCount+SessionData.getInstance().getExamQuestionCount()%topicCount;
                break;
            }
        }
        return questionsArr;

    }
}
