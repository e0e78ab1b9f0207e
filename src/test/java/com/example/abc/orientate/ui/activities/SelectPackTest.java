/*
 * Tests SelectPackActivity with a billing binder registered for the Play billing bind intent, so
 * its purchase lookups and buy intents reach BillingServiceStandIn. The home screen opens the pack
 * list for a result. The list has twelve rows, with pack labels on rows 0, 4 and 8. Choosing an
 * unlocked level finishes the screen with RESULT_OK and saves the level.
 */
package com.example.abc.orientate.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.example.abc.orientate.MainActivity;
import com.example.abc.orientate.R;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectPackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BillingServiceStandIn store;

    @Before
    public void bindStore() {
        // Each test starts with Level 1 Hands as the static selection, which is why row 1 shows
        // the tick.
        AppConstants.selected_level_name = "Level 1 Hands";
        store = new BillingServiceStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this binder, under the given component name, to any bindService call
        // made with that intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    private static SelectPackActivity openFrom(MainActivity main) {
        main.findViewById(R.id.layout_select_pack).performClick();
        // The pack list must be opened for a result, with request code 100.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        SelectPackActivity pack = Robolectric.buildActivity(SelectPackActivity.class, started.intent).setup().get();
        // Idling runs the service connection and the purchase lookup that follow binding, so the
        // rows show the owned state before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return pack;
    }

    private static View row(SelectPackActivity pack, int position) {
        ListView list = pack.findViewById(R.id.list_level);
        // Builds a fresh row view from the adapter, so it reflects the current state and also
        // works for rows not laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int lock(View row) {
        // Resource id of the lock image: padlock while the level is locked, open_padlock once it
        // is unlocked.
        return shadowOf(((ImageView) row.findViewById(R.id.img_lock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void selectingAFreeLevelShowsItOnHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectPackActivity pack = openFrom(main);
        assertEquals(12, ((ListView) pack.findViewById(R.id.list_level)).getAdapter().getCount());
        assertEquals("Free", text(row(pack, 0), R.id.txt_free_purchase));
        assertEquals("Buy Now", text(row(pack, 8), R.id.txt_free_purchase));
        assertEquals(View.VISIBLE, row(pack, 1).findViewById(R.id.image_tick_icon).getVisibility());

        row(pack, 2).findViewById(R.id.layout_level).performClick();
        assertTrue(pack.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pack).getResultCode());
        // Feeds the pack screen's result back to MainActivity, which rewrites the current pack
        // label.
        shadowOf(main).receiveResult(pack.getIntent(), shadowOf(pack).getResultCode(), shadowOf(pack).getResultIntent());
        assertEquals("Current Pack: Level 2 Feet", text(main.getWindow().getDecorView(), R.id.txt_current_pack));
    }

    @Test
    public void buyNowUnpaidStartsBuyIntentAndLevelsStayLocked() {
        SelectPackActivity pack = openFrom(Robolectric.buildActivity(MainActivity.class).setup().get());
        row(pack, 4).findViewById(R.id.txt_free_purchase).performClick();
        // Buy Now on row 4 launches the store's buy PendingIntent through an IntentSender with
        // request code 1001.
        assertEquals(1001, shadowOf(pack).getLastIntentSenderRequest().requestCode);

        assertEquals("Buy Now", text(row(pack, 4), R.id.txt_free_purchase));
        // With no purchase result, the levels under row 4 stay locked, and clicking one neither
        // finishes the screen nor changes the saved level.
        assertEquals(R.drawable.padlock, lock(row(pack, 5)));
        row(pack, 5).findViewById(R.id.layout_level).performClick();
        assertFalse(pack.isFinishing());
        assertEquals("Level 1 Hands", SessionManager.getCbState(app));
    }

    @Test
    @Config(qualifiers = "h800dp") // a screen tall enough to show the Intermediate row
    public void purchaseResultUnlocksLevel4Hands() {
        SelectPackActivity pack = openFrom(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Supplies the result the buy flow returns: request code 1001, RESULT_OK, and purchase
        // JSON naming the Intermediate product id.
        pack.onActivityResult(1001, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + AppConstants.product_id_intermediate + "\"}"));

        shadowOf(Looper.getMainLooper()).idle();
        ListView list = pack.findViewById(R.id.list_level);
        // Reads the laid-out child rather than a fresh adapter view, so the list on screen must
        // have been refreshed. getChildAt counts only visible rows, hence the tall screen.
        assertEquals("purchased", text(list.getChildAt(4), R.id.txt_free_purchase));
        assertEquals(R.drawable.open_padlock, lock(row(pack, 5)));
        row(pack, 5).findViewById(R.id.layout_level).performClick();
        assertTrue(pack.isFinishing());
        assertEquals("Level 4 Hands", SessionManager.getCbState(app));
    }

    @Test
    public void ownedAdvancedPackIsSavedWithoutBuying() {
        // Marked before the screen opens, so getPurchases already reports the Advanced pack as
        // owned.
        store.markOwned(AppConstants.product_id_advanced);
        SelectPackActivity pack = openFrom(Robolectric.buildActivity(MainActivity.class).setup().get());
        row(pack, 8).findViewById(R.id.txt_free_purchase).performClick();
        // An owned pack is saved without any buy intent, and the level on row 11 unlocks.
        assertNull(shadowOf(pack).getLastIntentSenderRequest());
        assertEquals("purchased", text(row(pack, 8), R.id.txt_free_purchase));
        assertEquals(R.drawable.open_padlock, lock(row(pack, 11)));
    }
}
