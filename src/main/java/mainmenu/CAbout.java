/*
 * Shows a scrollable information and credits page inside a centred menu panel. The constructor
 * loads the panel artwork, derives every layout position from the screen and image sizes, and
 * wraps one long text into rows once. paint draws the frame, draws each arrow only when more text
 * lies that way, and draws the rows clipped to the text area and shifted by scrollOffset. Keys 2
 * and 8, or touches on the arrow bands, change scrollOffset in steps of 10 and nudge the arrow
 * while it is held. The right soft key switches the option manager to state 15.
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

public class CAbout 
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
	 * Pixels the up and down arrows are pushed while held, -5 and +5, undone on release.
	 */
	private int upArrowShift, downArrowShift;
	private int panelY,panelInnerHeight;
	private int marginX;
	private int textAreaTop;
	private int textWidth;	
	private int textAreaHeight;
	private int scrollStep;
	/**
	 * Vertical shift added to every row: 0 shows the start, negative values move the text up to
	 * show later rows.
	 */
	private int scrollOffset;
	private int padding;
	private int titleY, textX, textStartY;
	/**
	 * Mark a press whose arrow nudge is still pending, so a release undoes it exactly once.
	 */
	private boolean upKeyHeld = false,downKeyHeld = false;
	
	/**
	 * Filled once by the constructor and never rewrapped.
	 */
	private String[] textRows = null;
	
	private customFont bodyFont = new customFont(0);
	private customFont headerFont = new customFont(1);
	
	public CAbout()
	{
		try
		{
			titleImage 	= Image.createImage("/menu_title.png");
			headerImage = Image.createImage("/header_about.png");
			backgroundImage = Image.createImage("/menu_bg.png");
			panelImage = Image.createImage("/menu_panel.png");
			arrowImage = Image.createImage("/arrow.png");
			nextImage = Image.createImage("/next.png");
			// The next icon is mirrored horizontally and the down arrow is the up arrow turned 180
			// degrees.
			nextImage = Image.createImage(nextImage, 0, 0,nextImage.getWidth(),nextImage.getHeight(), Sprite.TRANS_MIRROR);
			arrowDownImage = Image.createImage(arrowImage, 0, 0,arrowImage.getWidth(),arrowImage.getHeight(), Sprite.TRANS_ROT180);
		}
		catch(IOException e)
		{
		}
		// The layout below reads the panel, title and arrow sizes, so it needs those loads to have
		// succeeded; a failed load is caught and skipped silently above.
		padding = headerFont.getHeight();
        
		upArrowShift = 0;
		downArrowShift = 0;
		
		// Shift binds looser than minus, so this is (screen height - panel height)/2 + 13; a 320
		// screen with a 280 panel gives titleY 33.
		titleY = (CCanvas.iScreenH - panelImage.getHeight()>>1) + 13;

		// Same centring without the inset: 20 in that example.
		panelY = CCanvas.iScreenH - panelImage.getHeight()>>1;
		// Panel height less the 13-pixel inset, 267 for a 280 panel.
		panelInnerHeight = panelImage.getHeight()- 13;
		
		arrowX = CCanvas.iScreenW >> 1;
		// The up arrow sits half a padding below the title image.
		arrowY = (titleY + titleImage.getHeight()+(padding>>1)); 
		arrowDownX = arrowX;
		// The down arrow's top is two arrow heights above the panel's inner bottom.
		arrowDownY = panelY+panelInnerHeight-2*arrowDownImage.getHeight();	
		
		marginX = CCanvas.iScreenW >> 3;
		textAreaTop = arrowY + arrowImage.getHeight();
		// Only one margin is removed, so a 240-wide screen gives marginX 30 and textWidth 210.
		textWidth =  CCanvas.iScreenW-(marginX) ;
		// Space from below the up arrow down to half an arrow above the down arrow.
		textAreaHeight = arrowDownY - ((arrowDownImage.getHeight()>>1) + (textAreaTop));

		scrollStep = 10;
		scrollOffset = 0;
		
		//Handle string display.
		textX = marginX;
		// textStartY equals the clip top set in paint; the first row lands one font height below
		// it.
		textStartY = textAreaTop +padding;
		if (textRows == null)
		{
			textRows = CUtility.getTextRows("DHOOM:3 3D GAME\nVERSION - 1.0.2.\nALL INTELLECTUAL PROPERTY IN DHOOM:3 AND ITS CHARACTERS, \u00a0TRADEMARKS, ASSOCIATED ARTWORK AND DESIGNS ARE EXCLUSIVELY OWNED BY \u00a0BLUEHARBOR PICTURES. \u00a0\u00a9 2013\u00a0ALL RIGHTS RESERVED.\nALL INTELLECTUAL PROPERTY IN DHOOM:3 3D GAME SOFTWARE ARE EXCLUSIVELY OWNED BY \u00a0NORTHWIND INTERACTIVE.\u00a0\u00a9 2014\u00a0ALL RIGHTS RESERVED.\nWEBSITE:WWW.PUBLISHER.EXAMPLE\nSUPPORT:SUPPORT@PUBLISHER.EXAMPLE\nFOLLOW US:\nTWITTER.COM/NORTHWINDPLAY\nLIKE US:\nFACEBOOK.COM/NORTHWINDPLAY\nDEVELOPED AT\nCEDAR LABS\nPUBLISHED BY\nNORTHWIND INTERACTIVE.\nUNDER LICENSE FROM\nBLUEHARBOR PICTURES.\nCREDITS\n-EXECUTIVE PRODUCER-\nALEX MORGAN\n-DEVELOPMENT DIRECTOR-\nJORDAN LEE\nTEAM CEDAR LABS\n-PRODUCTION-\nSAM TAYLOR\nCASEY BROOKS\n-LEVEL DESIGN-\nRILEY CARTER\nIF(PROGRAMMING == TRUE){\nJAMIE PARKER\nDREW HAYES\n}\n-GRAPHICS TEAM-\nMORGAN ELLIS\nQUINN FOSTER\n-QUALITY CONTROL-\nRILEY CARTER\nTEAM NORTHWIND\n-PRODUCER-\nAVERY COLE\n-SERVER PROGRAMMING-\nROWAN PRICE\n-QUALITY CONTROL-\nBLAKE REED\n-MARKETING ASSISTANCE-\nPARKER WELLS\n-SPECIAL THANKS TO-\nSKYLER GRANT (BHP)\nREESE DALTON (BHP)\nHAYDEN MOSS (CEDAR LABS)\nLOGAN PIERCE (CEDAR LABS)\nALL THE FAMILY MEMBERS OF THE ENTIRE TEAM WHO WORKED ON THIS PROJECT.\nNO BIKERS WERE INJURED IN THE MAKING OF THIS GAME.",bodyFont,textWidth);
		}
	}
	
	public void paint(Graphics g)
	{		
		//Draw background.
		g.setColor(0);
		g.fillRect(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
		
		// Each image is centred by ((screen - image) >> 1) with a top-left anchor.
		g.drawImage(backgroundImage,CCanvas.iScreenW-backgroundImage.getWidth()>>1,CCanvas.iScreenH-backgroundImage.getHeight()>>1,Graphics.TOP|Graphics.LEFT);

		g.drawImage(panelImage,CCanvas.iScreenW-panelImage.getWidth()>>1,CCanvas.iScreenH-panelImage.getHeight()>>1,Graphics.TOP|Graphics.LEFT);
		g.drawImage(titleImage,CCanvas.iScreenW-titleImage.getWidth()>>1,titleY,Graphics.TOP|Graphics.LEFT);
		g.drawImage(headerImage,CCanvas.iScreenW-headerImage.getWidth()>>1,titleY+((titleImage.getHeight() - headerImage.getHeight())>>1)+3,Graphics.TOP|Graphics.LEFT);				
		
		// Because textStartY equals textAreaTop + padding, the up arrow shows only while
		// scrollOffset is negative, i.e. after scrolling away from the start.
		if((scrollOffset + textStartY) < textAreaTop+padding)
		{		
			g.drawImage(arrowImage,arrowX,arrowY+upArrowShift,Graphics.TOP | Graphics.HCENTER);
		}
		// The down arrow shows while the bottom of the last row, scrollOffset + textStartY +
		// height * rows, lies more than one row below the visible bottom.
		if((scrollOffset + (textStartY + bodyFont.getHeight()*textRows.length))> (textAreaTop+textAreaHeight)-padding -bodyFont.getHeight())
		{
			g.drawImage(arrowDownImage,arrowDownX,arrowDownY+downArrowShift,Graphics.TOP | Graphics.HCENTER);
		}
		CUtility.paintSoftKeys(g,null,nextImage);

		//Draw the about content here
		//Set the text clip region.
		g.setClip(marginX - padding,textAreaTop +padding, textWidth, textAreaHeight-2*padding);

		textX = marginX - padding;
		if(textRows != null)
		for (int i=0; i<textRows.length; i++)
		{
			// Row i goes at textStartY + height * (i + 1) + scrollOffset; with offset 0 and height
			// 12, row 0 is 12 pixels below the clip top.
			bodyFont.drawFullScreenText(textRows[i],textX,scrollOffset+(textStartY + bodyFont.getHeight()*(i+1)),textWidth,g, customFont.TEXT_ALIGN.HCENTER);
		}
		// Reset so later drawing is not limited to the text area.
		g.setClip(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
	}

    /**
     * Nothing moves on its own; all changes come from input.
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
					// Key 2 adds 10 under the same test that shows the up arrow; offsets stay
					// multiples of 10, so this stops exactly at 0.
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
	    			// Key 8 subtracts 10 while the down arrow is visible.
	    			if((scrollOffset + (textStartY + bodyFont.getHeight()*textRows.length))> (textAreaTop+textAreaHeight)-padding -bodyFont.getHeight())
	    			{
	    				downArrowShift += 5;
	    				downKeyHeld = true;
						//Scroll Bottom-to-Top 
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
			// Any release undoes each pending arrow nudge.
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
		// Action 0 outside the soft key only nudges an arrow; the scroll step waits for action 2.
		// The up band runs from the screen top to the up arrow's bottom, the down band starts at
		// the down arrow's top.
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
		// On action 2 the soft key is checked first; otherwise a held arrow under the touch takes
		// one 10-pixel step and drops its nudge.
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
	 * Both fonts are dropped too, and paint and input read them, so nothing else should be called
	 * on this object afterwards.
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
		arrowImage = null;		
		bodyFont = null;
		headerFont = null;
	}
}
