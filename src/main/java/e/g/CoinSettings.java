/*
 * Coin state set through SDKAgent; a rate of 1 pays coin counts unscaled.
 */
package e.g;

public class CoinSettings {
    public static boolean coinsEnabled;
    public static float exchangeRate = 1f;
}
