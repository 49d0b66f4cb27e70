/*
 * Lets the user pick the hour for a reminder with a seek bar and stores it through SessionData.
 * The bar and its label start from the stored hour. Dragging only records the position in newTime;
 * the value is saved and the label refreshed when the drag ends.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ReminderSettingActivity extends BaseActivity {
    private LinearLayout llBack;
    private AppCompatSeekBar sbReminderTime;
    private TextView tvReminderTime;
    /**
     * Holds the hour chosen during a drag, from 0 to 23 once the bar has reported a position.
     */
    private int newTime = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_setting);
    }

    @Override
    protected void initView() {
        super.initView();

        tvReminderTime = (TextView) findViewById(R.id.tv_reminder_time);
        sbReminderTime = (AppCompatSeekBar) findViewById(R.id.seekBarReminderTime);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    protected void initData() {
        super.initData();
        // A maximum of 23 covers the hours of a day, 0 to 23, shown with an "h" suffix such as
        // "20h".
        sbReminderTime.setMax(23);
        sbReminderTime.setProgress(SessionData.getInstance().getReminderTime());
        tvReminderTime.setText(getString(R.string.reminder_text) + " " + SessionData.getInstance().getReminderTime() + "h");
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        sbReminderTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                newTime = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving here rather than in onProgressChanged writes the hour once per drag
                // instead of on every intermediate position.
                seekBar.setProgress(newTime);
                SessionData.getInstance().setReminderTime(newTime);
                tvReminderTime.setText(getString(R.string.reminder_text) + " " + newTime + "h");
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
