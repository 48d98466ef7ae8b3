/*
 * Init listener that retries a purchase and delivers a recovered one using caller-supplied keys.
 * onInitialized starts purchase() with the manager's stored sessionId. onInitFailed, given a
 * successful result and a purchase, raises the busy flag, posts DeliverResultTask to the UI
 * thread, and blocks until busy reads false. Unlike PurchaseCallback, it raises the flag before
 * posting the task.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.log.Logger;

public final class RetryCallback implements InAppBillingHelper.OnInitListener {
  final IapManager manager;
  final String requestKey;
  final String successTag;
  final String errorTag;
  
  public RetryCallback(IapManager manager, String requestKey, String successTag, String errorTag)
  {
    this.manager = manager;
    this.requestKey = requestKey;
    this.successTag = successTag;
    this.errorTag = errorTag;
  }
  
  @Override
  public final void onInitialized()
  {
    // sessionId is read when initialization completes, so whatever value the manager holds then is
    // used.
    manager.purchase(manager.sessionId);
  }
  
  @Override
  public final void onInitFailed(BillingResult result, Purchase purchase)
  {
    if ((result != null) && (result.isSuccess()) && (purchase != null)) {
      manager.busy = true;
      manager.mainActivity.runOnUiThread(new DeliverResultTask(this, result, purchase));
      // Spin until the busy flag is cleared
      while(manager.busy) {
        Logger.debug("waiting");
      }
    }
  }
}
