package jp.co.syriza.admage;

public final class R {
    /**
     * Generated resource ids; values are assigned by the build.
     */
    public static final class attr {
    }

    /**
     * Generated drawable ids; values are assigned by the build tools.
     */
    public static final class drawable {
        public static int ic_launcher = 0x7f020000;
    }

    /**
     * Generated string ids; values are assigned by the build tools.
     */
    public static final class string {
        public static int app_name = 0x7f030000;
    }

    /**
     * Generated style ids; values are assigned by the build tools.
     */
    public static final class style {
        public static int AppBaseTheme = 0x7f040000;
        public static int AppTheme = 0x7f040001;
    }
}
