/*
 * Adds two things to the generic ImageLoader: a cache file location for each image URL and a check
 * for network access. getFile puts each image under the photo cache folder on external storage.
 * isCallNet reports whether Wi-Fi or mobile data is connected or connecting.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.zenrovel.framework.imageload.ImageLoader;

import java.io.File;

/**
 * 
 * @des 继承基本的图片载入功能实现
 */
public class ImageLoaderHm<T> extends ImageLoader<T> {

	/**
	 * Kept so that isCallNet can look up the connectivity service.
	 */
	private Context mContext;

	/** 构造 */
	public ImageLoaderHm(Context context) {
		super(context);
		mContext = context;
	}

	/** 构造 */
	public ImageLoaderHm(Context context, int settingSize) {
		super(context, settingSize);
		mContext = context;
	}

	@Override
	protected File getFile(String url) {
		File imgFile = null;
		// The cache file name comes from the URL, passed to Utils with the "hm" argument.
		String name = Utils.getFileNameFromUrlFormat(url, "hm");
		// When external storage is not mounted, no file is built and null is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File fileDir = new File(sdCardDir, Constant.FileConstant.FILE_PHOTO_CACHE_PATH);
			if (!fileDir.exists()) {
				// Creates any missing parent folders as well; the result is not checked.
				fileDir.mkdirs();
			}
			imgFile = new File(fileDir, name);
		}
		return imgFile;
	}

	@Override
	protected boolean isCallNet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True if Wi-Fi or mobile is connected or connecting. The non-short-circuit | queries
		// both. A radio the device lacks (mobile on a Wi-Fi only tablet) gives null.
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isWifiOrMobile = (wifi != null && wifi.isConnectedOrConnecting()) | (mobile != null && mobile.isConnectedOrConnecting());
		if (isWifiOrMobile) {
			Log.w("ImageLoader", "NetworkType.NONE  ||  isPrefImgEnable is false");
			return true;
		} else {
			return false;
		}
	}
}
