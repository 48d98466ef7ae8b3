/*
 * Reports the outcome of a single consume to Unity. Success needs a non-null result that reports
 * success and a non-null purchase; anything else sends the error tag. Both go through
 * sendLogIfValid, so a null or empty key or tag sends nothing and raises no error report.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

public final class ConsumeResultCallback
  implements InAppBillingHelper.OnConsumeFinishedListener
{
  final IapManager manager;
  final String requestKey;
  final String successTag;
  final String errorTag;
  
  public ConsumeResultCallback(IapManager manager, String requestKey, String successTag, String errorTag)
  {
    this.manager = manager;
    this.requestKey = requestKey;
    this.successTag = successTag;
    this.errorTag = errorTag;
  }
  
  @Override
  public final void onConsumeFinished(Purchase purchase, BillingResult result)
  {
    if ((result != null) && (result.isSuccess()) && (purchase != null)) {
      IapManager.sendLogIfValid(requestKey, successTag, "");
    } else
      IapManager.sendLogIfValid(requestKey, errorTag, "");
  }
}
