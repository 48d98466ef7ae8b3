/*
 * Init listener installed after a successful billing setup. onInitialized does nothing.
 * onInitFailed, given a successful result and a purchase, posts FinishPurchaseTask to the UI
 * thread and then blocks the calling thread until the manager's busy flag reads false.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.log.Logger;

final class PurchaseCallback implements InAppBillingHelper.OnInitListener {
  final IapManager manager;
  
  PurchaseCallback(IapManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onInitialized() {}

  @Override
  public final void onInitFailed(BillingResult result, Purchase purchase)
  {
    if ((result != null) && (result.isSuccess()) && (purchase != null)) {
      manager.mainActivity.runOnUiThread(new FinishPurchaseTask(this, result, purchase));
      // Here the flag is raised after the task is posted; any other input returns at once without
      // posting or waiting.
      manager.busy = true;
      // Spin until the busy flag is cleared
      while(manager.busy) {
        Logger.debug("waiting");
      }
    }
  }
}
