/*
 * Stand-in for Google Play's in-app billing service (bound with the intent
 * "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending). It keeps its own
 * owned items from the calls made to it. A buy intent it gives out is answered by buy(), as the store's
 * buy screen would: cancelled by the user, unless a test's own call setPaid(true) made it answer paid;
 * then the item is owned until consumed. Signatures are a SHA-256 digest of the data (no store key).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");

    private final Context context;
    /** purchase token -> {item type, sku, purchase data, signature} */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private boolean paid = false;
    /** {package, sku, item type, developer payload} of the buy intent given out last, until answered */
    private String[] pendingBuy;
    private int orders = 0;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /** The intent the billing helper binds with. */
    public static Intent bindIntent() {
        return new Intent(ACTION).setPackage(COMPONENT.getPackageName());
    }

    /** What the package manager answers for bindIntent(): this service. */
    public static ResolveInfo resolveInfo() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = COMPONENT.getPackageName();
        info.serviceInfo.name = COMPONENT.getClassName();
        return info;
    }

    /** Test-only: whether buys are answered as paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Answers the buy intent given out last, as the buy screen's activity result; null if none waits.
     */
    public synchronized Instrumentation.ActivityResult buy() {
        if (pendingBuy == null) {
            return null;
        }
        String[] buy = pendingBuy;
        pendingBuy = null;
        Intent data = new Intent();
        if (!paid) {
            data.putExtra("RESPONSE_CODE", 1);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA.STANDIN-" + (++orders));
            purchase.put("packageName", buy[0]);
            purchase.put("productId", buy[1]);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", buy[3]);
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String json = purchase.toString();
        String signature = sign(json);
        owned.put(token, new String[] {buy[2], buy[1], json, signature});
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", signature);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        if (isBillingSupported(apiVersion, packageName, type) != 0) {
            answer.putInt("RESPONSE_CODE", 3);
            return answer;
        }
        for (String[] item : owned.values()) {
            if (item[1].equals(sku)) {
                answer.putInt("RESPONSE_CODE", 7);
                return answer;
            }
        }
        pendingBuy = new String[] {packageName, sku, type, developerPayload};
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage(COMPONENT.getPackageName())
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] item : owned.values()) {
            if (item[0].equals(type)) {
                skus.add(item[1]);
                data.add(item[2]);
                signatures.add(item[3]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int b(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
