package com.peltavel.zjcz.view;

import android.support.v4.app.Fragment;

/**
 * A fragment that learns when it becomes visible to the user; lazyLoad() runs each time it does.
 */
public class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	protected void lazyLoad() {
	}
}
