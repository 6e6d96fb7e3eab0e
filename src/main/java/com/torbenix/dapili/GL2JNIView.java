/*
 * A GLSurfaceView with an OpenGL ES 2 renderer that hands rendering, touches and app callbacks to
 * JniProxy's native functions. Renderer callbacks already run on the GL thread, and every other
 * entry wraps its native call in queueEvent, so these native calls run on the GL thread. Values
 * from the caller are copied into final locals or arrays before queuing, because the runnable runs
 * later. The on* callback methods pass results from dialogs, HTTP, login, payment and friend or
 * rank requests to the engine unchanged.
 */
package com.torbenix.dapili;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 引擎的GL视图: 渲染, 触摸和回调都在GL线程交给引擎.
 */
public class GL2JNIView extends GLSurfaceView {

	public GL2JNIView(Context context) {
		super(context);
		// Must come before setRenderer, which GLSurfaceView needs to pick the GLES 2 context.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
	}

	private class Renderer implements GLSurfaceView.Renderer {
		private long mLastTime = 0;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on each surface creation with the four storage paths, so a recreated surface
			// initializes the engine again.
			JniProxy.nativeInit(MainActivity.APK_PATH, MainActivity.MEM_PATH,
					getContext().getCacheDir().getPath(), MainActivity.SD_PATH);
			// Resetting here keeps the first frame's dt from spanning the time spent before the
			// surface existed.
			mLastTime = System.nanoTime();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			JniProxy.nativeResize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			long now = System.nanoTime();
			// Nanoseconds to seconds; a 16,666,667 ns gap gives dt ≈ 0.0167.
			float dt = (now - mLastTime) / 1000000000.0f;
			mLastTime = now;
			JniProxy.nativeRender(dt);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// For POINTER_DOWN and POINTER_UP this is the pointer that changed; for DOWN and UP it is
		// 0.
		final int index = event.getActionIndex();
		final int id = event.getPointerId(index);
		final float x = event.getX(index);
		final float y = event.getY(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// id, x and y were read before queuing, because the MotionEvent may be reused once
			// this method returns.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesBegin(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			// A move reports every active pointer, so all of them are copied into arrays and sent
			// in one call.
			final int count = event.getPointerCount();
			final int[] ids = new int[count];
			final float[] xs = new float[count];
			final float[] ys = new float[count];
			for (int i = 0; i < count; i++) {
				ids[i] = event.getPointerId(i);
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
			}
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesMove(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// A cancelled gesture is reported to the engine as an ordinary touch end.
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeTouchesEnd(id, x, y);
				}
			});
			break;
		default:
			break;
		}
		// Returning true claims the gesture, so later MOVE and UP events keep arriving here.
		return true;
	}

	@Override
	public void onPause() {
		// The pause is queued before super.onPause stops the GL thread.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		// The resume is queued only after super.onResume restarts the GL thread.
		super.onResume();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnResume();
			}
		});
	}

	public void onExit() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeExit();
			}
		});
	}

	public void onBackPress() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnBackPress();
			}
		});
	}

	/**
	 * Used by AlertDlg for dialog results: onMessage carries the UTF-8 data of the pressed button,
	 * and onMessageNull marks a cancelled text input.
	 */
	public void onMessage(final int id, final byte[] data) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeMessage(id, data);
			}
		});
	}

	public void onMessageNull(final int id) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeMessageNull(id);
			}
		});
	}

	/**
	 * The three HTTP callbacks are matched to their request by id on the engine side.
	 */
	public void onHttpSuccess(final int id, final String result) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnHttpSuccess(id, result);
			}
		});
	}

	public void onHttpFail(final int id, final String status) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnHttpFail(id, status);
			}
		});
	}

	public void onHttpProgress(final int id, final float progress) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnHttpProgress(id, progress);
			}
		});
	}

	public void onLoginSuccess(final String platform, final String openid, final String token) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnLoginSuccess(platform, openid, token);
			}
		});
	}

	public void onLoginFail(final int platform, final int code, final String msg) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnLoginFail(platform, code, msg);
			}
		});
	}

	public void onRegisterDevice(final String token, final String timestamp) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnRegisterDevice(token, timestamp);
			}
		});
	}

	/**
	 * PayTest drives these three: a paid result ends in nativeOnBuySuccess, a failure or cancel in
	 * nativeOnBuyFail, and a web-pay result in nativeOnWebPay.
	 */
	public void onBuySuccess(final String paymentId, final String sign) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnBuySuccess(paymentId, sign);
			}
		});
	}

	public void onBuyFail(final String paymentId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnBuyFail(paymentId);
			}
		});
	}

	public void onWebPay() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnWebPay();
			}
		});
	}

	/**
	 * The friend and rank callbacks carry only the callback id and no list data.
	 */
	public void onFriendsListSuccess(final int cbId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnFriendsListSuccess(cbId);
			}
		});
	}

	public void onFriendsListFail(final int cbId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnFriendsListFail(cbId);
			}
		});
	}

	public void onRankListSuccess(final int cbId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnRankListSuccess(cbId);
			}
		});
	}

	public void onRankListFail(final int cbId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnRankListFail(cbId);
			}
		});
	}

	public void onBindQuickLogin(final int cbId) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// PayTest sees 1 here after a bind through the client and 0 for a user who cannot
				// bind.
				JniProxy.nativeOnBindQuickLogin(cbId);
			}
		});
	}
}
