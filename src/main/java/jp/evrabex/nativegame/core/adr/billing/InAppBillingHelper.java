/*
 * Drives Google Play in-app billing version 3 through a bound IInAppBillingService and hands
 * purchases to server requests. startSetup binds the service, and launchPurchaseFlow fetches a buy
 * intent and starts it. handleActivityResult later turns the returned data into a Purchase, which
 * verifyItemRemote sends with PurchaseVerifyRequest. initialize loads owned items once on a
 * background RefreshTask; when the cache is already filled, it goes through reportError, which
 * verifies the first cached purchase, while verifyPurchase and verifyPayload send a
 * DiamondUpdateRequest instead. Service operations throw IllegalStateException while setupDone is
 * false, startAsync and endAsync allow one async operation at a time, and private preferences mark
 * each pending developer payload.
 */
package jp.evrabex.nativegame.core.adr.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import jp.evrabex.nativegame.core.adr.api.request.DiamondUpdateRequest;
import jp.evrabex.nativegame.core.adr.api.request.PurchaseVerifyRequest;
import jp.evrabex.nativegame.core.adr.billing.model.BillingException;
import jp.evrabex.nativegame.core.adr.billing.model.BillingResult;
import jp.evrabex.nativegame.core.adr.billing.model.Inventory;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.billing.model.SkuDetails;
import jp.evrabex.nativegame.core.adr.log.AppContext;
import jp.evrabex.nativegame.core.adr.log.Features;
import jp.evrabex.nativegame.core.adr.log.Logger;

/*
 * Helper for google play in-app billing version 3.
 */
public class InAppBillingHelper
{
	/**
	 * Set by initialize to a ConsumeChain around the caller's listener; reportError either reports
	 * to it or passes it to verifyItemRemote.
	 */
	public OnPurchaseFinishedListener outerListener;
	/**
	 * Listener of the current purchase flow, stored by launchPurchaseFlow and told each outcome in
	 * handleActivityResult.
	 */
	public OnPurchaseFinishedListener purchaseListener;
	/**
	 * Passed to DiamondUpdateRequest by verifyPurchase; setTimeout, startSetup and
	 * launchPurchaseFlow each overwrite it.
	 */
	protected long timeout = 0;

	public ServiceConnection serviceConnection;

	// ---------------------
	public IInAppBillingService billingService;
	/**
	 * Taken from AppContext when the helper is created, and used for the package name, the
	 * preferences and binding the service.
	 */
	public Context context = AppContext.getContext();

	// Client state
	// ---------------------
	// ---Connecting state---
	/** True if billing service is setup */
	public boolean setupDone = false;
	/**
	 * The item type of the current purchase flow
	 */
	String purchaseItemType;
	/** Whether a successful purchase response is verified remotely */
	boolean purchaseInProgress;

	// ---Connected state---
	/** If subscriptions SKUs are available */
	boolean subscriptionsSupported = false;
	/** Is an async operation in progress? */
	boolean asyncInProgress = false;
	/** (for logging) the operation that's in progress */
	String asyncOperation = "";

	/**
	 * Request code of the last launched purchase flow; handleActivityResult ignores results
	 * carrying any other code.
	 */
	int requestCode;

	/** Developer payload of the current purchase flow */
	String pendingPurchaseSku;

	/**
	 * Handed to reportError by initialize when the inventory cache already exists.
	 */
	public BillingResult lastResult;

	List<String> skuList;

	/** Item type for subscription. */
	public static final String ITEM_TYPE_SUBS = "subs";

	/** Item type for in-app products. */
	public static final String ITEM_TYPE_INAPP = "inapp";

	// Inventory cache.
	public List<Purchase> inventoryPurchases = null;

	public OnPurchaseFinishedListener pendingListener;

	/**
	 * All pending-payload marks are read and written through this one private preferences file, so
	 * launchPurchaseFlow, verifyPurchase and handleActivityResult share the same entries.
	 */
	final SharedPreferences getPreferences() {
		return this.context.getSharedPreferences(
						"",
						Context.MODE_PRIVATE);
	}

	public final void setTimeout(long timeoutMS) {
		timeout = timeoutMS;
	}

	/**
	 * Builds two code-to-text tables on each call and picks an entry by index. Codes of -1000 and
	 * below use index -1000 - code, so -1003 gives index 3, "-1003:Purchase signature verification
	 * failed". Codes 0 to 8 index the other table directly, so 5 gives "5:Developer Error". Codes
	 * outside either table, such as -500, 12 or -1020, fall back to the code followed by an
	 * Unknown text.
	 */
	public static String responseCodeToString(int responseCode)
	{
		String[] response = ("0:" + "OK" + "/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item Unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item Not Owned").split("/");
		String[] iabhelperError = ("0:OK" + "/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
				+ "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");

		if (responseCode <= -1000)
		{
			int index = -1000 - responseCode;
			if (index >= 0 && index < iabhelperError.length) {
				return iabhelperError[index];
			} else {
				return String.valueOf(responseCode) + ":" + "Unknown Billing Helper Error";
			}
		}
		else
		{
			if (responseCode < 0 || responseCode >= response.length) {
				return String.valueOf(responseCode) + ":" + "Unknown";
			} else {
				return response[responseCode];
			}
		}
	}

	// Checks that setup was done; if not, throws an exception.
	private void checkInitialized(String operation)
	{
		if (!setupDone) {
			throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Stores the timeout first, so it changes even when setup was already done. A finished setup
	 * reports code 0 at once. Otherwise the helper binds only when the package manager resolves a
	 * service for the billing intent, and reports code 3 when none does; the listener goes to
	 * BillingServiceConnection.
	 */
	public final void startSetup(final OnSetupFinishedListener listener,
			long timeout)
	{
		// If already set up, can't do it again.
		this.timeout = timeout;
		if (this.setupDone)
		{
			if (listener != null) {
				listener.onSetupFinished(new BillingResult(0, ""));
			}
		}
		else
		{
			serviceConnection = new BillingServiceConnection(this, listener);
			// Connection to IAB service
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// Limiting the intent to the Play Store package means only that package's service can
			// be resolved and bound.
			serviceIntent.setPackage("com.android.vending");
			List<ResolveInfo> intentServices = context.getPackageManager().queryIntentServices(serviceIntent, 0);
			if (intentServices != null && !intentServices.isEmpty())
			{
				// service available to handle that Intent
				context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			else if (listener != null)
			{
				// no service available to handle that Intent
				listener.onSetupFinished(new BillingResult(3, ""));
			}
		}
	}

	final void startAsync(String operation)
	{
		// Locks on the class object, so all helper instances share one lock even though each
		// instance has its own flag.
		synchronized (InAppBillingHelper.class)
		{
			// Starting a second operation before endAsync throws here. queryInventory catches this
			// exception, but consume and launchPurchaseFlow let it reach their caller.
			if (asyncInProgress)
				throw new IllegalStateException(
						"Can't start async operation (" + operation + ") because another async operation("
								+ asyncOperation + ") is in progress.");
			asyncOperation = operation;
			asyncInProgress = true;
		}
	}

	final void endAsync()
	{
		synchronized (InAppBillingHelper.class)
		{
			asyncOperation = "";
			asyncInProgress = false;
		}
	}

	/**
	 * Starts the google play purchase flow and remembers its state until the
	 * activity result arrives.
	 */
	void launchPurchaseFlow(Activity activity, OnPurchaseFinishedListener listener, String sku, String itemType,
			String developerPayload, int requestCode, boolean inProgress, long timeout)
	{
		// Setup is checked before the async flag is taken, so a helper that is not set up throws
		// without leaving the flag set.
		checkInitialized("launchPurchaseFlow");
		startAsync("launchPurchaseFlow");
		// Unsupported subscriptions report -1009. This exit and every failure below call endAsync;
		// only the success path leaves the flag set until handleActivityResult releases it.
		if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported)
		{
			endAsync();
			if (listener != null)
			{
				listener.onPurchaseFinished(new BillingResult(-1009, null), null);
			}
			return;
		}
		try
		{
			Bundle buyIntentBundle = billingService.getBuyIntent(3, context.getPackageName(), sku, itemType, developerPayload);
			int response = extractResponseCode(buyIntentBundle);
			// A non-zero code from the buy-intent bundle is passed to the listener unchanged.
			if (response != 0)
			{
				endAsync();
				if (listener != null)
				{
					listener.onPurchaseFinished(new BillingResult(response, ""), null);
				}
				return;
			}
			PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			// The flow state is stored only once a buy intent exists, so a failed request leaves
			// the previous requestCode and listener in place.
			this.requestCode = requestCode;
			this.purchaseInProgress = inProgress;
			this.purchaseListener = listener;
			this.purchaseItemType = itemType;
			this.timeout = timeout;
			this.pendingPurchaseSku = developerPayload;
			// keep track of the purchase until the result arrives
			SharedPreferences.Editor editor = getPreferences().edit();
			// Marks this payload as pending before the purchase screen opens; a cancelled result
			// removes the mark again in handleActivityResult.
			editor.putBoolean("" + developerPayload, true);
			editor.commit();
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			Logger.e(e);
			endAsync();
			if (listener != null)
			{
				listener.onPurchaseFinished(new BillingResult(-1004, ""), null);
			}
		}
		catch (RemoteException e)
		{
			Logger.e(e);
			endAsync();
			if (listener != null)
			{
				listener.onPurchaseFinished(new BillingResult(-1001, ""), null);
			}
		}
		catch (Exception e)
		{
			// Any other exception ends here; unlike the two cases above, it is not logged and
			// reports code 11.
			endAsync();
			if (listener != null)
			{
				listener.onPurchaseFinished(new BillingResult(11, ""), null);
			}
		}
	}

	/**
	 * Builds an in-app purchase whose developer payload follows the first 9
	 * characters of the given string and requests its update.
	 */
	void verifyPayload(String data, OnPurchaseFinishedListener listener)
	{
		try
		{
			Purchase purchase = new Purchase(ITEM_TYPE_INAPP, null, null);
			// Drops the first 9 characters, so "abcdefghiXYZ" yields the payload "XYZ". A shorter
			// or null string throws, is caught below and only logged, and the listener is never
			// called.
			purchase.developerPayload = data.substring(9);
			verifyPurchase(purchase, listener);
		}
		catch (Exception e)
		{
			Logger.e(e);
		}
	}

	/**
	 * Marks the payload as pending and requests the diamond update for the
	 * purchase.
	 */
	void verifyPurchase(Purchase purchase, OnPurchaseFinishedListener listener)
	{
		PendingStore consumeHandler = new PendingStore(this, listener);
		// keep track this purchase is new or not.
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("" + purchase.developerPayload, true);
		editor.commit();
		PurchaseState state = new PurchaseState();
		long timeout = this.timeout;
		if (purchase != null)
		{
			state.pendingPurchase = purchase;
			state.consumeCallback = consumeHandler;
			// The timeout copied above is the one last stored on the helper. ItemsResponseHandler
			// receives the state holding the purchase and a PendingStore around the listener.
			new DiamondUpdateRequest().send(new ItemsResponseHandler(state), purchase.developerPayload, timeout);
		}			
	}
	
	final void verifyItemRemote(Purchase purchase, OnPurchaseFinishedListener listener)
	{
		// pass the purchase to the server for verification
		VerifyHandler verifyHandler = new VerifyHandler(this, listener);
		PurchaseState state = new PurchaseState();
		if (purchase != null)
		{
			state.purchase = purchase;
			state.verifyCallback = verifyHandler;
			new PurchaseVerifyRequest().send(new VerifyResponseHandler(state), purchase.originalJson, purchase.signature);
		}
	}

	/**
	 * Step 1. client get inventory data, update before enter init.
	 */
	public final boolean initialize(
			final OnInitListener listener)
	{
		// cache result.
		boolean needRefresh = false;
		synchronized (InAppBillingHelper.class) 
		{
			// A null cache means no inventory has been loaded yet. The empty list is installed
			// under the lock, so only the first caller starts a refresh and later callers reuse
			// the cache.
			if (inventoryPurchases == null)
			{
				inventoryPurchases = new ArrayList<Purchase>();
				needRefresh = true;
			}
		}
		// While this stays true, handleActivityResult accepts successful purchase results;
		// finishRestore clears it.
		purchaseInProgress = true;
		outerListener = new ConsumeChain(this, listener);
		if (needRefresh)
		{
			queryInventory(new QueryHandler(this, listener));
		}
		else
		{
			// With the cache already in place no query runs, and lastResult goes straight to
			// reportError.
			reportError(lastResult);
		}
		return true;
	}

	/**
	 * Reports the result, or verifies the first cached purchase remotely.
	 */
	void reportError(BillingResult result)
	{
		// An empty or unloaded cache reports the given result with no purchase. Otherwise only the
		// first cached purchase is verified, and the result itself is not reported.
		if (inventoryPurchases == null || inventoryPurchases.size() <= 0)
		{
			if (outerListener != null) {
				outerListener.onPurchaseFinished(result, null);
			}
		}
		else
		{
			verifyItemRemote(inventoryPurchases.get(0), outerListener);
		}
	}

	/**
	 * Ends the restore that initialize started: owned items are no longer consumed before granting.
	 */
	void finishRestore()
	{
		purchaseInProgress = false;
	}

	/**
	 *  Step 3. Handle the result of the purchase flow.
	 *  @return true if the request code belongs to the current purchase flow
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for other request codes return false at once, leaving the flow state and the
		// async flag untouched so the caller can route them elsewhere.
		if (requestCode != this.requestCode)
		{
			return false;
		}

		checkInitialized("handleActivityResult");

		// Releases the flag taken by launchPurchaseFlow before any branch, so each outcome below
		// frees the helper for the next operation.
		endAsync();

		// go process view result from user.
		if (data == null)
		{
			if (purchaseListener != null)
			{
				BillingResult result = new BillingResult(-1002, "");
				purchaseListener.onPurchaseFinished(result, null);
			}
			return true;
		}

		// A missing response code reads as 0, so an OK activity result without one counts as a
		// successful purchase.
		int responseCode = extractResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		if (resultCode == Activity.RESULT_OK && responseCode == 0)
		{
			// A success that lacks data or a signature, or arrives while purchaseInProgress is
			// false, reports -1008 and verifies nothing.
			if (purchaseData == null || dataSignature == null || !purchaseInProgress)
			{
				if (purchaseListener != null) 
				{
					BillingResult purchaseResult = new BillingResult(-1008, "");
					purchaseListener.onPurchaseFinished(purchaseResult, null);
				}
				return true;
			}
			else
			{
				try
				{
					// The item type is the one remembered when the flow started. If the purchase
					// data fails to parse as JSON, -1002 is reported instead of verifying.
					Purchase purchase = new Purchase(purchaseItemType, purchaseData, dataSignature);
					verifyItemRemote(purchase, purchaseListener);
				}
				catch (JSONException e)
				{
					Logger.e(e);
					if (purchaseListener != null) {
						BillingResult result = new BillingResult(-1002, "");
						purchaseListener.onPurchaseFinished(result, null);
					}
					return true;
				}
			}
		}
		else if (resultCode == Activity.RESULT_OK)
		{
			// result code was OK, but in-app billing response was not OK.
			if (purchaseListener != null) 
			{
				BillingResult result = new BillingResult(responseCode, "");
				purchaseListener.onPurchaseFinished(result, null);
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			// A cancelled flow drops its pending mark from the preferences, then reports code 1.
			SharedPreferences preferences = getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			// forget the pending purchase
			String key = "" + pendingPurchaseSku;
			if (preferences.contains(key))
			{
				editor.remove(key); 
				editor.commit();
			}
			if (purchaseListener != null)
			{
				BillingResult result = new BillingResult(1, "");
				purchaseListener.onPurchaseFinished(result, null);
			}
		}
		else
		{
			// Any other activity result code reports -1006.
			if (purchaseListener != null)
			{
				BillingResult result = new BillingResult(-1006, "");
				purchaseListener.onPurchaseFinished(result, null);
			}
		}
		return true;
	}

	/**
	 * Update inventory
	 */
	public final void queryInventory(OnQueryInventoryListener listener)
	{
		// A helper that is not set up still throws, but a busy helper is reported to the listener
		// with code 9 instead. Otherwise the refresh runs on a new thread through RefreshTask.
		checkInitialized("queryPurchasedItems");
		try {
			startAsync("refresh PurchasedItems");
		} catch (IllegalStateException e) {
			listener.onQueryInventoryFinished(new BillingResult(9, ""), null);
			return;
		}
		Thread asyncThread = new Thread(new RefreshTask(this, listener));
		asyncThread.start();
	}

	public final void consume(Purchase itemInfo, OnConsumeFinishedListener listener)
	{
		checkInitialized("consume");
		// The single purchase is wrapped in a list for ConsumeTask, which runs on its own thread.
		// If another operation holds the async flag, startAsync throws IllegalStateException to
		// the caller.
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(itemInfo);
		startAsync("consume");
		Thread thread = new Thread(new ConsumeTask(this, purchases, listener));
		thread.start();
	}

	private static int extractResponseCode(Bundle extras)
	{
		// A missing code reads as 0, a Long is narrowed to int, and any other type throws
		// RuntimeException.
		Object responseCode = extras.get("RESPONSE_CODE");
		if (responseCode == null)
		{
			return 0;
		}
		else if (responseCode instanceof Integer)
		{
			return ((Integer) responseCode).intValue();
		}
		else if (responseCode instanceof Long)
		{
			return (int) ((Long) responseCode).longValue();
		}
		else 
		{ 
			throw new RuntimeException("Unexpected type for bundle response code");
		}
	}

	void consumeInternal(Purchase itemInfo) throws BillingException
	{
		checkInitialized("consume");

		// Only in-app items pass; subscriptions fail with -1010 before the service is used.
		if (!ITEM_TYPE_INAPP.equals(itemInfo.itemType))
		{
			throw new BillingException(-1010, "Items of type '" + itemInfo.itemType + "' can't be consumed.");
		}

		try {
			String purchaseToken = itemInfo.purchaseToken;
			String sku = itemInfo.productId;
			// A missing or empty token fails with -1007.
			if (purchaseToken == null || purchaseToken.equals(""))
			{
				throw new BillingException(-1007, "PurchaseInfo is missing token for product: " + sku + " " + itemInfo);
			}

			// The response starts at -1 and is replaced only when Features.isConsumeEnabled() is
			// true, so with it false the check below always throws a BillingException carrying -1.
			int response = -1;
			if (Features.isConsumeEnabled())
			{
				response = billingService.b(3, context.getPackageName(), purchaseToken);
			}
			if (response != 0)
			{
				throw new BillingException(response, "Error consuming product " + sku);
			}
		} catch (RemoteException e) {
			throw new BillingException(-1001, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
		}
	}

	Inventory queryInventoryInternal(boolean querySkuDetails, List<String> moreSkus) throws BillingException
	{
		checkInitialized("queryPurchasedItems");

		try
		{
			Inventory inv = new Inventory();
			// Queries run in a fixed order: owned in-app items, their details, then owned
			// subscriptions and their details. The first non-zero code aborts with a
			// BillingException carrying that code, and subscriptions are skipped entirely when
			// subscriptionsSupported is false.
			int r = queryOwnedItems(inv, ITEM_TYPE_INAPP);
			if (r != 0)
			{
				throw new BillingException(r, "Error refreshing PurchasedItems (querying owned items).");
			}

			if (querySkuDetails)
			{
				r = queryItemDetails(ITEM_TYPE_INAPP, inv, moreSkus);
				if (r != 0)
				{
					throw new BillingException(r, "Error refreshing PurchasedItems (querying prices of items).");
				}
			}

			// if subscriptions are supported, then also query for subscriptions
			if (this.subscriptionsSupported)
			{
				r = queryOwnedItems(inv, ITEM_TYPE_SUBS);
				if (r != 0)
				{
					throw new BillingException(r, "Error refreshing PurchasedItems (querying owned subscriptions).");
				}

				if (querySkuDetails)
				{
					r = queryItemDetails(ITEM_TYPE_SUBS, inv, moreSkus);
					if (r != 0)
					{
						throw new BillingException(r, "Error refreshing PurchasedItems (querying prices of subscriptions).");
					}
				}
			}

			return inv;
		}
		catch (RemoteException e)
		{
			// Remote failures map to -1001 and JSON parse failures to -1002, so callers see only
			// BillingException.
			throw new BillingException(-1001, "Remote exception while refreshing PurchasedItems.", e);
		}
		catch (JSONException e)
		{
			throw new BillingException(-1002, "Error parsing JSON response while refreshing PurchasedItems.", e);
		}
	}

	private int queryOwnedItems(Inventory inv, String itemType) throws RemoteException, JSONException
	{
		// A null token asks for the first page; each page's continuation token fetches the next,
		// until the token is empty or missing.
		String continueToken = null;
		boolean verificationFailed = false;
		do
		{
			Bundle ownedItems = billingService.getPurchases(3, context.getPackageName(), itemType, continueToken);

			int response = extractResponseCode(ownedItems);
			if (response != 0)
			{
				return response;
			}

			// A page lacking any of the three lists stops with -1002, while items from earlier
			// pages stay in the inventory.
			if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
					|| !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST"))
			{
				return -1002;
			}

			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

			for (int i = 0; i < purchaseDataList.size(); ++i)
			{
				String purchaseData = purchaseDataList.get(i);
				// The signature is read at the same index as the data, so the two lists are taken
				// as parallel.
				String signature = signatureList.get(i);

				Purchase purchase = new Purchase(itemType, purchaseData, signature);

				// A purchase with an empty token is still stored, but it makes the whole query
				// return -1003 after all pages are read.
				if (TextUtils.isEmpty(purchase.purchaseToken))
				{
					verificationFailed = true;
				}
				// Keyed by product id, so a later purchase with the same id replaces the earlier
				// one.
				inv.purchaseMap.put(purchase.productId, purchase);
			}

			// if continuationToken != null, call getPurchases again
			// and pass in the token to retrieve more items
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));

		if (verificationFailed)
		{
			return -1003;
		}
		else
		{
			return 0;
		}
	}

	private int queryItemDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException
	{
		ArrayList<String> skuList = new ArrayList<String>();
		// Joins the owned SKUs of this type with moreSkus without removing duplicates. When both
		// are empty, no request is sent and 0 is returned.
		skuList.addAll(inv.getSkusByType(itemType));
		if (moreSkus != null)
		{
			skuList.addAll(moreSkus);
		}
		if (skuList.size() == 0)
		{
			return 0;
		}

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), itemType, querySkus);

		// Without DETAILS_LIST, the bundle's own code is returned, or -1002 when that code is 0 or
		// missing.
		if (!skuDetails.containsKey("DETAILS_LIST"))
		{
			int response = extractResponseCode(skuDetails);
			if (response != 0)
			{
				return response;
			}
			else
			{
				return -1002;
			}
		}

		ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");

		for (String thisResponse : detailsList)
		{
			SkuDetails d = new SkuDetails(itemType, thisResponse);
			// Details are keyed by SKU, so a repeated SKU keeps the last entry.
			inv.skuDetailsMap.put(d.sku, d);
		}

		return 0;
	}

	/**
	 * Callback that notifies when a purchase is finished.
	 */
	public interface OnPurchaseFinishedListener
	{
		/**
		 * Called to notify that an in-app purchase process has finished.
		 */
		public void onPurchaseFinished(BillingResult result,
				Purchase info);
	}

	/**
	 * Callback that notifies when a consumption operation finishes.
	 */
	public interface OnConsumeFinishedListener
	{
		/**
		 * Called to notify that a consumption has finished.
		 * 
		 * @param result
		 *            The result of the consumption operation.
		 * @param purchase
		 *            The purchase that was consumed.
		 */
		public void onConsumeFinished(Purchase purchase,
				BillingResult result);
	}

	/**
	 * Callback that notifies when initialization finishes.
	 */
	public interface OnInitListener {
		public void onInitialized();
		public void onInitFailed(BillingResult result,Purchase purchase);
	}

	/**
	 * Callback that notifies when an inventory query finishes.
	 */
	public interface OnQueryInventoryListener 
	{
		/**
		 * Called to notify the inventory response has finished.
		 */
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	/*
	 * Callback that notifies when setup finishes.
	 */
	public interface OnSetupFinishedListener
	{
		public void onSetupFinished(BillingResult result);
	}

	public interface BillingTag {

	}
}
