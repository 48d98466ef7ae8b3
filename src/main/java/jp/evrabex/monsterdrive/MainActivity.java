/*
 * Android host activity for a Unity game: Unity script calls its public methods, which hand work
 * to helpers such as AppHelper, AndroidAppUtils, the webview and progress singletons and
 * IapManager, and most results go back to Unity through UnityMessenger.sendMessage with a game
 * object name, a method name and a string payload. Billing, sign-in, the contact and email pickers
 * and the QR scanner all return through onActivityResult, which tells them apart by request code.
 * mInAppManager is created by sUIB and read by the billing entry points, and mTokenIdHelper is
 * created by gTI. Local pushes share Config.requestCodeBase and Config.localPushCount with
 * cancelAllLocalPush, which rebuilds the same PendingIntents to cancel them, and onResetApp and
 * onDestroyApp release the shared resources.
 */
package jp.evrabex.monsterdrive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

import jp.evrabex.monsterdrive.config.AppConfig;
import jp.evrabex.monsterdrive.gcm.GCMIntentService;
import jp.evrabex.monsterdrive.iap.ConsumeResultCallback;
import jp.evrabex.monsterdrive.iap.IapManager;
import jp.evrabex.monsterdrive.iap.ItemListCallback;
import jp.evrabex.monsterdrive.iap.ProductListCallback;
import jp.evrabex.monsterdrive.iap.RetryCallback;
import jp.evrabex.monsterdrive.scanner.ZBarScannerActivity;
import jp.evrabex.monsterdrive.utils.AlarmReceiver;
import jp.evrabex.monsterdrive.utils.AppHelper;
import jp.evrabex.monsterdrive.utils.AppsFlyerTracker;
import jp.evrabex.monsterdrive.utils.DownloadCallback;
import jp.evrabex.monsterdrive.utils.GoogleSignInManager;
import jp.evrabex.monsterdrive.utils.GoogleTokenTask;
import jp.evrabex.monsterdrive.utils.MonsterUtils;
import jp.evrabex.monsterdrive.utils.SecurityUtils;
import jp.evrabex.monsterdrive.utils.WebViewUrlHandler;
import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.crypto.AppSignatureHelper;
import jp.evrabex.nativegame.core.adr.crypto.SecretHolder;
import jp.evrabex.nativegame.core.adr.download.ContentVerifier;
import jp.evrabex.nativegame.core.adr.download.DownloadErrorHandler;
import jp.evrabex.nativegame.core.adr.download.DownloadManager;
import jp.evrabex.nativegame.core.adr.download.DownloadRequest;
import jp.evrabex.nativegame.core.adr.download.DownloadResponseHandler;
import jp.evrabex.nativegame.core.adr.download.ErrorForwarder;
import jp.evrabex.nativegame.core.adr.download.SilentErrorListener;
import jp.evrabex.nativegame.core.adr.log.Config;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.EnableTranslucentNavTask;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;
import jp.evrabex.nativegame.core.android.utils.ExitFullscreenTask;
import jp.evrabex.nativegame.core.android.utils.HideLoadingTask;
import jp.evrabex.nativegame.core.android.utils.HideProgressTask;
import jp.evrabex.nativegame.core.android.utils.LoadingView;
import jp.evrabex.nativegame.core.android.utils.ProgressView;
import jp.evrabex.nativegame.core.android.utils.ShowLoadingTask;
import jp.evrabex.nativegame.core.android.utils.ShowProgressColorTask;
import jp.evrabex.nativegame.core.android.utils.ShowProgressTask;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullOpenTask;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;

import org.json.JSONException;

public class MainActivity extends UnityPlayerNativeActivity {

	/**
	 * Passed to every AppHelper share call; nothing in this class assigns it, so it keeps the Java
	 * default false unless code elsewhere sets it.
	 */
	public boolean mHasExpansionFile;
	/**
	 * Set from SDK_INT in onCreate and returned by getCurrentAPIVersion, so that getter returns 0
	 * if called before onCreate.
	 */
	private int mCurrentApiVersion;

	/**
	 * These three names are shared by the contact and email pickers; the latest loadContactPicker
	 * or loadEmailPicker call overwrites them, so a pending result goes to the most recent
	 * caller's object and methods.
	 */
	private String mGameObjLoadContact;
	private String mMethodLoadContactFailed;
	private String mMethodLoadContactSuccess;
	/**
	 * Null until sUIB builds it, and set back to null by onResetApp and onDestroyApp; billing
	 * entry points that find it null do nothing, except jvl, which messages Unity.
	 */
	private IapManager mInAppManager;

	/**
	 * Created and initialised only on the first setUpPushNotification call and disposed in
	 * onDestroyApp.
	 */
	private GCMIntentService gcmPushNotification;

	/**
	 * Created on demand by gTI and reused afterwards; handleGetToken dereferences it without a
	 * null check, so gTI must have run first.
	 */
	GoogleSignInManager mTokenIdHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;
		AppHelper.setupEnvironment(this, mCurrentApiVersion);
		// The launching intent goes through the same onNewIntent path as later intents, so
		// AppHelper.handleNewIntent handles the first launch and any relaunch the same way.
		onNewIntent(getIntent());
	}

	@SuppressLint("NewApi")
	public void toggleHideyBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			// The visibility flags are applied through runOnUiThread because a call from Unity may
			// arrive on another thread, and decor view changes need the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					getWindow().getDecorView().setSystemUiVisibility(visibility);
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// On each focus gain, exactly one of the two branches below runs: API 19 and above get
		// translucent navigation, and older versions get ExitFullscreenTask.
		if (hasFocus == true) {
			
			// Translucent navigation on API 19 and above
			AndroidAppUtils utils = AndroidAppUtils.getInstance(this);
			if (utils.sdkVersion >= Build.VERSION_CODES.KITKAT) {
				((Activity) utils.context).runOnUiThread(new EnableTranslucentNavTask(utils));
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);
				((Activity) appUtils.context)
						.runOnUiThread(new ExitFullscreenTask(appUtils));
			}
		}

	}

	@Override
	protected void onStop() {
		// Signing out on every stop means a token request after the app returns from the
		// background goes through gTI again, which builds a fresh client.
		if (mTokenIdHelper != null) {
			mTokenIdHelper.signOut();
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unity is told about the pause through the object "SoundManager(Clone)", with an empty
		// payload.
		UnityMessenger.sendMessage("SoundManager(Clone)", "AndroidOnPause", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppHelper.onAndroidResume();
	}

	@Override
	protected void onDestroy() {
		// Resources are released before super.onDestroy, while the activity is still fully set up.
		onDestroyApp();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes handled here: 288001 billing, only when a manager exists; 1507 contact
		// picker; 1508 email picker; 1509 QR scanner from launchQRScanner; and 1, handled further
		// down, for the sign-in resolution.
		if (requestCode == 288001 && mInAppManager != null) {
			// in-app billing result
			mInAppManager.billing.handleActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1507) {
			// contact picker result
			if (resultCode == RESULT_OK) {
				if (data == null) {
					// An OK result without data returns from the whole method, so no Unity
					// callback is sent and AppHelper.handleActivityResult and the sign-in step
					// below are skipped.
					return;
				}
				Uri contactUri = data.getData();
				String result = AndroidAppUtils.getInstance(this).getPhoneContactJson(contactUri);
				// A null or empty JSON string from the lookup counts as failure and sends an empty
				// payload to the failure method.
				if (result != null && !result.equals("")) {
					UnityMessenger.sendMessage(mGameObjLoadContact, mMethodLoadContactSuccess, result);
				} else {
					UnityMessenger.sendMessage(mGameObjLoadContact, mMethodLoadContactFailed, "");
				}
			} else {
				UnityMessenger.sendMessage(mGameObjLoadContact, mMethodLoadContactFailed, "");
			}
		} else if (requestCode == 1508) {
			// email picker result
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				Uri contactUri = data.getData();
				String result = AndroidAppUtils.getInstance(this).getEmailContactJson(contactUri);
				if (result != null && !result.equals("")) {
					UnityMessenger.sendMessage(mGameObjLoadContact, mMethodLoadContactSuccess, result);
				} else {
					UnityMessenger.sendMessage(mGameObjLoadContact, mMethodLoadContactFailed, "");
				}
			} else {
				UnityMessenger.sendMessage(mGameObjLoadContact, mMethodLoadContactFailed, "");
			}
		} else if (requestCode == 1509) {
			// QR scanner result
			if (data == null) {
				// A scanner result without data returns before resultCode is checked, so a
				// cancelled scan that carries no data reports nothing and skips the steps below.
				return;
			}
			if (resultCode == RESULT_OK) {
				// On success the scanned text goes to the Unity object "~MonsterSingleton" and is
				// also shown on screen; on failure only the ERROR_INFO extra is shown, and Unity
				// gets no message.
				String scanResult = data.getStringExtra("SCAN_RESULT");
				UnityMessenger.sendMessage("~MonsterSingleton", "DidScanQRCodeOuput", scanResult);
				AndroidAppUtils.getInstance(this).showMessage(scanResult);
			} else {
				String error = data.getStringExtra("ERROR_INFO");
				AndroidAppUtils.getInstance(this).showMessage("Scan Error: " + error);
			}
		}
		// Every request code that did not return early reaches this call, including codes already
		// handled above.
		AppHelper.handleActivityResult(requestCode, resultCode);
		if (this.mTokenIdHelper != null) {
			GoogleSignInManager helper = this.mTokenIdHelper;
			// Code 1 is the sign-in resolution result: a non-OK result clears signInRequested, and
			// in both cases resolving is cleared and the client reconnects, so
			// GoogleSignInManager's connection callbacks continue the flow.
			if (requestCode == 1) {
				if (resultCode != RESULT_OK) {
					helper.signInRequested = false;
				}
				helper.resolving = false;
				helper.client.connect();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppHelper.handleNewIntent(this, intent);
	}

	public void onClickCloseBtn(View v) {
		FullWebView.getInstance(this).close();
	}

	public void hideIndicator() {
		ProgressView progressView = ProgressView.getInstance(this);
		Activity activity = progressView.activity;
		// When the progress view has no activity, nothing is shown and nothing is reported.
		if (activity != null) {
			activity.runOnUiThread(new HideProgressTask(progressView));
		}
	}

	public void openIndicator(String paramColor) {
		ProgressView progressView = ProgressView.getInstance(this);
		// parseColor runs before the activity check, so an unparseable string such as "red!"
		// throws IllegalArgumentException even when no activity is attached; "#FF0000" parses to
		// opaque red.
		int color = Color.parseColor(paramColor);
		Activity activity = progressView.activity;
		if (activity != null) {
			activity.runOnUiThread(new ShowProgressColorTask(progressView,
					activity, "progress_layout", color));
		}
	}

	public void openIndicator() {
		ProgressView progressView = ProgressView.getInstance(this);
		Activity activity = progressView.activity;
		if (activity != null) {
			activity.runOnUiThread(new ShowProgressTask(progressView, activity,
					"progress_layout"));
		}
	}

	public String getDeviceInfo(String type) {
		// The getInstance result is discarded; the return value comes only from the static
		// getDeviceInfo.
		AndroidAppUtils.getInstance(this);
		return AndroidAppUtils.getDeviceInfo(type);
	}

	public boolean isIADone() {
		//check adr billing
		boolean result = false;
		// Reports false when either the manager or its billing object is missing, and otherwise
		// reports the billing setupDone flag.
		if (mInAppManager != null && mInAppManager.billing != null) {
			result = mInAppManager.billing.setupDone;
		}
		return result;
	}

	public void jvl(String productId, long sessionId, String gameId,
			String userId, String storeKey, String appSecret, String billingRequestKey,
			String billingSuccessKey, String billingFailKey, boolean force) {

		//check google account
		AccountManager mAccountManager = AccountManager
				.get(AndroidAppUtils.getInstance(this).context);
		// The call needs at least one device account of type "com.google"; with none, it only logs
		// and returns, and Unity gets no callback.
		Account[] mAccountsGoogle = mAccountManager.getAccountsByType(
				"com.google");
		boolean accountExisted = (mAccountsGoogle.length > 0);
		if (!accountExisted) {
			Logger.log("Setup done: false");
			return;
		}

		//execute
		if (mInAppManager != null) {
			// The purchase parameters are copied into the shared manager before branching, so they
			// stay stored even when the purchase does not start.
			mInAppManager.gameId = gameId;
			mInAppManager.userId = userId;
			mInAppManager.storeKey = storeKey;
			mInAppManager.appSecret = appSecret;
			mInAppManager.activity = this;
			mInAppManager.productId = productId;
			mInAppManager.sessionId = sessionId;

			if (mInAppManager.billing.setupDone) {
				// With setup done, force re-initialises billing, and RetryCallback carries the
				// three billing keys; otherwise the purchase starts at once with the stored
				// sessionId.
				if (force) {
					mInAppManager.billing.initialize(new RetryCallback(
							mInAppManager, billingRequestKey, billingSuccessKey,
							billingFailKey));
				} else {
					mInAppManager.purchase(mInAppManager.sessionId);
				}
			} else {
				//check valid parameters
				if (gameId != null && storeKey != null && !gameId.equals("")
						&& !storeKey.equals("")) {
					// When setup is not done, the message goes to the object named by gameId, with
					// storeKey as the method name; if either is null or empty, an error report is
					// sent instead.
					UnityMessenger.sendMessage(gameId, storeKey, "");
				} else {
					ErrorReporter.send("invalid parameter - ID: 1");
				}
			}
		} else {
			// With no manager, the message goes to gameId using appSecret as the method name.
			UnityMessenger.sendMessage(gameId, appSecret, "");
		}
	}

	public void setUpPushNotification(String gcmProjectId, String userId,
			String gameObject, String methodName) {
		// The static fields are overwritten on every call, but the service itself is built and
		// initialised only once, so a later call with a new project ID changes the statics and
		// does not re-register.
		GCMIntentService.projectId = gcmProjectId;
		GCMIntentService.userId = userId;
		GCMIntentService.gameObject = gameObject;
		GCMIntentService.methodName = methodName;

		if (gcmPushNotification == null) {
			gcmPushNotification = new GCMIntentService(this);
			gcmPushNotification.initGCMService(gcmProjectId, userId,
					gameObject);
		}
	}

	public void sUIB(String publicKey, long sessionId, String gameId,
			String userId, String storeKey, String appSecret) {

		// A null or empty public key leaves the current APIConfig key unchanged.
		if (publicKey != null && !publicKey.equals("")) {
			APIConfig.setPublicKey(publicKey);
		}
		// Only the first call builds the manager; later calls with other IDs keep the existing one
		// until onResetApp or onDestroyApp clears it.
		if (mInAppManager == null) {
			mInAppManager = new IapManager(this, sessionId, gameId, userId,
					storeKey, appSecret);
		}

	}

	public void shareLine(String message, String imgPath,
			String gameObjectName, String successCallback, String failureCallback) {
		AppHelper.shareLine(this, message, imgPath, gameObjectName, successCallback,
				failureCallback, mHasExpansionFile);
	}

	public void shareTW(String message, String imgPath, String gameObjectName,
			String successCallback, String failureCallback) {
		AppHelper.shareTwitter(this, message, imgPath, gameObjectName, successCallback,
				failureCallback,
				mHasExpansionFile);
	}

	public void shareFB(String message, String imgPath, String gameObjectName,
			String successCallback, String failureCallback) {
		AppHelper.shareFacebook(this, message, imgPath, gameObjectName, successCallback,
				failureCallback,
				mHasExpansionFile);
	}

	public void showToast(String message) {
		AndroidAppUtils.getInstance(this).showMessage(message);
	}

	public void sendMail(String addressTo, String subject, String body,
			String gameObjectName, String successCallback, String failureCallback) {
		AppHelper.shareToSocialApps(this, addressTo, subject, body, gameObjectName, successCallback, failureCallback);
	}

	public void rateApp() {
		AndroidAppUtils.getInstance(this).openMarket("jp.evrabex.monsterdrive");
	}

	public void copyToClipboard(String text) {
		AndroidAppUtils.getInstance(this).showToast(text);
	}

	public boolean isFullWebviewOpen() {
		return FullWebView.getInstance(this).visible;
	}

	// create webView
	public void openFullWebview(String mURL) {
		FullWebView fullWebView = FullWebView.getInstance(this);
		// A null or empty URL does nothing. Otherwise visible is set on the calling thread before
		// the open task runs, so isFullWebviewOpen already returns true while the page is still
		// opening.
		if (mURL != null && !mURL.equals("")) {
			fullWebView.visible = true;
			fullWebView.activity.runOnUiThread(
					new FullOpenTask(fullWebView, mURL));
		}
	}

	public void closeFullWebview() {
		final FullWebView fullWebView = FullWebView.getInstance(this);
		// visible is cleared at once, and the close itself is posted to the webview's activity UI
		// thread.
		fullWebView.visible = false;
		fullWebView.activity.runOnUiThread(new Runnable() {
			public void run() {
				fullWebView.close();
			}
		});
	}

	public boolean isDialogWebviewOpen() {
		// All dialog methods use getInstance(this, false), so they share one dialog until
		// onResetApp clears DialogWebView.instance.
		return DialogWebView.getInstance(this, false).visible;
	}

	public void openDialogWebview(String mURL, float width, float height,
			float x, float y) {
		DialogWebView.getInstance(this, false).show(mURL, width, height, x, y,
				new WebViewUrlHandler(this));
	}

	public void openDialogWebview(String mURL) {
		// Uses fixed fractions in the same width, height, x, y order as the other overload, and
		// passes a null URL handler instead of WebViewUrlHandler.
		DialogWebView.getInstance(this, false).show(mURL, 0.576f, 0.8f, 0.189f, 0.1f, null);
	}

	public void closeDialogWebview() {
		DialogWebView.getInstance(this, false).hide();
	}

	public void localPush(String text, long afterTime) {
		AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);

		// Set up a pending intent
		if (text != null && !text.equals("") && afterTime > 0) {
			// Null or empty text, or a delay of zero or less, schedules nothing.
			try {
				// Each push gets its own request code, base plus count, so FLAG_UPDATE_CURRENT
				// does not replace an earlier pending push. For example, base 100 with two pushes
				// already scheduled gives code 102.
				int requestcode = Config.requestCodeBase + Config.localPushCount;
				// afterTime is in seconds; 90 gives a delay of 90000 ms added to the current
				// wall-clock time, and RTC_WAKEUP uses that wall-clock base.
				long delayMillis = afterTime * 1000;
				long time = System.currentTimeMillis() + delayMillis;
				Intent alarmIntent = new Intent(appUtils.context,
						AlarmReceiver.class);
				alarmIntent.setAction(Config.getLocalPushAction());
				alarmIntent.putExtra("alarm_message", text);
				PendingIntent pending = PendingIntent.getBroadcast(
						appUtils.context, requestcode, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Set the alarm
				AlarmManager alarmManager = (AlarmManager) appUtils.context
						.getSystemService(ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
				Logger.log("localPush Ultis - requestcode = " + requestcode
						+ " second = " + afterTime + " message = "
						+ text);
				
				// Count the scheduled pushes and store the count
				Config.localPushCount++;
				// The count is raised and stored only after the alarm is set, so a push whose
				// scheduling throws does not use up a code.
				appUtils.setLocalPushCount(Config.localPushCount);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void localPushNotificationRepeating(int hour, int min, String message) {
		AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);

		// Set up a pending intent
		if (message != null && !message.equals("") && (hour >= 0 && hour < 24) && (min >= 0 && min < 60)) {
			try {
				int request_code = Config.requestCodeBase + Config.localPushCount;
				// nextTimeMillis supplies the first trigger time, and the alarm then repeats every
				// INTERVAL_DAY.
				long setTime = AndroidAppUtils.nextTimeMillis(hour, min);

				Intent alarmIntent = new Intent(appUtils.context,
						AlarmReceiver.class);
				alarmIntent.setAction(Config.getLocalPushAction());
				alarmIntent.putExtra("alarm_message", message);

				PendingIntent pending = PendingIntent.getBroadcast(
						appUtils.context, request_code, alarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Set the alarm
				AlarmManager alarmManager = (AlarmManager) appUtils.context
						.getSystemService(ALARM_SERVICE);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
						setTime, AlarmManager.INTERVAL_DAY, pending);
				
				Logger.log("localPushNotificationRepeating Ultis - requestcode = "
						+ request_code 
						+ " hour = "
						+ hour 
						+ " message = "
						+ message);
				
				// Count the scheduled pushes
				Config.localPushCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelAllLocalPush() {
		AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);

		// The in-memory count is reset before the loop, so the next push starts again at
		// requestCodeBase.
		Config.localPushCount = 0;

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(appUtils.context);
		// The number of codes to cancel is the int "prefStype" from the default preferences; if it
		// is missing, the default 0 means no alarm is cancelled.
		int stype = pref.getInt("prefStype", 0);
		Logger.log("read sharePreferences = " + stype);

		// For example, base 100 with a stored value of 3 cancels codes 100, 101 and 102.
		for (int i = Config.requestCodeBase; i < Config.requestCodeBase + stype; ++i) {
			try {
				Logger.log("CANCEL_LOCAL_PUSH - request code: " + i);
				Intent pushIntent = new Intent(appUtils.context,
						AlarmReceiver.class);
				// The rebuilt intent has the same component, action and request code as the
				// scheduled one; extras are not compared when PendingIntents are matched, so
				// AlarmManager.cancel finds the alarm without the message.
				pushIntent.setAction(Config.getLocalPushAction());
				PendingIntent pendingIntent = PendingIntent
						.getBroadcast(appUtils.context, i, pushIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) appUtils.context
						.getSystemService(ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		appUtils.setLocalPushCount(0);
	}

	public void storeRequestCode() {
		AndroidAppUtils.getInstance(this).setLocalPushCount(Config.localPushCount);
		// After the count is stored, the in-memory counter returns to 0, so pushes scheduled later
		// in this process reuse codes from the base.
		Config.localPushCount = 0;
	}

	public String androidVersion() {
		new MonsterUtils();
		new SecurityUtils();
		return new String(new byte[] { 'K', 'E', 'Y', '_', 'H', 'E', 'R', 'E' });
	}

	public void setStr(String str) {
		APIConfig.setSessionToken(str);
	}

	public void initDownload(String mHostname) {
		AppHelper.setResourceLinks(mHostname);
	}

	public boolean syncDownload(String scope, String time, String key,
			String checksum, String filepath) {
		boolean result = false;
		try {
			ContentVerifier cv = new ContentVerifier(this);
			AndroidAppUtils.getInstance(cv.context);
			// An existing file counts as success, and nothing is downloaded or verified.
			if (!AndroidAppUtils.fileExists(filepath)) {
				if (Config.serverPriorities == null) {
					// Without configured priorities, servers 1 and 2 are tried in that order.
					Config.serverPriorities = new int[] { 1, 2 };
				}

				for (int priority : Config.serverPriorities) {
					// Priorities are 1-based: priority 1 uses serverUrls[0] plus the key. The loop
					// stops at the first URL whose download passes verification.
					String url = Config.serverUrls[priority - 1] + key;
					if (cv.downloadAndVerify(url, filepath, scope, checksum, time)) {
						Logger.log("synchronousDownload sucess url = " + url);
						result = true;
						break;
					} else {
						Logger.log("synchronousDownload failed url = " + url);
					}
				}
			} else {
				Logger.log("File existed");
				result = true;

			}
		} catch (Exception e) {
			// Any exception, such as a priority outside serverUrls, makes the result false.
			e.printStackTrace();
		}

		return result;
	}

	public void asyncDownload(final String file_key, final String file_date,
			final String file_path, final String file_checksum,
			final String file_store, final String gameObject,
			final String successMethod, final String failedMethod) {
		try {
			DownloadErrorHandler errorHandler = new DownloadErrorHandler(this);
			DownloadCallback callback = new DownloadCallback(gameObject,
					successMethod, failedMethod);
			AndroidAppUtils.getInstance(errorHandler.context);
			// The existence check uses file_store. When that file exists, the success callback
			// runs at once on the calling thread with file_key, and nothing is queued.
			if (!AndroidAppUtils.fileExists(file_store)) {
				DownloadResponseHandler responseHandler =
					new DownloadResponseHandler(errorHandler, file_path, callback);
				SilentErrorListener errorListener = new SilentErrorListener(errorHandler);
				// Errors take two routes: SilentErrorListener only informs the error handler,
				// while ErrorForwarder also passes the error to the Unity callback.
				ErrorForwarder errorForwarder = new ErrorForwarder(errorHandler, callback);

				DownloadRequest request = new DownloadRequest(file_path, file_store, file_key,
						file_checksum, file_date, responseHandler, errorListener,
						errorForwarder);
				DownloadManager manager = DownloadManager
						.getInstance(errorHandler.context);
				manager.enqueue(request);
			} else {
				callback.onSuccess(file_key);
			}

		} catch (Exception e) {
			// An exception here is only logged, so Unity gets no success or failure callback for
			// this request.
			e.printStackTrace();
			Logger.logError(e.getMessage());
		}
	}

	public void sLg(boolean flag) {
		AppHelper.setLoggingEnabled(flag);
	}

	public void dCSA(boolean flag) {
		APIConfig.setSdkEnabled(flag);
	}

	public void setHU(String host, String url, String buildMode) {
		// The build mode and host are set first, and then the resource links are taken from url.
		AppHelper.setBuildModeAndHost(host, buildMode);
		AppHelper.setResourceLinks(url);
	}

	public void setPub(String mKey) {
		// Only null is ignored here; unlike sUIB, an empty key is stored.
		if (mKey != null) {
			SecretHolder.getInstance(this).publicKey = mKey;
		}
	}

	public void openBrowser(String url) {
		Logger.log("openBrowser: " + url);
		if (url != null && !url.equals("")) {
			AndroidAppUtils.getInstance(this).openBrowser(url);
		}
	}

	public void loadContactPicker(String gameObjectName,
			String methodNameSuccess, String methodNameFailed) {
		// The callback names are stored before the picker opens, because the result arrives later
		// in onActivityResult under code 1507.
		mGameObjLoadContact = gameObjectName;
		mMethodLoadContactSuccess = methodNameSuccess;
		mMethodLoadContactFailed = methodNameFailed;
		AppHelper.pickContact(this);
	}

	public void loadEmailPicker(String gameObjectName,
			String methodNameSuccess, String methodNameFailed) {
		// The email picker shares the same callback fields and returns under code 1508.
		mGameObjLoadContact = gameObjectName;
		mMethodLoadContactSuccess = methodNameSuccess;
		mMethodLoadContactFailed = methodNameFailed;
		AppHelper.pickEmail(this);
	}

	public void sendSms(String phoneNumber, String content,
			String gameObjectName,
			String methodNameSuccess, String methodNameFailed) {
		AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);
		// The result is reported at once from the boolean returned by sendSms; a failure includes
		// the text "Cannot send SMS".
		boolean sendSMS = appUtils.sendSms(phoneNumber, content);
		if (sendSMS) {
			UnityMessenger.sendMessage(gameObjectName, methodNameSuccess, "");
		} else {
			UnityMessenger.sendMessage(gameObjectName, methodNameFailed,
					"Cannot send SMS");
		}
	}

	public String getInviteCode() {
		Logger.log("getInviteCode");
		return AppHelper.getReferralCampaign(this);
	}

	public void launchQRScanner() {
		// The check uses FEATURE_CAMERA; without a camera, only a toast is shown, and Unity is not
		// called.
		if (isCameraAvailable()) {
			Intent intent = new Intent(this, ZBarScannerActivity.class);
			intent.putExtra("SCAN_MODES", new int[] { 64 });
			// The scan result returns to onActivityResult under code 1509.
			startActivityForResult(intent, 1509);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MainActivity.this, "Rear Facing Camera Unavailable",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public String getAppVersion() {
		return APIConfig.getAppVersion();
	}

	public String getAppID() {
		return APIConfig.getAppId();
	}

	public int getVerionCode() {
		return AppConfig.versionCode;
	}

	public void de(String encryptedPassword, String gameObject, String successCallback, String failureCallback) {
		AppHelper.decryptAndStore(this, encryptedPassword, gameObject, successCallback, failureCallback);
	}

	public int openApp(String appScheme, String url) {
		AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);
		return appUtils.openUrlWithFallback(appScheme, url);
	}

	public String gSCK() {
		return AppHelper.loadSavedSetting(this);
	}

	private void goToGPSSetting() {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	// ----------------------Screen Brightness-------------------------------------
	public void setScreenBrightness(float brightnessLevel) {
		// The brightness change is posted to the UI thread as a SetBrightnessRunnable.
		runOnUiThread(new SetBrightnessRunnable(this, brightnessLevel));
	}

	public void playVideoYoutube(String videoId, String callbackGameObj, String callbackMethod) {
		// A null or empty video ID does nothing and sends no callback.
		if (videoId != null && !videoId.equals("")) {
			AppHelper.playYoutubeVideo(this, videoId, callbackGameObj, callbackMethod);
		}
	}

	// ---Google token
	public void gTI(String gameObject, String successMethod, String failureMethod) {
		// If any of the three names is null or empty, the failure message is sent through
		// sendMessageLogged, with whatever names were given.
		if (gameObject == null || gameObject.equals("") || successMethod == null
				|| successMethod.equals("") || failureMethod == null || failureMethod.equals("")) {
			UnityMessenger.sendMessageLogged(gameObject, failureMethod, "", "");
		} else {
			if (mTokenIdHelper == null) {
				mTokenIdHelper = new GoogleSignInManager(this);
			}

			// The helper is reused, but its callback is replaced on every call, so only the latest
			// caller's names are used.
			mTokenIdHelper.callback = new MainTokenListener(this,
					gameObject, successMethod, failureMethod);

			GoogleSignInManager helper = mTokenIdHelper;
			// A new client is built on every call; the helper serves as both connection listener
			// and failure listener and adds the Plus API and the "profile" scope.
			helper.client = new GoogleApiClient.Builder(helper.activity)
					.addConnectionCallbacks(helper)
					.addOnConnectionFailedListener(helper)
					.addApi(Plus.API)
					.addScope(new Scope("profile"))
					.build();
			helper.signInRequested = true;
			helper.client.connect();
		}
	}

	final void handleGetToken(String gameObject, String successMethod, String failureMethod) {
		String audience = null;
		// Every failure path sends an empty payload to failureMethod: not connected, no account
		// name, or an IllegalArgumentException, which is also reported with its stack.
		if (mTokenIdHelper.client.isConnected()) {
			try {
				String pid = Plus.AccountApi.getAccountName(mTokenIdHelper.client);
				if (pid != null && !pid.equals("")) {
					Account account = new Account(pid, "com.google");
					// The audience string is the "audience:server:client_id:" prefix followed by
					// the value decrypted from AppConfig.encryptedKey.
					audience = "audience:server:client_id:"
							+ AppSignatureHelper.getInstance().decrypt(this, AppConfig.encryptedKey);
					GoogleTokenTask getToken = new GoogleTokenTask(this, account,
							audience, gameObject, successMethod, failureMethod, new TokenResultCallback(this));
					// The token fetch runs as an async task, and TokenResultCallback receives its
					// result.
					getToken.execute();
				} else {
					UnityMessenger.sendMessage(gameObject, failureMethod, "");
				}
			} catch (IllegalArgumentException e) {
				UnityMessenger.sendMessage(gameObject, failureMethod, "");
				ErrorReporter.sendWithStack("handleGetToken", e.getStackTrace());
			}
		} else {
			UnityMessenger.sendMessage(gameObject, failureMethod, "");
		}
	}

	public int getCurrentAPIVersion() {
		return mCurrentApiVersion;
	}

	public String getUserAgent() {
		return APIConfig.getUserAgent();
	}

	public boolean isExistAccount() {
		AccountManager mAccountManager = AccountManager.get(this);
		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		// Returns true when at least one "com.google" account exists; this is the same check jvl
		// makes before buying.
		return (accounts.length > 0);
	}

	public boolean isInstallLineApp() {
		return AndroidAppUtils.isPackageInstalled("jp.naver.line.android",
				AndroidAppUtils.getInstance(this).context);
	}

	public byte[] getByteFromAsset(String fname) {
		return AndroidAppUtils.getInstance(this).readAssetBytes(fname);
	}

	public byte[] getByteFromResource(String fname) {
		AndroidAppUtils.getInstance(this);
		return AndroidAppUtils.readFileBytes(fname);
	}

	public void setCallbackErrorDialogWebview(String gameObject, String methodName) {
		AppConfig.errorDialogGameObject = gameObject;
		AppConfig.errorDialogMethod = methodName;
	}

	public int getDirectorySize(String dir) {
		int freeStorage = -1;
		try {
			AndroidAppUtils.getInstance(this);
			// Returns the figure from getAvailableStorageMb for dir, truncated to int, or -1 if
			// that call throws.
			freeStorage = (int) AndroidAppUtils.getAvailableStorageMb(dir);
		} catch (Exception e) {
		}
		return freeStorage;
	}

	public void setExceptionReporter() {
		try {
			Tracker defaultTracker = GoogleAnalytics.getInstance(this)
					.getDefaultTracker();
			GAServiceManager manager = GAServiceManager.getInstance();
			// The current default handler is passed into ExceptionReporter, so it still receives
			// uncaught exceptions; each further call wraps the handler installed by the one
			// before.
			UncaughtExceptionHandler defaultHandler = Thread
					.getDefaultUncaughtExceptionHandler();

			UncaughtExceptionHandler myHandler = new ExceptionReporter(defaultTracker, manager,
					defaultHandler, this);
			Thread.setDefaultUncaughtExceptionHandler(myHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void mCA(String message) {
		AppHelper.reportCrash(message);
	}

	public boolean isExistRF() {
		return AppHelper.hasSuBinary();
	}

	public boolean isContainRT() {
		return AppHelper.hasTestKeys();
	}

	public boolean canExecRC() {
		return AppHelper.isRooted();
	}

	public void setAJC(String str) {
		APIConfig.setAjcKey(str);
	}

	public void setupAFL() {
		// AppsFlyer setup runs on the UI thread through MainInitRunnable.
		runOnUiThread(new MainInitRunnable(this));
	}

	public String getMSAFL() {
		return AppsFlyerTracker.mediaSource;
	}

	public String getCAFL() {
		return AppsFlyerTracker.campaign;
	}

	// --------------------------appsflyer------------------------------------
	// set customer id
	public void setCustomerId(String customerId) {
		// A failure from the AppsFlyer call is reported with its stack and not rethrown; the
		// tracking methods below do the same.
		Logger.log("set customer id: " + customerId);
		try {
			AppsFlyerLib.getInstance().setCustomerUserId(customerId);
		} catch (Exception e) {
			ErrorReporter.sendWithStack("Appsflyer id:", e.getStackTrace());
		}
	}

	// track register event
	public void trackRegisEvent(String contentId) {
		try {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// The content ID is sent under the key af_content_id with the af_complete_registration
			// event.
			eventValue.put("af_content_id", contentId);
			AppsFlyerLib
					.getInstance()
					.trackEvent(
							getApplicationContext(),
							"af_complete_registration",
							eventValue);
		} catch (Exception e) {
			ErrorReporter.sendWithStack("Appsflyer trackRegisEvent: ", e.getStackTrace());
		}
	}

	// track finish tutorial event
	public void trackFinishTutorial(String contentId) {
		try {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_content_id", contentId);
			AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
					"af_tutorial_completion", eventValue);
		} catch (Exception e) {
			ErrorReporter.sendWithStack("Appsflyer trackFinishTutorial: ",
					e.getStackTrace());
		}
	}

	// track finish mission 13 event
	public void trackFinishMission13(String contentId) {
		try {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_content_id", contentId);
			AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
					"af_mission13_completion",
					eventValue);
		} catch (Exception e) {
			ErrorReporter.sendWithStack("Appsflyer trackFinishMission13: ",
					e.getStackTrace());
		}
	}

	public void turnOffAutoLockScreen() {
		// Keeping the screen on, and clearing that setting below, are window changes, so both go
		// through runOnUiThread.
		runOnUiThread(new KeepScreenOnRunnable(this));
	}

	public void turnOnAutoLockScreen() {
		runOnUiThread(new ClearScreenOnRunnable(this));
	}

	public void tbcaf(String contentId) {
		AppsFlyerTracker.trackPurchase(getApplicationContext(), contentId);
	}

	public void showLoading(boolean animated) {
		LoadingView loadingView = LoadingView.getInstance(this);
		Activity activity = loadingView.activity;
		// The showing state is checked before posting, so a call while the view is already showing
		// posts no second show task; hideLoading uses the opposite check.
		if (activity != null && loadingView.isShowing() == false) {
			activity.runOnUiThread(new ShowLoadingTask(loadingView, activity, animated));
		}
	}

	public void hideLoading() {
		LoadingView loadingView = LoadingView.getInstance(this);
		Activity activity = loadingView.activity;
		if (activity != null && loadingView.isShowing() == true) {
			activity.runOnUiThread(new HideLoadingTask(loadingView));
		}
	}

	public boolean isShowingLoading() {
		LoadingView loadingView = LoadingView.getInstance(this);
		return loadingView.isShowing();

	}

	public void aSID(String encryptedAID) {
		AndroidAppUtils.getInstance(this);
		// A null or empty value leaves the current app ID unchanged.
		if (AndroidAppUtils.isNullOrEmpty(encryptedAID) == false) {
			APIConfig.setAppId(encryptedAID);
		}
	}

	public String filterEmoji(String source) {
		return AppHelper.stripFormatChars(source);
	}

	public void setGameObjWebview(String gameObject) {
		AppConfig.webviewGameObject = gameObject;
	}

	public void GAPLP(String gameObject, String methodNameSuccess, String methodNameFailed) {
		// With no manager, nothing happens and Unity gets no callback.
		if (this.mInAppManager != null) {
			if (mInAppManager.billing.setupDone) {
				// The failure method name is passed before the success method name in this
				// ItemListCallback constructor call.
				mInAppManager.billing.queryInventory(new ItemListCallback(mInAppManager,
						gameObject,
						methodNameFailed,
						methodNameSuccess));
			} else {
				// The not-set-up failure here uses sendLog, while cAPP and cPPI use
				// sendLogIfValid.
				IapManager.sendLog(gameObject, methodNameFailed, "");
			}
		}
	}

	public void cAPP(String gameObject, String methodNameSuccess, String methodNameFailed) {
		if (this.mInAppManager != null) {
			if (this.mInAppManager.billing.setupDone) {
				this.mInAppManager.billing.queryInventory(new ProductListCallback(mInAppManager,
						gameObject,
						methodNameFailed,
						methodNameSuccess));
			} else {
				IapManager.sendLogIfValid(gameObject, methodNameFailed, "");
			}
		}

	}

	public void cPPI(String productInfo,
			String orderId, String gameObject,
			String methodNameSuccess, String methodNameFailed) {
		if (this.mInAppManager != null) {
			// A null or empty product or order ID fails at once, before any Purchase object is
			// built.
			if (productInfo == null || productInfo.equals("") == true || orderId == null
					|| orderId.equals("") == true) {
				IapManager.sendLogIfValid(gameObject, methodNameFailed, "");
			} else {
				Purchase purchase = null;
				try {
					// The Purchase is built with the type "inapp" and null JSON and signature, and
					// then its product ID and purchase token are set directly from the arguments.
					purchase = new Purchase("inapp", null, null);
					purchase.productId = productInfo;
					purchase.purchaseToken = orderId;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// purchase stays null only when the constructor threw JSONException, and that case
				// is reported as failure.
				if (purchase == null) {
					IapManager.sendLogIfValid(gameObject, methodNameFailed, "");
				} else {
					ConsumeResultCallback finishedListener =
							new ConsumeResultCallback(this.mInAppManager, gameObject, methodNameSuccess, methodNameFailed);
					this.mInAppManager.queryItems(finishedListener, purchase);
				}
			}
		}
	}
	 
	public String gMA() {
		return AppHelper.computeApkHash(this);
	}
	 
    public int getSoftbuttonsbarHeight() {
        // getRealMetrics is only available with API 17 and +
    	AndroidAppUtils appUtils = AndroidAppUtils.getInstance(this);
        // Below API 17 the result is always 0. Otherwise the bar height is the real display height
        // minus the usable height: for example, 1920 minus 1794 gives 126, and 0 when the usable
        // height is not smaller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) appUtils.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            ((Activity) appUtils.context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            return realHeight > usableHeight
                    ? realHeight - usableHeight
                    : 0;
        }
        return 0;
    }

	public int getUsedMemorySizeInMB() {
       return AppHelper.getUsedMemoryMb(this);
    }


	/**
	 * Releases the token helper, the webviews and in-app purchase.
	 */
	public void onResetApp() {
		//release token helper for next game play
		if (mTokenIdHelper != null) {
			// Unlike onDestroyApp, this keeps the GCM service and the AndroidAppUtils instance,
			// and it clears only the sign-in session, the webview singletons and billing.
			mTokenIdHelper.signOut();
		}

		//release dialog/full webviews
		DialogWebView.instance = null;
		// With the static instances cleared, the next getInstance call builds a new webview bound
		// to the current activity.
		FullWebView.instance = null;

		//release in app manager
		if (mInAppManager != null) {
			try {
				mInAppManager.dispose();
				mInAppManager = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// The field is cleared even when dispose throws IllegalArgumentException, so a
				// later sUIB call can build a new manager.
				mInAppManager = null;
			}
		}
	}

	/**
	 * Releases push notification, in-app purchase and global resources.
	 */
	public void onDestroyApp() {
		//release gcm push notification service
		if (gcmPushNotification != null) {
			// Runs from onDestroy; an IllegalArgumentException from disposing GCM is printed, and
			// teardown continues with billing.
			try {
				gcmPushNotification.disposeGCMService();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		//release in app manager
		if (mInAppManager != null) {
			try {
				mInAppManager.dispose();
				mInAppManager = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mInAppManager = null;
			}
		}

		AppHelper.unregisterBatteryReceiver(this);

		// The AndroidAppUtils singleton is reset as the last step, after the other releases have
		// run.
		AndroidAppUtils.resetInstance();
	}

	/**
	 * Set up server signature hash.
	 * @param serverKey
	 */
	public void sKS(String serverKey) {
		AppSignatureHelper.getInstance().signatureHash = serverKey;
	}

	public void sBCC(long billCheckPoint) {
		//update sessionId and reset inapp-purchase
		if (mInAppManager != null) {
			// The same value becomes both the session ID and the billing timeout, and busy is
			// cleared.
			mInAppManager.sessionId = billCheckPoint;
			mInAppManager.billing.setTimeout(billCheckPoint);
			mInAppManager.busy = false;
		}
	}

	public void openAppTwitter(String appUrl, String webUrl) {
		AndroidAppUtils utils = AndroidAppUtils.getInstance(this);
		// A null or empty app URL does nothing, even when a web URL is given.
		if (appUrl != null && !appUrl.equals("")) {
			try {
				// getPackageInfo throws when the com.twitter.android package is missing, which
				// skips the app URL and falls through to the web URL.
				getPackageManager().getPackageInfo("com.twitter.android", 0);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
			} catch (Exception e) {
				if (webUrl != null && !webUrl.equals("")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
					} catch (Exception e2) {
						try {
							// The dialog texts are looked up by resource name. If a name is
							// missing, getIdentifier returns 0, getString then throws, and the
							// catch below just prints the error, so no dialog is shown.
							int titleId = utils.context.getResources().getIdentifier(
									"dialog_open_app_error_title", "string",
									utils.context.getPackageName());
							String title = utils.context.getResources().getString(titleId);
							int messageId = utils.context.getResources().getIdentifier(
									"dialog_open_app_error_message", "string",
									utils.context.getPackageName());
							String message = utils.context.getResources().getString(messageId);
							utils.showDialog(utils.context, title, message);
						} catch (Exception e3) {
							e3.printStackTrace();
						}

					}

				}
			}
		}
	}

}
