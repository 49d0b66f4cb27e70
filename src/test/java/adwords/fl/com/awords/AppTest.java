package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.SelectExamActivity;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.DatabaseAssetHelper;
import adwords.fl.com.awords.data.ExamDBHelper;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import billing.BillingStore;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: from the launcher's intent, through the activities that the app
 * itself starts. The app keeps its state in singletons, which each test clears when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final int[] OPTIONS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the LAUNCHER activity as the launcher does and follows the screens it opens. */
    protected Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = start(intent);
        idle(1000);
        Activity next;
        while ((next = next()) != null) {
            activity = next;
        }
        return activity;
    }

    /** Launches the app, chooses the first exam when asked, and returns home. */
    protected Activity home() {
        Activity activity = launch();
        if (activity instanceof SelectExamActivity) {
            ((ViewGroup) activity.findViewById(R.id.ll_content)).getChildAt(0).performClick();
            activity = next();
        }
        return activity;
    }

    protected Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app started last, itself started, after the main looper and any background work settle; null when none. */
    protected Activity next() {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app()).getNextStartedActivity();
            if (intent == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return intent == null ? null : start(intent);
    }

    /** Lets the app's clock run on by the given time. */
    protected void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The question on screen: its number is its place in the session's list. */
    protected Question shown(Activity learn, int id) {
        String text = text(learn, id);
        return SessionData.getInstance().listQuestionsOfInMemory.get(Integer.parseInt(text.substring(0, text.indexOf('.'))) - 1);
    }

    /** The option whose raw text (tag) is, or is not, the answer. */
    protected RadioButton option(Activity learn, boolean right) {
        Question q = shown(learn, R.id.tv_question);
        for (int id : OPTIONS) {
            RadioButton rb = learn.findViewById(id);
            if (q.getAnswerText().equals(rb.getTag()) == right) {
                return rb;
            }
        }
        throw new AssertionError();
    }

    /** The texts that the screen shows, in drawing order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lays the window out at a phone's size. */
    protected static void layOut(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Set i's card on home, laid out. */
    protected static View setCard(Activity home, int i) {
        layOut(home.getWindow().getDecorView());
        return ((RecyclerView) home.findViewById(R.id.rv_sets)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lays the window out at a phone's size and writes a PNG of it. */
    protected static void photograph(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        layOut(decor);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void clearSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SessionData.class, Utils.class, FlashcardDBHelper.class,
                ExamDBHelper.class, DatabaseAssetHelper.class, SoundPlayerUtils.class, BillingStore.class}) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type
                        || field.getName().equals("soundPool")) {
                    field.set(null, null);
                } else if (field.getName().equals("paidItems")) {
                    ((Set<?>) field.get(null)).clear();
                } else if (field.getName().equals("hashMapLoadedRes")) {
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
    }
}
