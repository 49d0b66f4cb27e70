/*
 * Review screen with three sets: missed, passed and bookmarked questions. onViewCreated reads the
 * three counts once from FlashcardDBHelper and shows them. It binds each button to open
 * LearnActivity with the matching Config.USING_SET_PURPOSE value in EXTRA_USING_SET_PURPOSE, or to
 * show a toast when that set is empty. Every handler first switches SessionData to multiple choice
 * with instant feedback.
 */
package adwords.fl.com.awords.Fragment;

import adwords.fl.com.awords.Activity.LearnActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Manage review section
 */
public class ReviewFragment extends BaseFragment {
    /**
     * The button and count label for missed questions; the passed and bookmark pairs follow the
     * same pattern.
     */
    private Button btStart;
    private TextView tvQuestionNumber;
    private Button btStartPassed;
    private TextView tvQuestionNumberPassed;
    private Button btStartBM;
    private TextView tvQuestionBM;

    public static ReviewFragment newInstance() {
        Bundle args = new Bundle();
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_review, container, false);
        btStart = (Button) rootView.findViewById(R.id.btStart);
        tvQuestionNumber = (TextView) rootView.findViewById(R.id.tvQuestionNumber);

        btStartPassed = (Button) rootView.findViewById(R.id.bt_start_passed);
        tvQuestionNumberPassed = (TextView) rootView.findViewById(R.id.tv_question_number_passed);

        btStartBM = (Button) rootView.findViewById(R.id.bt_start_bookmark);
        tvQuestionBM = (TextView) rootView.findViewById(R.id.tv_question_number_bookmark);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The counts are taken once here and captured as final values. The click handlers test
        // these snapshots, so answers recorded later are not reflected until the view is created
        // again.
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(getActivity());
        final int numberOfIncorrect = dbHelper.getNumberOfIncorrectQuestions();
        final int numberOfCorrect = dbHelper.getNumberOfCorrectQuestions();
        final int numberOfStared = dbHelper.getNumberOfBookmarkedQuestions();
        tvQuestionNumber.setText(numberOfIncorrect + " " + getString(R.string.fragment_sets_term));
        tvQuestionNumberPassed.setText(numberOfCorrect + " " + getString(R.string.fragment_sets_term));
        tvQuestionBM.setText(numberOfStared + " " + getString(R.string.fragment_sets_term));
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings are written before the zero check, so they change even when only
                // the toast is shown.
                SessionData.getInstance().setEnableMultipleChoice(true);
                SessionData.getInstance().setInstantFeedBack(true);
                // A count of 0 shows the toast instead of opening an empty set.
                if (numberOfIncorrect == 0) {
                    Toast.makeText(getActivity(), R.string.review_toast_missed, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), LearnActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the existing task before LearnActivity
                    // starts. LearnActivity becomes the task's root, and this screen is not kept
                    // on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The purpose extra tells LearnActivity which set to load, here the missed
                    // questions.
                    intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.REVIEWING_MISSED_QUESTIONS);
                    startActivity(intent);
                }
            }
        });

        btStartPassed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().setEnableMultipleChoice(true);
                SessionData.getInstance().setInstantFeedBack(true);
                // Same flow as the missed set, but keyed on the correct-answer count and the
                // passed-questions purpose.
                if (numberOfCorrect == 0) {
                    Toast.makeText(getActivity(), R.string.review_toast_passed, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), LearnActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.REVIEWING_PASSES_QUESTIONS);
                    startActivity(intent);
                }
            }
        });

        btStartBM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().setEnableMultipleChoice(true);
                SessionData.getInstance().setInstantFeedBack(true);
                // Same flow again for bookmarks, keyed on the bookmarked count and its own toast
                // text.
                if (numberOfStared == 0) {
                    Toast.makeText(getActivity(), R.string.review_toast_bookmark, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), LearnActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The bookmark purpose value; the launch flags match the other two handlers,
                    // so every review set starts in a cleared task.
                    intent.putExtra(LearnActivity.EXTRA_USING_SET_PURPOSE, Config.USING_SET_PURPOSE.REVIEWING_BOOKMARKED_QUESTIONS);
                    startActivity(intent);
                }
            }
        });
    }


}
