/*
 * Switches among the option menu, help, about and leaderboard screens inside the options area,
 * using the same dispatch-by-state pattern as the main menu manager. update, paint and both input
 * handlers forward to the child that currentState names and skip a null child. switchToStates
 * releases the current child and then builds the requested one. For value 1 it instead asks
 * CMainMenuManager to return to its menu state 4, which drops this whole manager. Child screens
 * reach it through the static instance, as the leaderboard does with state 15.
 */
package mainmenu;

import javax.microedition.lcdui.Graphics;

public class COptionManager {
    private static COptionManager instance = null;

    /**
     * Numbers 11 to 15 keep these states apart from the value 1, which switchToStates treats as a
     * request to leave the options area.
     */
    private static final int CHARACTERSELECTION_STATE = 11;
    private static final int HELP_STATE = 12;
    private static final int ABOUT_STATE = 13;
    private static final int LEADERBOARD_STATE = 14;
    private static final int OPTIONMENU_STATE = 15;

    private int currentState;

    private COptionMenu optionMenu;
    private CAbout about;
    private CHelp help;
    private CLeaderboard leaderboard;

    /**
     * The manager starts on the option menu and registers itself as the instance that children
     * call. Each switch to options in CMainMenuManager builds a new one.
     */
    public COptionManager() {
        optionMenu = new COptionMenu();
        currentState = OPTIONMENU_STATE;
        instance = this;
    }

    public void update() {
        switch (currentState) {

            case OPTIONMENU_STATE:
                if (null != optionMenu) {
                    optionMenu.update();
                }
                break;

            case HELP_STATE:
                if (null != help) {
                    help.update();
                }
                break;

            case ABOUT_STATE:
                if (null != about) {
                    about.update();
                }
                break;

            case LEADERBOARD_STATE:
                if (null != leaderboard) {
                    leaderboard.update();
                }
                break;

            default:
                break;
        }
    }

    public void paint(Graphics g) {
        switch (currentState) {

            case OPTIONMENU_STATE:
                if (null != optionMenu) {
                    optionMenu.paint(g);
                }
                break;

            case HELP_STATE:
                if (null != help) {
                    help.paint(g);
                }
                break;

            case ABOUT_STATE:
                if (null != about) {
                    about.paint(g);
                }
                break;

            case LEADERBOARD_STATE:
                if (null != leaderboard) {
                    leaderboard.paint(g);
                }
                break;

            default:
                break;
        }
    }

    public void handleInput(int key, boolean pressed) {
        switch (currentState) {

            case OPTIONMENU_STATE:
                if (null != optionMenu) {
                    optionMenu.handleInput(key, pressed);
                }
                break;

            case HELP_STATE:
                if (null != help) {
                    help.handleInput(key, pressed);
                }
                break;

            case ABOUT_STATE:
                if (null != about) {
                    about.handleInput(key, pressed);
                }
                break;

            case LEADERBOARD_STATE:
                if (null != leaderboard) {
                    leaderboard.handleInput(key, pressed);
                }
                break;

            default:
                break;
        }
    }

    public void handleTouchInput(int x, int y, int action) {
        switch (currentState) {
            // No child exists for this state, so touches are ignored here; keys and painting fall
            // through to their default cases.
            case CHARACTERSELECTION_STATE:
                return;

            case OPTIONMENU_STATE:
                if (null != optionMenu) {
                    optionMenu.handleTouchInput(x, y, action);
                }
                break;

            case HELP_STATE:
                if (null != help) {
                    help.handleTouchInput(x, y, action);
                }
                break;

            case ABOUT_STATE:
                if (null != about) {
                    about.handleTouchInput(x, y, action);
                }
                break;

            case LEADERBOARD_STATE:
                if (null != leaderboard) {
                    leaderboard.handleTouchInput(x, y, action);
                }
                break;

            default:
                break;
        }
    }

    public void switchToStates(int newState) {
        // The current child is unloaded and nulled first. The leaderboard calls this from its own
        // input handler, so a caller must not use its images once the call returns.
        switch (currentState) {

            case OPTIONMENU_STATE:
                if (null != optionMenu) {
                    optionMenu.unLoadImages();
                    optionMenu = null;
                }
                break;

            case HELP_STATE:
                if (null != help) {
                    help.unLoadImages();
                    help = null;
                }
                break;

            case ABOUT_STATE:
                if (null != about) {
                    about.unLoadImages();
                    about = null;
                }
                break;

            case LEADERBOARD_STATE:
                if (null != leaderboard) {
                    leaderboard.unLoadImages();
                    leaderboard = null;
                }
                break;
        }

        switch (newState) {

            case OPTIONMENU_STATE:
                if (null == optionMenu) {
                    optionMenu = new COptionMenu();
                }
                // Switching to the state already shown rebuilds it, because the teardown above has
                // nulled its field.
                currentState = OPTIONMENU_STATE;
                break;

            case HELP_STATE:
                if (null == help) {
                    help = new CHelp();
                }
                currentState = HELP_STATE;
                break;

            case ABOUT_STATE:
                if (null == about) {
                    about = new CAbout();
                }
                currentState = ABOUT_STATE;
                break;

            case LEADERBOARD_STATE:
                if (null == leaderboard) {
                    leaderboard = new CLeaderboard();
                }
                currentState = LEADERBOARD_STATE;
                break;

            // back to the main menu
            case 1:
                // The current child is already released at this point. CMainMenuManager then drops
                // its reference to this manager and builds a fresh main menu, so nothing
                // dispatches here afterwards.
                CMainMenuManager.getInstance().switchToStates(4);
                break;
        }
    }

    public void gameInterrupted(boolean interrupted) {
        // Only the option menu hears about interruptions; help, about and leaderboard get nothing.
        switch (currentState) {

            case OPTIONMENU_STATE:
                if (null != optionMenu) {
                    optionMenu.gameInterrupted(interrupted);
                }
                break;
        }
    }

    /**
     * Releases every child whether or not it is current, then nulls them all;
     * CMainMenuManager.unload reaches this.
     */
    public void unload() {
        if (null != about) {
            about.unLoadImages();
        }
        if (null != help) {
            help.unLoadImages();
        }
        if (null != leaderboard) {
            leaderboard.unLoadImages();
        }
        if (null != optionMenu) {
            optionMenu.unLoadImages();
        }
        about = null;
        help = null;
        leaderboard = null;
        optionMenu = null;
    }

    /**
     * Returns the most recently constructed manager, or null before the first. Nothing in this
     * class clears it when the manager is dropped.
     */
    public static COptionManager getInstance() {
        return instance;
    }
}
