/*
 * Shows one notice in a WebView by filling the notice.html asset template with its title, source,
 * time and content. init first renders the header from the Message in the intent with blank
 * content, then requests the full content. onSuccess re-renders with that content and swaps in the
 * server's Message, keeping the original ID. onResume recomputes the time text when the day has
 * changed since lastTime. Failures and timeouts show a reload overlay that sends the same request
 * again, and a RESULT_OK from forwarding is passed back to the caller.
 */
package com.zenrovel.neitong.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Message;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.StringUtil;
import com.zenrovel.neitong.model.Utils;
import com.zenrovel.neitong.verify.abs.AbsBaseAct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class MobileNoticeInformationAct extends AbsBaseAct {
    /**
     * Intent key for the Parcelable Message; init reads it without a null check, so callers must
     * supply it.
     */
    public static final String EXTRA_DATA = "notice";
    public static final String NOTICE_ID = "noticeID";

    private WebView mWebView;
    String title,
            from, time, content;
    private RelativeLayout mReload;
    private Message mMessage;

    /**
     * mCalendar and lastTime together let onResume tell whether a day boundary passed while the
     * screen was away.
     */
    private Calendar mCalendar;
    private long lastTime;

    @Override
    protected int getContentView() {
        return R.layout.activity_notice_office_information;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mCalendar = Calendar.getInstance();
        lastTime = System.currentTimeMillis();

        mMessage = getIntent().getParcelableExtra(EXTRA_DATA);
        title = mMessage.title;
        // Null fields become a single space because String.replace in loadData throws on a null
        // replacement.
        if (title == null) {
            title = " ";
        }
        from = getResources().getString(R.string.notice_source, mMessage.from);
        if (from == null) {
            from = " ";
        }

        time = Utils.stringTime(Calendar.getInstance(), mMessage.time);
        if (time == null) {
            time = " ";
        }
        content = " ";
        // First render uses blank content so the header shows while the body loads.
        loadData(title, from, time, content);
        // No request id is passed; onSuccess treats any reply as the message content.
        RestNetCallHelper.callNet(this, NetApiConfig.getMessageContent,
                NetApiConfig.getMessageContent_NetRequest(this, mMessage.ID),
                null, this);
    }

    @Override
    protected void onResume() {
        if (mMessage != null) {
            // When Utils.isToday says lastTime is no longer today, the time text is recomputed and
            // the page reloaded. lastTime then advances so the next resume compares against now.
            if (!Utils.isToday(mCalendar, lastTime)) {
                time = Utils.stringTime(Calendar.getInstance(), mMessage.time);
                if (time == null) {
                    time = " ";
                }
                loadData(title, from, time, content);
            }
            lastTime = System.currentTimeMillis();
        }
        super.onResume();
    }

    @Override
    public void onSuccess(String id, Object body) {
        Message notice = (Message) body;
        // Null content becomes a space for the same template-replace reason as in init.
        content = notice.content;
        if (content == null) {
            content = " ";
        }
        loadData(title, from, time, content);
        // The server copy takes the original ID, so reloads, forwarding and the send-status screen
        // keep using the same message.
        notice.ID = mMessage.ID;
        mMessage = notice;
        super.onSuccess(id, body);
    }

    @Override
    public void onFailure(String id, int status, String reason) {
        mReload.setVisibility(View.VISIBLE);
        // The reload overlay always shows. Only status 3 with a non-empty reason also reaches the
        // base failure handling.
        if (status == 3 && StringUtil.isNotEmpty(reason)) {
            super.onFailure(id, status, reason);
        }
    }

    @Override
    public void onEnd(String id) {
    }

    @Override
    public void onTimeout(String id) {
        mReload.setVisibility(View.VISIBLE);
    }

    private void loadData(String title, String from, String time, String content) {
        // Angle brackets are escaped in title and source only; time and content are inserted as
        // they are.
        title = title.replace("<", "&lt;").replace(">", "&gt;");
        from = from.replace("<", "&lt;").replace(">", "&gt;");
        // Each {placeholder} in the template is replaced with its value in turn.
        String htmlString = openAssetsFile("notice.html")
                .replace("{title}", title).replace("{from}", from)
                .replace("{time}", time).replace("{content}", content);
        // Loaded as UTF-8 HTML with no base URL or history URL.
        mWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8",
                null);
    }

    /**
     * Reads the asset one byte at a time into memory and decodes it as UTF-8; returns null if the
     * read fails.
     */
    public String openAssetsFile(String fileName) {
        String content = null;
        try {
            InputStream input = getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = input.read()) != -1) {
                out.write(b);
            }
            byte[] buff = out.toByteArray();
            out.close();
            input.close();
            content = new String(buff, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mReload = (RelativeLayout) findViewById(R.id.reload_all);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.re_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileNoticeInformationAct.this,
                        NewOfficeNoticeAct.class);
                intent.putExtra("forward", true);
                intent.putExtra("data", mMessage);
                // Request code 1 is matched in onActivityResult, which passes RESULT_OK on to this
                // screen's caller.
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.to_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileNoticeInformationAct.this,
                        NoticeSendSituationAct.class);
                intent.putExtra("data", mMessage);
                startActivity(intent);
            }
        });
        findViewById(R.id.reload_all).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the overlay, then sends the same content request for the current
                        // message ID.
                        mReload.setVisibility(View.INVISIBLE);
                        RestNetCallHelper.callNet(
                                MobileNoticeInformationAct.this,
                                NetApiConfig.getMessageContent,
                                NetApiConfig
                                        .getMessageContent_NetRequest(MobileNoticeInformationAct.this,
                                                mMessage.ID), null,
                                MobileNoticeInformationAct.this);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful forward marks this screen's own result OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
