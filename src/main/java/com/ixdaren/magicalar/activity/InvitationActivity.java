/*
 * Runs the invitation-code screen, either as a register step where the user enters a code or as a
 * view of the user's own code and QR image, chosen by an int extra. onCreate reads the user's code
 * and mode, and initData hides the layout sections the mode does not use. A valid entered code is
 * posted through obtainDressList, and a success reply makes hasSubmitted switch the same screen
 * into the own-code view. The copy and download buttons put the code on the clipboard or save the
 * bundled QR bitmap to external storage and the media store.
 */
package com.ixdaren.magicalar.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The two FROM_ constants are the values initData accepts for INVITATION_FROM, and INVITATION_CODE
 * carries the user's own code, which formatCode expects to be 12 characters.
 */
public class InvitationActivity extends RouterActivity implements IContentView, View.OnClickListener {
    public static final String INVITATION_CODE = "invitation_code";
    public static final String INVITATION_FROM = "invitation_from";
    public static final int FROM_REGISTER = 1;
    public static final int FROM_ME = 2;
    private EditText code;

    private String myCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // myCode may be null when the extra is absent; formatCode then returns null and the copy
        // button does nothing.
        myCode = getIntent().getStringExtra(INVITATION_CODE);
        // A missing INVITATION_FROM extra yields -1, which matches neither mode, so initData
        // finishes the activity.
        initData(getIntent().getIntExtra(INVITATION_FROM, -1));
    }

    /**
     * Views are looked up from the layout returned by getContentView, and each clickable one
     * shares this activity's onClick.
     */
    private void initData(int invitationFrom) {
        code = (EditText) findViewById(R.id.edt_code);

        findViewById(R.id.no_code).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.edt_code).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        findViewById(R.id.img_title_left).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);

        // Register mode keeps the code-entry section and hides the own-code, brief and QR
        // sections; hasSubmitted later reverses most of this.
        if (invitationFrom == FROM_REGISTER) {
            findViewById(R.id.title).setVisibility(View.GONE);
            findViewById(R.id.ll_mycode).setVisibility(View.GONE);
            findViewById(R.id.ll_brief).setVisibility(View.GONE);
            findViewById(R.id.ll_qr).setVisibility(View.GONE);
        } else if (invitationFrom == FROM_ME) {
            findViewById(R.id.tv_title_right).setVisibility(View.GONE);
            findViewById(R.id.ll_enter_code).setVisibility(View.GONE);
            findViewById(R.id.ll_btn).setVisibility(View.GONE);
            findViewById(R.id.head_2).setVisibility(View.GONE);
            findViewById(R.id.head_1).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.my_code)).setText(formatCode(myCode));
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_code:
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.commit:
                String code_str = code.getText().toString().trim();
                // The pattern requires "AR" followed by exactly ten digits, e.g. "AR0123456789"
                // passes while "ar0123456789" or "AR012345678" shows the format-error toast
                // without any request.
                if (code_str.length() == 12 && Pattern.matches("[A][R][0-9]{10}", code_str)){
                    obtainDressList(code_str);
                } else {
                    SQToast.makeText(InvitationActivity.this, "邀请码格式错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_title_left:
                finish();
                break;
            case R.id.copy:
                // Without a code there is nothing to copy, so the click returns silently with no
                // toast.
                if(myCode == null ||"".equals(myCode)){
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("copy", myCode));
                SQToast.makeText(InvitationActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.download:
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qr);
                saveImageToGallery(bitmap);
                break;
        }
    }

    /**
     * Reached only from a success reply in obtainDressList; it hides the entry form and back
     * arrow, shows the right title button, which finishes the activity, and shows the user's own
     * code, brief and QR, changing head_1 to a submission-success message.
     */
    private void hasSubmitted() {
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        findViewById(R.id.img_title_left).setVisibility(View.GONE);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.ll_enter_code).setVisibility(View.GONE);
        findViewById(R.id.ll_mycode).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        findViewById(R.id.head_2).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.head_1)).setText("邀请码提交成功");
        findViewById(R.id.ll_brief).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_qr).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.my_code)).setText(formatCode(myCode));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_invitation;
    }

    /**
     * Posts the entered code as "invitation_code" to the "User" module's "setInvitationCode"
     * action; getRequestBody is given longSparseArray, and the value at its first key is passed as
     * the first argument of getDressList. The request runs on the IO scheduler and the callbacks
     * on the main thread, so they can touch views.
     */
    public void obtainDressList(String code) {
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        RequestBody body = new RetrofitPostParams().add("invitation_code",code)
                .getRequestBody("User", "setInvitationCode", longSparseArray);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, this, longSparseArray)
                .getDressList(longSparseArray.get(longSparseArray.keyAt(0)), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // The reply is parsed as a JSON object; errCode 0 means success, and
                            // any other value shows the server's errMsg text.
                            JSONObject jsonObject = (JSONObject) JSON.parse(value.string());
                            if (jsonObject.getIntValue("errCode") == 0) {
                                hasSubmitted();
                            } else {
                                SQToast.makeText(InvitationActivity.this,jsonObject.getString("errMsg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            SQToast.makeText(InvitationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SQToast.makeText(InvitationActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Inserting from the highest index down keeps the earlier indices valid: "AR0123456789"
     * becomes "AR012345 6789", then "AR012 345 6789", then "AR 012 345 6789". Any input not
     * exactly 12 characters, or null, gives null.
     */
    public static String formatCode(String code) {
        if (code == null || code.length() != 12){
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(code);
        stringBuilder.insert(8, " ");
        stringBuilder.insert(5, " ");
        stringBuilder.insert(2, " ");

        return stringBuilder.toString();
    }

    //保存图片到文件
    public void saveImageToGallery(Bitmap bmp) {
        // mkdir creates only the final DCIM level under the external storage root.
        File appDir = new File(Environment.getExternalStorageDirectory(),"/DCIM/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The fixed file name means each save overwrites the previous AR_IMG.jpg.
        String fileName = "AR_IMG.jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // compress returns false when the bitmap cannot be encoded; the stream is still
            // flushed and closed before that result is checked.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (!saved) {
                SQToast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SQToast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            SQToast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // A FileNotFoundException from the media store insert is only logged, so the scan
            // broadcast and success toast still follow.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent();
        // Asks the media scanner to index the written file so gallery apps can see it.
        intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        // This toast is shown once the file has been written; a failed write returns earlier.
        SQToast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
    }
}
