package jp.co.syriza.admage;

/**
 * Generated resource ids; values are assigned by the build.
 */
public final class R$attr {
}
