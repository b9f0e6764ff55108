/*
 * Settings screen that shows the masked phone number, the bind state of WeChat, QQ and Weibo, the
 * size of the video_cache folder and the app version. It lets the user change the phone number,
 * bind a platform, clear the cache, open About Us or log out. initView fills the views and
 * attaches one InnerClickListener to every clickable row, while showView sets the parts that
 * depend on login. Binding goes through a confirmation dialog and a BindPresenter, and the result
 * arrives in onAccountBind. For numbers in whitelist a panel of build details is shown, including
 * an engine name read from a serialized file.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.dialog.WhetherDialog;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.mvp.presenter.user.BindPresenter;
import com.ixdaren.magicalar.mvp.utils.NumFormatter;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.mvp.view.base.IView;
import com.ixdaren.magicalar.mvp.view.user.IBindView;
import com.ixdaren.magicalar.unity.bean.AREngineBean;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.FileUtil;
import com.ixdaren.magicalar.utils.SQchannelUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class MineSettingActivity extends BaseActivity_2 implements IView, IBindView {
	private LinearLayout mLLyPhone;
	private LinearLayout mLLyCatch;
	private LinearLayout mLLyAboutUs;
	private TextView mTvPhone;
	private TextView mTvWeChat;
	private TextView mTvQQ;
	private TextView mTvWB;
	private TextView mTvCatch;
	private TextView mTvExit;
	
	private IPresenter mPresenter;
	/**
	 * Mobile numbers that see the custom_linlay details panel, matched as exact strings against
	 * User.instance().getMobileNumber().
	 */
	private List<String> whitelist=new ArrayList<String>(){{
		add("10000000001");
		add("10000000002");
		add("10000000003");
		add("10000000004");
		add("10000000005");
		add("10000000006");
		add("10000000007");
		add("10000000008");
		add("10000000009");
		add("10000000010");
	}};
	
	private Button test_anim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_setting);
		setTitleBarGone(false);
		setTitle("设置");
		setAndroidNativeLightStatusBar(true);
		setTitleStyle(1);
		initView();
	}
	
	private void initView() {
		
		mLLyPhone = (LinearLayout) findViewById(R.id.lly_setting_phone_number);
		mLLyCatch = (LinearLayout) findViewById(R.id.lly_setting_catch);
		mLLyAboutUs = (LinearLayout) findViewById(R.id.lly_about_us);
		
		mTvPhone = (TextView) findViewById(R.id.tv_setting_phone_number);
		mTvWeChat = (TextView) findViewById(R.id.tv_setting_we_chat);
		mTvQQ = (TextView) findViewById(R.id.tv_setting_qq);
		mTvWB = (TextView) findViewById(R.id.tv_setting_weibo);
		mTvCatch = (TextView) findViewById(R.id.tv_setting_catch);
		String absolutePath = getExternalFilesDir(null).getAbsolutePath();
		FileUtility.makeMultiDirs(absolutePath + "/video_cache");
		FileUtil.getInstance();
		// The folder size is cast to int for NumFormatter, so sizes above Integer.MAX_VALUE wrap
		// around.
		long fileSize = FileUtil.getFolderSize(new File(absolutePath + "/video_cache"));
		mTvCatch.setText(NumFormatter.getTimesCount((int) fileSize));
		
		//显示当前版本信息
		TextView version = (TextView) findViewById(R.id.tv_setting_version);
		version.setText(AppVersion.getVersionName());
		
		mTvExit = (TextView) findViewById(R.id.tv_setting_sign_out);
		showView();
		
		//设置监听事件
		InnerClickListener listener = new InnerClickListener();
		mLLyPhone.setOnClickListener(listener);
		mLLyCatch.setOnClickListener(listener);
		mLLyAboutUs.setOnClickListener(listener);
		mTvExit.setOnClickListener(listener);
		mTvWeChat.setOnClickListener(listener);
		mTvQQ.setOnClickListener(listener);
		mTvWB.setOnClickListener(listener);
		
			LinearLayout custom_linlay = (LinearLayout) findViewById(R.id.custom_linlay);
			TextView tv_URL = (TextView) findViewById(R.id.tv_URL);
			TextView tv_channel= (TextView) findViewById(R.id.tv_channel);
			TextView tv_channel_value= (TextView) findViewById(R.id.tv_channel_value);
			TextView tv_package_name= (TextView) findViewById(R.id.tv_package_name);
			TextView tv_engine_name= (TextView) findViewById(R.id.tv_engine_name);
			TextView tv_ar_core_mata_data= (TextView) findViewById(R.id.tv_ar_core_mata_data);
			TextView tv_time_stamp_mata_data = (TextView) findViewById(R.id.tv_time_stamp_mata_data);


			String phone = User.instance().getMobileNumber();
			// An empty number is replaced by a placeholder that is not in whitelist, so users
			// without a number never see the panel.
			if (TextUtils.isEmpty(phone)){
				phone="!!!";
			}
			if (whitelist.contains(phone)){
				custom_linlay.setVisibility(View.VISIBLE);
				tv_URL.setText(Constant.Urls.BASE_HTTP_URL);
				tv_channel.setText(SQchannelUtils.getChannelName(this));
				tv_channel_value.setText(SQchannelUtils.getChannelID(this) + "");
				tv_package_name.setText(getPackageName());
				tv_engine_name.setText(getAREngineName());
				tv_ar_core_mata_data.setText(SQchannelUtils.getMataDataARCore(this));
				tv_time_stamp_mata_data.setText(SQchannelUtils.getPackageTimeStamp(this));
			}else {
				custom_linlay.setVisibility(View.GONE);
			}
		
		
		
	}
	
	/**
	 * Reads the engine name from ipcData/EngineInfo.db, which holds a Java-serialized
	 * AREngineBean. If the file is absent, or reading throws IOException or
	 * ClassNotFoundException, the default hint is returned.
	 */
	private String getAREngineName() {
		String defaultTip="启动AR场景，可获得AR引擎的名字";
		File file;
		String absolutePath = getExternalFilesDir(null).getAbsolutePath();
		FileUtility.makeMultiDirs(absolutePath + "/ipcData");
		
		try {
			file = new File(absolutePath + "/ipcData/EngineInfo.db");
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Only AREngineBean, its nested classes (names with '$') and java.lang
						// classes are resolved. Any other class name raises InvalidClassException,
						// an IOException, which leads to the default hint.
						String name = desc.getName();
						String beanName = AREngineBean.class.getName();
						if (!name.equals(beanName) && !name.startsWith(beanName + "$") && !name.startsWith("java.lang.")) {
							throw new InvalidClassException(name, "Unexpected class in engine info");
						}
						return super.resolveClass(desc);
					}
				};
				AREngineBean aREngineBean = (AREngineBean) ois.readObject();
				defaultTip=aREngineBean.getEngineName();
				ois.close();
				} finally {
					// fis is closed in finally even when readObject throws; ois is closed only
					// when reading succeeds.
					fis.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return defaultTip;
	}
	
	@Override
	public void setPresenter(IPresenter presenter) {
		this.mPresenter = presenter;
	}
	
	private void showView() {
		// Logged-in users get the masked number, a bind label per platform and the logout button.
		// Otherwise each platform label is replaced by its _nologin view and the phone shows "无".
		if (UserHandle.instance().isLogin()) {
			//显示手机号码
			String number = User.instance().getMobileNumber();
			if (!TextUtils.isEmpty(number)) {
				// Keeps the first three characters and everything from the eighth on, so
				// 12345678901 becomes 123****8901; the number needs at least seven characters.
				String begin = number.substring(0, 3);
				String end = number.substring(7, number.length());
				String hide = begin + "****" + end;
				mTvPhone.setText(hide);
			}
			
			
			//显示微信是否绑定
			if (User.instance().isWeChatBind()) {
				mTvWeChat.setText("已绑定");
				mTvWeChat.setTextColor(getResources().getColor(R.color.color_969696));
			} else {
				// Unbound platforms get white text on the binding background. InnerClickListener
				// later checks the label text itself ("已绑定" or "绑定") as the bind state.
				mTvWeChat.setText("绑定");
				
				mTvWeChat.setTextColor(Color.WHITE);
				mTvWeChat.setBackground(getResources().getDrawable(R.drawable.bg_btn_binding));
				
			}
			findViewById(R.id.setting_we_nologin).setVisibility(View.GONE);
			mTvWeChat.setVisibility(View.VISIBLE);
			//显示qq是否绑定
			if (User.instance().isQQBind()) {
				mTvQQ.setText("已绑定");
				mTvQQ.setTextColor(getResources().getColor(R.color.color_969696));
			} else {
				mTvQQ.setText("绑定");
				mTvQQ.setTextColor(Color.WHITE);
				mTvQQ.setBackground(getResources().getDrawable(R.drawable.bg_btn_binding));
			}
			findViewById(R.id.setting_qq_nologin).setVisibility(View.GONE);
			mTvQQ.setVisibility(View.VISIBLE);
			
			//显示微博是否绑定
			if (User.instance().isWeiBoBind()) {
				mTvWB.setText("已绑定");
				mTvWB.setTextColor(getResources().getColor(R.color.color_969696));
			} else {
				mTvWB.setText("绑定");
				mTvWB.setTextColor(Color.WHITE);
				mTvWB.setBackground(getResources().getDrawable(R.drawable.bg_btn_binding));
			}
			findViewById(R.id.setting_weibo_nologin).setVisibility(View.GONE);
			mTvWB.setVisibility(View.VISIBLE);
			
			//显示退出按钮
			mTvExit.setVisibility(View.VISIBLE);
		} else {
			mTvPhone.setText("无");
			findViewById(R.id.setting_we_nologin).setVisibility(View.VISIBLE);
			mTvWeChat.setVisibility(View.GONE);
			findViewById(R.id.setting_qq_nologin).setVisibility(View.VISIBLE);
			mTvQQ.setVisibility(View.GONE);
			findViewById(R.id.setting_weibo_nologin).setVisibility(View.VISIBLE);
			mTvWB.setVisibility(View.GONE);
			mTvExit.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onAccountBind(String platformName, int errType, String msg) {
		// errType 0 means success, and only the names "Wechat" and "QQ" update a label, clearing
		// its binding background; any other errType shows msg as a toast.
		if (errType == 0) {
			if (platformName.equals("Wechat")) {
				mTvWeChat.setText("已绑定");
				mTvWeChat.setBackground(null);
				mTvWeChat.setTextColor(getResources().getColor(R.color.color_969696));
			}
			if (platformName.equals("QQ")) {
				mTvQQ.setText("已绑定");
				mTvQQ.setBackground(null);
				mTvQQ.setTextColor(getResources().getColor(R.color.color_969696));
			}
		} else {
			SQToast.quickToast(this, msg);
		}
	}
	
	private void showBindPlatformDialog(String content, final int serial) {
		final WhetherDialog whetherDialog = new WhetherDialog(this);
		whetherDialog.setMessage(content);
		whetherDialog.setYesOnclickListener("打开", new DeleteConfirmDialog.onYesOnclickListener() {
			// serial 0 selects WeChat, 1 selects QQ and any other value Weibo; the cancel toast
			// uses the same mapping for its name.
			@Override
			public void onYesClick() {
				// 绑定所选平台
				String serialName = serial == 0 ? Wechat.NAME :
						(serial == 1 ? QQ.NAME : SinaWeibo.NAME);
				// The BindPresenter is created only when none is set, and it is not assigned here.
				// setPresenter is the only place in this class that assigns mPresenter, so
				// getPresenter() on the next line depends on addView calling it.
				if (getPresenter() == null) {
					BindPresenter presenter = new BindPresenter(MineSettingActivity.this);
					presenter.addView(MineSettingActivity.this);
				}
				getPresenter().bind(serialName);
				whetherDialog.dismiss();
			}
		});
		whetherDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				String content = serial == 0 ? "微信" :
						(serial == 1 ? "QQ" : "微博");
				SQToast.makeText(MineSettingActivity.this,
						String.format("您已取消%s绑定", content), Toast.LENGTH_LONG).show();
				whetherDialog.dismiss();
			}
		});
		whetherDialog.show();
	}
	
	protected BindPresenter getPresenter() {
		// Casts mPresenter to BindPresenter; it is null until setPresenter has run.
		return (BindPresenter) mPresenter;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 1 matches the ChangePhoneNumberActivity started in InnerClickListener.
		// resultCode 1 carries the new number in the "phone" extra, which is masked the same way
		// as in showView.
		if (requestCode == 1 && resultCode == 1) {
			Bundle extras = data.getExtras();
			String phone = extras.getString("phone");
			if (!StringUtils.checkNull(phone)) {
				String begin = phone.substring(0, 3);
				String end = phone.substring(7, phone.length());
				String hide = begin + "****" + end;
				mTvPhone.setText(hide);
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Records a request id before the normal back handling closes the screen.
		ReqIdHelper.setReqId("2340020008");
		super.onBackPressed();
	}
	
	class InnerClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lly_setting_phone_number://更改手机号码
					// Changing the phone number is only offered when logged in; the new number
					// comes back in onActivityResult.
					if (!UserHandle.instance().isLogin())
						return;
					ReqIdHelper.setReqId("2340020001");
					startActivityForResult(new Intent(MineSettingActivity.this, ChangePhoneNumberActivity.class), 1);
					break;
				case R.id.tv_setting_we_chat: //微信绑定
					// The label text serves as the bind state, so a platform already showing "已绑定"
					// opens no dialog.
					if (mTvWeChat.getText().equals("已绑定")) {//已经被绑定了
						return;
					}
					ReqIdHelper.setReqId("2340020002");
					
					showBindPlatformDialog("“神奇AR”想要打开“微信”", 0);
					break;
				case R.id.tv_setting_qq: //QQ绑定
					if (mTvQQ.getText().equals("已绑定")) {//已经被绑定了
						return;
					}
					ReqIdHelper.setReqId("2340020003");
					
					showBindPlatformDialog("“神奇AR”想要打开“QQ”", 1);
					break;
				case R.id.tv_setting_weibo: //微博绑定
					
					showBindPlatformDialog("“神奇AR”想要打开“新浪微博”", 2);
					break;
				case R.id.lly_setting_catch: //清除缓存
					ReqIdHelper.setReqId("2340020005");
					
					String sdPath = getExternalFilesDir(null).getAbsolutePath();
					FileUtil.getInstance();
					// Deletes the video_cache folder and sets the label to zero directly instead
					// of measuring the folder again.
					FileUtil.deleteFile(new File(sdPath + "/video_cache"));
					SQToast.makeText(MineSettingActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
					mTvCatch.setText("0.00MB");
					
					break;
				case R.id.lly_about_us://关于我们
					ReqIdHelper.setReqId("2340020006");
					
					startActivityBase(AboutUsActivity.class);
					
					break;
				case R.id.tv_setting_sign_out://退出登录
					if (!UserHandle.instance().isLogin())
						return;
					ReqIdHelper.setReqId("2340020007");
					
					final DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(MineSettingActivity.this, Gravity.CENTER);
					selfDialog.setTitle("退出登录");
					selfDialog.setMessage("是否退出?");
					selfDialog.setYesOnclickListener("确定", new DeleteConfirmDialog.onYesOnclickListener() {
						@Override
						public void onYesClick() {
							//清除本地信息
							LogoutPresenter logoutPresenter = new LogoutPresenter();
							// Logout clears the session and user rights, then dismisses the dialog
							// and finishes; showView then runs on the finishing activity to switch
							// the views to the logged-out layout.
							logoutPresenter.logout(MineSettingActivity.this);
							UserRightsExpireUtils.getInstance().clearUserRight(MineSettingActivity.this);
							
							selfDialog.dismiss();
							finish();
							
							//刷新显示
							showView();
						}
					});
					selfDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
						@Override
						public void onNoClick() {
							selfDialog.dismiss();
						}
					});
					
					selfDialog.show();
					break;
				default:
					break;
			}
		}
	}
}
