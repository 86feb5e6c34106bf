/*
 * Runs the main menu screen: a vertical list of image buttons with a highlight on the selected
 * one, background music, and an exit confirmation dialog drawn over the list. The constructor
 * creates the sound player, loads images and music, and then lays out the buttons from the loaded
 * sizes, so the order of those steps matters. Keys and touches change selectedIndex or the dialog
 * flag, which paint reads on its next call. Confirming a button passes its index to
 * CMainMenuManager.switchToStates, which unloads this screen. Music plays only while gameData
 * setting 4 reads 0, and each exit path stops or restarts it.
 */
package mainmenu;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import constants.CPortingValues;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CMainMenu {

    // selected menu item index
    private static int selectedIndex = 0;

    // toggle for exit confirmation dialog
    private boolean exitDialogShown = false;

    private Image background, panel, mascot, title, header;
    /**
     * These are parallel arrays indexed by menu position; entry i of each belongs to the same
     * button.
     */
    private Image[] buttonImages = null;
    private Image[] labelImages = null;
    private Image selectionImage;

    private Image exitImage, yesImage, noImage, nextImage;

    private int soundSetting;
    /**
     * Holds the top y of each button, filled by layoutMenu; the touch hit-tests read it.
     */
    private int[] itemY;

    private int itemX, itemGap, menuHeight, menuTop;
    private int titleY;

    /**
     * This is the single track loaded into soundPlayer; every Play and Stop call in this class
     * passes index 0.
     */
    private static String[] musicFiles = { "/sound/menu.mid" };

    private customFont font;
    private CSoundPlayer soundPlayer;

    public CMainMenu() {
        // selectedIndex is static, so it is reset here to start each new menu on the first button.
        selectedIndex = 0;
        exitDialogShown = false;

        font = new customFont(2);

        // The player is created before loadImages because loadImages loads the music into it.
        soundPlayer = new CSoundPlayer();

        // This reads setting 4 of gameData, and every music call in this class runs only when it
        // is 0.
        soundSetting = gameData.getData(4);

        // layoutMenu reads button and panel sizes, so it must follow loadImages.
        loadImages();
        layoutMenu();

        if (soundSetting == 0 && null != soundPlayer) {
            soundPlayer.Play(0, true);
        }
    }

    private void layoutMenu() {

        itemX = CCanvas.iScreenW >> 4;

        itemGap = CCanvas.iScreenH >> 5;

        // The stack's total height is n buttons plus n - 1 gaps, using the first button's height.
        // With four 40-pixel buttons on a 320-pixel screen the gap is 10, so the height is 160 +
        // 30 = 190 and menuTop = (320 - 190) >> 1 = 65.
        menuHeight = CPortingValues.iMaxLabelsOnMenu * buttonImages[0].getHeight()
                + (CPortingValues.iMaxLabelsOnMenu - 1) * itemGap;

        menuTop = (CCanvas.iScreenH - menuHeight) >> 1;

        itemY = new int[CPortingValues.iMaxLabelsOnMenu];
        for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
            // Each button starts one button height plus a gap below the previous one: 65, 115, 165
            // and 215 in the example above.
            itemY[i] = menuTop + i * (buttonImages[i].getHeight() + itemGap);
        }

        // This is the same title position the leaderboard uses: the panel's top edge plus 13.
        titleY = ((CCanvas.iScreenH - panel.getHeight()) >> 1) + 13;
    }

    private void loadImages() {
        try {
            background = Image.createImage("/menu_bg.png");
            panel = Image.createImage("/menu_panel.png");
            mascot = Image.createImage("/menu_amir.png");

            title = Image.createImage("/menu_title.png");
            header = Image.createImage("/header_menu.png");

            buttonImages = new Image[CPortingValues.iMaxLabelsOnMenu];
            labelImages = new Image[CPortingValues.iMaxLabelsOnMenu];
            // iMaxLabelsOnMenu must not exceed these four paths. The order also fixes which button
            // maps to which manager state, 0 to 3.
            String[] buttonPaths = {
                    "/button_play.png",
                    "/button_options.png",
                    "/button_store.png",
                    "/button_statistics.png"
            };
            String[] labelPaths = {
                    "/play.png", "/options.png", "/store.png", "/statistics.png"
            };

            // If one load fails, control jumps to the empty catch and every later image and the
            // music load are skipped.
            for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
                buttonImages[i] = Image.createImage(buttonPaths[i]);
                labelImages[i] = Image.createImage(labelPaths[i]);
            }

            selectionImage = Image.createImage("/button_selection.png");

            exitImage = Image.createImage("/exit.png");
            yesImage = Image.createImage("/yes.png");
            noImage = Image.createImage("/no.png");
            nextImage = Image.createImage("/next.png");

            if (null != soundPlayer) {
                soundPlayer.Load(musicFiles);
            }
        } catch (IOException io) {
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);

        g.drawImage(background, CCanvas.iScreenW - background.getWidth() >> 1,
                CCanvas.iScreenH - background.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        g.drawImage(panel, CCanvas.iScreenW - panel.getWidth() >> 1, CCanvas.iScreenH - panel.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        // The mascot's right edge sits one sixteenth of the screen width from the right border,
        // and it is vertically centred.
        g.drawImage(mascot, CCanvas.iScreenW - mascot.getWidth() - (CCanvas.iScreenW >> 4),
                CCanvas.iScreenH - mascot.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        g.drawImage(title, CCanvas.iScreenW - title.getWidth() >> 1, titleY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(header, CCanvas.iScreenW - header.getWidth() >> 1,
                titleY + (title.getHeight() - header.getHeight() >> 1) + 3, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
            if (i == selectedIndex) {
                // The highlight is centred on the selected button and drawn first, so the button
                // covers its middle.
                g.drawImage(
                        selectionImage,
                        itemX + (buttonImages[i].getWidth() - selectionImage.getWidth() >> 1),
                        itemY[0]
                                + i * (buttonImages[i].getHeight() + itemGap)
                                + (buttonImages[i].getHeight() - selectionImage.getHeight() >> 1),
                        Graphics.LEFT | Graphics.TOP);
            }
            // This y equals itemY[i] as layoutMenu computed it.
            g.drawImage(buttonImages[i], itemX, itemY[0] + i * (buttonImages[i].getHeight() + itemGap),
                    Graphics.LEFT | Graphics.TOP);
            // Labels start a quarter of a button width to the right of the button and are centred
            // on its height.
            g.drawImage(labelImages[i], itemX + buttonImages[i].getWidth() + (buttonImages[i].getWidth() >> 2),
                    itemY[0] + i * (buttonImages[i].getHeight() + itemGap)
                            + (buttonImages[i].getHeight() - labelImages[i].getHeight() >> 1),
                    Graphics.LEFT | Graphics.TOP);
        }

        if (exitDialogShown) {

            g.setColor(0x2A2A2A);
            // The dialog box is inset by a thirty-second of the width on each side, starts two
            // fifths of the height from the bottom, and is a quarter of the height tall. On a
            // 320-pixel screen it spans y 192 to 272.
            g.fillRoundRect(
                    CCanvas.iScreenW >> 5,
                    CCanvas.iScreenH - (CCanvas.iScreenH << 1) / 5,
                    CCanvas.iScreenW - (CCanvas.iScreenW >> 4),
                    CCanvas.iScreenH >> 2,
                    25,
                    25);

            g.setColor(0xFFFFFF);
            g.drawRoundRect(
                    CCanvas.iScreenW >> 5,
                    CCanvas.iScreenH - (CCanvas.iScreenH << 1) / 5,
                    CCanvas.iScreenW - (CCanvas.iScreenW >> 4),
                    CCanvas.iScreenH >> 2,
                    25,
                    25);

            // The y adds an eighth of the screen height to the box top, which is the box's
            // vertical middle: 192 + 40 = 232 in the example above.
            font.drawString(
                    "Exit Game?",
                    CCanvas.iScreenW >> 1,
                    CCanvas.iScreenH - (CCanvas.iScreenH << 1) / 5 + (CCanvas.iScreenH >> 3),
                    g,
                    Graphics.HCENTER | Graphics.VCENTER);
            // The soft key images follow the mode, and handleInput maps the same keys to yes and
            // no while the dialog shows.
            CUtility.paintSoftKeys(g, yesImage, noImage);
        } else {
            CUtility.paintSoftKeys(g, nextImage, exitImage);
        }
    }

    public void update() {
    }

    public void handleInput(int key, boolean pressed) {

        // exit dialog mode
        if (exitDialogShown && pressed) {
            // While the dialog shows, only the two soft keys act, and the return below keeps every
            // other key from reaching the menu.
            switch (key) {

                case keyMasking.KEY_LSK:
                    CCanvas.exitGame();
                    break;

                case keyMasking.KEY_RSK:
                    exitDialogShown = false;
                    // Dismissing the dialog restarts the music. Opening it by key never stopped
                    // it.
                    if (soundSetting == 0 && null != soundPlayer) {
                        soundPlayer.Play(0, true);
                    }
                    break;
            }
            return;
        }
        // normal key handling
        else if (pressed) {
            switch (key) {

                case keyMasking.KEY_8: // DOWN
                    // This wraps forward: with four items, 3 goes to 0.
                    selectedIndex = (++selectedIndex) % CPortingValues.iMaxLabelsOnMenu;
                    break;

                case keyMasking.KEY_2: // UP
                    // Adding n - 1 instead of subtracting 1 keeps the operand non-negative, so
                    // with four items 0 goes to 3 rather than -1.
                    selectedIndex = (selectedIndex + (CPortingValues.iMaxLabelsOnMenu - 1))
                            % CPortingValues.iMaxLabelsOnMenu;
                    break;

                case keyMasking.KEY_5: // NEXT
                case keyMasking.KEY_LSK: // NEXT
                    if (soundSetting == 0 && null != soundPlayer) {
                        soundPlayer.Stop(0);
                    }
                    // The index passes straight through as the manager's state number, 0 for play
                    // through 3 for statistics. The manager unloads this screen before it builds
                    // the next one.
                    CMainMenuManager.getInstance().switchToStates(selectedIndex);
                    break;

                case keyMasking.KEY_RSK: // right soft key
                    exitDialogShown = true;
                    break;
            }
        }
    }

    public void handleTouchInput(int x, int y, int action) {

        // POINTER PRESSED
        if (action == 0 && !exitDialogShown) {
            // A press only moves the highlight to the button under it; nothing opens until
            // release.
            for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
                if (CUtility.isPointInRect(
                        x, y,
                        itemX, itemY[i],
                        buttonImages[i].getWidth(),
                        buttonImages[i].getHeight())) {
                    selectedIndex = i;
                }
            }
        }

        // POINTER RELEASED
        if (action == 2) {
            // stop sound if enabled
            if (soundSetting == 0 && null != soundPlayer) {
                // Every release stops the music first, and only the branches that stay on the menu
                // start it again.
                soundPlayer.Stop(0);
            }

            // RSK toggles the exit dialog
            if (CUtility.isRSKPressed(x, y)) {

                // Opening the dialog by touch returns with the music stopped, and closing it
                // restarts the music.
                if (!exitDialogShown) {
                    exitDialogShown = true;
                    return;
                } else {
                    exitDialogShown = false;
                    if (soundSetting == 0 && null != soundPlayer) {
                        soundPlayer.Play(0, true);
                    }
                    return;
                }
            }

            // LSK pressed while exit dialog is active
            else if (CUtility.isLSKPressed(x, y) && exitDialogShown) {
                CCanvas.exitGame();
                return;
            }

            // LSK pressed normally
            else if (CUtility.isLSKPressed(x, y) && !exitDialogShown) {
                CMainMenuManager.getInstance().switchToStates(selectedIndex);
                return;
            }

            // otherwise check if a menu item is tapped
            else if (!exitDialogShown) {
                for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
                    if (CUtility.isPointInRect(
                            x, y,
                            itemX, itemY[i],
                            buttonImages[i].getWidth(),
                            buttonImages[i].getHeight())) {
                        // The item under the release opens, whichever item the press selected.
                        CMainMenuManager.getInstance().switchToStates(i);
                        return;
                    }
                }
            }
            // A release that opens nothing leaves the music playing.
            if (!exitDialogShown && soundSetting == 0 && null != soundPlayer) {
                // While the dialog is open this is skipped, so a release that misses both soft
                // keys leaves the music stopped.
                soundPlayer.Play(0, true);
            }
        }
    }

    public void gameInterrupted(boolean interrupted) {
        // The music pauses on interruption and resumes afterwards, both only when setting 4 is 0.
        if (interrupted) {
            if (soundSetting == 0) {
                soundPlayer.Stop(0);
            }
        } else {
            if (soundSetting == 0) {
                soundPlayer.Play(0, true);
            }
        }
    }

    public void unLoadImages() {

        background = null;
        exitImage = null;
        yesImage = null;
        noImage = null;
        nextImage = null;

        // The player is stopped and its sounds unloaded before the reference is dropped, and the
        // null checks elsewhere in this class then skip it.
        if (null != soundPlayer) {
            soundPlayer.Stop(0);
            soundPlayer.UnloadAll();
            soundPlayer = null;
        }

        font = null;

        panel = null;
        mascot = null;
        title = null;
        header = null;

        for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
            buttonImages[i] = null;
            labelImages[i] = null;
        }
        buttonImages = null;
        labelImages = null;

        selectionImage = null;
    }
}
