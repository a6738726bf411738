package com.telrara.pullscrollview;

public final class R {

    public static final class attr {
		public static final int header=0x7f0101a9;
		public static final int headerHeight=0x7f0101aa;
		public static final int headerVisibleHeight=0x7f0101ab;
    }
    public static final class style {
		public static final int AppBaseTheme=0x7f0a000c;
		public static final int AppTheme=0x7f0a00b8;
	}
    public static final class string {
		public static final int action_settings=0x7f0801a3;
		public static final int app_name = 0x7f0801ab;
	}
	public static final class styleable {
		public static final int[] PullScrollView = { 0x7f0101a9, 0x7f0101aa,
				0x7f0101ab };
		public static final int PullScrollView_header = 0;
		public static final int PullScrollView_headerHeight = 1;
		public static final int PullScrollView_headerVisibleHeight = 2;
	}

}
