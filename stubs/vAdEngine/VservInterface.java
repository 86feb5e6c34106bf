// Stand-in for the ad SDK's callback interface: the calls that hand control back to the game.
package vAdEngine;

public interface VservInterface {
    void startMainApp();

    void resumeMainApp();
}
