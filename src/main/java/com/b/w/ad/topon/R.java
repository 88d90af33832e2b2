package com.b.w.ad.topon;

public final class R {

    public static final class layout {
        public static final int layoutFirst = 2131427555;
        public static final int layoutSecond = 2131427867;
    }

    public static final class id {
        public static final int idFirst = 2131231417;
        public static final int idSecond = 2131231421;
        public static final int idThird = 2131232554;
    }

    public static final class xml {
        public static final int xmlFirst = 2131886080;
        public static final int xmlSecond = 2131886084;
    }
}
