/*
 * Switches between the main menu and the options, store and statistics screens, keeping at most
 * one of them alive for the current state. update, paint, handleInput and handleTouchInput forward
 * to the screen that currentState names, and each skips a null screen. switchToStates tears down
 * the current screen before building the next, and screens call it through the static instance to
 * move on. The play choice is handed to CMainGameManager instead of to a screen of this class.
 */
package mainmenu;

import game.CMainGameManager;

import javax.microedition.lcdui.Graphics;

public class CMainMenuManager {

    private static CMainMenuManager instance = null;

    /**
     * Values 0 to 3 follow the main menu's button order, since CMainMenu passes its selected index
     * straight to switchToStates.
     */
    private static final int MENU_EXIT_TO_PLAY_STATE = 0;
    private static final int OPTIONS_STATE = 1;
    private static final int STORE_STATE = 2;
    private static final int STATISTICS_STATE = 3;
    private static final int MENU_STATE = 4;

    private int currentState;

    private CMainMenu mainMenu;
    private COptionManager optionManager;
    private CStore store;
    private CStatistics statistics;

    /**
     * The manager starts on the main menu, and the constructor stores this object in instance for
     * the screens to reach.
     */
    public CMainMenuManager() {
        mainMenu = new CMainMenu();

        currentState = MENU_STATE;
        instance = this;
    }

    public void update() {
        switch (currentState) {

            case MENU_STATE:
                // The null checks matter after the play choice: mainMenu is dropped but
                // currentState stays MENU_STATE, so each dispatch finds null and does nothing.
                if (null != mainMenu) {
                    mainMenu.update();
                }
                break;

            case OPTIONS_STATE:
                if (null != optionManager) {
                    optionManager.update();
                }
                break;

            case STORE_STATE:
                if (null != store) {
                    store.update();
                }
                break;

            case STATISTICS_STATE:
                if (null != statistics) {
                    statistics.update();
                }
                break;

            default:
                break;
        }
    }

    public void paint(Graphics g) {
        switch (currentState) {

            case MENU_STATE:
                if (null != mainMenu) {
                    mainMenu.paint(g);
                }
                break;

            case OPTIONS_STATE:
                if (null != optionManager) {
                    optionManager.paint(g);
                }
                break;

            case STORE_STATE:
                if (null != store) {
                    store.paint(g);
                }
                break;

            case STATISTICS_STATE:
                if (null != statistics) {
                    statistics.paint(g);
                }
                break;

            default:
                break;
        }
    }

    public void handleInput(int key, boolean pressed) {
        switch (currentState) {

            case MENU_STATE:
                if (null != mainMenu) {
                    mainMenu.handleInput(key, pressed);
                }
                break;

            case OPTIONS_STATE:
                if (null != optionManager) {
                    optionManager.handleInput(key, pressed);
                }
                break;

            case STORE_STATE:
                if (null != store) {
                    store.handleInput(key, pressed);
                }
                break;

            case STATISTICS_STATE:
                if (null != statistics) {
                    statistics.handleInput(key, pressed);
                }
                break;

            default:
                break;
        }
    }

    public void handleTouchInput(int x, int y, int action) {
        switch (currentState) {

            case MENU_STATE:
                if (null != mainMenu) {
                    mainMenu.handleTouchInput(x, y, action);
                }
                break;

            case OPTIONS_STATE:
                if (null != optionManager) {
                    optionManager.handleTouchInput(x, y, action);
                }
                break;

            case STORE_STATE:
                if (null != store) {
                    store.handleTouchInput(x, y, action);
                }
                break;

            case STATISTICS_STATE:
                if (null != statistics) {
                    statistics.handleTouchInput(x, y, action);
                }
                break;

            default:
                break;
        }
    }

    public void switchToStates(int newState) {
        // The old screen is released first, so only one screen's images are held at a time. The
        // screen that made the call is unloaded while its own method is still running, so it must
        // not touch its images after the call returns.
        switch (currentState) {

            case MENU_STATE:
                if (null != mainMenu) {
                    mainMenu.unLoadImages();
                    mainMenu = null;
                }
                break;

            case OPTIONS_STATE:
                if (null != optionManager) {
                    optionManager = null;
                }
                break;

            case STORE_STATE:
                if (null != store) {
                    store.unLoadImages();
                    store = null;
                }
                break;

            case STATISTICS_STATE:
                if (null != statistics) {
                    statistics.unLoadImages();
                    statistics = null;
                }
                break;

            default:
                break;
        }

        switch (newState) {

            case MENU_EXIT_TO_PLAY_STATE:
                // Control goes to the game manager's state 2, and currentState is left unchanged.
                CMainGameManager.getInstance().switchToStates(2);
                break;

            case OPTIONS_STATE:
                optionManager = new COptionManager();
                currentState = OPTIONS_STATE;
                break;

            case STORE_STATE:
                store = new CStore();
                currentState = STORE_STATE;
                break;

            case STATISTICS_STATE:
                if (null == statistics) {
                    statistics = new CStatistics();
                }
                currentState = STATISTICS_STATE;
                break;

            // COptionManager sends 4 to come back from the options area. A new CMainMenu resets
            // its selection and restarts its music.
            case MENU_STATE:
                if (null == mainMenu) {
                    mainMenu = new CMainMenu();
                }
                currentState = MENU_STATE;
                break;
        }
    }

    public void gameInterrupted(boolean interrupted) {
        // Only the menu and options screens are told about interruptions; store and statistics get
        // nothing.
        switch (currentState) {

            case MENU_STATE:
                if (null != mainMenu) {
                    mainMenu.gameInterrupted(interrupted);
                }
                break;

            case OPTIONS_STATE:
                if (null != optionManager) {
                    optionManager.gameInterrupted(interrupted);
                }
                break;
        }

    }

    /**
     * Releases every screen, not just the current one, and leaves the manager with no screen at
     * all.
     */
    public void unload() {
        if (null != mainMenu) {
            mainMenu.unLoadImages();
        }
        if (null != optionManager) {
            optionManager.unload();
        }
        if (null != statistics) {
            statistics.unLoadImages();
        }
        if (null != store) {
            store.unLoadImages();
        }
        mainMenu = null;
        optionManager = null;
        statistics = null;
        store = null;
    }

    /**
     * Returns the most recently constructed manager, or null before the first one exists.
     */
    public static CMainMenuManager getInstance() {
        return instance;
    }
}
