package jp.co.syriza.admage;

/**
 * Generated drawable ids; values are assigned by the build tools.
 */
public final class R$drawable {
    public static int ic_launcher = 0x7f020000;
}
