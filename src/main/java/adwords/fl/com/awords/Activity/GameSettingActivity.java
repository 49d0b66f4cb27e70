/*
 * Settings screen for four game options, where each row and its switch stand for one SessionData
 * flag. initView finds the views. initEvent wires the back button, the row taps and the switch
 * listeners. initData puts the stored values onto the switches. A tap on a row and a direct tap on
 * its switch both end in the same change listener, so saving happens in one place per option.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Game settings: multiple choice, true/false, start with definition and instant feedback. Each
 * switch shows SessionData's value and saves through its setter, which also writes preferences.
 */
public class GameSettingActivity extends BaseActivity {

    private LinearLayout ll_back;
    /**
     * Each row is the tappable line around the switch with the same suffix below;
     * flipSwitchOnRowClick links the two.
     */
    private LinearLayout item_multiple_choice, item_true_false, item_start_with_definition, item_instant_feedback;
    private SwitchCompat switch_multiple_choice, switch_true_false, switch_start_with_definition, switch_instant_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        item_multiple_choice = (LinearLayout) findViewById(R.id.item_multiple_choice);
        switch_multiple_choice = (SwitchCompat) findViewById(R.id.switch_multiple_choice);

        item_true_false = (LinearLayout) findViewById(R.id.item_true_false);
        switch_true_false = (SwitchCompat) findViewById(R.id.switch_true_false);

        item_start_with_definition = (LinearLayout) findViewById(R.id.item_start_with_definition);
        switch_start_with_definition = (SwitchCompat) findViewById(R.id.switch_start_with_definition);

        item_instant_feedback = (LinearLayout) findViewById(R.id.item_instant_feedback);
        switch_instant_feedback = (SwitchCompat) findViewById(R.id.switch_instant_feedback);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Back only closes the screen; nothing is left to save here, because every switch change
        // was already written by its listener.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        // A row tap only flips its switch; the switch's change listener saves, as in
        // SettingActivity.
        flipSwitchOnRowClick(item_multiple_choice, switch_multiple_choice);
        flipSwitchOnRowClick(item_true_false, switch_true_false);
        flipSwitchOnRowClick(item_start_with_definition, switch_start_with_definition);
        flipSwitchOnRowClick(item_instant_feedback, switch_instant_feedback);

        // CompoundButton calls this only when the checked state actually changes, so setting a
        // switch to the value it already shows writes nothing.
        switch_multiple_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setEnableMultipleChoice(isChecked);
            }
        });

        switch_true_false.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setEnableTrueFalse(isChecked);
            }
        });

        switch_start_with_definition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setStartWithDefinition(isChecked);
            }
        });

        switch_instant_feedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionData.getInstance().setInstantFeedBack(isChecked);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // If initEvent has already attached the listeners, a setChecked that changes a switch
        // fires its listener, which writes back the value just read, so SessionData ends up
        // unchanged.
        switch_multiple_choice.setChecked(SessionData.getInstance().isEnableMultipleChoice());
        switch_true_false.setChecked(SessionData.getInstance().isEnableTrueFalse());
        switch_start_with_definition.setChecked(SessionData.getInstance().isStartWithDefinition());
        switch_instant_feedback.setChecked(SessionData.getInstance().isInstantFeedBack());
    }

    /**
     * switchCompat is final so the anonymous listener can capture it. toggle() flips the checked
     * state, for example from on to off, and that change reaches the switch's own listener, which
     * saves it; the row itself holds no state.
     */
    private void flipSwitchOnRowClick(LinearLayout row, final SwitchCompat switchCompat) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCompat.toggle();
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });
    }
}
