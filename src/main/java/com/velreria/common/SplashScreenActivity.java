package com.velreria.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.facebook.R;

/**
 * The splash screen over the game: shows a picture, then closes itself after SHOW_MILLIS.
 */
public class SplashScreenActivity extends Activity {
	public static final String EXTRA_PICTURE = "picture";
	public static final long SHOW_MILLIS = 2000;

	/**
	 * picture is a drawable resource id; 0 shows the default splash picture.
	 */
	public static void startSplashScreen(Activity activity, int picture) {
		Intent intent = new Intent(activity, SplashScreenActivity.class);
		intent.putExtra(EXTRA_PICTURE, picture == 0 ? R.drawable.splash_screen : picture);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageResource(getIntent().getIntExtra(EXTRA_PICTURE, R.drawable.splash_screen));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(image);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SHOW_MILLIS);
	}
}
