/*
 * Runs a quiz session over a list of Question objects in a mode read from the launching intent:
 * learning a set, reviewing missed, passed or bookmarked questions, or a timed exam. initData
 * loads and prepares the list. nextQuestion then animates the question views out and back in,
 * calling onPresentAnimationInNextQuestionFinished to decide whether the session is over and to
 * pick and show the next question as multiple choice or true/false. Answering routes to
 * showResultLayout, which scores the answer, updates the database and the per-question flags, and
 * slides a result panel up; the panel's next button slides it down and starts the cycle again. The
 * shared state is listQuestions, currentQuestionIndex, correctAnswer and the flags on each
 * Question, and in exam mode a countdown timer ends the session when it runs out.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.CountDownTimerWithPause;
import adwords.fl.com.awords.Utils.ImageAnimator;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class LearnActivity extends BaseActivity {

    /**
     * Intent extra key holding a Config.USING_SET_PURPOSE value; initData,
     * onPresentAnimationInNextQuestionFinished and showResultLayout each read it back from the
     * intent to decide the mode.
     */
    public static String EXTRA_USING_SET_PURPOSE = "EXTRA_USING_SET_PURPOSE";
    private RadioGroup radioGroupAnswer;
    private AppCompatRadioButton answer1, answer2, answer3, answer4;
    private TextView tv_question, tv_question_index, tv_test, next_btn, tv_result, tvExplain, tvButtonTrue, tvButtonFalse, tvQuestionTF, tvAnswerTF, tv_time_left;
    private ImageView iv_display, imv_expanded_display, iv_display_TF, ivStaredQuestion;
    private GifImageView imv_gif_expanded_display, imv_gif_display, imv_gif_display_TF;

    private LinearLayout llBack, ll_result_sub_test_view, result_view, ll_question_gif_information, llQuestionTrueFalse, llTrueFalse, llTimer, llNextQuestion, llStarQuestion, llTextFormat;
    private ScrollView llMultipleChoice;
    private Random random = new Random();
    /**
     * Questions of the session in play order; in the learning and exam modes it is the same list
     * object held in SessionData, so shuffling and flag changes made here are seen there too.
     */
    private ArrayList<Question> listQuestions = new ArrayList<>();
    /**
     * Zero-based set number from the preview screen; shown to the user as setIndex + 1 and passed
     * back whenever the preview screen is opened.
     */
    private int setIndex = 0;
    private Question currentQuestion;

    /**
     * Position of currentQuestion in listQuestions; starts at -1 so the first forward search lands
     * on index 0.
     */
    private int currentQuestionIndex;
    int totalNumberOfQuestions = 0;
    /**
     * Count of correct answers in this session; compared with the list size to detect that every
     * question has been answered correctly, and handed to the preview screen.
     */
    public int correctAnswer;
    private PracticeTest setOfQuestions;
    /**
     * Fixed order answer1 to answer4; indexes into this array are what showResultLayout and
     * showFeedback receive as the correct option, whatever order the option texts were shuffled
     * into.
     */
    RadioButton[] radioButtons;
    /**
     * True while an out/in animation sequence is running; nextQuestion ignores calls while it is
     * set, so a double tap cannot advance twice.
     */
    private boolean isViewsAnimating;
    /**
     * Only the first nextQuestion call skips the slide-out phase, because no earlier question is
     * on screen yet.
     */
    private boolean isFirstAnimated = true;
    /**
     * Exam countdown created by startCounter, which initData calls in exam mode; paused and
     * resumed with the activity and stopped on destroy.
     */
    public CountDownTimerWithPause counter;
    /**
     * Separate handlers for the delayed animation steps, so all pending steps can be cancelled
     * before a new sequence starts or when the activity is destroyed.
     */
    private Handler animationOutScheduler = new Handler();
    private Handler animationInScheduler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
    }

    @Override
    protected void initView() {
        super.initView();

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tv_test = (TextView) findViewById(R.id.tv_test);
        tv_question_index = (TextView) findViewById(R.id.tv_question_index);
        tv_question = (TextView) findViewById(R.id.tv_question);
        radioGroupAnswer = (RadioGroup) findViewById(R.id.radioGroupAnswer);
        answer1 = (AppCompatRadioButton) findViewById(R.id.answer1);
        answer2 = (AppCompatRadioButton) findViewById(R.id.answer2);
        answer3 = (AppCompatRadioButton) findViewById(R.id.answer3);
        answer4 = (AppCompatRadioButton) findViewById(R.id.answer4);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        llNextQuestion = (LinearLayout) findViewById(R.id.ll_next_question);
        ll_result_sub_test_view = (LinearLayout) findViewById(R.id.ll_result_sub_test_view);
        result_view = (LinearLayout) findViewById(R.id.result_view);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tvExplain = (TextView) findViewById(R.id.tv_explain_content);
        next_btn = (TextView) findViewById(R.id.next_btn);
        imv_gif_display = (GifImageView) findViewById(R.id.imv_gif_display);
        iv_display = (ImageView) findViewById(R.id.iv_display);
        imv_gif_expanded_display = (GifImageView) findViewById(R.id.imv_gif_expanded_display);
        imv_expanded_display = (ImageView) findViewById(R.id.imv_expanded_display);
        ll_question_gif_information = (LinearLayout) findViewById(R.id.ll_question_gif_information);
        // The order here defines the index used for answer checking and for the correct-answer
        // highlight.
        radioButtons = new RadioButton[]{answer1, answer2, answer3, answer4};

        tvButtonTrue = (TextView) findViewById(R.id.tv_button_true);
        tvButtonFalse = (TextView) findViewById(R.id.tv_button_false);
        tvQuestionTF = (TextView) findViewById(R.id.tv_question_true_false);
        tvAnswerTF = (TextView) findViewById(R.id.tv_answer_true_false);
        imv_gif_display_TF = (GifImageView) findViewById(R.id.imv_gif_display_true_false);
        iv_display_TF = (ImageView) findViewById(R.id.iv_display_true_false);
        llQuestionTrueFalse = (LinearLayout) findViewById(R.id.ll_question_true_false);
        llMultipleChoice = (ScrollView) findViewById(R.id.ll_multiple_choice);
        llTrueFalse = (LinearLayout) findViewById(R.id.ll_true_false);
        llTimer = (LinearLayout) findViewById(R.id.ll_learn_timer);
        llTextFormat = (LinearLayout) findViewById(R.id.ll_text_format);
        llStarQuestion = (LinearLayout) findViewById(R.id.ll_star_question);
        ivStaredQuestion = (ImageView) findViewById(R.id.iv_stared_question);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Back returns to the main screen and clears the task, so this quiz screen is not left on
        // the back stack.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LearnActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        llNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion(false);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        // Tapping the explanation opens a dialog with the current question's explanation, rendered
        // from HTML at the user's chosen text size.
        tvExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(LearnActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = dialog.getLayoutInflater();
                final View view = inflater.inflate(R.layout.pop_up_explanation, null);
                TextView tvExplanationContent = (TextView) view.findViewById(R.id.tv_explain_content);
                tvExplanationContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, SessionData.getInstance().originTextSize);
                Spanned htmlExp;
                // The flag-taking fromHtml exists from Android N; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    htmlExp = Html.fromHtml(currentQuestion.getExplanation(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    htmlExp = Html.fromHtml(currentQuestion.getExplanation());
                }
                tvExplanationContent.setText(htmlExp);
                TextView tv_close_dialog = (TextView) view.findViewById(R.id.tv_close_dialog);
                tv_close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(view);
                dialog.show();
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }

        });
        // The next button inside the result panel passes true, so the panel also slides back down
        // while the next question loads; the bottom next-question control passes false.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion(true);
            }
        });

        // The overlay consumes every touch. showResultLayout makes it visible so the views beneath
        // cannot be tapped after an answer, and onPresentAnimationInNextQuestionFinished hides it
        // again.
        findViewById(R.id.disable_touch_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds the question list for the mode in the intent, resets the counters, shows the first
     * question and applies the stored text size. Everything runs inside one try block, so any
     * exception is printed and the setup after the failing step is skipped. If the extra is
     * missing, no list is loaded and no question is shown.
     */
    @Override
    protected void initData() {
        super.initData();
        final FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(getBaseContext());

        try {
            // Reset before the mode branch so the first nextQuestion call starts at index 0 with
            // no correct answers counted.
            listQuestions.clear();
            currentQuestionIndex = -1;
            correctAnswer = 0;
            Config.USING_SET_PURPOSE usingSetPurpose = (Config.USING_SET_PURPOSE) getIntent().getSerializableExtra(EXTRA_USING_SET_PURPOSE);
            if (usingSetPurpose != null) {

                switch (usingSetPurpose) {
                    case LEARNING:
                        setIndex = getIntent().getIntExtra(LearnPreviewActivity.EXTRA_PREVIEW_SET_INDEX, 0);

                        // Reuses the list kept in SessionData and queries the database by the
                        // set's question-ID range only when that list is empty, storing the result
                        // back for later use.
                        listQuestions = SessionData.getInstance().listQuestionsOfInMemory;
                        if (listQuestions.size() == 0) {
                            setOfQuestions = dbHelper.getSetById(setIndex);
                            listQuestions = dbHelper.getListOfQuestionsByRange(setOfQuestions.getFromQuestionID(), setOfQuestions.getToQuestionID());
                            SessionData.getInstance().listQuestionsOfInMemory = listQuestions;
                            Log.d("abc", "LearnActivity: Something wrong");
                        }

                        // Clears every question's correctness flag and the set's stored correct
                        // count, so the learning run begins with nothing counted as correct.
                        for (Question question : listQuestions) {
                            question.setAnsweredCorrectly(false);
                        }

                        dbHelper.resetCorrectNumber(setIndex);

                        // Shuffles in place; in this mode that is the SessionData list, so the new
                        // order is kept there as well.
                        Collections.shuffle(listQuestions);
                        // When the user chose to start with the definition, each question is
                        // turned around so its answer becomes the prompt; the turned list is a new
                        // object, so it is stored back into SessionData.
                        if (SessionData.getInstance().isStartWithDefinition()) {
                            listQuestions = reverseQuestionsContent(listQuestions);
                            SessionData.getInstance().listQuestionsOfInMemory = listQuestions;
                        }

                        tv_test.setText(getString(R.string.preview_set) + " " + (setIndex + 1));
                        // This is the first call, so the question loads at once and only the
                        // slide-in runs.
                        nextQuestion(false);
                        break;
                    case REVIEWING_MISSED_QUESTIONS:
                        // The review modes load their list straight from the database, with no
                        // shuffle and no reset of stored counts.
                        listQuestions = dbHelper.getListOfFilteredQuestions(true);
                        tv_test.setText(getString(R.string.review_missed_title));
                        nextQuestion(false);

                        Toast.makeText(getBaseContext(), R.string.learn_toast_missed, Toast.LENGTH_LONG).show();
                        break;
                    case REVIEWING_PASSES_QUESTIONS:
                        listQuestions = dbHelper.getListOfFilteredQuestions(false);

                        tv_test.setText(getString(R.string.review_passed_title));
                        nextQuestion(false);

                        Toast.makeText(getBaseContext(), R.string.learn_toast_passed, Toast.LENGTH_LONG).show();
                        break;
                    case REVIEWING_BOOKMARKED_QUESTIONS:
                        listQuestions = dbHelper.getListOfBookmarkedQuestions();
                        tv_test.setText(getString(R.string.bookmarked));
                        nextQuestion(false);
                        break;
                    case PLAYING:
                        // Exam mode needs a list already prepared in SessionData; with none, it
                        // sends the user to the exam setup screen instead.
                        listQuestions = SessionData.getInstance().listQuestionsOfInMemory;
                        if (listQuestions == null || listQuestions.size() == 0) {
                            Toast.makeText(this, "Build exam again!", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(this, ExamSettingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            break;
                        }

                        tv_test.setText(R.string.learn_game_mc_title);
                        Collections.shuffle(listQuestions);
                        // The countdown starts before the first question is shown.
                        startCounter();
                        nextQuestion(false);
                        break;
                }

                // Cached size used by the end-of-session checks and by the wrap-around index
                // arithmetic.
                totalNumberOfQuestions = listQuestions.size();
            }

            // Exam mode shows the clock and hides the progress label; all other modes, including a
            // missing extra, do the reverse.
            if (usingSetPurpose == Config.USING_SET_PURPOSE.PLAYING) {
                llTimer.setVisibility(View.VISIBLE);
                tv_question_index.setVisibility(View.GONE);
            } else {
                llTimer.setVisibility(View.GONE);
                tv_question_index.setVisibility(View.VISIBLE);
            }

            // Reads the current bookmark state from the database, writes its inverse, and updates
            // the star icon and toast to match.
            llStarQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isStaredQuestion = !dbHelper.getQuestionStaredStatus(currentQuestion.getId());
                    dbHelper.toggleStaredQuestion(currentQuestion.getId(), isStaredQuestion);
                    if (isStaredQuestion) {
                        ivStaredQuestion.setImageResource(R.drawable.ic_toggle_star);
                        Toast.makeText(LearnActivity.this, "Bookmarked", Toast.LENGTH_SHORT).show();
                    } else {
                        ivStaredQuestion.setImageResource(R.drawable.ic_toggle_star_outline);
                        Toast.makeText(LearnActivity.this, "Un-bookmarked", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Each tap grows the shared text size by 15 percent, truncated to an int, and wraps to
            // 16 once it passes 35: 16, 18, 20, 23, 26, 29, 33, then 37 is over the limit and
            // becomes 16. A size below 7 never grows, because 15 percent of it truncates to 0.
            llTextFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int originTextSize = SessionData.getInstance().originTextSize;
                    originTextSize += (int) (originTextSize * 0.15);
                    if (originTextSize > 35) {
                        originTextSize = 16;
                    }
                    tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    answer1.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    answer2.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    answer3.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    answer4.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    tvQuestionTF.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    tvAnswerTF.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
                    // Stored in SessionData so the explanation dialog and the next start of this
                    // screen use the same size.
                    SessionData.getInstance().originTextSize = originTextSize;
                }
            });
            // Applies the stored size once at start, so the first question matches the user's last
            // choice.
            int originTextSize = SessionData.getInstance().originTextSize;
            tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
            answer1.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
            answer2.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
            answer3.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
            answer4.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
            tvQuestionTF.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
            tvAnswerTF.setTextSize(TypedValue.COMPLEX_UNIT_SP, originTextSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each flashcard around for the start-with-definition option. The answer text becomes
     * the prompt, the old prompt becomes option 1, and the correct answer index is 1. Options 2 to
     * 4 are the prompts of the next three questions in the shuffled list, wrapping at the end:
     * with five questions, index 3 takes them from indexes 4, 0 and 1. With fewer than four
     * questions the wrap repeats prompts; with two, options 2 and 4 are the other prompt and
     * option 3 is the question's own prompt again. Id, explanation and image are kept, and an
     * empty list gives an empty list.
     */
    private ArrayList<Question> reverseQuestionsContent(ArrayList<Question> listQuestions) {
        ArrayList<Question> listQuestionsResult = new ArrayList<>();
        int numberOfQuestions = listQuestions.size();
        for (int i = 0; i < numberOfQuestions; i++) {
            Question oldQuestion = listQuestions.get(i);
            int newId = oldQuestion.getId();
            String newQuestionContent = oldQuestion.getAnswerText();
            String newO1 = oldQuestion.getQuestion();
            String newO2 = listQuestions.get((i + 1) % numberOfQuestions).getQuestion();
            String newO3 = listQuestions.get((i + 2) % numberOfQuestions).getQuestion();
            String newO4 = listQuestions.get((i + 3) % numberOfQuestions).getQuestion();
            String newExp = oldQuestion.getExplanation();
            String newImage = oldQuestion.getImage();
            int newAnswerIndex = 1;

            Question newQuestion = new Question(newId, newQuestionContent, newO1, newO2, newO3, newO4, newAnswerIndex, newExp, newImage);
            listQuestionsResult.add(newQuestion);
        }
        return listQuestionsResult;
    }

    /**
     * Moves to the next question with a staggered slide. Each of the six views starts 100 ms after
     * the previous one, so a full phase is scheduled as 600 ms. The first call loads the next
     * question at once and only slides in. Later calls slide the current views out, load the next
     * question after 600 ms and slide it in, then clear isViewsAnimating 600 ms after that. GONE
     * views are skipped by animationIn and animationOut, but the timing still counts all six.
     */
    private void nextQuestion(boolean withDropDownAnimation) {
        final View[] views = new View[]{ll_question_gif_information, answer1, answer2, answer3, answer4, llQuestionTrueFalse};
        if (!isViewsAnimating) {
            isViewsAnimating = true;
            //cancel first all schedule animation
            if (animationOutScheduler != null) {
                animationOutScheduler.removeCallbacksAndMessages(null);
            }
            if (animationInScheduler != null) {
                animationInScheduler.removeCallbacksAndMessages(null);
            }
            if (isFirstAnimated) {
                isFirstAnimated = false;
                // The content is swapped before the slide-in starts, so the views enter already
                // showing the new question.
                onPresentAnimationInNextQuestionFinished();
                //just animation in
                for (int i = 0; i < views.length; i++) {
                    int inOffset = i * 100;
                    animationIn(views[i], inOffset);
                }

                animationInScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isViewsAnimating = false;
                    }
                }, views.length * 100);
            } else {
                //animation out -> animation in
                for (int i = 0; i < views.length; i++) {
                    int inOffset = i * 100;
                    animationOut(views[i], inOffset);
                }
                // Content is replaced only after the slide-out delay, so the old question stays
                // visible while it leaves.
                animationOutScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPresentAnimationInNextQuestionFinished();
                        View[] views = new View[]{ll_question_gif_information, answer1, answer2, answer3, answer4, llQuestionTrueFalse};
                        for (int i = 0; i < views.length; i++) {
                            int inOffset = i * 100;
                            animationIn(views[i], inOffset);
                        }
                        animationInScheduler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isViewsAnimating = false;
                            }
                        }, views.length * 100);
                    }
                }, views.length * 100);
            }
            // The spring runs from 0 to 1. The panel's top moves from viewHeight minus its height,
            // where showResultLayout left it fully shown, down to viewHeight, just below the
            // parent's bottom edge. For a 1000 px parent and a 300 px panel, value 0.5 places it
            // at 850.
            if (withDropDownAnimation) {
                final int viewHeight = ((FrameLayout) ll_result_sub_test_view.getParent()).getHeight();
                SpringSystem springSystem = SpringSystem.create();
                Spring spring = springSystem.createSpring();
                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {

                        float value = (float) spring.getCurrentValue();
                        float posY = viewHeight - (ll_result_sub_test_view.getHeight()) * (1f - value);
                        ll_result_sub_test_view.setY(posY);
                    }
                });
                spring.setEndValue(1);
            }
        }

    }

    /**
     * Runs between the slide-out and the slide-in: it first decides whether the session is over,
     * then picks the next question and shows it. Exam mode ends when every question is marked
     * answered and opens the preview screen with the score. Other modes end when correctAnswer
     * equals the list size and return to the main screen. An empty list therefore ends the session
     * at once, because both checks pass. The mode is read again from the intent, and any exception
     * is printed and leaves the screen as it was.
     */
    private void onPresentAnimationInNextQuestionFinished() {
        final Config.USING_SET_PURPOSE usingSetPurpose = (Config.USING_SET_PURPOSE) getIntent().getSerializableExtra(EXTRA_USING_SET_PURPOSE);
        try {
            totalNumberOfQuestions = listQuestions.size();

            //hide all question color
            for (int i = 0; i < radioButtons.length; i++) {
                // Clears the correct-answer highlight that showFeedback may have left on the
                // previous question's option.
                radioButtons[i].setBackgroundColor(Color.TRANSPARENT);
            }

            if (usingSetPurpose == Config.USING_SET_PURPOSE.PLAYING) {
                boolean isAllQuestionsAnswered = true;
                for (Question question : listQuestions) {
                    if (!question.isAnswered()) {
                        isAllQuestionsAnswered = false;
                        break;
                    }
                }

                if (isAllQuestionsAnswered) {
                    //goto Preview Activity
                    LearnPreviewActivity.startLearningPreviewActivity(LearnActivity.this, false, setIndex, true, true, correctAnswer);
                    return;
                }
            } else {
                if (correctAnswer == totalNumberOfQuestions) {
                    //go back to main activity
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return;
                }
            }
            // In learning mode a round ends once every question has been shown in it. The preview
            // screen opens, and questions not yet answered correctly get their round flag cleared,
            // so the next round asks only those again; this method still goes on to load a
            // question behind the preview screen.
            if (usingSetPurpose == Config.USING_SET_PURPOSE.LEARNING) {
                boolean isAllQuestionsAnswerThisRound = true;
                for (Question question : listQuestions) {
                    if (!question.isAnsweredInOneRound()) {
                        isAllQuestionsAnswerThisRound = false;
                        break;
                    }
                }
                if (isAllQuestionsAnswerThisRound) {
                    //just answered all
                    //goto preview activity
                    Log.d("abc", "To Preview from LearnActivity");
                    LearnPreviewActivity.startLearningPreviewActivity(LearnActivity.this, true, setIndex, true, false, correctAnswer);
                    for (Question question : listQuestions) {
                        if (!question.isAnswered()) {
                            question.setAnsweredInOneRound(false);
                        }
                    }
                }
            }

            // Searches forward from the current position with wrap-around, skipping finished
            // questions: learning mode skips those shown this round, and other modes skip those
            // marked answered. With five questions and current index 4, the search starts at (4 +
            // 1) % 5 = 0.
            int questionIndex;
            if (usingSetPurpose == Config.USING_SET_PURPOSE.LEARNING) {
                questionIndex = (currentQuestionIndex + 1) % totalNumberOfQuestions;
                while (listQuestions.get(questionIndex).isAnsweredInOneRound()) {
                    questionIndex = (questionIndex + 1) % totalNumberOfQuestions;
                }
                currentQuestionIndex = questionIndex;
            } else {
                questionIndex = (currentQuestionIndex + 1) % totalNumberOfQuestions;
                while (listQuestions.get(questionIndex).isAnswered()) {
                    questionIndex = (questionIndex + 1) % totalNumberOfQuestions;
                }
                currentQuestionIndex = questionIndex;
            }

            // The modulo search keeps the index below the list size, so this block runs whenever a
            // question was found.
            if (currentQuestionIndex < totalNumberOfQuestions) {
                currentQuestion = listQuestions.get(currentQuestionIndex);
                if (usingSetPurpose == Config.USING_SET_PURPOSE.PLAYING) {
                    // Exam mode shows the position. The other modes show the running correct
                    // count, or a question mark in place of the count when instant feedback is
                    // off.
                    tv_question_index.setText((currentQuestionIndex + 1) + "/" + totalNumberOfQuestions + " " + getString(R.string.fragment_sets_term));
                } else {
                    if (SessionData.getInstance().isInstantFeedBack()) {
                        tv_question_index.setText(correctAnswer + "/" + totalNumberOfQuestions + " correct answers");
                    } else {
                        tv_question_index.setText("?/" + totalNumberOfQuestions + " correct answers");
                    }
                }

                // With both formats enabled, each question gets a coin flip. With only true/false
                // enabled, it is always true/false. In every other case, including neither
                // enabled, it is multiple choice.
                if (SessionData.getInstance().isEnableTrueFalse() && SessionData.getInstance().isEnableMultipleChoice()) {
                    boolean isShowingMC = random.nextBoolean();
                    if (isShowingMC) {
                        showMultipleChoiceQuestion(currentQuestion);
                    } else {
                        showTrueFalseQuestion(currentQuestion);
                    }
                } else if (SessionData.getInstance().isEnableTrueFalse()) {
                    showTrueFalseQuestion(currentQuestion);
                } else {
                    showMultipleChoiceQuestion(currentQuestion);
                }
                // Re-enables the next-question control and removes the touch-blocking overlay that
                // showResultLayout set up for the previous answer.
                llNextQuestion.setAlpha(1);
                llNextQuestion.setEnabled(true);
                findViewById(R.id.disable_touch_view).setVisibility(View.GONE);

                // The star icon reflects the bookmark state stored in the database for this
                // question id.
                FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(LearnActivity.this);
                boolean isStaredQuestion = dbHelper.getQuestionStaredStatus(currentQuestion.getId());
                if (isStaredQuestion) {
                    ivStaredQuestion.setImageResource(R.drawable.ic_toggle_star);
                } else {
                    ivStaredQuestion.setImageResource(R.drawable.ic_toggle_star_outline);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a true/false card. A coin flip pairs the prompt with either the real answer or the
     * question's wrong answer, and the user judges whether the pairing is right. True is correct
     * exactly when the real answer is displayed, and False exactly when the wrong one is. Both
     * buttons pass index 0 to showResultLayout and record the outcome on the question afterwards.
     * The listeners are replaced for each question, so each one captures that question's coin
     * flip.
     */
    private void showTrueFalseQuestion(final Question currentQuestion) {
        llTrueFalse.setVisibility(View.VISIBLE);
        llMultipleChoice.setVisibility(View.GONE);
        final Spanned htmlQuestionContent;
        final Spanned htmlTrueOption;
        final Spanned htmlFalseOption;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlQuestionContent = Html.fromHtml(currentQuestion.getQuestion(), Html.FROM_HTML_MODE_LEGACY);
            htmlTrueOption = Html.fromHtml(currentQuestion.getAnswerText(), Html.FROM_HTML_MODE_LEGACY);
            htmlFalseOption = Html.fromHtml(currentQuestion.getWrongAnswerForTFQuestion(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlQuestionContent = Html.fromHtml(currentQuestion.getQuestion());
            htmlTrueOption = Html.fromHtml(currentQuestion.getAnswerText());
            htmlFalseOption = Html.fromHtml(currentQuestion.getWrongAnswerForTFQuestion());
        }
        // The displayed number is the position in the list plus one, not the count of questions
        // asked so far.
        tvQuestionTF.setText((currentQuestionIndex + 1) + ". ");
        tvQuestionTF.append(htmlQuestionContent);
        final boolean isATrueQuestion = random.nextBoolean();
        if (isATrueQuestion) {
            tvAnswerTF.setText(htmlTrueOption);
        } else {
            tvAnswerTF.setText(htmlFalseOption);
        }


        // Hands the true/false image views and the shared expanded views to ImageAnimator for this
        // question.
        ImageAnimator.bindImagesFromResources(this, currentQuestion, iv_display_TF, imv_expanded_display, imv_gif_display_TF, imv_gif_expanded_display);
        tvButtonTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check answer
                if (isATrueQuestion) {
                    showResultLayout(0, true);
                } else {
                    showResultLayout(0, false);
                }
                currentQuestion.setAnsweredCorrectly(isATrueQuestion);
            }
        });
        tvButtonFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check answer
                if (!isATrueQuestion) {
                    showResultLayout(0, true);
                } else {
                    showResultLayout(0, false);
                }
                currentQuestion.setAnsweredCorrectly(!isATrueQuestion);
            }
        });
    }

    /**
     * Shows a multiple-choice card. The four options go to a shuffled order of the four buttons;
     * each button keeps the raw option string as its tag for grading and the HTML-rendered version
     * as its text. An option that is an empty string hides its button. The check listener grades a
     * selection by comparing the question's answer text with the checked button's tag, ignoring
     * case.
     */
    private void showMultipleChoiceQuestion(final Question currentQuestion) {
        llTrueFalse.setVisibility(View.GONE);
        llMultipleChoice.setVisibility(View.VISIBLE);
        final Spanned htmlQuestionContent;
        final Spanned htmlO1;
        final Spanned htmlO2;
        final Spanned htmlO3;
        final Spanned htmlO4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlQuestionContent = Html.fromHtml(currentQuestion.getQuestion(), Html.FROM_HTML_MODE_LEGACY);
            htmlO1 = Html.fromHtml(currentQuestion.getO1(), Html.FROM_HTML_MODE_LEGACY);
            htmlO2 = Html.fromHtml(currentQuestion.getO2(), Html.FROM_HTML_MODE_LEGACY);
            htmlO3 = Html.fromHtml(currentQuestion.getO3(), Html.FROM_HTML_MODE_LEGACY);
            htmlO4 = Html.fromHtml(currentQuestion.getO4(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlQuestionContent = Html.fromHtml(currentQuestion.getQuestion());
            htmlO1 = Html.fromHtml(currentQuestion.getO1());
            htmlO2 = Html.fromHtml(currentQuestion.getO2());
            htmlO3 = Html.fromHtml(currentQuestion.getO3());
            htmlO4 = Html.fromHtml(currentQuestion.getO4());
        }
        tv_question.setText((currentQuestionIndex + 1) + ". ");
        tv_question.append(htmlQuestionContent);
        ImageAnimator.bindImagesFromResources(this, currentQuestion, iv_display, imv_expanded_display, imv_gif_display, imv_gif_expanded_display);

        // Shuffling the buttons rather than the options puts each option at a random on-screen
        // slot for every question.
        LinkedList<RadioButton> shuffledRadioButtons = new LinkedList<>();

        shuffledRadioButtons.add(answer1);
        shuffledRadioButtons.add(answer2);
        shuffledRadioButtons.add(answer3);
        shuffledRadioButtons.add(answer4);

        Collections.shuffle(shuffledRadioButtons);
        shuffledRadioButtons.get(0).setText(htmlO1);
        shuffledRadioButtons.get(1).setText(htmlO2);
        shuffledRadioButtons.get(2).setText(htmlO3);
        shuffledRadioButtons.get(3).setText(htmlO4);
        // Tags keep the unrendered option strings, which is what the answer text is compared
        // against; the rendered text can differ from the source once HTML is parsed.
        shuffledRadioButtons.get(0).setTag(currentQuestion.getO1());
        shuffledRadioButtons.get(1).setTag(currentQuestion.getO2());
        shuffledRadioButtons.get(2).setTag(currentQuestion.getO3());
        shuffledRadioButtons.get(3).setTag(currentQuestion.getO4());
        if (currentQuestion.getO1().equalsIgnoreCase("")) {
            shuffledRadioButtons.get(0).setVisibility(View.GONE);
        } else {
            shuffledRadioButtons.get(0).setVisibility(View.VISIBLE);
        }
        if (currentQuestion.getO2().equalsIgnoreCase("")) {
            shuffledRadioButtons.get(1).setVisibility(View.GONE);
        } else {
            shuffledRadioButtons.get(1).setVisibility(View.VISIBLE);
        }
        if (currentQuestion.getO3().equalsIgnoreCase("")) {
            shuffledRadioButtons.get(2).setVisibility(View.GONE);
        } else {
            shuffledRadioButtons.get(2).setVisibility(View.VISIBLE);
        }
        if (currentQuestion.getO4().equalsIgnoreCase("")) {
            shuffledRadioButtons.get(3).setVisibility(View.GONE);
        } else {
            shuffledRadioButtons.get(3).setVisibility(View.VISIBLE);
        }

        // The selection is cleared before the new listener is attached, so the reset is not graded
        // as an answer to this question.
        radioGroupAnswer.clearCheck();
        // -1 matches no button, so all four get the normal text colour.
        setAnswerTextColor(answer1, answer2, answer3, answer4, -1, R.color.answerText, R.color.answerTextSelected);
        radioGroupAnswer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Highlights the checked button's text; the index passed is 1-based to match
                // setAnswerTextColor.
                if (answer1.getId() == checkedId) {
                    setAnswerTextColor(answer1, answer2, answer3, answer4, 1, R.color.answerText, R.color.answerTextSelected);
                } else if (answer2.getId() == checkedId) {
                    setAnswerTextColor(answer1, answer2, answer3, answer4, 2, R.color.answerText, R.color.answerTextSelected);
                } else if (answer3.getId() == checkedId) {
                    setAnswerTextColor(answer1, answer2, answer3, answer4, 3, R.color.answerText, R.color.answerTextSelected);
                } else {
                    setAnswerTextColor(answer1, answer2, answer3, answer4, 4, R.color.answerText, R.color.answerTextSelected);
                }

                //Check the answer
                if (checkedId != -1) {
                    for (int i = 0; i < radioButtons.length; i++) {
                        if (radioButtons[i].getId() == checkedId) {

                            // Stores the rendered text the user saw as their answer.
                            currentQuestion.setAnswerFromUser(radioButtons[i].getText().toString());

                            // A match passes the checked button's own index. A miss searches all
                            // buttons for the one whose tag equals the answer and passes that
                            // index, so showFeedback can colour it. If no button carries the
                            // answer, the listener returns without showing a result.
                            if (currentQuestion.getAnswerText().toUpperCase().equalsIgnoreCase(((String) radioButtons[i].getTag())
                                    .toUpperCase())) {

                                currentQuestion.setAnsweredCorrectly(true);
                                showResultLayout(i, true);
                                return;
                            } else {
                                //Find and mark correct answer
                                for (int j = 0; j < radioButtons.length; j++) {
                                    if (currentQuestion.getAnswerText().toUpperCase().equalsIgnoreCase(((String) radioButtons[j].getTag())
                                            .toUpperCase())) {
                                        currentQuestion.setAnsweredCorrectly(false);
                                        showResultLayout(j, false);
                                        return;
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Finishes an answer. It blocks further touches, detaches the multiple-choice listener and
     * dims the next control, then shows or hides the verdict according to the exam or
     * instant-feedback setting. It also adds to correctAnswer, writes statistics, marks the
     * question and slides the result panel up from below. correctId is an index into radioButtons
     * and is read only by showFeedback, and only for a wrong answer.
     */
    void showResultLayout(int correctId, boolean isAnsweredTrue) {
        findViewById(R.id.disable_touch_view).setVisibility(View.VISIBLE);
        radioGroupAnswer.setOnCheckedChangeListener(null);

        llNextQuestion.setAlpha(0.5f);
        llNextQuestion.setEnabled(false);

        Config.USING_SET_PURPOSE usingSetPurpose = (Config.USING_SET_PURPOSE) getIntent().getSerializableExtra(EXTRA_USING_SET_PURPOSE);
        // Exam mode follows the exam's show-answers setting, and other modes follow the
        // instant-feedback setting. With feedback hidden, the panel still appears, but in a
        // neutral colour with no verdict or explanation.
        if (usingSetPurpose == Config.USING_SET_PURPOSE.PLAYING) {
            if (SessionData.getInstance().isExamShowAnswers()) {
                showFeedback(correctId, isAnsweredTrue);
            } else {
                hideFeedback();
            }
        } else {
            if (SessionData.getInstance().isInstantFeedBack()) {
                showFeedback(correctId, isAnsweredTrue);
            } else {
                hideFeedback();
            }
        }

        if (isAnsweredTrue) {
            correctAnswer++;
        }
        int rowID = currentQuestion.getId();
        //Update statistics in the database only when not playing
        FlashcardDBHelper db = FlashcardDBHelper.getInstance(getBaseContext());

        // Only learning mode adds to the set's stored correct count, and only for right answers.
        if (usingSetPurpose == Config.USING_SET_PURPOSE.LEARNING) {
            if (isAnsweredTrue) {
                try {
                    db.incrementCorrectNumberOfSet(setIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (usingSetPurpose != Config.USING_SET_PURPOSE.PLAYING) {
            try {
                if (isAnsweredTrue) {
                    db.updateQuestionStatistic(rowID, true);
                } else {
                    db.updateQuestionStatistic(rowID, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Exam mode marks every question answered, right or wrong, so it is asked once. Elsewhere
        // only a right answer marks it, so a wrong one is picked again later.
        if (usingSetPurpose == Config.USING_SET_PURPOSE.PLAYING) {
            //always set answered true in exam mode
            currentQuestion.setAnswered(true);
        } else {
            if (isAnsweredTrue) {
                currentQuestion.setAnswered(true);
            }
        }
        // The round flag is set for every answer; learning mode uses it to avoid repeating a
        // question before the round is over.
        currentQuestion.setAnsweredInOneRound(true);

        // The spring runs from 0 to 1. The panel's top moves from viewHeight, just out of view
        // below the parent, up to viewHeight minus its height, flush with the bottom edge. For a
        // 1000 px parent and a 300 px panel, value 0.5 puts it at 850. Overshoot clamping stops
        // the spring at 1, so the panel does not rise past its resting spot.
        final int viewHeight = ((FrameLayout) ll_result_sub_test_view.getParent()).getHeight();
        SpringSystem springSystem = SpringSystem.create();
        Spring spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {

                float value = (float) spring.getCurrentValue();
                float posY = viewHeight - (ll_result_sub_test_view.getHeight()) * (value);
                ll_result_sub_test_view.setY(posY);
            }
        });

        //Set Spring config
        spring.setOvershootClampingEnabled(true);

        //Start moving
        spring.setEndValue(1);
        ll_result_sub_test_view.setVisibility(View.VISIBLE);
    }

    /**
     * Neutral panel for settings where answers are not revealed: no verdict text and no
     * explanation link.
     */
    private void hideFeedback() {
        result_view.setBackgroundColor(ContextCompat.getColor(this, R.color.resultBackgroundNeutral));
        tv_result.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
    }

    /**
     * Colours the panel and plays a sound for the verdict. On a wrong answer it also gives
     * radioButtons[correctId] the correct-answer background and white text; the background reset
     * and setAnswerTextColor call for the next question clear both. The explanation link appears
     * only when the question has a non-empty explanation.
     */
    private void showFeedback(int correctId, boolean isAnsweredTrue) {
        if (isAnsweredTrue) {
            result_view.setBackgroundColor(ContextCompat.getColor(this, R.color.resultBackgroundCorrect));
            tv_result.setText("CORRECT");
            SoundPlayerUtils.playEffectSoundFromRaw(this, R.raw.correct);
        } else {
            result_view.setBackgroundColor(ContextCompat.getColor(this, R.color.resultBackgroundInCorrect));
            tv_result.setText("WRONG");
            radioButtons[correctId].setBackgroundColor(ContextCompat.getColor(this, R.color.answerBackgroundCorrect));
            radioButtons[correctId].setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            SoundPlayerUtils.playEffectSoundFromRaw(this, R.raw.incorrect);
        }
        if (Utils.isEmptyString(currentQuestion.getExplanation())) {
            tvExplain.setVisibility(View.GONE);
        } else {
            tvExplain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the exam clock from SessionData's exam time in minutes and replaces any running
     * timer. For example, 30 minutes gives 1,800,000 ms, plus 1000 ms, ticking every 50 ms.
     */
    public void startCounter() {
        if (counter != null) {
            counter.stop();
            counter = null;
        }
        //Exam time
        int remainTime = SessionData.getInstance().getExamTime() * 1000 * 60;
        counter = new CountDownTimerWithPause(this, remainTime + 1000, 50) {
            @Override
            public void onTick(int millisUntilFinished) {
                // Splits the remaining milliseconds into H:MM:SS, with hours modulo 24; 3,725,000
                // ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
                int secs = millisUntilFinished / 1000 % 60;
                int minutes = (millisUntilFinished / (1000 * 60)) % 60;
                int hours = (millisUntilFinished / (1000 * 60 * 60)) % 24;

                String displaySecs = (secs < 10) ? "0" + secs : "" + secs;
                String displayMinutes = (minutes < 10) ? "0" + minutes : "" + minutes;
                String displayHour = "" + hours;

                tv_time_left.setText(String.format("%s:%s:%s", displayHour, displayMinutes, displaySecs));
            }

            // When time runs out, the exam ends with the current score and opens the preview
            // screen, just as answering every question does.
            @Override
            public void onFinish() {
                tv_time_left.setText("0:00:00");
                LearnPreviewActivity.startLearningPreviewActivity(LearnActivity.this, false, setIndex, true, true, correctAnswer);
            }
        }.startCountDown();
    }

    /**
     * Resumes the exam clock that onPause froze, so time spent away from the screen is not
     * counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (counter != null) {
            counter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (counter != null) {
            counter.pause();
        }
    }

    /**
     * Stops the timer and drops every pending animation step, so none of them runs against the
     * views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null) {
            counter.stop();
            counter = null;
        }
        if (animationInScheduler != null) {
            animationInScheduler.removeCallbacksAndMessages(null);
        }
        if (animationOutScheduler != null) {
            animationOutScheduler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Slides a view out to the left after delayMilisecs; fillAfter keeps it at the end position
     * until animationIn starts a new animation on it. Null and GONE views are skipped.
     */
    public void animationOut(View view, long delayMilisecs) {
        if (view != null && view.getVisibility() != View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.animation_leave_center_to_left);
            anim.setFillAfter(true);
            anim.setStartOffset(delayMilisecs);
            view.startAnimation(anim);
        }
    }

    /**
     * Slides a view in from the right to its place after delayMilisecs and keeps the final
     * position. Null and GONE views are skipped.
     */
    public void animationIn(View view, long delayMilisecs) {
        if (view != null && view.getVisibility() != View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.animation_enter_right_to_center);
            anim.setFillAfter(true);
            anim.setStartOffset(delayMilisecs);
            view.startAnimation(anim);
        }
    }

    /**
     * selectIndex is 1-based. The button at that position gets selectedColor and the rest get
     * normalColor, so 3 colours answer3 only, while -1 or any value outside 1 to 4 selects none.
     * Both colours are resource ids resolved through ContextCompat.
     */
    public void setAnswerTextColor(RadioButton answer1, RadioButton answer2, RadioButton answer3, RadioButton answer4, int selectIndex, int normalColor, int selectedColor) {
        RadioButton[] arr = new RadioButton[]{answer1, answer2, answer3, answer4};
        for (int i = 0; i < 4; i++) {
            if (selectIndex == i + 1) {
                arr[i].setTextColor(ContextCompat.getColor(this, selectedColor));
            } else {
                arr[i].setTextColor(ContextCompat.getColor(this, normalColor));
            }
        }
    }
}
