/*
 * Refreshes the locally stored adverts and caches their images on external storage. When created,
 * the service requests the advert list only if a person ID is stored. onSuccess replaces the
 * stored adverts with the received list and starts a background task that downloads each network
 * image URL, unless its cache file already exists. onEnd stops the service, and checkData stops it
 * when no request is made. The static getFile maps an image URL to its cache file.
 */
package com.zenrovel.neitong;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.neitong.data.Advert;
import com.zenrovel.neitong.db.AdvertDBHelper;
import com.zenrovel.neitong.model.Constant;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.model.share.FirmShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AdvertService extends Service implements NetCallBack {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		// Any exception while starting the request stops the service at once.
		try {
			checkData();
		} catch (Exception ex) {
			stopSelf();
			ex.printStackTrace();
		}
		super.onCreate();
	}
	
	private void checkData() {
		String personID = FirmShare.getCurrentPersonID(this);
		if(personID!=null) {
			RestNetCallHelper.callNet(this, NetApiConfig.checkAdvert,NetApiConfig.checkAdvert_NetRequest(this),"checkAdvert", this, false, false);
		} else {
			// No request means no onEnd, so the service stops here.
			stopSelf();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String api_id, Object data) {
		try {
			ArrayList<Advert> advertList = (ArrayList<Advert>)data;
			AdvertDBHelper adb = new AdvertDBHelper(this);
			// Deletion runs before insertion, so the stored adverts are replaced by the new list
			// rather than added to.
			adb.delete();
			adb.insert(advertList);
			adb.close();
			// Downloads run off the main thread; the list is passed as the only parameter and read
			// back as params[0].
			new NetSyncTask().execute(advertList);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private class NetSyncTask extends AsyncTask<Object,Object,Object> {
		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			
			ArrayList<Advert> advertList = (ArrayList<Advert>)params[0];
			for(Advert ad:advertList) {
				// URLUtil.isNetworkUrl accepts only http and https strings, so other or null image
				// values are skipped.
				if(ad.advertImage!=null&&URLUtil.isNetworkUrl(ad.advertImage)) {
					download(ad.advertImage);
				}
			}
			
			return null;
		}
		
		private boolean download(String image_url)
		{
			boolean res = false;
			File file = getFile(image_url);
			// An existing file counts as already cached and is not downloaded again; getFile gives
			// null when external storage is not mounted.
			if (file != null && file.exists())
				res=true;
			else {
				if(!isCallNet()) {
					res = false;
				}else {
					
					InputStream inputStream = null;
					OutputStream fos = null;
					try {
						URL url = new URL(image_url);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						// Connect and read each wait up to 30000 ms, that is 30 seconds.
						connection.setConnectTimeout(30000);
						connection.setReadTimeout(30000);
						connection.setInstanceFollowRedirects(true);
						inputStream = connection.getInputStream();
						fos = new FileOutputStream(file);
						copyStream(inputStream, fos);
						fos.close();
						res = true;
					} catch (Exception ex) {
						ex.printStackTrace();
						try {
							// The partial file is removed so the exists check in a later run does
							// not treat it as cached.
							file.delete();
						}catch (Exception ex2) {
							ex2.printStackTrace();
						}
						res = false;
					} finally {
						try {
							if (inputStream != null)
								inputStream.close();
							if (fos != null)
								fos.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			
			return res;
		}
		
		public void copyStream(InputStream is, OutputStream os) throws IOException {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				// Each read fills at most 1024 bytes and -1 marks the end, so a 2348-byte image is
				// written as 1024, 1024 and then exactly 300 bytes.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		}
		
		protected boolean isCallNet()					//当前是否有网络
		{
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo_wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean is_wifi_on = networkInfo_wifi != null && networkInfo_wifi.isConnectedOrConnecting();
			NetworkInfo networkInfo_gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean is_gprs_on = networkInfo_gprs != null && networkInfo_gprs.isConnectedOrConnecting();
			// True when either Wi-Fi or mobile data is connected or connecting.
			return (is_wifi_on || is_gprs_on);
		}
	}


	public static File getFile(String fileUrl) {
		String fileName = Utils.getFileNameFromUrlFormat(fileUrl, "hm");
		File res = null;
		// Null is returned when storage isn't mounted; the cache directory is created on first
		// use.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcard = Environment.getExternalStorageDirectory();
			File dir = new File(sdcard, Constant.FileConstant.FILE_ADVERT_CACHE_PATH);
			if (!dir.exists())
				dir.mkdirs();
			res = new File(dir, fileName);
		}

		return res;
	}

	@Override
	public void onEnd(String api_id) {
		// The request has finished, so the service stops itself.
		stopSelf();
	}

	@Override
	public void onStart(String api_id) {
		
	}

	@Override
	public void onFailure(String api_id, int failure_id, String message) {
		
	}

	@Override
	public void onTimeout(String api_id) {
		
	}
}
