package com.peltavel.zjcz.view;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments that load their lists (NewsFragment, RecommendFragment).
 */
public class LazyFragment extends Fragment {
}
