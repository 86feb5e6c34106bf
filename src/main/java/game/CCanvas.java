/*
 * Drives the game at about 20 frames a second. start() launches run() on its own thread, and each
 * pass may first hand the screen to an ad, then updates and paints the CMainGameManager, counts
 * the real frame rate once a second and sleeps out the rest of a 50 ms frame. Update, paint, input
 * and visibility calls all synchronize on the canvas, so an event never lands halfway through an
 * update. exitGame() depends on the static instance the constructor sets, so a canvas must be
 * built first.
 */
package game;

import component.keyMasking;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that runs the game loop on its own thread: every frame updates the
 * CMainGameManager, then paints it. Keys and pointer events are handed to the manager in the
 * internal codes of keyMasking.
 */
public class CCanvas extends Canvas implements Runnable {

    /**
     * Sets the frame budget in run(): 1000 / 20 = 50 ms.
     */
    private static final int TARGET_FPS = 20;

    public static int iScreenW;
    public static int iScreenH;
    /**
     * Frames counted over the last second; the target rate until the first second has passed.
     */
    public static int FPS = TARGET_FPS;

    public static boolean isShowAdd = false;
    public static boolean isInsideAdd = false;
    public static boolean isCallShowAdd = false;

    private static CCanvas instance = null;
    private CMainGameManager gameManager;
    private Thread loopThread;
    /**
     * Volatile because exitGame() writes it from a thread other than the loop that reads it.
     */
    private volatile boolean running;
    // Set by the first update, so the manager is never painted before it has a screen.
    private boolean updated = false;

    public CCanvas() {
        // Full-screen mode is set before the size is read, so iScreenW and iScreenH take the whole
        // screen.
        setFullScreenMode(true);
        iScreenW = getWidth();
        iScreenH = getHeight();
        gameManager = new CMainGameManager();
        // Kept for exitGame(), which is static and reaches the canvas only through this field.
        instance = this;
    }

    public void start() {
        running = true;
        loopThread = new Thread(this);
        loopThread.start();
    }

    public void run() {
        long frameTime = 1000 / TARGET_FPS;
        long secondStart = System.currentTimeMillis();
        int frames = 0;
        while (running) {
            long frameStart = System.currentTimeMillis();
            // The request is taken once. Setting isInsideAdd before the call makes the following
            // passes skip update and paint until it is cleared. They still count toward FPS and
            // still sleep.
            if (isCallShowAdd) {
                isCallShowAdd = false;
                isInsideAdd = true;
                gameMidlet.getInstance().showAddVserv("mid");
            }
            if (!isInsideAdd) {
                synchronized (this) {
                    // Checked again under the lock because exitGame() may have stopped the loop
                    // and unloaded the manager after the while test.
                    if (running) {
                        gameManager.update();
                        updated = true;
                    }
                }
                repaint();
                // Blocks until paint has run, so each frame is drawn before the loop measures its
                // time and sleeps.
                serviceRepaints();
            }
            frames++;
            long now = System.currentTimeMillis();
            if (now - secondStart >= 1000) {
                FPS = frames;
                frames = 0;
                secondStart = now;
            }
            try {
                // Sleeps what is left of the frame: an update and paint taking 30 ms leave 20 ms.
                // A frame over budget still sleeps 1 ms.
                Thread.sleep(Math.max(1, frameTime - (now - frameStart)));
            } catch (InterruptedException e) {
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        if (running && updated && !isInsideAdd) {
            gameManager.paint(g);
        }
    }

    /**
     * Tries the numeric map, then the game action through the arrow map, then the qwerty map. 0
     * means unmapped, and callers drop it. getGameAction throws IllegalArgumentException for a key
     * code it rejects; that is swallowed so the qwerty map still gets a try.
     */
    private int toInternalKey(int keyCode) {
        keyMasking keys = keyMasking.getInstance();
        int code = keys.adoptNumericKeyCode(keyCode);
        if (code == 0) {
            try {
                code = keys.adoptArrowKeyCode(getGameAction(keyCode));
            } catch (IllegalArgumentException e) {
            }
        }
        if (code == 0) {
            code = keys.adoptQwertyKeyCode(keyCode);
        }
        return code;
    }

    protected synchronized void keyPressed(int keyCode) {
        int code = toInternalKey(keyCode);
        if (code != 0 && running) {
            gameManager.handleInput(code, true);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int code = toInternalKey(keyCode);
        if (code != 0 && running) {
            gameManager.handleInput(code, false);
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        if (running) {
            // The third argument gives the pointer phase: 0 pressed, 1 dragged, 2 released.
            gameManager.handleTouchInput(x, y, 0);
        }
    }

    protected synchronized void pointerDragged(int x, int y) {
        if (running) {
            gameManager.handleTouchInput(x, y, 1);
        }
    }

    protected synchronized void pointerReleased(int x, int y) {
        if (running) {
            gameManager.handleTouchInput(x, y, 2);
        }
    }

    public synchronized void showNotify() {
        gameManager.gameInterrupted(false);
    }

    public synchronized void hideNotify() {
        // true tells the manager the game has been hidden; showNotify passes false.
        gameManager.gameInterrupted(true);
    }

    /**
     * Stops the loop, releases the game and ends the MIDlet through its destroy path.
     */
    public static void exitGame() {
        // The lock makes the unload wait for any update, paint or input in progress. destroyApp is
        // called after the lock is released.
        synchronized (instance) {
            instance.running = false;
            instance.gameManager.unload();
        }
        gameMidlet.getInstance().destroyApp(true);
    }
}
