/*
 * Runs the startup sequence as a three-state machine driven by the frame loop's paint, update and
 * input calls. Two logo screens each stay for two seconds' worth of frames, then a splash screen
 * waits for the player. paint loads each state's images the first time that state is drawn, and
 * the second state's load also raises the stored launch count. The splash load sends play
 * statistics through a utility request, saves any returned user id and prepares the menu music. A
 * key or tap sets a flag that the next update reads to hand control to the main game manager.
 */
package logosplash;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import game.CCanvas;
import game.CMainGameManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//class to manage logos screen
public class CLogoManager 
{
	/**
	 * Frames left on the current logo; it counts down only in states 0 and 1, so at 30 FPS each
	 * logo stays for 60 frames.
	 */
	private int timer;
	/**
	 * Screen shown: 0 first logo, 1 second logo, 2 splash; update never moves it past 2.
	 */
	private int state;
	/**
	 * Sound preference from data slot 4, read once; music is loaded, played and stopped only when
	 * it is 0.
	 */
	private int soundSetting;
	private int launchCount;
	/**
	 * Keeps paint from restarting the looping track on every splash frame.
	 */
	private boolean musicStarted = false;
	private Image logoImage;
	private Image yrfLogoImage;
	private Image splashImage;
	private Image gameLogoImage;

	private static String[] musicFiles = {"/sound/menu.mid"};	
	private CSoundPlayer soundPlayer;
	/**
	 * Set by input only in state 2 and acted on by the next update call.
	 */
	private boolean skipRequested = false;
	/**
	 * Blink frame counter for the splash prompt; wraps at 150.
	 */
	private int blinkCounter;
	private customFont font = new customFont(4);
	public CLogoManager()
	{
		state = 0;
		timer = CCanvas.FPS * 2;
		soundSetting = gameData.getData(4);
		launchCount = gameData.getData(18);
		soundPlayer = new CSoundPlayer();
	}

	// Load the logo images.
	public void LoadImages(int state)
	{
		switch(state)
		{
			case 0:
			{
				try{
					logoImage = Image.createImage("/logo.png");
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				return;
			}

			case 1:
			{
				try{
					yrfLogoImage = Image.createImage("/yrf_logo.png");
					// The count is raised when the second logo's image loads and is written back
					// to slot 18 straight away.
					launchCount++;
					gameData.saveData(18, launchCount);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				return;
			}
			case 2:
			{
				// Statistics for the request: platform property, launches, purchases, rides,
				// coins, distance and the saved user id from slot 17.
				String platform = System.getProperty("microedition.platform");
				int launches = gameData.getData(18);
				int purchases = gameData.getData(19);
				int rides = gameData.getData(2);
				int totalCoins = gameData.getData(13);
				int totalDistance = gameData.getData(3);
				String userID	 = gameData.getString(17);
				// Post the score or get the user id in case application is activated if player details are not posted.
				String REQUEST_URL = CUtility.getURL(userID,launches,platform,totalDistance,totalCoins,rides,purchases,"OVI_DHOOM3DGAME"); 
				String userIDResponse;
				// An empty response stores nothing; otherwise the parsed id replaces the saved one
				// only when they differ, ignoring case.
				if((userIDResponse = CUtility.postScoreWithDetail(REQUEST_URL)).equals("")==false) 
				{
					String parsedUserID = CUtility.parseUserID(userIDResponse);
					if(!userID.equalsIgnoreCase(parsedUserID))
						gameData.saveData(17, parsedUserID);
				}

				try{
					splashImage = Image.createImage("/splash.png");
					gameLogoImage = Image.createImage("/game_logo.png");
					// Music is loaded only with sound enabled, matching the check in paint that
					// starts playback.
					if(soundSetting == 0 && soundPlayer != null)
					{
						soundPlayer.Load(musicFiles);
					}
					
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			default:
				break;
		}
	}
	
	// Draw the logos.
	public void paint(Graphics g)
	{
		// Each case loads its images first if they are still null, so the first frame of a state
		// also does the loading.
		switch(state)
		{
			case 0:
			{
				if(logoImage == null)
				{
					LoadImages(0);
				}
				g.setColor(0xffffff);
				g.fillRect(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
				// Halving by shift centres the image, e.g. at (120,160) on a 240x320 screen.
				g.drawImage(logoImage,CCanvas.iScreenW>>1,CCanvas.iScreenH>>1,Graphics.VCENTER |Graphics.HCENTER);
				
				break;
			}
			
			case 1:
			{
				if(yrfLogoImage == null)
				{
					LoadImages(1);
				}
				g.setColor(0xffffff);
				g.fillRect(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
				g.drawImage(yrfLogoImage,CCanvas.iScreenW>>1,CCanvas.iScreenH>>1,Graphics.VCENTER |Graphics.HCENTER);
				break;
			}
			
			case 2:
			{
				if(splashImage == null)
				{
					LoadImages(2);
				}
				if(soundSetting == 0 && musicStarted == false && soundPlayer != null)
				{
					soundPlayer.Play(0,true);
					musicStarted = true;
				}
				g.setColor(0);
				g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
				g.drawImage(splashImage,CCanvas.iScreenW>>1,CCanvas.iScreenH>>1,Graphics.VCENTER|Graphics.HCENTER);
				// The game logo's centre y is half its own height, so its top sits on the screen
				// top.
				g.drawImage(gameLogoImage,CCanvas.iScreenW>>1,gameLogoImage.getHeight()>>1,Graphics.VCENTER|Graphics.HCENTER);

				// The prompt is hidden when blinkCounter is a multiple of 4 (0, 4, 8, ...), one
				// frame in four.
				if((blinkCounter % 4 != 0) )
				{
					String strTemp = "Press OK/Tap to continue ..." ;
					// Rows wrap to seven-eighths of the width and start at seven-eighths of the
					// height, one font height apart; on 240x320 that is width 210 and y 280.
					String StringArr[] = CUtility.getTextRows(strTemp,font,CCanvas.iScreenW - (CCanvas.iScreenW >> 3));
					for(int row=0;row<StringArr.length;row++)
					{
						font.drawString(StringArr[row],CCanvas.iScreenW>>1,CCanvas.iScreenH-(CCanvas.iScreenH>>3)+font.getHeight()*row,g,Graphics.TOP|Graphics.HCENTER);
					}

				}
				break;
			}
			default:
				break;
		}
	}

	public void update()
	{
		// When the timer runs out in state 0 or 1 the state advances and the timer is refilled; in
		// state 2 the timer never runs down, so the splash stays until input.
		if(timer <= 0)
		{
			if(state != 2)
			{
				state++;	
			}
			timer = CCanvas.FPS * 2;
		}
		else
		{
			if(state != 2)
			{
				timer--;
			}
		}
		if(state == 2)
		{
			// Only the splash counts blink frames and checks the skip flag; the switch to
			// main-game state 1 happens here, one update after the input.
			blinkCounter = (blinkCounter+1)%150;
			if(skipRequested)
			{
				CMainGameManager.getInstance().switchToStates(1);
			}
		}
	}

	public void handleInput(int keyCode,boolean isPressed)
	{
		if(isPressed)
		{
			switch(keyCode)
			{
				// Only key 5 during the splash continues; the logos cannot be skipped.
				case keyMasking.KEY_5:
				{
					if(state == 2)
						skipRequested = true;
					break;
				}

				default:
					break;
			}
		}
	}

	//Handle pointer input for non-game state.
	public void handleTouchInput(int x, int y, int action) 
	{
		// Action 2 anywhere on screen during the splash counts as the tap that continues.
		if(action == 2 && state == 2)
		{
			skipRequested = true; //Just continue game. 
		}
	}

	/**
	 * Stops the looping track on interruption and restarts it on resume, both only with sound
	 * enabled.
	 */
	public void gameInterrupted(boolean isInterrupted)
	{
		if(isInterrupted)
		{
			if(soundSetting == 0)
			{
				soundPlayer.Stop(0);
			}
		}
		else
		{
			if(soundSetting == 0)
			{
				soundPlayer.Play(0,true);
			}
		}
	}
	/**
	 * soundPlayer is null afterwards; paint and LoadImages check for that but gameInterrupted does
	 * not, so this should be the last call.
	 */
	public void UnLoadImages()
	{
		logoImage = null;		//Null the images.
		yrfLogoImage = null;
		splashImage = null;
		
		if(soundSetting == 0)
		{
			soundPlayer.Stop(0);
		}
		soundPlayer.UnloadAll();
		soundPlayer = null;

	}

}
