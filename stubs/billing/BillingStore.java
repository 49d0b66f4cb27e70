/*
 * Stand-in for the app store's billing service, which this project does not rebuild. It answers
 * as the store does for a user who has paid for nothing: buying reports the item not bought, and
 * restoring finds nothing. Only a test's own call (markPaid) can make it report an item paid;
 * the app never calls markPaid.
 */
package billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class BillingStore {
    private static final Set<String> paidItems = new LinkedHashSet<>();

    private BillingStore() {
    }

    /** Asks the store to buy the item; true when the store reports it paid. */
    public static boolean buy(String itemId) {
        return paidItems.contains(itemId);
    }

    /** Asks the store to restore purchases; the ids of the items it reports paid. */
    public static List<String> restore() {
        return new ArrayList<>(paidItems);
    }

    /** For tests only: from now on the store reports the item paid. */
    public static void markPaid(String itemId) {
        paidItems.add(itemId);
    }
}
