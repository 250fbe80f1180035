package com.welvavex.wlytools;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020018;
		public static final int translucent_background = 0x7f02008d;
	}
	public static final class style
	{
		public static final int Bottom_Btn = 0x7f070000;
		public static final int dialog = 0x7f070002;
		public static final int qianbaihui = 0x7f070001;
	}
	
}
