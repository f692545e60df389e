package com.github.dalraro.customfont;

public final class R {
	public static final class attr {
		public static final int font = 2130772272;
	}
	public static final class styleable {
		public static final int[] font = { 2130772272 };
		public static final int font_font = 0;
	}
}
