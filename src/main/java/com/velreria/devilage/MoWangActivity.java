/*
 * Hosts the game in a BaseActivity and hands SDK work to a VendorSDKEnter created during onCreate.
 * Lifecycle callbacks, the SDK entry points and a broadcast receiver forward to it, using integer
 * codes from SDKMsgDefine. The lifecycle methods call vendorSDKEnter, so they need onCreate to
 * have reached init_vendorSDK. Resume events go back to the Unity side through sendMsgToU3D, and
 * the WATrackProxy heartbeat runs between onResume and onPause.
 */
package com.velreria.devilage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;

import com.facebook.R;
import com.velreria.common.BaseActivity;
import com.velreria.common.NotificationService;
import com.velreria.common.SplashScreenActivity;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.user.WAUserProxy;

public class MoWangActivity extends BaseActivity {
	protected VendorSDKEnter vendorSDKEnter;

	public static final String MOWANG_SDK_BROADCAST_ACTION = "MOWANG_SDK_BROADCAST_ACTION";
	public static final int OP_CALLBACK_SPEAK_START = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order is fixed: the notification icon and initialize run before super.onCreate, and the
		// SDK is set up only after it. Any Throwable is printed and swallowed, and the steps after
		// it do not run.
		try {
			NotificationService.ICON_ID = R.drawable.app_icon;
			initialize();
			sendCheckPoint(2);
			super.onCreate(savedInstanceState);
			init_vendorSDK();
		} catch (Throwable ex) {
			System.out.print("Exception: " + ex.getMessage());
		}
	}

	/**
	 * Checkpoints 3 and 1 bracket init_SDK; the receiver registered here is removed in onDestroy.
	 */
	private void init_vendorSDK() {
		vendorSDKEnter = new VendorSDKEnter(this); // 在这个类里面处理各种SDK的数据
		sendCheckPoint(3);
		vendorSDKEnter.init_SDK();
		sendCheckPoint(1);

		// 建立动态广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MoWangActivity.MOWANG_SDK_BROADCAST_ACTION);
		// From API 33, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this
		// receiver; below it, a signature permission that only this app holds does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mDynamicReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mDynamicReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	protected void onU3DInitOver() {
	}

	protected void onSDKOpen() {
		vendorSDKEnter.onCall(SDKMsgDefine.ON_PLATFORM_LOGIN, "");
	}

	protected void onSDKQuit(String param1, String param2) {
		vendorSDKEnter.onCall(SDKMsgDefine.ON_PLATFORM_QUIT, param1);
	}

	/**
	 * call_id must be a decimal integer string; anything else makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	protected void onSDKCall(String call_id, String param1) {
		vendorSDKEnter.onCall(Integer.parseInt(call_id), param1);
	}

	/**
	 * Opens this app's system settings page. On Gingerbread and later it uses the application
	 * details action with a package URI; on Froyo and earlier it names the legacy settings
	 * component directly.
	 */
	private void getAppDetailSettingIntent() {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
		}
		startActivity(localIntent);
	}

	/**
	 * Shows a full-width dialog at the bottom of the screen whose only button opens the settings
	 * page. If building or styling the dialog throws, the settings page is opened directly
	 * instead.
	 */
	private void showMessagePermissionRequestBox() {
		try {
			vendorSDKEnter.LogMsg("checkAcountPermission ----->> 3");
			String packageName = getPackageName();

			// 通知对话框
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Tips")
					.setMessage(packageName + "needs to access your contacts to log into your Google account")
					.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							getAppDetailSettingIntent();
						}
					}).show();

			// 设置通知的宽和高
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度与屏幕一样宽
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应
			params.gravity = Gravity.BOTTOM;// 显示在屏幕底部
			dialog.getWindow().setAttributes(params);
		} catch (Throwable e) {
			getAppDetailSettingIntent();
			vendorSDKEnter.LogMsg("showMessagePermissionRequestBox Exception----->> " + e.getMessage());
		}

	}

	public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 1;

	/**
	 * Acts only while GET_ACCOUNTS is not granted. After an earlier refusal it shows the
	 * explanation dialog on the UI thread; otherwise it asks the system with request code 1, and
	 * the answer arrives in onRequestPermissionsResult.
	 */
	private void checkAcountPermission() {
		vendorSDKEnter.LogMsg("checkAcountPermission ----->> 0");

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.GET_ACCOUNTS)) {
				vendorSDKEnter.LogMsg("checkAcountPermission ----->> 1");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMessagePermissionRequestBox();
					}
				});

			} else {
				vendorSDKEnter.LogMsg("checkAcountPermission ----->> 2");
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.GET_ACCOUNTS },
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		vendorSDKEnter.LogMsg("---->>>llll>>>  onRequestPermissionsResult:" + requestCode);
		// The result is only logged and passed to the WA common SDK; this class does not read
		// grantResults itself.
		WACommonProxy.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	private boolean first_launch = false;
	private boolean check_permission_on_start = false;

	@Override
	protected void onStart() {
		vendorSDKEnter.LogMsg("---->>>checkAcountPermission>>>  onSuperStart");

		super.onStart();
		// first_launch stays true for the life of this instance, so the splash screen shows on the
		// first onStart only, not after returning from the background.
		if (!first_launch) {
			first_launch = true;
			SplashScreenActivity.startSplashScreen(this, 0);
		}
		vendorSDKEnter.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		vendorSDKEnter.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vendorSDKEnter.onPause();
		WATrackProxy.stopHeartBeat(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		vendorSDKEnter.onResume();
		WATrackProxy.startHeartBeat(this);
		// Also fires on the first resume after creation, sending ACTIVE_FROM_BACKGROUND;__ to the
		// Unity side.
		sendPlatformCallMsg("ACTIVE_FROM_BACKGROUND", "__");
	}

	@Override
	public void onDestroy() {
		vendorSDKEnter.onDestroy();
		unregisterReceiver(mDynamicReceiver);
		super.onDestroy();
	}

	public void sendPlatformCallMsg(final String act, String data) {
		// Unity receives one string act;data; for example, act LOGIN with data ok gives LOGIN;ok.
		sendMsgToU3D("CMainwork", "Activity_Msg_Receiver", act + ";" + data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user SDK gets the result first, then the pay SDK. super runs only if neither claims
		// it, but vendorSDKEnter always sees the result afterwards.
		if (WAUserProxy.onActivityResult(requestCode, resultCode, data)) {
		} else if (WAPayProxy.onActivityResult(requestCode, resultCode, data)) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		vendorSDKEnter.onActivityResult(requestCode, resultCode, data);
	}

	public void sendGameReset() {
		sendMsgToU3D("CMainwork", "backToStartView", "");
	}

	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type extra reads as 0 and is ignored; any other value is passed to
			// vendorSDKEnter as a message code with an empty parameter.
			int type = intent.getIntExtra("type", 0);
			if (type != 0) {
				vendorSDKEnter.onCall(type, "");
			}
		}
	};
}
