package com.tortetra.test;

public final class R {
    public static final class attr {
        public static final int scrollViewId=0x7f010000;
    }
    public static final class styleable {
        public static final int[] TorteTra=  {
            0x7f010000    };
        // Index of scrollViewId in the TorteTra array
        public static final int TorteTra_scrollViewId=0;
    }
}
