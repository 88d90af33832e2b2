package com.b.w.mobile.ui.recall;

public final class R {
    public static final class drawable {
        public static final int image_7f070175 = 2131165557;
        public static final int image_7f070195 = 2131165589;
        public static final int image_7f0701b4 = 2131165620;
        public static final int image_7f0701c5 = 2131165637;
        public static final int image_7f070207 = 2131165703;
        public static final int ToStringBuilders = 2131165759;
        public static final int image_7f0702f8 = 2131165944;
        public static final int image_7f07032f = 2131165999;
        public static final int image_7f07035e = 2131166046;
        public static final int image_7f0703a3 = 2131166115;
        public static final int image_7f0703b5 = 2131166133;
        public static final int image_7f0703fc = 2131166204;
        public static final int image_7f070441 = 2131166273;
        public static final int image_7f07044c = 2131166284;
    }

    public static final class id {
        public static final int view_7f0803ae = 2131231662;
        public static final int view_7f0806cd = 2131232461;
        public static final int view_7f08097f = 2131233151;
        public static final int view_7f080980 = 2131233152;
    }

    public static final class layout {
        public static final int layout_7f0b001f = 2131427359;
        public static final int layout_7f0b0221 = 2131427873;
        public static final int layout_7f0b0222 = 2131427874;
    }
}
