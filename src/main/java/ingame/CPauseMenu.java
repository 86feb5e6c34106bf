/*
 * Pause overlay with three entries: resume, a sound toggle and main menu, which asks to confirm
 * the exit. When flagged as low-performance, it shows a notice whose one soft key leads to state
 * 2. Both input handlers return false to resume and true to stay paused, and the play state
 * assigns that result to its paused flag. Touch hit-tests read button rectangles built on the
 * first paint, so they rely on a paint having happened first.
 */
package ingame;

import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import game.CCanvas;
import game.CMainGameManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CPauseMenu {
	/**
	 * Entry 1 mirrors the sound setting in gameData slot 4 and is relabelled by toggleSound.
	 */
	private String[] menuItems;
	private int selected;
	private boolean confirmingExit;
	/**
	 * One x, y, width, height rectangle per entry, filled lazily by paint.
	 */
	private int[][] buttonRects;
	private boolean layoutReady;
	private customFont font;
	private customFont selectedFont;
	private Image nextImage;
	private Image retryImage;
	private Image yesImage;
	private Image noImage;
	
	/**
	 * Set by the play state when sampling finds a low frame rate; it replaces the menu with the
	 * notice.
	 */
	public boolean isLowFpsDevice;
	private String[] lowFpsText = null;
	
	public CPauseMenu(){
		menuItems = new String[3];
		menuItems[0] = "RESUME";
		menuItems[2] = "MAIN MENU";
		int data = gameData.getData(4);
		if(data==1) menuItems[1] = "SOUND OFF";
		else menuItems[1] = "SOUND ON";
		selected = 0;
		confirmingExit = false;
		isLowFpsDevice = false;
		
		buttonRects = new int[menuItems.length][4];
		layoutReady = false;
		
		font = new customFont(2);
		selectedFont = new customFont(3);
		
		try{
			nextImage = Image.createImage("/next.png");
			nextImage = Image.createImage(nextImage, 0, 0, nextImage.getWidth(), nextImage.getHeight(), Sprite.TRANS_MIRROR);
			yesImage = Image.createImage("/yes.png");
			noImage = Image.createImage("/no.png");
		}catch (Exception e){}
		
		// Sampling in the play state runs only when this slot is 0, the only case where the notice
		// can show, so the text and retry image are loaded only then.
		data = gameData.getData(20);
		if(data==0){
			try{retryImage = Image.createImage("/retry.png");}catch (Exception e){}
			lowFpsText = CUtility.getTextRows("Game performance on your device is detect low so some game features will be disable to boost performance.", CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW - (CCanvas.iScreenW >> 2) - (CIngameManager.getInstance().objBigFont.getHeight() << 1));
		}else{
			lowFpsText = null;
		}
	}
	
	public void unload(){
		menuItems = null;
		layoutReady = false;
		
		font = null;
		selectedFont = null;
		nextImage = null;
		noImage = null;
		yesImage = null;
		if(lowFpsText!=null){
			lowFpsText = null;
			retryImage = null;
		}
	}
	
	public void paint(Graphics g){
		CUtility.drawBorder(g, CCanvas.iScreenW>>5, CCanvas.iScreenH>>2, CCanvas.iScreenW - (CCanvas.iScreenW>>4), CCanvas.iScreenH>>1);
		
		int height = CIngameManager.getInstance().objBigFont.getHeight()<<1;
		// Entries are spaced two big-font heights apart, starting so the three rows sit centred on
		// the screen.
		int y = (CCanvas.iScreenH>>1) - ((height*3)>>1);
		
		if(!isLowFpsDevice){
			if(!layoutReady){
				for(int i=0; i<menuItems.length; i++){
					int width = CIngameManager.getInstance().objBigFont.stringWidth(menuItems[i]);
					
					// Pads each entry's text by 6 pixels on each side and 3 above and below.
					buttonRects[i][0] = (CCanvas.iScreenW >> 1) - (width >> 1) - 6;
					buttonRects[i][1] = y + (height*i) - 3;
					buttonRects[i][2] = width + 12;
					buttonRects[i][3] = CIngameManager.getInstance().objBigFont.getHeight() + 6;
				}
				layoutReady = true;
			}
		
			for(int i=0; i<menuItems.length; i++){
				if(i==selected) selectedFont.drawString(menuItems[i], CCanvas.iScreenW >> 1, y + (height*i), g, Graphics.HCENTER | Graphics.TOP);
				else font.drawString(menuItems[i], CCanvas.iScreenW >> 1, y + (height*i), g, Graphics.HCENTER | Graphics.TOP);
			}
			
			// The confirm dialog covers the lower part of the screen; the left soft key confirms
			// and the right one cancels.
			if(confirmingExit){
				g.setColor((42<<16) | (42<<8) | 42);
				g.fillRoundRect(CCanvas.iScreenW>>5, (CCanvas.iScreenH - CCanvas.iScreenH/3), CCanvas.iScreenW - (CCanvas.iScreenW>>4), CCanvas.iScreenH>>2, 25, 25);
				g.setColor((255<<16) | (255<<8) | 255);
				g.drawRoundRect(CCanvas.iScreenW>>5, (CCanvas.iScreenH - CCanvas.iScreenH/3), CCanvas.iScreenW - (CCanvas.iScreenW>>4), CCanvas.iScreenH>>2, 25, 25);
				
				CIngameManager.getInstance().objBigFont.drawString("Exit Game?", CCanvas.iScreenW>>1, (CCanvas.iScreenH - CCanvas.iScreenH/3) + (CCanvas.iScreenH>>3) - CIngameManager.getInstance().objBigFont.getHeight(), g, Graphics.HCENTER | Graphics.VCENTER);
				
				CIngameManager.getInstance().objSmallFont.drawString("Your progress will be lost!", CCanvas.iScreenW>>1, (CCanvas.iScreenH - CCanvas.iScreenH/3) + (CCanvas.iScreenH>>3), g, Graphics.HCENTER | Graphics.VCENTER);
				
				CUtility.paintSoftKeys(g, yesImage, noImage);
				return;
			}
			CUtility.paintSoftKeys(g, null, nextImage);
		}
		else{
			for(int i=0; i<lowFpsText.length; i++)
				CIngameManager.getInstance().objSmallFont.drawString(lowFpsText[i], CCanvas.iScreenW >>1, CIngameManager.getInstance().objSmallFont.getHeight()*i + (CCanvas.iScreenH >> 2)  + ((CCanvas.iScreenH >> 1)>>2), g, Graphics.VCENTER|Graphics.HCENTER);
			
			CUtility.paintSoftKeys(g, retryImage, null);
		}
	}
	
	public boolean handleInput(int keyCode, boolean isPressed){
		if(isPressed) return true;
		
		if(isLowFpsDevice){
			// On the low-performance notice, the left soft key leaves to state 2. No key resumes play.
			if(keyCode==keyMasking.KEY_LSK) CMainGameManager.getInstance().switchToStates(2);
		}
		else{
			if(!confirmingExit){
				if (keyCode == keyMasking.KEY_RSK) return false;
				// Selection wraps both ways, so pressing up from 0 goes to 2 and down from 2 goes
				// to 0.
				if (keyCode == keyMasking.KEY_2) selected = (--selected + menuItems.length) % menuItems.length;
				else if (keyCode == keyMasking.KEY_8) selected = ++selected % menuItems.length;
				else if (keyCode == keyMasking.KEY_5) {
					if (selected == 0) { return false;
					}else if (selected == 1) toggleSound();
					else if (selected == 2) confirmingExit = true;
				}
			}
			else {
				if (keyCode == keyMasking.KEY_LSK) CMainGameManager.getInstance().switchToStates(1);
				else if (keyCode == keyMasking.KEY_RSK) confirmingExit = false;
			}
		} 
		return true;
	}
	
	/**
	 * actionType 0 highlights the entry under the touch; actionType 2 activates an entry only if
	 * it lands on the one already selected.
	 */
	public boolean handleTouchInput(int x, int y, int actionType){
		if(actionType==2){
			if(isLowFpsDevice){
				if(CUtility.isLSKPressed(x, y)) CMainGameManager.getInstance().switchToStates(2);
			}
			else{
				if(!confirmingExit){
					if(CUtility.isRSKPressed(x, y)) return false;
					if (selected == 0 && CUtility.isPointInRect(x, y, buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3])) return false;
					else if (selected == 1 && CUtility.isPointInRect(x, y, buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3])) {
						toggleSound();
					}else if (selected == 2 && CUtility.isPointInRect(x, y, buttonRects[2][0], buttonRects[2][1], buttonRects[2][2], buttonRects[2][3])) confirmingExit = true;
				}
				else {
					if (CUtility.isLSKPressed(x, y)) CMainGameManager.getInstance().switchToStates(1);
					else if (CUtility.isRSKPressed(x, y)) confirmingExit = false;
				}
			}
		}
		else if(actionType==0){
			if(!isLowFpsDevice){
				if(!confirmingExit){
					if (CUtility.isPointInRect(x, y, buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]))
						selected = 0;
					else if (CUtility.isPointInRect(x, y, buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3]))
						selected = 1;
					else if (CUtility.isPointInRect(x, y, buttonRects[2][0], buttonRects[2][1], buttonRects[2][2], buttonRects[2][3]))
						selected = 2;
				}
			}
		}
		return true;
	}
	
	private void toggleSound(){
		// Flips the stored value between 0 and 1; 1 is labelled SOUND OFF.
		int data = 1 - gameData.getData(4);
		gameData.saveData(4, data);
		if(data==1){
			menuItems[1] = "SOUND OFF";
		}
		else{
			menuItems[1] = "SOUND ON";
		} 
	}

}
