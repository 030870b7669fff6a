package com.velreria.devilage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.velreria.common.AppCommon;
import com.velreria.common.SplashScreenActivity;
import com.wa.sdk.pay.WAPayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The game's calls, through MoWangActivity as Android and the game join it: the Unity stand-in's output,
 * the state file and the log show what came back. The game-server stand-in runs on its default
 * port, as the settings file expects.
 */
@RunWith(RobolectricTestRunner.class)
public class MoWangActivityTest {
	/**
	 * A pay request in the INI form IniFile reads: order 1001 for good 7, which payUnpaid expects
	 * to appear as product wa_product_7.
	 */
	static final String PAY = "[pay_item]\norder_id=1001\ngood_id=7\ngood_price=0.99\ngood_count=1";

	static {
		// A BindException means the port is already taken, which is treated as the server already
		// running from an earlier class in the same JVM, so it is ignored; any other failure stops
		// the class from loading.
		try {
			gameserver.GameServer.main(new String[0]);
		} catch (BindException alreadyRunning) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Kept so restore can put the real stream back after each test; otherwise later output would
	 * go into this test's buffer.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty buffer.
	 */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private ActivityController<MoWangActivity> android;
	private MoWangActivity game;

	@Before
	public void captureUnity() {
		// Autoflush pushes each println into the buffer, so unity() sees it at once.
		System.setOut(new PrintStream(unity, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	/**
	 * setup() runs the activity through create, start and resume; settle then lets the work posted
	 * at start-up finish, such as the state file write and the sign-in attempt.
	 */
	private void launch() throws Exception {
		android = Robolectric.buildActivity(MoWangActivity.class).setup();
		game = android.get();
		GameCalls.settle();
	}

	private void call(int id, String param) throws Exception {
		// onSDKCall takes the id as a decimal string.
		game.onSDKCall(Integer.toString(id), param);
		GameCalls.settle();
	}

	private String unity() {
		return unity.toString();
	}

	private int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so a match at the end still counts:
		// count("a;b;", ";") splits into three pieces and gives 2. Pattern.quote makes characters
		// such as '.' and '"' literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private String logs(String tag) {
		StringBuilder text = new StringBuilder();
		// Each message is followed by a newline, so endsWith("x\n") checks that x is the latest
		// entry for the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	private void addGoogleAccount() {
		// The GoogleApiClient under stubs checks for an account of type com.google in connect():
		// with one it answers onConnected, without one onConnectionFailed.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
	}

	/** A server on 127.0.0.1 with port 0 that answers every request with code and reply. */
	private String ownServer(int code, String reply) throws Exception {
		// Port 0 lets the system choose a free port, which the returned URL reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(code, reply.length());
			exchange.getResponseBody().write(reply.getBytes());
			exchange.close();
		});
		server.start();
		// The path and query are arbitrary, since the context at "/" answers every path.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/x?a=1";
	}

	@Test
	public void startUp() throws Exception {
		launch();
		File state = new File(game.getFilesDir(), "appStateInfo.ini");
		assertTrue(Files.readString(state.toPath()).contains("app_opened=1"));
		assertTrue(unity().contains("U3D CMainwork.Activity_Msg_Receiver: ACTIVE_FROM_BACKGROUND;__"));
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(game).getNextStartedActivity().getAction());
		assertEquals(SplashScreenActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logs("WA").contains("heartbeat start"));
		android.pause();
		// Both checks use endsWith, so the heartbeat stop must be the latest WA entry after pause,
		// and the pay destroy the latest after destroy.
		assertTrue(logs("WA").endsWith("heartbeat stop\n"));
		android.stop().destroy();
		assertTrue(logs("WA").endsWith("pay destroyed\n"));
		// The second launch finds app_opened=1 already in the state file, so the app_opened event
		// is still tracked only once.
		launch();
		assertEquals(1, count(logs("WA"), "track send app_opened"));
	}

	@Test
	public void platformLogin() throws Exception {
		launch();
		game.onSDKOpen();
		GameCalls.settle();
		assertTrue(unity().contains("SDK_CALLBACK_PLATFORM_LOGIN;"));
		assertTrue(unity().contains("data.state=\"0\""));
		assertTrue(unity().contains("data.username=\"guest"));
	}

	@Test
	public void platformLogoutOpensTheLoginAgain() throws Exception {
		launch();
		call(SDKMsgDefine.ON_PLATFORM_LOGOUT, "");
		String out = unity();
		// The logout answer comes first, and the new login answer appears after it.
		assertTrue(out.indexOf("SDK_CALLBACK_PLATFORM_LOGOUT") > 0);
		assertTrue(out.indexOf("SDK_CALLBACK_PLATFORM_LOGIN") > out.indexOf("SDK_CALLBACK_PLATFORM_LOGOUT"));
	}

	@Test
	public void serverLogin() throws Exception {
		launch();
		game.onSDKOpen();
		call(SDKMsgDefine.ON_SERVER_LOGIN, "http://127.0.0.1:18080/login?server=1");
		assertTrue(unity().contains("SDK_CALLBACK_SERVER_LOGIN;"));
		assertTrue(unity().contains("data.state=\"200\""));
		assertTrue(unity().contains("data.request_msg=\"{account=guest"));
		assertTrue(logs("WA").contains("track ghw_login"));
	}

	@Test
	public void serverLoginRejectsAnotherAccountAndShortUrls() throws Exception {
		launch();
		game.onSDKOpen();
		// A reply for another account gives state -1. The empty URL and "x" then produce no
		// callback, only a toast each, so there is still one callback and there are two toasts.
		call(SDKMsgDefine.ON_SERVER_LOGIN, ownServer(200, "{account=someone_else,retcode=0}"));
		assertTrue(unity().contains("data.state=\"-1\""));
		call(SDKMsgDefine.ON_SERVER_LOGIN, "");
		call(SDKMsgDefine.ON_SERVER_LOGIN, "x");
		assertEquals(1, count(unity(), "SDK_CALLBACK_SERVER_LOGIN"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Login Server Fail", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payUnpaid() throws Exception {
		launch();
		call(SDKMsgDefine.ON_USER_PAY, PAY);
		assertTrue(logs("WA").contains("pay product=wa_product_7 order=1001"));
		assertTrue(unity().contains("SDK_CALLBACK_USER_PAY;"));
		assertTrue(unity().contains("data.state=\"-1\""));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void payWithAFailedOrderRequest() throws Exception {
		launch();
		// The AppCommon singleton's settings are changed at run time, so the order URL points to a
		// server that answers 500.
		AppCommon.getInstance().settings.setString("google_settings", "HTTP_GET_ORDER", ownServer(500, "error"));
		call(SDKMsgDefine.ON_USER_PAY, PAY);
		assertTrue(unity().contains("data.state=\"-1\""));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the order request failing, no pay is started, yet Unity still gets state -1 and the
		// loading dialog closes.
		assertFalse(logs("WA").contains("pay product"));
		// Calling the order request directly, with null as its second argument, also answers
		// Unity, which makes two USER_PAY callbacks.
		game.vendorSDKEnter.Request_Order_ID_And_Pay(ownServer(500, "error"), null);
		GameCalls.settle();
		assertEquals(2, count(unity(), "SDK_CALLBACK_USER_PAY"));
	}

	@Test
	public void payPaidTracksPurchaseOnce() throws Exception {
		// paid is a private static field set by reflection; the finally block clears it so that
		// later tests in the same JVM run unpaid.
		Field paid = WAPayProxy.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.set(null, true);
		try {
			launch();
			call(SDKMsgDefine.ON_USER_PAY, PAY);
			// goods_id=8 in the URL becomes product wa_product_8, while the order id is still
			// 1001.
			game.vendorSDKEnter.Request_Order_ID_And_Pay("http://127.0.0.1:18080/order?a=1&goods_id=8", null);
			GameCalls.settle();
		} finally {
			paid.set(null, false);
		}
		// Both pays answer state 0, but purchase is tracked only once.
		assertEquals(2, count(unity(), "data.state=\"0\""));
		assertTrue(logs("WA").contains("pay product=wa_product_8 order=1001"));
		assertEquals(1, count(logs("WA"), "track purchase"));
	}

	@Test
	public void quit() throws Exception {
		launch();
		// The parameter "no" shows no toast; "wait" shows the press-return toast.
		game.onSDKQuit("no", "");
		GameCalls.settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		game.onSDKQuit("wait", "");
		GameCalls.settle();
		assertEquals("Press the return key to exit", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadGameData() throws Exception {
		launch();
		// Uploading game data moves the login state to INTO_GAME.
		call(SDKMsgDefine.ON_UPLOAD_GAME_DATA, "[game_data]\nplayer_id=42\nlevel=12");
		assertEquals(LoginStateDefine.INTO_GAME, game.vendorSDKEnter.get_loginType());
	}

	@Test
	public void uploadTrackingData() throws Exception {
		launch();
		// Each type value in game_data leads to its own WA event or core setting; the asserts
		// below match the exact text each one logs.
		call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=player_data\nplayer_id=42\nserver_id=3\nlevel=12\nvip=2");
		call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=create_player\nid=43\nnick=hero");
		call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=currency_data\ngold_type=1\namount=5\ncurrent_amount=9");
		call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=task_data\nid=6\nname=t\ntask_type=1\nstatus=2");
		call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=copy_data\ncopy_id=10");
		call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=server_id\nserver_id=4");
		String wa = logs("WA");
		assertTrue(wa.contains("track ghw_login"));
		assertTrue(wa.contains("track ghw_user_info_update {roleType=0, vip=2, level=12}"));
		assertTrue(wa.contains("core gameUserId=42\ncore serverId=3\ncore level=12"));
		assertTrue(wa.contains("track ghw_user_create {nickname=hero, gameUserId=43, registerTime="));
		assertTrue(wa.contains("track ghw_gold_update {approach=, goldType=1, amount=5, currentAmount=9}"));
		assertTrue(wa.contains("track ghw_task_update {taskId=6, taskName=t, taskType=1, taskStatus=2}"));
		assertTrue(wa.contains("track guide_completed2"));
		// server_id is uploaded last, so core serverId=4 must be the final WA entry.
		assertTrue(wa.endsWith("core serverId=4\n"));
	}

	@Test
	public void trackingFlagsAreKeptOncePerServerAndLevel() throws Exception {
		launch();
		// Server ids 7, 7, 8 give two imports, since the state file keeps user_import_<id>=1 for
		// each server and the repeated 7 sends nothing.
		for (String sid : new String[] { "7", "7", "8" })
			call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=login_gateway\nserver_id=" + sid);
		// Levels 23, 25 and 40 are each tracked once: the repeated 25 and "025" send no second
		// lv25, and 24 sends no event.
		for (String level : new String[] { "23", "25", "40", "25", "025", "24" })
			call(SDKMsgDefine.ON_UPLOAD_DATA, "[game_data]\ntype=player_level\nlevel=" + level);
		String wa = logs("WA");
		assertEquals(2, count(wa, "track ghw_user_import"));
		assertEquals(1, count(wa, "track lv23"));
		assertEquals(1, count(wa, "track lv25"));
		assertEquals(1, count(wa, "track lv40"));
		String state = Files.readString(new File(game.getFilesDir(), "appStateInfo.ini").toPath());
		assertTrue(state.contains("user_import_8=1"));
		assertTrue(state.contains("send_level_40=1"));
	}

	@Test
	public void achievementsUnlockOnlyWhileConnected() throws Exception {
		launch();
		String level37 = "[game_data]\ntype=player_data\nplayer_id=42\nlevel=37";
		// Without a Google account this upload unlocks nothing.
		call(SDKMsgDefine.ON_UPLOAD_DATA, level37);
		assertEquals(0, count(logs("Games"), "unlock"));
		addGoogleAccount();
		call(SDKMsgDefine.ON_SHOW_ACHIEVEMENT, "");
		// After an account is added and ON_SHOW_ACHIEVEMENT is sent, the same level 37 upload logs
		// six unlocks, including the id checked below.
		call(SDKMsgDefine.ON_UPLOAD_DATA, level37);
		assertEquals(6, count(logs("Games"), "unlock"));
		assertTrue(logs("Games").contains("unlock CgkIuoL_kpkLEAIQBg"));
	}

	@Test
	public void achievementsList() throws Exception {
		// The account is added before launch, so the sign-in at start-up succeeds, and showing
		// achievements starts an activity for result with code 10086.
		addGoogleAccount();
		launch();
		call(SDKMsgDefine.ON_SHOW_ACHIEVEMENT, "");
		assertEquals(10086, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void logToastAndLoadingDialog() throws Exception {
		launch();
		// Log text goes to the Unity tag, toast text is logged under SDK_ENTER, and parameter "1"
		// shows the loading dialog while "0" hides it.
		call(SDKMsgDefine.ON_LOG_INFO, "log line");
		assertTrue(logs("Unity").contains("log line"));
		call(SDKMsgDefine.ON_SHOW_TOAST, "toast line");
		assertTrue(logs("SDK_ENTER").contains("toast line"));
		call(SDKMsgDefine.ON_Display_ProgressDialog, "1");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		call(SDKMsgDefine.ON_Display_ProgressDialog, "0");
		assertFalse(loading.isShowing());
	}

	@Test
	public void broadcastTypeIsACall() throws Exception {
		launch();
		// setPackage makes the broadcast explicit to this app. Without a type extra no callback
		// follows; with type ON_PLATFORM_LOGIN it acts like that call.
		game.sendBroadcast(new Intent(MoWangActivity.MOWANG_SDK_BROADCAST_ACTION).setPackage(game.getPackageName()));
		GameCalls.settle();
		assertFalse(unity().contains("SDK_CALLBACK"));
		game.sendBroadcast(new Intent(MoWangActivity.MOWANG_SDK_BROADCAST_ACTION).setPackage(game.getPackageName())
				.putExtra("type", SDKMsgDefine.ON_PLATFORM_LOGIN));
		GameCalls.settle();
		assertTrue(unity().contains("SDK_CALLBACK_PLATFORM_LOGIN;"));
	}

	@Test
	public void broadcastBelowApi33NeedsTheAppsSignaturePermission() throws Exception {
		// SDK_INT is 32 only for the launch and is set back to 35 in finally. The receiver for the
		// broadcast action must be registered with the app's own signature-level permission.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		try {
			launch();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		String permission = game.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
		String registered = null;
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (receiver.intentFilter.hasAction(MoWangActivity.MOWANG_SDK_BROADCAST_ACTION))
				registered = receiver.broadcastPermission;
		assertEquals(permission, registered);
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, game.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
	}

	@Test
	public void playGamesSignInResolutionStartsOnceAndResultOkConnects() throws Exception {
		launch();
		// The first activity started for result is the sign-in screen from the failed connection
		// at launch; the next one is taken off the queue so later checks start empty.
		Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_ADD_ACCOUNT, signIn.getAction());
		shadowOf(game).getNextStartedActivityForResult();
		call(SDKMsgDefine.ON_SHOW_ACHIEVEMENT, "");
		// While not connected, showing achievements starts no activity.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		// A cancelled result is logged as request code 9001 and result 0, which is
		// RESULT_CANCELED.
		shadowOf(game).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		GameCalls.settle();
		assertTrue(logs("SDK_ENTER").contains("onActivityResult---->>9001 | 0"));
		addGoogleAccount();
		// With an account present, RESULT_OK for 9001 leads to a connection.
		game.onActivityResult(9001, Activity.RESULT_OK, null);
		GameCalls.settle();
		assertTrue(logs("SDK_ENTER").contains("onConnected success"));
		// The permission result is passed on and logged under WA with its arrays.
		game.onRequestPermissionsResult(1, new String[] { "p" }, new int[] { 0 });
		assertTrue(logs("WA").contains("permissions result 1 [p] [0]"));
	}

	@Test
	public void gameReset() throws Exception {
		launch();
		// Resetting the game sends backToStartView to Unity.
		game.vendorSDKEnter.on_game_reset();
		assertTrue(unity().contains("U3D CMainwork.backToStartView: "));
	}
}
