/*
 * Static facade between the game's host activity and a channel implementation. getInstance creates
 * that implementation by reflection from com.sdk.sininm.SininmActivity. Every static entry point
 * does nothing, or returns false or the default, when that class cannot be created. Lifecycle
 * calls are forwarded directly. Init, login, logout, payment and game-center requests are packed
 * into string arrays and run on the UI thread by SininmSDKHandle, which also records the callback
 * names. Results go back through the callback handlers to sendMessage. onCreate must run first,
 * because it stores the activity that handleSdkEvent, showToast and JumpWebURL rely on.
 */
package com.plugin.sininm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.plugin.unitymsg.PluginUnityMsg;
import com.plugin.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SininmSDK {

	/**
	 * Login and payment result codes share the values 0 to 2, so a code alone does not tell which
	 * flow it came from.
	 */
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CANCEL = 1;
	public static final int LOGIN_FAILED = 2;

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_CANCEL = 1;
	public static final int PAY_FAILED = 2;

	/**
	 * Keys of the flat JSON passed to updateUserInfo and read back through getUserInfo.
	 */
	public static final String USER_INFO_ID = "USER_INFO_ID"; // 角色ID
	public static final String USER_INFO_NAME = "USER_INFO_NAME"; // 角色名字
	public static final String USER_INFO_LEVEL = "USER_INFO_LEVEL"; // 角色等级
	public static final String USER_INFO_VIP_LEVEL = "USER_INFO_VIP_LEVEL"; // 角色VIP等级
	public static final String USER_INFO_GUILD_NAME = "USER_INFO_GUILD_NAME"; // 角色所在工会名
	public static final String USER_INFO_BALANCE = "USER_INFO_BALANCE"; // 角色当前余额
	public static final String USER_INFO_SERVER_ID = "USER_INFO_SERVER_ID"; // 服务器ID
	public static final String USER_INFO_SERVER_NAME = "USER_INFO_SERVER_NAME"; // 服务器名
	public static final String USER_INFO_CREATE_ROLE_TIME = "USER_INFO_CREATE_ROLE_TIME"; // 角色创建时间
	public static final String USER_INFO_CREATE_ROLE_TIME_CHUO = "USER_INFO_CREATE_ROLE_TIME_CHUO"; // 角色创建时间时间戳
	public static final String USER_INFO_LEVEL_CHANGE_TIME_CHUO = "USER_INFO_LEVEL_CHANGE_TIME_CHUO"; // 角色等级变化时间时间戳

	private static SininmSDK s_instance = null;
	/**
	 * Each callback name is the receiving method on the game object named by mGameObjectName. That
	 * name stays "" until initGameObject runs, and mLogoutCallbackName stays "" until logout runs.
	 */
	protected String mGameObjectName = "";
	protected String mLoginCallbackName = "";
	protected String mPayCallbackName = "";
	protected String mLogoutCallbackName = "";
	protected String mShowNativeError = "";
	protected String mOnLoginError = "";

	/**
	 * Per-instance activity used by handleSdkEvent; set only when the implementation class loads.
	 */
	private Activity m_game_activity = null;
	private Map<String, String> m_user_info;

	/**
	 * Static activity used by exitApp's fallback, showToast and JumpWebURL; set even when no
	 * implementation exists.
	 */
	private static Activity s_gameActivity = null;

	/**
	 * Reached through Class.newInstance, so the subclass must keep an accessible no-argument
	 * constructor.
	 */
	public SininmSDK() {
		mGameObjectName = "";

		mLoginCallbackName = "OnLoginSuccessCallback";
		mPayCallbackName = "OnPaySuccessCallback";
		mShowNativeError = "ShowNativeErrorLog";
		mOnLoginError = "OnLoginError";
		m_user_info = new HashMap<String, String>();
	}

	/**
	 * On failure s_instance stays null, so each later call retries the reflection and logs the
	 * error again.
	 */
	public static SininmSDK getInstance() {
		try {
			if (s_instance == null) {
				s_instance = (SininmSDK) Class.forName("com.sdk.sininm.SininmActivity").newInstance();
				Log.e("SininmSDK", "init_yes");
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("SininmSDK", "init_error =" + e);
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("SininmSDK", "init_error =" + e);
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("SininmSDK", "init_error =" + e);
			return null;
		} catch (Exception e) {
			Log.e("SininmSDK", "init_error =" + e.getLocalizedMessage());
			return null;
		}

		return s_instance;
	}

	public static void onCreate(Activity activity, Bundle bundle) {
		Log.i("SininmSDK", "onCreate");
		try {
			// Stored before the instance check so the exitApp and JumpWebURL paths still have an
			// activity without an implementation.
			s_gameActivity = activity;
			if (SininmSDK.getInstance() != null) {
				// Must precede the subclass's onCreate, because handleSdkEvent drops every event
				// while the activity is null.
				SininmSDK.getInstance().setGameActivity(activity);
				SininmSDK.getInstance().onCreate(bundle);
				Log.i("SininmSDK", "渠道sdk初始化完成");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume() {
		Log.e("SininmSDK", "onResume");
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause() {
		Log.e("SininmSDK", "onPause");
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().saveInstanceState(outState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onNewIntent(Intent intent) {
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().newIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("SininmSDK", "onActivityResult");
		Log.i("SininmSDK",
				"getInstance判空前:" + SininmSDK.getInstance() + " requestCode:" + requestCode + " resultCode:" + resultCode);
		try {
			if (SininmSDK.getInstance() != null) {
				Log.i("SininmSDK",
						"getInstance判空后:" + SininmSDK.getInstance() + " requestCode:" + requestCode + " resultCode:" + resultCode);
				SininmSDK.getInstance().activityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			Log.i("SininmSDK", "onActivityResult error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void onRestart() {
		Log.i("SininmSDK", "onRestart");
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().restart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart() {
		Log.i("SininmSDK", "onStart");
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStop() {
		Log.i("SininmSDK", "onStop");
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy() {
		Log.i("SininmSDK", "onDestory");
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().destroy();
				// Ends the whole process right after the subclass's destroy, so nothing the caller
				// does after onDestroy runs.
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores each top-level key of the JSON via setUserInfo; getString turns numbers into text, so
	 * {"USER_INFO_LEVEL":12} stores "12". Invalid JSON returns false, but keys stored before the
	 * error remain.
	 */
	public static boolean updateUserInfo(String keyValueJson) {

		if (SininmSDK.getInstance() == null) {
			return false;
		}
		try {
			JSONObject jo = new JSONObject(keyValueJson);
			Iterator<String> iterator = jo.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				SininmSDK.getInstance().setUserInfo(key, jo.getString(key));
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void freshUserInfo() {
		try {
			if (SininmSDK.getInstance() != null) {
				// Missing keys print as "null" through string concatenation, giving text such as
				// USER_INFO_ID:null,USER_INFO_NAME:...; the result is only logged.
				String user_info = SininmSDK.USER_INFO_ID + ":" + SininmSDK.getInstance().getUserInfo("USER_INFO_ID")
						+ "," + SininmSDK.USER_INFO_NAME + ":" + SininmSDK.getInstance().getUserInfo("USER_INFO_NAME")
						+ "," + SininmSDK.USER_INFO_LEVEL + ":" + SininmSDK.getInstance().getUserInfo("USER_INFO_LEVEL")
						+ "," + SininmSDK.USER_INFO_GUILD_NAME + ":"
						+ SininmSDK.getInstance().getUserInfo("USER_INFO_GUILD_NAME") + ","
						+ SininmSDK.USER_INFO_SERVER_ID + ":"
						+ SininmSDK.getInstance().getUserInfo("USER_INFO_SERVER_ID") + ","
						+ SininmSDK.USER_INFO_SERVER_NAME + ":"
						+ SininmSDK.getInstance().getUserInfo("USER_INFO_SERVER_NAME");
				Log.e(SininmSDK.getInstance().getSDKTag(), "[onUserInfoUpdate]" + user_info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exitApp() {
		// Falls back to finishing the stored activity when no implementation could be created.
		if (SininmSDK.getInstance() != null) {
			SininmSDK.getInstance().ExitApp();
		} else {
			if (SininmSDK.s_gameActivity != null) {
				SininmSDK.s_gameActivity.finish();
			}
		}
	}

	/**
	 * 初始化接口
	 *
	 * @param gameObjectName
	 *            接收回调的 GameObject 对象的名称
	 */
	public static void initGameObject(String gameObjectName) {
		if (getInstance() == null) {
			return;
		}
		Log.e("SininmSDK", "initGameObject");
		// Slot 0 becomes mGameObjectName in handleMessage.
		String[] args = new String[] { gameObjectName };
		getInstance().handleSdkEvent(SininmSDKHandle.MSG_INIT, args);
	}

	/**
	 * 调起登录界面
	 *
	 * @param loginType
	 *            登入类型
	 * @param state
	 *            为 "0" 时传给 showLogin 的标志为 true
	 * @param callback
	 *            登录回调函数名
	 */
	public static void login(String loginType, String state, String callback) {
		Log.e("SininmSDK", loginType);
		if (getInstance() == null)
			return;
		// handleMessage reads slot 0 as the login type, slot 1 as the state (only "0" gives
		// showLogin true) and slot 2 as the callback name.
		String[] args = new String[] { loginType, state, callback };
		getInstance().handleSdkEvent(SininmSDKHandle.MSG_SHOW_LOGIN, args);
	}

	/**
	 * 调起注销操作
	 *
	 * @param callback
	 *            注销操作的回调函数名
	 */
	public static void logout(String callback) {
		Log.e("SininmSDK", "logout");
		if (getInstance() == null) {
			return;
		}
		String[] args = new String[] { callback };
		getInstance().handleSdkEvent(SininmSDKHandle.MSG_SHOW_LOGOUT, args);
	}

	/**
	 * 调起支付接口
	 *
	 * @param callback
	 *            支付结果回调函数名
	 */
	public static void doPay(String itemName, String extension, String itemPrice, String itemNumber, String playerId,
			String ordNo, String gameInfo, String callback) {

		if (getInstance() == null) {
			return;
		}
		// Slots 0 to 6 go to showPayment in this order; slot 7 becomes mPayCallbackName.
		String[] args = new String[] { itemName, extension, itemPrice, itemNumber, playerId, ordNo, gameInfo,
				callback };
		getInstance().handleSdkEvent(SininmSDKHandle.MSG_SHOW_PAYMENT, args);
	}

	public static void ShowShare(String callback) {
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().showShare(callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调起游戏中心
	 */
	public static void gamecenter() {
		if (getInstance() == null) {
			return;
		}
		// Null params are fine because the game-center case reads none.
		getInstance().handleSdkEvent(SininmSDKHandle.MSG_SHOW_GAME_CENTER, null);
	}

	public static void SininmSetAny(String key, String value) {
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().sininmSetAny(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller's value doubles as the fallback when there is no instance or the call throws.
	 */
	public static String SininmGetAny(String key, String value) {
		try {
			if (SininmSDK.getInstance() != null) {
				return SininmSDK.getInstance().sininmGetAny(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void trackEvent(String key, String value) {
		try {
			if (SininmSDK.getInstance() != null) {
				SininmSDK.getInstance().TrackEvent(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depends on onCreate having stored s_gameActivity. Starts MallWebActivity from the UI thread
	 * with the "URL" extra and the "zoomin"/"zoomout" animations looked up by name.
	 */
	public static void JumpWebURL(final String url) {
		s_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(s_gameActivity, MallWebActivity.class);

				intent.putExtra("URL", url);

				s_gameActivity.startActivity(intent);
				s_gameActivity.overridePendingTransition(ResourceUtil.getAnimId(s_gameActivity, "zoomin"),
						ResourceUtil.getAnimId(s_gameActivity, "zoomout"));
			}
		});
	}

	/**
	 * Hooks reached from the static on* methods of the same lifecycle step.
	 */
	protected abstract void onCreate(Bundle bundle);

	protected abstract void resume();

	protected abstract void pause();

	protected abstract void saveInstanceState(Bundle outState);

	protected abstract void newIntent(Intent intent);

	protected abstract void activityResult(int requestCode, int resultCode, Intent data);

	protected abstract void restart();

	protected abstract void start();

	protected abstract void stop();

	protected abstract void destroy();

	protected abstract void ExitApp();

	/**
	 * Log tag used by freshUserInfo.
	 */
	protected abstract String getSDKTag();

	protected abstract void sininmSetAny(String key, String value);

	protected abstract String sininmGetAny(String key, String value);

	protected abstract void TrackEvent(String key, String value);

	/**
	 * Reached through the static sendEvent.
	 */
	protected abstract void sendFBEvent(String key, String value, double num);

	/**
	 * runOnUiThread runs the handle at once when already on the UI thread and posts it otherwise;
	 * with no activity the event is dropped silently.
	 */
	private void handleSdkEvent(int message_id, String[] message_params) {

		if (this.getGameActivity() == null)
			return;
		this.getGameActivity().runOnUiThread(new SininmSDKHandle(message_id, message_params));
	}

	/**
	 * As an inner class, unqualified fields such as mLoginCallbackName resolve to the enclosing
	 * object, which is the same singleton handleSdkEvent was called on.
	 */
	public class SininmSDKHandle implements Runnable {

		public static final int MSG_INIT = 0;
		public static final int MSG_SHOW_LOGIN = 1;
		public static final int MSG_SHOW_LOGOUT = 2;
		public static final int MSG_SHOW_PAYMENT = 3;
		public static final int MSG_SHOW_GAME_CENTER = 4;

		private int message_id;
		private String[] message_params;

		public SininmSDKHandle(int message_id, String[] message_params) {
			this.message_id = message_id;
			this.message_params = message_params;
		}

		@Override
		public synchronized void run() {
			try {
				handleMessage(message_id, message_params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleMessage(int message_id, String[] message_params) {
			Log.e("SininmSDK", "handleMessage");
			SininmSDK instance = SininmSDK.getInstance();
			Log.e("SininmSDK", "SininmSDK.getInstance()");
			if (instance == null) {
				Log.e("SininmSDK", "can't get the instance of class FitfunSDK");
				return;
			}
			Log.e("SininmSDK", "msg_id" + message_id);

			switch (message_id) {
			case MSG_INIT: {
				instance.mGameObjectName = message_params[0];
				instance.onInit();
				break;
			}
			case MSG_SHOW_LOGIN: {
				// The callback name is stored before showLogin so a result delivered during that
				// call already goes to the new name.
				String state = message_params[1];
				instance.mLoginCallbackName = message_params[2];
				instance.showLogin(message_params[0], state.equals("0"));
				Log.d("SininmSDK", "loginType" + message_params[0] + "MSG_SHOW_LOGIN state:" + state
						+ "mLoginCallbackName" + mLoginCallbackName);
				break;
			}
			case MSG_SHOW_LOGOUT: {
				instance.mLogoutCallbackName = message_params[0];
				instance.showLogout();
				Log.d("SininmSDK", "mLoginCallbackName" + mLoginCallbackName);
				break;
			}
			case MSG_SHOW_PAYMENT: {
				// Set before showPayment for the same reason, so an immediate result reaches this
				// call's callback.
				instance.mPayCallbackName = message_params[7];
				instance.showPayment(message_params[0], message_params[1], message_params[2], message_params[3],
						message_params[4], message_params[5], message_params[6]);
				Log.d("SininmSDK",
						message_params[0] + "  " + message_params[1] + "  " + message_params[2] + "  "
								+ message_params[3] + "  " + message_params[4] + "  " + message_params[5] + "  "
								+ message_params[6]);
				break;
			}
			case MSG_SHOW_GAME_CENTER: {
				instance.showSetting();
				break;
			}
			default:
				break;
			}
		}
	}

	private void setGameActivity(Activity gameActivity) {
		m_game_activity = gameActivity;
	}

	protected Activity getGameActivity() {
		return m_game_activity;
	}

	/**
	 * 具体的登入逻辑
	 */
	protected abstract void showLogin(String loginType, boolean needLogin);

	/**
	 * 注销操作
	 */
	protected abstract void showLogout();

	/**
	 * 具体的支付逻辑
	 */
	protected abstract void showPayment(String itemName, String extension, String itemPrice, String itemNumber,
			String playerId, String ordNo, String gameInfo);

	/**
	 * 显示设置
	 */
	protected abstract void showSetting();

	/**
	 * 初始化
	 */
	protected abstract void onInit();

	/**
	 * 显示分享
	 */
	protected abstract void showShare(String info);

	/**
	 * Login results go to the object and method set by the last initGameObject and login calls.
	 */
	protected void LoginCallbackHandle(String message) {
		LogUtil.d("LoginCallback:  " + message);
		LogUtil.d("mGameObjectName:  " + mGameObjectName);
		LogUtil.d("mLoginCallbackName:  " + mLoginCallbackName);
		sendMessage(mGameObjectName, mLoginCallbackName, message);
	}

	protected void OnLoginError(String message) {
		sendMessage(mGameObjectName, mOnLoginError, message);
	}

	protected void ShowNativeErrorLog(String message) {
		LogUtil.d("ShowNativeErrorLog:  " + message);
		sendMessage(mGameObjectName, mShowNativeError, message);
	}

	protected void PayCallbackHandle(String message) {
		LogUtil.d("PayCallback:  " + message);
		LogUtil.d("mGameObjectName:  " + mGameObjectName);
		LogUtil.d("mPayCallbackName:  " + mPayCallbackName);
		sendMessage(mGameObjectName, mPayCallbackName, message);
	}

	public void LogoutCallbackHandle(String message) {
		sendMessage(mGameObjectName, mLogoutCallbackName, message);
	}

	/**
	 * The single exit point to the game side for every callback handler, so subclasses can
	 * override it to redirect all of them.
	 */
	protected void sendMessage(String objectName, String callbackFun, String message) {
		PluginUnityMsg.SendUnityMessage(objectName, callbackFun, message);
	}

	/**
	 * 显示提示消息
	 */
	protected void showToast(String msg) {
		// Skipped silently when onCreate never stored an activity or the message is null.
		if (s_gameActivity != null && msg != null) {
			Toast.makeText(s_gameActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses a fixed method name, unlike the other handlers, which take theirs from fields.
	 */
	public void ShareCallbackHandle(String message) {
		sendMessage(mGameObjectName, "OnShareCallback", message);
	}

	/**
	 * 获取用户信息
	 *
	 * @param key
	 *            信息键
	 */
	public String getUserInfo(String key) {

		// Null or empty keys return null without touching the map.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// Falls back to the role creation timestamp while no level-change timestamp is set; with
		// only USER_INFO_CREATE_ROLE_TIME_CHUO = "1700" stored, this key returns "1700".
		if (key.equals(SininmSDK.USER_INFO_LEVEL_CHANGE_TIME_CHUO)) {
			if (TextUtils.isEmpty(m_user_info.get(key))) {
				return m_user_info.get(SininmSDK.USER_INFO_CREATE_ROLE_TIME_CHUO);
			} else {
				Log.i("SininmSDK", "角色等级有改变，时间戳：" + m_user_info.get(key));
				return m_user_info.get(key);
			}
		} else {
			return m_user_info.get(key);
		}
	}

	public static void sendEvent(String eventKey, String eventValue, double revenue) {
		if (SininmSDK.getInstance() != null) {
			SininmSDK.getInstance().sendFBEvent(eventKey, eventValue, revenue);
		}
	}

	/**
	 * 更新用户信息
	 *
	 * @param key
	 *            信息键，取值为 SininmSDK.USER_INFO_XXXX
	 * @param value
	 *            值
	 */
	public boolean setUserInfo(String key, String value) {

		// HashMap accepts null keys and values, and a repeated key replaces the earlier value.
		try {
			m_user_info.put(key, value);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
