/*
 * Writes a verified FirmData response into the local stores on a background thread while a
 * blocking progress dialog is shown. onPreExecute shows the dialog and calls onUpdateDataStart,
 * doInBackground replaces each store's rows for the response's QID, and onPostExecute dismisses
 * the dialog and calls onUpdateDataEnd. TYPE_FIRST additionally saves the QID and own ID to
 * BGQShare and starts or stops the location service. fd.qdata must be non-null; both shown callers
 * check it before starting the task.
 */
package com.zenrovel.neitong.verifying;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.SendLocationService;
import com.zenrovel.neitong.data.FirmData;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.db.SocialAccountDBHelper;
import com.zenrovel.neitong.model.share.BGQShare;

public class InitDataTask extends AsyncTask<Object, Object, Object> {
	private InitDataListener mInitDataListener;
	protected ProgressDialog mProgressDialog;
	protected Context mContext;
	private FirmData fd;
	private int type;
	public static final int TYPE_FIRST = 0;
	/**
	 * TYPE_ADD skips the ID saving and service switching but performs the same store replacement.
	 */
	public static final int TYPE_ADD = 1;

	public InitDataTask(Context c, FirmData f, InitDataListener l, int t) {
		this.mContext = c;
		this.fd = f;
		this.mInitDataListener = l;
		this.type = t;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		// The final false makes the dialog non-cancelable, so it cannot be dismissed while the
		// writes run.
		mProgressDialog = ProgressDialog.show(mContext, null, null, false, false);
		mProgressDialog.setContentView(R.layout.progress_overlay);
		((TextView) mProgressDialog.findViewById(R.id.text))
				.setText(R.string.update_dbing_ing);

		if (mInitDataListener != null) {
			mInitDataListener.onUpdateDataStart(fd);
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mInitDataListener != null) {
			mInitDataListener.onUpdateDataEnd(fd);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// isOpen equal to 1 starts SendLocationService; any other value stops it.
			if(type==TYPE_FIRST){
				BGQShare.setQID(mContext, fd.qdata.QID);
				BGQShare.setMyID(mContext, fd.qdata.myID);
				if(fd.qdata.isOpen==1){
					Intent location = new Intent(mContext,SendLocationService.class);
					mContext.startService(location);
				}
				else{
					Intent location = new Intent(mContext,SendLocationService.class);
					mContext.stopService(location);
				}
			}
			// Each store deletes the rows for this QID before inserting, so rerunning for the same
			// QID replaces rows instead of duplicating them.
			BgqDBHelper bg = new BgqDBHelper(mContext);
			bg.delete(fd.qdata.QID);
			bg.insert(fd.qdata);
			bg.close();

			ContactDBHelper db = new ContactDBHelper(mContext);
			db.delete(fd.qdata.QID);
			db.insert(fd.contacts, fd.qdata.QID);
			db.close();
			
			CollectDBHelper cdb=new CollectDBHelper(mContext);
			// Collect rows for this QID are removed and not re-added here; FirstStepAct inserts
			// its "P1" entry afterwards.
			cdb.deleteBGQ(fd.qdata.QID);
			cdb.close();
			
			SocialAccountDBHelper sdb=new SocialAccountDBHelper(mContext);
			sdb.delete(fd.qdata.QID);
			sdb.insert(fd.socialAccount, fd.qdata.QID);
			sdb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is unused; onPostExecute passes it only to super.
		return null;
	}

	public static interface InitDataListener {

		public abstract void onUpdateDataStart(FirmData fd);

		/**
		 * 更新结束
		 */
		public abstract void onUpdateDataEnd(FirmData fd);
	}

}
