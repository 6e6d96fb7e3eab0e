/*
 * Keeps one shared manager that shows login toasts and puts a tappable app icon on an activity.
 * Each getInstance call swaps in the caller's context, which prefs() and toast() then use.
 * saveNotice stores a text in the "mdk_notice" preferences. showNotice(name) falls back to that
 * text, or to a fixed welcome text, and clear wipes it. showLogo first removes any earlier icon by
 * its tag, and hideLogo removes it the same way.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvetra.gamesdk.util.MDKLogoPlaceType;

/**
 * 用户中心头像和登录后的通知
 */
class UserCenterLogoManager {

	private static UserCenterLogoManager instance = null;
	/**
	 * Both showLogo and hideLogo find the icon on the decor view by this tag, so the two must
	 * agree on it.
	 */
	private static final String LOGO_TAG = "mdk_user_center_logo";

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	static UserCenterLogoManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserCenterLogoManager();
		}
		// Set on every call, so the latest caller's context is used for all later preference and
		// toast work.
		instance.context = context;
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("mdk_notice", Context.MODE_PRIVATE);
	}

	/**
	 * 保存通知, 下次没有通知时展示
	 */
	void saveNotice(String notice) {
		prefs().edit().putString("notice", notice).commit();
	}

	/**
	 * 展示通知: "name: content"
	 */
	void showNotice(String content, String name) {
		toast(name + ": " + content);
	}

	/**
	 * 没有新通知: the saved notice if there is one, else a welcome.
	 */
	void showNotice(String name) {
		String saved = prefs().getString("notice", "");
		// A missing notice and an empty saved one both fall through the isEmpty check to the
		// welcome text.
		showNotice(StringUtils2.isEmpty(saved) ? "欢迎回来" : saved, name);
	}

	private void toast(final String text) {
		// Captured now, so a later getInstance with another context does not change where this
		// toast shows.
		final Context ctx = context;
		// Posting to the main-looper handler lets callers on any thread show the toast.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 注销: the saved notice is dropped.
	 */
	void clear() {
		prefs().edit().clear().commit();
	}

	/**
	 * Puts the app's icon in the given corner of the activity; a tap opens the user centre.
	 */
	void showLogo(final Activity activity, MDKLogoPlaceType type) {
		// Removing any earlier icon first keeps repeated calls from stacking icons.
		hideLogo(activity);
		ImageView logo = new ImageView(activity);
		logo.setTag(LOGO_TAG);
		logo.setImageResource(activity.getApplicationInfo().icon);
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new MDKLaunch().getPersionalCenterActivityIntet(activity));
			}
		});
		int gravity;
		// RightBottom has no case of its own and is handled by the default branch.
		switch (type) {
		case LeftTop:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case RightTop:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case LeftBottom:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		default:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(logo, params);
	}

	void hideLogo(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View logo = decor.findViewWithTag(LOGO_TAG);
		if (logo != null) {
			decor.removeView(logo);
		}
	}
}
