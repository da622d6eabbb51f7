/*
 * Migrates stored data in the background when the installed version code differs from the saved
 * app version. Only saved versions 1 and 2 are migrated, and only when a legacy person id exists.
 * The migration copies the old FirmShare values into a new OfficeQ row, re-points the contact,
 * social account, notice and collect tables to that QID, then saves the ids and the new version.
 * On the main thread, onPostExecute reports success from the stored state, whether or not the
 * background work threw.
 */
package com.zenrovel.neitong.verifying;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.db.SocialAccountDBHelper;
import com.zenrovel.neitong.model.DeviceUtil;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.model.share.FirmShare;

/**
 * 数据升级
 */
public class DataUpgradeTask extends AsyncTask<Object, Object, Boolean> {
	private Context mContext;
	private OnDataUpgradeListener mOnDataUpgradeListener;

	public DataUpgradeTask(Context c, OnDataUpgradeListener l) {
		mContext = c;
		mOnDataUpgradeListener = l;
	}
	/**
	 * 检查是否需要数据更新
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			checkNewVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is always null; onPostExecute ignores it and checks the stored ids instead.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			// Success depends only on what is stored. If the version is unchanged but the ids and
			// office exist, it reports true. If a migration threw after setting the ids, it also
			// reports true.
			if (BGQShare.getMyID(mContext) == null
					|| BGQShare.getQID(mContext) == null
					|| BGQUtils.getOffice(mContext) == null) {
				// A null listener is skipped, so the task can run without anyone being told the
				// result.
				if (mOnDataUpgradeListener != null) {
					mOnDataUpgradeListener.onDataUpgrade(false);
				}
			} else {
				if (mOnDataUpgradeListener != null) {
					mOnDataUpgradeListener.onDataUpgrade(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	/**
	 *  数据升级
	 */
	private void checkNewVersion() {
		int versioncode = DataShare.getAppVersion(mContext);
		int code = DeviceUtil.getVersionCode(mContext);
		Log.d("byron", "code:" + code + ",versioncode:" + versioncode);
		// For example, a saved 2 with an installed 5 continues here. An installed version of -1 or
		// 5, with a saved 5, returns without doing anything.
		if (code == -1 || code == versioncode) {
			// 版本未知或者版本不变不需要更新
			return;
		}

		DataShare.setUpdateVersion(mContext, false);
		// Any other saved version, such as 0, -1 or 3 and above, falls through unchanged, and the
		// saved app version is not updated here.
		if (versioncode == 2) {
			if (FirmShare.getCurrentPersonID(mContext) != null) {
				v2ToV3(code);
			}
			// The legacy prefs are cleared even when there is no person id. In the v2 case they
			// are cleared only after v2ToV3 has read them.
			FirmShare.clear(mContext);
		} else if (versioncode == 1) {
			if (FirmShare.getCurrentPersonID(mContext) != null) {
				v1ToV3(code);
			}
			FirmShare.clear(mContext);
		}
	}

	/**
	 * The QID and myID both take the legacy person id, and a null QCode becomes "". The new
	 * version is saved before the notice and collect tables are updated. If those later steps
	 * throw, the exception is printed, and the next start sees equal versions and skips migration.
	 */
	private void v2ToV3(int code) {
		try {
			OfficeQ officeQ = new OfficeQ();
			officeQ.QID = FirmShare.getCurrentPersonID(mContext);
			officeQ.myID = FirmShare.getCurrentPersonID(mContext);
			officeQ.rootID = FirmShare.getCurrentParentID(mContext);
			officeQ.QCode = FirmShare.getQCode(mContext);
			if (officeQ.QCode == null) {
				officeQ.QCode = "";
			}
			officeQ.QName = FirmShare.getCurrentFirmName(mContext);
			officeQ.dataTime = FirmShare.getCurrentDataTime(mContext);
			officeQ.isOpen = DataShare.getLocationAuto(mContext) ? 1 : 0;
			officeQ.type = 0;
			officeQ.addTime = System.currentTimeMillis();
			officeQ.UDID = FirmShare.getPassWord(mContext);
			BgqDBHelper bg = new BgqDBHelper(mContext);
			// The office row is inserted before the other tables are re-pointed to its QID.
			bg.insert(officeQ);
			bg.close();

			ContactDBHelper cd = new ContactDBHelper(mContext);
			// Existing rows are moved to the new QID. The returned counts are ignored.
			cd.updateQID(officeQ.QID);
			cd.close();
			SocialAccountDBHelper sd = new SocialAccountDBHelper(mContext);
			sd.updateQID(officeQ.QID);
			sd.close();
			BGQShare.setQID(mContext, officeQ.QID);
			BGQShare.setMyID(mContext, officeQ.myID);
			DataShare.setAppVersion(mContext, code);
			NoticeDBHelper nd = new NoticeDBHelper(mContext);
			nd.updateQID(officeQ.QID);
			nd.close();
			CollectDBHelper ccd = new CollectDBHelper(mContext);
			ccd.updateQID(officeQ.QID);
			ccd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike v2ToV3, the QCode is always "", and FirmShare is cleared here before the notice and
	 * collect updates.
	 */
	private void v1ToV3(int code) {
		try {
			OfficeQ officeQ = new OfficeQ();
			officeQ.QID = FirmShare.getCurrentPersonID(mContext);
			officeQ.QCode = "";
			officeQ.QName = FirmShare.getCurrentFirmName(mContext);
			officeQ.myID = FirmShare.getCurrentPersonID(mContext);
			officeQ.rootID = FirmShare.getCurrentParentID(mContext);
			officeQ.dataTime = FirmShare.getCurrentDataTime(mContext);
			officeQ.isOpen = DataShare.getLocationAuto(mContext) ? 1 : 0;
			officeQ.type = 0;
			officeQ.addTime = System.currentTimeMillis();
			officeQ.UDID = FirmShare.getPassWord(mContext);
			BgqDBHelper bg = new BgqDBHelper(mContext);
			bg.insert(officeQ);
			bg.close();

			ContactDBHelper cd = new ContactDBHelper(mContext);
			cd.updateQID(officeQ.QID);
			cd.close();
			SocialAccountDBHelper sd = new SocialAccountDBHelper(mContext);
			sd.updateQID(officeQ.QID);
			sd.close();
			BGQShare.setQID(mContext, officeQ.QID);
			BGQShare.setMyID(mContext, officeQ.myID);
			DataShare.setAppVersion(mContext, code);
			FirmShare.clear(mContext);
			NoticeDBHelper nd = new NoticeDBHelper(mContext);
			nd.updateQID(officeQ.QID);
			nd.close();
			CollectDBHelper ccd = new CollectDBHelper(mContext);
			ccd.updateQID(officeQ.QID);
			ccd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Called on the main thread from onPostExecute.
	 */
	public interface OnDataUpgradeListener {
		/**
		 * 升级是否成功
		 * 
		 * @param isSuccess
		 *            true：升级成功；false：升级失败
		 */
		public void onDataUpgrade(boolean isSuccess);
	}
}
