/*
 * Runs the in-game sub-states: 0 is a ride (loading, a press-to-start pause, then play), 1 is the
 * game-over screen and 2 is bike selection. switchToStates releases the current sub-state's object
 * and builds the next one, while update, paint and input choose their work by state. The ride
 * state loads in steps, one per update, then waits for KEY_5 or a touch before CIngameStatePlay
 * receives updates and input. setRidingData stores a finished ride in gameData and in the fields
 * the next game-over screen reads. The static instance lets the sub-screens reach this manager and
 * its fonts.
 */
package ingame;

import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CIngameManager {
	
    // in Game State Variables
    private static CIngameManager instance = null;
    /**
     * -1 until the constructor's first switchToStates, so that call has nothing to release.
     */
    private int state;
    private boolean switching;

    private CIngameStatePlay statePlay;
    private CGameOverScreen gameOverScreen;
    private CStateBikeSelection bikeSelectionState;

    /**
     * False only while state 0 is loading; input is ignored until it becomes true again.
     */
    private boolean loaded;
    /**
     * Next loading step to run; steps 0 through 20 are passed to statePlay.load, one per update.
     */
    private int loadProgress;
    private Image loadingImage;
    private Image panelImage;
    /**
     * Set when the player confirms after loading; until then state 0 shows the hint instead of
     * play.
     */
    private boolean started;
    private customFont hintFont;
    /**
     * Frame counter for the blinking hint, wrapping at 150.
     */
    private int blinkCounter;

    public customFont objSmallFont;
    public customFont objBigFont;

    private int bestScore;
    private int lastScore;
    private int coinBalance;
    private int bestCoins;
    private int lastCoins;
    private int totalCoins;
    private int bestDistance;
    private int lastDistance;
    private int totalDistance;
    private int ridesCount;

    private boolean adPending = false;
    /**
     * Static, so the choice is shared through the class, but each new manager resets it to 0.
     */
    private static int selectedBike;

    public CIngameManager() {
        switching = true;
        // Fonts are created before the first switchToStates because the game-over screen reads
        // them through getInstance in its constructor and in paint.
        objSmallFont = new customFont(0);
        objBigFont = new customFont(5);

        state = -1;
        loaded = false;
        loadProgress = 0;
        started = false;
        instance = this;
        selectedBike = 0;

        // loaded is true so that input passes in states 1 and 2; only switchToStates(0) clears it.
        loaded = true;
        switching = false;

        // A positive slot 5 opens on bike selection; otherwise ride loading starts at once.
        if (gameData.getData(5) > 0) {
            switchToStates(2);
        } else {
            switchToStates(0);
        }

    }

    public void update() {
        switch (state) {
            case 0:
                // loadProgress advances after each step. After load(18) it equals 19: the stored
                // bests and totals are read into the fields that setRidingData adds to, and an ad
                // is flagged. After load(20) it reaches 21 and loading ends.
                if (!loaded) {
                    statePlay.load(loadProgress, getBike());
                    loadProgress++;
                    if (loadProgress == 19) {
                        bestScore = gameData.getData(10);
                        coinBalance = gameData.getData(1);
                        bestDistance = gameData.getData(11);
                        bestCoins = gameData.getData(12);
                        totalDistance = gameData.getData(3);
                        ridesCount = gameData.getData(2);
                        totalCoins = gameData.getData(13);
                        lastCoins = 0;
                        lastDistance = 0;
                        lastScore = 0;
                        CCanvas.isShowAdd = true;
                        adPending = true;
                    } else if (loadProgress >= 21) {
                        loaded = true;
                    }
                } else if (started) {
                    statePlay.update();
                } else {
                    // Cycles through 0 to 149 while the hint waits; paint hides the hint on every
                    // multiple of 8.
                    blinkCounter = (blinkCounter + 1) % 150;
                }
                break;
            case 1:
                if (gameOverScreen != null) {
                    // While an ad is flagged, the screen is neither updated nor painted. adPending
                    // makes the show request happen only once, on the first such frame.
                    if (!CCanvas.isShowAdd) {
                        gameOverScreen.update();
                    } else if (adPending) {
                        adPending = false;
                        CCanvas.isCallShowAdd = true;
                    }
                }
                break;
            case 2:
                if (bikeSelectionState != null) {
                    bikeSelectionState.update();
                }
                break;
        }
    }
    
    public void unload(){
        // Releases whichever sub-state object exists, then drops the fonts.
        if(gameOverScreen != null)
            gameOverScreen.unload();

        if(statePlay != null)
            statePlay.unload();

        if (bikeSelectionState != null)
            bikeSelectionState.unload();

        gameOverScreen = null;
        statePlay = null;
        bikeSelectionState = null;
        objSmallFont = null;
        objBigFont = null;
        hintFont = null;
    }

    public void paint(Graphics graphics) {
        switch (state) {
            case 0:
                if (!loaded || !started) {
                    if (!loaded) {
                        CUtility.paintLoadingBar(graphics, loadProgress);
                    } else {
                        // Hidden when blinkCounter is a multiple of 8, so the text blinks off for
                        // one frame in eight.
                        if (blinkCounter % 8 != 0) {
                            hintFont.drawString("Press OK/Tap to continue ...", CCanvas.iScreenW >> 1, CCanvas.iScreenH - (CCanvas.iScreenH >> 4), graphics, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                    graphics.drawImage(panelImage, CCanvas.iScreenW >> 1, CCanvas.iScreenH >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(loadingImage, CCanvas.iScreenW >> 1, CCanvas.iScreenH >> 1, Graphics.HCENTER | Graphics.VCENTER);
                } else if (started) {
                    statePlay.paint(graphics);
                }
                break;
            case 1:
                if (!CCanvas.isShowAdd) {
                    gameOverScreen.paint(graphics);
                }
                break;
            case 2:
                bikeSelectionState.paint(graphics);
                break;
        }
    }

    public void handleInput(int keyCode, boolean pressed) {
        if (loaded && !switching) {
            // Input is routed to the sub-state unless play is loaded but not yet started. In that
            // case only KEY_5, or a touch, is handled, and it starts the ride.
            if ((statePlay == null) || (started)) {
                switch (state) {
                    case 0:
                        if (statePlay != null) {
                            statePlay.handleInput(keyCode, pressed);
                        }
                        break;
                    case 1:
                        if (gameOverScreen != null) {
                            gameOverScreen.handleInput(keyCode, pressed);
                        }
                        break;
                    case 2:
                        if (bikeSelectionState != null) {
                            bikeSelectionState.handleInput(keyCode, pressed);
                        }
                        break;
                }
            } else if (keyCode == keyMasking.KEY_5) {
                loadingImage = null;
                panelImage = null;
                hintFont = null;
                started = true;
                blinkCounter = 0;
            }
        }
    }

    public void handleInput(String pchar, boolean pressed) {
        if (loaded && !switching) {
        }
    }

    public void handleTouchInput(int x, int y, int type) {
        if (loaded && !switching) {
            if ((statePlay == null) || (started)) {
                switch (state) {
                    case 0:
                        if (statePlay != null) {
                            statePlay.handleTouchInput(x, y, type);
                        }
                        break;
                    case 1:
                        if (gameOverScreen != null) {
                            gameOverScreen.handleTouchInput(x, y, type);
                        }
                        break;
                    case 2:
                        if (bikeSelectionState != null) {
                            bikeSelectionState.handleTouchInput(x, y, type);
                        }
                        break;
                }
            } else if (CUtility.isPointInRect(x, y, 0, 0, CCanvas.iScreenW, CCanvas.iScreenH)) {
                loadingImage = null;
                panelImage = null;
                hintFont = null;
                started = true;
                blinkCounter = 0;
            }
        }
    }

    public void switchToStates(int newState) {
        // switching blocks the input handlers while the old object is released; update and paint
        // do not check it.
        switching = true;
        switch (state) {
            case 0:
                if (statePlay != null) {
                    statePlay.unload();
                    statePlay = null;
                }
                break;
            case 1:
                if (gameOverScreen != null) {
                    gameOverScreen.unload();
                    gameOverScreen = null;
                }
                break;
            case 2:
                if (bikeSelectionState != null) {
                    bikeSelectionState.unload();
                    bikeSelectionState = null;
                }
                break;
        }
        switch (newState) {
            case 0:
                try {
                    // The loading images and hint font live only until the ride starts, when the
                    // start handlers drop them.
                    loadingImage = Image.createImage("/loading.png");
                    panelImage = Image.createImage("/menu_panel.png");
                    hintFont = new customFont(4);
                    blinkCounter = 0;
                } catch (Exception exception) {
                }
                // A fresh play object is loaded from step 0 over the following updates.
                statePlay = new CIngameStatePlay();
                loadProgress = 0;
                loaded = false;
                started = false;
                break;
            case 1:
                // The screen receives the last ride's values from setRidingData, or 0 when no ride
                // has finished since the last load reset them.
                gameOverScreen = new CGameOverScreen(lastScore, lastCoins, lastDistance);
                break;
            case 2:
                bikeSelectionState = new CStateBikeSelection();
                break;
        }
        // state changes only after the new object exists, so each state reached here already has
        // its object.
        state = newState;
        switching = false;
    }

    /**
     * Slot 11 keeps the longest distance and 12 the most coins; the totals go to slots 3 (distance),
     * 1 (coins to spend) and 13 (coins collected).
     */
    public void setRidingData(int score, int coins, int distance) {
        // A best value changes only on a strictly larger result, so tying the best score leaves
        // isNewHighScore false.
        if (bestDistance < distance) {
            bestDistance = distance;
            gameData.saveData(11, distance);
        }
        if (bestScore < score) {
            bestScore = score;
            gameData.saveData(10, score);
            CGameOverScreen.isNewHighScore = true;
        } else {
            CGameOverScreen.isNewHighScore = false;
        }
        if (bestCoins < coins) {
            bestCoins = coins;
            gameData.saveData(12, coins);
        }
        // Each total is written as the cached value plus this ride, and then the caches are
        // advanced. With 500 m stored and a 120 m ride, slot 3 becomes 620 and totalDistance
        // follows.
        gameData.saveData(2, ridesCount + 1);
        gameData.saveData(3, totalDistance + distance);
        gameData.saveData(1, coinBalance + coins);
        gameData.saveData(13, totalCoins + coins);
        totalDistance = totalDistance + distance;
        coinBalance = coinBalance + coins;
        totalCoins = totalCoins + coins;
        lastCoins = coins;
        lastDistance = distance;
        lastScore = score;
        ridesCount++;
    }

    public void setBike(int n) {
        CIngameManager.selectedBike = n;
    }

    public int getBike() {
        return selectedBike;
    }

    /**
     * Only the ride state receives interruptions.
     */
    public void gameInterrupted(boolean status) {
        switch (state) {
            case 0:
                statePlay.gameInterrupted(status);
                break;
        }
    }

    public static CIngameManager getInstance() {
        return instance;
    }

}
