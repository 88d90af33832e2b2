package com.b.w.mobile.ui.gchat;

public final class R {
    public static final class color {
        public static final int colorRes1 = 2131034195;
    }

    public static final class drawable {
        public static final int drawableRes1 = 2131165564;
        public static final int drawableRes2 = 2131165565;
        public static final int drawableRes3 = 2131165566;
        public static final int drawableRes4 = 2131165958;
        public static final int drawableRes5 = 2131165959;
        public static final int drawableRes6 = 2131166004;
        public static final int drawableRes7 = 2131166224;
        public static final int drawableRes8 = 2131166225;
        public static final int drawableRes9 = 2131166226;
    }

    public static final class id {
        public static final int idRes1 = 2131231530;
        public static final int idRes2 = 2131231531;
        public static final int idRes3 = 2131231532;
        public static final int idRes4 = 2131231533;
        public static final int idRes5 = 2131231562;
        public static final int idRes6 = 2131231563;
        public static final int idRes7 = 2131232455;
        public static final int idRes8 = 2131232679;
        public static final int idRes9 = 2131232685;
        public static final int idRes10 = 2131232968;
        public static final int idRes11 = 2131232969;
        public static final int idRes12 = 2131232970;
        public static final int idRes13 = 2131233018;
        public static final int idRes14 = 2131233019;
        public static final int idRes15 = 2131233020;
        public static final int idRes16 = 2131233555;
    }

    public static final class layout {
        public static final int layoutRes1 = 2131427377;
        public static final int layoutRes2 = 2131427628;
        public static final int layoutRes3 = 2131427664;
        public static final int layoutRes4 = 2131427665;
    }

    public static final class string {
        public static final int stringRes1 = 2131689720;
        public static final int stringRes2 = 2131689744;
        public static final int stringRes3 = 2131689745;
    }
}
