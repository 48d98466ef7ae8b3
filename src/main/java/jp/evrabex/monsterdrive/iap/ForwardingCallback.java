/*
 * Consume listener that IapManager.queryItems wraps around the caller's listener, passing each
 * consume result straight through. With a null delegate the result is dropped silently, and the
 * stored manager reference is not read.
 */
package jp.evrabex.monsterdrive.iap;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;

final class ForwardingCallback
  implements InAppBillingHelper.OnConsumeFinishedListener
{
  final IapManager manager;
  final InAppBillingHelper.OnConsumeFinishedListener delegate;
  
  ForwardingCallback(IapManager manager, InAppBillingHelper.OnConsumeFinishedListener delegate)
  {
    this.manager = manager;
    this.delegate = delegate;
  }
  
  @Override
  public final void onConsumeFinished(Purchase purchase, BillingResult result) {
    if (delegate != null)
      delegate.onConsumeFinished(purchase, result);
  }
}
