/*
 * Shows a scrollable page of saved play statistics, personal bests and lifetime totals, inside a
 * bordered view on the menu panel. The constructor loads images, fonts and a coin animation and
 * fixes every draw position once. update reads the six values from saved data on its first call
 * and advances the coin animation. paint adds scrollPos to each content y and clips content to the
 * view's inner rectangle. handleInput and handleTouchInput change scrollPos in 10 px steps within
 * limits and shift the arrow images 5 px while a scroll is held.
 */
package mainmenu;

import component.CSpriteAnimation;
import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CStatistics {
	private Image bgImage;
	private Image panelImage;
	private Image titleImage;
	private Image headerImage;
	private Image arrowUpImage;
	private Image arrowDownImage;
	private Image nextImage;
	/**
	 * Drawn beside both coin counts; advanced every frame by update.
	 */
	private CSpriteAnimation coinAnimation;
	private customFont smallFont;
	private customFont titleFont;
	private customFont labelFont;
	// title y
	private int titleY;
	// position of the up arrow
	private int arrowUpX;
	/**
	 * Top of the list area just below the title; the up arrow is drawn here and the view starts
	 * 1.5 arrow heights lower.
	 */
	private int listTop;
	// position of the down arrow
	private int arrowDownX, arrowDownY;
	/**
	 * Temporary 5 px arrow shifts applied while a scroll key or touch is held and undone on
	 * release.
	 */
	private int scrollUpOffset, scrollDownOffset;
	
	/**
	 * Set only in the constructor, so update reads saved data once per instance; paint before the
	 * first update shows zeros.
	 */
	private boolean needsDataLoad;
	/**
	 * Marks that an arrow shift is pending, so the release undoes it exactly once.
	 */
	private boolean scrolledUp;
	private boolean scrolledDown;
	private int panelTop;
	private int viewInnerHeight;
	/**
	 * scrollPos is added to every content y: 0 at rest, growing negative as content moves up,
	 * changing by scrollStep px per step.
	 */
	private int viewLeft, viewTop, viewWidth, viewHeight, scrollStep, scrollPos;
	/**
	 * Filled by update from saved data slots 10, 11, 12, 2, 3 and 13 respectively.
	 */
	private int bestScore, longestDistance, mostCoins, totalGames, totalDistance, totalCoins;
	/**
	 * Draw points of the content rows, all centred on the screen's middle; their y values are
	 * fixed here before any scrolling.
	 */
	private int bestsTitleX, bestsTitleY, bestScoreLabelX, bestScoreLabelY, bestScoreX, bestScoreY;
	private int distanceLabelX, distanceLabelY, distanceX, distanceY, coinsLabelX, coinsLabelY, coinsX, coinsY;
	private int lifeTitleX, lifeTitleY, gamesLabelX, gamesLabelY, gamesX, gamesY;
	private int totalDistanceLabelX, totalDistanceLabelY, totalDistanceX, totalDistanceY, totalCoinsLabelX, totalCoinsLabelY, totalCoinsX, totalCoinsY;
	
	public CStatistics() {
		needsDataLoad = true;
		scrolledUp = false;
		scrolledDown = false;
		smallFont = new customFont(0);
		titleFont = new customFont(5);
		labelFont = new customFont(4);
		try {
			titleImage = Image.createImage("/menu_title.png");
			headerImage = Image.createImage("/header_statistics.png");
			bgImage = Image.createImage("/menu_bg.png");
			panelImage = Image.createImage("/menu_panel.png");
			arrowUpImage = Image.createImage("/arrow.png");
			nextImage = Image.createImage("/next.png");
			nextImage = Image.createImage(nextImage,
					0,
					0,
					nextImage.getWidth(),
					nextImage.getHeight(),
					Sprite.TRANS_MIRROR);
			// arrowDown
			arrowDownImage = Image.createImage(arrowUpImage,
					0,
					0,
					arrowUpImage.getWidth(),
					arrowUpImage.getHeight(),
					Sprite.TRANS_ROT180);
			/* coin animation */
			coinAnimation = new CSpriteAnimation("/coin.png", 4, 2, false, false);
		} catch (IOException e) {}
		/* layout */
		titleY = ((CCanvas.iScreenH - panelImage.getHeight()) >> 1) + 13;
		// The panel is vertically centred and the title sits 13 px below its top. The down arrow
		// sits two arrow heights above the panel's inner bottom, which is the panel height minus
		// 13.
		panelTop = (CCanvas.iScreenH - panelImage.getHeight()) >> 1;
		viewInnerHeight = panelImage.getHeight() - 13;
		arrowUpX = (CCanvas.iScreenW) >> 1;
		listTop = titleY + titleImage.getHeight() + (titleFont.getHeight() >> 1);
		arrowDownX = arrowUpX;
		arrowDownY = panelTop + viewInnerHeight - (arrowDownImage.getHeight() << 1);
		scrollUpOffset = scrollDownOffset = 0;
		viewLeft = (CCanvas.iScreenW) >> 3;
		viewTop = listTop + ((arrowUpImage.getHeight() * 3) >> 1);
		viewWidth = CCanvas.iScreenW - (viewLeft << 1);
		// The view runs from viewTop down to half an arrow height above the down arrow.
		viewHeight = arrowDownY - ((arrowDownImage.getHeight() >> 1) + viewTop);
		scrollStep = 10;
		// currently in its original position
		scrollPos = 0;
		/* determining draw points */
		bestsTitleX = (CCanvas.iScreenW / 2);
		// Worked example with viewTop 100, a 12 px title font and a 10 px small font: the bests
		// title lands at 112, the best score label at 132 and its value at 142. Each row then adds
		// one small line, up to the coins value at 182. The lifetime title adds three title
		// heights (218), and the rows continue to total coins at 288.
		bestsTitleY = viewTop + titleFont.getHeight();
		bestScoreLabelX = bestsTitleX;
		bestScoreLabelY = bestsTitleY + 2 * smallFont.getHeight();
		bestScoreX = bestsTitleX;
		bestScoreY = bestScoreLabelY + smallFont.getHeight();
		distanceLabelX = bestsTitleX;
		distanceLabelY = bestScoreY + smallFont.getHeight();
		distanceX = bestsTitleX;
		distanceY = distanceLabelY + smallFont.getHeight();
		coinsLabelX = bestsTitleX;
		coinsLabelY = distanceY + smallFont.getHeight();
		coinsX = bestsTitleX;
		coinsY = coinsLabelY + smallFont.getHeight();
		lifeTitleX = bestsTitleX;
		lifeTitleY = coinsY + (titleFont.getHeight() * 3);
		gamesLabelX = bestsTitleX;
		gamesLabelY = lifeTitleY + (2 * smallFont.getHeight());
		gamesX = bestsTitleX;
		gamesY = gamesLabelY + smallFont.getHeight();
		totalDistanceLabelX = bestsTitleX;
		totalDistanceLabelY = gamesY + smallFont.getHeight();
		totalDistanceX = bestsTitleX;
		totalDistanceY = totalDistanceLabelY + smallFont.getHeight();
		totalCoinsLabelX = bestsTitleX;
		totalCoinsLabelY = totalDistanceY + smallFont.getHeight();
		totalCoinsX = bestsTitleX;
		totalCoinsY = totalCoinsLabelY + smallFont.getHeight();
	}
	/**
	 * Draws the fixed frame, arrows and border, then the content offset by scrollPos under a clip
	 * inset one title-font height inside the view, and finally resets the clip to the full screen
	 * so later drawing is not cut off. The arrows use the same limit tests as the scroll handlers,
	 * so each shows only while another step that way is allowed. At scrollPos 0 the bests title
	 * sits exactly on the upper limit, so the up arrow starts hidden.
	 */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0,0, CCanvas.iScreenW, CCanvas.iScreenH);
		g.drawImage(bgImage, (CCanvas.iScreenW - bgImage.getWidth()) >> 1, (CCanvas.iScreenH - bgImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(panelImage, (CCanvas.iScreenW - panelImage.getWidth()) >> 1, (CCanvas.iScreenH - panelImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(titleImage, (CCanvas.iScreenW - titleImage.getWidth()) >> 1, titleY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(headerImage, (CCanvas.iScreenW - headerImage.getWidth()) >> 1,
				titleY + ((titleImage.getHeight() - headerImage.getHeight()) >> 1) + 3, Graphics.TOP | Graphics.LEFT);
		/* arrows */
		// don't draw the top arrow when no scroll is left
		if(scrollPos + bestsTitleY < viewTop + titleFont.getHeight())
			g.drawImage(arrowUpImage, arrowUpX, listTop + scrollUpOffset, Graphics.TOP | Graphics.HCENTER);
		// don't draw the down arrow when no scroll is left
		if(scrollPos + totalCoinsY > viewTop + viewHeight - titleFont.getHeight() - smallFont.getHeight())
			g.drawImage(arrowDownImage, arrowDownX, arrowDownY + scrollDownOffset, Graphics.TOP | Graphics.HCENTER);
		// draw the view border
		CUtility.drawBorder(g, viewLeft, viewTop, viewWidth, viewHeight);
		/* drawing softkeys */
		CUtility.paintSoftKeys(g, null, nextImage);
		/* setting view port */
		g.setClip(viewLeft + titleFont.getHeight(),
				viewTop + titleFont.getHeight(),
				viewWidth - (2 * titleFont.getHeight()),
				viewHeight - (2 * titleFont.getHeight()));
		/* view port */
		titleFont.drawString("PERSONAL BESTS", bestsTitleX, scrollPos + bestsTitleY, g, Graphics.TOP | Graphics.HCENTER);
		labelFont.drawString("Best Score", bestScoreLabelX, scrollPos + bestScoreLabelY, g, Graphics.TOP | Graphics.HCENTER);
		smallFont.drawString(Integer.toString(bestScore), bestScoreX, scrollPos + bestScoreY, g, Graphics.TOP | Graphics.HCENTER);
		labelFont.drawString("Longest Distance", distanceLabelX, scrollPos + distanceLabelY, g, Graphics.TOP | Graphics.HCENTER);
		smallFont.drawString(Integer.toString(longestDistance), distanceX, scrollPos + distanceY, g, Graphics.TOP | Graphics.HCENTER);
		labelFont.drawString("Most Coins Collected", coinsLabelX, scrollPos + coinsLabelY, g, Graphics.TOP | Graphics.HCENTER);
		// The coin icon goes left of its number: x is the number's centre minus the full number
		// width minus half a frame width, and it is lowered by a quarter frame height.
		coinAnimation.paint(g,
				coinsX - (smallFont.stringWidth(Integer.toString(mostCoins))) - (coinAnimation.getCurFrameWidth() >> 1),
				scrollPos + coinsY + (coinAnimation.getCurFrameHeight() >> 2),
				Graphics.TOP | Graphics.HCENTER);
		smallFont.drawString(Integer.toString(mostCoins), coinsX, scrollPos + coinsY, g, Graphics.TOP | Graphics.HCENTER);
		// a line to separate items
		g.setColor(0xffffff);
		// The separator sits two title heights below the coins value and moves with scrollPos, so
		// it is clipped along with the content.
		g.drawLine(viewLeft, scrollPos + coinsY + (2 * titleFont.getHeight()), viewWidth + viewLeft, scrollPos + coinsY + (2 * titleFont.getHeight()));
		titleFont.drawString("LIFE TIME", lifeTitleX, scrollPos + lifeTitleY, g, Graphics.TOP | Graphics.HCENTER);
		labelFont.drawString("Total Games Played", gamesLabelX, scrollPos + gamesLabelY, g, Graphics.TOP | Graphics.HCENTER);
		smallFont.drawString(Integer.toString(totalGames), gamesX, scrollPos + gamesY, g, Graphics.TOP | Graphics.HCENTER);
		labelFont.drawString("Total Distance", totalDistanceLabelX, scrollPos + totalDistanceLabelY, g, Graphics.TOP | Graphics.HCENTER);
		smallFont.drawString(Integer.toString(totalDistance), totalDistanceX, scrollPos + totalDistanceY, g, Graphics.TOP | Graphics.HCENTER);
		labelFont.drawString("Total Coins Collected", totalCoinsLabelX, scrollPos + totalCoinsLabelY, g, Graphics.TOP | Graphics.HCENTER);
		coinAnimation.paint(g,
				totalCoinsX - (smallFont.stringWidth(Integer.toString(totalCoins))) - (coinAnimation.getCurFrameWidth() >> 1),
				scrollPos + totalCoinsY + (coinAnimation.getCurFrameHeight() >> 2),
				Graphics.TOP | Graphics.HCENTER);
		smallFont.drawString(Integer.toString(totalCoins), totalCoinsX, scrollPos + totalCoinsY, g, Graphics.TOP | Graphics.HCENTER);
		// restore view port
		g.setClip(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
	}

	/**
	 * Reads the six stored values on the first call only, then advances the coin animation on
	 * every call.
	 */
	public void update() {
		if(needsDataLoad) {
			bestScore = gameData.getData(10);
			longestDistance = gameData.getData(11);
			mostCoins = gameData.getData(12);
			totalGames = gameData.getData(2);
			totalDistance = gameData.getData(3);
			totalCoins = gameData.getData(13);
			needsDataLoad = false;
		}
		coinAnimation.update();
	}

	/**
	 * Presses scroll the content and push the matching arrow 5 px outward; any release undoes
	 * whichever arrow shift is pending.
	 */
	public void handleInput(int key, boolean pressed) {
		if (pressed)
			/* handling gui */
			switch (key) {
			// Up raises scrollPos by 10 only while the bests title is above its rest line, viewTop
			// plus a title height, so scrolling up never passes the starting position.
			case keyMasking.KEY_2:
				// don't move the first item passed view win boundary
				if(scrollPos + bestsTitleY < viewTop + (titleFont.getHeight()))
				{
					scrollUpOffset -= 5;
					scrolledUp = true;
					scrollPos += scrollStep;
				}
				break;
			// Down lowers scrollPos while the total coins row is below viewTop + viewHeight minus
			// a title and small-font height. Example: threshold 228 and totalCoinsY 288 allow six
			// steps down to scrollPos -60, where 228 > 228 fails. Steps are 10 px, so the last one
			// can carry the row up to 9 px past the threshold.
			case keyMasking.KEY_8:
				// don't move the last item passed view win boundary
				if(scrollPos + totalCoinsY > (viewTop + viewHeight - titleFont.getHeight() - smallFont.getHeight()))
				{
					scrollDownOffset += 5;
					scrolledDown = true;
					scrollPos -= scrollStep;
				}
				break;
			// Right soft key returns to main menu state 4.
			case keyMasking.KEY_RSK:
				CMainMenuManager.getInstance().switchToStates(4);
				break;
			default:
				break;
			}
		else {
			if(scrolledUp) {
				scrollUpOffset += 5;
				scrolledUp = false;
			}
			if(scrolledDown) {
				scrollDownOffset -= 5;
				scrolledDown = false;
			}
		}
	}
	/**
	 * Action 0 away from the right soft key only shifts an arrow. The top zone runs from y 0 to
	 * the bottom of the up arrow, and the bottom zone runs from arrowDownY to the screen height
	 * minus one arrow height. Action 2 performs the actual 10 px scroll under the same limits.
	 */
	public void handleTouchInput(int X, int Y, int action) {
		if(action == 0) {
			if(!CUtility.isRSKPressed(X, Y)) {
				if(CUtility.isPointInRect(X, Y, viewLeft, 0, viewWidth, listTop + arrowUpImage.getHeight())) {
					// don't move the first item passed view win boundary
					if(scrollPos + bestsTitleY < viewTop + (titleFont.getHeight()))
					{
						scrollUpOffset -= 5;
						scrolledUp = true;
					}
				}
				else if(CUtility.isPointInRect(X, Y, viewLeft, arrowDownY, viewWidth, CCanvas.iScreenH - (arrowDownY + arrowDownImage.getHeight()))) {
					// don't move the last item passed view win boundary
					if(scrollPos + totalCoinsY > (viewTop + viewHeight - titleFont.getHeight() - smallFont.getHeight()))
					{
						scrollDownOffset += 5;
						scrolledDown = true;
					}
				}
			}
		}
		if(action == 2)
		{
			// A touch ending on the right soft key leaves for main menu state 4, and the arrow
			// restore below still runs.
			if(CUtility.isRSKPressed(X, Y))
				CMainMenuManager.getInstance().switchToStates(4);
			else if(CUtility.isPointInRect(X, Y, viewLeft, 0, viewWidth, listTop + arrowUpImage.getHeight())) {
				// don't move the first item passed view win boundary
				if(scrollPos + bestsTitleY < viewTop + (titleFont.getHeight()))
					scrollPos += scrollStep;
			}
			else if(CUtility.isPointInRect(X, Y, viewLeft, arrowDownY, viewWidth, CCanvas.iScreenH - (arrowDownY + arrowDownImage.getHeight()))) {
				// don't move the last item passed view win boundary
				if(scrollPos + totalCoinsY > (viewTop + viewHeight - titleFont.getHeight() - smallFont.getHeight()))
					scrollPos -= scrollStep;
			}
			// Restores any arrow shifted at action 0, whatever the touch ended on.
			if(scrolledUp) {
				scrollUpOffset += 5;
				scrolledUp = false;
			}
			if(scrolledDown) {
				scrollDownOffset -= 5;
				scrolledDown = false;
			}
		}
	}

	/**
	 * Drops images, animation and fonts; paint and update dereference them, so the instance must
	 * not be drawn or updated afterwards.
	 */
	public void unLoadImages() {
		/* releasing references */
		bgImage = null;
		panelImage = null;
		titleImage = null;
		headerImage = null;
		arrowUpImage = null;
		arrowDownImage = null;
		nextImage = null;
		coinAnimation = null;
		/* fonts */
		smallFont = null;
		titleFont = null;
		labelFont = null;
	}

}
