/*
 * Runs the two-step head-photo menu on the user's card and uploads a new photo. show opens the
 * first panel (change, view, cancel), and "change" slides in the second panel (album, cancel).
 * Album launches a 640 by 640 crop into a new temp file on external storage. The host activity
 * must forward REQUEST_CODE results to onActivityResult, which re-encodes the crop as Base64 JPEG
 * and uploads it. onSuccess stores the returned URLs in the database and in the shared ContactData
 * and redisplays the photo. init must run before show, and show before any button that reads
 * mContact.
 */
package com.zenrovel.neitong.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenrovel.fwrestnet.NetCallBack;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.data.PhotoUrl;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.Constant;
import com.zenrovel.neitong.model.ImageLoaderHm;
import com.zenrovel.neitong.model.IntentUtils;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.view.HeadShowView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MePhotoHelper implements View.OnClickListener, Animation.AnimationListener,
        View.OnKeyListener, NetCallBack {
    /**
     * Request code for the album crop; the host activity compares results against it before
     * forwarding them.
     */
    public static final int REQUEST_CODE = 2;

    private Context mContext;
    private View photoMenu;
    private View photoMenuBg;
    private View photoMenuBodyFirst;
    private View photoMenuBodySecond;

    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private Animation mAnimationBgIn;
    private Animation mAnimationBgOut;

    /**
     * Crop output file. getFile sets it just before the crop starts and onActivityResult reads it
     * back, so it holds only the latest pick.
     */
    private File sdcardTempFile;

    private HeadShowView mHeadShowView;

    private ImageView photo;
    /**
     * True from pressing "change" until the next exit animation ends. It tells onAnimationEnd to
     * hide only the first panel rather than the whole menu.
     */
    private boolean isShowTwo = false;
    /**
     * Set while mAnimationIn or mAnimationOut runs. The background animations have no listener and
     * never change it.
     */
    private boolean isAnimating = false;
    private ContactData mContact;
    private ImageLoaderHm<View> mImageLoader;

    public MePhotoHelper(Context context) {
        mContext = context;
    }

    public void init(View photoMenu, ImageView photo,
                     ImageLoaderHm<View> mImageLoader) {
        this.photo = photo;
        this.photoMenu = photoMenu;
        this.mImageLoader = mImageLoader;
        photoMenuBg = photoMenu.findViewById(R.id.lay_photo_menu_bg);
        photoMenuBodyFirst = photoMenu
                .findViewById(R.id.lay_photo_menu_body_first);
        photoMenuBodySecond = photoMenu
                .findViewById(R.id.lay_photo_menu_body_second);

        photoMenu.findViewById(R.id.btn_photo_change).setOnClickListener(this);
        photoMenu.findViewById(R.id.btn_photo_view).setOnClickListener(this);
        photoMenu.findViewById(R.id.btn_photo_first_cancel)
                .setOnClickListener(this);
        photoMenu.findViewById(R.id.btn_photo_ablum).setOnClickListener(this);
        photoMenu.findViewById(R.id.btn_photo_second_cancel)
                .setOnClickListener(this);

        mAnimationIn = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_menu_enter);
        mAnimationOut = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_menu_exit);
        // Only the panel animations report to this listener; the two background animations are
        // loaded without one.
        mAnimationIn.setAnimationListener(this);
        mAnimationOut.setAnimationListener(this);

        mAnimationBgIn = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_menu_bg_enter);
        mAnimationBgOut = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_menu_bg_exit);

        mHeadShowView = new HeadShowView(mContext);

        // A tap on the overlay outside the panels dismisses the menu, and the key listener handles
        // back.
        photoMenu.setOnClickListener(this);
        photoMenu.setOnKeyListener(this);
    }

    /**
     * Resets to the first panel each time and stores the contact that the view and upload steps
     * use later.
     */
    public void show(ContactData mContactData) {
        isShowTwo = false;
        this.mContact = mContactData;
        photoMenu.setVisibility(View.VISIBLE);
        photoMenuBodyFirst.setVisibility(View.VISIBLE);
        photoMenuBodySecond.setVisibility(View.INVISIBLE);
        photoMenuBodyFirst.startAnimation(mAnimationIn);
        photoMenuBg.startAnimation(mAnimationBgIn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == photoMenu.getId()) {
            // Overlay taps during an animation are ignored. Otherwise whichever panel is visible
            // slides out, and the menu hides when that animation ends.
            if (isAnimating) {
            } else if (photoMenuBodyFirst.getVisibility() == View.VISIBLE) {
                photoMenuBodyFirst.startAnimation(mAnimationOut);
                photoMenuBg.startAnimation(mAnimationBgOut);
            } else {
                photoMenuBodySecond.startAnimation(mAnimationOut);
                photoMenuBg.startAnimation(mAnimationBgOut);
            }
        } else if (id == R.id.btn_photo_change) {
            // Both panels animate at once, first out and second in. isShowTwo makes the end of the
            // exit animation hide only the first panel.
            photoMenuBodyFirst.startAnimation(mAnimationOut);
            photoMenuBodySecond.startAnimation(mAnimationIn);
            photoMenuBodySecond.setVisibility(View.VISIBLE);
            isShowTwo = true;
        } else if (id == R.id.btn_photo_view) {
            // The menu hides at once here, without the exit animation.
            mHeadShowView
                    .show(mContact.small_url, mContact.large_url, mContact.sex);
            photoMenu.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btn_photo_first_cancel) {
            photoMenuBodyFirst.startAnimation(mAnimationOut);
            photoMenuBg.startAnimation(mAnimationBgOut);
        } else if (id == R.id.btn_photo_ablum) {
            // Demo accounts get a toast and the menu stays open.
            if (MockShare.isMock(mContext)) {
                ToastManager.getInstance(mContext).showText(
                        R.string.demo_disable);
            } else {
                // Without mounted external storage nothing is launched, but the menu still closes.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    getFile();
                    Intent i = IntentUtils.photoAlbumCrop(sdcardTempFile, 640,
                            640);
                    ((Activity) mContext).startActivityForResult(i,
                            REQUEST_CODE);
                }
                photoMenu.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.btn_photo_second_cancel) {
            photoMenuBodySecond.startAnimation(mAnimationOut);
            photoMenuBg.startAnimation(mAnimationBgOut);
        }
    }

    /**
     * Creates the head cache directory under external storage if it is missing. It then names a
     * new file "tmp_", current milliseconds and ".jpg", so each pick gets a distinct name.
     */
    private void getFile() {
        File externalDir = Environment.getExternalStorageDirectory();
        File headDir = new File(externalDir, Constant.FileConstant.FILE_MY_HEAD_CACHE_PATH);
        if (!headDir.exists()) {
            headDir.mkdirs();
        }
        sdcardTempFile = new File(headDir, "tmp_" + System.currentTimeMillis()
                + ".jpg");
    }

    /**
     * Called by the host activity's onActivityResult; only a successful crop with REQUEST_CODE is
     * handled.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册裁剪后上传头像
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
                        .getAbsolutePath());
                bmp.getHeight();
                bmp.getWidth();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // The crop is re-encoded at JPEG quality 90 and sent as Base64 text.
                // Base64.DEFAULT wraps lines every 76 characters. The temp file's name goes along
                // as the file name.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                byte[] ba = bao.toByteArray();
                String fileUrl = Base64.encodeToString(ba, 0, ba.length, Base64.DEFAULT);
                String fileFileName = sdcardTempFile.getName();
                // This helper is the callback, so the result arrives in onSuccess under
                // "uploadImage".
                RestNetCallHelper.callNet(mContext,
                        NetApiConfig.uploadImage,
                        NetApiConfig.uploadImage_NetRequest(mContext, fileUrl,
                                fileFileName), "uploadImage", this);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastManager.getInstance(mContext).showText(
                        mContext.getString(R.string.pic_outofmem));
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the exit animation changes visibility. When switching panels, the first panel is
        // hidden and the flag reset; otherwise the whole overlay hides.
        if (mAnimationOut == animation) {
            if (isShowTwo) {
                photoMenuBodyFirst.setVisibility(View.INVISIBLE);
                isShowTwo = false;
            } else {
                photoMenu.setVisibility(View.INVISIBLE);
            }
        }
        isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed on both down and up so the activity does not act on it while the menu
        // has key focus. Only the up event starts the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (photoMenuBodyFirst.getVisibility() == View.VISIBLE) {
                    photoMenuBodyFirst.startAnimation(mAnimationOut);
                    photoMenuBg.startAnimation(mAnimationBgOut);
                } else {
                    photoMenuBodySecond.startAnimation(mAnimationOut);
                    photoMenuBg.startAnimation(mAnimationBgOut);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStart(String id) {
    }

    @Override
    public void onSuccess(String id, Object body) {
        // Updates the local database and sets the contact refresh flag. It also writes the URLs
        // into the same ContactData that MeAct holds, so later "view photo" taps show the new
        // image.
        if ("uploadImage".equals(id)) {
            PhotoUrl photoUrl = (PhotoUrl) body;
            String small_url = photoUrl.small_url;
            String large_url = photoUrl.large_url;
            ContactDBHelper cdb = new ContactDBHelper(mContext);
            cdb.updatePhoto(mContact.ID, small_url, large_url);
            cdb.close();
            BGQShare.setUpdateContactToRefresh(mContext, true);
            mContact.small_url = small_url;
            mContact.large_url = large_url;
            mImageLoader.DisplayImage(mContact.small_url, photo, false);

            ToastManager.getInstance(mContext).showText(
                    mContext.getString(R.string.pic_succees));
        }
    }

    @Override
    public void onFailure(String id, int status, String reason) {
        // Any failure, for any id, just shows the server's reason as a toast.
        ToastManager.getInstance(mContext).showText(reason);
    }

    @Override
    public void onEnd(String id) {

    }

    @Override
    public void onTimeout(String id) {
        ToastManager.getInstance(mContext).showText(R.string.net_call_timeout);
    }
}
