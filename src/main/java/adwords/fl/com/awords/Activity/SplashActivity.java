/*
 * Splash screen that waits one second and then routes the user. When the configuration lists a
 * single exam database, that exam becomes current and is saved. With no current exam it opens exam
 * selection; otherwise it loads game data in the background and opens the main screen when loading
 * ends. Any exception while routing falls back to exam selection.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.InitGameDataAsyncTask;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The Handler is created on the main thread in onCreate, so the runnable runs there after
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    if(SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|").length <=1){
                        // With one entry, e.g. "words.db", split returns that single string at
                        // index 0, so exam selection is skipped.
                        SessionData.getInstance().currentExamName = SessionData.getInstance().configEntity.DATABASE_FILES_ST.split("\\|")[0];
                        Utils.getInstance().saveToPreferences(getBaseContext(), "currentExamName", SessionData.getInstance().currentExamName);
                    }
                    if (SessionData.getInstance().currentExamName.equalsIgnoreCase("")) {
                        Intent intent = new Intent(SplashActivity.this, SelectExamActivity.class);
                        // Clearing the task removes the splash from the back stack, so Back cannot
                        // return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        InitGameDataAsyncTask initGameDataAsyncTask = new InitGameDataAsyncTask(SplashActivity.this);
                        initGameDataAsyncTask.setOnInitGameDataListener(new InitGameDataAsyncTask.InitGameDataListener() {
                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onPostExecute() {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                        // The main screen opens only from onPostExecute, after the task has
                        // finished.
                        initGameDataAsyncTask.execute();
                    }
                } catch (Exception e) {
                    // Routing failed, e.g. no saved exam name: the exam selection opens instead.
                    Intent intent = new Intent(SplashActivity.this, SelectExamActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }, 1000);
    }
}
