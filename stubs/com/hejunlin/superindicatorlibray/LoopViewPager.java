// Stand-in for the SuperIndicator library (com.hejunlin.superindicatorlibray): a ViewPager that
// turns to the next page by itself and passes touches to a listener.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends ViewPager {

	private static final long LOOP_DELAY = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean looperPic;
	private OnDispatchTouchEventListener onDispatchTouchEventListener;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					setCurrentItem(0, false);
				} else {
					setCurrentItem(next, true);
				}
			}
			handler.postDelayed(this, LOOP_DELAY);
		}
	};

	public interface OnDispatchTouchEventListener {
		void onDispatchKeyEvent(MotionEvent event);
	}

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// true: the next page every LOOP_DELAY ms, the last one followed by the first; false: stops
	public void setLooperPic(boolean looperPic) {
		this.looperPic = looperPic;
		handler.removeCallbacks(nextPage);
		if (looperPic) {
			handler.postDelayed(nextPage, LOOP_DELAY);
		}
	}

	public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
		this.onDispatchTouchEventListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onDispatchTouchEventListener != null) {
			onDispatchTouchEventListener.onDispatchKeyEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (looperPic) {
			setLooperPic(true);
		}
	}
}
