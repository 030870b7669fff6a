/*
 * Connects a game front end to a WA account, payment and tracking SDK, and to Google Play Games
 * achievements, on Android. Requests come in through onCall as Message codes. A Handler created in
 * the constructor dispatches each code to a handler method. Results go back the same way, as
 * OP_CALLBACK_* messages that op_callback serializes and hands to the activity's
 * sendPlatformCallMsg. Login state, the user id and token, and the parsed pay item sit in static
 * fields shared by login, server login, payment and tracking. init_SDK must run first, because it
 * builds the GoogleApiClient and opens the INI file that holds per-user once-only tracking flags.
 */
package com.velreria.devilage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velreria.common.AppCommon;
import com.velreria.common.CProgressDialog;
import com.velreria.common.HttpCallBack;
import com.velreria.common.IniFile;
import com.velreria.common.datastruct.CBData_PlatformLogin;
import com.velreria.common.datastruct.CBData_ServerLogin;
import com.velreria.common.datastruct.CallBackDataStruct;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import java.io.IOException;
import java.util.HashMap;

public class VendorSDKEnter{
	// sdk#############################
	public final static boolean ACTIVE_SDK = true;
	private static final String APP_ID = "0"; // 修改
	private static final String APP_KEY = "test"; // 修改

	/**
	 * Filled only by a successful platform login and cleared by logout; server login sends these
	 * to the game server, and getSDKState/setSDKState build their section name from USER_UID.
	 */
	private static String USER_TOKEN = "";
	private static String USER_UID = "";
	private static String USER_NAME = "";
	/**
	 * Static, so every instance sees and changes the same login state.
	 */
	private static int	m_loginType = LoginStateDefine.NONE;
	private static String LOG_TAG = "SDK_ENTER";

	public static final String GAME_DATA_TAG = "game_data";
	/**
	 * Holds the pay item parsed by the latest onCall_user_pay; on_platform_sdk_pay reads order_id
	 * from it later, so a second pay request before the first HTTP reply would replace it.
	 */
	private static IniFile Pay_Item_Info_Cache  = null;

	private GoogleApiClient mGoogleApiClient;
    private static int RC_SIGN_IN = 9001;
	private static String WAOrderID = "";
	/**
	 * Static and never reset in this class, so the "purchase" tracking event fires at most once
	 * per process.
	 */
	private static boolean mark_first_pay = false;
	private static boolean mark_appopen = false;
    private MoWangActivity mainActivity;
	/**
	 * Opened once in init_SDK; stays null until then, and state reads then return their default.
	 */
	private IniFile sdkStateInfo;
	/**
	 * Handler() with no Looper argument binds to the constructing thread's Looper, so the object
	 * must be built on a thread that has one (normally the activity's main thread).
	 */
	public VendorSDKEnter(MoWangActivity activity) {
		mainActivity = activity;
		progressDialog = new CProgressDialog();
		init_Handler();
		set_loginType(LoginStateDefine.NONE);
	}

	/**
	 * All UI work and game callbacks run through this handler, so they execute on the thread that
	 * built this object, whichever thread posted them.
	 */
	private Handler m_Msg_Handler	= null;
	
	@SuppressLint("HandlerLeak")
	private void init_Handler(){
		m_Msg_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// Most cases call msg.obj.toString(), which works because onCall never leaves obj
				// null; the OP_* callback cases instead need obj to be a CallBackDataStruct.
				switch (msg.what) {
				case SDKMsgDefine.ON_PLATFORM_LOGIN: // 平台登陆
					onCall_platform_login(true);
					break;
				case SDKMsgDefine.ON_PLATFORM_LOGOUT: // 平台注销
					onCall_platform_logout();
					break;
				case SDKMsgDefine.ON_SERVER_LOGIN: // 服务器登陆
					onCall_server_login(msg.obj.toString());
					break;
				case SDKMsgDefine.ON_USER_PAY: //充值
					onCall_user_pay(msg.obj.toString());
					break;
				case SDKMsgDefine.OP_CALLBACK_PLATFORM_LOGIN: // 平台登陆-回调 到 u3d
					op_callback("SDK_CALLBACK_PLATFORM_LOGIN", msg.obj);
					break;
				case SDKMsgDefine.OP_CALLBACK_PLATFORM_LOGOUT: // 平台注销-回调 到 u3d
					op_callback("SDK_CALLBACK_PLATFORM_LOGOUT", msg.obj);
					break;
				case SDKMsgDefine.OP_CALLBACK_SERVER_LOGIN: // 服务器登陆-回调 到 u3d
					op_callback("SDK_CALLBACK_SERVER_LOGIN", msg.obj);
					break;
				case SDKMsgDefine.OP_CALLBACK_USER_PAY: // 充值-回调 到 u3d
					op_callback("SDK_CALLBACK_USER_PAY", msg.obj);
					break;
				case SDKMsgDefine.ON_PLATFORM_QUIT: // 平台离开
					onCall_platform_quit(msg.obj.toString());
					break;
				case SDKMsgDefine.ON_UPLOAD_GAME_DATA: // 通用 上传 数据
					onCall_upload_game_data(msg.obj.toString());
					break;
				case SDKMsgDefine.OP_CHANGE_ACCOUNT_IN_GAME: // 切换用户
					op_callback("SDK_CALLBACK_CHANGE_ACCOUNT_IN_GAME", msg.obj);
					break;
				case SDKMsgDefine.ON_PLATFORM_SDK_PAY: // PLATFORM PAY
					on_platform_sdk_pay(msg.obj.toString());
					break;
				case SDKMsgDefine.ON_UPLOAD_DATA: // 上传统计汇报数据
					onCall_upload_data(msg.obj.toString());
					break;
				case SDKMsgDefine.ON_SHOW_ACHIEVEMENT: // 显示成就
					on_show_achievement();
					break;	
				case SDKMsgDefine.ON_SHOW_TOAST: // 显示Toast
					on_show_Toast(msg.obj.toString());
					break;
				case SDKMsgDefine.ON_LOG_INFO: // gLog
					on_gLog(msg.obj.toString());
					break;
				case SDKMsgDefine.ON_Display_ProgressDialog: // ON_Display_ProgressDialog
					ON_Display_ProgressDialog(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Posts asynchronously; the work runs on a later turn of the handler's loop, not inside this
	 * call. A null param becomes "" so the toString calls in handleMessage do not throw.
	 */
	public void onCall(int callCode, Object param) {
		Message message = new Message();
		message.what = callCode;
		if( param == null)
			message.obj = "";
		else
			message.obj = param;
		m_Msg_Handler.sendMessage(message);
	}
	
	public int get_loginType(){
		return	m_loginType;
	}
	
	public void set_loginType(int value){
		m_loginType = value;
	}
	/**
	 * Only the RC_SIGN_IN result is handled. Both flags are cleared so that a later connection
	 * failure may start another resolution. On success the client reconnects, and the outcome then
	 * arrives in mConnectionCallbacks or mOnConnectionFailedListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == Activity.RESULT_OK) {
				if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
			} else {
				LogMsg("onActivityResult---->>" + requestCode +" | " + resultCode);
				String message = "Unable to sign in Google Play Games Services "+resultCode;
				gLog(message);
			}
		}
	}
	/**
	 * Request code for the achievements screen; onActivityResult has no branch for it, so that
	 * screen's result is not acted on.
	 */
	private int REQUEST_ACHIEVEMENTS= 10086;
	
	/*成就展示*/
	public void showAchievementsList() {
	        // When the client is not connected, the list is not shown. A connect is started
	        // instead, so the game must ask again after onConnected.
	        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	        	mainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
	        } else {
				LogMsg("##showAchievementsList ERROR ----->mGoogleApiClient not connected,Try To Log Again");
	        	if (mGoogleApiClient != null) {
					mGoogleApiClient.connect();
	        	}
	        }
	}
	
	private void on_show_achievement(){
		showAchievementsList();
	}
	
	/*gpgs成就上报*/
	private void upload_achievement(int level){
		// Only levels 10 through 60 in steps of 5 map to an achievement; any other level falls
		// through with no effect. For example, 25 unlocks one achievement, and 23 unlocks nothing.
		if (mGoogleApiClient == null || !mGoogleApiClient.isConnected())
			return ;
		switch(level){
		case 10:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQAQ");
			return;
		case 15:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQAg");
			return;
		case 20:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQAw");
			return;
		case 25:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQBA");
			return;
		case 30:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQBQ");
			return;
		case 35:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQBg");
			return;
		case 40:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQBw");
			return;
		case 45:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQCA");
			return;
		case 50:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQCQ");
			return;
		case 55:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQCg");
			return;
		case 60:
			unlockAchievements(level,"CgkIuoL_kpkLEAIQCw");
			return;
		}
	}
	
	/**
	 * Throwable is caught so that a failing connect cannot escape onStart; the failure is only
	 * logged.
	 */
	private void sign_in_gpgs(){
        LogMsg("OnStart----->KK0");
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
			LogMsg("##OnStart----->KK1");
			try {
				mGoogleApiClient.connect();
			}catch(Throwable ret){
				LogMsg( "####mGoogleApiClient.connect() Exception" );
				LogMsg( ret.getMessage() );
			}
			LogMsg("##OnStart----->KK2");
		}
	}
	
	/**
	 * Before init_SDK has built the client, sign_in_gpgs finds it null and does nothing.
	 */
	public void onStart() {
	    sign_in_gpgs();
		LogMsg("######--->>>GET HARD INFO IMEI ID :" + AppCommon.getInstance().getDeviceID());
	}
	
	
	
	/**
	 * Disconnects only a live client; onStart reconnects it.
	 */
	public void onStop(){
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
    /**
     * Returns true only when a resolution activity was launched; its result comes back through
     * onActivityResult with requestCode. If launching throws, it reconnects instead. With no
     * resolution available, it shows the platform's error dialog, or logs the code when no dialog
     * exists.
     */
    private boolean resolveConnectionFailure(final Activity context,
    		final GoogleApiClient client, ConnectionResult result, int requestCode,
    		String fallbackErrorMessage) {

    	boolean startResolution = false;
    	if (result.hasResolution()) {
    		try {
    			result.startResolutionForResult(context, requestCode); 
    			startResolution = true;
    		} catch (IntentSender.SendIntentException e) {
    			client.connect();
    		}
    	} else {
    		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), context, requestCode);
    		if (dialog != null) {
    			dialog.show();
    		} else {
    			String message = "Unable to sign in Google Play Games Services "+result.getErrorCode();
    			gLog(message);
    			LogMsg(result.getErrorMessage());
    		}
    	}
    	return startResolution;
    }
    /**
     * True while a resolution activity is pending, so further failures do not start a second one.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Allows one automatic resolution attempt; it is cleared on first use.
     */
    private boolean mAutoStartSignInflow = true;
    private boolean mSignInClicked = false;
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnectionSuspended(int cause) {
			// Reconnects at once on suspension, without waiting for the activity lifecycle.
			mGoogleApiClient.connect();
			LogMsg("######mConnectionCallbacks---> onConnected onConnectionSuspended");
		}
		
		@Override
		public void onConnected(Bundle connectionHint) {
			LogMsg("#######mConnectionCallbacks---> onConnected success");
		}
	};
    
	private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener =new GoogleApiClient.OnConnectionFailedListener() {
		
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// 断线重连的时候
			LogMsg("#######onConnectionFailed--->Error" + result.getErrorMessage());
			LogMsg("#######onConnectionFailed--->Retcode" + result.getErrorCode());
			// Trace: on the first failure, mAutoStartSignInflow is true, so both flags are cleared
			// and resolving is set. If no activity was launched, resolving is reset to false. On
			// later failures the auto flag is false, so nothing is resolved unless mSignInClicked
			// is true.
			if (!mResolvingConnectionFailure) {
				if (mSignInClicked || mAutoStartSignInflow) {
					mAutoStartSignInflow = false;
					mSignInClicked = false;
					mResolvingConnectionFailure = true;
					if (!resolveConnectionFailure(mainActivity, mGoogleApiClient, result,RC_SIGN_IN, "Signin Error")) {
						mResolvingConnectionFailure = false;
					}
				}
			}
		}
	};
	
	/**
	 * Re-checks the connection before unlocking; upload_achievement has already checked, but this
	 * method may be reached by other paths.
	 */
	private void unlockAchievements(int level, String achievement){
		LogMsg("unlockAchievements--->" + level+" | " + achievement);
		if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
			LogMsg("WAPayProxy.queryInventory onError");
		} else {
			Games.Achievements.unlock(mGoogleApiClient, achievement);
		}
	}



	/****************************************************************/
	public void init_SDK(){
		// Order matters: the core SDK is initialized before pay and tracking calls. The state file
		// must be open before the app_opened check, and the GoogleApiClient is only built here,
		// not connected; onStart or showAchievementsList connects it.
		LogMsg( "init_SDK -----------" );
		WACoreProxy.initialize(mainActivity);
		mark_appopen = false;
		// Pay initialization callbacks only log, so a failed init does not stop later pay calls
		// from being tried.
		WAPayProxy.initialize(mainActivity, new WACallback<WAResult>() {
            @Override
			public void onSuccess(int requestCode, String requestMessage, WAResult data) {
				LogMsg("WAPayProxy.initialize Success");
            }

            @Override
			public void onError(int requestCode, String requestMessage, WAResult data, Throwable exception) {
				LogMsg("WAPayProxy.initialize Error");
            }

            @Override
			public void onCancel() {
				LogMsg("WAPayProxy.initialize Cancle");
            }
        });
		//查询商品信息
		WAPayProxy.queryInventory(new WACallback<WASkuResult>() {

            // The SKU list is only logged; nothing from it is kept for the payment flow.
            @Override
			public void onSuccess(int requestCode, String requestMessage, WASkuResult data) {
				if (data.getSkuList() == null) {
					LogMsg("WAPayProxy.queryInventory arg2.getSkuList() is null");
				} else {
					for (int index = 0; index < data.getSkuList().size(); index++) 
					{
						LogMsg("WAPayProxy.queryInventory Respone WA_id_" + index +" : " + data.getSkuList().get(index));
					}
				}
            }

            @Override
			public void onError(int requestCode, String requestMessage, WASkuResult data, Throwable exception) {
				LogMsg("WAPayProxy.queryInventory onError");
            }

            @Override
			public void onCancel() {
            	LogMsg("WAPayProxy.queryInventory onCancel");
            }
        });


		// The INI object is assigned even when open throws, so later reads and writes still go to
		// it.
		if( sdkStateInfo == null ) {
			String rootDataPath = mainActivity.getApplication().getFilesDir().getAbsolutePath();
			String stateFname = rootDataPath + "/appStateInfo.ini";
			sdkStateInfo = new IniFile();
			try {
				sdkStateInfo.open( stateFname );
			} catch (IOException e) {
				LogMsg(e.getMessage());
				e.printStackTrace();
			}
		}
		// The section name is built from USER_UID at call time, so this flag is stored under
		// whatever uid is current when init_SDK runs.
		String appOpened = getSDKState( "app_opened", "0" );
		if( appOpened.equals("0") ) {
			setSDKState("app_opened","1");
			//发送app_opened上报
			sendWATrackPoint( "send app_opened on first time of app open" );
			LogMsg( "send app_opened in first time " );

		}
		LogMsg("----------->>>>>Start GoogleApiClient");
		// Connection events go to the two listeners above; without them, sign-in failures would
		// never be resolved.
		mGoogleApiClient = new GoogleApiClient.Builder(mainActivity).addConnectionCallbacks(mConnectionCallbacks)
		.addOnConnectionFailedListener(mOnConnectionFailedListener)
		.addApi(Games.API)
		.addScope(Games.SCOPE_GAMES)
		.build();
	}
	/**
	 * The section is "state_" plus the current uid, so each user keeps separate flags; for
	 * example, uid 123 reads section state_123.
	 */
	private String getSDKState( String entry, String defValue ){
		if( sdkStateInfo == null ) {
			LogMsg( "getSDKState:sdkStateInfo is null " );
			return defValue;
		}
		String section = "state_" + USER_UID;
		return sdkStateInfo.getString( section, entry, defValue );
	}
	/**
	 * Each write is saved to disk at once, so a flag survives a process kill right after it is
	 * set.
	 */
	private void setSDKState( String entry, String value ){
		if( sdkStateInfo == null ) {
			LogMsg( "setSDKState : sdkStateInfo is null " );
		}
		String section = "state_" + USER_UID;
		try {
			sdkStateInfo.setString( section, entry, value );
			sdkStateInfo.save();
		} catch (IOException e) {
			LogMsg(e.getMessage());
			e.printStackTrace();
		}
	}
	private CProgressDialog progressDialog;
	/**
	 * "0" hides the loading dialog and any other value shows it; HTTP callbacks reach this through
	 * onCall rather than calling it directly.
	 */
	public void ON_Display_ProgressDialog(String flag) {
		if ("0".equals(flag)) {
			progressDialog.hideLoading();
		} else {
			progressDialog.showLoading(mainActivity, "");

		}
	}
	/****************************************************************/
	/* 
	* 平台登陆 
	* */
	public void onCall_platform_login(final boolean tempUser){
		// The handler passes tempUser true, and logout passes false. Each outcome changes
		// m_loginType and posts a platform-login callback, except error -102, which does neither.
		LogMsg("try login UI .......");
		WAUserProxy.loginUI(mainActivity, tempUser,new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
        		// USER_NAME is taken from the user id, not a display name, and is what the game
        		// receives on success.
        		set_loginType(LoginStateDefine.LOGINED_PLATFORM);
        		USER_TOKEN	= result.getToken();
        		USER_UID = result.getUserId();
        		USER_NAME	= result.getUserId();
        		LogMsg("login onSuccess");
        		callback_platform_login(OperaStateDefine.SUCCESS,USER_NAME);

				LogMsg("getCode  |" + result.getCode());
				LogMsg("getMessage | "+ result.getMessage());
				LogMsg("getPlatform | "+ result.getPlatform());
				LogMsg("getPlatformUserId | "+ result.getPlatformUserId());
				LogMsg("getUserId | "+ result.getUserId());
				// Tags later SDK tracking with the platform uid just stored.
				WACoreProxy.setUserId(USER_UID);
            }

            @Override
			public void onError(int code, String message, WALoginResult result, Throwable exception) {
				// Error -102 returns without changing state or notifying the game, so the game
				// keeps waiting for another outcome.
				if (code == -102) {
                    LogMsg("login saftable error | " + code + " | " + message);
					return;
                }
				LogMsg("login onError | " + code + " | " + message);
				set_loginType(LoginStateDefine.LOGINED_IDLE);
				callback_platform_login(OperaStateDefine.CANCEL,USER_NAME);
            }

            @Override
			public void onCancel() {
				LogMsg("login onCancel--->>OperaStateDefine.CANCEL");
				set_loginType(LoginStateDefine.LOGINED_IDLE);
				callback_platform_login(OperaStateDefine.CANCEL,"");
            }
        });
		
 
	}
	
	/* 
	* 平台注销
	* */	
	public void onCall_platform_logout(){
		// Clears the stored identity, tells the game the logout succeeded, then reopens the login
		// UI at once, so the user is never left logged out without a prompt.
		WAUserProxy.logout();
		LogMsg("onCall_platform_logout =========================================== ");
		USER_NAME = "";
		USER_TOKEN = "";
		USER_UID = "";
		callback_platform_logout(OperaStateDefine.SUCCESS,"");
		onCall_platform_login(false);
		
	}
	
	/* 
	* 服务器登陆
	* @param 平台登陆-返回数据回传
	* */	
	public void onCall_server_login(String NeedRequestUrl){
			// An empty or one-character URL is rejected with a toast; for example, "0" never
			// reaches the server.
			if( !"".equals(NeedRequestUrl) && NeedRequestUrl.length()!= 1)
			{
				// Appends the uid and token from the last platform login, so this needs a prior
				// successful onCall_platform_login.
				String ReqMsg = String.format("%s&username=%s&session=%s",NeedRequestUrl,USER_UID,USER_TOKEN);
				// session token is kept out of the log
				mainActivity.log_u3d( String.format("%s&username=%s",NeedRequestUrl,USER_UID) );
				AppCommon.getInstance().httpThread.sendRequest(ReqMsg, null, new HttpCallBack() {

						@Override
						public void onResponse(int code, String responseMsg) {
							// Used here only to parse the response text into key/value data.
							CallBackDataStruct cdata	= new CallBackDataStruct();
							try {
								cdata.setTable( responseMsg );
								
								LogMsg("Respone Msg:" + responseMsg);
								LogMsg("USER_UID :" + USER_UID);
								LogMsg("Respone USER_UID :" + cdata.getData("account", ""));
								// The reply is accepted only when its account matches the stored
								// uid after trimming. A retcode of "0" also sends the ghw_login
								// event. Either way the game gets the HTTP code and raw reply. A
								// mismatch reports FAIL with an empty message, and a parse error
								// reports -2.
								if(USER_UID.trim().equals(cdata.getData("account", "").trim()))
								{
									if( cdata.getData("retcode","-1").equals("0") ){
										LogMsg( "Send Tracking Msg -> WAEventType.LOGIN" );
										WAEvent.Builder builder = new WAEvent.Builder();
										builder.setDefaultEventName("ghw_login");
										builder.build().track(mainActivity);
									}
									callback_server_login( code,responseMsg );
								}
								else
								{
									LogMsg("Login Server Fail ----->  USER_UID:" + USER_UID.trim() + " Not Equals Account: " + cdata.getData("account", "").trim());
									callback_server_login( OperaStateDefine.FAIL,"" );
								}
							} 
							catch (Throwable e) 
							{
								LogMsg("Respone CBD Exception:" + e.getMessage());
								callback_server_login( -2,"" );
							}
						}
						
					});
				}
			else{
				show_toast("Login Server Fail");
			}
	}

	/* 
	* 充值
	* 
	* */
	private static void parse_pay_info(String content) {
		// Replaces the shared cache on every call. On IOException the cache becomes null, so every
		// get_pay_info then returns its default.
		try {
			Pay_Item_Info_Cache = new IniFile();
			Pay_Item_Info_Cache.open_string(content);
		} catch (IOException e) {
			e.printStackTrace();
			Pay_Item_Info_Cache = null;
		}
	}

	/**
	 * Reads from the "pay_item" section of the cached pay data.
	 */
	private static String get_pay_info(String entry,String defValue){
		if(Pay_Item_Info_Cache != null)	{
			return	Pay_Item_Info_Cache.getString("pay_item", entry, defValue );
		}
		else {
			return	defValue;
		}
	}

	/**
	 * Dropping the cache makes get_pay_info, and the order id used by payUI, fall back to
	 * defaults.
	 */
	private static void clear_pay_info(){
		Pay_Item_Info_Cache = null;
	}

	/**
	 * Flow: check pay service availability, parse the pay item, ask the server for a product id by
	 * goods_id, then post ON_PLATFORM_SDK_PAY with the trimmed reply. on_platform_sdk_pay treats
	 * that reply as the WA product id and takes order_id from the cache.
	 */
	public void onCall_user_pay(String paymentInfo){
		try {
			if (!WAPayProxy.isPayServiceAvailable(mainActivity)) {
				show_toast("PayService Not Available");
				gLog( "isPayServiceAvailable return false ----- " );
			} else {
				parse_pay_info(paymentInfo);

				String CPOrderID = get_pay_info("order_id", "0");
				String CPProductID = get_pay_info("good_id", "0");
				String CPProductName = get_pay_info("good_name", "0");
				String CPDesc = get_pay_info("good_desc", "0");
				// A non-numeric price or count throws NumberFormatException. That is caught below
				// and only logged, so the game gets no pay callback in that case.
				float CPPrice = Float.valueOf(get_pay_info("good_price", "0"));
				int CPNum = Integer.valueOf(get_pay_info("good_count", "0"));
				// The order endpoint comes from the google_settings section of the app settings;
				// goods_id is appended as a query parameter.
				String reqPayUrl = AppCommon.getInstance().settings.getString("google_settings", "HTTP_GET_ORDER", "", false );
				// Shown before the request; each failure or payUI outcome later hides it by
				// posting "0".
				progressDialog.showLoading(mainActivity, "");
				String ClientRequestURL = String.format("%s&goods_id=%s", reqPayUrl, CPProductID);
				LogMsg("Request WAProductID URL: " + ClientRequestURL);
				AppCommon.getInstance().httpThread.sendRequest(ClientRequestURL, null, new HttpCallBack() {

					@Override
					public void onResponse(int code, String responseMsg) {
						LogMsg("Respone WAProductID: " + code + " | " + responseMsg);

						// A non-success code or an empty body counts as failure. The dialog is
						// hidden through onCall so the work runs on the handler's thread.
						if (code != OperaStateDefine.HTTP_REQUEST_SUCCESS || responseMsg == null || responseMsg.equals("")) {
							onCall(SDKMsgDefine.ON_Display_ProgressDialog, "0");
							callback_user_pay(OperaStateDefine.FAIL);
						} else {
							onCall(SDKMsgDefine.ON_PLATFORM_SDK_PAY, responseMsg.trim());
						}
					}
				});
			}
		}catch( Exception E )
		{
			gLog( E.getMessage() );
		}
	}
	/**
	 * Each of the three outcomes notifies the game and hides the loading dialog, so the dialog
	 * does not stay up after a cancel or an error.
	 */
	private void payUI(String waProductID , String CPOrderID )
	{
		WAPayProxy.payUI(mainActivity,waProductID,CPOrderID,new WACallback<WAPurchaseResult>() {
			@Override
			public void onSuccess(int requestCode, String requestMessage, WAPurchaseResult data) {
				LogMsg("  WAPayProxy.payUI  onSuccess:" + requestCode+" | "+requestMessage);
				if (mark_first_pay == false) {
					sendWATrackPoint("purchase");
					mark_first_pay = true;
				}
				callback_user_pay(OperaStateDefine.SUCCESS);
				onCall(SDKMsgDefine.ON_Display_ProgressDialog, "0");
			}

            @Override
            public void onError(int code, String message, WAPurchaseResult result, Throwable exception) {
                LogMsg("  WAPayProxy.payUI  onError :" + code+" | "+message);
                callback_user_pay(OperaStateDefine.FAIL);
                onCall(SDKMsgDefine.ON_Display_ProgressDialog, "0");
            }

            @Override
            public void onCancel() {
                LogMsg("  WAPayProxy.payUI  onCancel");
                callback_user_pay(OperaStateDefine.FAIL);
                onCall(SDKMsgDefine.ON_Display_ProgressDialog, "0");
            }
        });
	}


	/**
	 * Like the request in onCall_user_pay, this posts a non-empty reply as the product id. It does
	 * not show or hide the loading dialog; on failure it shows a toast and reports FAIL.
	 */
	public void Request_Order_ID_And_Pay(String ClientRequestURL, HashMap paymentinfo){
		      AppCommon.getInstance().httpThread.sendRequest(ClientRequestURL, null, new HttpCallBack() {

					@Override
					public void onResponse(int code, String responseMsg) {
						
						if( code != OperaStateDefine.HTTP_REQUEST_SUCCESS || responseMsg == null || responseMsg.equals("") ) {
							show_toast( "购买失败！" );
							callback_user_pay( OperaStateDefine.FAIL );
							return;
						}
						onCall(SDKMsgDefine.ON_PLATFORM_SDK_PAY,responseMsg);
						
					}
		      });	
	    } 
	
	// 平台充值
	private void on_platform_sdk_pay(String waProductID){
		// The order id comes from the cache filled by onCall_user_pay and is "0" if that cache is
		// missing.
		try{

			LogMsg( "WAPayProxy.payUI-->start call " );
			String orderID = get_pay_info("order_id", "0");
			payUI( waProductID, orderID);
			LogMsg( "WAPayProxy.payUI-->end call" );

		}catch( Exception E )
		{
			on_gLog( E.getMessage() );
		}
	}
	/************ 数据上报 part ***************/

	private void upload_player_data( IniFile inf ){
		String playerId = inf.getString( GAME_DATA_TAG, "player_id", "" );
		String nickName = inf.getString( GAME_DATA_TAG, "nick_name", "" );
		String level = inf.getString( GAME_DATA_TAG, "level", "" );
		String serverName = inf.getString( GAME_DATA_TAG, "server_name", "" );
		String serverId = inf.getString( GAME_DATA_TAG, "server_id", "" );
	}

	private void upload_gift_data( IniFile inf ){
		String giftCode = inf.getString( GAME_DATA_TAG,  "gift_code", "" );
	}

	/**
	 * Builds an event with only a name and no values.
	 */
	private void sendWATrackPoint( String eventName ){
		WAEvent.Builder builder = new WAEvent.Builder();
		builder.setDefaultEventName( eventName );
		builder.build().track(mainActivity);
	}

	// 通用 上传 数据（游戏汇报积累数据）
	/**
	 * 1、上传用户信息
	 * 	2、上传游戏区服
	 * 	3、上传玩家角色信息
	 * 	4、上传玩家角色升级信息
	 * 	5、上传货币币种信息
	 * 	6、上传开始任务信息
	 * 	7、上传完成任务信息
	 * 	8、上传创建角色信息
	 * @param sup_msg
	 */
	public void onCall_upload_data(String sup_msg){
		// The message is INI text, and the game_data section's "type" value picks a branch;
		// unknown types do nothing. Any parse or number error is caught and logged, and events
		// already tracked before the error stay sent.
		try {

			IniFile	inf	= new IniFile();
			inf.open_string( sup_msg );
			String data_type = inf.getString( GAME_DATA_TAG, "type", "" );
			if( data_type.equals("player_data")) {

				/*
				   上传登陆角色信息
				 */
				String playerId = inf.getString( GAME_DATA_TAG, "player_id", "0" );
				//发送Wa sdk登陆
				LogMsg( "Send Tracking Msg -> WAEventType.LOGIN" );
				WAEvent.Builder builder = new WAEvent.Builder();
				builder.setDefaultEventName("ghw_login");
				builder.build().track(mainActivity);

				// Integer.parseInt throws on non-numeric text, which jumps to the catch below
				// after ghw_login has already been sent.
				int vip = Integer.parseInt(inf.getString(GAME_DATA_TAG, "vip", "0"));
				int level = Integer.parseInt(inf.getString(GAME_DATA_TAG, "level", "1"));
				//发送玩家等级/VIP 更新
				LogMsg( "Send Tracking Msg -> WAEventType.USER_INFO_UPDATE In Login | "+level + " | "+vip);
				WAEvent.Builder builder2 = new WAEvent.Builder();
				builder2.setDefaultEventName("ghw_user_info_update")
						.addDefaultEventValue("roleType", "0")
						.addDefaultEventValue("vip",vip)
						.addDefaultEventValue("level",level);
				builder2.build().track(mainActivity);

				LogMsg( "WACoreProxy.setGameUserId:" + playerId );
				WACoreProxy.setGameUserId(playerId);
				WACoreProxy.setServerId(inf.getString(GAME_DATA_TAG, "server_id", "0"));

				WACoreProxy.setLevel(level );


				LogMsg( "避免有成就未上传"  );
				// Replays every level up to the current one, and only multiples of 5 from 10 to 60
				// unlock. For example, level 27 unlocks the achievements for 10, 15, 20 and 25.
				for( int i = 1; i <= level;i++ ){
					upload_achievement(i);
				}
			}
			else if( data_type.equals( "login_gateway") ) {
				// Once per server for each user: for example, server_id 7 uses flag user_import_7,
				// and ghw_user_import is sent only while that flag reads "0".
				String sid =  inf.getString(GAME_DATA_TAG, "server_id", "0");
				String flag = "user_import_" + sid;
				LogMsg("Send Tracking Msg -> WAEventType.IMPORT_USER: "+flag);
				String is_send = getSDKState(flag, "0");
				if (is_send.equals("0")) {
					LogMsg("Send Tracking Msg -> WAEventType.IMPORT_USER: " + flag + " | Send=====");
					WAEvent.Builder builder2 = new WAEvent.Builder();
					builder2.setDefaultEventName("ghw_user_import");
					builder2.build().track(mainActivity);
					setSDKState(flag, "1");
				}
			}
			else if( data_type.equals("gift_data")) {
				upload_gift_data( inf );
			}
			else if( data_type.equals("server_id")) {
				//上传server_id
				String value = inf.getString(GAME_DATA_TAG, "server_id", "0");
				LogMsg("upload server_id:" + value);
				WACoreProxy.setServerId(value);
			}
			else if( data_type.equals("player_id")) {
			}
			else if( data_type.equals("player_level")) {
				//上传等级更新信息
				WACoreProxy.setLevel(inf.getInt(GAME_DATA_TAG, "level", 1, false));
				// The level is parsed twice here, once for setLevel and once for the event; a
				// non-numeric level throws and skips the rest of this branch.
				LogMsg( "Send Tracking Msg -> WAEventType.USER_INFO_UPDATE" );
				int vip = Integer.parseInt(inf.getString(GAME_DATA_TAG, "vip", "0"));
				int level = Integer.parseInt(inf.getString(GAME_DATA_TAG, "level", "1"));
				WAEvent.Builder builder2 = new WAEvent.Builder();
				builder2.setDefaultEventName("ghw_user_info_update")
						.addDefaultEventValue("roleType", "0")
						.addDefaultEventValue("vip", vip)
						.addDefaultEventValue("level", level);
				builder2.build().track(mainActivity);

				final String level_key = "level";
				String level_id = inf.getString(GAME_DATA_TAG, "level", "1");

				LogMsg("current LEVEL:" + level + "   | current VIP:" +vip);
				// Only levels 23, 25 and 40 get an "lv" event, once each per user. For example,
				// level 25 checks the flag send_level_25, sends lv25, and then sets the flag.
				if (level_id.equals("23") || level_id.equals("25") || level_id.equals("40")) {
					LogMsg("Send level 23 25 40--->: " + level_id);
					String flag = "send_" + level_key + "_" + level_id;
					String is_send = getSDKState(flag, "0");
					if (is_send.equals("0")) {
						sendWATrackPoint("lv" + level_id);
						setSDKState(flag, "1");
					}
				}
				LogMsg("Start Upload Achievemt------>>>>" +level);
				// Only the current level is tried here, unlike the full replay in the player_data
				// branch.
				upload_achievement(level);
			}
			else if( data_type.equals("create_player")) {
				// A new character is reported with fixed vip 0 and level 1 and a registration time
				// in epoch milliseconds, followed by the crtchar event.
				LogMsg("Send Tracking Msg -> WAEventType.USER_CREATED" );
				String value = inf.getString(GAME_DATA_TAG, "id", "0");
				WACoreProxy.setGameUserId(value);
				WAEvent.Builder builder2 = new WAEvent.Builder();
				builder2.setDefaultEventName("ghw_user_create")
						.addDefaultEventValue("nickname",inf.getString(GAME_DATA_TAG, "nick", ""))
						.addDefaultEventValue("gameUserId", value)
						.addDefaultEventValue("registerTime", System.currentTimeMillis());
				builder2.build().track(mainActivity);

				WAEvent.Builder builder3 = new WAEvent.Builder();
				int vip = 0;
				int level = 1;
				builder3.setDefaultEventName("ghw_user_info_update")
						.addDefaultEventValue("roleType", "0")
						.addDefaultEventValue("vip", vip)
						.addDefaultEventValue("level", level);
				builder3.build().track(mainActivity);
				WACoreProxy.setLevel(level);
				sendWATrackPoint("crtchar");
			}
			else if( data_type.equals( "currency_data") ) {
				// approach is sent empty; the three amounts must parse as int, or the branch
				// throws before tracking.
				LogMsg("Send Tracking Msg -> WAEventType.GOLD_UPDATE");
				WAEvent.Builder builder_3 = new WAEvent.Builder();
				builder_3.setDefaultEventName("ghw_gold_update")
						.addDefaultEventValue("approach", "")
						.addDefaultEventValue("goldType", Integer.parseInt(inf.getString(GAME_DATA_TAG, "gold_type", "0")))
						.addDefaultEventValue("amount", Integer.parseInt(inf.getString(GAME_DATA_TAG, "amount", "0")))
						.addDefaultEventValue("currentAmount", Integer.parseInt(inf.getString(GAME_DATA_TAG, "current_amount", "0")));
				builder_3.build().track(mainActivity);
			}
			else if( data_type.equals( "task_data") ) {
				String task_id = inf.getString( GAME_DATA_TAG, "id", "0" );
				String task_name = inf.getString( GAME_DATA_TAG, "name", "" );
				LogMsg("Send Tracking Msg -> WAEventType.TASK_UPDATE:  taskI=:" + task_id+"| task_name:" + task_name);
				WAEvent.Builder builder4 = new WAEvent.Builder();
				builder4.setDefaultEventName("ghw_task_update")
						.addDefaultEventValue("taskId",task_id)
						.addDefaultEventValue("taskName", task_name)
						.addDefaultEventValue("taskType", Integer.parseInt(inf.getString(GAME_DATA_TAG, "task_type", "0")))
						.addDefaultEventValue("taskStatus", Integer.parseInt(inf.getString(GAME_DATA_TAG, "status", "0")));
				builder4.build().track(mainActivity);


			}

			else if(data_type.equals("copy_data")){
				// Copy 1 sends guide_completed1 and copy 10 sends guide_completed2; other ids send
				// nothing. These are not guarded by a state flag, so a repeat sends again.
				String copy_id = inf.getString( GAME_DATA_TAG, "copy_id", "0" );
				LogMsg("finish copy:" +copy_id);
				if (copy_id.equals("1")) {
					LogMsg("finish copy: guide_completed1" +copy_id);
					sendWATrackPoint("guide_completed1");

				} else if (copy_id.equals("10")){
					LogMsg("finish copy: guide_completed2" +copy_id);
					sendWATrackPoint("guide_completed2");
				}

			}
		}
		catch( Exception E )
		{
			on_gLog( E.getMessage() );
		}
	}
	
	/* 
	* 通用 上传 数据（玩家信息）
	* @param attr_1:	sup_msg:上传参数
	* */
	public void onCall_upload_game_data(String sup_msg){
		// Marks the login state as in-game before reading the player data.
		try {
		
			IniFile inf = new IniFile();
			inf.open_string( sup_msg );
			set_loginType(LoginStateDefine.INTO_GAME);
			upload_player_data( inf );
		}
		catch( Exception E )
		{
			on_gLog( E.getMessage() );
		}
	}
	
	
	
	/* 
	* 退出游戏后返回
	* */
	public void on_game_reset(){
		mainActivity.sendGameReset();	
	}
	
	/****************************************/
	
	public void onPause() {

	}
	
	public void onResume() {

	}
	
	/**
	 * Signs out of Games only while connected; the pay SDK is released first in every case.
	 */
	public void onDestroy() {
		WAPayProxy.onDestroy();
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			LogMsg("activty 销毁时----->Games.signOut");
			Games.signOut(mGoogleApiClient);
		}
	}
	
	/**
	 * "true" logs out of the platform, finishes the activity and ends the process. "wait" only
	 * shows a hint toast, and any other value is ignored.
	 */
	public void onCall_platform_quit(String can_quit)
	{
		LogMsg("onCall_platform_quit >> "+ can_quit);
		if("true".equals(can_quit))
		{
			WAUserProxy.logout();
			mainActivity.finish();
			System.exit(0);
		}
		else if("wait".equals(can_quit)){
			Toast.makeText(mainActivity, "Press the return key to exit", Toast.LENGTH_LONG).show();
		}
	}

	/*************************************************************/

	public void show_toast( String msg ){
		// Posted so that the toast is shown by the handler's thread, even when called from an HTTP
		// callback.
		onCall(SDKMsgDefine.ON_SHOW_TOAST, msg);
	}

	public void on_show_Toast(String msg){
		Log.i(LOG_TAG, msg);
		Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asynchronous: the message reaches logcat and the game only when the handler runs on_gLog.
	 */
	public void gLog( String msg ){
		onCall( SDKMsgDefine.ON_LOG_INFO, msg );
	}
	
	/**
	 * Writes to logcat and also forwards the text to the game through log_u3d.
	 */
	public void on_gLog(String msg){
		Log.i(LOG_TAG, msg);
		mainActivity.log_u3d( msg );
	}

	/**
	 * Logcat only; the game never sees these lines.
	 */
	public void LogMsg( String msg ){
		Log.i(LOG_TAG, msg);
	}

	public void onCall_server_list(String sup_msg){
	}

	/*************************************************************/
	public void sendCallBack( int idx, CallBackDataStruct cbd ){
		// The callback struct rides in msg.obj; handleMessage then sends it through op_callback.
		onCall(idx, cbd );
	}
	public void op_callback( String op_name, Object obj )
	{
		// The cast requires a CallBackDataStruct; the serialized text is handed to the activity
		// under the given callback name.
		mainActivity.sendPlatformCallMsg( op_name, ((CallBackDataStruct)obj).serialize() );
	}

	/**
	 * userName is USER_NAME on success and on errors, but "" on cancel.
	 */
	private void callback_platform_login(int state, String userName) {
		CBData_PlatformLogin cbd	= new CBData_PlatformLogin();
		cbd.setState( state );
		cbd.setUserName( userName );
		callback_platform_login( cbd );
	}
	
	private void callback_platform_login( CBData_PlatformLogin cbd ){
		sendCallBack( SDKMsgDefine.OP_CALLBACK_PLATFORM_LOGIN, cbd );
	}
	
	private void callback_platform_logout(int state, String msg) {
		// A CBData_PlatformLogin serves as the carrier; only the state and message are set.
		CallBackDataStruct cbd	= new CBData_PlatformLogin();
		cbd.setState( state );
		cbd.setMsg( msg );
		callback_platform_logout( cbd );
	}
	
	private void callback_platform_logout( CallBackDataStruct cbd ){
		sendCallBack( SDKMsgDefine.OP_CALLBACK_PLATFORM_LOGOUT, cbd );
	}
	
	private void callback_server_login(int state,String inforMsg) {
		CBData_ServerLogin cbd	= new CBData_ServerLogin();
		cbd.setState( state );
		cbd.setRequestMsg(inforMsg);
		callback_server_login( cbd );
	}
	
	private void callback_server_login( CBData_ServerLogin cbd ){
		sendCallBack( SDKMsgDefine.OP_CALLBACK_SERVER_LOGIN, cbd );
	}

	private void callback_user_pay(int state) {
		// Only the state is set, so the game learns success or failure but no order details.
		CallBackDataStruct cbd	= new CBData_PlatformLogin();
		cbd.setState( state );
		callback_user_pay( cbd );
	}
	
	private void callback_user_pay( CallBackDataStruct cbd ){
		sendCallBack( SDKMsgDefine.OP_CALLBACK_USER_PAY, cbd );
	}
	
	private void callback_user_change_account(int state, String userName) {
		// Posted as OP_CHANGE_ACCOUNT_IN_GAME, which the handler forwards under
		// SDK_CALLBACK_CHANGE_ACCOUNT_IN_GAME.
		CBData_PlatformLogin cbd	= new CBData_PlatformLogin();
		cbd.setState( state );
		cbd.setUserName(userName);
		callback_user_change_account( cbd );
	}

	private void callback_user_change_account( CBData_PlatformLogin cbd ){
		sendCallBack( SDKMsgDefine.OP_CHANGE_ACCOUNT_IN_GAME, cbd );
	}	
	
}
