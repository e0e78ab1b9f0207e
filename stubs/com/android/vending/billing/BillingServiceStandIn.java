/*
 * Billing stand-in: a binder that answers IInAppBillingService as the store would for a user who
 * has paid for nothing. Only a test's own call to markOwned makes an item owned. A run hands it to
 * bindService for the intent SelectPackActivity binds (see README).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> ownedSkus = new ArrayList<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void markOwned(String sku) {
        ownedSkus.add(sku);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // Here the arguments are ignored and only the item list is returned; the Play billing
        // service also returns INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
