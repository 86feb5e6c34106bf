/*
 * Shows the control and play instructions as scrollable wrapped text on the same panel layout as
 * the about page. The constructor loads the artwork, computes the positions from screen and image
 * sizes and wraps the instructions once. paint draws the frame and arrows, then the rows inside a
 * clip narrowed by padding on both sides. Scroll keys and touches on the arrow bands move the text
 * in 10-pixel steps, and the right soft key switches the option manager to state 15.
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

//Class for help screen.
public class CHelp
{
	private Image backgroundImage;
	private Image panelImage;
	private Image titleImage;
	private Image headerImage;
	private Image arrowImage;
	private Image arrowDownImage;
	private Image nextImage;
	
	private int arrowX,arrowY;
	private int arrowDownX,arrowDownY;
	/**
	 * Arrow nudges of -5 and +5 while held, undone on release.
	 */
	private int upArrowShift, downArrowShift;
	private int panelY,panelInnerHeight;
	private int marginX;
	private int textAreaTop;
	private int textWidth;	
	private int textAreaHeight;
	private int scrollStep;
	/**
	 * Added to every row's y; negative after scrolling down the text.
	 */
	private int scrollOffset;
	private int padding;
	private int titleY, textX, textStartY;
	/**
	 * Pending-nudge marks so a release restores an arrow only once.
	 */
	private boolean upKeyHeld = false,downKeyHeld = false;
	
	private String[] textRows = null;
	
	private customFont bodyFont = new customFont(0);
	private customFont headerFont = new customFont(1);
	public CHelp()
	{
		try
		{
			titleImage 	= Image.createImage("/menu_title.png");
			headerImage = Image.createImage("/header_help.png");
			backgroundImage = Image.createImage("/menu_bg.png");
			panelImage = Image.createImage("/menu_panel.png");
			arrowImage = Image.createImage("/arrow.png");
			nextImage = Image.createImage("/next.png");
			nextImage = Image.createImage(nextImage, 0, 0,nextImage.getWidth(),nextImage.getHeight(), Sprite.TRANS_MIRROR);
			arrowDownImage = Image.createImage(arrowImage, 0, 0,arrowImage.getWidth(),arrowImage.getHeight(), Sprite.TRANS_ROT180);
		}
		catch(IOException e)
		{
		}
		
		// padding is the header font height and sets the gaps around the text area.
		padding = headerFont.getHeight();
        
		// (screen height - panel height)/2 + 13, since shift binds after minus; 320 and 280 give
		// 33.
		titleY = (CCanvas.iScreenH - panelImage.getHeight()>>1) + 13;

		panelY = CCanvas.iScreenH - panelImage.getHeight()>>1;
		panelInnerHeight = panelImage.getHeight()- 13;
		
		arrowX = CCanvas.iScreenW >> 1;
		arrowY = (titleY + titleImage.getHeight()+(padding>>1)); 
		arrowDownX = arrowX;
		arrowDownY = panelY+panelInnerHeight-2*arrowDownImage.getHeight();	
		
		
		upArrowShift = 0;
		downArrowShift = 0;
		marginX = CCanvas.iScreenW >> 3;
		textAreaTop = arrowY + arrowImage.getHeight();
		// Unlike the about page both margins are removed: a 240-wide screen gives marginX 30 and
		// textWidth 180.
		textWidth =  CCanvas.iScreenW-(marginX<<1);
		textAreaHeight = arrowDownY - ((arrowDownImage.getHeight()>>1) + (textAreaTop));

		scrollStep = 10;
		scrollOffset = 0;

		//Handle string display.
		textX = CCanvas.iScreenW >>1;
		textStartY = textAreaTop +padding;
		if (textRows == null)
		{
			// Wrapped to textWidth less two paddings so each row fits the narrowed clip in paint.
			textRows = CUtility.getTextRows("Tap Left/Left Arrow/Numpad 4 to move Left.\nTap Right/Right Arrow/Numpad 6 to move Right.\nAvoid hitting obstacles and colliding with other vehicles.\nUse PowerUps to survive longer and to collect more coins.\nUse collected Coins to upgrade PowerUps in Shop.",bodyFont,textWidth-(padding<<1));
		}
	}
	
	
	//Draw the help screen.
	public void paint(Graphics g)
	{		
		//Draw background.
		g.setColor(0);
		g.fillRect(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
		
		g.drawImage(backgroundImage,CCanvas.iScreenW-backgroundImage.getWidth()>>1,CCanvas.iScreenH-backgroundImage.getHeight()>>1,Graphics.TOP|Graphics.LEFT);

		g.drawImage(panelImage,CCanvas.iScreenW-panelImage.getWidth()>>1,CCanvas.iScreenH-panelImage.getHeight()>>1,Graphics.TOP|Graphics.LEFT);
		g.drawImage(titleImage,CCanvas.iScreenW-titleImage.getWidth()>>1,titleY,Graphics.TOP|Graphics.LEFT);
		g.drawImage(headerImage,CCanvas.iScreenW-headerImage.getWidth()>>1,titleY+((titleImage.getHeight() - headerImage.getHeight())>>1)+3,Graphics.TOP|Graphics.LEFT);				
		
		// Shown only while scrollOffset is below 0, since textStartY equals textAreaTop + padding.
		if((scrollOffset + textStartY) < textAreaTop+padding)
		{		
			g.drawImage(arrowImage,arrowX,arrowY+upArrowShift,Graphics.TOP | Graphics.HCENTER);
		}
		// Shown while the last row's bottom is still more than one row below the visible bottom.
		if((scrollOffset + (textStartY + bodyFont.getHeight()*textRows.length))> (textAreaTop+textAreaHeight)-padding -bodyFont.getHeight())
		{
			g.drawImage(arrowDownImage,arrowDownX,arrowDownY+downArrowShift,Graphics.TOP | Graphics.HCENTER);
		}
		CUtility.paintSoftKeys(g,null,nextImage);

		//Draw game manual content here
		//Set the text clip region.
		g.setClip(marginX + padding,textAreaTop +padding, textWidth -(padding<<1), textAreaHeight-2*padding);

		textX = marginX + padding;
		if(textRows != null)
		for (int i=0; i<textRows.length; i++)
		{
			// Row i sits at textStartY + height * (i + 1) + scrollOffset.
			bodyFont.drawFullScreenText(textRows[i],textX,scrollOffset+(textStartY + bodyFont.getHeight()*(i+1)),textWidth -(padding<<1),g, customFont.TEXT_ALIGN.HCENTER);
		}
		g.setClip(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
	}

    /**
     * No per-frame work; scrolling happens only in input handlers.
     */
    public void update()
    {
    	
    }
	public void handleInput(int keyCode, boolean isPressed) 
	{
		if(isPressed)
		{
			switch(keyCode)
			{
				case keyMasking.KEY_2:
				{
					// Key 2 adds 10 only while offset is negative, so it returns exactly to 0.
					if((scrollOffset + textStartY) < textAreaTop+padding)
					{
						upArrowShift -= 5;
						upKeyHeld = true;
						//Scroll Down-to-Up 
						scrollOffset += scrollStep;
	    			}
					break;
				}
				case keyMasking.KEY_8:
				{
	    			// Key 8 subtracts 10 while more text lies below.
	    			if((scrollOffset + (textStartY + bodyFont.getHeight()*textRows.length))> (textAreaTop+textAreaHeight)-padding -bodyFont.getHeight())
	    			{
	    				downArrowShift += 5;
	    				downKeyHeld = true;
						//Scroll Top-to-Bottom 
						scrollOffset -= scrollStep;
					}
					break;
				}
				case keyMasking.KEY_RSK:
				{
					//Switch to Option menu.
	    			COptionManager.getInstance().switchToStates(15);
					break;
				}
				default:
					break;
					
			}
		}
		else
		{
			// Release undoes any pending arrow nudge.
			if(upKeyHeld == true)
			{
				upArrowShift += 5;
				upKeyHeld = false;
			}
			if(downKeyHeld == true)
			{
				downArrowShift -= 5;
				downKeyHeld = false;
			}
		}
	}
	
	public void handleTouchInput(int x, int y, int action) 
	{
		// Action 0 only nudges the arrow for the band touched; the step itself is taken on action
		// 2.
		if(action == 0 && !CUtility.isRSKPressed(x,y))
		{
			if(CUtility.isPointInRect(x,y,marginX,0 ,textWidth,arrowY+arrowImage.getHeight()))
			{
				if((scrollOffset + textStartY) < textAreaTop+padding && !upKeyHeld)
				{
					upArrowShift -= 5;
					upKeyHeld = true;
				}
			}
			else
			if(CUtility.isPointInRect(x,y,marginX,arrowDownY,textWidth,CCanvas.iScreenH-(arrowDownY+arrowDownImage.getHeight())))
			{
    			if((scrollOffset + (textStartY + bodyFont.getHeight()*textRows.length))> (textAreaTop+textAreaHeight)-padding -bodyFont.getHeight() && !downKeyHeld)
    			{
    				downArrowShift += 5;
    				downKeyHeld = true;
				}
			}
		}
		// Action 2 checks the soft key before the arrow bands; a held arrow in the touched band
		// scrolls one step and resets its nudge.
		if(action == 2)
		{
			if(CUtility.isRSKPressed(x,y))
			{
				COptionManager.getInstance().switchToStates(15);
				return;
			}
			else
			if(CUtility.isPointInRect(x,y,marginX,0 ,textWidth,arrowY+arrowImage.getHeight()))
			{
				if(upKeyHeld == true)
				{
					scrollOffset += scrollStep;
					upArrowShift += 5;
					upKeyHeld = false;
				}
			}
			else
			if(CUtility.isPointInRect(x,y,marginX,arrowDownY,textWidth,CCanvas.iScreenH-(arrowDownY+arrowDownImage.getHeight())))
			{
				if(downKeyHeld == true)
				{
					scrollOffset -= scrollStep;
					downArrowShift -= 5;
					downKeyHeld = false;
				}
			}
		}
	}
	
	/**
	 * Fonts are dropped with the images, so paint and the scroll handlers must not run after this.
	 */
	public void unLoadImages()
	{
		backgroundImage = null;
		panelImage = null;
		titleImage = null;
		headerImage = null;
		arrowImage = null;
		arrowDownImage = null;
		nextImage = null;		
		bodyFont = null;
		headerFont = null;
	}
}
