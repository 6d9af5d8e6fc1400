package jp.co.syriza.admage;

public final class R {
}
