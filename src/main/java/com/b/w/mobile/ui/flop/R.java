package com.b.w.mobile.ui.flop;

public final class R {
    public static final class drawable {
        public static final int drawableRes1 = 2131165590;
        public static final int drawableRes2 = 2131166001;
        public static final int drawableRes3 = 2131166002;
        public static final int drawableRes4 = 2131166003;
    }

    public static final class id {
        public static final int idRes1 = 2131231111;
        public static final int idRes2 = 2131231257;
        public static final int idRes3 = 2131231425;
        public static final int idRes4 = 2131231426;
        public static final int idRes5 = 2131231557;
        public static final int idRes6 = 2131231558;
        public static final int idRes7 = 2131232684;
        public static final int idRes8 = 2131232864;
        public static final int idRes9 = 2131233012;
        public static final int idRes10 = 2131233013;
        public static final int idRes11 = 2131233014;
        public static final int idRes12 = 2131233558;
    }

    public static final class layout {
        public static final int layoutRes1 = 2131427356;
        public static final int layoutRes2 = 2131427620;
        public static final int layoutRes3 = 2131427644;
    }

    public static final class string {
        public static final int stringRes1 = 2131689743;
    }
}
