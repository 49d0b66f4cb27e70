package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import billing.BillingStore;

/**
 * Lists the purchase items from config (IN_APP_DESC_LIST and IN_APP_PURCHASE_ITEM_ID, parallel
 * "|"-separated lists), each with a buy button, and a restore button. The store decides; only an
 * item it reports paid is recorded, under the keys SessionData.initData reads.
 */
public class PurchaseActivity extends BaseActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_purchase_items;
    private Button bt_restore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_purchase_items = (LinearLayout) findViewById(R.id.ll_purchase_items);
        bt_restore = (Button) findViewById(R.id.bt_restore);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
            }
        });

        bt_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
                // Only the items this screen sells are recorded.
                List<String> paidItems = BillingStore.restore();
                boolean restored = false;
                for (String itemId : SessionData.getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID.split("\\|")) {
                    if (paidItems.contains(itemId)) {
                        recordPurchase(itemId);
                        restored = true;
                    }
                }
                Toast.makeText(PurchaseActivity.this, restored ? R.string.purchase_toast_restored : R.string.purchase_toast_nothing_to_restore, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        bt_restore.setText("" + SessionData.getInstance().configEntity.RESTORE_PURCHASE_TEXT_BTN);

        // IN_APP_DESC_LIST needs at least as many entries as IN_APP_PURCHASE_ITEM_ID, in the
        // same order.
        String[] itemsID = SessionData.getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID.split("\\|");
        String[] itemsDesc = SessionData.getInstance().configEntity.IN_APP_DESC_LIST.split("\\|");
        for (int i = 0; i < itemsID.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_purchase, ll_purchase_items, false);

            TextView tv_purchase_description = (TextView) v.findViewById(R.id.tv_purchase_description);
            tv_purchase_description.setText("" + itemsDesc[i]);

            Button bt_buy = (Button) v.findViewById(R.id.bt_buy);
            // The tag carries the item id so the shared click handler knows which item to buy.
            bt_buy.setTag(itemsID[i]);
            bt_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayerUtils.playEffectSoundFromRaw(getBaseContext(), R.raw.touch);
                    String itemId = (String) v.getTag();
                    if (BillingStore.buy(itemId)) {
                        recordPurchase(itemId);
                        Toast.makeText(PurchaseActivity.this, R.string.purchase_toast_purchased, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PurchaseActivity.this, R.string.purchase_toast_not_purchased, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ll_purchase_items.addView(v);
        }
    }

    /**
     * Records a paid item, and the current exam as paid, in SessionData's maps and in preferences
     * under the keys SessionData.initData reads.
     */
    private void recordPurchase(String itemId) {
        SessionData.getInstance().hmIsItemPurchase.put(itemId, true);
        Utils.getInstance().saveToPreferences(this, "isPurchase.item." + itemId, true);

        String examName = SessionData.getInstance().currentExamName;
        SessionData.getInstance().hmIsPurchase.put(examName, true);
        Utils.getInstance().saveToPreferences(this, "isPurchase." + examName, true);
    }
}
