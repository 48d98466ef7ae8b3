/*
 * Runnable that PurchaseCallback posts to the UI thread to hand a purchase to Unity using the
 * manager's own fields: gameId names the receiving object, userId the success method and storeKey
 * the failure method. A null purchase sends only the response code via logResult. A present one
 * sends a full payload and a short "LogGA" payload, both marked onFinishedOK.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.monsterdrive.utils.AppHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

final class FinishPurchaseTask implements Runnable {
  final PurchaseCallback owner;
  final BillingResult result;
  final Purchase item;
  
  FinishPurchaseTask(PurchaseCallback callback, BillingResult result, Purchase purchase)
  {
    this.owner = callback;
    this.result = result;
    this.item = purchase;
  }
  
  @Override
  public final void run()
  {
    if(item == null) {
      owner.manager.logResult(result, owner.manager.gameId, owner.manager.storeKey);
    } else {
      // Only gameId and userId are checked because storeKey is not used on this branch; a miss
      // reports ID 4 and sends nothing.
      if(AndroidAppUtils.getInstance(owner.manager.mainActivity).isNullOrEmpty(owner.manager.gameId) || AndroidAppUtils.getInstance(owner.manager.mainActivity).isNullOrEmpty(owner.manager.userId)) {
        ErrorReporter.send("invalid parameter - ID: 4");
      } else {
        UnityMessenger.sendMessageLogged( owner.manager.gameId, owner.manager.userId, AppHelper.buildFullPayload(item), "onFinishedOK");
        UnityMessenger.sendMessageLogged( owner.manager.gameId, "LogGA", AppHelper.buildShortPayload(item), "onFinishedOK");
      }
    }
  }
}
