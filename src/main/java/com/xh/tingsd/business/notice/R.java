package com.xh.tingsd.business.notice;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int iv_close = 2131296699;
        public static final int iv_photo = 2131296744;
        public static final int pageIndicatorView = 2131296906;
        public static final int vp = 2131297616;

        private id() {
        }
    }

    public static final class layout {
        public static final int business_notice_dialog_item = 2131492971;
        public static final int business_notice_dialog_notice = 2131492972;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int business_notice_dialog_indicator_bg = 2131230913;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int business_notice_ic_dialog_close = 2131558463;
        public static final int business_notice_ic_navbar_news = 2131558464;
        public static final int business_notice_ic_pop_placeholder = 2131558465;
        public static final int business_notice_stu_ic_navbar_news = 2131558466;

        private mipmap() {
        }
    }
}
