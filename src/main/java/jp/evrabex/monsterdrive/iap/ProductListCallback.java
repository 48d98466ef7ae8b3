/*
 * Consumes every owned purchase in turn after an inventory query. A failed query reports the
 * response code as a bare number to the fail key. A successful one with at least one purchase
 * installs a ConsumeNextCallback on the manager and starts the chain with the first purchase. An
 * empty inventory sends nothing.
 */
package jp.evrabex.monsterdrive.iap;

import java.util.List;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Inventory;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

public final class ProductListCallback implements InAppBillingHelper.OnQueryInventoryListener {
  final IapManager manager;
  final String requestKey;
  final String failKey;
  final String successKey;
  
  public ProductListCallback(IapManager manager, String requestKey, String failTag, String successTag)
  {
    this.manager = manager;
    this.requestKey = requestKey;
    failKey = failTag;
    successKey = successTag;
  }
  
  @Override
  public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
    if ((result == null) || (result.isFailure()) || (inventory == null)) {
      IapManager.sendLogIfValid(requestKey, failKey, ""+ result.responseCode);
    } else {
      List items = inventory.getAllPurchases();
      if (items.size() > 0) {
        // Stored on the manager before the first consume, because ConsumeNextCallback reads it
        // back to consume each following item.
        manager.consumeCallback = new ConsumeNextCallback(this, items);
        manager.queryItems(manager.consumeCallback, (Purchase)items.get(0));
      }
    }
  }
}
