/*
 * Shows the twelve workout levels as a list grouped under three pack headers, lets the user pick a
 * level and returns it to the caller, and sells the Intermediate and Advanced packs through the
 * in-app billing service. onCreate binds the billing service, whose connection fills mService,
 * then builds the adapter over the fixed level names. Each row's getView inflates a fresh layout,
 * stores its widgets in the activity's fields and then calls build, which reads those fields, so
 * the two must run in that order. Purchases started from a header row come back through
 * onActivityResult with request code 1001, which saves the product key in SessionManager and
 * refreshes the list so headers and padlocks show ownership.
 */
package com.example.abc.orientate.ui.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.example.abc.orientate.R;
import com.example.abc.orientate.utils.AppConstants;
import com.example.abc.orientate.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the billing connection and the row widget fields; the inner adapter overwrites
 * those fields on every getView, so they always point at the row most recently built.
 */
public class SelectPackActivity extends AppCompatActivity {

    private ListView list_level;
    private TextView txt_level;
    ImageView imageview_back;
    private int level_height = 3;
    private ArrayList<String> arrayList_level;
    private TextView txt_free_buy,txt_level_toughness;
    private Resources res;
    private LevelNameAdapter levelNameAdapter;
    private ImageView image_tick,img_lock;
    private static int lastPosition = 0;

     SessionManager sessionManager;

    /**
     * Null until onServiceConnected runs and null again after a disconnect; varAppPurchase and
     * onDestroy both read it.
     */
    IInAppBillingService mService;
    /**
     * Binding is asynchronous, so mService is only set once the connection arrives; these two
     * callbacks are the only places it is assigned.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * Holds the product id taken from the last successful purchase result.
     */
    String sku;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pack);

        // Setting the package on the intent sends the bind to the billing service of the store
        // app; the binding lasts until onDestroy unbinds it.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, 1);

        // init must run before onClick, because onClick attaches a listener to imageview_back,
        // which init looks up.
        init();
        onClick();
    }

    private void onClick() {

        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        list_level = (ListView) findViewById(R.id.list_level);
        imageview_back = (ImageView) findViewById(R.id.iamgeview_back);
        // setData runs before the adapter is created because the adapter keeps this same list
        // instance.
        setData();
        res = getResources();
        levelNameAdapter = new LevelNameAdapter(SelectPackActivity.this, arrayList_level);
        list_level.setAdapter(levelNameAdapter);
    }

    /**
     * The order matters: the click handlers and varAppPurchase identify rows by index. Headers sit
     * at 0, 4 and 8, and each pack's three levels follow its header. For example, index 6 is Level
     * 6 Mixed in the Intermediate pack.
     */
    private void setData() {
        arrayList_level = new ArrayList<>();
        arrayList_level.add("Beginners");
        arrayList_level.add("Level 1 Hands");
        arrayList_level.add("Level 2 Feet");
        arrayList_level.add("Level 3 Mixed");
        arrayList_level.add("Intermediate");
        arrayList_level.add("Level 4 Hands");
        arrayList_level.add("Level 5 Feet");
        arrayList_level.add("Level 6 Mixed");
        arrayList_level.add("Advanced");
        arrayList_level.add("Level 7 Hands");
        arrayList_level.add("Level 8 Feet");
        arrayList_level.add("Level 9 Mixed");
    }

    /**
     * Both the back button and a level tap finish through here. AppConstants.selected_level_name
     * goes back as the SelectedLevel extra with RESULT_OK, so the caller gets a result even when
     * nothing new was picked.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("SelectedLevel", AppConstants.selected_level_name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null mService means the connection completed, and only then is unbindService
        // called.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code that every purchase launch in varAppPurchase uses.
        if (requestCode == 1001) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                // A cancelled or failed purchase gives a result other than RESULT_OK and leaves
                // the saved keys untouched.
                if (resultCode == RESULT_OK) {
                    try {
                        // The purchase data is JSON whose productId names the bought item. It is
                        // compared against the two pack ids, so buying Intermediate saves the
                        // intermediate key and an unknown id saves nothing.
                        JSONObject jo = new JSONObject(purchaseData);
                        sku = jo.getString("productId");

                        if (sku.equals(AppConstants.product_id_intermediate)) {
                            SessionManager.saveProductKeyIntermediate(getApplicationContext(), sku);
                        } else if(sku.equals(AppConstants.product_id_advanced)) {
                            SessionManager.saveProductKeyAdvanced(getApplicationContext(), sku);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The refresh makes every row rebuild through build, which rereads the saved
                    // keys, so the header reads purchased and the padlocks open.
                    levelNameAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Renders one row per level name. Header rows and level rows share one layout, and build
     * decides which parts show.
     */
    public class LevelNameAdapter extends ArrayAdapter<String> {
        private Context context;
        private ArrayList<String> list;
        private RelativeLayout layout_level,layout_pack;
        private LayoutInflater inflater = null;
        private boolean isSelected = false;
        private int var_app_purchase = -1;

        public LevelNameAdapter(Context context, ArrayList<String> list) {
            super(context, R.layout.show_list_level, list);
            this.context = context;
            this.list = list;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, which is the activity's arrayList_level.
            return list.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A new row layout is inflated on every call, and its widgets go into the activity
            // fields that build reads next.
            View view = inflater.inflate(R.layout.show_list_level, null);
            txt_level = (TextView) view.findViewById(R.id.txt_level);
            txt_free_buy = (TextView) view.findViewById(R.id.txt_free_purchase);
            txt_level_toughness = (TextView) view.findViewById(R.id.txt_level_toughness);
            image_tick = (ImageView) view.findViewById(R.id.image_tick_icon);
            layout_level = (RelativeLayout) view.findViewById(R.id.layout_level);
            layout_pack = (RelativeLayout) view.findViewById(R.id.layout_pack);
            img_lock = (ImageView) view.findViewById(R.id.img_lock);

            // build must follow the lookups above, because it styles whichever widgets the fields
            // hold and sets the tags that the listeners below read.
            build(list.get(position), position);

            // Only header rows fill this text, and the tag and the captured position hold the same
            // index. Index 0 is the free pack and only logs. Index 4 or 8 starts a purchase unless
            // the matching key is already saved; for example, tapping Buy Now on Advanced with no
            // advanced key calls varAppPurchase(8).
            txt_free_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Log.d("pos1: ",String.valueOf(pos));
                    if (position == 0) {
                        Log.d("pos: ",String.valueOf(pos));
                    } else {
                        if (position == 4) {
                            if(SessionManager.getProductKeyIntermediate(context).equals(AppConstants.product_id_intermediate)) {
                                Log.d("pos1: ","found");
                            } else {
                                Log.d("pos1: ","notfound");
                                varAppPurchase(pos);
                            }
                        }
                        if (position == 8) {
                            if(!SessionManager.getProductKeyAdvanced(context).equals(AppConstants.product_id_advanced)) {
                                varAppPurchase(pos);
                            }
                        }
                        // Rebuilds the rows so that a key saved by varAppPurchase during this tap
                        // shows at once.
                        notifyDataSetChanged();
                    }
                }
            });

            // The loop acts only when i equals the tapped index and skips headers 0, 4 and 8.
            // Levels 1 to 3 are free, 5 to 7 need the intermediate key and 9 to 11 need the
            // advanced key. For example, a tap on index 10 with no advanced key only clears
            // isSelected, so the activity stays open.
            layout_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();

                    for(int i=0; i<list.size(); i++) {
                        String level_name = list.get(i);
                        Log.d("Select Pack", "I : " + i);
                        if (i == pos && i != 4 && i != 8 && i != 0 && i <= 11) {

                            Log.d("Select Pack", "II : " + i);
                            if(i >= 5 && i <= 7) {
                                Log.d("Select Pack", "III : " + i);
                                if(i == pos) {
                                    Log.d("Select Pack", "III : intermediate");
                                    if (SessionManager.getProductKeyIntermediate(context).equals(AppConstants.product_id_intermediate)) {

                                        // An unlocked level is saved with cbState and as the
                                        // selected name, then the activity finishes through
                                        // onBackPressed.
                                        SessionManager.cbState(getContext(), level_name);
                                        AppConstants.selected_level_name = level_name;
                                        Log.d("tag", "onBackPressed");
                                        onBackPressed();
                                    } else {
                                        // For a locked level nothing is saved and the activity
                                        // stays open.
                                        isSelected = false;
                                    }
                                }
                            } else if(i >= 9 && i <= 11) {
                                Log.d("Select Pack", "IIII : " + i);
                                if(i == pos) {
                                    Log.d("Select Pack", "III : advanced");
                                    if (SessionManager.getProductKeyAdvanced(context).equals(AppConstants.product_id_advanced)) {

                                        SessionManager.cbState(getContext(), level_name);
                                        AppConstants.selected_level_name = level_name;
                                        Log.d("tag", "onBackPressed");
                                        onBackPressed();
                                    } else {
                                        isSelected = false;
                                    }
                                }
                            } else {
                                Log.d("Select Pack", "IIIII : " + i);
                                if(i == pos) {
                                    Log.d("Select Pack", "III : beginner");
                                    SessionManager.cbState(getContext(), level_name);
                                    AppConstants.selected_level_name = level_name;
                                    Log.d("tag", "onBackPressed");
                                    onBackPressed();
                                } else {
                                    isSelected = false;
                                }

                            }
                        }
                        list.set(i, level_name);
                    }
                    // Rebuilds the rows so the ticks follow the saved choice while the activity
                    // stays open.
                    notifyDataSetChanged();
                }

            });

            return view;
        }

        /**
         * Styles one row from its level name. Header names hide the level part and fill the price
         * text, and level names show the level part and a padlock. The tick is then set by
         * comparing the name with the level saved through cbState.
         */
        public void build(String level, int position) {

            Log.d("position:",String.valueOf(position));

            // Header rows are recognised by name, ignoring case, not by index.
            if (level.equalsIgnoreCase("Beginners") || level.equalsIgnoreCase("Intermediate")
                    || level.equalsIgnoreCase("Advanced")) {
                layout_level.setVisibility(View.GONE);
                if (level.equalsIgnoreCase("Beginners")) {

                    txt_free_buy.setText("Free");
                    txt_level_toughness.setText(level);
                    txt_level.setText("");
                    img_lock.setVisibility(View.GONE);
                } else if (level.equalsIgnoreCase("Intermediate")) {

                    // An owned pack reads purchased in grey, and an unowned one reads Buy Now in
                    // green; the click handler rechecks the saved key before buying.
                    if(AppConstants.product_id_intermediate.equals(SessionManager.getProductKeyIntermediate(context))) {
                        txt_free_buy.setText("purchased");
                        txt_free_buy.setTextColor(getResources().getColor(R.color.grey));
                        txt_free_buy.setClickable(false);
                    } else {
                        txt_free_buy.setText("Buy Now");
                        txt_free_buy.setTextColor(getResources().getColor(R.color.green));
                        txt_free_buy.setClickable(true);
                    }

                    txt_level_toughness.setText(level);
                    txt_level.setText("");
                    img_lock.setVisibility(View.GONE);
                } else if (level.equalsIgnoreCase("Advanced")) {

                    if(AppConstants.product_id_advanced.equals(SessionManager.getProductKeyAdvanced(context))) {
                        txt_free_buy.setText("purchased");
                        txt_free_buy.setTextColor(getResources().getColor(R.color.grey));
                        txt_free_buy.setClickable(false);
                    } else {
                        txt_free_buy.setText("Buy Now");
                        txt_free_buy.setTextColor(getResources().getColor(R.color.green));
                        txt_free_buy.setClickable(true);
                    }
                    txt_level_toughness.setText(level);
                    txt_level.setText("");
                    img_lock.setVisibility(View.GONE);
                }
            } else {
                layout_level.setVisibility(View.VISIBLE);

                if (level.equalsIgnoreCase("Level 1 Hands") || level.equalsIgnoreCase("Level 2 Feet")
                        || level.equalsIgnoreCase("Level 3 Mixed")) {
                    // Free levels never show a padlock.
                    img_lock.setVisibility(View.GONE);
                } else if (level.equalsIgnoreCase("Level 4 Hands") || level.equalsIgnoreCase("Level 5 Feet")
                        || level.equalsIgnoreCase("Level 6 Mixed")) {
                    // Intermediate levels show an open padlock once the intermediate key is saved
                    // and a closed one otherwise; the Advanced levels below follow the advanced
                    // key the same way.
                    Log.d("padlock_intermediate",level);
                    if(AppConstants.product_id_intermediate.equals(SessionManager.getProductKeyIntermediate(context))) {
                        Log.d("padlock_intermediate","open");
                        img_lock.setImageResource(R.drawable.open_padlock);
                    } else {
                        Log.d("padlock_intermediate2","closed");
                        img_lock.setImageResource(R.drawable.padlock);
                    }
                } if (level.equalsIgnoreCase("Level 7 Hands") || level.equalsIgnoreCase("Level 8 Feet")
                        || level.equalsIgnoreCase("Level 9 Mixed")) {

                    if(AppConstants.product_id_advanced.equals(SessionManager.getProductKeyAdvanced(context))) {
                        Log.d("padlock_advanced","open");
                        img_lock.setImageResource(R.drawable.open_padlock);
                    } else {
                        img_lock.setImageResource(R.drawable.padlock);
                        Log.d("padlock_advanced","closed");
                    }
                }
                // Level rows show their name in txt_level and blank out the header texts.
                txt_level_toughness.setText("");
                txt_level.setText(level);
                txt_free_buy.setText("");
            }

            // On a first run with nothing chosen, the selected name defaults to Level 1 Hands,
            // which onBackPressed would return.
            if (AppConstants.selected_level_name==null) {
                AppConstants.selected_level_name = "Level 1 Hands";
            }
            // The tick follows the name saved by cbState, not AppConstants, and header names never
            // get a tick even if saved.
            String selected_level_name = SessionManager.getCbState(getApplicationContext());
            if (level.equals(selected_level_name)) {
                if (level.equalsIgnoreCase("Beginners") || level.equalsIgnoreCase("Intermediate")
                        || level.equalsIgnoreCase("Advanced")) {
                    isSelected =false;
                } else isSelected = true;
            } else
                isSelected = false;


            // The tags carry the row index to the click listeners, which cast it back to an int.
            layout_level.setTag(position);
            txt_free_buy.setTag(position);

            // A ticked row writes its name back to both AppConstants and the session, so the two
            // agree after each build.
            if (isSelected) {
                image_tick.setVisibility(View.VISIBLE);
                AppConstants.selected_level_name = level;
                SessionManager.cbState(getContext(), level);
            } else
                image_tick.setVisibility(View.GONE);
        }

        /**
         * Asks the billing service what the user already owns. If the requested pack (pos 4 for
         * Intermediate, pos 8 for Advanced) is owned, its key is saved locally without buying.
         * Otherwise the buy flow is launched with request code 1001, and the outcome arrives in
         * onActivityResult. Any other pos launches nothing.
         */
        private void varAppPurchase(int pos) {
            Log.d("pos1: ","varAppPurchase");

            try {
                String sku_intermediate = null;
                String sku_advanced = null;

                // When no connection is held, a new bind is requested; it completes asynchronously
                // through mServiceConn.
                if (mService == null) {
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    bindService(serviceIntent, mServiceConn, 1);
                }
                // Any failure from the service calls below is caught at the end and only printed.
                Bundle ownedItems = mService.getPurchases(3, "com.example.orientatefree", "inapp", null);

                int response = ownedItems.getInt("RESPONSE_CODE");
                Log.d("pos1: ",String.valueOf(response));
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                // The owned product ids are scanned once so both packs are known. For example, a
                // list holding only the advanced id sets sku_advanced and leaves sku_intermediate
                // null.
                if (ownedSkus != null) {

                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        String skus = ownedSkus.get(i);
                        Log.d("pos1: ",skus);
                        if(skus.equals(AppConstants.product_id_intermediate)) {
                            sku_intermediate = skus;
                        }
                        if (skus.equals(AppConstants.product_id_advanced)) {
                            sku_advanced = skus;
                        }
                    }

                    // Already owning Intermediate restores the key instead of buying it again.
                    if (pos == 4) {
                        if (sku_intermediate != null && sku_intermediate.equals(AppConstants.product_id_intermediate)) {
                            SessionManager.saveProductKeyIntermediate(context, sku_intermediate);
                        } else {
                            // do the purchase for inapp
                            Bundle buyIntentBundle =
                                    mService.getBuyIntent(3, "com.example.orientatefree",
                                            AppConstants.product_id_intermediate, "inapp", "intermediate");

                            // The BUY_INTENT pending intent opens the purchase screen, and its
                            // result returns to onActivityResult under 1001.
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                            startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    1001, new Intent(),
                                    Integer.valueOf(0),
                                    Integer.valueOf(0),
                                    Integer.valueOf(0));

                            ownedItems = mService.getPurchases(3, "com.example.orientatefree", "inapp", "intermediate");
                        }
                    }

                    if (pos == 8) {
                        // Already owning Advanced restores the advanced key the same way.
                        if (sku_advanced != null && sku_advanced.equals(AppConstants.product_id_advanced)) {
                            SessionManager.saveProductKeyAdvanced(context, sku_advanced);

                        } else {
                            // do the purchase for inapp
                            Bundle buyIntentBundle =
                                    mService.getBuyIntent(3, "com.example.orientatefree",
                                            AppConstants.product_id_advanced, "inapp", "advanced");

                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                            startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    1001, new Intent(),
                                    Integer.valueOf(0),
                                    Integer.valueOf(0),
                                    Integer.valueOf(0));

                            ownedItems = mService.getPurchases(3, "com.example.orientatefree", "inapp", "advanced");
                        }
                    }

                } else {
                    // Without an owned list, the purchase is launched straight away for the tapped
                    // header.
                    if (pos == 4) {
                        // do the purchase for intermediate
                        Bundle buyIntentBundle =
                                mService.getBuyIntent(3, "com.example.orientatefree",
                                        AppConstants.product_id_intermediate, "inapp", "intermediate");

                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(),
                                Integer.valueOf(0),
                                Integer.valueOf(0),
                                Integer.valueOf(0));
                        ownedItems = mService.getPurchases(3, "com.example.orientatefree", "inapp", "intermediate");

                    } else if (pos == 8) {
                        // do the purchase for advanced
                        Bundle buyIntentBundle =
                                mService.getBuyIntent(3, "com.example.orientatefree",
                                        AppConstants.product_id_advanced, "inapp", "advanced");

                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(),
                                Integer.valueOf(0),
                                Integer.valueOf(0),
                                Integer.valueOf(0));
                        ownedItems = mService.getPurchases(3, "com.example.orientatefree", "inapp", "advanced");
                    }
                }

                lastPosition = 0;

            } catch (Exception e) {
                // Exceptions are printed and the saved keys are left as they were.
                e.printStackTrace();
            }
        }

    }

}
