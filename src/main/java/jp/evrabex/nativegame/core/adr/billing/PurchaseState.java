/*
 * Holds the mutable state shared by one server exchange. Response handlers read purchase or
 * pendingPurchase from it, write lastResult, and then call the matching callback. Each callback
 * and purchase field must be set before the handler that reads it gets a reply.
 */
package jp.evrabex.nativegame.core.adr.billing;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

public final class PurchaseState {

    BillingResult lastResult = null;

    public interface PurchaseCallback {
        void onPurchase(BillingResult result, String developerPayload);
    }

    public PurchaseCallback result = null;

    /**
     * VerifyResponseHandler reads purchase, while ItemsResponseHandler reads pendingPurchase and
     * fills in its diamond fields.
     */
    Purchase purchase = null;

    public interface VerifyCallback {
        void onVerify(BillingResult result, Purchase info);
    }

    VerifyCallback verifyCallback = null;

    Purchase pendingPurchase = null;

    public interface ConsumeCallback {
        void onConsume(BillingResult result, Purchase info);
    }

    ConsumeCallback consumeCallback = null;
}
