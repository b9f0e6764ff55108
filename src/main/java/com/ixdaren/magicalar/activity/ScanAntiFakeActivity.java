/*
 * Verifies the user in one of three ways: scanning a QR code with the camera, decoding a QR code
 * from a gallery image, or typing a grouped registration code. After that it downloads scan
 * databases. Camera decodes and picked images both end in bindByQrCode, and typed codes go to
 * bindByRegCode. An accepted reply from either leads to getScanDatabase, whose reply fills
 * scanDbBeans and totalSize and starts downloads; the download callbacks drive the progress ring,
 * and onAllDownloaded hands the matching XML paths back to the caller. currentType (1 for camera,
 * 2 for code entry) picks the recorded request ids and how errors behave, and the camera is opened
 * through restartZing, which waits for the preview surface when it does not exist yet.
 */
package com.ixdaren.magicalar.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.NewDialogWithOneBtn;
import com.ixdaren.magicalar.dialog.ScanCodeDialog;
import com.ixdaren.magicalar.dialog.ScanSpecialDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.scanRecord.DatabaseBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDatabaseBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDbBean;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.scandown.DownScanCallBack;
import com.ixdaren.magicalar.retrofitUtils.scandown.ScanDownUtils;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.ByteUtils;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.magicalar.zxing.camera.CameraManager;
import com.ixdaren.magicalar.zxing.utils.CaptureActivityHandler;
import com.ixdaren.magicalar.zxing.utils.DiscernCodeHelper;
import com.ixdaren.magicalar.zxing.utils.InactivityTimer;
import com.ixdaren.viewmodule.progress.CircularProgressView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanAntiFakeActivity extends RouterActivity_2 implements View.OnClickListener, SurfaceHolder.Callback, ScanInterface.GetScanDatabase, DownScanCallBack, ScanInterface.GetScanUrl {
    private static final String TAG = "ScanAntiFakeActivity";
    /**
     * Decode loop bound to cameraManager; it is null while the camera is closed and is created
     * only in initCamera.
     */
    private CaptureActivityHandler handler = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; restartZing and onPause read it to choose
     * between opening the camera now and waiting for the surface callback.
     */
    private boolean isHasSurface = false;
    private InactivityTimer inactivityTimer;

    private SurfaceView scanPreview = null;
    private RelativeLayout scanCropView;
    /**
     * Whole-preview rectangle set by initCrop once the camera is open and read through
     * getCropRect; null before that.
     */
    private Rect mCropRect = null;
    private ImageView scan_code, imei_code;
    private TextView bindIMEICode;
    private EditText edit_text;
    private RelativeLayout scan_view;
    private LinearLayout imei_view;
    private boolean isState;
    private ScanCodeDialog scanCodeDialog;
    private ScanSpecialDialog scanSpecialDialog;
    private boolean isShowFeeDialog;
    private boolean isFirst;
    /**
     * 1 while the camera view is shown, 2 while the code entry view is shown; showCodeIconView is
     * the only place that changes it.
     */
    private int currentType = 1;
    private ScanPresenter scanPresenter;
    private ScanDatabaseBean scanDatabaseBean;
    private CircularProgressView circular;
    private LinearLayout down_progress_view;
    private ImageView antiExplainIv;
    private TextView antiExplainTv;

    /**
     * Collects comma-terminated file paths in onAllDownloaded; being a field, it keeps what was
     * appended earlier.
     */
    private StringBuilder path = new StringBuilder();

    private CameraManager cameraManager;

    /**
     * Root of the app-specific external files folder, under which the ScanDataSet folder for
     * downloaded databases is made.
     */
    private String packagePath;


    /**
     * 获得软键盘高度
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Runs on every layout pass of the edit text's view tree. The gap between the root view's
        // height and the bottom of the visible frame is taken as the keyboard height. Above 200
        // px, both mode icons are lifted to sit 20 px above it; otherwise they go back to a 43 dp
        // bottom margin, with 64 dp side margins either way. Example: a 1920 px root with the
        // visible frame ending at 1100 gives h = 820 and a bottom margin of 840 px.
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前界面可视部分
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正整数
            int h = screenHeight - r.bottom;
            // Margins already in place: setting them again would request a layout that calls this
            // listener again, without end.
            int bottom = h > 200 ? h + 20 : ViewUtils.dip2px(ScanAntiFakeActivity.this, 43.0f);
            // Only the imei icon is checked, because both branches below always give the two icons
            // the same bottom margin.
            if (((RelativeLayout.LayoutParams) imei_code.getLayoutParams()).bottomMargin == bottom) return;
            if (h > 200) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imei_code.getLayoutParams(); //取控件当前的布局参数
                linearParams.setMargins(0, 0, ViewUtils.dip2px(ScanAntiFakeActivity.this, 64.0f), h + 20);// 控件的y轴偏移量

                imei_code.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上

                RelativeLayout.LayoutParams scan = (RelativeLayout.LayoutParams) scan_code.getLayoutParams(); //取控件当前的布局参数
                scan.setMargins(ViewUtils.dip2px(ScanAntiFakeActivity.this, 64.0f), 0, 0, h + 20);// 控件的y轴偏移量

                scan_code.setLayoutParams(scan);
            } else {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imei_code.getLayoutParams(); //取控件当前的布局参数
                linearParams.setMargins(0, 0, ViewUtils.dip2px(ScanAntiFakeActivity.this, 64.0f), ViewUtils.dip2px(ScanAntiFakeActivity.this, 43.0f));// 控件的y轴偏移量

                imei_code.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上

                RelativeLayout.LayoutParams scan = (RelativeLayout.LayoutParams) scan_code.getLayoutParams(); //取控件当前的布局参数
                scan.setMargins(ViewUtils.dip2px(ScanAntiFakeActivity.this, 64.0f), 0, 0, ViewUtils.dip2px(ScanAntiFakeActivity.this, 43.0f));// 控件的y轴偏移量

                scan_code.setLayoutParams(scan);
            }
        }
    };


    /**
     * Builds the screen: the title bar with the gallery action routed to onClick, the looping scan
     * line, the two mode icons and the code field's formatter. The camera is not opened here;
     * onResume does that through restartZing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        DeviceId.produceIdentify(ScanAntiFakeActivity.this);
        setTitleBarGone(false);
        setTitle("防伪扫描");
        setRightText("从相册选择", this);
        setContentView(R.layout.activity_scan_anti_fake);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == 1) {
                    ReqIdHelper.setReqId("2400040002");
                } else {
                    ReqIdHelper.setReqId("2400040012");
                }
                finish();
            }
        });
        // Fixed at creation; getScanDatabase and onAllDownloaded both derive the ScanDataSet
        // folder from it.
        packagePath = getExternalFilesDir(null).getAbsolutePath();

        scan_view = (RelativeLayout) findViewById(R.id.scan_view);
        imei_view = (LinearLayout) findViewById(R.id.imei_view);

        scanCropView = (RelativeLayout) findViewById(R.id.scan_frame);

        circular = findViewById(R.id.circular);
        down_progress_view = findViewById(R.id.down_progress_view);

        antiExplainIv = findViewById(R.id.anti_explain_iv);
        antiExplainTv = findViewById(R.id.anti_explain_tv);
        // setFlags replaces all paint flags with the underline flag, so antialiasing is switched
        // on again on the next line.
        antiExplainTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        antiExplainTv.getPaint().setAntiAlias(true);

        antiExplainIv.setOnClickListener(this);
        antiExplainTv.setOnClickListener(this);
        ImageView scanLine = (ImageView) findViewById(R.id.scan_line);

        // Moves the line from the top of its parent to 90% of the parent's height at constant
        // speed over 2500 ms; a repeat count of -1 makes it restart without end.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(2500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());// 设置匀速插值器
        scanLine.startAnimation(animation);

        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        inactivityTimer = new InactivityTimer(this);
        scan_code = (ImageView) findViewById(R.id.scan_code);
        imei_code = (ImageView) findViewById(R.id.imei_code);
        scan_code.setOnClickListener(this);
        imei_code.setOnClickListener(this);
        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        bindIMEICode = (TextView) findViewById(R.id.bindIMEICode);
        bindIMEICode.setOnClickListener(this);
        // The screen starts in camera mode, so the camera-mode request id is recorded here as
        // showCodeIconView(1) would.
        ReqIdHelper.setReqId("2400040001");
        scanPresenter = new ScanPresenter();
        edit_text = (EditText) findViewById(R.id.edit_text);
        // Formats the code while it is typed into groups of 6, 4 and 4 characters and then the
        // rest, separated by single spaces. The bind button is enabled once the formatted text
        // reaches 21 characters, that is 18 code characters and 3 spaces.
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isState = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isState = true;
                if (s != null && s.length() != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {

                        // Positions 6, 11 and 16 of the current text are where the spaces belong,
                        // so a character there is kept even when it is a space; a space anywhere
                        // else is dropped.
                        if (i != 6 && i != 11 && i != 16) {
                            if (s.charAt(i) == ' ') {
                                continue;
                            } else {
                                sb.append(s.charAt(i));
                                // When the rebuilt text reaches 7, 12 or 17 characters and ends in
                                // a non-space, a space is inserted in front of that last
                                // character. Example: typing "ABCDEFG" appends G at length 7,
                                // which gives "ABCDEF G".
                                if ((sb.length() == 7 || sb.length() == 12 || sb.length() == 17) && sb.charAt(sb.length() - 1) != ' ')
                                    sb.insert(sb.length() - 1, ' ');
                            }
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 7 || sb.length() == 12 || sb.length() == 17) && sb.charAt(sb.length() - 1) != ' ')
                                sb.insert(sb.length() - 1, ' ');
                        }
                    }
                    // setText calls this method again; the second pass rebuilds the same text, so
                    // this check stops the recursion.
                    if (!sb.toString().equals(s.toString())) {
                        // Puts the cursor just after the changed character. It skips over a space
                        // inserted there while typing and steps back over it while deleting.
                        // Example: typing G at start 6 of "ABCDEF" gives "ABCDEF G" with a space
                        // at 6 and before 0, so the cursor goes to 8, the end of the text.
                        int index = start + 1;

                        if (start < sb.length() && sb.charAt(start) == ' ') {

                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }

                        } else {

                            if (before == 1) {
                                index--;
                            }

                        }

                        edit_text.setText(sb.toString());
                        // Clamped so the cursor never passes the end of the rebuilt text.
                        edit_text.setSelection(Math.min(index, sb.length()));

                    }

                    // 21 is the length of a complete code with its three spaces; anything shorter
                    // keeps the bind button disabled.
                    if (sb.length() < 21) {
                        bindIMEICode.setBackgroundResource(R.drawable.scan_bind_unselect);
                        bindIMEICode.setEnabled(false);
                    } else {
                        isState = false;
                        bindIMEICode.setBackgroundResource(R.drawable.scan_back_check_true);
                        bindIMEICode.setEnabled(true);
                    }
                } else {
                    isState = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text.
                if (s.length() > 0) {
                    close.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.GONE);
                }
            }
        });

        addListener();

    }


    /**
     * Called once from onCreate, so the keyboard listener stays attached for the life of the
     * activity.
     */
    private void addListener() {
        edit_text.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    /**
     * Code 1 shows the camera view and the gallery action and hides the keyboard. Any other code
     * shows the entry view, hides the gallery action, focuses the field and opens the keyboard.
     * The views are made invisible rather than gone, so the layout keeps their space.
     */
    private void showCodeIconView(int code) {
        if (code == 1) {
            setRightViewVisibility(View.VISIBLE);
            ReqIdHelper.setReqId("2400040001");
            currentType = 1;
            scan_code.setImageResource(R.mipmap.scan_authentication_01_true);
            imei_code.setImageResource(R.mipmap.scan_authentication_02_false);
            setTitle("防伪扫描");
            scan_view.setVisibility(View.VISIBLE);
            imei_view.setVisibility(View.INVISIBLE);
            hideInput();

        } else {
            setRightViewVisibility(View.GONE);
            isFirst = false;
            ReqIdHelper.setReqId("2400040006");
            currentType = 2;
            scan_code.setImageResource(R.mipmap.scan_authentication_01_false);
            imei_code.setImageResource(R.mipmap.scan_authentication_02_true);
            setTitle("串码认证");
            scan_view.setVisibility(View.INVISIBLE);
            imei_view.setVisibility(View.VISIBLE);
            edit_text.setFocusable(true);
            edit_text.setFocusableInTouchMode(true);
            edit_text.requestFocus();
            showInput(edit_text);
        }
    }

    /**
     * Clicks from the mode icons, the bind button, the clear icon, the title-bar gallery action
     * and the explain icon and text all arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_code:
                isState = false;
                showCodeIconView(1);
                break;
            case R.id.imei_code:
                isState = false;
                showCodeIconView(2);
                break;
            case R.id.bindIMEICode:
                isState = true;
                ReqIdHelper.setReqId("2400040008");
                // The text is trimmed and then stripped of all whitespace, so the grouping spaces
                // added by the formatter are not sent.
                String string = edit_text.getText().toString().trim();
                String regCode = replaceBlank(string);
                scanPresenter.bindByRegCode(this, regCode, new ScanInterface.BindCode() {
                    @Override
                    public void bindCodeErrCode(UploadResultBean.BodyBean body) {
                        int errCode = body.getErrCode();
                        String errorTitle = "特权验证失败";
                        String message = "";
                        // Only -1, -2 and -3 count as failures here; any other error code, success
                        // included, goes on to the database request.
                        if (errCode == -1) {
                            errorTitle = "特权码验证失败";
                            message = "请检查特权验证码是否正确";
                        } else if (errCode == -2) {
                            errorTitle = "特权验证失败";
                            message = "该特权验证码绑定设备已达到限额";
                        } else if (errCode == -3) {
                            errorTitle = "特权验证失败";
                            message = "该特权码过期";
                        } else {
                            getScanDatabase();
                            return;
                        }
                        // A failure reply that arrives after the activity has started finishing
                        // shows no dialog.
                        if (isFinishing()) return;
                        // Cancel records a request id for the current mode and closes the screen;
                        // verify only dismisses the dialog so the code can be edited.
                        scanCodeDialog = new ScanCodeDialog(ScanAntiFakeActivity.this, errorTitle, message, new ScanCodeDialog.ScanCodeInterface() {
                            @Override
                            public void defeated_cancel() {
                                if (currentType == 1) {
                                    ReqIdHelper.setReqId("2400040004");
                                } else {
                                    ReqIdHelper.setReqId("2400040010");
                                }
                                scanCodeDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void defeated_verify() {
                                if (currentType == 1) {
                                    ReqIdHelper.setReqId("2400040005");
                                } else {
                                    ReqIdHelper.setReqId("2400040011");
                                }

                                scanCodeDialog.dismiss();
                            }

                            @Override
                            public void success_use() {

                            }
                        });
                        scanCodeDialog.show();
                    }
                });
                break;
            // Emptying the field runs the watcher's empty branch, which leaves the button alone,
            // so it is disabled here.
            case R.id.close:
                isState = true;
                edit_text.setText("");
                bindIMEICode.setBackgroundResource(R.drawable.scan_bind_unselect);
                bindIMEICode.setEnabled(false);
                break;
            // Gallery action in the title bar. It runs only when
            // MagiApplication.isClickStart(3000) returns false, and the picker opens only if read
            // storage permission is granted; a refusal does nothing.
            case R.id.option_textview_right:
                ReqIdHelper.setReqId("2400040013");
                if (!MagiApplication.isClickStart(3000)) {
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                takePhoto();
                            }
                        }
                    });
                }
                break;
            // The explain icon and text both ask the presenter for a page address, which arrives
            // in getScanUrl.
            case R.id.anti_explain_iv:
            case R.id.anti_explain_tv:
                scanPresenter.getScanUrl(this, this);
                break;
        }
    }

    /**
     * Opens a system chooser for any openable image; the choice comes back to onActivityResult
     * with request code 101.
     */
    private void takePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 101);
    }

    /**
     * Works in two steps. The picked image's URI (101) is first passed to ScanPreviewImageActivity
     * (102), and the URI that screen returns is then decoded for a QR code. A found code is bound
     * with type 2; if no code is found, a dialog opens whose confirm button reopens the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            startActivityForResult(new Intent(this, ScanPreviewImageActivity.class).setData(uri), 102);
        }

        if (requestCode == 102 && resultCode == RESULT_OK) {
            Uri uri = intent.getData();
            DiscernCodeHelper discernCodeHelper = new DiscernCodeHelper();
            // The URI is decoded into a bitmap with the 500 and 500 arguments, and getReult reads
            // the code text from it; empty text means no code was found.
            Bitmap bitmap = discernCodeHelper.decodeUri(this, uri, 500, 500);
            String codeContent = discernCodeHelper.getReult(bitmap);
            if (!TextUtils.isEmpty(codeContent)) {
                bindByQrCode(codeContent, 2);
            } else {
                scanCodeDialog = new ScanCodeDialog(this, "二维码验证失败", "请检查二维码是否正确", "重选图片", new ScanCodeDialog.ScanCodeInterface() {
                    @Override
                    public void success_use() {

                    }

                    @Override
                    public void defeated_cancel() {
                        scanCodeDialog.dismiss();
                    }

                    @Override
                    public void defeated_verify() {
                        takePhoto();
                        scanCodeDialog.dismiss();
                    }
                });
                scanCodeDialog.show();
            }
        }
    }


    /**
     * Sends a QR code for binding; type 1 means it came from the camera and type 2 from a gallery
     * image, which decides the error dialog's buttons. Error code 0 leads to the database request,
     * 100 opens a payment dialog, and -1, -2 and -3 show an error dialog.
     */
    private void bindByQrCode(String qrcode, final int type) {
        scanPresenter.bindByQrCode(ScanAntiFakeActivity.this, qrcode, new ScanInterface.BindCode() {
            @Override
            public void bindCodeErrCode(UploadResultBean.BodyBean body) {
                int errCode = body.getErrCode();
                String errorTitle = null;
                String message = null;
                if (errCode == -1) {
                    errorTitle = "二维码验证失败";
                    message = "请检查二维码是否正确";
                } else if (errCode == -2 || errCode == -3) {
                    errorTitle = "特权验证失败";
                    message = "该二维码绑定设备已达到限额";
                } else if (errCode == 100) {
                    // isShowFeeDialog keeps a second payment dialog from opening while one is up;
                    // payment completion and cancel both clear it.
                    if (isShowFeeDialog) {
                        return;
                    }

                    // Any earlier payment dialog is cancelled before the new one replaces it.
                    if (scanSpecialDialog != null) {
                        scanSpecialDialog.cancel();
                        scanSpecialDialog = null;
                    }
                    scanSpecialDialog = new ScanSpecialDialog(ScanAntiFakeActivity.this);
                    scanSpecialDialog.setCanceledOnTouchOutside(false);
                    scanSpecialDialog.show();
                    isShowFeeDialog = true;
                    scanSpecialDialog.assignValue(body);
                    scanSpecialDialog.setOnSpecialDialogListener(new ScanSpecialDialog.OnSpecialDialogListener() {
                        // Completed payment leads to the same database request as a code 0 reply.
                        @Override
                        public void onPayComplete() {
                            // 支付成功回调
                            getScanDatabase();
                            scanSpecialDialog.dismiss();
                            isShowFeeDialog = false;
                        }

                        // Cancelled payment restarts the camera so scanning resumes.
                        @Override
                        public void onPayCancle() {
                            // 支付取消
                            isShowFeeDialog = false;
                            ReqIdHelper.setReqId("2400040015");
                            restartZing();
                        }
                    });

                    return;
                } else if (errCode == 0) {
                    getScanDatabase();  //激活成功
                    return;
                }
                // A code not matched above reaches this point with a null title and message.
                String title = errorTitle;
                // Only gallery failures get a button label for picking another image.
                String buttonText = (type == 2 ? "重选图片" : "");
                scanCodeDialog = new ScanCodeDialog(ScanAntiFakeActivity.this, title, message, buttonText, new ScanCodeDialog.ScanCodeInterface() {
                    @Override
                    public void success_use() {

                    }

                    // For a camera code, cancel closes the screen; for a gallery image it only
                    // closes the dialog.
                    @Override
                    public void defeated_cancel() {
                        scanCodeDialog.dismiss();
                        if (type == 1) {
                            finish();
                        }
                    }

                    // Confirm resumes the camera for type 1 or reopens the picker for type 2.
                    @Override
                    public void defeated_verify() {
                        scanCodeDialog.dismiss();
                        if (type == 1) {
                            restartZing();
                        } else {
                            takePhoto();
                        }
                    }
                });
                scanCodeDialog.show();
            }
        });
    }

    /**
     * 用户激活成功以后进入到这里
     */
    public void getScanDatabase() {
        // This activity is passed as the listener, so the reply arrives in
        // getScanDatabase(EntityClass) below.
        HashMap<String, Object> scanDataBaseParameters = scanPresenter.getScanDataBaseParameters(this);
        scanPresenter.getScanDatabase(this, scanDataBaseParameters, this);
    }

    /**
     * Sum of dat_file_size over the queued databases; reset on each update reply and read by the
     * download dialog's confirm handler.
     */
    private long totalSize = 0;
    /**
     * Databases queued for download; filled by the update reply, used to start tasks and to match
     * files in onAllDownloaded.
     */
    private ArrayList<ScanDbBean> scanDbBeans = new ArrayList<>();

    /**
     * Ignores a reply with a nonzero result. need_update 0 shows a dialog that closes this screen
     * and ScanMovementActivity; any other value queues downloads and shows the size dialog.
     * Separately, need_del 1 removes the stored info for each listed id, whatever need_update was.
     */
    @Override
    public void getScanDatabase(EntityClass<ScanDatabaseBean> baseEntity) {
        if (baseEntity.getResult() != 0) return;
        scanDatabaseBean = baseEntity.getBody();
        int need_update = scanDatabaseBean.getNeed_update();
        int need_del = scanDatabaseBean.getNeed_del();
        //need_update: 0-没给变化，无需更新数据库，1--有变化，需要更新数据库
        if (0 == need_update) {
            //无需更新数据库
            if (scanCodeDialog != null) {
                scanCodeDialog.cancel();
                scanCodeDialog = null;
            }
            // This dialog is built with type 2; using it closes ScanMovementActivity when its
            // static instance is set, then this activity.
            scanCodeDialog = new ScanCodeDialog(this, 2, new ScanCodeDialog.ScanCodeInterface() {
                @Override
                public void success_use() {
                    if (ScanMovementActivity.scanMovementActivity != null) ScanMovementActivity.scanMovementActivity.finish();
                    finish();
                }

                @Override
                public void defeated_cancel() {
                    if (currentType == 1) {
                        ReqIdHelper.setReqId("2400040004");
                    } else {
                        ReqIdHelper.setReqId("2400040010");
                    }
                    scanCodeDialog.dismiss();
                    finish();
                }

                @Override
                public void defeated_verify() {

                }
            });
            scanCodeDialog.show();
        } else { //1--需要更新
            // totalSize and scanDbBeans are fields that are cleared here, so each update reply
            // starts from an empty queue.
            totalSize = 0;
            scanDbBeans.clear();
            List<DatabaseBean> databases = scanDatabaseBean.getDatabase();
            int size = databases.size();

            // checkAndMakePath gives the ScanDataSet folder under packagePath, the same folder
            // onAllDownloaded lists.
            String dataSetPath = FileUtility.checkAndMakePath(packagePath, "ScanDataSet");

            for (int i = 0; i < size; i++) {
                String db_id = databases.get(i).getDb_id();
                new File(dataSetPath + "/" + db_id + ".xml").exists();
                int ver = SharedPreferencesManagerUtils.getInstance().getScanDbVersions(databases.get(i).getDb_id(), this);
                // Both branches add the entry's size and queue a ScanDbBean for it, so every
                // listed database is queued. Example: sizes of 1048576 and 524288 bytes give a
                // totalSize of 1572864.
                if (ver < databases.get(i).getVer() && ver != -1) {
                    totalSize += databases.get(i).getDat_file_size();
                    ScanDbBean bean = new ScanDbBean(databases.get(i));
                    scanDbBeans.add(bean);
                } else {
                    totalSize += databases.get(i).getDat_file_size();
                    ScanDbBean bean = new ScanDbBean(databases.get(i));
                    scanDbBeans.add(bean);
                }
            }
            // ByteUtils.byteToString turns the byte total into the text shown in the download
            // dialog.
            String sizeText = ByteUtils.byteToString(totalSize);
            //展示下载页面
            showDiglog(sizeText);
        }
        if (need_del == 1) {
            List<String> deleteDatabase = scanDatabaseBean.getDel_database();
            for (String model : deleteDatabase) {
                //删除数据库md_ID
                SharedPreferencesManagerUtils.getInstance().deleteScanDbInfo(this, model);
            }
        }
    }

    /**
     * 展示下载框
     */
    public void showDiglog(String sizeText) {
        // Shows the download size. Confirming reveals the progress ring at 0 and starts one
        // ScanDownUtils task per queued database, with this activity receiving the callbacks; the
        // other two buttons do nothing.
        scanCodeDialog = new ScanCodeDialog(this, sizeText, new ScanCodeDialog.ScanCodeInterface() {
            @Override
            public void success_use() {
                if (currentType == 1) {
                    ReqIdHelper.setReqId("2400040003");
                } else {
                    ReqIdHelper.setReqId("2400040009");
                }
                scanCodeDialog.dismiss();
                down_progress_view.setVisibility(View.VISIBLE);
                circular.setProgress(0);
                // With no stored database reply this returns right away, leaving the progress view
                // on screen.
                if (scanDatabaseBean == null) return;
                int need_update = scanDatabaseBean.getNeed_update();
                int need_del = scanDatabaseBean.getNeed_del();
                //开启下载
                if (1 == need_update) {
                    for (ScanDbBean bean : scanDbBeans) {
                        // Each bean gets the combined size of all queued databases, narrowed to
                        // int, rather than its own size.
                        bean.setTotalSize((int) totalSize);
                        ScanDownUtils.getInstance().startTask(ScanAntiFakeActivity.this, bean, ScanAntiFakeActivity.this, bean.getDb_id());
                    }
                }
            }

            @Override
            public void defeated_cancel() {
            }

            @Override
            public void defeated_verify() {
            }
        });
        scanCodeDialog.show();
    }


    /**
     * Expose the camera driver and decode handler; restartZing replaces both, and the handler is
     * null while the camera is closed.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume tears the camera down and opens it again.
        restartZing();
    }

    /**
     * Stops any running decode handler and closes the old driver before creating a new
     * CameraManager. If the surface already exists, the camera opens at once; otherwise this
     * activity registers as the surface callback and surfaceCreated opens it. Also called after a
     * rejected camera code, a cancelled payment and a download error in camera mode.
     */
    public void restartZing() {
        if (handler != null) {
            handler.quitSynchronously();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        cameraManager = new CameraManager(getApplication());
        handler = null;
        if (isHasSurface) {
            Log.e("zzz", "isHasSurface--" + isHasSurface);
            initCamera(scanPreview.getHolder());
        } else {
            Log.e("zzz", "isHasSurface111--" + isHasSurface);
            scanPreview.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped before the driver is closed; cameraManager is always set
        // here because onResume creates it before any pause.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        // The callback is removed only when there is no surface, matching restartZing, which adds
        // it only in that case.
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer is shut down first, and ScanDownUtils is told after super.onDestroy.
        inactivityTimer.shutdown();
        super.onDestroy();
        ScanDownUtils.getInstance().onDestory();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e("TAGTAGTAG", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag keeps the camera from being opened a second time for a surface that already
        // opened it.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isHasSurface = false;
    }

    /**
     * Takes a decoded camera result, resets the inactivity timer and binds its text as a camera
     * code (type 1).
     */
    public void handleDecode(Result result, Bundle bundle) {
        inactivityTimer.onActivity();
        String resultString = result.getText();
        bindByQrCode(resultString, 1);
    }

    /**
     * Opens the driver on the preview surface, creates the decode handler if there is none and
     * sets the crop; it returns early when the driver is already open. An IOException or
     * RuntimeException while opening shows a dialog whose button closes the activity.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            SQlog.w(TAG, "!!!initCamera::while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager,
                        768);
            }
            initCrop();
        } catch (IOException e) {
            e.printStackTrace();
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w("TAGTAGTAG", "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * One-button dialog that cannot be cancelled; its button dismisses it and finishes the
     * activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        final NewDialogWithOneBtn dialogWithOneBtn = new NewDialogWithOneBtn(this);
        dialogWithOneBtn.show();
        dialogWithOneBtn.setDialogMessage("相机打开出错，请稍候重试",
                ViewUtils.sp2px(ScanAntiFakeActivity.this, 5))
                .setDialogBtn("确定", ViewUtils.sp2px(ScanAntiFakeActivity.this, 5), new NewDialogWithOneBtn.OnPositiveBtnListener() {
                    @Override
                    public void onPositiveBtnClick(View btn, Dialog dialog) {
                        dialog.dismiss();
                        dialog.cancel();
                        finish();
                    }
                })
                .setCancelable(false);
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * The camera resolution's x and y are swapped, so the crop is portrait and covers the whole
     * preview. Example: a 1920 by 1080 resolution gives Rect(0, 0, 1080, 1920).
     */
    private void initCrop() {

        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        mCropRect = new Rect(0, 0, cameraWidth, cameraHeight);
    }

    /**
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
     * any exception gives 0.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Progress is posted with runOnUiThread so the ring is changed on the main thread whichever
     * thread reports it; the percentage is applied as given.
     */
    @Override
    public void onUpdateUI(final String db_id, final int percentage, long downloadId, final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circular.setProgress(percentage);
            }
        });
    }

    /**
     * In camera mode a download failure shows a toast and restarts the camera; in code mode it
     * only shows a toast.
     */
    @Override
    public void onError(String id, String errorMessage) {
        if (currentType == 1) {
            SQToast.quickToast(this, getResources().getString(R.string.scan_anti_error));
            restartZing();
        } else {
            SQToast.quickToast(this, getResources().getString(R.string.code_anti_error));
        }

    }

    @Override
    public void getScanErrorState() {

    }

    @Override
    public void onPreExecute(String db_id) {

    }

    @Override
    public void stopDownModel(String db_id) {

    }

    @Override
    public void onResponse(String response) {

    }

    /**
     * Only the success flag is logged; the result and screen state stay unchanged.
     */
    @Override
    public void onZipOver(boolean success, String id) {
        Log.e("TAGTAGTAG", "下载成功或失败:" + success);
    }

    @Override
    public void onAddSuccess(String db_id) {
    }

    /**
     * Records the exit request id for the current mode, as the title-bar back button does, before
     * the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (currentType == 1) {
            ReqIdHelper.setReqId("2400040002");
        } else {
            ReqIdHelper.setReqId("2400040012");
        }
        super.onBackPressed();
    }

    /**
     * Collects every file in ScanDataSet whose name contains a queued db_id and ".xml", joins
     * their paths with commas, and returns them under "id" with result code 3002. It returns
     * without a result when the folder or the queue is empty.
     */
    @Override
    public void onAllDownloaded() {
        String dataSetPath = FileUtility.checkAndMakePath(packagePath, "ScanDataSet");
        ArrayList<File> list = FileUtility.getFiles(dataSetPath);
        if (list == null || list.size() == 0) return;
        if (scanDbBeans == null || scanDbBeans.size() == 0) return;
        for (ScanDbBean bean : scanDbBeans) {
            String db_id = bean.getDb_id();
            for (File file : list) {
                String name = file.getName();
                if (name.contains(db_id) && name.contains(".xml")) {
                    path.append(file.getPath() + ",");
                }
            }
        }
        // Drops the trailing comma, for example "a.xml,b.xml," becomes "a.xml,b.xml". Returns
        // early when no path has been appended.
        if (path.length() == 0) return;
        String substring = path.substring(0, path.length() - 1);

        Intent intent = new Intent();
        intent.putExtra("id", substring);
        setResult(3002, intent);
        // Closes ScanMovementActivity through its static instance when set, then this screen.
        if (ScanMovementActivity.scanMovementActivity != null) {
            ScanMovementActivity.scanMovementActivity.finish();
        }
        finish();
    }


    /**
     * Toggles the soft keyboard, hiding it with HIDE_NOT_ALWAYS when it is open.
     */
    private void showOrHide() { //切换软键盘的显示/隐藏
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /***
     * 编辑框获取焦点，并显示软键盘
     */
    public boolean showInput(EditText et) {
        // Focuses the field and asks for the keyboard implicitly; the method always returns true.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        return true;
    }

    /**
     * 隐藏输入法键盘
     */
    protected void hideInput() {
        // peekDecorView gives null before the window has a decor view, and then nothing is hidden.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 去除空白字符
     */
    private String replaceBlank(String str) {
        // The pattern's \s* alternative can match empty text, so find succeeds on any string and
        // replaceAll removes all whitespace. Example: "ABCDEF 1234" becomes "ABCDEF1234". Null
        // input gives "".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    @Override
    public void getScanUrlError() {

    }

    /**
     * The explain page address opens in AgreementActivity under the "url" extra.
     */
    @Override
    public void getScanUrl(String url) {
        startActivity(new Intent(this, AgreementActivity.class)
                .putExtra("url", url));

    }
}
