/*
 * Checks that the purchase screen, reached from locked set card 3, records an unlock only when
 * BillingStore reports the item paid. recorded() joins SessionData's item map, its "vocabulary"
 * flag and two SharedPreferences keys into one string, so each step compares every record at once.
 * markPaid must come before the buy or restore click for the unlock to be recorded.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Utils.SessionData;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;

import java.util.Arrays;

import billing.BillingStore;

import static org.junit.Assert.*;

public class PurchaseTest extends AppTest {

    private String recorded() {
        SharedPreferences prefs = SettingsTest.prefs(app());
        SessionData s = SessionData.getInstance();
        return s.hmIsItemPurchase + " " + s.hmIsPurchase.get("vocabulary") + " "
                + prefs.getBoolean("isPurchase.item.unlock_vocabulary", false) + " " + prefs.getBoolean("isPurchase.vocabulary", false);
    }

    @Test
    public void lockedSetOpensPurchaseWhichRecordsOnlyWhatTheStoreReportsPaid() {
        Activity home = home();
        setCard(home, 3).performClick();
        Activity purchase = next();
        assertTrue(purchase instanceof PurchaseActivity);
        // Texts 2 to 6 are the two items with their BUY buttons and the restore button.
        assertEquals(Arrays.asList("Unlock all Vocabulary sets and exams", "BUY", "Unlock all Grammar sets and exams", "BUY", "Restore purchases"),
                shownTexts(purchase.findViewById(R.id.ll_purchase_items).getRootView()).subList(2, 7));

        // Buying or restoring before anything is marked paid leaves all four records false.
        purchase.findViewById(R.id.ll_purchase_items).findViewWithTag("unlock_vocabulary").performClick();
        click(purchase, R.id.bt_restore);
        assertEquals("{unlock_grammar=false, unlock_vocabulary=false} false false false", recorded());

        // Once vocabulary is marked paid, buying it sets the item map entry, the session flag and
        // both preference keys; a later restore also picks up grammar.
        BillingStore.markPaid("unlock_vocabulary");
        purchase.findViewById(R.id.ll_purchase_items).findViewWithTag("unlock_vocabulary").performClick();
        assertEquals("{unlock_grammar=false, unlock_vocabulary=true} true true true", recorded());
        BillingStore.markPaid("unlock_grammar");
        click(purchase, R.id.bt_restore);
        assertEquals("{unlock_grammar=true, unlock_vocabulary=true} true true true", recorded());
        // With the purchase recorded, the locked card now opens the preview.
        setCard(home, 3).performClick();
        assertTrue(next() instanceof LearnPreviewActivity);
    }
}
