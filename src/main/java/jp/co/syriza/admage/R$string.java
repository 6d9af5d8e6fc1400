package jp.co.syriza.admage;

/**
 * Generated string ids; values are assigned by the build tools.
 */
public final class R$string {
    public static int app_name = 0x7f030000;
}
