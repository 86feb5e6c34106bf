// Stand-in for the ad SDK: it shows no ad and answers at once.
package vAdEngine;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    /**
     * "start" starts the game, "end" closes the application, any other place resumes the game.
     */
    public VservManager(MIDlet midlet, Hashtable config) {
        String showAt = (String) config.get("showAt");
        if ("start".equals(showAt)) {
            ((VservInterface) midlet).startMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        } else {
            ((VservInterface) midlet).resumeMainApp();
        }
    }
}
