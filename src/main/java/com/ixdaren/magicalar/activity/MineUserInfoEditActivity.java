/*
 * Lets the signed-in user edit their nickname and avatar, starting from the values in
 * User.instance(). A photo from the camera or gallery goes through a crop step into one local
 * file, and that file's path is held in avatarURL. Nothing is sent until the Save action: it posts
 * a changed nickname through saveUserInfo, or uploads a changed avatar with AvatarUploader, and
 * then closes the page. Photo picking depends on the agreement flag and the storage permission
 * that showPermissionDialog checks. PhotoState carries the request codes and files shared by the
 * picker callbacks, onActivityResult and onRequestPermissionsResult.
 */
package com.ixdaren.magicalar.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.AgreementsConfirmDialog;
import com.ixdaren.magicalar.dialog.UserDeleteDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.UpDataUserResult;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.user.avatar.AvatarUploader;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.popupwindow.GalleyPicker;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.ErrorCodeHelper;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.SimpleRetrofit;
import com.ixdaren.magicalar.utils.CameraTakingCompat;
import com.ixdaren.magicalar.utils.GlideCircleTransform;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observable;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.RequestBody;

/**
 * 用户信息编辑页面
 */
public class MineUserInfoEditActivity extends BaseActivity_2 implements GalleyPicker.OnActionListener{
    private static final String TAG = "MineUserInfoEditActivity";
    @BindView(R.id.imageView_mine_edit_head)
    ImageView imageViewMineEditHead;
    @BindView(R.id.textView_mine_edit_name)
    EditText textViewMineEditName;
    /**
     * Local path of the cropped avatar, set in onActivityResult; it stays null until a crop
     * succeeds.
     */
    private String avatarURL;

    /**
     * Created on first use in showPopupWindow and reused afterwards, with this activity as its
     * action listener.
     */
    private GalleyPicker galleyWindow;
    /**
     * Preferences file whose key_agreement flag records that the agreement dialog was accepted;
     * showPermissionDialog reads it before opening the photo picker.
     */
    private SharedPreferences agreementSP;

    /**
     * Request codes and files for the capture, gallery and crop round trips; the codes must stay
     * distinct, because onActivityResult and onRequestPermissionsResult branch on them alone.
     */
    private static class PhotoState {
        final String tempFileName             = "default_photo.jpg";
        final String outputFileName           = "zoom_photo.jpg";
        final int    permissionRequestCode    = 0xFEFF;
        final int    takeRequestCode          = 0xFF01;
        final int    galleyRequestCode        = 0xFF02;
        final int    zoomRequestCode          = 0xFF11;
        /**
         * Set by takingPhotoOnGranted and read when the camera result arrives, so it holds the
         * target of the latest capture.
         */
        File         tempFile;
        /**
         * Created lazily by PhotoOutput and then reused, so every crop writes to the same file.
         */
        File         outputFile;
    }

    private final PhotoState photoState = new PhotoState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_user_info_edit);
        // Binding must happen before initView and the listeners below, since they use the bound
        // EditText and ImageView.
        ButterKnife.bind(this);
        setTitleBarGone(false);
        setLeftGone(true);
        setTitleStyle(1);
        setDividerGone(false);
        setTitle("编辑个人资料");
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReqIdHelper.setReqId("2340060006");
                String nickName = textViewMineEditName.getText().toString().trim();
                SQlog.w(TAG,"!!!nickName= "+nickName+" ;User.instance().getNickname()= "+ User.instance().getNickname());
                SQlog.w(TAG,"!!!equalString= "+StringUtils.equalString(nickName, User.instance().getNickname()));
                // A negative StringUtils.equalString result sends the name to saveUserInfo, which
                // handles the avatar after the server replies. Otherwise only an avatar path that
                // compares non-zero to the stored URL is uploaded. With no change at all, the page
                // closes at once.
                if ((StringUtils.equalString(nickName,User.instance().getNickname())) < 0) {
                    saveUserInfo(nickName);
                }else {
                    SQlog.w(TAG,"!!!avatarURL= "+avatarURL+"; User.instance().getAvatarURL()= "+User.instance().getAvatarURL());
                    SQlog.w(TAG,"!!!equalString,avatarURL= "+StringUtils.equalString(avatarURL,User.instance().getAvatarURL()));
                    if (StringUtils.equalString(avatarURL,User.instance().getAvatarURL()) != 0) {
                        // The page stays open until AvatarUploader calls result(), so it closes
                        // only after the upload thread reports back.
                        new AvatarUploader(avatarURL, new AvatarUploader.ThreadCallBack() {
                            @Override
                            public void result() {
                                SQlog.w(TAG, "!!!头像上传成功");
                                MineUserInfoEditActivity.this.finish();
                            }
                        }).start();
                    }else {
                        finish();
                    }
                }
            }
        });
        setLeftText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReqIdHelper.setReqId("2340060007");
                MineUserInfoEditActivity.this.finish();
            }
        });
        agreementSP = getSharedPreferences("NAME_AGREEMENT", Context.MODE_PRIVATE);
        initView();
    }

    /**
     * 保存用户修改的基本信息
     */
    private void saveUserInfo(final String nickName) {
        // Posts the nickname as module User, command setInfo; RequestMethod sends it through
        // postUserInfo with the sign and body that SimpleRetrofit built.
        new SimpleRetrofit<EntityClass<UpDataUserResult>>(this)
                .add("nickname", nickName)
                .setModuleCMD("User", "setInfo")
                .request(this, new SimpleRetrofit.NetRequestCallBack<EntityClass<UpDataUserResult>>() {
                    @Override
                    public Observable<EntityClass<UpDataUserResult>> RequestMethod(NetWorkApi netWorkApi, RequestBody body, String sign) {
                        return netWorkApi.postUserInfo(sign, body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SQlog.w(TAG, "!!!saveUserInfo onError: " + e);
                        SQToast.makeText(MineUserInfoEditActivity.this.mContext, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EntityClass<UpDataUserResult> data) {

                        SQlog.w(TAG,"!!!saveUserInfo: "+new Gson().toJson(data));
                        // There are two status levels, the outer result and the body's errCode,
                        // and only both being zero counts as success. A non-zero outer code is
                        // shown raw in a toast, and a non-zero errCode goes to ErrorCodeHelper
                        // under SET_INFO.
                        if (data.getResult() == 0) {
                            if (data.getBody().getErrCode() == 0){
                                SQToast.makeText(MineUserInfoEditActivity.this.mContext, "保存成功", Toast.LENGTH_SHORT).show();
                                // The local User copy and the update flag change only after the
                                // server has accepted the name.
                                User.instance().updateNickname(nickName);
                                Settings.instance().setUserInfoUpdate(true);
                                // With no cropped avatar the page closes now; with one that
                                // differs from the stored URL, it closes after the upload calls
                                // back.
                                if (MineUserInfoEditActivity.this.avatarURL == null) {
                                    MineUserInfoEditActivity.this.finish();
                                }else {
                                    if (StringUtils.equalString(MineUserInfoEditActivity.this.avatarURL,User.instance().getAvatarURL()) != 0) {
                                        new AvatarUploader(MineUserInfoEditActivity.this.avatarURL, new AvatarUploader.ThreadCallBack() {
                                            @Override
                                            public void result() {
                                                SQlog.w(TAG, "!!!头像上传完成");
                                                MineUserInfoEditActivity.this.finish();
                                            }
                                        }).start();
                                    }
                                }
                            }else {
                                ErrorCodeHelper.errorCodeDeal(MineUserInfoEditActivity.this.mContext, ErrorCodeHelper.InterfaceType.SET_INFO,data.getBody().getErrCode(),data.getBody().getErrMsg());
                            }
                        }else {
                            SQToast.makeText(MineUserInfoEditActivity.this.mContext, "Code :" + data.getResult(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The nickname is set before the TextWatcher is attached, so the initial text is not run
     * through userNameFilter.
     */
    private void initView() {
        SQlog.w(TAG,"!!!User.instance().getAvatarURL()= "+User.instance().getAvatarURL());
        Glide.with(this)
                .load(User.instance().getAvatarURL())
                .centerCrop()
                .transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageViewMineEditHead);
        textViewMineEditName.setText(User.instance().getNickname());
        textViewMineEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ReqIdHelper.setReqId("2340060007");
                }
            }
        });
        textViewMineEditName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the whole field on every edit. Writing back with setText fires
                // onTextChanged again, but the text is already filtered by then, so the loop stops
                // after one pass; setSelection keeps the cursor at the end. Example: typing ab<
                // leaves ab. Because the filter also trims, a space typed at the end disappears at
                // once.
                String nickname = textViewMineEditName.getText().toString();
                String str = userNameFilter(nickname);
                if (!nickname.equals(str)) {
                    textViewMineEditName.setText(str);
                    textViewMineEditName.setSelection(str.length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s){

            }
        });
    }

    /**
     * 用户注销温馨提示对话框
     */
    private void showUserDeleteDialog() {
        // This is the second step of deletion: confirming opens UserArgeementActivity with a title
        // and a page address as extras, and cancelling does nothing.
        UserDeleteDialog userDeleteDialog = new UserDeleteDialog();
        userDeleteDialog.setContext(this);
        userDeleteDialog.setMessage("账号注销后，再次申请注册前，将无法使用APP功能");
        userDeleteDialog.setCancelText("取消操作", R.color.color_2DD32A);
        userDeleteDialog.setConfirmText("确认注销");
        userDeleteDialog.setDialogClickListener(new UserDeleteDialog.onDialogClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent();
                intent.putExtra("title", "账号注销");
                intent.putExtra("url", "http://file.company.example/h5/agreement-delete.html");
                intent.setClass(mContext,UserArgeementActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        });
        userDeleteDialog.show(getFragmentManager(), "");
    }

    @OnClick({R.id.imageView_mine_edit_head,R.id.textView_mine_head_tip,R.id.tv_user_delete})
    public void onViewClicked(View view) {
        // The avatar image and its tip text both lead to the photo picker; the delete entry starts
        // a confirmation whose confirm button opens showUserDeleteDialog.
        switch (view.getId()) {
        case R.id.imageView_mine_edit_head:
        case R.id.textView_mine_head_tip:
            showPermissionDialog();
            break;
        case R.id.tv_user_delete:
            UserDeleteDialog userDeleteDialog = new UserDeleteDialog();
            userDeleteDialog.setContext(this);
            userDeleteDialog.setMessage("注销账号将销毁账号且无法还原，是否确认注销？");
            userDeleteDialog.setCancelText("取消操作", R.color.color_FF3B30);
            userDeleteDialog.setConfirmText("确认注销");
            userDeleteDialog.setDialogClickListener(new UserDeleteDialog.onDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    showUserDeleteDialog();
                }

                @Override
                public void onCancelClick() {

                }
            });
            userDeleteDialog.show(getFragmentManager(), "");
            break;
        }
    }

    public void showPermissionDialog(){
        // The order is agreement first, then storage permission, then the picker. Accepting the
        // agreement dialog stores the flag with commit, which writes synchronously, and then asks
        // for storage access; declining only shows a warning toast.
        boolean agree = agreementSP.getBoolean("key_agreement", false);
        if (agree) {
            if (ContextCompat.checkSelfPermission(MineUserInfoEditActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ReqIdHelper.setReqId("2340060001");
                showPopupWindow(this);
            } else {
                // Asks for both storage permissions under code 65040. onRequestPermissionsResult
                // does not open the picker for this code, so the picker appears on a later tap
                // once access is granted.
                ActivityCompat.requestPermissions(MineUserInfoEditActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        65040);
            }

        } else {

            AgreementsConfirmDialog agreementsConfirmDialog = new AgreementsConfirmDialog();
            agreementsConfirmDialog.setContext(this);
            agreementsConfirmDialog.setDialogClickListener(new AgreementsConfirmDialog.onDialogClickListener() {
                @Override
                public void onSureClick() {
                    agreementSP.edit().putBoolean("key_agreement", true).commit();

                    ActivityCompat.requestPermissions(MineUserInfoEditActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            65040);
                }

                @Override
                public void onCancelClick() {
                    SQToast.makeText(MineUserInfoEditActivity.this, "用户协议和隐私协议被拒绝将会影响使用", Toast.LENGTH_LONG).show();
                }
            });
            agreementsConfirmDialog.show(getFragmentManager(), "");

        }
    }
    private void showPopupWindow(Context context) {
        // Uses a single GalleyPicker and skips show when it is already visible, so repeated taps
        // don't stack windows.
        if (galleyWindow == null) {
            galleyWindow = new GalleyPicker(context, R.layout.picker_picture);
            galleyWindow.setOnActionListener(this);
        }
        if (!galleyWindow.isShowing()) {
            galleyWindow.show(getWindow().getDecorView());
        }
    }

    @Override
    public void onFromGalley() {
        ReqIdHelper.setReqId("2340060003");
        // The chosen image comes back to onActivityResult under galleyRequestCode.
        CameraTakingCompat.getFromGalleryCompat(MineUserInfoEditActivity.this,photoState.galleyRequestCode);
    }

    @Override
    public void onFromTaking() {
        ReqIdHelper.setReqId("2340060002");
        // Starting the camera can throw SecurityException without camera access. Permission is
        // then requested under permissionRequestCode, and onRequestPermissionsResult retries the
        // capture if access is granted.
        try {
            takingPhotoOnGranted();
        }catch (SecurityException e) {
            String[] permissions = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, photoState.permissionRequestCode);
        }
    }

    @Override
    public void onCancel() {
        ReqIdHelper.setReqId("2340060004");
    }

    private void takingPhotoOnGranted() {
        // Keeps the returned file so that onActivityResult can turn the camera result into a Uri.
        photoState.tempFile = CameraTakingCompat.takePictureCompat(MineUserInfoEditActivity.this,photoState.tempFileName,photoState.takeRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results each start a 100 by 100 crop into PhotoOutput's file, and
        // only the crop result updates avatarURL and the preview. In all three branches, results
        // other than RESULT_OK are ignored.
        if (requestCode == photoState.takeRequestCode) {
            if (resultCode == RESULT_OK) {
                Uri tempUri = CameraTakingCompat.getResultUriCompat(this,photoState.tempFile);
                CameraTakingCompat.startPhotoZoom(this,tempUri, PhotoOutput(this, photoState), 100, 100, photoState.zoomRequestCode);
            }
        } else if (requestCode == photoState.galleyRequestCode) {
            // method to process chose photo
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                CameraTakingCompat.startPhotoZoom(this,uri, PhotoOutput(this, photoState), 100, 100, photoState.zoomRequestCode);
            }
        } else if (requestCode == photoState.zoomRequestCode) {
            // outputFile is non-null here, because a crop can only be started through PhotoOutput,
            // which creates the file.
            if (resultCode == MineUserInfoEditActivity.this.RESULT_OK) {
                ReqIdHelper.setReqId("2340060005");
                //将服务器路径和本地图片路径地址都保存下，修改成功退出页面时提交网络
                avatarURL = photoState.outputFile.getAbsolutePath();
                displayUserAvatar(photoState.outputFile.getAbsolutePath());

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the CAMERA result, since that request names only one permission.
        if (requestCode == photoState.permissionRequestCode && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takingPhotoOnGranted();
        }
    }

    void displayUserAvatar(String path) {
        // Every crop writes to the same path, so memory and disk caching are off; otherwise Glide
        // could return the previous crop, which is keyed on that same path.
        Glide.with(this)
                .load(path)
                .skipMemoryCache(true)
                .centerCrop()
                .transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageViewMineEditHead);
    }

    /**
     * Builds the file once in the app's external Pictures directory and stores it in ps, so later
     * calls return the same File.
     */
    private static File PhotoOutput(Context context, PhotoState ps) {
        if (ps.outputFile == null) {
            ps.outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ps.outputFileName);
        }
        return ps.outputFile;
    }

    /**
     * 用户名过滤，去掉特殊符号、换行和制表符
     */
    private String userNameFilter(String str) throws PatternSyntaxException {
        // The class removes / : * ? ' < > ( ) { } （ ） 《 》 [ ] | double quote, newline and tab; the
        // backslash before the colon only escapes it. Example: a<b>, then a tab, then c and a
        // trailing space gives abc after removal and trim.
        String regEx = "[/\\:*?\'<>()\\{\\}（）《》\\[\\]/|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
