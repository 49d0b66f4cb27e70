/*
 * Start screen for the exam simulator. It shows the exam question count from SessionData and opens
 * ExamSettingActivity, or PurchaseActivity once the free starts are used up and the current exam
 * is not purchased. A second button opens MatchingGameActivity. Each exam start is counted in
 * SessionData through getFreeExamSimulatorTime and setFreeExamSimulatorTime.
 */
package adwords.fl.com.awords.Fragment;

import adwords.fl.com.awords.Activity.ExamSettingActivity;
import adwords.fl.com.awords.Activity.MatchingGameActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Exam fragment
 */
public class ExamFragment extends BaseFragment {

    /**
     * Exam starts allowed without a purchase: with a stored count of 4 a tap goes ahead and stores
     * 5, and every later tap is sent to PurchaseActivity.
     */
    public static final int NUMBER_OF_FREE_EXAM = 5 ;
    private Button btStart;
    private Button btStartMatch;
    private TextView tvQuestionNumber;
    private CardView cardMatchingGame;

    public static ExamFragment newInstance() {
        Bundle args = new Bundle();
        ExamFragment fragment = new ExamFragment();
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
        rootView = inflater.inflate(R.layout.fragment_play, container, false);
        btStart = (Button) rootView.findViewById(R.id.btStart);
        btStartMatch = (Button) rootView.findViewById(R.id.btStartMatch);
        tvQuestionNumber = (TextView) rootView.findViewById(R.id.tvQuestionNumber);
        cardMatchingGame  = (CardView) rootView.findViewById(R.id.cardMatchingGame);
        // The matching game card is hidden each time the view is created, and nothing here shows
        // it again.
        cardMatchingGame.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The count text is built once here, so a later change in SessionData is not shown until
        // the view is created again.
        tvQuestionNumber.setText(String.valueOf(SessionData.getInstance().getExamQuestionCount()) + " " + getContext().getString(R.string.fragment_sets_term));
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read before the purchase check. When the exam is purchased the
                // limit is never compared, but the else branch still increments the counter.
                int currentOfFreeExamSimulator = SessionData.getInstance().getFreeExamSimulatorTime();
                // if user didn't buy full version
                if(!SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName) &&
                        currentOfFreeExamSimulator >= NUMBER_OF_FREE_EXAM) {
                    Toast.makeText(getContext(), "Buy full version to unlock Exam Simulator", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                    startActivity(intent);
                } else {
                    // These settings are written before ExamSettingActivity starts: multiple
                    // choice on, true/false off, instant feedback on.
                    SessionData.getInstance().setEnableMultipleChoice(true);
                    SessionData.getInstance().setEnableTrueFalse(false);
                    SessionData.getInstance().setInstantFeedBack(true);
                    // Pre-increment, so the stored value is the count including this start.
                    SessionData.getInstance().setFreeExamSimulatorTime(++currentOfFreeExamSimulator);
                    Intent intent = new Intent(getActivity(), ExamSettingActivity.class);
                    startActivity(intent);
                }

            }
        });

        btStartMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MatchingGameActivity.class);
                startActivity(intent);
                SoundPlayerUtils.playEffectSoundFromRaw(getActivity(), R.raw.touch);
            }
        });
    }
}
