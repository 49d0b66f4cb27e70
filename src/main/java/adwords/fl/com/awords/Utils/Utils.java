/*
 * Wraps one private SharedPreferences file with typed save and read calls, and adds static helpers
 * for answer-option text, dp-to-pixel conversion, screen width, answer-index mapping and a short
 * date string. Each preference call fetches the preferences again from the Context it is given and
 * stores them in fields, so callers must pass a Context every time. Saves use commit, which writes
 * to disk before returning.
 */
package adwords.fl.com.awords.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    private static Utils instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Every key used by SessionData lives in this one file; renaming it would make earlier saved
     * values unreachable.
     */
    private final String PREFERENCE_NAME = "com.flashcardinc.adwords.prefers_key";


    private Utils() {
    }

    /**
     * Created on first use. The second check inside the lock stops a thread that waited on the
     * lock from building another instance.
     */
    public static Utils getInstance() {
        if (instance == null) {
            synchronized (Utils.class) {
                if (instance == null) {
                    instance = new Utils();
                }
            }
        }
        return instance;
    }

    //Save a string data to preferences
    public void saveToPreferences(Context context, String key, String value) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
        this.preferencesEditor.putString(key, value);
        // commit returns whether the write succeeded; that result is discarded here and in the
        // other save methods.
        this.preferencesEditor.commit();
    }

    //Read a string data from the preferences
    public String readFromPreferences(Context context, String key) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key yields "", never null.
        return this.preferences.getString(key, "");
    }

    //Save a long data to preferences
    public void saveToPreferences(Context context, String key, long value) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
        this.preferencesEditor.putLong(key, value);
        this.preferencesEditor.commit();
    }

    //Read a long data from the preferences
    public long readFromPreferencesLong(Context context, String key) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key yields -1, so a stored -1 cannot be told apart from an absent one.
        return this.preferences.getLong(key, -1);
    }

    //Read a boolean data from the preferences
    public boolean readFromPreferencesBoolean(Context context, String key, boolean DEFAULT_VALUE) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return this.preferences.getBoolean(key, DEFAULT_VALUE);
    }

    //Save a boolean data to preferences
    public void saveToPreferences(Context context, String key, boolean value) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
        this.preferencesEditor.putBoolean(key, value);
        this.preferencesEditor.commit();
    }

    //Save an int data to preferences
    public void saveToPreferences(Context context, String key, int value) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
        this.preferencesEditor.putInt(key, value);
        this.preferencesEditor.commit();
    }

    //Read an int data from the preferences
    public int readFromPreferencesInt(Context context, String key, int DEFAULT_VALUE) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return this.preferences.getInt(key, DEFAULT_VALUE);
    }

    public static boolean isEmptyString(String text) {
        // Treats null, whitespace-only text and the trimmed texts "..." and "null" as empty, e.g.
        // " null " counts as empty.
        return (text == null || text.trim().length() <= 0 || text.trim().equals("...") || text.trim().equals("null"))  ? true : false;
    }

    public static boolean hasMoreThanOneOptionsNotNull(String o1, String o2, String o3, String o4) {
        int count = 0;
        String[] arrOptions = {o1, o2, o3, o4};
        for (int i = 0; i < 4; i++) {
            if (Utils.isEmptyString(arrOptions[i])) {
                count++;
            }
        }
        // Three or four empty options return false, so true means at least two are filled, e.g.
        // "A", "B", null, "..." counts 2 empty and returns true.
        if (count > 2) return false;
        return true;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the display density, as the system does. For example, 10dp at density 2 gives 20px.
        return Math.round(dp * displayMetrics.density);
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels of the default display as reported by getSize, which can leave out
        // system bars.
        return size.x;
    }

    /**
     * Index 1 to 3 select the matching answer; every other value, including 0, 4 and negatives,
     * returns answer4.
     */
    public static String mapQuestionAnswerIndexToText(int answerIndex, String answer1, String answer2, String answer3, String answer4) {
        switch (answerIndex) {
            case 1:
                return answer1;
            case 2:
                return answer2;
            case 3:
                return answer3;
            default:
                return answer4;
        }
    }

    public static String getCurrentDateToString () {
        Date today = new Date();
        SimpleDateFormat sdf  = new SimpleDateFormat("MM/dd");
        // Month and day only, in the device's default time zone, e.g. March 7 gives "03/07".
        return sdf.format(today);
    }
}
