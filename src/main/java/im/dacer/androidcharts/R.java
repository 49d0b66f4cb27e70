package im.dacer.androidcharts;

public final class R {
    public static final class drawable {
        public static final int popup_blue = 2130837684;
        public static final int popup_green = 2130837685;
        public static final int popup_red = 2130837686;
        public static final int popup_white = 2130837687;
    }
}
