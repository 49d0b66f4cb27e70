/*
 * Home screen with three tabs sharing one area. The Sets tab shows a RecyclerView of practice
 * sets, filled once in initData. Review and Exam each swap a fresh fragment into a FrameLayout and
 * hide the list. selectTab keeps exactly one tab highlighted, showSets and showFragment decide
 * which of the two views is visible, and the settings button opens SettingActivity.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Adapter.SetAdapter;
import adwords.fl.com.awords.Fragment.ExamFragment;
import adwords.fl.com.awords.Fragment.ReviewFragment;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Home screen: the app name and a settings button over three tabs. Sets lists the practice sets;
 * Review and Exam show their fragments in the container below the tabs.
 */
public class MainActivity extends BaseActivity {

    private TextView tv_app_name;
    private LinearLayout ll_setting;
    private TextView tv_tab_sets, tv_tab_review, tv_tab_exam;
    private RecyclerView rv_sets;
    /**
     * Holds the Review or Exam fragment; after showSets or showFragment, it and rv_sets are never
     * both visible.
     */
    private FrameLayout fl_fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        tv_tab_sets = (TextView) findViewById(R.id.tv_tab_sets);
        tv_tab_review = (TextView) findViewById(R.id.tv_tab_review);
        tv_tab_exam = (TextView) findViewById(R.id.tv_tab_exam);
        rv_sets = (RecyclerView) findViewById(R.id.rv_sets);
        // Without a layout manager the RecyclerView lays out no rows.
        rv_sets.setLayoutManager(new LinearLayoutManager(this));
        fl_fragment_container = (FrameLayout) findViewById(R.id.fl_fragment_container);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        tv_tab_sets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSets();
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        tv_tab_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(tv_tab_review, ReviewFragment.newInstance());
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        tv_tab_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(tv_tab_exam, ExamFragment.newInstance());
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The name comes from SessionData's parsed config, so the config must already be loaded
        // when this screen opens.
        tv_app_name.setText(SessionData.getInstance().configEntity.APP_NAME);
        // The set list is read from the database only here; showSets just toggles visibility and
        // never reloads it.
        rv_sets.setAdapter(new SetAdapter(FlashcardDBHelper.getInstance(this).getListAllSets(), this));
        // Opens on the Sets tab, so the fragment container stays hidden until Review or Exam is
        // tapped.
        showSets();
    }

    private void showSets() {
        selectTab(tv_tab_sets);
        rv_sets.setVisibility(View.VISIBLE);
        // The last Review or Exam fragment stays in the hidden container; only visibility changes
        // here.
        fl_fragment_container.setVisibility(View.GONE);
    }

    /**
     * A new fragment is made on every tap, so its counts are read again each time the tab opens.
     */
    private void showFragment(TextView tab, Fragment fragment) {
        selectTab(tab);
        rv_sets.setVisibility(View.GONE);
        fl_fragment_container.setVisibility(View.VISIBLE);
        // replace removes whatever fragment the container held before adding the new one. commit
        // runs the transaction asynchronously on the main thread, so the fragment's view appears
        // after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commit();
    }

    private void selectTab(TextView selectedTab) {
        // All three tabs are repainted each time so exactly one is selected. For example, tapping
        // Review makes it white with primary-colour text and turns Sets and Exam back to primary
        // with white text.
        TextView[] tabs = {tv_tab_sets, tv_tab_review, tv_tab_exam};
        for (TextView tab : tabs) {
            boolean isSelected = tab == selectedTab;
            tab.setSelected(isSelected);
            tab.setBackgroundColor(ContextCompat.getColor(this, isSelected ? R.color.colorWhite : R.color.colorPrimary));
            tab.setTextColor(ContextCompat.getColor(this, isSelected ? R.color.colorPrimary : R.color.colorWhite));
        }
    }
}
