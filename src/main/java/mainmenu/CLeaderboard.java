/*
 * Draws the high-score screen inside the shared menu panel and handles its keys and touches. The
 * constructor loads the images and turns their sizes into fixed layout fields, which paint and
 * both input handlers then read, so it must complete before any of them runs. Each paint call
 * redraws the whole screen and shows a status line with a dot animation inside a clipped list
 * area. The up and down keys move scrollPos by scrollStep within bounds. The right soft key, by
 * key or by touch release, asks COptionManager to go back to its option menu state 15, which
 * unloads this screen.
 */
package mainmenu;

import component.CUtility;
import component.customFont;
import component.keyMasking;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CLeaderboard {

    private Image background;
    private Image panel;
    private Image title;
    private Image header;

    private Image arrow;
    private Image flippedArrow;
    private Image nextButton;

    private int centerX, listTop, textCenterX;
    private int bottomArrowY, upOffset, downOffset;
    private int marginX, panelY, panelWidth, panelInnerHeight;
    private int listX, listStartY, listWidth, listHeight;
    private int scrollStep, scrollPos;
    private int titleY;
    private int rowY;
    private int fontHeight;
    private int lineHeight;
    private boolean upHeld = false;
    private boolean downHeld = false;

    private customFont regularFont;
    private customFont smallFont;

    private int maxEntries = 10;
    /**
     * Both arrays are sized from maxEntries when the fields are initialised, so changing
     * maxEntries later does not resize them.
     */
    private String[] names = new String[maxEntries];
    private String[] scores = new String[maxEntries];

    private boolean ready;
    private boolean firstUpdate = true;

    private String statusText = "connecting";
    /**
     * Each paint call shows one entry and cycles through all five, so the trailing dots grow by
     * one per frame and then restart from a single space.
     */
    private String[] loadingDots = { " ", " .", " ..", " ...", " ...." };
    private int dotIndex = 0;

    public CLeaderboard() {
        regularFont = new customFont(0);
        smallFont = new customFont(1);

        try {
            title = Image.createImage("/menu_title.png");
            header = Image.createImage("/header_highscores.png");
            background = Image.createImage("/menu_bg.png");
            panel = Image.createImage("/menu_panel.png");
            arrow = Image.createImage("/arrow.png");

            nextButton = Image.createImage("/next.png");
            // The mirrored copy replaces the loaded image, and the unmirrored one is not kept.
            nextButton = Image.createImage(nextButton, 0, 0, nextButton.getWidth(), nextButton.getHeight(), Sprite.TRANS_MIRROR);

            // The down arrow is the up arrow turned upside down.
            flippedArrow = Image.createImage(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT180);
        } catch (IOException e) {
        }

        // The layout below reads image and font sizes, so it must run after the loads above.
        fontHeight = smallFont.getHeight();
        lineHeight = regularFont.getHeight();

        // The shift binds looser than the subtraction, so this is the panel's top edge plus 13.
        // For a 320-pixel screen and a 280-pixel panel, panelY is 20 and titleY is 33.
        titleY = (CCanvas.iScreenH - panel.getHeight() >> 1) + 13;
        // This is four percent of the screen width in integer math: a 240-pixel screen gives 960 /
        // 100 = 9.
        marginX = (CCanvas.iScreenW << 2) / 100;

        panelY = CCanvas.iScreenH - panel.getHeight() >> 1;

        panelWidth = CCanvas.iScreenW - 2 * marginX;
        panelInnerHeight = panel.getHeight() - 13;
        centerX = CCanvas.iScreenW >> 1;
        listTop = titleY + title.getHeight() + (fontHeight >> 1);
        textCenterX = centerX;
        // The bottom arrow sits two arrow heights above the panel's inner bottom edge, and
        // listHeight below ends half an arrow height above it.
        bottomArrowY = panelY + panelInnerHeight - (flippedArrow.getHeight() << 1);

        upOffset = 0;
        downOffset = 0;

        // The list spans the middle three quarters of the width: on a 240-pixel screen listX is 30
        // and listWidth is 240 - 60 = 180.
        listX = CCanvas.iScreenW >> 3;
        listStartY = listTop + arrow.getHeight();
        listWidth = CCanvas.iScreenW - (listX << 1);

        listHeight = bottomArrowY - ((flippedArrow.getHeight() >> 1) + listStartY);

        scrollStep = 10;
        scrollPos = 0;
        // rowY is the vertical centre of the column header row, and both scroll checks compare
        // scrollPos against it.
        rowY = listStartY + (fontHeight >> 1);

        ready = false;
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);

        g.drawImage(background, CCanvas.iScreenW - background.getWidth() >> 1,
                CCanvas.iScreenH - background.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        g.drawImage(panel, CCanvas.iScreenW - panel.getWidth() >> 1, CCanvas.iScreenH - panel.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

        g.drawImage(title, CCanvas.iScreenW - title.getWidth() >> 1, titleY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(header, CCanvas.iScreenW - header.getWidth() >> 1,
                titleY + (title.getHeight() - header.getHeight() >> 1) + 3, Graphics.TOP | Graphics.LEFT);

        regularFont.drawString("RANK", marginX + fontHeight, rowY, g, Graphics.LEFT | Graphics.VCENTER);
        regularFont.drawString("NAME", (CCanvas.iScreenW >> 1) - regularFont.stringWidth("NAME"), rowY, g, Graphics.LEFT | Graphics.VCENTER);
        regularFont.drawString("SCORE", marginX + panelWidth - 2 * fontHeight, rowY, g, Graphics.RIGHT | Graphics.VCENTER);

        CUtility.paintSoftKeys(g, null, nextButton);

        // Text drawn below is clipped to the list area, starting one small-font height under the
        // header row. The clip is reset to the full screen afterwards so later painting is not cut
        // off.
        g.setClip(marginX, rowY + fontHeight, panelWidth, listHeight - 2 * fontHeight);
        // Only this phrase, in any letter case, is drawn centred and without dots.
        if (statusText.equalsIgnoreCase("Connection Error")) {
            regularFont.drawString(statusText, CCanvas.iScreenW >> 1, CCanvas.iScreenH >> 1, g, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            // From the last entry the index wraps to 0; otherwise it moves up by one, so the first
            // frame shows entry 1.
            dotIndex = (dotIndex == loadingDots.length - 1) ? 0 : ++dotIndex;
            // The text is left-aligned at the screen centre minus half the status width, so the
            // words stay still while the dots grow to the right.
            regularFont.drawString(statusText + loadingDots[dotIndex],
                    (CCanvas.iScreenW >> 1) - (regularFont.stringWidth(statusText) >> 1),
                    CCanvas.iScreenH >> 1, g, Graphics.LEFT | Graphics.VCENTER);
        }
        g.setClip(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
    }

    public void update() {
        if (firstUpdate) {
            firstUpdate = false;
        }
    }

    public void handleInput(int key, boolean pressed) {
        if (pressed) {
            switch (key) {
                case keyMasking.KEY_2:
                    // The check reduces to scrollPos < 0. Scrolling up only undoes earlier
                    // downward steps, so the list never moves below its starting position.
                    if (scrollPos + rowY < rowY) {
                        upOffset = upOffset - 5;
                        upHeld = true;
                        scrollPos += scrollStep;
                    }
                    break;

                case keyMasking.KEY_8:
                    // Scrolling down is allowed while the bottom of twenty regular-font lines
                    // (twice maxEntries), shifted by scrollPos, still lies below the list area's
                    // bottom minus one small and one regular line.
                    if (scrollPos + (rowY + (lineHeight * (maxEntries << 1))) > listStartY + listHeight - fontHeight
                            - lineHeight) {
                        // The offsets move by 5 on a press and back by 5 on the next release, so a
                        // press and release pair returns them to 0.
                        downOffset = downOffset + 5;
                        downHeld = true;
                        scrollPos -= scrollStep;
                    }
                    break;

                case keyMasking.KEY_RSK:
                    // 15 is COptionManager's option menu state, and that switch unloads this
                    // leaderboard and drops it.
                    COptionManager.getInstance().switchToStates(15);
                    break;
            }
        } else {
            // Releasing any key restores whichever offset the last press moved and clears its
            // flag.
            if (upHeld) {
                upOffset = upOffset + 5;
                upHeld = false;
            }
            if (downHeld) {
                downOffset = downOffset - 5;
                downHeld = false;
            }
        }
    }

    public void handleTouchInput(int x, int y, int action) {
        if (action == 0) {
            if (CUtility.isRSKPressed(x, y)) {
            } else if (CUtility.isPointInRect(x, y, listX, 0, listWidth, listTop + arrow.getHeight())) {
                if (scrollPos + rowY < rowY) {
                }
            } else if (CUtility.isPointInRect(x, y, listX, bottomArrowY, listWidth,
                    CCanvas.iScreenH - (bottomArrowY + flippedArrow.getHeight()))) {
            }
        }
        // On release (action 2), the soft key leaves the screen. A release over the top or bottom
        // arrow strip scrolls one step only when upHeld or downHeld is still set.
        if (action == 2) {
            if (CUtility.isRSKPressed(x, y)) {
                COptionManager.getInstance().switchToStates(15);
                return;
            }
            if (CUtility.isPointInRect(x, y, listX, 0, listWidth, listTop + arrow.getHeight())) {
                if (upHeld) {
                    scrollPos += scrollStep;
                    upOffset = upOffset + 5;
                    upHeld = false;
                }
            } else if (CUtility.isPointInRect(x, y, listX, bottomArrowY, listWidth,
                    CCanvas.iScreenH - (bottomArrowY + flippedArrow.getHeight()))) {
                if (downHeld) {
                    scrollPos -= scrollStep;
                    downOffset = downOffset - 5;
                    downHeld = false;
                }
            }
        }

    }

    public void unLoadImages() {

        // After this call the object cannot paint; COptionManager nulls its reference right after
        // calling it.
        regularFont = null;
        smallFont = null;

        arrow = null;
        flippedArrow = null;
        nextButton = null;

        background = null;
        panel = null;
        title = null;
        header = null;
    }
}
