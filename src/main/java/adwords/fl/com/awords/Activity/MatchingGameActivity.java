package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.MatchingGameAdapter;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Matching game: a grid of random questions of the current exam and their switched questions
 * (the answer as the card), shuffled. Tapping a cell and then its partner (the same question id)
 * marks both correct and hides them; any other second cell marks both incorrect and then sets
 * them back. When no cell is left, the time taken is shown and kept if it beats the best.
 */
public class MatchingGameActivity extends BaseActivity {
    /** Must match numColumns of gv_matching_game. */
    private static final int NUMBER_OF_COLUMNS = 3;
    /** How long a correct or incorrect pair is shown before it is hidden or set back. */
    private static final int PAIR_RESULT_DELAY = 300;
    private static final int TIMER_INTERVAL = 100;

    private LinearLayout ll_back;
    private GridView gv_matching_game;
    private TextView tv_matching_time;

    private MatchingGameAdapter adapter;
    private ArrayList<Question> listQuestions;
    // Positions already matched; cells are told apart by position, since a pair shares its id.
    private boolean[] listMatched;
    private int selectedPosition = -1;
    // True while a correct or incorrect pair is shown; taps are ignored until it is hidden or set
    // back.
    private boolean isWaiting = false;
    private boolean isFinished = false;
    private long startTime;
    private Handler handler = new Handler();

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long timeTaken = SystemClock.elapsedRealtime() - startTime;
            tv_matching_time.setText(getString(R.string.matching_game_time, timeTaken / 1000f));
            handler.postDelayed(this, TIMER_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_game);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        gv_matching_game = (GridView) findViewById(R.id.gv_matching_game);
        tv_matching_time = (TextView) findViewById(R.id.tv_matching_time);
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

        gv_matching_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // One question and its switched question per pair, e.g. 4 rows x 3 columns = 6 pairs.
        int count = MatchingGameAdapter.NUMBER_OF_ROWS * NUMBER_OF_COLUMNS / 2;
        listQuestions = new ArrayList<>();
        for (Question question : FlashcardDBHelper.getInstance(this).getListRandomQuestions(count)) {
            listQuestions.add(question);
            listQuestions.add(question.getSwitchedQuestion());
        }
        Collections.shuffle(listQuestions);
        listMatched = new boolean[listQuestions.size()];

        // The adapter sizes its cells from the grid's height, so it is set once the grid is laid
        // out. The clock starts when the cells are shown.
        gv_matching_game.post(new Runnable() {
            @Override
            public void run() {
                adapter = new MatchingGameAdapter(gv_matching_game, listQuestions, MatchingGameActivity.this);
                gv_matching_game.setAdapter(adapter);
                startTime = SystemClock.elapsedRealtime();
                handler.post(timerRunnable);
            }
        });
    }

    private void onCellClick(int position) {
        if (adapter == null || isWaiting || isFinished || listMatched[position]) {
            return;
        }

        if (selectedPosition == -1 || selectedPosition == position) {
            // Selects the cell, or deselects it when it is the selected one.
            adapter.setSelectedOnPosition(position);
            selectedPosition = (selectedPosition == -1) ? position : -1;
            SoundPlayerUtils.playEffectSoundFromRaw(this, R.raw.touch);
        } else if (listQuestions.get(position).getId() == listQuestions.get(selectedPosition).getId()) {
            listMatched[position] = true;
            listMatched[selectedPosition] = true;
            selectedPosition = -1;
            adapter.setCorrectOnPosition(position);
            SoundPlayerUtils.playEffectSoundFromRaw(this, R.raw.correct);

            isWaiting = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.hideCorrect();
                    isWaiting = false;
                    if (adapter.isAllCellInvisible()) {
                        finishGame();
                    }
                }
            }, PAIR_RESULT_DELAY);
        } else {
            selectedPosition = -1;
            adapter.setInCorrectOnPosition(position);
            SoundPlayerUtils.playEffectSoundFromRaw(this, R.raw.incorrect);

            isWaiting = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.resetIncorrect();
                    isWaiting = false;
                }
            }, PAIR_RESULT_DELAY);
        }
    }

    /**
     * Stops the clock, shows the time taken and the best, and keeps the time (in milliseconds)
     * as the new best when it is lower.
     */
    private void finishGame() {
        isFinished = true;
        handler.removeCallbacks(timerRunnable);

        long timeTaken = SystemClock.elapsedRealtime() - startTime;
        if (timeTaken < SessionData.getInstance().getMatchingGameHighestScore()) {
            SessionData.getInstance().setMatchingGameHighestScore((int) timeTaken);
        }
        tv_matching_time.setText(getString(R.string.matching_game_result, timeTaken / 1000f,
                SessionData.getInstance().getMatchingGameHighestScore() / 1000f));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
