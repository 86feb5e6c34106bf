package mainmenu;

import component.CSpriteAnimation;
import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import constants.CGameTexts;
import constants.CPortingValues;

import game.CCanvas;

import ingame.M3GManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;

/**
 * Main class that keep and update the data for the store menu.
 */
public class CStore {
	// Images
	private Image menuBg;
	private Image menuPanel;
	private Image menuTitle;
	private Image headerStore;
	private Image nextButton;
	private Image buyButton;
	private Image yesButton;
	private Image noButton;
	private Image revertButton;
	private CSpriteAnimation coinAnimation;

	/**
	 * This count must not exceed the five entries of itemNodes, itemNames, levels and the cost
	 * rows.
	 */
	private int itemCount = 5;
	private int titleY;
	private boolean scrollingLeft = false;
	private boolean scrollingRight = false;
	private int scrollStep = 0;
	private int selectedIndex = 0;
	private int starY;
	private int[] levels;
	private int coins;
	private int purchaseCount;

	/** Upgrade Message object */
	private boolean showingConfirm = false;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private int lineHeight;
	private int popupCenterX;
	private int popupTextY;
	private String[][] popupMessageRows = new String[CGameTexts.strArrStorePopupMsg.length][];
	private customFont textFont, titleFont;

	/** Scene 3D objects */
	private M3GManager scene3d;
	private Node[] itemNodes = new Node[5];
	private Image2D backgroundImage2D = null;
	private Image starImage;
	private String[] bikeTextures = new String[3];
	private Image rightArrow;
	private Image leftArrow;
	private Background background;

	// Item names
	private String[] itemNames = { "Bike", "Save Me", "Magnet", "Shield", "Nitro" };

	/**
	 * Constructor: Load all images, initialize the m3g and allocate memory for
	 * popup string.
	 */

	public CStore() {

		textFont = new customFont(0);
		titleFont = new customFont(1);
		scene3d = new M3GManager();

		// Any failed image load leaves its field null. setupLayout and paint then use those fields
		// without checks.
		try {
			// Load images
			menuTitle = Image.createImage("/menu_title.png");
			headerStore = Image.createImage("/header_store.png");
			menuBg = Image.createImage("/menu_bg.png");
			menuPanel = Image.createImage("/menu_panel.png");
			nextButton = Image.createImage("/next.png");
			buyButton = Image.createImage("/buy.png");
			yesButton = Image.createImage("/yes.png");
			noButton = Image.createImage("/no.png");
			revertButton = Image.createImage("/revert.png");
			bikeTextures[0] = "/m3g/bike_texture.png";
			bikeTextures[1] = "/m3g/blue_bike_texture.png";
			bikeTextures[2] = "/m3g/red_bike_texture.png";
			// Mirrored copy
			nextButton = Image.createImage(nextButton, 0, 0, nextButton.getWidth(), nextButton.getHeight(), Sprite.TRANS_MIRROR);

			// Load M3G objects
			scene3d.loadCamera();
			scene3d.camera.setPerspective(40.0f, 1.0f, 1.0f, 100.0f);

			scene3d.camera.translate(0.0f, 0.0f, 0.0f);

			scene3d.camera.postRotate(0.0f, 0.0f, 0.0f, 0.0f);

			scene3d.camera.setTranslation(0.0f, 0.0f, 0.0f);

			starImage = Image.createImage("/star.png");

			leftArrow = Image.createImage("/left_arrow.png");
			// Mirrored copy
			rightArrow = Image.createImage(leftArrow, 0, 0, leftArrow.getWidth(), leftArrow.getHeight(), Sprite.TRANS_MIRROR);

			// Loader returns an array of objects. The first is taken as the background image.
			backgroundImage2D = (Image2D) Loader.load("/menu_bg.png")[0];
			itemNodes[0] = scene3d.to_Load("/m3g/bike.m3g", 0);
			itemNodes[1] = scene3d.to_Load("/m3g/powerup_saveme.m3g", 0);
			itemNodes[2] = scene3d.to_Load("/m3g/powerup_magnet.m3g", 0);
			itemNodes[3] = scene3d.to_Load("/m3g/powerup_shield.m3g", 0);
			itemNodes[4] = scene3d.to_Load("/m3g/powerup_nitro.m3g", 0);

			coinAnimation = new CSpriteAnimation("/coin.png", 4, 2, false, false);

		} catch (IOException e) {
		}

		setupLayout();
	}

	/**
	 * Method: setupLayout()
	 * 
	 * Initializes the layout of the store menu, prepares UI elements like
	 * titles, borders, and item nodes, and pre-processes text for popups or
	 * message dialogs.
	 */
	private void setupLayout() {
		/** Load the saved level of each item */
		levels = new int[5];
		levels[0] = gameData.getData(5);
		levels[1] = gameData.getData(14);
		levels[2] = gameData.getData(6);
		levels[3] = gameData.getData(7);
		levels[4] = gameData.getData(8);

		coins = gameData.getData(1);
		purchaseCount = gameData.getData(19);

		/** Apply the bike texture matching its level */
		scene3d.changeTexture(bikeTextures[levels[0]], 13, 14, itemNodes[0]);

		/** Set layout positions */
		titleY = ((CCanvas.iScreenH - menuPanel.getHeight()) >> 1) + 13;
		// Vertical centre of the screen plus half the panel height puts the star row at the
		// panel's bottom edge, raised by half a star. For example, screen 320, panel 200 and star
		// 16 give 160 + 100 - 8 = 252.
		starY = (CCanvas.iScreenH >> 1) + (menuPanel.getHeight() >> 1) - (starImage.getHeight() >> 1);

		/** ---- Upgrade Message setup ---- */
		for (int i = 0; i < popupMessageRows.length; i++) {
			popupMessageRows[i] = CUtility.getTextRows(CGameTexts.strArrStorePopupMsg[i], textFont,
					CCanvas.iScreenW - ((CCanvas.iScreenW >> 4) + titleFont.getHeight()));
		}

		lineHeight = textFont.getHeight();
		popupCenterX = CCanvas.iScreenW >> 1;
		popupX = CCanvas.iScreenW >> 5;
		// The popup sits 45 px plus one text line above the bottom, with a third of the screen as
		// its body. For example, screen 320 and line 20 give y = 320 - (106 + 65) = 149, height
		// 126 and text centre 212.
		popupY = (CCanvas.iScreenH - (CCanvas.iScreenH / 3 + (45 + lineHeight)));
		popupWidth = CCanvas.iScreenW - (CCanvas.iScreenW >> 4);
		popupHeight = (CCanvas.iScreenH / 3) + lineHeight;
		popupTextY = popupY + (popupHeight >> 1);
		/** Add all items to scene and position them horizontally */
		for (int i = 0; i < itemCount; i++) {
			scene3d.world.addChild(itemNodes[i]);
			if (i == 0) {
				// Only item 0, selected at startup, starts at the front depth of -15. The others
				// wait at -25, offset 30 units per slot to the right.
				itemNodes[i].translate(0, -3, -15);
			} else {
				// The y offset differs from item 0 so the power-up models sit at a different
				// height than the bike.
				itemNodes[i].translate(i * 30, -5.1f, -25);
			}
		}

		if (scene3d.world != null) {
			background = new Background();
			// Set the preloaded 2D image for the background
			background.setImage(backgroundImage2D);

			// Set the color of the background (this would be visible outside the image area)
			background.setColor(0x000000); // Black color

			// Set the image mode (REPEAT horizontally, BORDER vertically)
			background.setImageMode(Background.REPEAT, Background.BORDER);

			// Set the crop region (this defines which portion of the 2D image is visible)
			// Cropping using the screen width, height, and area specified
			background.setCrop(CCanvas.iScreenW / 5, CCanvas.iScreenH / 3,
					CCanvas.iScreenW - ((CCanvas.iScreenW / 5) << 1), CCanvas.iScreenH - ((CCanvas.iScreenH / 3) << 1));

			// Apply the background to the world
			scene3d.world.setBackground(background);
		}

	}

	/**
	 * Renders the 3D scene on the provided graphics context.
	 * 
	 * @param graphics The Graphics object used to draw the scene.
	 */
	public void render(Graphics graphics) {
		scene3d.graphics3d.bindTarget(graphics);
		// This viewport uses the same rectangle as the background crop and the touch area that
		// opens the purchase popup.
		scene3d.graphics3d.setViewport(CCanvas.iScreenW / 5, CCanvas.iScreenH / 3,
				CCanvas.iScreenW - ((CCanvas.iScreenW / 5) << 1), CCanvas.iScreenH - ((CCanvas.iScreenH / 3) << 1));
		scene3d.graphics3d.render(scene3d.world);
		scene3d.graphics3d.releaseTarget();
	}

	/**
	 * Paint Method
	 * 
	 * This method is called on every frame to draw the menu elements, including
	 * the background, power-up details, arrows, and soft key buttons.
	 * 
	 * @param graphics - The graphics object used to draw on the screen.
	 */
	public void paint(Graphics graphics) {
		/** ---- Basic Store Menu Rendering ---- */
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH); // Clear screen

		// Draw background and panels
		graphics.drawImage(menuBg, (CCanvas.iScreenW - menuBg.getWidth()) >> 1,
				(CCanvas.iScreenH - menuBg.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(menuPanel, (CCanvas.iScreenW - menuPanel.getWidth()) >> 1,
				(CCanvas.iScreenH - menuPanel.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);

		// Draw store title
		graphics.drawImage(menuTitle, (CCanvas.iScreenW - menuTitle.getWidth()) >> 1, titleY,
				Graphics.TOP | Graphics.LEFT);
		// Draw header
		graphics.drawImage(headerStore, (CCanvas.iScreenW - headerStore.getWidth()) >> 1,
				titleY + ((menuTitle.getHeight() - headerStore.getHeight()) >> 1) + 3, Graphics.TOP | Graphics.LEFT);

		// Draw coin counter
		coinAnimation.paint(graphics, (coinAnimation.getCurFrameWidth() << 1),
				(CCanvas.iScreenH - menuPanel.getHeight()) >> 1, Graphics.BOTTOM | Graphics.RIGHT);
		// The coin total starts at four frame widths, just right of the coin icon that ends at two
		// frame widths.
		titleFont.drawString(Integer.toString(coins), (coinAnimation.getCurFrameWidth() << 2),
				(CCanvas.iScreenH - menuPanel.getHeight()) >> 1, graphics, Graphics.BOTTOM | Graphics.LEFT);
		// The 3D items are drawn after the panel and header, so they appear over them.
		render(graphics);
		// Draw stars representing current level
		int starStartX = ((CCanvas.iScreenW - (starImage.getWidth() * (levels[selectedIndex]))) / 2);
		// The inclusive bound draws level + 1 stars. For Save Me the count is drawn instead of
		// stars.
		for (int i = 0; i <= levels[selectedIndex]; i++) {
			if (selectedIndex == 1) {
				// The count is drawn once per loop pass at the same spot, so it shows as a single
				// number.
				titleFont.drawString(Integer.toString(levels[selectedIndex]), (CCanvas.iScreenW / 2),
						(starY - (starImage.getWidth() >> 1)), graphics, Graphics.TOP | Graphics.HCENTER);
			} else {
				graphics.drawImage(starImage, starStartX + (starImage.getWidth() * i),
						starY, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

		titleFont.drawString(itemNames[selectedIndex], CCanvas.iScreenW / 2, titleY + menuTitle.getHeight(), graphics,
				Graphics.TOP | Graphics.HCENTER);
		// These branches must match the conditions in handleInput and updateRecord. Otherwise the
		// displayed price differs from what is charged.
		if (selectedIndex == 0 && levels[selectedIndex] < 2) {
			titleFont.drawString("Upgrade : " + CPortingValues.UPGRADE_COST[selectedIndex][levels[selectedIndex]],
					CCanvas.iScreenW / 2, titleY + (menuTitle.getHeight() << 1), graphics,
					Graphics.TOP | Graphics.HCENTER);
			coinAnimation.paint(graphics, CCanvas.iScreenW - rightArrow.getWidth(),
					titleY + (menuTitle.getHeight() << 1) + 2, Graphics.RIGHT | Graphics.TOP);
		} else if (selectedIndex == 1) {
			// Save Me always costs the first entry of its row, whatever the count.
			titleFont.drawString("Add SaveMe : " + CPortingValues.UPGRADE_COST[selectedIndex][0], CCanvas.iScreenW / 2,
					titleY + (menuTitle.getHeight() << 1), graphics, Graphics.TOP | Graphics.HCENTER);
			coinAnimation.paint(graphics, CCanvas.iScreenW - rightArrow.getWidth(),
					titleY + (menuTitle.getHeight() << 1) + 2, Graphics.RIGHT | Graphics.TOP);
		} else if (levels[selectedIndex] < 4 && selectedIndex != 0) {
			titleFont.drawString("Upgrade : " + CPortingValues.UPGRADE_COST[selectedIndex][levels[selectedIndex]],
					CCanvas.iScreenW / 2, titleY + (menuTitle.getHeight() << 1), graphics,
					Graphics.TOP | Graphics.HCENTER);
			coinAnimation.paint(graphics, CCanvas.iScreenW - rightArrow.getWidth(),
					titleY + (menuTitle.getHeight() << 1) + 2, Graphics.RIGHT | Graphics.TOP);
		} else {
			titleFont.drawString("Fully Upgraded", CCanvas.iScreenW / 2, titleY + (menuTitle.getHeight() << 1), graphics,
					Graphics.TOP | Graphics.HCENTER);
		}
		// Draw navigation arrows if applicable
		if (selectedIndex > 0) {
			// The mirrored image is drawn on the left edge. Its touch area in handleTouchInput
			// covers the same region.
			graphics.drawImage(rightArrow, rightArrow.getWidth() / 2, CCanvas.iScreenH / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		if (selectedIndex < itemCount - 1) {
			graphics.drawImage(leftArrow, CCanvas.iScreenW - rightArrow.getWidth() / 2, CCanvas.iScreenH / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}

		/** ---- Upgrade Message Rendering ---- */

		if (showingConfirm) {
			/** Background & Border */
			graphics.setColor(0x002A2A2A);
			graphics.fillRoundRect(popupX, popupY, popupWidth, popupHeight, 25, 25);
			graphics.setColor(0x00DDDDDD);
			graphics.drawRoundRect(popupX, popupY, popupWidth, popupHeight, 25, 25);

			/** Message Text */
			int lineCount = popupMessageRows[selectedIndex].length;
			int startY;
			if (lineCount % 2 == 0) { // Even lines
				// With an even row count the block is shifted by half a line so the middle gap
				// lands on popupTextY. Four rows of 20 start 30 px above the centre.
				startY = popupTextY - (((lineCount - 1) * lineHeight) >> 1);
			} else {
				// With an odd row count the middle row is drawn exactly on popupTextY. Three rows
				// of 20 start 20 px above it.
				startY = popupTextY - (((lineCount - 1) >> 1) * lineHeight);
			}

			if (selectedIndex == 1) {
				if (coins >= CPortingValues.UPGRADE_COST[selectedIndex][0]) {
					for (int i = 0; i < lineCount; i++) {
						textFont.drawString(popupMessageRows[selectedIndex][i], popupCenterX, startY + (lineHeight * i),
								graphics, Graphics.VCENTER | Graphics.HCENTER);
					}
					CUtility.paintSoftKeys(graphics, yesButton, noButton);
				} else {
					// Row set 5 is used here as the message for too few coins. The popup text
					// table therefore needs at least six entries: one per item, then this one.
					lineCount = popupMessageRows[5].length;
					for (int i = 0; i < lineCount; i++) {
						textFont.drawString(popupMessageRows[5][i], popupCenterX, startY + (lineHeight * i), graphics,
								Graphics.VCENTER | Graphics.HCENTER);
					}
					CUtility.paintSoftKeys(graphics, null, revertButton);
				}
			} else {
				if (coins >= CPortingValues.UPGRADE_COST[selectedIndex][levels[selectedIndex]]) {
					for (int i = 0; i < lineCount; i++) {
						textFont.drawString(popupMessageRows[selectedIndex][i], popupCenterX, startY + (lineHeight * i),
								graphics, Graphics.VCENTER | Graphics.HCENTER);
					}
					CUtility.paintSoftKeys(graphics, yesButton, noButton);
				} else {
					lineCount = popupMessageRows[5].length;
					for (int i = 0; i < lineCount; i++) {
						textFont.drawString(popupMessageRows[5][i], popupCenterX, startY + (lineHeight * i), graphics,
								Graphics.VCENTER | Graphics.HCENTER);
					}
					CUtility.paintSoftKeys(graphics, null, revertButton);
				}
			}

		} else {
			CUtility.paintSoftKeys(graphics, buyButton, nextButton);

		}
	}

	/**
	 * Updates the store menu animations and rendering elements. This includes
	 * handling coin animations, item rotations, and scrolling actions.
	 */
	public void update() {
		coinAnimation.update(); // Update the coin animation frames

		// Smoothly scroll the store items to the left if required.
		if (scrollingLeft) {
			// Ten steps of 3 units move each item 30 units. That matches the spacing of i * 30
			// used in setupLayout, so one scroll shifts exactly one slot.
			if (scrollStep < 10) {
				for (int i = 0; i < itemCount; i++) {
					if (i == selectedIndex - 1) {
						// selectedIndex was already advanced on input, so selectedIndex - 1 is the
						// item leaving the front. Ten steps of z -1 take it from -15 back to -25,
						// and the newly selected item comes from -25 up to -15.
						itemNodes[i].translate(-3, 0, -1); // Move previous item back
					} else if (i == selectedIndex) {
						itemNodes[i].translate(-3, 0, 1); // Move current item forward
					} else {
						itemNodes[i].translate(-3, 0, 0); // Move others left
					}
				}
				scrollStep++;
			} else {
				scrollingLeft = false;
			}
		}

		// Smoothly scroll the store items to the right if required.
		if (scrollingRight) {
			if (scrollStep < 10) {
				for (int i = 0; i < itemCount; i++) {
					// Here selectedIndex was already decreased, so selectedIndex + 1 is the item
					// leaving the front and selectedIndex is the one arriving.
					if (i == selectedIndex) {
						itemNodes[i].translate(3, 0, 1); // Move current item forward
					} else if (i == selectedIndex + 1) {
						itemNodes[i].translate(3, 0, -1); // Move previous item back
					} else {
						itemNodes[i].translate(3, 0, 0); // Move others right
					}
				}
				scrollStep++;
			} else {
				scrollingRight = false;
			}
		}

		// If no scrolling is in progress, reset states and step count.
		if (!scrollingLeft && !scrollingRight) {
			scrollingLeft = false;
			scrollingRight = false;
			scrollStep = 0;
		}

		// Rotate all store items slightly around their Y-axis for animation effect.
		for (int i = 0; i < itemCount; i++) {
			itemNodes[i].postRotate(1, 0, 1, 0); // Rotate 1 degree around Y-axis
		}
	}

	/**
	 * Updates the player's record by deducting the selected item's cost and
	 * applying its upgrade.
	 *
	 * @param i The selected item's index.
	 *          <p>
	 *          Processing Steps:
	 *          <ul>
	 *          <li>Deducts the cost of the selected item from the player's
	 *          coins.</li>
	 *          <li>Saves the updated coin count to persistent storage.</li>
	 *          <li>Increases the selected item's upgrade level (capped for
	 *          upgradable items).</li>
	 *          <li>Saves the item's upgraded level to persistent storage.</li>
	 *          <li>Updates the 3D model texture if the item is the bike.</li>
	 *          <li>Increments the purchase count by one.</li>
	 *          <li>Saves the new purchase count to persistent storage.</li>
	 *          <li>Hides the confirmation dialog after purchase.</li>
	 *          </ul>
	 */
	public void updateRecord(int i) {
		// Deduct the upgrade cost based on the item and its current level.
		if (selectedIndex == 0 && levels[selectedIndex] < 2) {
			// The cost is deducted before the level is raised, because the cost is looked up by
			// the current level.
			coins -= CPortingValues.UPGRADE_COST[selectedIndex][levels[selectedIndex]];
		} else if (selectedIndex == 1) {
			coins -= CPortingValues.UPGRADE_COST[selectedIndex][0];
		} else if (levels[selectedIndex] < 4 && selectedIndex != 0) {
			coins -= CPortingValues.UPGRADE_COST[selectedIndex][levels[selectedIndex]];
		}

		// Persist the updated coin count.
		gameData.saveData(1, coins);

		// Apply and store the upgrade based on the selected item.
		switch (i) {
		case 0: // Bike
			// The increment caps are looser than the checks that open the popup. The popup checks
			// are what actually limit upgrades.
			if (levels[i] < 3) {
				levels[i]++;
				gameData.saveData(5, levels[i]);
				// The texture is switched right after the level changes, so the model matches the
				// saved level.
				scene3d.changeTexture(bikeTextures[levels[0]], 13, 14, itemNodes[i]);
			}
			break;
		case 1: // Save Me
			// Save Me is stored as a count, not a level, and is incremented without a cap.
			levels[i]++;
			gameData.saveData(14, levels[i]);
			break;
		case 2: // Magnet
			if (levels[i] < 5) {
				levels[i]++;
				gameData.saveData(6, levels[i]);
			}
			break;
		case 3: // Shield
			if (levels[i] < 5) {
				levels[i]++;
				gameData.saveData(7, levels[i]);
			}
			break;
		case 4: // Nitro
			if (levels[i] < 5) {
				levels[i]++;
				gameData.saveData(8, levels[i]);
			}
			break;
		}

		// Increment and save the total purchase count.
		purchaseCount++;
		gameData.saveData(19, purchaseCount);

		// Close the confirmation dialog.
		showingConfirm = false;
	}

	/**
	 * Handles key input events for navigating the store, confirming purchases,
	 * and selecting items.
	 * 
	 * @param keyCode  The key code of the pressed key.
	 * @param keyState Whether the key is pressed; other states are ignored.
	 */
	public void handleInput(int keyCode, boolean keyState) {
		// Only presses are handled. Releases and repeats are ignored.
		if (keyState) {
			switch (keyCode) {
			// Navigate left
			case keyMasking.KEY_4:
				// New scrolls are refused while one is running, so the selection can never jump
				// more than one slot ahead of the animation, and while the popup is open, so the
				// purchase stays on the item it was opened for.
				if (selectedIndex > 0 && !scrollingRight && !scrollingLeft && !showingConfirm) {
					scrollingRight = true;
					scrollingLeft = false;
					selectedIndex--; // Move to previous item
				}
				break;
			case keyMasking.KEY_5:
			case keyMasking.KEY_LSK:
				if (!showingConfirm) {
					// A bike purchase is offered only below level 2. Reaching level 2 uses the
					// last of the three textures.
					if (selectedIndex == 0 && levels[selectedIndex] < 2)
						showingConfirm = true; // Show confirmation dialog
					else if (selectedIndex == 1) {
						showingConfirm = true;
					} else if (levels[selectedIndex] < 4 && selectedIndex != 0) {
						showingConfirm = true; // Show confirmation dialog
					}
				} else { // Confirm purchase
					if (selectedIndex == 1) {
						// The coin check is repeated here because the confirm key may be pressed
						// when the popup shows the too-few-coins message. In that case nothing is
						// bought.
						if (coins >= CPortingValues.UPGRADE_COST[selectedIndex][0]) {
							updateRecord(selectedIndex);
						}
					} else {
						if (coins >= CPortingValues.UPGRADE_COST[selectedIndex][levels[selectedIndex]])
							updateRecord(selectedIndex);
					}

				}
				break;

			// Navigate right
			case keyMasking.KEY_6:
				// The limit of 4 is the last item index, i.e. itemCount - 1.
				if (selectedIndex < 4 && !scrollingLeft && !scrollingRight && !showingConfirm) {
					scrollingLeft = true;
					scrollingRight = false;
					selectedIndex++; // Move to next item
				}
				break;

			case keyMasking.KEY_RSK:
				if (!showingConfirm) {
					// Leaves the store only when no popup is open. With the popup open, the same
					// key just closes it.
					CMainMenuManager.getInstance().switchToStates(4); // Leave the store
				} else {
					showingConfirm = false; // Cancel purchase
				}
				break;
			}
		}
	}

	/**
	 * Handles pointer (touch) input for the store, including item navigation,
	 * purchase confirmation, and soft key actions.
	 * 
	 * @param keyState The state of the touch event (only 2, a press, is
	 *                 handled).
	 * @param x        The x-coordinate of the touch event.
	 * @param y        The y-coordinate of the touch event.
	 */
	public void handleTouchInput(int x, int y, int keyState) {

		// Only process touch events on the defined pointer state..
		if (keyState == 2) {
			if (!showingConfirm) {
				// Navigate left if touched within the left arrow bounds
				if (CUtility.isPointInRect(x, y, 0, ((CCanvas.iScreenH - rightArrow.getHeight()) / 2),
						rightArrow.getWidth(), rightArrow.getHeight())) {
					handleInput(keyMasking.KEY_4, true); // Trigger left navigation
					return;
				}

				// Navigate right if touched within the right arrow bounds
				if (CUtility.isPointInRect(x, y, CCanvas.iScreenW - rightArrow.getWidth(),
						((CCanvas.iScreenH - rightArrow.getHeight()) / 2), rightArrow.getWidth(),
						rightArrow.getHeight())) {
					handleInput(keyMasking.KEY_6, true); // Trigger right navigation
					return;
				}

				// Trigger purchase or upgrade action if touched on the center menu
				if (CUtility.isPointInRect(x, y, CCanvas.iScreenW / 5, CCanvas.iScreenH / 3,
						CCanvas.iScreenW - ((CCanvas.iScreenW / 5) << 1), CCanvas.iScreenH - ((CCanvas.iScreenH / 3) << 1))) {
					handleInput(keyMasking.KEY_5, true); // Show confirmation or purchase item
					return;
				}

				// Leave the store if the soft right key was pressed
				if (CUtility.isRSKPressed(x, y)) {
					handleInput(keyMasking.KEY_RSK, true);
					return;
				}

				// Trigger purchase or upgrade action if the soft left key was pressed
				if (CUtility.isLSKPressed(x, y)) {
					handleInput(keyMasking.KEY_LSK, true);
					return;
				}

			} else {
				// Cancel purchase confirmation if the soft right key was pressed
				if (CUtility.isRSKPressed(x, y)) {
					showingConfirm = false;
				}

				// Trigger confirmation for purchase or upgrade if the soft left key was pressed
				if (CUtility.isLSKPressed(x, y)) {
					// Sending KEY_5 while the popup is open runs the confirm path, including its
					// coin check.
					handleInput(keyMasking.KEY_5, true);
				}
			}
		}
	}

	/**
	 * Releases loaded assets and clears references to free up memory.
	 *
	 * <p>
	 * This method sets all Image objects, animation objects, and string arrays to
	 * null, allowing the garbage collector to reclaim the associated memory.
	 */
	public void unLoadImages() {
		// Clear all image references by setting them to null.
		menuBg = null;
		menuPanel = null;
		menuTitle = null;
		headerStore = null;
		nextButton = null;
		yesButton = null;
		noButton = null;
		revertButton = null;
		buyButton = null;

		// Release animation objects.
		coinAnimation = null;

		// Clear arrays containing strings or dialog content.
		popupMessageRows = null;
		textFont = null;
		titleFont = null;
		// Clearing the nodes inside scene
		for (int i = 0; i < 5; i++) {
			// The nodes are removed from the world before the world reference is dropped. After
			// this call the object cannot be rendered or updated again.
			scene3d.world.removeChild(itemNodes[i]);
			itemNodes[i] = null; // Set the element to null
		}
		itemNodes = null; // Now set the array itself to null
		scene3d.world.removeChild(scene3d.camera);
		scene3d.camera = null;
		scene3d.world = null;
		scene3d = null; // Release the 3D manager
		backgroundImage2D = null;
		starImage = null;
		bikeTextures = null;
		rightArrow = null;
		leftArrow = null;
		background = null;
		itemNames = null;
	}
}
