/*
 * Runs on the UI thread to turn a purchase result into Unity messages addressed to the manager's
 * gameId object. A non-failure result with a purchase sends the full payload to userId and a short
 * one to "LogGA". Without a purchase only the response code goes to storeKey. Response code 1
 * instead sends the code to the appSecret method, and any other result, including null, goes to
 * storeKey through logResult.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.monsterdrive.utils.AppHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

final class ResultHandlerTask
  implements Runnable
{
  final IapManager manager;
  final BillingResult result;
  final Purchase item;
  
  ResultHandlerTask(IapManager manager, BillingResult result, Purchase purchase)
  {
    this.manager = manager;
    this.result = result;
    item = purchase;
  }
  
  @Override
  public final void run()
  {
    // Any result not flagged as a failure counts here, so the null-purchase branch covers a
    // success that carried no purchase.
    if ((result != null) && (!result.isFailure())) {
      if(item == null) {
        manager.logResult(result, manager.gameId, manager.storeKey);
      } else {
        if(AndroidAppUtils.getInstance(manager.mainActivity).isNullOrEmpty(manager.gameId) || AndroidAppUtils.getInstance(manager.mainActivity).isNullOrEmpty(manager.userId)) {
          ErrorReporter.send("invalid parameter - ID: 4");
        } else {
          UnityMessenger.sendMessageLogged( manager.gameId, manager.userId, AppHelper.buildFullPayload(item), "onFinishedOK");
          UnityMessenger.sendMessageLogged( manager.gameId, "LogGA", AppHelper.buildShortPayload(item), "onFinishedOK");
        }
      }
    } else if ((result != null) && (result.responseCode == 1)) {
      // Code 1 checks gameId and appSecret rather than userId, and reports ID 3 when either is
      // empty.
      if(AndroidAppUtils.getInstance(manager.mainActivity).isNullOrEmpty(manager.gameId) || AndroidAppUtils.getInstance(manager.mainActivity).isNullOrEmpty(manager.appSecret)) {
        ErrorReporter.send("invalid parameter - ID: 3");
      } else {
        String dataString = "";
        if (result != null) {
          dataString = dataString + result.responseCode + ")";
        }
        UnityMessenger.sendMessage(manager.gameId, manager.appSecret, dataString);
      }
    } else {
      // logResult accepts a null result here and then sends an empty string.
      manager.logResult(result, manager.gameId, manager.storeKey);
    }
  }
}
