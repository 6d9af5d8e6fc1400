package jp.co.prilezo.andc.inter;

/**
 * An interstitial ad.
 */
public interface Interstitial {
}
