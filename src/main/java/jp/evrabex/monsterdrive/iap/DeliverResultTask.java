/*
 * Runnable that RetryCallback posts to the UI thread to deliver a purchase to Unity using the
 * retry's keys. With no purchase it falls back to IapManager.logResult with the error tag.
 * Otherwise it checks that the request key and success tag are non-empty, then sends the full
 * payload to the success tag and a short payload to the fixed "LogGA" method, both marked
 * onFinishedOK.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.monsterdrive.utils.AppHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

final class DeliverResultTask implements Runnable {
  final RetryCallback owner;
  final BillingResult result;
  final Purchase item;
  
  DeliverResultTask(RetryCallback retry, BillingResult result, Purchase purchase)
  {
    this.owner = retry;
    this.result = result;
    this.item = purchase;
  }
  
  @Override
  public final void run()
  {
    if(item == null) {
      owner.manager.logResult(result, owner.requestKey, owner.errorTag);
    } else {
      // An empty key or tag is reported as ID 4 instead, and neither message goes out.
      if(AndroidAppUtils.getInstance(owner.manager.mainActivity).isNullOrEmpty(owner.requestKey) || AndroidAppUtils.getInstance(owner.manager.mainActivity).isNullOrEmpty(owner.successTag)) {
        ErrorReporter.send("invalid parameter - ID: 4");
      } else {
        UnityMessenger.sendMessageLogged( owner.requestKey, owner.successTag, AppHelper.buildFullPayload(item), "onFinishedOK");
        UnityMessenger.sendMessageLogged( owner.requestKey, "LogGA", AppHelper.buildShortPayload(item), "onFinishedOK");
      }
    }
  }
}
