/*
 * Runs the riding phase: it builds the 3D scene in numbered load steps, advances speed, stumble,
 * fall and power-up timers each frame, and draws the scene, HUD bars and the pause or save-me
 * overlays. The constructor stores the live instance in a static field so the static start and
 * stop hooks can change speed and player state on it; those hooks need the matching load steps to
 * have created the player and obstacles. When paused, input goes to the pause menu. When fallen
 * with lives left, it goes to the save-me panel, and otherwise to the player. An unrescued fall
 * hands the score to the ingame manager and switches state.
 */
package ingame;

import component.CUtility;
import component.customFont;
import component.gameData;
import component.keyMasking;

import constants.CPortingValues;
import constants.Constant3D;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CIngameStatePlay{
	private M3GManager m3gManager;
	private CTrack track;
	private CPlayerBike player;
	private CObstacle obstacles;
	private CBackground background;
	private CPauseMenu pauseMenu;
	
	/**
	 * Speed passed to the track and obstacles each frame; it moves one step toward targetSpeed on
	 * every fifth counted frame.
	 */
	private int currentSpeed;
	private int targetSpeed;
	/**
	 * Counts frames while ramping; callers reset it to 0 on a speed change so the next step lands
	 * exactly five frames later.
	 */
	private int speedTimer;
	private int level;
	private boolean paused;
	private boolean fallen;
	private boolean stumbling;
	private int stumbleTimer;
	/**
	 * Frames left on the save-me panel; it starts at countdownMax and the run ends when it reaches
	 * zero.
	 */
	private int countdown;
	private int countdownMax;
	/**
	 * Saves left, read from gameData slot 14 and written back there on each revive.
	 */
	private int lives;
	
	/**
	 * Full pixel width of each HUD bar; the drawn width is scaled by time left over total time.
	 */
	private float magnetBarLength;
	private float shieldBarLength;
	private float nitroBarLength;
	/**
	 * Frames left per power-up, counted down while active and reset to the full time whenever a
	 * pickup starts it again.
	 */
	private float magnetTimeLeft;
	private float shieldTimeLeft;
	private float nitroTimeLeft;
	
	/**
	 * Full duration per power-up, looked up by the levels stored in gameData slots 6, 7 and 8.
	 */
	private float magnetTime;
	private float shieldTime;
	private float nitroTime;
	
	private static CIngameStatePlay instance;
	private Image hudImage;
	private Image pauseBaseImage;
	private Image saveMeImage;
	private Image pauseButtonImage;
	private int pauseBaseY;
	private customFont font;
	private String[] helpRows = null;
	private int panelHeight;
	private int panelY;
	
	/**
	 * Frame-rate sampling state, used only while cameraQuality was 0 at construction.
	 */
	private boolean fpsSampling;
	private int fpsFrames;
	private int fpsTotal;
	
	private int cameraQuality;
	
	public CIngameStatePlay(){
		m3gManager = new M3GManager();
		
		targetSpeed = 7;
		currentSpeed = 0;
		speedTimer = 0;
		level = 0;
		countdownMax = 100;
		countdown = countdownMax;
		
		instance = this;
		
		fallen = false;
		stumbling = false;
		stumbleTimer = 0;
		
		magnetBarLength = 50;
		shieldBarLength = 50;
		nitroBarLength = 50;
		
		magnetTime = CPortingValues.AMOUNT_MAGNET_TIME[gameData.getData(6)];
		shieldTime = CPortingValues.AMOUNT_SHIELD_TIME[gameData.getData(7)];
		nitroTime = CPortingValues.AMOUNT_NITRO_TIME[gameData.getData(8)];
		
		magnetTimeLeft = magnetTime;
		shieldTimeLeft = shieldTime;
		nitroTimeLeft = nitroTime;
		
		font = new customFont(1);
		
		lives = gameData.getData(14);
		
		cameraQuality = gameData.getData(20);
		// Setting 0 keeps the default far plane and turns sampling on. Values 1 to 3 are results
		// saved by earlier sampling and give far planes of 100, 150 or 200. Any other value leaves
		// sampling off and the plane unchanged.
		switch(cameraQuality){
		case 0:{
			fpsSampling = true;
		}break;
		case 1:{
			fpsSampling = false;
			Constant3D.CAMERA_FAR_CLIPPING_PLANE = 100;
		}break;
		case 2:{
			fpsSampling = false;
			Constant3D.CAMERA_FAR_CLIPPING_PLANE = 150;
		}break;
		case 3:{
			fpsSampling = false;
			Constant3D.CAMERA_FAR_CLIPPING_PLANE = 200;
		}break;
		}
	}
	
	/**
	 * Only ids 2, 4, 6, 8 and 10 do work; other ids have no effect. update and paint use objects
	 * from all five steps, and step 4 needs the camera and manager from step 2's object.
	 */
	public void load(int subStateId, int bikeId){
		switch(subStateId){
		case 2:{
			m3gManager.loadCamera();
			track = new CTrack(m3gManager);
		}break;
		case 4:{
			player = new CPlayerBike(m3gManager, bikeId);
			obstacles = new CObstacle(m3gManager);
		}break;
		case 6:{
			background = new CBackground(m3gManager);
		}break;
		case 8:{
			paused = false;
			pauseMenu = new CPauseMenu();
		}break;
		case 10:{
			try{
				hudImage = Image.createImage("/hud.png");
				pauseBaseImage = Image.createImage("/m3g/pause_base.png");
				saveMeImage = Image.createImage("/saveme.png");
				pauseButtonImage = Image.createImage("/button_pause.png");
				// Anchors the bottom bar to the bottom edge of the screen.
				pauseBaseY = CCanvas.iScreenH - pauseBaseImage.getHeight();
			}
			catch(IOException error){
				error.printStackTrace();
			}
			
			// Wraps the help text only once, to the panel width less two big-font heights of
			// margin.
			if(helpRows==null){
				helpRows = CUtility.getTextRows("Escape immediately after being caught", CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW - (CCanvas.iScreenW >> 2) - (CIngameManager.getInstance().objBigFont.getHeight() << 1));
			}
			// panelY is the space between the HUD and the bottom bar; paint halves it to centre
			// the save-me panel in that gap.
			panelHeight = hudImage.getHeight() << 1;
			panelY = CCanvas.iScreenH - (hudImage.getHeight() + pauseBaseImage.getHeight());
		}break;
		}
	}
	
	/**
	 * Calls unload on each 3D object and then drops every reference, so update and paint cannot be
	 * called afterwards.
	 */
	public void unload(){
		track.unload();
		track = null;
		player.unload();
		player = null;
		obstacles.unload();
		obstacles = null;
		background.unload();
		background = null;
		m3gManager.unload();
		m3gManager = null;
		font = null;
		pauseMenu = null;
		hudImage = null;
		pauseBaseImage = null;
		saveMeImage = null;
		pauseButtonImage = null;
		helpRows = null;
	}
	
	public void update(){
		// average the frame rate over the first 20 frames and store the camera setting it allows
		if(fpsSampling){
			fpsTotal += CCanvas.FPS;
			fpsFrames++;
			if(fpsFrames==20){
				fpsFrames = 0;
				fpsSampling = false;
				
				// Example: a total of 260 gives an average of 13, which is under 15 and not under
				// 10, so setting 2 is saved and the low-performance notice pauses the game. The
				// saved setting only applies when a new play state is constructed.
				int average = fpsTotal/20;
				fpsTotal = 0;
				if(average>=15){
					gameData.saveData(20, 3);
				}else{
					paused = true;
					pauseMenu.isLowFpsDevice = true;
					if(average<10){
						gameData.saveData(20, 1);
					}else{
						gameData.saveData(20, 2);
					}
				}
			}
		}
		
		// While paused nothing below runs, so power-up timers and the save-me countdown also stop.
		if(paused) return;
		
		if(fallen){
			if(lives==0){
				// The score is coins times 20 plus distance, so 12 coins over 300 units gives 540.
				CIngameManager.getInstance().setRidingData(obstacles.getCoinsCollected()*20+track.getDistanceCovered(), obstacles.getCoinsCollected(), track.getDistanceCovered());
				CIngameManager.getInstance().switchToStates(1);
				return;
			}
			countdown--;
			if(countdown==0){
				fallen = false;
				countdown = countdownMax;
				CIngameManager.getInstance().setRidingData(obstacles.getCoinsCollected()*20+track.getDistanceCovered(), obstacles.getCoinsCollected(), track.getDistanceCovered());
				CIngameManager.getInstance().switchToStates(1);
				return;
			}
		}
			
		// After a reset to 0, one step takes five frames, so ramping from 0 to 7 takes 35 frames.
		if(currentSpeed<targetSpeed){
			speedTimer++;
			if(speedTimer%5==0) currentSpeed++;
		}
		else if(currentSpeed>targetSpeed){
			speedTimer++;
			if(speedTimer%5==0) currentSpeed--;
		}
		
		// The timer counts 0 to 50, so a stumble lasts 51 frames; a second stumbling hit inside
		// that window becomes a fall.
		if(stumbling){
			if(stumbleTimer==50){
				stumbleTimer = 0;
				stumbling = false;
			}else{
				stumbleTimer++;
			}
		}
		
		// While fallen the world is frozen and only the countdown above advances.
		if(!fallen){
			track.update(currentSpeed);
			player.update();
			obstacles.update(currentSpeed, player.getPosition(), level);
			background.update();
		}
		
		// Each timer stops at 1, so the bar keeps a sliver of width for as long as the player
		// reports the power-up active.
		if(player.getPowerupActive(1))
			if(magnetTimeLeft>1)
				magnetTimeLeft--;
		
		if(player.getPowerupActive(2))
			if(shieldTimeLeft>1)
				shieldTimeLeft--;
		
		if(player.getPowerupActive(3))
			if(nitroTimeLeft>1)
				nitroTimeLeft--;
	}
	
	public static void startJump(){
		instance.player.isJumpBike = true;
	}
	
	public static void startMegCoinCollide(){
		
	}
	
	public static void startNitroCollide(){
		instance.nitroTimeLeft = instance.nitroTime;
		// Nitro sets both current and target speed to 15 with no ramp. The speed returns to the
		// level's speed only when id 200 arrives.
		instance.currentSpeed = 15;
		instance.targetSpeed = 15;
		instance.player.setPlayerState(CPlayerBike.STATE_NITRO_ACTIVE);
	}
	
	/**
	 * Id 200 restores the target speed to 7 plus level, capped at 10, so the nitro speed of 15
	 * ramps down one step every five frames; at level 2 the target is 9, reached 30 frames later.
	 * Id 300 ends the obstacles' nitro, and other ids are ignored.
	 */
	public static void stopNitroCollide(int id){
		if(id==200){
			instance.targetSpeed = 7 + instance.level;
			if(instance.targetSpeed>10) instance.targetSpeed = 10;
			instance.speedTimer = 0;
		}
		else if(id==300)
			instance.obstacles.deactivateNitro();
	}
	
	public static void startShieldCollide(){
		instance.shieldTimeLeft = instance.shieldTime;
		instance.player.setPlayerState(CPlayerBike.STATE_SHIELD_ACTIVE);
	}
	
	public static void stopShieldCollide(){
		instance.obstacles.deactivateShield();
	}
	
	public static void startMagnetCollide(){
		instance.magnetTimeLeft = instance.magnetTime;
		instance.player.setPlayerState(CPlayerBike.STATE_MAGNET_ACTIVE);
	}
	
	public static void stopMagnetCollide(){
		instance.obstacles.deactivateMagnet();
	}
	
	/**
	 * Stops the bike dead. The save-me countdown begins only when stopBikeFall sets fallen.
	 */
	public static void startBikeFall(){
		instance.currentSpeed = 0;
		instance.speedTimer = 0;
		instance.targetSpeed = 0;
		instance.player.setPlayerState(CPlayerBike.STATE_BIKEFALL);
	}
	
	public static void stopBikeFall(){
		instance.currentSpeed = 0;
		instance.speedTimer = 0;
		instance.targetSpeed = 0;
		instance.fallen = true;
	}
	
	/**
	 * The first hit starts a stumble and drops speed to 1, so the normal ramp climbs back; a hit
	 * while already stumbling triggers a fall.
	 */
	public static void setCollideStumblingObject(){
		if(instance.stumbling)
			startBikeFall();
		else{
			instance.stumbling = true;
			instance.stumbleTimer = 0;
			instance.currentSpeed = 1;
			instance.speedTimer = 0;
		}
			
	}
	
	/**
	 * Raises the target by one per level up to 10; level also feeds the obstacles and the speed
	 * restored after a revive or nitro.
	 */
	public static void increaseLevel(){
		instance.level++;
		if(instance.targetSpeed<10){
			instance.targetSpeed++;
		}
	}
	
	public void paint(Graphics g){
		m3gManager.render(g);
		player.paint(g);
		g.drawImage(hudImage, 0, 0, Graphics.TOP|Graphics.LEFT);
		// Values are drawn at fixed pixel positions that line up with the HUD image.
		font.drawString(Integer.toString(track.getDistanceCovered()), 190, 0, g, Graphics.TOP|Graphics.RIGHT);
		font.drawString(Integer.toString(obstacles.getCoinsCollected()), 92, 16, g, Graphics.TOP|Graphics.LEFT);
		g.setColor(0xFFA200);
		if(player.getPowerupActive(1)){
			// Once under half the time remains, the bar shows only when the whole frames left are
			// even, so it blinks. With a total of 300, it hides at 149 and shows at 148 with width
			// 50/300*148, or 24.
			if(!(magnetTimeLeft<magnetTime/2.0f) || ((int)magnetTimeLeft)%2==0)
				g.fillRect(26, 49, (int)((magnetBarLength/magnetTime)*magnetTimeLeft), 7);
		}
		if(player.getPowerupActive(2)){
			if(!(shieldTimeLeft<shieldTime/2.0f) || ((int)shieldTimeLeft)%2==0)
				g.fillRect(106, 49, (int)((shieldBarLength/shieldTime)*shieldTimeLeft), 7);
		}
		if(player.getPowerupActive(3)){
			if(!(nitroTimeLeft<nitroTime/2.0f) || ((int)nitroTimeLeft)%2==0)
				g.fillRect(186, 49, (int)((nitroBarLength/nitroTime)*nitroTimeLeft), 7);
		}
		g.drawImage(pauseBaseImage, 0, pauseBaseY, Graphics.TOP|Graphics.LEFT);
		
		if(paused){
			pauseMenu.paint(g);
		}else if(fallen && lives!=0){
			// The width is rounded down to a whole number of pixels per countdown frame. On a
			// 240-wide screen, 105/100 is 1, so the full bar is 100 wide and the filled part
			// equals countdown.
			int fullwidth = (((CCanvas.iScreenW>>1) - (CCanvas.iScreenW>>4))/countdownMax)*countdownMax;
			int width = (((CCanvas.iScreenW>>1) - (CCanvas.iScreenW>>4))/countdownMax)*countdown;
			int x = (CCanvas.iScreenW>>1) - (fullwidth>>1);
			int y = hudImage.getHeight() + (panelY>>1) + (panelHeight>>1) - 18;
			
			g.setColor((42<<16) | (42<<8) | 42);
			g.fillRoundRect(CCanvas.iScreenW>>3, hudImage.getHeight() + (panelY>>1) - (panelHeight>>1), CCanvas.iScreenW - (CCanvas.iScreenW>>2), panelHeight, 15, 15);
			g.setColor((255<<16) | (255<<8) | 255);
			g.drawRoundRect(CCanvas.iScreenW>>3, hudImage.getHeight() + (panelY>>1) - (panelHeight>>1), CCanvas.iScreenW - (CCanvas.iScreenW>>2), panelHeight, 15, 15);
			
			int startX = (CCanvas.iScreenW>>1) - ((saveMeImage.getWidth() + CIngameManager.getInstance().objBigFont.stringWidth(" X " + lives))>>1);
			int startY = hudImage.getHeight() + (panelY>>1) - (panelHeight>>1) + 6;
			g.drawImage(saveMeImage, startX, startY, Graphics.TOP | Graphics.LEFT);
			CIngameManager.getInstance().objBigFont.drawString(" X " + lives, startX + saveMeImage.getWidth(), startY + (saveMeImage.getHeight()>>1), g, Graphics.LEFT | Graphics.VCENTER);

			for(int i=0; i<helpRows.length; i++)
				CIngameManager.getInstance().objSmallFont.drawString(helpRows[i], CCanvas.iScreenW>>1, CIngameManager.getInstance().objSmallFont.getHeight()*i + (hudImage.getHeight() + (panelY>>1)), g, Graphics.VCENTER|Graphics.HCENTER);
			
			g.setColor(0x00ff00);
			g.fillRoundRect(x, y, width, 6, 10, 10);
			g.setColor(0xffffff);
			g.drawRoundRect(x, y, fullwidth, 6, 10, 10);
		}
		else g.drawImage(pauseButtonImage, CCanvas.iScreenW, CCanvas.iScreenH, Graphics.BOTTOM|Graphics.RIGHT);
	}
	
	/**
	 * Pauses on an interruption unless the save-me panel is showing or the game is already paused.
	 */
	public void gameInterrupted(boolean notify) {
		if((fallen && lives!=0) || paused) return;
		paused = true;
	}
	
	/**
	 * The player and background receive every event, presses included and even while paused; the
	 * rest acts only on release.
	 */
	public void handleInput(int keyCode, boolean isPressed){
		player.handleInput(keyCode, isPressed);
		background.handleInput(keyCode, isPressed);
		
		if(isPressed) return;
		
		if(paused){
			// The menu returns false to resume and true to stay paused.
			paused = pauseMenu.handleInput(keyCode, isPressed);
			return;
		}
		if(fallen && lives!=0){
			// Reviving spends and saves a life, restarts from standstill toward 7 plus level
			// capped at 10, gives a shield and resets the bike's position.
			if(keyCode==keyMasking.KEY_5){
				fallen = false;
				countdown = countdownMax;
				lives--;
				gameData.saveData(14, lives);
				speedTimer = 0;
				currentSpeed = 0;
				targetSpeed = 7 + level;
				if(targetSpeed>10) targetSpeed = 10;
				obstacles.activateShield();
				player.reSetPosition();
			}
		}
		else if(keyCode==keyMasking.KEY_RSK){
			paused = true;
		}
	}
	
	/**
	 * On the save-me panel only actionType 0 revives. Elsewhere, the right soft key area pauses
	 * only on actionType 2, and touches in that area never reach the player.
	 */
	public void handleTouchInput(int x, int y, int actionType){
		if(paused){
			paused = pauseMenu.handleTouchInput(x, y, actionType);
			return;
		}
		
		if(fallen && lives!=0){
			// A tap anywhere on the save-me panel revives the player, the same as KEY_5.
			if(actionType==0 && 
					CUtility.isPointInRect(x, y, CCanvas.iScreenW>>3, hudImage.getHeight() + (panelY>>1) - (panelHeight>>1), CCanvas.iScreenW - (CCanvas.iScreenW>>2), panelHeight)){
				fallen = false;
				countdown = countdownMax;
				lives--;
				gameData.saveData(14, lives);
				speedTimer = 0;
				currentSpeed = 0;
				targetSpeed = 7 + level;
				if(targetSpeed>10) targetSpeed = 10;
				obstacles.activateShield();
				player.reSetPosition();
			}
		}else{
			if(CUtility.isRSKPressed(x, y)){
				if(actionType==2){
					paused = true;
				}
				return;
			}
			if(!CUtility.isRSKPressed(x, y)) player.handleTouchInput(x, y, actionType);
		}
	}
}
