/*
 * Shows a full-screen splash, clears the stored SDK user id, and opens MainActivity after a
 * one-second delay once both external-storage permissions are granted. Below Android 6.0 it goes
 * straight on. Otherwise a dialog leads to the runtime request, and the result either proceeds,
 * asks again, or offers the app settings page or quitting. mPermissionList and mTip are built in
 * handlePermissions and read by those later steps.
 */
package com.lanrinex.yulongzhi;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;

import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.domain.RequiredPermissionTip;
import com.lanrinex.yulongzhi.utils.AlertHandlerUtil;
import com.lanrinex.yulongzhi.utils.PermissionUtil;
import com.lanrinex.yulongzhi.utils.SharedPreferencesUtils;

import java.util.LinkedList;

/*****
 * 启动页: 申请所需权限后进入主界面
 */
public class SplashActivity extends Activity {

	// 动态申请权限的请求码
	private static final int JM_REQUIRED_PERMISSION_CODE = 666;
	/**
	 * Dialog strings, filled only on Android 6.0 and up, which is the only path that shows the
	 * dialogs.
	 */
	private RequiredPermissionTip mTip;
	private Activity mActivity;
	/**
	 * Also the list whose rationale flags decide between asking again and showing the settings
	 * dialog.
	 */
	private LinkedList<String>  mPermissionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		mActivity = this;

		// 进入应用显示启动图, 重置本地sp的SDK_USER_ID字段为空
		SharedPreferencesUtils.getInstance(mActivity).setData("SDK_USER_ID", "");
		setContentView(R.layout.jm_activity_splash);
		handlePermissions();
	}

	private void handlePermissions() {

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 6.0才用动态权限
			goMainActivity();
		}else {
			initPermissionTip();
			mPermissionList = new LinkedList<>();

			mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			boolean isAllGranted = PermissionUtil.checkPermissionAllGranted(mActivity, mPermissionList);
			if (isAllGranted) {
				goMainActivity();
			}else {
				// The request is sent only when the user presses OK on this explanation.
				AlertHandlerUtil.showAlertDialog(mActivity, mTip.mTitle1, mTip.mMsg1, mTip.mOkBtnStr, null, new OkButtonListener(), null);
			}
		}
	}

	/**
	 * Shared by the first dialog and the ask-again dialog.
	 */
	private class OkButtonListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			requestPermissions();
		}
	}

	private void requestPermissions() {
		// The request API takes a String[], and its results come back tagged with
		// JM_REQUIRED_PERMISSION_CODE.
		String[] args = new String[mPermissionList.size()];
		mPermissionList.toArray(args);
		ActivityCompat.requestPermissions(mActivity, args, JM_REQUIRED_PERMISSION_CODE);
	}

	private void goMainActivity() {
		// Keeps the splash up for 1000 ms, and finish() removes it so Back does not return here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mActivity, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(JM_REQUIRED_PERMISSION_CODE == requestCode){
			// An empty result array, which is sent when the request is interrupted, leaves the
			// user on the splash with no dialog.
			if(grantResults.length >= 1) {
				boolean isAllGranted = true;
				for (int g : grantResults) {
					if (g != PackageManager.PERMISSION_GRANTED) {
						isAllGranted = false;
						break;
					}
				}

				if (isAllGranted) {// 全部授权, 进入主界面
					goMainActivity();
				} else {// 没有全部同意
					PermissionUtil.checkPermissionAllGranted(mActivity, mPermissionList);
					boolean canAskAgain = true;
					// canAskAgain stays true only if the rationale call is true for every listed
					// permission. It is false once the user chose not to be asked again, which
					// routes to the settings dialog.
					for (String p : mPermissionList) {
						if (mActivity.shouldShowRequestPermissionRationale(p)) {
							continue;
						} else {
							canAskAgain = false;
							break;
						}
					}

					if (canAskAgain) {// 被拒绝, 仍可再次申请
						AlertHandlerUtil.showAlertDialog(mActivity, mTip.mTitle2, mTip.mMsg2, mTip.mOkBtnStr, null, new OkButtonListener(), null);
					} else {
						// Settings opens this app's details page in a new task kept out of history
						// and recents, then finishes the splash. Quit only finishes it.
						AlertHandlerUtil.showAlertDialog(mActivity, mTip.mTitle3, mTip.mMsg3,
								mTip.mSettingBtnStr, mTip.mQuitBtnStr,
								new DialogInterface.OnClickListener() {// 去设置
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent();
										i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										i.addCategory(Intent.CATEGORY_DEFAULT);
										i.setData(Uri.parse("package:" + getPackageName()));
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startActivity(i);
										mActivity.finish();
									}
								}, new DialogInterface.OnClickListener() {// 退出
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mActivity.finish();
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Pairs 1, 2 and 3 serve the first request, the ask-again after a denial, and the
	 * settings-or-quit prompt.
	 */
	private void initPermissionTip() {
		mTip = new RequiredPermissionTip();
		mTip.mTitle1 = getStringByID(R.string.jm_per_required_title1);
		mTip.mTitle2 = getStringByID(R.string.jm_per_required_title2);
		mTip.mTitle3 = getStringByID(R.string.jm_per_required_title3);
		mTip.mMsg1 = getStringByID(R.string.jm_per_required_msg1);
		mTip.mMsg2 = getStringByID(R.string.jm_per_required_msg2);
		mTip.mMsg3 = getStringByID(R.string.jm_per_required_msg3);

		mTip.mOkBtnStr = getStringByID(R.string.jm_per_required_ok_btn_str);
		mTip.mSettingBtnStr = getStringByID(R.string.jm_per_required_setting_btn_str);
		mTip.mQuitBtnStr = getStringByID(R.string.jm_per_required_quit_btn_str);
	}

	private String getStringByID(int id) {
		return getResources().getString(id);
	}
}
