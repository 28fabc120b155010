// Stand-in for the SuperIndicator library (com.hejunlin.superindicatorlibray): one dot a page of a
// ViewPager, the current page's dot in another colour.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {

	private static final int COLOR_SELECTED = Color.WHITE;
	private static final int COLOR_NORMAL = Color.GRAY;

	private ViewPager viewPager;
	private PagerAdapter adapter;
	private final int dotSize;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectDot(position);
		}
	};

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			createDots();
		}
	};

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		dotSize = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageListener);
		}
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewPager = viewPager;
		adapter = viewPager.getAdapter();
		viewPager.addOnPageChangeListener(pageListener);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		createDots();
	}

	private void createDots() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			dot.setBackground(circle);
			addView(dot, lp);
		}
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable circle = (GradientDrawable) getChildAt(i).getBackground();
			circle.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
