/*
 * Top-level state machine that owns one screen manager at a time: state 0 runs a CLogoManager, 1 a
 * CMainMenuManager and 2 a CIngameManager. update, paint and the input handlers each pass the call
 * to the manager of the current state, and each returns at once while switching is set.
 * switchToStates releases the old state's manager, builds the new one and only then records the
 * new state. When the current manager's field is null, update creates it and spends that frame on
 * creation instead of updating. getInstance returns the object last constructed, so sub-managers
 * can request state changes through it.
 */
package game;

import component.CUtility;

import ingame.CIngameManager;

import javax.microedition.lcdui.Graphics;

import logosplash.CLogoManager;

import mainmenu.CMainMenuManager;

public class CMainGameManager {
	
    /**
     * Set by the constructor; null until the first instance is built.
     */
    private static CMainGameManager instance = null;
    /**
     * Each case below holds a different manager, so any value other than 0, 1 or 2 makes every
     * dispatch a no-op.
     */
    private int state;
    /**
     * True only inside switchToStates; the dispatch methods check it so no frame or key reaches a
     * manager that is being replaced. gameInterrupted does not check it.
     */
    private boolean switching;
    private CIngameManager ingameManager;
    private CLogoManager logoManager;
    private CMainMenuManager mainMenuManager;

    public CMainGameManager() {
        // Shared utility resources are loaded before any state manager exists; unload releases
        // them after the current manager.
        CUtility.load();
        state = 0;
        switching = false;
        instance = this;
    }

    public void unload() {
        // Only the current state's manager needs releasing, since switchToStates nulls the old
        // manager on every change and update creates only the current one.
        switch (state) {
            case 0:
                if (logoManager != null) {
                    logoManager.UnLoadImages();
                }
                logoManager = null;
                break;
            case 1:
                if (mainMenuManager != null) {
                    mainMenuManager.unload();
                }
                mainMenuManager = null;
                break;
            case 2:
                if (ingameManager != null) {
                    ingameManager.unload();
                }
                ingameManager = null;
                break;
        }
        CUtility.unload();
    }

    public void update() {
        if (switching) {
            return;
        }
        // A null manager is created on this frame and first updated on the next. State 0 relies on
        // this, because switchToStates builds nothing for it.
        switch (state) {
            case 0:
                if (logoManager != null) {
                    logoManager.update();
                } else {
                    logoManager = new CLogoManager();
                }
                break;
            case 1:
                if (mainMenuManager != null) {
                    mainMenuManager.update();
                } else {
                    mainMenuManager = new CMainMenuManager();
                }
                break;
            case 2:
                if (ingameManager != null) {
                    ingameManager.update();
                } else {
                    ingameManager = new CIngameManager();
                }
                break;
        }
    }

    public void paint(Graphics graphics) {
        if (switching) {
            return;
        }
        // There are no null checks here, so paint expects update or switchToStates to have created
        // the current manager already.
        switch (state) {
            case 0:
                logoManager.paint(graphics);
                break;
            case 1:
                mainMenuManager.paint(graphics);
                break;
            case 2:
                ingameManager.paint(graphics);
                break;
        }
    }

    public void handleInput(int keyCode, boolean pressed) {
        if (switching) {
            return;
        }
        switch (state) {
            case 0:
                if (logoManager != null) {
                    logoManager.handleInput(keyCode, pressed);
                }
                break;
            case 1:
                if (mainMenuManager != null) {
                    mainMenuManager.handleInput(keyCode, pressed);
                }
                break;
            case 2:
                if (ingameManager != null) {
                    ingameManager.handleInput(keyCode, pressed);
                }
                break;
        }
    }


    /**
     * Character input is forwarded only in state 2; the logo and menu managers receive key codes
     * alone.
     */
    public void handleInput(String pchar, boolean pressed) {
        if (switching) {
            return;
        }
        switch (state) {
            case 2:
                if (ingameManager != null) {
                    ingameManager.handleInput(pchar, pressed);
                }
                break;
        }
    }

    public void handleTouchInput(int x, int y, int type) {
        if (switching) {
            return;
        }
        switch (state) {
            case 0:
                if (logoManager != null) {
                    logoManager.handleTouchInput(x, y, type);
                }
                break;
            case 1:
                if (mainMenuManager != null) {
                    mainMenuManager.handleTouchInput(x, y, type);
                }
                break;
            case 2:
                if (ingameManager != null) {
                    ingameManager.handleTouchInput(x, y, type);
                }
                break;
        }
    }

    public void switchToStates(int newState) {
        // Raised first so update, paint and input calls made during the swap return early instead
        // of reaching a half-released manager.
        switching = true;
        //unload old state
        switch (this.state) {
            case 0:
                logoManager.UnLoadImages();
                logoManager = null;
                break;
            case 1:
                if (mainMenuManager != null) {
                    mainMenuManager = null;
                }
                break;
            case 2:
                if (ingameManager != null) {
                    ingameManager.unload();
                    ingameManager = null;
                }
                break;
        }
        //load new state
        switch (newState) {
            case 1:
                mainMenuManager = new CMainMenuManager();
                break;
            case 2:
                ingameManager = new CIngameManager();
                break;
        }
        // The state changes only after the new manager exists, and then clearing switching lets
        // dispatch resume with it.
        state = newState;
        switching = false;
    }

    /**
     * Forwarded even while switching, to the current state's manager if it exists.
     */
    public void gameInterrupted(boolean status) {
        switch (state) {
            case 0:
                if (logoManager != null) {
                    logoManager.gameInterrupted(status);
                }
                break;
            case 1:
                if (mainMenuManager != null) {
                    mainMenuManager.gameInterrupted(status);
                }
                break;
            case 2:
                if (ingameManager != null) {
                    ingameManager.gameInterrupted(status);
                }
                break;
        }
    }

    public static CMainGameManager getInstance() {
        return instance;
    }
}
