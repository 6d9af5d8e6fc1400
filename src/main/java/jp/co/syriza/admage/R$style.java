package jp.co.syriza.admage;

/**
 * Generated style ids; values are assigned by the build tools.
 */
public final class R$style {
    public static int AppBaseTheme = 0x7f040000;
    public static int AppTheme = 0x7f040001;
}
