/*
 * Reports owned products to Unity after an inventory query and caches the inventory on the billing
 * helper. On success it appends each non-null purchase's productId followed by "@", so products a
 * and b give "a@b@". It then stores the list and result on the helper and sends the string to the
 * success key. On failure it sends the response code with a trailing ")", or an empty string when
 * the result is null.
 */
package jp.evrabex.monsterdrive.iap;

import java.util.List;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Inventory;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

public final class ItemListCallback implements InAppBillingHelper.OnQueryInventoryListener
{
  final IapManager manager;
  final String requestKey;
  final String failKey;
  final String successKey;
  
  public ItemListCallback(IapManager manager, String requestKey, String failTag, String successTag)
  {
    this.manager = manager;
    this.requestKey = requestKey;
    failKey = failTag;
    successKey = successTag;
  }
  
  @Override
  public final void onQueryInventoryFinished(BillingResult result, Inventory inventory)
  {
    if ((result != null) && (!result.isFailure()) && (inventory != null)) {
      List<Purchase> items = inventory.getAllPurchases();
      String dataString = "";
      for (Purchase purchase : items) {
        if (purchase != null) {
          dataString = dataString + purchase.productId + "@";
        }
      }
      
      // The cache changes only on success, so a failed query leaves the previous list and result
      // in place.
      manager.billing.inventoryPurchases = items;
      manager.billing.lastResult = result;
      
      IapManager.sendLog(requestKey, successKey, dataString);
    } else {
      String dataString = "";
      if (result != null)
      {
        dataString = dataString + result.responseCode + ")";
      }
      IapManager.sendLog(requestKey, failKey, dataString);
    }
  }
}
