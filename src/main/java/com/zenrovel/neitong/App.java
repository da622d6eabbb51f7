/*
 * The Application subclass. onCreate sets NetApiConfig.ServerAddr from the stored settings and
 * initialises push; after that, getInstance returns this object. Static fields pass state between
 * receivers and screens. startPush and stopPush turn push delivery on and off for the stored
 * circles, and the map manager is created lazily, at most once.
 */
package com.zenrovel.neitong;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.share.InitShare;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets the server address, starts the push SDK and keeps the process-wide
 * state (foreground flag, pending pushed notice, map manager).
 */
public class App extends Application {
	private static App instance;
	/** True while the app is in the foreground (kept by AbsBaseAct). */
	public static boolean isActive = false;
	/** Set by FirstAct on the first launch in this process. */
	public static Object msIsProcessInit;
	/** The last pushed notice, shown by PushDetailAct. */
	public static Notice mPushNotice;
	/** Created by the first map screen or initEngineManager. */
	public BMapManager mBMapManager;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Set first, so any request made later in this process uses the stored address.
		NetApiConfig.ServerAddr = InitShare.getServerAddr(this);
		JPushInterface.init(this);
	}

	/**
	 * Registers this device for the pushes of every stored circle (tags = each circle's MyID),
	 * resuming push if it was stopped. May run on a worker thread.
	 */
	public void startPush() {
		BgqDBHelper db = new BgqDBHelper(this);
		Set<String> tags = new HashSet<String>();
		// Tags go into a HashSet, so two circles with the same myID give one tag; circles without
		// a myID are skipped.
		for (OfficeQ q : db.getAllList()) {
			if (q.myID != null)
				tags.add(q.myID);
		}
		db.close();
		// After stopPush, push stays stopped until it is resumed here.
		if (JPushInterface.isPushStopped(this))
			JPushInterface.resumePush(this);
		JPushInterface.setAliasAndTags(this, null, tags);
	}

	public void stopPush() {
		JPushInterface.stopPush(this);
	}

	public void initEngineManager() {
		// Creates and initialises the manager only once; later calls keep the existing one.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
			mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener());
		}
	}

	/** Logs the map engine's network and key errors. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.w("App", "map network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.w("App", "map key error " + iError);
		}
	}
}
