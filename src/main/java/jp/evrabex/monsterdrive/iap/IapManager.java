/*
 * Bridges the billing helper and Unity messages for in-app purchases. Construction creates an
 * InAppBillingHelper and starts setup, and onSetupFinished then initializes it with a
 * PurchaseCallback. purchase() checks the four credential strings and billing support, then
 * requests a payload for productId and hands the flow to a PurchaseListener. onPurchaseFinished
 * moves result handling to the UI thread through ResultHandlerTask, and queryItems consumes a
 * purchase, with consumeCallback holding the listener of a running consume chain.
 */
package jp.evrabex.monsterdrive.iap;

import android.app.Activity;

import jp.evrabex.monsterdrive.MainActivity;
import jp.evrabex.nativegame.core.adr.api.request.PayloadRequest;
import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;
import jp.evrabex.nativegame.core.adr.billing.PurchaseListener;
import jp.evrabex.nativegame.core.adr.billing.PurchaseResponseHandler;
import jp.evrabex.nativegame.core.adr.billing.PurchaseState;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.log.BillingSupport;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

public class IapManager implements InAppBillingHelper.OnSetupFinishedListener, InAppBillingHelper.OnPurchaseFinishedListener
{
  /**
   * Used for runOnUiThread and as the AndroidAppUtils context; the no-argument constructor leaves
   * it null.
   */
  MainActivity mainActivity;
  /**
   * Activity passed to PurchaseListener by purchase(). It is separate from mainActivity and
   * neither constructor sets it.
   */
  public Activity activity;
  
  public InAppBillingHelper billing = null;
  
  public String gameId = null;
  public String userId;
  public String storeKey;
  public String appSecret;
  /**
   * Product the next purchase() call buys; null or empty makes purchase() build a listener but
   * send no request.
   */
  public String productId;
  
  public long sessionId;
  /**
   * Set true by the init callbacks before they spin; each waits until it reads false again.
   */
  public boolean busy;
  
  // コンストラクタ
  public IapManager(MainActivity activity, long sid, String gameId, String userId, String storeKey, String appSecret)
  {
    mainActivity = activity;
    this.gameId = gameId;
    this.userId = userId;
    this.storeKey = storeKey;
    this.appSecret = appSecret;

    // Setup runs under the class lock that dispose() also takes, so a setup and a dispose never
    // run at the same time.
    synchronized(IapManager.class) {
      billing = new InAppBillingHelper();

      // Setup starts only when all four credentials are non-empty; otherwise billing exists but is
      // never set up, and ID 5 is reported.
      if(validateParams(this.gameId, this.userId, this.storeKey, this.appSecret)) {
        billing.startSetup(this, sid);
      } else {
        ErrorReporter.send("invalid parameter - ID: 5");
      }
    }
  }
  
  private boolean validateParams(String id1, String id2, String id3, String id4) {
    // True only when none of the four strings is null or empty according to
    // AndroidAppUtils.isNullOrEmpty.
    return !(AndroidAppUtils.getInstance(mainActivity).isNullOrEmpty(id1) ||
      AndroidAppUtils.getInstance(mainActivity).isNullOrEmpty(id2) ||
      AndroidAppUtils.getInstance(mainActivity).isNullOrEmpty(id3) ||
      AndroidAppUtils.getInstance(mainActivity).isNullOrEmpty(id4));
  }
  
  public final void dispose()
  {
    synchronized(IapManager.class) {
      InAppBillingHelper helper = billing;
      // Marks setup as not done first, so the flag is cleared even when no service connection
      // exists.
      helper.setupDone = false;
      // Unbind the billing service and release everything bound to it
      if (helper.serviceConnection != null) {
        if (helper.context != null) {
          helper.context.unbindService(helper.serviceConnection);
        }
        helper.serviceConnection = null;
        helper.billingService = null;
        helper.purchaseListener = null;
        helper.outerListener = null;
        helper.pendingListener = null;
      }

      billing = null;
    }
  }
  
  /**
   * Builds a manager with no activity or credentials and starts setup with session 0, skipping the
   * credential check the other constructor makes.
   */
  public IapManager()
  {
    synchronized(IapManager.class) {
      billing = new InAppBillingHelper();
      billing.startSetup(this, 0L);
    }
  }
  
  public final void purchase(long sid)
  {
    if(validateParams(gameId, userId, storeKey, appSecret)) {
      InAppBillingHelper helper = billing;
      Activity purchaseActivity = activity;
      String product = productId;
      // Without billing support the purchase fails at once with response code -1008 and no
      // purchase, through the normal onPurchaseFinished path.
      if (!BillingSupport.isAvailable()) {
        onPurchaseFinished(new BillingResult(-1008, ""), null);
      } else {
        PurchaseState state = new PurchaseState();
        PurchaseListener listener = new PurchaseListener(helper, purchaseActivity, this, product, sid);
        if (product != null && product.length() > 0) {
          // The listener is attached to the state that the response handler receives before the
          // payload request is sent.
          state.result = listener;
          new PayloadRequest().send(new PurchaseResponseHandler(state), product);
        }
      }
    } else {
      ErrorReporter.send("invalid parameter - ID: 0");
    }
  }
  
  @Override
  public final void onSetupFinished(BillingResult result)
  {
    // Only a successful setup installs PurchaseCallback; a failed one just logs and leaves billing
    // uninitialized.
    if(result.isSuccess()) {
      billing.initialize(new PurchaseCallback(this));
    } else
      Logger.log("Iap doesn't support");
  }
  
  /**
   * Sends a Unity message when object and method are non-empty; otherwise reports ID 6 instead of
   * sending.
   */
  public static void sendLog(String object, String method, String dataString)
  {
    if(object != null && !object.equals("") && method != null && !method.equals("")) {
      UnityMessenger.sendMessage(object, method, dataString);
    } else {
      ErrorReporter.send("invalid parameter - ID: 6");
    }
  }
  
  /**
   * Same check as sendLog, but invalid input is dropped without a report.
   */
  public static void sendLogIfValid(String object, String method, String dataString)
  {
    if(object != null && !object.equals("") && method != null && !method.equals("")) {
      UnityMessenger.sendMessage(object, method, dataString);
    }
  }

  @Override
  public final void onPurchaseFinished(BillingResult result, Purchase purchase)
  {
    // Handling is posted to the UI thread through ResultHandlerTask, so this returns before any
    // message is sent.
    mainActivity.runOnUiThread(new ResultHandlerTask(this, result, purchase));
  }
  
  void logResult(BillingResult result, String object, String method)
  {
    if (AndroidAppUtils.getInstance(mainActivity).isNullOrEmpty(object) || AndroidAppUtils.getInstance(mainActivity).isNullOrEmpty(method)) {
      ErrorReporter.send("invalid parameter - ID: 2");
    } else {
      String dataString = "";
      if (result != null) {
        // The payload is the response code followed by ")", so code 7 gives "7)"; a null result
        // sends an empty string.
        dataString = dataString + result.responseCode + ")";
      }
      UnityMessenger.sendMessage(object, method, dataString);
    }
  }
  
  /**
   * Listener of the consume chain started by ProductListCallback; ConsumeNextCallback clears it
   * when the list runs out.
   */
  InAppBillingHelper.OnConsumeFinishedListener consumeCallback;
  
  public final void queryItems(InAppBillingHelper.OnConsumeFinishedListener forwardHandler, Purchase purchase)
  {
    try {
      // Wrapping lets a null listener be passed, in which case the wrapper ignores the result.
      billing.consume(purchase, new ForwardingCallback(this, forwardHandler));
    } catch (IllegalStateException ex) {
      if (forwardHandler != null)
        forwardHandler.onConsumeFinished(null, new BillingResult(-1, ""));
    }
  }
}
