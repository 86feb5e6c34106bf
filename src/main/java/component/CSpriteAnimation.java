/*
 * Wraps an MIDP Sprite whose frame sequence shows each frame of an image strip several times in a
 * row, optionally with the image mirrored. update loops through the sequence, while updateOnce
 * counts steps in currentFrame so the caller learns when the end is reached; reset and setFrame
 * move counter and sprite together. paint places the sprite by a Graphics anchor. Load errors are
 * printed and construction carries on.
 */
package component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CSpriteAnimation {

	private Image image;
	private Sprite sprite;
	private int[] frameSequence;
	private int currentFrame;
	private int totalFrame;
	
	public CSpriteAnimation(String imagefile,int Col,int Row, boolean reverse,boolean Vertical)
	{
		//
		// Load full image
		//
	    try { image = Image.createImage(imagefile); 
		
		// Col is the number of distinct frames and Row how often each repeats; Vertical stacks
		// frames top to bottom, each a Col-th of the image height.
		totalFrame = Row * Col;
		
		//
		// To reverse image
		//
		if(reverse)
		{			
			image = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
			frameSequence = new int[totalFrame];
			
			for(int i = 0; i < totalFrame; i++)
			{
				// Mirroring reverses the strip's frame order, so counting down from Col - 1 plays
				// frames in the unmirrored order; Col 3 and Row 2 give 2,2,1,1,0,0.
				frameSequence[i] = (Col - (i / Row)) - 1;
			}			
		}
		else
		{
			// By default
			frameSequence = new int[totalFrame];
			
			for(int i = 0; i < totalFrame; i++)
			{
				// Row is the repeat count per frame: Col 3, Row 2 gives 0,0,1,1,2,2.
				frameSequence[i] = i / Row;
			}
		}
		
		//
		// Create sprite for this full image
		//
		if(Vertical) sprite = new Sprite(image, image.getWidth(), image.getHeight() / Col);
		else sprite = new Sprite(image, image.getWidth() / Col, image.getHeight());
	    sprite.setFrameSequence(frameSequence);
		}catch (Exception e) {System.out.println("Error on loading ...");};
		
	    currentFrame = 0;
		sprite.setVisible(true);	
	}
	
	public CSpriteAnimation(Image new_image, int Col,int Row, boolean reverse,boolean Vertical)
	{
		//
		// Load full image
		//
			try {  
				
				image = new_image;
			
			totalFrame = Row * Col;
			
			//
			// To reverse image
			//
			if(reverse)
			{			
				image = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
				frameSequence = new int[totalFrame];
				
				for(int i = 0; i < totalFrame; i++)
				{
					frameSequence[i] = (Col - (i / Row)) - 1;
				}			
			}
			else
			{
				// By default
				frameSequence = new int[totalFrame];
				
				for(int i = 0; i < totalFrame; i++)
				{
					frameSequence[i] = i / Row;
				}
			}
			
			//
			// Create sprite for this full image
			//
			if(Vertical) sprite = new Sprite(image, image.getWidth(), image.getHeight() / Col);
			else sprite = new Sprite(image, image.getWidth() / Col, image.getHeight());
		    sprite.setFrameSequence(frameSequence);
			}catch (Exception e) {System.out.println("Error on loading ...");};
			
		    currentFrame = 0;
			sprite.setVisible(true);	
	}
	
	public CSpriteAnimation(String imagefile, int sprW, int sprH, int repeat, boolean reverse) { 
		try { image = Image.createImage(imagefile); 
		    
		    if(reverse){
		    	image = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
		    }
		    
		    sprite = new Sprite(image, sprW, sprH);
			
			// Frames are counted across the grid: a 128 by 32 image with 32 by 32 frames and
			// repeat 2 has 4 frames and sequence 0,0,1,1,2,2,3,3.
			int frameCount = (image.getWidth() / sprW) * (image.getHeight() / sprH);
			totalFrame = repeat * frameCount;
		    frameSequence = new int[repeat * frameCount];
		    
			for(int i = 0; i < totalFrame; i++){
				
			frameSequence[i] = i / repeat;
		}
		
		sprite.setFrameSequence(frameSequence);
		} catch (Exception e) { System.out.println("Error on loading ..."); }
		
        currentFrame = 0;
		sprite.setVisible(true);
	} 
	
	public void update() {
		sprite.nextFrame();
		currentFrame = 0;    
	}
	
	public boolean updateOnce(boolean loop) {
		// With totalFrame 6, five calls step to sequence index 5 and return false; the sixth
		// returns true, and with loop resets the counter so the next nextFrame, wrapping to index
		// 0, matches it. Without loop every later call returns true and the last frame stays.
		if (currentFrame != (totalFrame - 1)) {
			currentFrame ++;  
			sprite.nextFrame();
			return false;
		} else {
			if (loop) {
				currentFrame = 0;
				return true;
			} else {
				return true;
			}			
		}		
	}
	
	public void reset() {
		currentFrame = 0;
		sprite.setFrame(0);
	}
	
	/**
	 * iFrame is an index into the frame sequence, not a raw image frame.
	 */
	public void setFrame(int iFrame) {
		this.currentFrame = iFrame;
		sprite.setFrame(iFrame);
	}
	
	public int getTotalFrame() {
		return totalFrame;
	}
	
	public void paint(Graphics g, int x, int y, int anchor) {
		int nX = x, nY = y;
		
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			nX = x - sprite.getWidth();
		} else if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
			nX = x;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			nX = x - (sprite.getWidth() >> 1);
		}

		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			nY = y - sprite.getHeight();
		} else if ((anchor & Graphics.TOP) == Graphics.TOP) {
			nY = y;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			nY = y - (sprite.getHeight() >> 1);
		}

		// Sprite.paint draws at the sprite's own position, left at its default, so translating
		// places it; a 32 by 16 frame anchored BOTTOM|RIGHT at (100, 50) is drawn from (68, 34).
		g.translate(nX, nY);
		sprite.paint(g);
		g.translate(-nX, -nY);
	}		
	
	public int getCurFrameWidth() 
	{
		return sprite.getWidth();
	}
	
	public int getCurFrameHeight() 
	{
		return sprite.getHeight();
	}
}
