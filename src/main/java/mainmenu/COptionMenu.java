/*
 * Shows the options screen: a vertically centred column of buttons with labels, where the first
 * row toggles menu music and the other rows open further screens. The constructor reads the saved
 * sound flag and creates the sound player. It then loads images and music; the player must exist
 * first because loadImages loads the track into it. Last, it computes the layout from the loaded
 * button sizes. paint, handleInput and handleTouchInput share selectedIndex and soundOff; each
 * toggle writes soundOff to saved data slot 4, and leaving the screen stops playing music before
 * COptionManager switches state.
 */
package mainmenu;

import component.CSoundPlayer;
import component.CUtility;
import component.gameData;
import component.keyMasking;

import constants.CPortingValues;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class COptionMenu {
	/**
	 * 0 means music may play and 1 means muted; stored in saved data slot 4 and read by paint to
	 * pick the first row's images.
	 */
	private int soundOff;
	/**
	 * Static, so shared by all instances; the constructor resets it to 0 so each new options
	 * screen opens with the sound row highlighted.
	 */
	private static int selectedIndex;
	private Image bgImage;
	private Image panelImage;
	private Image amirImage;
	private Image titleImage;
	private Image headerImage;
	private Image buttonOnImages[] = null;
	private Image labelImages[] = null;
	private Image buttonSoundOffImage;
	private Image soundOffImage;
	private Image selectionImage;
	private Image nextImage;
	/**
	 * Row tops filled by layout and used only for touch hit tests; paint recomputes the same
	 * values inline.
	 */
	private int labelYs[];
	private int labelX;
	private int labelGap;
	private int menuHeight;
	private int menuTop;
	private int titleY;
	/**
	 * A single track, so index 0 passed to Play and Stop always refers to the menu music.
	 */
	private static String musicPaths[] = { "/sound/menu.mid" };
	private CSoundPlayer soundPlayer;
	
	public COptionMenu() {
		selectedIndex = 0;
		soundOff = gameData.getData(4);
		soundPlayer = new CSoundPlayer();
		loadImages();
		layout();
		if(soundOff == 0)
			soundPlayer.Play(0, true);
	}
	/**
	 * Must run after loadImages, since every size here comes from the button and panel images.
	 */
	private void layout() {
		// horizontal margin
		labelX = CCanvas.iScreenW >> 4;
		// gap between labels
		labelGap = CCanvas.iScreenH >> 5;
		// height of menu (using buttons' height)
		menuHeight = ((CPortingValues.iMaxLabelsOnOptionMenu * buttonOnImages[0].getHeight()) + (CPortingValues.iMaxLabelsOnOptionMenu - 1) * labelGap);
		// top of the menu (vertically centered)
		menuTop = ((CCanvas.iScreenH - menuHeight) >> 1);
		// label y positions
		labelYs = new int[CPortingValues.iMaxLabelsOnOptionMenu];
		// Worked example: screen height 320 and four rows of 40 px buttons give gap 10, menuHeight
		// 4*40+3*10=190, menuTop (320-190)/2=65 and row tops 65, 115, 165, 215.
		for(int i = 0; i < CPortingValues.iMaxLabelsOnOptionMenu; ++i)
			labelYs[i] = menuTop + ((buttonOnImages[i].getHeight() + labelGap) * i);
		// y for title
		titleY = ((CCanvas.iScreenH - panelImage.getHeight()) >> 1) + 13;
	}
	/**
	 * The catch ignores an IOException, so every resource after the one that failed stays null.
	 */
	private void loadImages() {
		try {
			bgImage = Image.createImage("/menu_bg.png");
			// main panel
			panelImage = Image.createImage("/menu_panel.png");
			// amir
			amirImage = Image.createImage("/menu_amir.png");
			// title
			titleImage = Image.createImage("/menu_title.png");
			// page header
			headerImage = Image.createImage("/header_options.png");
			// off button
			buttonSoundOffImage = Image.createImage("/button_sound_off.png");
			// off sound
			soundOffImage = Image.createImage("/sound_off.png");
			/* preparing button and label arrays */
			buttonOnImages = new Image[CPortingValues.iMaxLabelsOnOptionMenu];
			labelImages = new Image[CPortingValues.iMaxLabelsOnOptionMenu];
			
			String buttonsPaths[] = {  "/button_sound_on.png",
					"/button_help.png",
					"/button_about.png",
					"/button_highscores.png" };
			String labelsPaths[] = {  "/sound_on.png",
					"/help.png",
					"/about.png",
					"/highscores.png" };
			// if you change the labels, put the image names in the above arrays
			// loop counter
			int i;
			// The path arrays hold four entries, so iMaxLabelsOnOptionMenu must not exceed four
			// or this loop indexes past them.
			for(i = 0; i < CPortingValues.iMaxLabelsOnOptionMenu; ++i) {
				buttonOnImages[i] = Image.createImage(buttonsPaths[i]);
				labelImages[i] = Image.createImage(labelsPaths[i]);
			}
			// selection image
			selectionImage = Image.createImage("/button_selection.png");
			// next image
			nextImage = Image.createImage("/next.png");
			// mirror the image, for rsk symbol
			nextImage = Image.createImage(nextImage,
					0,
					0,
					nextImage.getWidth(),
					nextImage.getHeight(),
					Sprite.TRANS_MIRROR);
			/* music */
			soundPlayer.Load(musicPaths);
		} catch (IOException e) {}
	}
	/**
	 * Draws back to front: black fill, centred background and panel, then the side image
	 * right-aligned with a margin of one sixteenth of the screen width, then the title and header.
	 * The header is centred vertically within the title's height and pushed down 3 px.
	 */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0,0, CCanvas.iScreenW, CCanvas.iScreenH);
		g.drawImage(bgImage, (CCanvas.iScreenW - bgImage.getWidth()) >> 1, (CCanvas.iScreenH - bgImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(panelImage, (CCanvas.iScreenW - panelImage.getWidth()) >> 1, (CCanvas.iScreenH - panelImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(amirImage, (CCanvas.iScreenW - amirImage.getWidth() - (CCanvas.iScreenW >> 4)), (CCanvas.iScreenH - amirImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		g.drawImage(titleImage, (CCanvas.iScreenW - titleImage.getWidth()) >> 1, titleY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(headerImage, (CCanvas.iScreenW - headerImage.getWidth()) >> 1,
				titleY + ((titleImage.getHeight() - headerImage.getHeight()) >> 1) + 3, Graphics.TOP | Graphics.LEFT);
		// Each row draws the highlight first so the button paints over it; the row y is menuTop +
		// i*(gap+button height), the same value layout stored in labelYs.
		for(int i = 0; i < CPortingValues.iMaxLabelsOnOptionMenu; ++i) {
			if(i == selectedIndex)
				g.drawImage(selectionImage,
						labelX + ((buttonOnImages[i].getWidth() - selectionImage.getWidth()) >> 1),
						menuTop + (i * (labelGap + buttonOnImages[0].getHeight())) + ((buttonOnImages[i].getHeight() - selectionImage.getHeight()) >> 1),
						Graphics.TOP | Graphics.LEFT);

			// When soundOff is 1, row 0 swaps in the muted button and label; that label is still
			// centred against labelImages[0]'s height.
			if(i == 0 && soundOff == 1) {
				g.drawImage(buttonSoundOffImage,
						labelX,
						menuTop + (i * (labelGap + buttonOnImages[i].getHeight())),
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(soundOffImage,
						labelX + buttonOnImages[i].getWidth() + (buttonOnImages[i].getWidth() >> 2),
						menuTop + (i * (labelGap + buttonOnImages[i].getHeight())) + ((buttonOnImages[i].getHeight() - labelImages[i].getHeight()) >> 1),
						Graphics.TOP | Graphics.LEFT);
			}
			else  {
				g.drawImage(buttonOnImages[i],
						labelX,
						menuTop + (i * (labelGap + buttonOnImages[0].getHeight())),
						Graphics.TOP | Graphics.LEFT);
				// Labels start a quarter button width past the button's right edge, e.g. a 40 px
				// button at x 20 puts its label at x 70.
				g.drawImage(labelImages[i],
						labelX + buttonOnImages[i].getWidth() + (buttonOnImages[i].getWidth() >> 2),
						menuTop + (i * (labelGap + buttonOnImages[i].getHeight())) + ((buttonOnImages[i].getHeight() - labelImages[i].getHeight()) >> 1),
						Graphics.TOP | Graphics.LEFT);
			}
		}

		/* drawing softkeys */
		CUtility.paintSoftKeys(g, null, nextImage);
	}
	/**
	 * Does nothing; all state changes happen in the input handlers.
	 */
	public void update() {
	}
	/**
	 * Reacts only to presses; releases are ignored.
	 */
	public void handleInput(int key, boolean pressed) {
		if(pressed)
			/* handling gui */
			switch(key) {
			case keyMasking.KEY_8:
				// Wraps past the last row: with four rows, index 3 goes to 0.
				selectedIndex = (++selectedIndex) % (CPortingValues.iMaxLabelsOnOptionMenu);
				break;

			// Adding the count minus one steps back modulo the count: with four rows, index 0
			// becomes (0+3)%4 = 3.
			case keyMasking.KEY_2:
				// can't use the above way with negative increments
				selectedIndex = (selectedIndex + (CPortingValues.iMaxLabelsOnOptionMenu - 1)) % CPortingValues.iMaxLabelsOnOptionMenu;
				break;
			// Fire on row 0 toggles sound and saves the new flag at once. Any other row saves the
			// flag, stops playing music and opens state index+11, e.g. row 1 opens 12 and row 3
			// opens 14.
			case keyMasking.KEY_5:
				// first item is the sound toggle
				if(selectedIndex == 0)
				{
					if(soundOff == 0) {
						soundOff = 1;
						soundPlayer.Stop(0);
						gameData.saveData(4, soundOff);
					}
					else {
						soundOff = 0;
						soundPlayer.Play(0, true);
						gameData.saveData(4, soundOff);
					}
				}
				else {
					gameData.saveData(4, soundOff);
					if(soundOff == 0)
						soundPlayer.Stop(0);
					// option states start at 11
					COptionManager.getInstance().switchToStates(selectedIndex + 11);
				}
				break;
			// Right soft key stops playing music and returns to state 1; no save is needed here
			// because each toggle already stored the flag.
			case keyMasking.KEY_RSK:
				if(soundOff == 0)
					soundPlayer.Stop(0);
				COptionManager.getInstance().switchToStates(1);
				break;
			default:
				break;
			}
	}
	/**
	 * Action 0 only moves the highlight to the row under the point, and action 2 activates. The
	 * soft key test sits inside the row loop, so it runs on the first pass and returns before any
	 * row test. A hit row returns after acting, so one touch acts at most once.
	 */
	public void handleTouchInput(int X, int Y, int action) {
		for(int index = 0; index < CPortingValues.iMaxLabelsOnOptionMenu; ++index) {
			if(action == 0) {
				if(CUtility.isPointInRect(X, Y, labelX, labelYs[index], buttonOnImages[index].getWidth(), buttonOnImages[index].getHeight()))
					selectedIndex = index;
			}
			if(action == 2) {
				if(CUtility.isRSKPressed(X, Y)) {
					if(soundOff == 0)
						soundPlayer.Stop(0);
					gameData.saveData(4, soundOff);
					COptionManager.getInstance().switchToStates(1);
					return;
				}
				else if(CUtility.isPointInRect(X, Y, labelX, labelYs[index], buttonOnImages[index].getWidth(), buttonOnImages[index].getHeight())) {
					// first item is the sound toggle
					if(index == 0) {
						if(soundOff == 0) {
							soundOff = 1;
							soundPlayer.Stop(0);
							gameData.saveData(4, soundOff);
						}
						else {
							soundOff = 0;
							soundPlayer.Play(0, true);
							gameData.saveData(4, soundOff);
						}
					}
					else {
						if(soundOff == 0)
							soundPlayer.Stop(0);
						gameData.saveData(4, soundOff);
						// option states start at 11
						COptionManager.getInstance().switchToStates(index + 11);
					}
					return;
				}
			}
		}
	}
	/**
	 * true pauses and false resumes the music, each only while sound is enabled, so a muted menu
	 * stays silent across interruptions.
	 */
	public void gameInterrupted(boolean value) {
		if(value) {
			if(soundOff == 0)
				soundPlayer.Stop(0);
		}
		else {
			if(soundOff == 0)
				soundPlayer.Play(0, true);
		}
	}
	/**
	 * Stops and frees the sound player, then drops every image reference; paint and the input
	 * handlers dereference these fields, so the instance must not be used afterwards.
	 */
	public void unLoadImages() {
		if(soundPlayer != null) {
			soundPlayer.Stop(0);
			soundPlayer.UnloadAll();
			soundPlayer = null;
		}
		// releasing references
		nextImage = null;
		bgImage = null;
		panelImage = null;
		amirImage = null;
		titleImage = null;
		headerImage = null;
		for(int i = 0; i < CPortingValues.iMaxLabelsOnOptionMenu; ++i) {
			buttonOnImages[i] = null;
			labelImages[i] = null;
		}
		buttonOnImages = null;
		labelImages = null;
		selectionImage = null;
		buttonSoundOffImage = null;
		soundOffImage = null;
	}
}
