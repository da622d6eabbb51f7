/*
 * Starts network calls only when a connection is usable, or when mock mode is on. It does this by
 * building and running a RestSyncTask. With no network it can toast a message, and it still calls
 * the callback's onEnd so callers always see the call finish.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrovel.fwrestnet.NetApi;
import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.fwrestnet.NetRequest;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.model.share.MockShare;

public class RestNetCallHelper {
	public static RestSyncTask callNet(Context context,NetApi httpApi,
			NetRequest httpRequest, String ID, NetCallBack netCallBack){
		// The short form shows both the progress dialog and the no-network toast.
		return callNet(context, httpApi, httpRequest, ID, netCallBack, true,true);
		
	}
	public static RestSyncTask callNet(Context context,NetApi httpApi,
			NetRequest httpRequest, String ID, NetCallBack netCallBack,boolean isDialog,boolean isShowNetWork){
		// Stays null when no task is started, so callers must null-check the result.
		RestSyncTask task = null;
		if (isNetWorkOpen(context)||MockShare.isMock(context)) {
			task = new RestSyncTask(context, httpApi, httpRequest, ID, netCallBack,isDialog);
			task.execute();
		}else {
			if (isShowNetWork) {
				ToastManager.getInstance(context).showText(R.string.net_call_no_network);
			}
			// Here onEnd is called without any earlier onStart.
			if(netCallBack!=null)netCallBack.onEnd(ID);
		}
		return task;
	}
	public static boolean isNetWorkOpen(Context context) {  
        // Starts true, so if the connectivity lookup throws, the network is treated as open.
        boolean result = true;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null) {
                int netType = info.getType();
                // Only WiFi and mobile count as connected; any other active network type, such as
                // ethernet, reports false.
                if (netType != ConnectivityManager.TYPE_WIFI&& netType != ConnectivityManager.TYPE_MOBILE) {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
