package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.viewui.SQToast;

/**
 * 意见反馈: the user writes an opinion or wish and, optionally, a way to be reached. The server
 * has no feedback command, so "提交" hands the text (with the app version) to an app the user
 * picks in the system chooser (mail, chat, ...), and the screen closes.
 */
public class WishingActivity extends BaseActivity_2 {
    private EditText contentEt;
    private EditText contactEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishing);
        setTitleBarGone(false);
        setTitle("意见反馈");
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEt = findViewById(R.id.wishing_content);
        contactEt = findViewById(R.id.wishing_contact);
        findViewById(R.id.wishing_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SQToast.quickToast(this, "请输入您的意见或建议");
            return;
        }
        StringBuilder text = new StringBuilder(content);
        String contact = contactEt.getText().toString().trim();
        if (!TextUtils.isEmpty(contact)) {
            text.append("\n联系方式：").append(contact);
        }
        text.append("\n版本：").append(AppVersion.getVersionName());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(send, "发送反馈"));
        SQToast.quickToast(this, "感谢您的反馈");
        finish();
    }
}
