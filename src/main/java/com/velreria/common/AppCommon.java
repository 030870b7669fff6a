package com.velreria.common;

import android.app.Activity;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's shared services: the settings read from assets/settings.ini, the HTTP worker and the
 * device id. One instance, made ready by BaseActivity.initialize.
 */
public class AppCommon {
	public static final String SETTINGS_FILE = "settings.ini";

	private static AppCommon instance = null;

	public IniFile settings = new IniFile();
	public HttpThread httpThread = new HttpThread();
	private Activity activity;

	public static AppCommon getInstance() {
		if (instance == null)
			instance = new AppCommon();
		return instance;
	}

	void init(Activity activity) throws Exception {
		this.activity = activity;
		InputStream in = activity.getAssets().open(SETTINGS_FILE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		settings = new IniFile();
		settings.open_string(out.toString("UTF-8"));
	}

	public String getDeviceID() {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
