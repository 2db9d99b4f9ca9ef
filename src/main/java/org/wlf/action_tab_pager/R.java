package org.wlf.action_tab_pager;

public final class R {

    public static final class attr {
        public final static int isSlipping = 0x7f010055;
    }

    public static final class id {
        public final static int atViewPager = 0x7f0e008a;
    }

    public static final class layout {
        public final static int action_tab_pager__layout_view_pager = 0x7f04001a;
    }

    public static final class styleable {
        public static final int[] ActionTabViewPager = {0x7f010055};
        public static final int ActionTabViewPager_isSlipping = 0;
    }
}
