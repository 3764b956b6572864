/*
 * Holds the main Activity and Application for SDK helpers through one lazily created instance.
 * init passes the activity to Utils, PermissionUtil, SimpleWidgets and SafeRunnable, and
 * initWithApplication supplies the Application that getApplicationName() reads. Most methods use
 * mAct, so init must come first. The methods cover manifest meta-data, a one-time phone-state
 * permission request, opening URLs, an overlay WebView, foreground and debug checks, immersive
 * mode through reflection, and one-string storage in per-key preferences files.
 */
package com.quaviro.androidlibs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaviro.androidlibs.webview.activity.WebViewActivity;
import com.quaviro.sdk.common.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformUtils {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static PlatformUtils Ins = null;

	public static PlatformUtils getInstance() {
		if (Ins == null) {
			Ins = new PlatformUtils();
		}
		return Ins;
	}

	protected Activity mAct;
	protected Application mApp;
	public static String TAG = "Bingo.PlatformUtils";
	/**
	 * When false, checkSelfPermission returns false without checking or requesting.
	 */
	public Boolean checkSelfPermissionEnabled = true;

	/**
	 * Stores the activity before handing it to each helper, so the helpers and this class's
	 * methods share one activity.
	 */
	public void init(Activity act) {
		this.mAct = act;
		Utils.init(this.mAct);

		
		PermissionUtil.init(this.mAct);
		SimpleWidgets.getInstance().init(this.mAct);
		SafeRunnable.init(this.mAct);
	}

	public void initWithApplication(Application app) {
		this.mApp = app;
	}

	public Activity getMainActivity() {
		return this.mAct;
	}

	/**
	 * Returns the stored meta-data object as is, e.g. a String or Integer. Before init the null
	 * activity throws inside the try, which also returns null.
	 */
	public Object getMetaValue(String key) {
		Activity act = this.mAct;
		try {
			final String META_DATA_KEY = "com.quaviro.appconfigs.sdkconfigs." + key;
			PackageManager pm = act.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// The key is prefixed, so key "x" reads meta-data "com.quaviro.appconfigs.sdkconfigs.x".
			// A null result means either absent or failed, because an app with no meta-data bundle
			// throws here and is caught.
			Object metaObject = appInfo.metaData.get(META_DATA_KEY);
			if (metaObject != null) {
				return metaObject;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;
	}

	/**
	 * Requests READ_PHONE_STATE at most once per install: the game_phone_state flag is written
	 * after the first pass whether or not a request was made. Returns true only when this call
	 * launched a request, identified by request code 1 in the activity's result callback.
	 */
	public boolean checkSelfPermission() {

		boolean ret = false;
		try {

			if (!this.checkSelfPermissionEnabled) {
				return false;
			}

			int res = ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.READ_PHONE_STATE);
			Log.i("AppLog", "permission grant READ_PHONE_STATE:" + res + " " + PackageManager.PERMISSION_GRANTED);

			SharedPreferences sp = this.mAct.getSharedPreferences("game_phone_state", Context.MODE_PRIVATE);
			Boolean bPermiss = sp.getBoolean("game_phone_state", false);

			// The check already ran on an earlier launch, so the method returns false without
			// requesting again.
			if (bPermiss) {
				return ret;
			}

			if (res != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this.mAct, new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
				ret = true;
			}

			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("game_phone_state", true);
			edit.apply();

		} catch (Exception e) {
			Log.e("AppLog", "checkSelfPermission failed:", e);
		}

		return ret;
	}

	/**
	 * Starts WebViewActivity from the application context with the argument 1; returns false only
	 * when no activity can handle the start.
	 */
	public boolean openURL(String szURL) {
		try {

			WebViewActivity.actionStart(this.mAct.getApplicationContext(), szURL, 1);

			System.out.println("openURL called");
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Current overlay WebView, replaced by each showHackWeb call.
	 */
	WebView hackWeb;

	/**
	 * On the UI thread, removes any earlier overlay, then for a positive duration adds a new
	 * WebView on top of the content frame, loads url and hides it after duration seconds, e.g. 3
	 * gives 3000 ms. A duration of 0 or less only removes the old overlay; a hidden overlay stays
	 * attached until the next call.
	 */
	public void showHackWeb(final String url, final int duration) {
		this.mAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final Activity act = PlatformUtils.this.mAct;

				FrameLayout frame = act.findViewById(android.R.id.content);
				if (hackWeb != null) {
					frame.removeView(hackWeb);
				}

				if (duration <= 0) {
					return;
				}

				hackWeb = new WebView(act);

				WebSettings webSettings = hackWeb.getSettings();
				webSettings.setDomStorageEnabled(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setBlockNetworkImage(false);

				hackWeb.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						Log.d("webview", "url: " + url);
						// Every link followed inside the page loads in this same WebView and does
						// not leave for another app.
						view.loadUrl(url);
						return true;
					}
				});

				ViewGroup parent = (ViewGroup) act.getWindow().getDecorView();
				// Adding at the current child count puts the view last, drawn above the existing
				// content.
				int position = frame.getChildCount();

				frame.addView(hackWeb, position);

				hackWeb.loadUrl(url);

				// Captured so the delayed hide acts on this view even if a later call replaces
				// hackWeb.
				final WebView wv = hackWeb;

				// Created on the UI thread, so the handler posts the hide to the main looper.
				Handler hander = new Handler();
				hander.postDelayed(new Runnable() {

					@Override
					public void run() {
						wv.setVisibility(View.INVISIBLE);
					}
				}, duration * 1000);
			}
		});
	}

	/**
	 * 判断activity是否在前台
	 * 
	 * @param context
	 * @param pName   传入如：com.example.app.MainActivity
	 */
	public boolean isActivityForeground(Context context, String pName) {
		// Compares the full class name of the top activity in the most recent task; on newer
		// platform versions getRunningTasks may report only the caller's own tasks.
		if (context == null || TextUtils.isEmpty(pName)) {
			return false;
		}
		ActivityManager am = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> lists = am.getRunningTasks(1);
		if (lists != null && lists.size() > 0) {
			ActivityManager.RunningTaskInfo topRunningTaskInfo = lists.get(0);
			String topActivityClass = topRunningTaskInfo.topActivity.getClassName();
			if (pName.equals(topActivityClass)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads FLAG_DEBUGGABLE; a null context or any other exception gives false.
	 */
	public boolean isApkInDebug(Context context) {
		boolean debuggable = false;
		try {
			ApplicationInfo info = context.getApplicationInfo();
			debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
		}
		return debuggable;
	}

	/**
	 * @TargetApi(Build.VERSION_CODES.KITKAT) 隐藏虚拟按键(只针对4.4以上系统)
	 */
	public void hideVirtualButton() {
		// Reads each system UI flag constant by name, ORs them, and calls setSystemUiVisibility on
		// the decor view through reflection; skipped below API level 19 or before init.
		if (Build.VERSION.SDK_INT >= 19 && this.mAct != null) {

			int key_lhnf = ((Integer) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")).intValue();
			int key_lf_fs = ((Integer) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")).intValue();

			int key_hnf = ((Integer) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION")).intValue();
			int key_fs = ((Integer) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN")).intValue();
			int key_im = ((Integer) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY")).intValue();
			int key_lf_st = ((Integer) ReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE")).intValue();

			int uiOptions = key_lhnf | key_lf_fs | key_hnf | key_fs | key_im | key_lf_st;

			Object[] params = new Object[1];
			params[0] = uiOptions;
			Class[] paramsType = new Class[1];
			paramsType[0] = int.class;
			ReflectionHelper.invokeInstanceMethod(this.mAct.getWindow().getDecorView(), "setSystemUiVisibility", paramsType, params);
		}
	}

	public void exitApp() {
		this.mAct.finish();
		// Ends the process with status 0 right after finishing, so nothing after this call runs.
		System.exit(0);
	}

	public void showDebugAlert(String content) {
		showDebugAlert(content, "提示");
	}

	public void showDebugAlert(String content, String title) {
		// Only debuggable builds show the dialog; other builds return silently.
		if (false == PlatformUtils.getInstance().isApkInDebug(this.mAct)) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.mAct);

		builder.setTitle(title);
		builder.setMessage(content);
		builder.show();
	}

	/**
	 * Returns the manifest label, or null if the package lookup fails.
	 */
	public String getApplicationName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	public String getApplicationName() {
		// Uses mApp, so initWithApplication must be called first.
		return getApplicationName(this.mApp);
	}

	public String getFullMainActivityName() {
		Activity act = this.mAct;
		return act.getComponentName().getClassName();
	}

	/**
	 * Returns the package name from PackageInfo, or null on any failure.
	 */
	public synchronized String getAppPackageName() {
		PackageInfo info = null;
		Context context = this.mAct.getApplicationContext();
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return info.packageName;
	}

	/**
	 * Reads ActivityThread's internal activity map through reflection and collects each record's
	 * activity; a failure returns whatever was gathered so far, possibly an empty list.
	 */
	public List<Activity> getAllActivitys() {
		List<Activity> getActivitys = new ArrayList<Activity>();
		try {
			// 获取ActivityThread
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
			currentActivityThreadMethod.setAccessible(true);

			Object currentActivityThread = currentActivityThreadMethod.invoke(null);

			// 获取mActivities
			Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
			mActivitiesField.setAccessible(true);

			// 得到主线程中activity信息
			Map activities = (Map) mActivitiesField.get(currentActivityThread);

			for (Object activityRecord : activities.entrySet()) {
				Object activityClientRecord = ((Map.Entry) activityRecord).getValue();
				Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity) activityField.get(activityClientRecord);
				getActivitys.add(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getActivitys;
	}

	/**
	 * Each key gets its own preferences file holding one value under "_"; a null value removes it,
	 * and commit writes synchronously.
	 */
	public void save(String key, String value) {
		Context context = this.mAct;
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		if (value == null) {
			edit.remove("_").commit();
		} else {
			edit.putString("_", value).commit();
		}
	}

	/**
	 * Returns null when nothing has been saved for key.
	 */
	public String load(String key) {
		Context context = this.mAct;

		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getString("_", null);
	}
}
