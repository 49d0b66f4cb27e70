/*
 * Keeps app-wide settings and purchase flags in one lazily created object, filled from shared
 * preferences through Utils and from the bundled config.txt asset. initData must run first: it
 * stores the Context that the saving setters later pass to Utils, reads saved flags with their
 * defaults, then calls loadConfigFile. That call sets Config.DATABASE_FILES_ARRAY and
 * configEntity.IN_APP_PURCHASE_ITEM_ID, and both are read right after it to build the two purchase
 * maps. Setters for preference-backed fields write through at once, while exam count, exam time
 * and show-answers live only in memory.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Entity.ConfigEntity;
import adwords.fl.com.awords.Entity.Question;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class SessionData {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static SessionData instance = null;

    /**
     * Keyed by each database file name from Config.DATABASE_FILES_ARRAY, holding the saved
     * "isPurchase.<name>" flag; it stays null until initData runs.
     */
    public HashMap<String, Boolean> hmIsPurchase;
    /**
     * Keyed by the in-app item ids split from configEntity.IN_APP_PURCHASE_ITEM_ID. initData never
     * clears it, so a repeat call overwrites matching keys but keeps any others.
     */
    public HashMap<String, Boolean> hmIsItemPurchase = new HashMap<>();
    public String currentExamName;
    public ConfigEntity configEntity;
    public boolean configSetFirstTime;

    public int originTextSize;

    public boolean isSoundOn;
    public boolean isNotificationOn;

    private boolean enableMultipleChoice;
    private boolean enableTrueFalse;
    private boolean startWithDefinition;
    private boolean instantFeedBack;
    private int reminderTime;
    private boolean playingMCGameFirstime = false;
    private boolean examShowAnswers;

    private int matchingGameHighestScore;

    private int freeExamSimulatorTime;

    public ArrayList<Question> listQuestionsOfInMemory = new ArrayList<>();

    private int examQuestionCount;
    private int examTime;

    /**
     * Set by initData; every setter that saves passes it to Utils, so initData has to run before
     * them.
     */
    private Context context;

    private SessionData() {
    }

    public static SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }

    public void initData(Context context) {
        this.context = context;
        // Utils returns "" when nothing is saved under this key.
        this.currentExamName = Utils.getInstance().readFromPreferences(context, "currentExamName");
        this.isSoundOn = Utils.getInstance().readFromPreferencesBoolean(context, "isSoundOn", false);
        this.isNotificationOn = Utils.getInstance().readFromPreferencesBoolean(context, "isNotificationOn", true);
        this.enableMultipleChoice = Utils.getInstance().readFromPreferencesBoolean(context, "enableMultipleChoice", true);
        this.enableTrueFalse = Utils.getInstance().readFromPreferencesBoolean(context, "enableTrueFalse", false);
        this.startWithDefinition = Utils.getInstance().readFromPreferencesBoolean(context, "startWithDefinition", false);
        this.instantFeedBack = Utils.getInstance().readFromPreferencesBoolean(context, "instantFeedback", true);
        this.playingMCGameFirstime = Utils.getInstance().readFromPreferencesBoolean(context, "pref_playing_mc_game_firsttime", true);
        this.freeExamSimulatorTime = Utils.getInstance().readFromPreferencesInt(context, "pref_free_exam_simulator", 0);
        this.configSetFirstTime = Utils.getInstance().readFromPreferencesBoolean(context, "pref_config_set_firsttime", true);
        this.reminderTime = Utils.getInstance().readFromPreferencesInt(context, "reminderTime", 20);

        // Must come before the two purchase loops, because they read the file list and item ids
        // that this call fills in.
        loadConfigFile(context);

        // purchase info
        hmIsPurchase = new HashMap<>();
        for(int i = 0; i < Config.DATABASE_FILES_ARRAY.length; i++) {
            // Each file gets its own key, e.g. a file named "a.db" is read from "isPurchase.a.db",
            // defaulting to false when never saved.
            hmIsPurchase.put(Config.DATABASE_FILES_ARRAY[i], Utils.getInstance().readFromPreferencesBoolean(context, String.format("isPurchase.%s", Config.DATABASE_FILES_ARRAY[i]), false));
        }
        // The pipe is escaped because split takes a regex, so "x|y" gives ["x", "y"]; an unescaped
        // "|" would split between every character.
        String[] itemsID = SessionData.getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID.split("\\|");
        for(int i = 0; i < itemsID.length; i++) {
            hmIsItemPurchase.put(itemsID[i], Utils.getInstance().readFromPreferencesBoolean(context, String.format("isPurchase.item.%s", itemsID[i]), false));
        }

        //get highest score
        this.matchingGameHighestScore = Utils.getInstance()
                .readFromPreferencesInt(context, "pref_matching_game_high_score", 300000);

        //init exam counting
        this.examQuestionCount = 15;
        // The exam count (15, set just above), exam time, show-answers and text size are reset to
        // these fixed values on every initData; their setters don't write to preferences, so
        // changes last only until the next call.
        this.examTime = 10;
        this.examShowAnswers = false;
        this.originTextSize = 16;
    }

    /**
     * Reads assets/config.txt and copies chosen lines into configEntity, creating it only if
     * absent, so a repeat call overwrites fields in place. On an IOException the trace is printed
     * and any fields not reached keep their earlier values.
     */
    public void loadConfigFile(Context context) {
        BufferedReader reader = null;
        if (configEntity == null) {
            configEntity = new ConfigEntity();
        }
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("config.txt")));

            // read the config file line by line; values sit on fixed line numbers
            String line;
            // Zero-based, so lineNum 1 is the file's second line; the values sit on odd indexes 1
            // to 21, then on 24.
            int lineNum = 0;
            while ((line = reader.readLine()) != null) {

                if(lineNum == 1) {
                    configEntity.SELECT_TOPIC_HEADER = line;
                }
                else if(lineNum == 3) {
                    configEntity.DATABASE_FILES_ST =  line;
                    // Also sets the static Config.DATABASE_FILES_ARRAY, which initData iterates to
                    // build hmIsPurchase.
                    Config.DATABASE_FILES_ARRAY = configEntity.DATABASE_FILES_ST.split("\\|");
                }
                else if(lineNum == 5) {
                    configEntity.APP_NAME =  line;
                }
                else if(lineNum == 7) {
                    try {
                        // parseInt rejects anything that is not a bare integer, such as "12 " with
                        // a trailing space; those lines fall back to 10.
                        configEntity.TEST_NUMBER_ON_HOME = Integer.parseInt(line);
                    } catch (Exception ex) {
                        configEntity.TEST_NUMBER_ON_HOME = 10;
                    }
                }
                else if(lineNum == 9) {
                    int saveTime = Utils.getInstance().readFromPreferencesInt(context, "saveTime", -1);
                    int saveQuestion = Utils.getInstance().readFromPreferencesInt(context, "saveQuestion", -1);
                    // Saved values win over the file: if either one is saved, the line is rebuilt
                    // as "time|question", e.g. saveTime 20 and saveQuestion 30 give "20|30". If
                    // only saveTime is saved, the other half is -1, giving "20|-1".
                    if (saveTime == -1 && saveQuestion == -1)
                        configEntity.GAME_CONFIG = line;
                    else
                        configEntity.GAME_CONFIG = saveTime + "|" + saveQuestion;
                }
                else if(lineNum == 11) {
                    configEntity.IN_APP_DESC_LIST =  line;
                }
                else if(lineNum == 13) {
                    configEntity.IN_APP_PURCHASE_ITEM_ID =  line;
                }
                else if(lineNum == 15) {
                    configEntity.RESTORE_PURCHASE_TEXT_BTN =  line;
                }
                else if(lineNum == 17) {
                    configEntity.SETTING_ITEMS_LIST =  line;
                }
                else if(lineNum == 19) {
                    configEntity.NOTIFICATION_TEXT =  line;
                }
                else if(lineNum == 21) {
                    configEntity.DATABASE_FILES_DESC_LIST =  line;
                }
                else if (lineNum == 24) {
                    // Index 24 breaks the odd-index pattern, so indexes 22 and 23 are skipped; a
                    // non-integer line here falls back to 10.
                    try {
                        configEntity.NUMBER_QUESTIONS_PER_SET = Integer.parseInt(line);
                    } catch (Exception ex) {
                        configEntity.NUMBER_QUESTIONS_PER_SET = 10;
                    }
                }

                // Counts every line, including the ones that are skipped, so the fixed positions
                // stay aligned with the file.
                lineNum++;
            }
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        } finally {
            // Runs whether the read succeeded or not; reader is null only when opening the asset
            // failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isEnableMultipleChoice() {
        return enableMultipleChoice;
    }

    public void setEnableMultipleChoice(boolean enableMultipleChoice) {
        this.enableMultipleChoice = enableMultipleChoice;
        // The key must match the one initData reads, or the value saved here would not be restored
        // on the next launch.
        Utils.getInstance().saveToPreferences(context, "enableMultipleChoice", enableMultipleChoice);
    }

    public boolean isEnableTrueFalse() {
        return enableTrueFalse;
    }

    public void setEnableTrueFalse(boolean enableTrueFalse) {
        this.enableTrueFalse = enableTrueFalse;
        Utils.getInstance().saveToPreferences(context, "enableTrueFalse", enableTrueFalse);
    }

    public boolean isStartWithDefinition() {
        return startWithDefinition;
    }

    public void setStartWithDefinition(boolean startWithDefinition) {
        this.startWithDefinition = startWithDefinition;
        Utils.getInstance().saveToPreferences(context, "startWithDefinition", startWithDefinition);
    }

    public boolean isInstantFeedBack() {
        return instantFeedBack;
    }

    /**
     * The preference key is "instantFeedback", spelled differently from the field; the read in
     * initData and this write use the same key.
     */
    public void setInstantFeedBack(boolean instantFeedBack) {
        this.instantFeedBack = instantFeedBack;
        Utils.getInstance().saveToPreferences(context, "instantFeedback", instantFeedBack);
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
        Utils.getInstance().saveToPreferences(context, "reminderTime", reminderTime);
    }

    public boolean isPlayingMCGameFirstime() {
        return playingMCGameFirstime;
    }

    public void setPlayingMCGameFirstime(boolean playingMCGameFirstime) {
        this.playingMCGameFirstime = playingMCGameFirstime;
        Utils.getInstance().saveToPreferences(context, "pref_playing_mc_game_firsttime", playingMCGameFirstime);
    }

    public boolean isConfigSetFirstTime() {
        return configSetFirstTime;
    }

    public void setConfigSetFirstTime(boolean configSetFirstTime) {
        this.configSetFirstTime = configSetFirstTime;
        Utils.getInstance().saveToPreferences(context, "pref_config_set_firsttime", configSetFirstTime);
    }

    public int getMatchingGameHighestScore() {
        // Logs every read under the tag "abc".
        Log.d("abc", "get high score: " + this.matchingGameHighestScore);
        return matchingGameHighestScore;
    }

    public void setMatchingGameHighestScore(int matchingGameHighestScore) {
        this.matchingGameHighestScore = matchingGameHighestScore;
        // Saved under the key initData reads, which returns 300000 when nothing has been stored
        // yet.
        Utils.getInstance().saveToPreferences(context, "pref_matching_game_high_score", matchingGameHighestScore);
        Log.d("abc", "set high score: " + matchingGameHighestScore);
    }

    public int getExamQuestionCount() {
        return examQuestionCount;
    }

    public void setExamQuestionCount(int examQuestionCount) {
        // Memory only; initData resets it to 15.
        this.examQuestionCount = examQuestionCount;
    }

    public int getExamTime() {
        return examTime;
    }

    public void setExamTime(int examTime) {
        this.examTime = examTime;
    }

    public boolean isExamShowAnswers() {
        return examShowAnswers;
    }

    public void setExamShowAnswers(boolean examShowAnswers) {
        this.examShowAnswers = examShowAnswers;
    }

    public int getFreeExamSimulatorTime() {
        return freeExamSimulatorTime;
    }

    public void setFreeExamSimulatorTime(int freeExamSimulatorTime) {
        this.freeExamSimulatorTime = freeExamSimulatorTime;
        // Read back by initData with a default of 0.
        Utils.getInstance().saveToPreferences(context, "pref_free_exam_simulator", freeExamSimulatorTime);
    }
}
