/*
 * Collects the helpers an Android app calls for platform work. These cover reading files and
 * assets, opening URLs, store pages, mail, SMS and share targets, reading picked contacts, posting
 * push notifications, and building HTTP headers. Instance methods act through the context held by
 * the shared object from getInstance, and many cast it to Activity, so that object must be built
 * with an Activity for those calls to work. Failures are mostly caught and turned into null, empty
 * strings, false or numeric codes, and an error dialog is shown when no app can handle a link.
 * Share paths that point into packaged or expansion assets are first copied to external storage by
 * writeStreamToFile, so the receiving app reads a plain file. Inbox notification messages are kept
 * in default SharedPreferences by showNotification and removed by clearStoredMessages.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.log.Config;
import jp.evrabex.nativegame.core.adr.log.DeviceInfo;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.adr.push.gcm.NotificationBroadcastReceiver;

import org.json.JSONObject;

/**
 * The constructor is public, so getInstance hands out one shared object only to callers that go
 * through it; static helpers take their own Context or none.
 */
public final class AndroidAppUtils {
	/**
	 * Used by every instance method; openMarket, openLine, shareIntent, shareMail, showToast,
	 * showMessage and addCommonHeaders cast it to Activity, so those need an Activity here.
	 */
	public Context context;
	/**
	 * Captured once at construction; showToast compares it to pick the clipboard API.
	 */
	public int sdkVersion;
	private static AndroidAppUtils instance;
	/**
	 * Used only on the pre-Honeycomb path, where ids run 0 to 4, so at most five such
	 * notifications stay visible and the sixth reuses id 0.
	 */
	private static int notificationCounter = 0;

	public AndroidAppUtils(Context context) {
		this.context = context;
		this.sdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * The context argument matters only on the first call; later calls return the existing object
	 * even when given a different context, until resetInstance clears it.
	 */
	public synchronized static AndroidAppUtils getInstance(final Context context) {
		if (instance == null) {
			instance = new AndroidAppUtils(context);
		}
		return instance;
	}

	/**
	 * After this, the next getInstance call builds a fresh object around whatever context it
	 * receives.
	 */
	public static void resetInstance() {
		instance = null;
	}

	@SuppressWarnings("deprecation")
	public static float getAvailableStorageMb(String filePath) {

		// Result is free space on the file system holding filePath, in units of 1024 × 1024 bytes.
		// For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes, about 3.91.
		File path = new File(filePath);
		float sdAvailSize = 0;
		// API 18 added the long getters; the older branch multiplies an int block count by a long
		// block size, so the product is still computed as a long.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			sdAvailSize = availableBlocks * blockSize / (1024f * 1024f);

		} else {

			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			int availableBlocks = stat.getAvailableBlocks();
			sdAvailSize = availableBlocks * blockSize / (1024f * 1024f);
		}

		return sdAvailSize;
	}

	/**
	 * Return codes: 4 for a null or empty url, 1 when url opened, 0 when urlFallback opened, 2
	 * when neither opened and the error dialog was queued, 3 when loading the dialog strings or
	 * queuing it failed. Any exception, not only ActivityNotFoundException, moves on to the next
	 * step.
	 */
	public final int openUrlWithFallback(String url, String urlFallback) {
		if (url == null || url.length() <= 0) {
			return 4;
		}
		//open target first.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(intent);
			return 1;
		} catch (Exception e1) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFallback));
				context.startActivity(intent);
				return 0;
			} catch (Exception e2) {
				try {
					// The dialog strings are looked up by resource name at runtime; a missing name
					// gives id 0, getString then throws, and the method returns 3.
					int textID = context.getResources().getIdentifier("dialog_open_app_error_title", "string", context.getPackageName());
					String dialogTitle = context.getResources().getString(textID);
					textID = context.getResources().getIdentifier("dialog_open_app_error_message", "string", context.getPackageName());
					String dialogMessage = context.getResources().getString(textID);
					showDialog(context, dialogTitle, dialogMessage);
					return 2;
				} catch (Exception e4) {
					e4.printStackTrace();
					return 3;
				}
			}
		}

	}

	/**
	 * Returns null for a null or empty path, a missing file, or a read error; the array is sized
	 * from file.length() cast to int and filled by a single read call.
	 */
	public static byte[] readFileBytes(String file_path) {
		FileInputStream fis = null;
		byte[] filebytes = null;
		if (isNullOrEmpty(file_path)) {
			return filebytes;
		}
		File file = new File(file_path);
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				filebytes = new byte[(int) file.length()];
				fis.read(filebytes);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return filebytes;
	}

	/**
	 * Copies the asset into memory in 8 KB chunks; returns null for an empty path or when the
	 * asset cannot be opened or read.
	 */
	public final byte[] readAssetBytes(String file_path) {
		byte[] filebytes = null;
		if (isNullOrEmpty(file_path)) {
			return filebytes;
		}
		InputStream is = null;
		AssetManager am = context.getAssets();

		try {
			is = am.open(file_path);
			byte[] buffer = new byte[8192];
			int len = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}

			filebytes = bos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filebytes;
	}

	/**
	 * True while the keyguard restricts input, that is, while the lock screen is up.
	 */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		boolean res = km.inKeyguardRestrictedInputMode();
		if (res) {
			Logger.debug("lock screen");
		} else {
			Logger.debug("not lock screen");
		}
		return res;
	}

	public static boolean isScreenOn(Context context) {
		boolean isScreenOn = false;
		// On API 20 and later the screen counts as on when any display reports a state other than
		// STATE_OFF, so a dozing display also yields true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// DisplayManager.getDisplays is available on API 20+
			DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
			for (Display display : dm.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					isScreenOn = true;
				}
			}
			Logger.debug("isScreenOn: " + isScreenOn);
		} else {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			isScreenOn = pm.isScreenOn();
			Logger.debug("isScreenOn: " + isScreenOn);
		}
		return isScreenOn;
	}

	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isNullOrEmpty(String testString) {
		return testString == null || testString.equals("");
	}

	/**
	 * Opens the messaging app prefilled through the "address" and "sms_body" extras; returns false
	 * when no activity accepts the intent or the start throws.
	 */
	public final boolean sendSms(String smsNumber, String smsText) {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", smsNumber);
		smsIntent.putExtra("sms_body", smsText);
		try {
			context.startActivity(smsIntent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads only the first row of the picked email data URI and returns JSON with "name" and
	 * "info" keys. The result is "" when the URI is null, the cursor has no rows, or the query
	 * fails.
	 */
	public final String getEmailContactJson(Uri contactUri) {

		String contactJson = "";
		if (contactUri != null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(contactUri, null, null, null, null);
				if (cursor.moveToFirst()) {
					String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
					Logger.debug("email " + email + " name " + name);
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", name);
					map.put("info", email);
					JSONObject json = new JSONObject(map);
					contactJson = json.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return contactJson;
	}

	/**
	 * Two-step lookup: takes the contact _ID from the picked contact URI, then queries the phone
	 * table for rows with that CONTACT_ID and uses only the first number. JSON has the same shape
	 * as getEmailContactJson, with the number under "info"; "" on any failure.
	 */
	public final String getPhoneContactJson(Uri contactUri) {
		String contactJson = "";
		if (contactUri != null) {
			String con_id = null;
			String number = null;
			Cursor cursor = null;
			Cursor pCur = null;
			try {
				cursor = context.getContentResolver().query(contactUri, null, null, null, null);
				if (cursor.moveToFirst()) {
					con_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					pCur = context
							.getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + con_id, null, null);
					if (pCur.moveToNext()) {
						number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						Logger.debug("number = " + number + " name = " + name);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						map.put("info", number);
						JSONObject json = new JSONObject(map);
						contactJson = json.toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (pCur != null) {
					pCur.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return contactJson;
	}

	/**
	 * Only ActivityNotFoundException leads to the error dialog; any other exception from building
	 * or starting the intent reaches the caller.
	 */
	public final void openBrowser(String url) {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			int textID;
			String dialogTitle;
			String dialogMessage;
			try {
				textID = context.getResources().getIdentifier("dialog_open_app_error_title", "string",
						context.getPackageName());
				dialogTitle = context.getResources().getString(textID);
				textID = context.getResources().getIdentifier("dialog_open_app_error_message", "string",
						context.getPackageName());
				dialogMessage = context.getResources().getString(textID);
				showDialog(context, dialogTitle, dialogMessage);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Logger.debug("Cannot startBrowser");
		}
	}

	/**
	 * Opens an entry from the main expansion zip whose version equals the app versionCode, with
	 * patch version 0. The entry name gets an "assets/" prefix, so "img/a.png" reads
	 * "assets/img/a.png". Returns null when there is no expansion file or the name is null;
	 * IOException from the zip passes to the caller.
	 */
	private InputStream openExpansionAssetStream(String fileName) throws IOException {
		InputStream toReturn = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int mainVer = packageInfo.versionCode;
			ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, mainVer, 0);
			if (expansionFile != null && fileName != null) {

				fileName = "assets/" + fileName;
				toReturn = expansionFile.getInputStream(fileName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return toReturn;
	}

	public final void openMarket(String packageName) {

		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		Activity activity = (Activity) context;

		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id=" + packageName));
				activity.startActivity(intent);
			} catch (Exception ee) {
				try {
					int textID = context.getResources().getIdentifier("dialog_open_app_error_title", "string",
							context.getPackageName());
					String dialogTitle = context.getResources().getString(textID);
					textID = context.getResources().getIdentifier("dialog_open_app_error_message", "string",
							context.getPackageName());
					String dialogMessage = context.getResources().getString(textID);
					showDialog(context, dialogTitle, dialogMessage);
				} catch (Exception eee) {
					eee.printStackTrace();
				}

			}
		}
	}

	/**
	 * Opens a mail chooser on an empty mailto address; recipients, subject and body are each added
	 * only when non-null. Request code 1506 lets the activity's result callback recognise this
	 * call. Returns false and shows a toast when no mail client can take the intent.
	 */
	public final boolean shareMail(String[] recipients, String subject, String body) {

		boolean isSuccess = true;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		if (recipients != null) {
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		}
		if (subject != null) {
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}
		try {

			((Activity) context).startActivityForResult(Intent.createChooser(intent, "Send Email"), 1506);

		} catch (android.content.ActivityNotFoundException ex) {
			Logger.debug("shareMail ActivityNotFoundException " + ex.getMessage());
			isSuccess = false;
			showMessage("There is no email client installed.");
		}
		return isSuccess;
	}

	/**
	 * Matches param case-insensitively against fixed keys and forwards to DeviceInfo or APIConfig.
	 * An unknown key returns ""; param must be non-null because equalsIgnoreCase is called on it.
	 */
	public static String getDeviceInfo(String param) {
		String info = "";
		if (param.equalsIgnoreCase("imei")) {
			info = DeviceInfo.getImei();
			Logger.debug("imei android = " + info);
		} else if (param.equalsIgnoreCase("android_id")) {
			info = DeviceInfo.getAndroidId();
		} else if (param.equalsIgnoreCase("density")) {
			info = DeviceInfo.getDensity();
		} else if (param.equalsIgnoreCase("mac_address")) {
			info = DeviceInfo.getMacAddress();
		} else if (param.equalsIgnoreCase("sim_serial_no")) {
			info = DeviceInfo.getSimSerialNumber();
		} else if (param.equalsIgnoreCase("subscriber")) {
			info = DeviceInfo.getSubscriberId();
		} else if (param.equalsIgnoreCase("user_agent")) {
			info = APIConfig.getUserAgent();
		} else if (param.equalsIgnoreCase("uuid")) {
			info = DeviceInfo.getUuid();
		} else if (param.equalsIgnoreCase("serial_no")) {
			info = DeviceInfo.getSerialNumber();
		}

		return info;
	}

	/**
	 * Returns false without starting anything when text is null or empty or no network is
	 * available; otherwise returns true once a start is attempted. With a path, the image URL
	 * replaces the text URL, while the web fallback always carries the text. Both starts use
	 * request code 1503.
	 */
	private boolean openLine(String text, String path) {
		boolean isSuccess = false;
		if (text == null || text.equals("") || !isNetworkAvailable()) {
			return isSuccess;

		} else {
			isSuccess = true;
		}
		String urlLine = "line://msg/text/" + text;

		if (path != null) {
			urlLine = "line://msg/image/" + path;
		}
		String urlWeb = "http://line.naver.jp/R/msg/text/?" + text;
		Activity activity = (Activity) context;

		try {
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLine)), 1503);
		} catch (ActivityNotFoundException e) {
			// Application not found. Open Web LINE Application.
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb)), 1503);
		}

		return isSuccess;
	}

	/**
	 * Paths starting with jar: or file: are copied out through writeStreamToFile, and the copy's
	 * path goes to openLine; other paths go straight through. isDownloaded selects the expansion
	 * file over packaged assets. Any exception yields false.
	 */
	public final boolean shareToLine(String text, String path, boolean isDownloaded) {
		boolean isSuccess = false;
		try {

			if (path != null && (path.startsWith("jar:") || path.startsWith("file:"))) {
				try {
					String assetfileName = getAssetPath(path);
					Logger.debug("file name = " + assetfileName);
					InputStream in = null;
					if (isDownloaded) {
						in = openExpansionAssetStream(assetfileName);
					} else {
						in = context.getAssets().open(assetfileName);
					}
					File file = writeStreamToFile(in, assetfileName);
					if (file != null && file.exists()) {
						isSuccess = openLine(text, file.getPath());
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				isSuccess = openLine(text, path);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns everything after "/assets/", so "jar:file:/x.apk!/assets/img/a.png" gives
	 * "img/a.png". Without that marker, indexOf returns -1 and only the first seven characters are
	 * dropped.
	 */
	private static String getAssetPath(String uri) {
		String fileName = null;
		int fileNameIDX = uri.indexOf("/assets/");
		fileName = uri.substring(fileNameIDX + "/assets/".length());
		return fileName;
	}

	/**
	 * Returns false when text is null, when there is no network, or when any exception occurs,
	 * since the outer catch swallows everything.
	 */
	public final boolean shareIntent(String text, String path, String candidate, String marketPackage,
	                            int requestCode, boolean isDownloaded) {
		boolean isSuccess = false;

		// A null text stops here, but an empty string continues to the share.
		if (text == null) {

			return isSuccess;
		}

		try {

			// When offline, nothing is opened and false is returned.
			if (isNetworkAvailable()) {

				File file = null;
				Activity activity = (Activity) context;
				Intent intentShr = new Intent(Intent.ACTION_SEND);
				intentShr.setType("text/plain");
				PackageManager packManager = activity.getPackageManager();

				// Checking if the app is installed, Put intent for its package.
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				// Lists every handler for a text/plain ACTION_SEND. Handlers whose package name
				// contains candidate as a substring each get an explicit-component intent carrying
				// the text.
				List<ResolveInfo> resInfo = packManager.queryIntentActivities(intentShr, 0);
				if (!resInfo.isEmpty()) {
					for (int i = 0; i < resInfo.size(); i++) {

						ResolveInfo resolveInfo = resInfo.get(i);
						String packagename = resolveInfo.activityInfo.packageName;
						if (packagename.contains(candidate)) {
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(packagename, resolveInfo.activityInfo.name));
							intent.setAction(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_TEXT, text);
							intent.setPackage(packagename);
							targetedShareIntents.add(intent);
						}
					}
				}

				// Application not found. Open Google Play.
				if (targetedShareIntents.isEmpty()) {
					isSuccess = false;
					openMarket(marketPackage);
				} else {
					Uri uri = null;
					if (path == null || path.equals("")) {
						//share only text
					} else {
						//share image and text
						if (path.startsWith("jar:") || path.startsWith("file:")) {
							try {
								String assetfileName = getAssetPath(path);
								InputStream in = null;
								if (isDownloaded) {
									in = openExpansionAssetStream(assetfileName);
								} else {
									in = context.getAssets().open(assetfileName);
								}
								file = writeStreamToFile(in, assetfileName);
								if (file != null) {
									uri = Uri.fromFile(file);
								} else {
									Logger.info("shareIntent" + " file = null");
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else {
							file = new File(path);
							if (file.exists()) {
								uri = Uri.fromFile(file);
							}
						}

					}

					if (uri != null) {
						for (Intent intent : targetedShareIntents) {
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
						}
					} else {
						for (Intent intent : targetedShareIntents) {
							intent.setType("text/plain");
						}
					}

					//there is, start the intent.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
							.toArray(new Parcelable[]{}));
					activity.startActivityForResult(chooserIntent, requestCode);
					isSuccess = true;

				}
			}

		} catch (Exception e) {
		}

		return isSuccess;
	}

	/**
	 * Copies the stream to <external storage>/Android/data/<package>/files/<fileName> and creates
	 * missing parent directories. For fileName "img/a.png" the directory is .../files/img/.
	 * Returns null for a null stream or on IOException, and closes the input stream in every
	 * non-null case.
	 */
	private File writeStreamToFile(InputStream in, String fileName) {
		File file = null;
		if (in != null) {
			OutputStream out = null;
			try {
				String filePath = Environment.getExternalStorageDirectory().toString()
						+ "/Android/data/" + context.getPackageName() + "/files/" + fileName;

				// The parent directory is everything up to and including the last slash of the
				// full path.
				int lastSlash = filePath.lastIndexOf('/');
				String dirPath = filePath.substring(0, lastSlash + 1);
				File dir = new File(dirPath);
				if (!dir.exists())
					dir.mkdirs();
				file = new File(filePath);

				Logger.info("createFileFromInputStream" + filePath);

				out = new FileOutputStream(file);

				byte buf[] = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);

				out.close();
				in.close();
				return file;
			} catch (IOException ioe) {
				file = null;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * True while the active network is connected or connecting; no reachability test is made.
	 */
	public final boolean isNetworkAvailable() {
		boolean isNetwork = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			isNetwork = true;
		}

		return isNetwork;
	}

	/**
	 * Stored as an int under "prefStype" in default preferences; commit writes synchronously
	 * before returning.
	 */
	public final void setLocalPushCount(int data) {
		Logger.debug("push sharePreferences = " + data);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("prefStype", data);
		editor.commit();
	}

	private void oldCopyToClipBoard(String text) {
		Logger.info("oldCopyToClipBoard text = " + text);
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	private void newCopyToClipBoard(String text) {
		Logger.info("newCopyToClipBoard text = " + text);
		((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("GNT_GAME", text));
	}

	/**
	 * On the UI thread, shows msg as a long toast and copies the same text to the clipboard.
	 * Devices at Honeycomb MR2 (API 13) or later use android.content.ClipboardManager; older ones
	 * use the text-only clipboard.
	 */
	@SuppressWarnings("deprecation")
	public final void showToast(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					newCopyToClipBoard(msg);
				} else {
					oldCopyToClipBoard(msg);
				}
			}
		});
	}

	/**
	 * The GET_ACTIVITIES flag does not affect the answer: any package the manager can resolve
	 * gives true, and NameNotFoundException gives false.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Adds fixed app and market headers plus screen size. The size is measured only when Config
	 * holds a width of 0 or less, and is then stored in Config for later calls.
	 */
	public final void addCommonHeaders(Map<String, String> headers) {
		headers.put("x-appversion", APIConfig.getAppVersion());
		headers.put("x-devicetype", "ANDROID");
		headers.put("x-market", "googleplay");

		int webviewWidth = Config.getWebviewWidth();
		if (webviewWidth <= 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			int parWidth = 0;
			int parHeight = 0;
			try {
				Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

				// Real screen size comes from getRealMetrics on API 17 and later, getWidth and
				// getHeight below API 13, and reflection in between. Any failure leaves both sizes
				// 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(metrics);
					parWidth = metrics.widthPixels;
					parHeight = metrics.heightPixels;
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
					parWidth = display.getWidth();
					parHeight = display.getHeight();
				} else {
					// Raw size is only reachable through hidden methods on these versions
					Method MethodRawHeight = Display.class.getMethod("getRawHeight");
					Method MethodRawWidth = Display.class.getMethod("getRawWidth");

					try {
						parWidth = ((Integer) MethodRawWidth.invoke(display)).intValue();
						parHeight = ((Integer) MethodRawHeight.invoke(display)).intValue();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Swaps so the width is the longer side: a 1080 × 1920 measurement is stored as width
			// 1920 and height 1080.
			if (parWidth < parHeight) {
				int temp = parWidth;
				parWidth = parHeight;
				parHeight = temp;

			}
			// The measured width and height are kept in Config,
			// and the headers below read them back from there.
			Config.setWebviewWidth(parWidth);
			Config.setWebviewHeight(parHeight);
		}
		headers.put("x-webviewwidth", Config.getWebviewWidth() + "");
		headers.put("x-webviewheight", Config.getWebviewHeight() + "");
		headers.put("User-Agent", APIConfig.getUserAgent());
		// Uses the package name as the app id, and falls back to APIConfig only if getPackageName
		// throws.
		try {
			headers.put("x-appid", context.getPackageName());
		} catch (Exception e) {
			headers.put("x-appid", APIConfig.getAppId());
		}
	}

	/**
	 * Null or empty messages are ignored; otherwise msg is handed to ShowToastTask on the UI
	 * thread.
	 */
	public final void showMessage(String msg) {

		if (msg == null || msg.equals("")) {
			return;
		}
		((Activity) context).runOnUiThread(new ShowToastTask(this, msg));
	}

	/**
	 * activityContext must be an Activity. A cast failure is caught and only logged.
	 */
	public final void showDialog(Context activityContext, String dialogTitle, String dialogMessage) {
		try {
			((Activity) activityContext).runOnUiThread(new ShowAlertTask(this, activityContext, dialogTitle, dialogMessage));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the next occurrence of hour:minutes in local time as epoch milliseconds: today if it
	 * has not passed, else tomorrow. Seconds are zeroed, but milliseconds are left as read from
	 * the clock.
	 */
	public static long nextTimeMillis(int hour, int minutes) {

		Calendar alarm_time = Calendar.getInstance();
		alarm_time.set(Calendar.HOUR_OF_DAY, hour);
		alarm_time.set(Calendar.MINUTE, minutes);
		alarm_time.set(Calendar.SECOND, 0);

		long alarmMillis = alarm_time.getTimeInMillis();
		long nowMillis = System.currentTimeMillis();

		long result = 0;
		long fullday = 24 * 60 * 60 * 1000;

		// An alarm time equal to now still counts as today.
		if (nowMillis <= alarmMillis) {
			result = alarm_time.getTimeInMillis();
		} else {
			Calendar now = Calendar.getInstance();
			long now_time = now.getTimeInMillis();
			long sinceAlarm = now_time - alarm_time.getTimeInMillis();
			// The two terms simplify to the alarm time plus one day. At 22:00 with an alarm at
			// 07:00, sinceAlarm is 15 hours, so the result is now + 24h − 15h, which is 07:00 tomorrow.
			result = fullday - sinceAlarm + nowMillis;
		}

		return result;
	}

	/**
	 * Checks only the top task from getRunningTasks(1); returns true when the list is empty or the
	 * top activity belongs to another package.
	 */
	public static boolean isAppInBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		boolean result = true;

		if (!taskInfo.isEmpty()) {
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Builds a launch intent for classname in this package with the push extras and a
	 * "notification_intent" flag. There are three paths: a plain Notification before Honeycomb, a
	 * big-picture style when imageUrl is set on API 16 or later, and otherwise an inbox style that
	 * lists recent stored messages.
	 */
	@SuppressLint("NewApi")
	public static void showNotification(Context context, String title, String classname,
	                                    String PUSH_TYPE, String PARAMS, String PUSH_TYPE_MESSAGE,
	                                    String message, String imageUrl, boolean local) {

		Logger.debug("showNotification " + message);

		// Create a PendingIntent to start the corresponding Activity.
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// get application icon.
		int logoResID = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());

		long when = System.currentTimeMillis();

		final String PACKAGE_NAME = context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(PACKAGE_NAME, classname));

		if (PUSH_TYPE != null) {
			intent.putExtra("notification_action_type", PUSH_TYPE);
			Logger.debug("put Extra type =" + PUSH_TYPE);
		}

		if (PARAMS != null) {
			intent.putExtra("notification_action_links", PARAMS);
		}

		if (PUSH_TYPE_MESSAGE != null) {
			intent.putExtra("notification_type", PUSH_TYPE_MESSAGE);
		}

		intent.putExtra("notification_msg", message);

		intent.putExtra("notification_intent", true);
		intent.putExtra("notification_local", local);

		PendingIntent contentIntent;

		// The request code is the posting time in seconds. Two notifications posted in the same
		// second share a PendingIntent, and FLAG_UPDATE_CURRENT swaps in the newer extras for
		// both.
		int requestCode = (int) (when / 1000);
		contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Create a Notification and set its latest event information.
			Notification mNotification = new Notification(logoResID, message, when);
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.setLatestEventInfo(context, title, message, contentIntent);
			if (notificationCounter > 4) {
				notificationCounter = 0;
			}
			mNotifyManager.notify(notificationCounter++, mNotification);
		} else {
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), logoResID);

			int smallIconId = context.getResources().getIdentifier("ic_stat_notification", "drawable", context.getPackageName());

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(when)
					.setContentText(message).setContentTitle(title).setSmallIcon(smallIconId).setAutoCancel(true)
					.setTicker(message).setLargeIcon(largeIcon)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
					.setContentIntent(contentIntent);

			// The image is downloaded on the calling thread. If it fails, the notification is
			// still posted without a style. Its id is the posting time cast to int, so image
			// notifications do not replace one another.
			if (imageUrl != null && !imageUrl.equals("") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// image type push message.
				Bitmap bitmap = downloadBitmap(imageUrl);
				if (bitmap != null) {
					builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message)
							.bigPicture(bitmap));
				}

				mNotifyManager.notify((int) when, builder.build());
			} else {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				int i;
				int pushNo = preferences.getInt("prefPushNo", 0);
				SharedPreferences.Editor editor = preferences.edit();

				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				inboxStyle.addLine(message);

				// Adds up to four earlier messages, newest first, after the current one. With
				// pushNo 6 the loop reads prefMsg6 down to prefMsg3, giving five lines; with
				// pushNo 0 it adds none.
				for (i = pushNo; i > pushNo - 4 && i > 0; i--) {
					String item = preferences.getString("prefMsg" + i, "");
					if (!item.isEmpty()) {
						inboxStyle.addLine(item);
					}
				}

				// The new message is saved under the next index; with pushNo 6 it becomes
				// prefMsg7, prefPushNo becomes 7, and the title starts with 7.
				i = pushNo + 1;
				editor.putString("prefMsg" + i, message);
				editor.putInt("prefPushNo", i);
				editor.commit();
				int newMsgId = context.getResources().getIdentifier("push_new_msg", "string", context.getPackageName());
				String newMsgRStr = context.getResources().getString(newMsgId);
				inboxStyle.setBigContentTitle(i + newMsgRStr);

				builder.setStyle(inboxStyle);

				// Dismissal sends a "notification_cancelled" broadcast to
				// NotificationBroadcastReceiver; request code 0 with FLAG_CANCEL_CURRENT replaces
				// any earlier delete intent.
				Intent intentforDeleteAction = new Intent(context, NotificationBroadcastReceiver.class);
				intentforDeleteAction.setAction("notification_cancelled");
				PendingIntent pendingIntentForDeleteAction = PendingIntent.getBroadcast(context, 0, intentforDeleteAction, PendingIntent.FLAG_CANCEL_CURRENT);
				builder.setDeleteIntent(pendingIntentForDeleteAction);

				Notification notification = builder.build();
				try {
					// Fixed id 1 means each inbox notification replaces the previous one rather
					// than stacking.
					mNotifyManager.notify(1, notification);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fetches and decodes synchronously on the caller's thread; returns null on any failure,
	 * including an undecodable body.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		try {
			InputStream in = new URL(url).openStream();
			bm = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Returns the MD5 as lowercase hex, or "" if MD5 is unavailable. Adding 0x100 forces three hex
	 * digits before the first is cut: byte 0x0a gives 266, then "10a", then "0a".
	 */
	public static String md5Hex(byte[] bytes) {
		String checksum = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			bytes = md.digest();
			for (int i = 0; i < bytes.length; i++) {
				checksum += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(
						1);
			}
			checksum = checksum.toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return checksum;
	}

	/**
	 * Clears the push messages stored for the inbox notification (prefMsg1..n, prefPushNo).
	 */
	public static void clearStoredMessages(Context context) {
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = SP.edit();
		int count = SP.getInt("prefPushNo", 0);

		// With prefPushNo 3 this removes prefMsg1 to prefMsg3 and then the counter itself, the
		// same keys showNotification writes.
		for (int i = 1; i <= count; i++) {
			editor.remove("prefMsg" + i);
		}
		editor.remove("prefPushNo");
		editor.commit();
	}

	public static boolean fileExists(String filePath) {
		return filePath != null && new File(filePath).exists();
	}

	/**
	 * Writes bytes to fileName only when their MD5 matches checksum, ignoring case, and then
	 * returns the caller's success string unchanged. A mismatch returns "ErrorChecksum" without
	 * writing; write failures return the exception's name.
	 */
	public static String saveVerifiedFile(byte[] bytes, String success, String checksum,
	                                      String fileName) {
		String errorMessage = success;
		BufferedOutputStream bos = null;
		try {
			if (!md5Hex(bytes).equalsIgnoreCase(checksum)) {
				errorMessage = "ErrorChecksum";
			} else {
				bos = new BufferedOutputStream(new FileOutputStream(fileName));
				bos.write(bytes);
				bos.flush();
			}
		} catch (FileNotFoundException e) {
			errorMessage = "FileNotFoundException";
			e.printStackTrace();
		} catch (IOException e) {
			errorMessage = "IOException";
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return errorMessage;
	}
}
