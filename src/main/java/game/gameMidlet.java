/*
 * MIDlet entry point. startApp initializes stored scores and requests a Vserv ad tagged "start",
 * and destroyApp requests one tagged "end". startMainApp puts the game canvas on the display,
 * creating and starting it only once and afterwards just showing it again. resumeMainApp restores
 * the canvas after an ad and clears both of CCanvas's ad flags.
 */
package game;

import component.gameData;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import vAdEngine.VservInterface;
import vAdEngine.VservManager;

public class gameMidlet extends MIDlet implements VservInterface {

    private Display deviceDisplay;
    private CCanvas canvas;
    private static gameMidlet ptrObj = null;
    public static Displayable vservDisplayable;

    public gameMidlet() {
        ptrObj = this;
    }

    public void constructorMainApp() {
    }

    public void startApp() {
        gameData.initializeScores();
        showAddVserv("start");
    }

    public void startMainApp() {
        gameMidlet.ptrObj = this;
        deviceDisplay = Display.getDisplay(this);
        // A second call reuses the running canvas and only notifies it that it is shown again.
        if (canvas == null) {
            canvas = new CCanvas();
            deviceDisplay.setCurrent(canvas);
            canvas.start();
        } else {
            deviceDisplay.setCurrent(canvas);
            canvas.showNotify();
        }
    }

    /**
     * A pause that comes before startMainApp has created the canvas has nothing to hide.
     */
    public void pauseApp() {
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        showAddVserv("end");
    }

    public static gameMidlet getInstance() {
        return ptrObj;
    }

    /**
     * The VservManager receives this MIDlet and a table with the placement tag and zone; no
     * reference to it is kept.
     */
    public void showAddVserv(String showAt) {
        Hashtable vservHashtable;
        vservHashtable = new Hashtable();
        vservHashtable.put("showAt", showAt);
        vservHashtable.put("zoneId", "YOUR_ZONE_ID");

        new VservManager(this, vservHashtable);
    }

    public void resumeMainApp() {
        /* Activate the main canvas again */
        Display.getDisplay(this).setCurrent(canvas);
        CCanvas.isShowAdd = false;
        CCanvas.isInsideAdd = false;
    }
}
