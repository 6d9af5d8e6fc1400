package jp.co.syriza.admage;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
