/*
 * Dialog that, before building its content, sets its window so the soft keyboard starts hidden and
 * the layout resizes when the keyboard appears.
 */
package com.peltavel.zjcz.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public class CommentDialog extends Dialog {

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
	}
}
