package constants;

/**
 * Texts shown by the store popup and the game-over screen, in customFont's charset only.
 */
public class CGameTexts {
    /**
     * One purchase question per store item in CStore's order, then the too-few-coins message at
     * index 5.
     */
    public static final String[] strArrStorePopupMsg = {
            "Do you want to upgrade your bike?",
            "Do you want to buy one more Save Me?",
            "Do you want to upgrade the Magnet? It will last longer.",
            "Do you want to upgrade the Shield? It will last longer.",
            "Do you want to upgrade the Nitro? It will last longer.",
            "You do not have enough coins. Collect more coins in the ride!"
    };

    /**
     * Status texts for the score upload in the order connecting, submitted, failed; like the store
     * texts they may use only characters in customFont's charset.
     */
    public static final String[] strArrConnectionMsg = {
            "Connecting to the server ...",
            "Your score has been submitted.",
            "Connection error. Please check your network and try again."
    };
}
