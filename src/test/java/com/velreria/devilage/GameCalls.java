package com.velreria.devilage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreria.common.AppCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start (README.md): Robolectric plays Android, this class plays the Unity game. It reads the
 * game's calls, one a line, from the file named by -Dcalls or from standard input:
 * "open", "call ID PARAM" ("\n" in PARAM is a line break) and "quit PARAM".
 */
@RunWith(RobolectricTestRunner.class)
public class GameCalls {

	/** Runs the main looper until what was set going, HTTP answers included, has come back. */
	static void settle() throws Exception {
		do {
			shadowOf(Looper.getMainLooper()).idle();
			AppCommon.getInstance().httpThread.submit(() -> {}).get();
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<MoWangActivity> android = Robolectric.buildActivity(MoWangActivity.class).setup();
		MoWangActivity game = android.get();
		settle();
		String file = System.getProperty("calls");
		BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			String[] words = line.split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			int toasts = ShadowToast.shownToastCount();
			try {
				if (words[0].equals("open")) {
					game.onSDKOpen();
				} else if (words[0].equals("call")) {
					String[] idAndParam = rest.split(" ", 2);
					game.onSDKCall(idAndParam[0], idAndParam.length > 1 ? idAndParam[1].replace("\\n", "\n") : "");
				} else if (words[0].equals("quit")) {
					game.onSDKQuit(rest, "");
				} else {
					System.out.println("unknown call: " + line);
				}
				settle();
			} catch (Exception e) {
				System.out.println("call failed: " + e);
			}
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		android.pause().stop().destroy();
	}
}
