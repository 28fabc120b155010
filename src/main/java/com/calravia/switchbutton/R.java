package com.calravia.switchbutton;

public final class R {
	public static final class attr {
		public static final int switchbackground = 0x7f010101;
		public static final int switchcursor = 0x7f010102;
	}

	public static final class drawable {
		public static final int switch_bg = 0x7f020128;
		public static final int switch_white = 0x7f020129;
	}

	public static final class string {
		public static final int app_name = 0x7f080078;
	}

	public static final class styleable {
		public static final int[] switchbutton = new int[] {
			R.attr.switchbackground, R.attr.switchcursor
		};

		public static final int switchbutton_switchbackground = 0;
		public static final int switchbutton_switchcursor = 1;
	}
}
