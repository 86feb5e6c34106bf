/*
 * Shows the results of one ride. The constructor takes the score, coins and distance, loads the
 * panel images, buttons, a font and a sound, and wraps the connection messages into rows. update
 * plays the sound once, and paint lays out the panels and the three results down the centre of the
 * screen. The input handlers leave either by restarting play in CIngameManager or by returning the
 * main game manager to state 1. Fonts come from CIngameManager's instance, which must exist before
 * this screen is built.
 */
package ingame;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import constants.CGameTexts;

import game.CCanvas;
import game.CMainGameManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CGameOverScreen {

    private Image backgroundImage;
    private Image menuPanel;
    private Image topBar;
    private Image gameOverPanel;
    private Image gameOverTitle;
    private int textY;
    private int score;
    private int coins;
    private int distance;
    private Image retryButton;
    private Image homeButton;
    private customFont font;
    private CSoundPlayer soundPlayer;
    private boolean soundPlayed;
    private int lineHeight;
    private int textBottomY;
    private int titleY;
    private String[][] textRows = new String[CGameTexts.strArrConnectionMsg.length][];
    /**
     * Set by CIngameManager.setRidingData after each ride; while it is true, releasing the right
     * soft key does nothing on this screen.
     */
    public static boolean isNewHighScore = false;

    public CGameOverScreen(int total_score, int total_coins, int total_distance) {
        this.score = total_score;
        this.coins = total_coins;
        this.distance = total_distance;

        textY = CCanvas.iScreenH >> 1;

        try {
            backgroundImage = Image.createImage("/menu_bg.png");
            menuPanel = Image.createImage("/menu_panel.png");
            topBar = Image.createImage("/gameover_topbar.png");
            gameOverPanel = Image.createImage("/gameover_panel.png");
            gameOverTitle = Image.createImage("/gameover.png");
            retryButton = Image.createImage("/retry.png");
            Image next = Image.createImage("/next.png");
            Image submit = Image.createImage("/submit.png");
            homeButton = Image.createImage("/home.png");
            Image fb = Image.createImage("/facebook_button.png");
            font = new customFont(3);
            customFont smallFont = new customFont(4);

            soundPlayer = new CSoundPlayer();
            soundPlayer.Load(new String[]{"/sound/CrashScene_Bg_Score.amr"});
        } catch (Exception ex) {
        }

        soundPlayed = false;

        lineHeight = CIngameManager.getInstance().objSmallFont.getHeight();
        textBottomY = CCanvas.iScreenH - (CCanvas.iScreenH / 3);
        titleY = CCanvas.iScreenH >> 2;
        for (int i = 0; i < textRows.length; i++) {
            // Each message is wrapped to the screen width less a sixteenth of it and one line
            // height; on a 240-pixel screen with 12-pixel lines that is 240 - (15 + 12) = 213
            // pixels.
            textRows[i] = CUtility.getTextRows(CGameTexts.strArrConnectionMsg[i], CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW - ((CCanvas.iScreenW >> 4) + lineHeight));
        }
    }

    public void unload() {
        backgroundImage = null;
        retryButton = null;
        homeButton = null;
        font = null;
        menuPanel = null;
        topBar = null;
        gameOverPanel = null;
        gameOverTitle = null;
        textRows = null;
        if (soundPlayer != null) {
            // The sound is stopped under the same slot-4 condition under which update started it,
            // and then all sounds are released.
            if (gameData.getData(4) == 0) {
                soundPlayer.Stop(0);
            }
            soundPlayer.UnloadAll();
            soundPlayer = null;
        }
    }

    public void update() {
        // soundPlayed becomes true on the first update whether or not the sound played, so later
        // frames never restart the track.
        if (!soundPlayed) {
            if (gameData.getData(4) == 0) {
                soundPlayer.Play(0, false);
            }
            soundPlayed = true;
        }
    }

    public void handleInput(int keyCode, boolean pressed) {
        if (!pressed) {
            // The action fires on key release. The left soft key retries, which restarts play
            // loading in the same in-game manager.
            if (keyCode == keyMasking.KEY_LSK) {
                CIngameManager.getInstance().switchToStates(0);
            } else if (keyCode != keyMasking.KEY_RSK || !isNewHighScore) {
                CMainGameManager.getInstance().switchToStates(1);
            }
        }
    }

    public void handleTouchInput(int x, int y, int type) {
        // Only touches of type 2 act: one inside the left soft key area retries, and any other
        // returns to the main game manager's state 1.
        if (type == 2) {
            if (CUtility.isLSKPressed(x, y)) {
                CIngameManager.getInstance().switchToStates(0);
            } else {
                CMainGameManager.getInstance().switchToStates(1);
            }
        }
    }

    public void paint(Graphics graphics) {
        int fontHeight = CIngameManager.getInstance().objSmallFont.getHeight();
        int headingHeight = CIngameManager.getInstance().objBigFont.getHeight();
        // Reset every frame because the lines below advance textY; without the reset the text
        // would move further down on each repaint.
        textY = CCanvas.iScreenH >> 1;

        graphics.drawImage(backgroundImage, (CCanvas.iScreenW >> 1), CCanvas.iScreenH, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawImage(menuPanel, (CCanvas.iScreenW - menuPanel.getWidth()) >> 1, (CCanvas.iScreenH - menuPanel.getHeight()) >> 1, Graphics.LEFT | Graphics.TOP);
        // The top bar is anchored at its bottom and the title at its top on the same y, so the bar
        // sits directly above the title. With a 320-pixel screen and a 30-pixel title that y is
        // 160 - 60 = 100, and the result panel starts at 160.
        graphics.drawImage(topBar, (CCanvas.iScreenW - topBar.getWidth()) >> 1, (CCanvas.iScreenH >> 1) - (gameOverTitle.getHeight() << 1), Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(gameOverTitle, (CCanvas.iScreenW - gameOverTitle.getWidth()) >> 1, (CCanvas.iScreenH >> 1) - (gameOverTitle.getHeight() << 1), Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(gameOverPanel, (CCanvas.iScreenW - gameOverPanel.getWidth()) >> 1, (CCanvas.iScreenH >> 1), Graphics.LEFT | Graphics.TOP);

        // Heading lines advance by the big font's height and value lines by the small font's. With
        // heights 20 and 12 the six lines fall at y = 160, 180, 192, 212, 224 and 244.
        font.drawString("Score", CCanvas.iScreenW >> 1, textY, graphics, Graphics.HCENTER);
        textY += headingHeight;
        CIngameManager.getInstance().objSmallFont.drawString(Integer.toString(score), CCanvas.iScreenW >> 1, textY, graphics, Graphics.HCENTER);
        textY += fontHeight;
        CIngameManager.getInstance().objBigFont.drawString("Coins Collected", CCanvas.iScreenW >> 1, textY, graphics, Graphics.HCENTER);
        textY += headingHeight;
        CIngameManager.getInstance().objSmallFont.drawString(Integer.toString(coins), CCanvas.iScreenW >> 1, textY, graphics, Graphics.HCENTER);
        textY += fontHeight;
        CIngameManager.getInstance().objBigFont.drawString("Distance Covered", CCanvas.iScreenW >> 1, textY, graphics, Graphics.HCENTER);
        textY += headingHeight;
        CIngameManager.getInstance().objSmallFont.drawString(Integer.toString(distance) + " m", CCanvas.iScreenW >> 1, textY, graphics, Graphics.HCENTER);

        CUtility.paintSoftKeys(graphics, retryButton, homeButton);
    }
}
