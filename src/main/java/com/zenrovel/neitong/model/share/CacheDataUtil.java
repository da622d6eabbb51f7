/*
 * Removes or switches a circle's local state across the database helpers, preference stores, push
 * and background services. exitBGQ deletes one circle's rows by QID and restarts push.
 * exitCurrentBGQ and deleteAll wipe all five tables and clear BGQShare and MockShare;
 * exitCurrentBGQ also stops push and location reporting and opens FirstStepAct. changeBGQ commits
 * the new QID and MyID, then starts push and services on a new thread. Each method runs inside a
 * single try, so the first exception skips every later step and is only printed.
 */
package com.zenrovel.neitong.model.share;

import android.content.Context;
import android.content.Intent;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.CheckDataService;
import com.zenrovel.neitong.SendLocationService;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.db.NoticeDBHelper;
import com.zenrovel.neitong.db.SocialAccountDBHelper;
import com.zenrovel.neitong.verifying.FirstStepAct;

public class CacheDataUtil {

    /**
     * Deletes rows for one QID from contacts, social accounts, collections, notices and circles,
     * closing each helper before the next opens. It leaves BGQShare alone, so the stored current
     * QID is unchanged.
     */
    public static void exitBGQ(Context context, String QID) {
        try {

            ContactDBHelper db = new ContactDBHelper(context);
            db.delete(QID);
            db.close();

            // 删除社交帐号数据
            SocialAccountDBHelper sdb = new SocialAccountDBHelper(context);
            sdb.delete(QID);
            sdb.close();

            // 收藏
            CollectDBHelper cdb = new CollectDBHelper(context);
            cdb.deleteBGQ(QID);
            cdb.close();

            // 通知
            NoticeDBHelper ndb = new NoticeDBHelper(context);
            ndb.delete(QID);
            ndb.close();

            // 圈子
            BgqDBHelper bdb = new BgqDBHelper(context);
            bdb.delete(QID);
            bdb.close();

            // Restarts push only after all five deletions have finished without throwing.
            App.getInstance().startPush();
        } catch (Exception e) {
            // Any failure skips the remaining tables and the push restart, and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Empties all five tables with no QID filter, ends push and location reporting, clears the
     * stored IDs, and then announces the exit and opens the verification screen.
     */
    public static void exitCurrentBGQ(Context context) {
        try {
            // 删除通讯录数据
            ContactDBHelper db = new ContactDBHelper(context);
            db.delete();
            db.close();

            // 删除社交帐号数据
            SocialAccountDBHelper sdb = new SocialAccountDBHelper(context);
            sdb.delete();
            sdb.close();

            // 收藏
            CollectDBHelper cdb = new CollectDBHelper(context);
            cdb.delete();
            cdb.close();

            // 通知
            NoticeDBHelper ndb = new NoticeDBHelper(context);
            ndb.delete();
            ndb.close();

            // 圈子
            BgqDBHelper bdb = new BgqDBHelper(context);
            bdb.delete();
            bdb.close();

            // Push and the location service stop before the stored IDs are cleared.
            App.getInstance().stopPush();
            // 位置服务
            Intent serviceIntent = new Intent(context, SendLocationService.class);
            context.stopService(serviceIntent);

            // 清除QID, UID
            BGQShare.clear(context);
            MockShare.clear(context);

            // 退出当前圈子
            Intent broadcastIntent = new Intent(context.getString(R.string.action_re_will_verification));
            context.sendBroadcast(broadcastIntent);
            Intent verifyIntent = new Intent(context, FirstStepAct.class);
            context.startActivity(verifyIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits QID and MyID and resets updateData to false on the caller's thread, before the
     * worker starts, so everything the worker launches finds the new values in BGQShare.
     */
    public static void changeBGQ(final Context context, final String QID, final String MyID) {
        try {
            BGQShare.setQID(context, QID);
            BGQShare.setMyID(context, MyID);
            BGQShare.setUpdateData(context, false);
            // Runs the push and service calls off the caller's thread. The surrounding try does
            // not catch exceptions thrown inside run().
            new Thread() {
                @Override
                public void run() {
                    App.getInstance().startPush();
                    // 判断位置服务是否开启
                    if (BGQUtils.isLocationOpen(context)) {
                        Intent serviceIntent = new Intent(context, SendLocationService.class);
                        context.startService(serviceIntent);
                    } else {
                        // 关闭位置服务
                        Intent serviceIntent = new Intent(context, SendLocationService.class);
                        context.stopService(serviceIntent);
                    }

                    // 判断数据是否有变更
                    Intent checkIntent = new Intent(context, CheckDataService.class);
                    // CheckDataService starts on every switch, whatever the location setting is.
                    context.startService(checkIntent);

                    super.run();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes the same tables and preferences as exitCurrentBGQ but leaves push, services and
     * navigation untouched.
     */
    public static void deleteAll(Context context) {
        try {
            // 删除通讯录数据
            ContactDBHelper db = new ContactDBHelper(context);
            db.delete();
            db.close();

            // 删除社交帐号数据
            SocialAccountDBHelper sdb = new SocialAccountDBHelper(context);
            sdb.delete();
            sdb.close();

            // 收藏
            CollectDBHelper cdb = new CollectDBHelper(context);
            cdb.delete();
            cdb.close();

            // 通知
            NoticeDBHelper ndb = new NoticeDBHelper(context);
            ndb.delete();
            ndb.close();

            // 圈子
            BgqDBHelper bdb = new BgqDBHelper(context);
            bdb.delete();
            bdb.close();

            // 清除QID, UID
            BGQShare.clear(context);
            MockShare.clear(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
