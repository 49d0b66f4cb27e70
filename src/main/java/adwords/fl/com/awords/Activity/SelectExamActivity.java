/*
 * Builds the exam selection screen with one inflated row for each entry in
 * Config.DATABASE_FILES_ARRAY. Each row is titled by its entry and described by the matching
 * pipe-separated part of the configured description list. Tapping a row saves the exam name to
 * SessionData and to preferences. It then runs InitGameDataAsyncTask behind a progress dialog and
 * opens MainActivity in a cleared task when the task finishes.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.InitGameDataAsyncTask;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectExamActivity extends BaseActivity {
    private TextView tv_select;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_level);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_select = (TextView) findViewById(R.id.tv_select);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {
        super.initData();
        tv_select.setText("" + SessionData.getInstance().configEntity.SELECT_TOPIC_HEADER);

        for (int i = 0; i < Config.DATABASE_FILES_ARRAY.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_select_exam, null);

            TextView level_select_item = (TextView) v.findViewById(R.id.level_select_item);
            level_select_item.setText("" + Config.DATABASE_FILES_ARRAY[i]);

            TextView level_select_item_description = (TextView) v.findViewById(R.id.level_select_item_description);
            // The description list is split on "|" and read at the same index, so it needs at
            // least as many parts as there are database files; "A|B" with three files would throw
            // an index error at the third row.
            level_select_item_description.setText("" + SessionData.getInstance().configEntity.DATABASE_FILES_DESC_LIST.split("\\|")[i]);

            // The click handler reads the exam name back from the tapped view's tag.
            v.setTag(Config.DATABASE_FILES_ARRAY[i]);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String levelName = (String) v.getTag();
                    changeToMainActivity(levelName);
                    // The touch sound plays as soon as the task has been started, without waiting
                    // for the loading to finish.
                    SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
                }
            });

            ll_content.addView(v);
        }
    }

    void changeToMainActivity(String examName) {
        SessionData.getInstance().currentExamName = examName;
        // The name is also stored in preferences under the key "currentExamName", alongside the
        // in-memory session value.
        Utils.getInstance().saveToPreferences(this, "currentExamName", SessionData.getInstance().currentExamName);

        InitGameDataAsyncTask asyncTask = new InitGameDataAsyncTask(this);
        asyncTask.setOnInitGameDataListener(new InitGameDataAsyncTask.InitGameDataListener() {
            @Override
            public void onPreExecute() {
                showProgress("Loading Data ...");
            }

            @Override
            public void onPostExecute() {
                dismisProgress();
                Intent intent = new Intent(SelectExamActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        asyncTask.execute();
    }
}
