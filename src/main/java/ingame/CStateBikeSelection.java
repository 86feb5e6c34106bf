/*
 * Shows a bike-choice menu. One textured copy of the bike model per bike is lined up in a 3D
 * world, and that world is drawn inside a central viewport over 2D menu art. The constructor loads
 * images and models, then places the bikes around the saved choice. Each frame the owner calls
 * update to advance the ten-step slide and the spin, then paint to draw. handleInput and
 * handleTouchInput move the choice or confirm it. unload drops everything and must come last,
 * since it nulls the manager that render uses.
 */
package ingame;

import component.CUtility;
import component.gameData;
import component.keyMasking;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;

public class CStateBikeSelection {
	private M3GManager m_3D; 
	private Image2D m_BGimage = null;
	private Background m_BackGround;
	private Node nBike[];
	private Image imgBG;
	private Image imgPanel;
	private Image imgTitle;
	private Image imgSubTitle;
	private Image imgNext ;
	private Image imgLeftArrow;
	private Image imgRightArrow;
	/**
	 * Texture paths, one per bike index; layoutScene reads entry i for bike i, and the array has
	 * exactly three entries.
	 */
	private String sBikeTex[] = new String[3];

	private boolean m_bMovingLeft = false; 
	private boolean m_bMovingRight = false; 
	private int m_iAnimationTime = 0; 
	/**
	 * Bike count is the value in saved slot 5 plus one, so a stored 0 shows one bike; it sizes
	 * nBike and bounds every loop over the bikes.
	 */
	private int iNumberOfBikes = gameData.getData(5)+1;
	
	/**
	 * Starts from the choice saved in slot 16, the same slot written on confirm.
	 */
	private int m_iSelectedBike = gameData.getData(16);
	private int iTitleY;

	/**
	 * loadAssets must run before layoutScene, because layoutScene reads imgPanel and textures the
	 * bike nodes that loadAssets loads.
	 */
	public CStateBikeSelection() {
		nBike = new Node[iNumberOfBikes];
		m_3D = new M3GManager();
		loadAssets();

		layoutScene();
	}
	
	
	private void layoutScene ()
	{
		// The title sits 13 pixels below the top of the centred panel; paint places both the title
		// and the subtitle from this value.
		iTitleY = ((CCanvas.iScreenH - imgPanel.getHeight())>>1) + 13;
		
		//Loading textures for the models
		for(int i = 0; i < iNumberOfBikes; ++i)
		{
			// Looks up M3G user IDs 13 and 14 inside each bike model and swaps in that bike's
			// texture image before the bike joins the world.
			m_3D.changeTexture(sBikeTex[i], 13, 14, nBike[i]);
			m_3D.world.addChild(nBike[i]);  
		}
 		
		// Position the Bikes as per the current selection 
		switch (m_iSelectedBike) {
		case 0: {
				//Selected Rider One
				nBike[0].translate(0,-3,-15);
				if(iNumberOfBikes > 1) {
					nBike[1].translate(30,-3,-25);
				}
				if(iNumberOfBikes > 2) {
					nBike[2].translate(60,-3,-25);
				}
			}break;
		case 1: {
			//Selected Rider Two
			nBike[0].translate(-30,-3,-25);
			if(iNumberOfBikes > 1) {
				nBike[1].translate(0,-3,-15);
			}
			if(iNumberOfBikes > 2) {
				nBike[2].translate(30,-3,-25);
			}	
		}break;
		case 2: {
			//Selected Rider three
			nBike[0].translate(-60,-3,-25);
			if(iNumberOfBikes > 1) {
				nBike[1].translate(-30,-3,-25);
			}
			if(iNumberOfBikes > 2) {
				nBike[2].translate(0,-3,-15);
			}	
		}break;
		}
		if(m_3D.world != null) {
			m_BackGround = new Background();
			m_BackGround.setImage(m_BGimage);
			m_BackGround.setColor(0x00000000);
			m_BackGround.setImageMode(Background.REPEAT, Background.BORDER);
			// The crop equals the render viewport: a central rectangle one fifth in from each side
			// and one third in from top and bottom. On a 240x320 screen that is x 48, y 106, 144
			// wide and 108 high.
			m_BackGround.setCrop((CCanvas.iScreenW/5), (CCanvas.iScreenH/3), (CCanvas.iScreenW - (CCanvas.iScreenW/5) * 2), (CCanvas.iScreenH - CCanvas.iScreenH/3*2));
			m_3D.world.setBackground(m_BackGround);
		}
	}
	
	private void loadAssets() {
		// If any load throws IOException, the rest of the block is skipped and every field not yet
		// set stays null.
		try {
			imgTitle = Image.createImage("/menu_title.png");
			imgSubTitle = Image.createImage("/header_bikes.png");
			imgBG = Image.createImage("/menu_bg.png");
			imgPanel = Image.createImage("/menu_panel.png");
			sBikeTex[0] = "/m3g/bike_texture.png";
			sBikeTex[1] = "/m3g/blue_bike_texture.png";
			sBikeTex[2] = "/m3g/red_bike_texture.png";
			imgNext = Image.createImage("/next.png");
			// loadCamera adds the camera to the world and makes it active; the next two lines
			// replace its projection and its translation but keep its tilt.
			m_3D.loadCamera();
            m_3D.camera.setPerspective(35.0f,1.2f,1.0f,20.0f);
			m_3D.camera.setTranslation(0, 0, 0);


			imgLeftArrow = Image.createImage("/left_arrow.png");
			// The right arrow is the left arrow mirrored, so both arrows come from one file.
			imgRightArrow = Image.createImage(imgLeftArrow,0,0,imgLeftArrow.getWidth(),imgLeftArrow.getHeight(),Sprite.TRANS_MIRROR);
			m_BGimage = (Image2D) Loader.load("/menu_bg.png")[0];

                // Each bike loads its own copy of the model, so textures and transforms can differ
                // per bike.
                for(int i = 0; i <iNumberOfBikes ; ++i) {
                    nBike[i] = m_3D.to_Load("/m3g/bike.m3g", 0);
                }

		} catch (IOException e) {
		}
	}
	
	public void update() {
		// KEY_6 sets this after incrementing the choice. For ten frames every bike shifts 3 units
		// left (30 in all, one slot); the old choice at index minus one recedes from z -15 to -25,
		// and the new choice comes forward from -25 to -15.
		if(m_bMovingLeft) {
			if(m_iAnimationTime < 10) {
				for(int i = 0; i <iNumberOfBikes ; ++i) {
					if(i == m_iSelectedBike-1) 
						nBike[i].translate(-3, 0,-1);
					else if(i == m_iSelectedBike)
						nBike[i].translate(-3, 0,1);
					else
						nBike[i].translate(-3, 0,0);
				}
				m_iAnimationTime++;
			}
			else
				m_bMovingLeft = false;
		}
		
		// Mirror of the left slide, started by KEY_4 after it decrements the choice. The new
		// choice comes forward, the old one at index plus one recedes, and all bikes shift 3 units
		// right per frame.
		if(m_bMovingRight) {
			if(m_iAnimationTime < 10) {
				for(int i = 0; i <iNumberOfBikes ; ++i) {
					if(i == m_iSelectedBike)
						nBike[i].translate(3, 0,1);
					else if(i == m_iSelectedBike+1)
						nBike[i].translate(3, 0,-1);
					else
						nBike[i].translate(3, 0,0);
				}
				m_iAnimationTime++;
			}
			else
				m_bMovingRight = false;
		}
		
		// Once neither slide is running the frame counter resets to 0. This happens in the same
		// call that ends a slide, so the next key press starts from frame 0.
		if(!m_bMovingLeft && !m_bMovingRight) {
			m_bMovingLeft = false;
			m_bMovingRight = false;
			m_iAnimationTime = 0;
		}	
		// Every bike spins one degree about Y each frame, whether or not a slide is running.
		for(int i = 0; i <iNumberOfBikes ; ++i) 
			nBike[i].postRotate(1, 0, 1, 0);
		
	}
	
	public void unload() {
		imgBG = null;
		imgPanel = null;
		imgTitle = null;
		imgSubTitle = null;
		imgNext = null;
		imgLeftArrow = null;
		imgRightArrow = null;
		sBikeTex  = null;
		m_BGimage = null;
		m_BackGround = null;
		for(int i = 0; i <iNumberOfBikes ; ++i) {
			// Bikes leave the world before their references are dropped. The manager is nulled
			// last, so no render or paint may follow.
			m_3D.world.removeChild(nBike[i]);
			nBike[i] = null;
		}
		m_3D.camera = null;
		m_3D.world = null;
		m_3D = null;
	}
	
	public void render(Graphics g) {
		m_3D.graphics3d.bindTarget(g);
		// Uses the same central rectangle as the background crop, so the bikes show only inside
		// it.
		m_3D.graphics3d.setViewport(CCanvas.iScreenW/5, CCanvas.iScreenH/3, (CCanvas.iScreenW - (CCanvas.iScreenW/5) * 2), (CCanvas.iScreenH - CCanvas.iScreenH/3*2));
        m_3D.graphics3d.render(m_3D.world);
        m_3D.graphics3d.releaseTarget();
	}
	
	public void paint(Graphics g) {
		// Clears the screen to black before drawing the centred background and panel.
		g.setColor(0x000);
		g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
		g.drawImage(imgBG,((CCanvas.iScreenW - imgBG.getWidth())>>1) , ((CCanvas.iScreenH - imgBG.getHeight())>>1),Graphics.TOP|Graphics.LEFT);
		g.drawImage(imgPanel, ((CCanvas.iScreenW - imgPanel.getWidth())>>1) , ((CCanvas.iScreenH - imgPanel.getHeight())>>1), Graphics.TOP|Graphics.LEFT);
		g.drawImage(imgTitle,((CCanvas.iScreenW - imgTitle.getWidth())>>1), iTitleY,Graphics.TOP|Graphics.LEFT);
		// The subtitle is centred vertically on the title, then moved 3 pixels down.
		g.drawImage(imgSubTitle,((CCanvas.iScreenW - imgSubTitle.getWidth())>>1),iTitleY + ((imgTitle.getHeight()  - imgSubTitle.getHeight())>>1 ) + 3,Graphics.TOP|Graphics.LEFT);
		
		// The 3D bikes are drawn after the 2D art so they sit over the panel, and before the
		// arrows and soft keys.
		render(g);
		// The mirrored image is drawn at the left edge, centred half its width in, only when a
		// lower index exists. The unmirrored image is drawn at the right edge only when a higher
		// index exists.
		if(m_iSelectedBike  >  0)
		{ 
			g.drawImage(imgRightArrow,imgRightArrow.getWidth()/2, CCanvas.iScreenH/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		
		if(m_iSelectedBike < iNumberOfBikes - 1) {
			g.drawImage(imgLeftArrow, CCanvas.iScreenW - (imgRightArrow.getWidth()/2),CCanvas.iScreenH/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		CUtility.paintSoftKeys(g, imgNext, null);
	}
	
	public void handleInput(int keyID,boolean isPress) {
		// Only presses are handled; releases do nothing.
		if(isPress) {
			switch (keyID) {
			case keyMasking.KEY_4: {
				// Ignored at the first bike or while a slide runs, which keeps the choice and the
				// animation in step.
				if (m_iSelectedBike > 0 && m_bMovingLeft == false && m_bMovingRight == false) {

					m_bMovingRight = true;
					m_bMovingLeft = false;
					--m_iSelectedBike;
				}
			}
			break;
			
			case keyMasking.KEY_5:
			case keyMasking.KEY_LSK:
			{
				// Confirm: the choice goes to the in-game manager and is saved to slot 16 for the
				// next visit, then the manager switches to state 0.
				CIngameManager.getInstance().setBike(m_iSelectedBike);
	 			gameData.saveData(16, m_iSelectedBike);
				CIngameManager.getInstance().switchToStates(0);


			}
				   
			break;
			case keyMasking.KEY_6: {
				// Ignored at the last bike or while a slide runs.
				if (m_iSelectedBike < iNumberOfBikes - 1 && m_bMovingRight == false && m_bMovingLeft == false) {
					m_bMovingLeft = true;
					m_bMovingRight = false;
					++m_iSelectedBike;
				}
				
			}
			
		break;
		}
	}
	}
		
	public void handleTouchInput(int x, int y, int action){
		// Only touch action 2 is handled; other actions do nothing.
		if(action == 2)
		{
			// An arrow-sized box at the left edge, centred vertically, acts as KEY_4; the
			// same-sized box at the right edge acts as KEY_6.
			if(CUtility.isPointInRect(x,y,0,(CCanvas.iScreenH - imgRightArrow.getHeight())/2,imgRightArrow.getWidth(),imgRightArrow.getHeight()))
			{
				handleInput(keyMasking.KEY_4,true);
			}
			else if(CUtility.isPointInRect(x,y,(CCanvas.iScreenW - imgRightArrow.getWidth()),(CCanvas.iScreenH - imgRightArrow.getHeight())/2,imgRightArrow.getWidth(),imgRightArrow.getHeight()))
			{
				handleInput(keyMasking.KEY_6,true);
			}
			else if(CUtility.isLSKPressed(x,y) || CUtility.isPointInRect(x,y,CCanvas.iScreenW/5,CCanvas.iScreenH/3,(CCanvas.iScreenW - (CCanvas.iScreenW/5) * 2), (CCanvas.iScreenH - CCanvas.iScreenH/3*2)))
			{
				// Tapping the soft key or the 3D viewport confirms through the KEY_5 path.
				CIngameManager.getInstance().setBike(m_iSelectedBike);
				handleInput(keyMasking.KEY_5,true) ;
			}
		}	
	}
}
