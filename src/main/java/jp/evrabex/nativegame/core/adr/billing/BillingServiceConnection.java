/*
 * Finishes billing setup once the Play billing service binds. It stores the service on the helper,
 * checks in-app support at API version 3, then checks subscription support, and reports a
 * BillingResult to the listener if there is one. setupDone becomes true only when the in-app check
 * returns 0 and both calls complete without a RemoteException.
 */
package jp.evrabex.nativegame.core.adr.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;

/**
 * Takes the billing service once bound, checks that in-app billing (and subscriptions) are supported,
 * marks the helper set up and reports to the setup listener.
 */
final class BillingServiceConnection implements ServiceConnection {
    final InAppBillingHelper billingHelper;
    final InAppBillingHelper.OnSetupFinishedListener listener;

    BillingServiceConnection(InAppBillingHelper billingHelper, InAppBillingHelper.OnSetupFinishedListener listener) {
        this.billingHelper = billingHelper;
        this.listener = listener;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared; setupDone and subscriptionsSupported keep their
        // values.
        billingHelper.billingService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        billingHelper.billingService = IInAppBillingService.Stub.asInterface(service);
        String packageName = billingHelper.context.getPackageName();
        try {
            int response = billingHelper.billingService.isBillingSupported(3, packageName, InAppBillingHelper.ITEM_TYPE_INAPP);
            // A non-zero in-app response is passed through unchanged, and the subscription check
            // and setupDone are skipped.
            if (response != 0) {
                if (listener != null) listener.onSetupFinished(new BillingResult(response, ""));
                return;
            }
            response = billingHelper.billingService.isBillingSupported(3, packageName, InAppBillingHelper.ITEM_TYPE_SUBS);
            // A non-zero answer here does not fail setup; it only marks subscriptions unsupported.
            billingHelper.subscriptionsSupported = (response == 0);
            billingHelper.setupDone = true;
        } catch (RemoteException e) {
            // A remote failure in either check reports -1001. If it happens in the subscription
            // check, setupDone stays false.
            if (listener != null) listener.onSetupFinished(new BillingResult(-1001, ""));
            return;
        }
        if (listener != null) listener.onSetupFinished(new BillingResult(0, ""));
    }
}
