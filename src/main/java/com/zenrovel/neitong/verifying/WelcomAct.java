/*
 * Full-screen welcome page whose image and button are sized from the screen width. With
 * FROM_FIRST, tapping the button opens MainAct if a stored my-ID and an office both exist, or
 * FirstStepAct otherwise. For every origin, the tap also clears the show-welcome flag and closes
 * the page.
 */
package com.zenrovel.neitong.verifying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.InitShare;
import com.zenrovel.neitong.verify.main.MainAct;

public class WelcomAct extends Activity {
    /**
     * Key for the launch origin; when it is absent, init falls back to 1, which equals FROM_ABOUT.
     */
    public static final String EXTRA_FROM = "from";
    public static final int FROM_ABOUT = 1;
    public static final int FROM_FIRST = 0;

    private int mFrom;

    public ImageView pic_welcome;
    public ImageView btn_welcome;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcom);
        init();
    }

    protected void init() {
        mFrom = getIntent().getIntExtra(EXTRA_FROM, 1);

        pic_welcome = (ImageView)findViewById(R.id.pic_welcome);
        btn_welcome = (ImageView)findViewById(R.id.btn_welcome);

        Display display = getWindowManager().getDefaultDisplay();
        float screenWidth = display.getWidth();

        // Both heights scale with the screen width relative to 720. For example, a width of 1080
        // gives a factor of 1.5, so the picture gets 7828 (7828.5 truncated) and the button gets
        // 330.
        float newPicH = (screenWidth/720)*5219;
        float newBtnH = (screenWidth/720)*220;

        // The cast assumes both views sit inside a LinearLayout; any other parent's params would
        // throw ClassCastException.
        LinearLayout.LayoutParams  linearParamsPic = (LinearLayout.LayoutParams) pic_welcome.getLayoutParams();
        linearParamsPic.height =(int)newPicH;
        linearParamsPic.width = (int)screenWidth;
        pic_welcome.setLayoutParams(linearParamsPic);

        LinearLayout.LayoutParams  linearParamsBtn = (LinearLayout.LayoutParams) btn_welcome.getLayoutParams();
        linearParamsBtn.height = (int)newBtnH;
        linearParamsBtn.width = (int)screenWidth;
        btn_welcome.setLayoutParams(linearParamsBtn);
        
    	btn_welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Other origins skip the routing and only clear the flag and close.
				 if(mFrom==FROM_FIRST){
					 
					 if(BGQShare.getMyID(WelcomAct.this)!=null&&BGQUtils.getOffice(WelcomAct.this)!=null){

						 Intent it = new Intent(WelcomAct.this,MainAct.class);
		                 startActivity(it);
                         finish();
					 }else{
						 Intent it = new Intent();
		                 it.setClass(WelcomAct.this,FirstStepAct.class);
		                 startActivity(it);
                         finish();
					 }
				 }
				 // Runs for every origin, so after any tap the welcome flag is set to false.
				 InitShare.setShowWelcome(WelcomAct.this, false);
				 finish();
			}
		});
    }
    
}
