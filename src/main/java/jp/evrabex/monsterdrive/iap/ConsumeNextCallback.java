/*
 * Consumes a list of purchases one at a time. Each consume result is reported to Unity under the
 * owning ProductListCallback's keys, and the head of the list is dropped. The next head then goes
 * to IapManager.queryItems with the manager's consumeCallback, until the list is empty and that
 * callback is cleared.
 */
package jp.evrabex.monsterdrive.iap;

import java.util.List;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

final class ConsumeNextCallback
  implements InAppBillingHelper.OnConsumeFinishedListener
{
  final ProductListCallback owner;
  /**
   * Shared mutable list whose index 0 is the purchase passed to the consume that just finished, so
   * removing it advances the chain.
   */
  final List items;
  
  ConsumeNextCallback(ProductListCallback caller, List list){
    owner = caller;
    items = list;
  }
  
  @Override
  public final void onConsumeFinished(Purchase purchase, BillingResult result) {
    if ((result != null) && (result.isSuccess()) && (purchase != null)) {
      IapManager.sendLogIfValid(owner.requestKey, owner.successKey, "");
    } else {
      IapManager.sendLogIfValid(owner.requestKey, owner.failKey, "");
    }
    
    if ((items != null) && (items.size() > 0)) {
      items.remove(0);
    }
    
    // Re-reads manager.consumeCallback rather than passing this, so the chain keeps running
    // through whatever listener the manager holds.
    if ((items != null) && (items.size() > 0)) {
      owner.manager.queryItems(owner.manager.consumeCallback, (Purchase)items.get(0));
    } else {
      owner.manager.consumeCallback = null;
    }
  }
}
