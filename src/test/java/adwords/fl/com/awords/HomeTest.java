/*
 * Robolectric tests of the home screen, driven through the views. The set list's cards show
 * position, title and term count, and once correct answers are recorded in FlashcardDBHelper they
 * show a percent, a learned count and a badge color. Tapping a card starts the preview or, for a
 * locked set, the purchase screen, depending on the purchase flag in SessionData. The tabs swap
 * the set list for the review and exam fragments, and the settings row starts SettingActivity.
 * tap() and badge() turn a click and a card's color into values the assertions can compare.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Activity.SettingActivity;
import adwords.fl.com.awords.Fragment.ExamFragment;
import adwords.fl.com.awords.Fragment.ReviewFragment;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Clicks the view and returns the next intent that Robolectric's application shadow recorded
     * as started, so the test can check the target class and extras without actually switching
     * screens.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Reads the default color of the card's roundLayout CardView background so it can be compared
     * with a plain color int from ContextCompat.
     */
    private int badge(View card) {
        return ((CardView) card.findViewById(R.id.roundLayout)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void homeListsSetsWithProgressAndOpensTheirScreens() {
        Activity home = home();
        assertEquals("Flashcards", text(home, R.id.tv_app_name));
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rv_sets)).getAdapter().getItemCount());
        // Before any progress is recorded, the first text is the 1-based position "1" rather than
        // a percent, and the count line has no learned part.
        assertEquals(Arrays.asList("1", "Set 1", "5 terms"), shownTexts(setCard(home, 0)).subList(0, 3));

        FlashcardDBHelper db = FlashcardDBHelper.getInstance(home);
        // Set 0 gets two correct answers and set 1 gets three; with five terms each this gives 2/5
        // = 40% and 3/5 = 60%.
        db.incrementCorrectNumberOfSet(0);
        db.incrementCorrectNumberOfSet(0);
        for (int i = 0; i < 3; i++) {
            db.incrementCorrectNumberOfSet(1);
        }
        // The activity is started again so the cards are rebuilt from the counts just written to
        // the database.
        home = start(new Intent(app(), MainActivity.class));
        assertEquals(Arrays.asList("40%", "Set 1", "5 terms / 2 learned"), shownTexts(setCard(home, 0)).subList(0, 3));
        assertEquals(Arrays.asList("60%", "Set 2", "5 terms / 3 learned"), shownTexts(setCard(home, 1)).subList(0, 3));
        // The 40% card takes the low-percent background while the 60% card takes the regular one.
        assertEquals(ContextCompat.getColor(home, R.color.homePercentBackgroundLow), badge(setCard(home, 0)));
        assertEquals(ContextCompat.getColor(home, R.color.homePercentBackground), badge(setCard(home, 1)));

        // Set 2 is open, so tapping its card starts the preview with index 2 in
        // EXTRA_PREVIEW_SET_INDEX.
        Intent preview = tap(setCard(home, 2));
        assertEquals(LearnPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra(LearnPreviewActivity.EXTRA_PREVIEW_SET_INDEX, -1));
        // Set 3 is locked: its start button leads to PurchaseActivity until the "vocabulary"
        // purchase flag is put in SessionData, after which the same card opens the preview.
        assertEquals(PurchaseActivity.class.getName(), tap(setCard(home, 3).findViewById(R.id.btStart)).getComponent().getClassName());
        SessionData.getInstance().hmIsPurchase.put("vocabulary", true);
        assertEquals(LearnPreviewActivity.class.getName(), tap(setCard(home, 3)).getComponent().getClassName());
    }

    @Test
    public void homeTabsShowReviewAndExamAndSettingsButtonOpensSettings() {
        Activity home = home();
        click(home, R.id.tv_tab_review);
        assertTrue(fragment(home) instanceof ReviewFragment);
        // The Review tab hides the set list and puts a ReviewFragment in the fragment container.
        assertEquals(View.GONE, home.findViewById(R.id.rv_sets).getVisibility());
        click(home, R.id.tv_tab_exam);
        assertTrue(fragment(home) instanceof ExamFragment);
        // Switching back to the Sets tab shows the list again and hides the fragment container.
        click(home, R.id.tv_tab_sets);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_sets).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_fragment_container).getVisibility());
        assertEquals(SettingActivity.class.getName(), tap(home.findViewById(R.id.ll_setting)).getComponent().getClassName());
    }

    /**
     * Returns whatever fragment the support fragment manager holds in fl_fragment_container; the
     * cast to FragmentActivity is needed because home() is typed as a plain Activity.
     */
    private Object fragment(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }
}
