/*
 * Runs the player's bike in an M3G scene. The constructor loads the bike, rider, shield, nitro,
 * police car and truck models, and places them and the camera. update() then advances one frame
 * per call. While the intro plays, update() only moves the truck door, runs the opening jump and
 * orbits the camera, then returns early. Afterwards it times power-ups, plays the fall, loops the
 * bike and head animations, and applies steering and jumps. Input methods only set the steerLeft
 * and steerRight flags that update() reads. setPlayerState() starts power-ups and the fall, and
 * their ends are reported to CIngameStatePlay.
 */
package ingame;

import component.CSpriteAnimation;
import component.gameData;
import component.keyMasking;

import constants.CPortingValues;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

public class CPlayerBike {

    // ===== 3D MODEL LOADING =====
    private M3GManager manager;
    private Node bikeNode = null;
    private Node amirNode = null;
    private Node shieldNode = null;
    private Node nitroNode = null;
    private Node policeCar = null;
    private Node truckNode = null;
    private Node truckDoorNode = null;
    /**
     * Holds the car model as child 0 and the siren as child 1; update() spins child 1 while the
     * group is visible.
     */
    private Group policeGroup;
    private Group bikeGroup = null;
    private CompositingMode compositingMode;
    private CSpriteAnimation blastAnimation;

    // ===== STEERING STATE =====
    private boolean steerLeft = false;
    private boolean steerRight = false;
    private boolean touchHeld = false;

    // ===== ANIMATION STATE =====
    private boolean magnetActive = false;
    private boolean shieldActive = false;
    private boolean nitroActive = false;
    private boolean bikeFalling = false;
    /**
     * Cleared when the fall starts and set again only by reSetPosition(), so the looping bike
     * animation stays off after a fall until the bike is reset.
     */
    private boolean normalAnimating = true;

    /**
     * update() clears this when the reverse head sweep reaches 0, and every jump frame sets it
     * again.
     */
    public boolean isAmirHeadMove = false;
    public boolean isReverse = false;

    // ===== PLAYER STATE CONSTANTS =====
    public static final int STATE_NORMAL_BIKE = 0;
    public static final int STATE_MAGNET_ACTIVE = 1;
    public static final int STATE_SHIELD_ACTIVE = 2;
    public static final int STATE_NITRO_ACTIVE = 3;
    public static final int STATE_BIKEFALL = 4;
    public static final int STATE_SAVEME = 5;

    // ===== TIMING / FRAME COUNTERS =====
    private int shieldFrames = 0;
    private int magnetFrames = 0;
    private int nitroFrames = 0;
    private int nitroAnimPos = 0;
    private int shieldAnimPos = 0;
    private int fallAnimPos = 600;     // bike fall starts at frame 600
    private int amirHeadPos = 0;
    private int amirHeadCycles = 0;
    /**
     * Signed count of lean steps, positive for left and negative for right, held within
     * -maxTiltSteps..maxTiltSteps; at 5 degrees a step the bike leans at most 25 degrees.
     */
    private int tiltSteps = 0;
    private int maxTiltSteps = 5;
    private int tiltAngleStep = 5;
    private int bikeAnimPos = 0;

    // ===== SCREEN-SPACE STEERING =====
    private int touchStartX = 0;
    private int touchFrames = 0;

    /**
     * Each steering frame shifts the bike 2 units sideways, so going from centre to the 28-unit
     * limit takes 14 frames; lateralOffset keeps that sum apart from the group's full translation.
     */
    private float lateralStep = 2.0f;
    private float lateralOffset = 0.0f;
    private float maxLateralOffset = 28.0f;

    // ===== JUMP & INTRO =====
    public boolean isJumpBike = true;
    /**
     * jumpPhase selects entry 0 or 1 of the four jump tables, and jumpFrame counts frames within a
     * phase up to jumpFrameCount.
     */
    private int jumpFrame = 0;
    private int jumpPhase = 0;
    private int jumpFrameCount = 20;
    private int introAnimPos = 0;

    /**
     * Per-phase totals spread over jumpFrameCount frames in play: with 20 frames the bike climbs 1
     * unit and tilts 1.25 degrees a frame in phase 0, then drops 1 unit a frame in phase 1. The
     * intro overwrites the bike tables and restores these values when it ends.
     */
    private float[] jumpBikeOffsets = {20.0f, -20.0f};
    private float[] jumpCameraOffsets = {20.0f, -20.0f};
    private float[] jumpBikeRotations = {25.0f, 0.0f};
    private float[] jumpCameraRotations = {2.0f, -2.0f};
    /**
     * Orbit angle in degrees for the intro camera; it climbs one degree a frame from 268 to 360
     * and is set back to 268 when the orbit ends.
     */
    private int cameraAngle = 268;
    private boolean introPlaying = true;

    // ===== CONFIGURATION VALUES =====
    private int playerState;
    private int blastFrame;

    private int shieldTime;
    /**
     * Number of frames a shield lasts; reset to shieldTime each time a shield starts, and
     * getPowerupActive() reports the shield only while the two are equal.
     */
    private int shieldDuration;
    private int nitroTime;
    private int magnetTime;

    // ===== REUSABLE BUFFERS =====
    private float[] bikePosition;
    private float[] cameraPosition;
    private float[] positionOut;
    private float[] fallPosition;
    private float[] fallTargetPosition;

    public CPlayerBike(M3GManager manager, int skinId) {

        this.manager = manager;

        // ===== ROOT BIKE GROUP =====
        this.bikeGroup = new Group();

        // ===== MAIN ENTITIES =====
        bikeNode = this.manager.to_Load("/m3g/bike.m3g", 0);
        amirNode = this.manager.to_Load("/m3g/aamir.m3g", 0);
        shieldNode = this.manager.to_Load("/m3g/shield_animation.m3g", 0);
        // Shield and nitro models are added hidden and shown only when their power-up starts.
        shieldNode.setRenderingEnable(false);
        nitroNode = manager.to_Load("/m3g/nitro_animation.m3g", 0);
        nitroNode.setRenderingEnable(false);

        // ===== POLICE CAR GROUP =====
        policeCar = this.manager.to_Load("/m3g/copcar.m3g", 0);
        policeGroup = new Group();
        policeGroup.addChild(policeCar);
        policeGroup.addChild(this.manager.to_Load("/m3g/siren.m3g", 0));
        // From here policeCar refers to the group rather than the loaded car model, so showing,
        // moving or removing it acts on car and siren together.
        policeCar = policeGroup;
        policeCar.setRenderingEnable(true);

        // ===== ATTACH CHILDREN TO BIKE GROUP =====
        bikeGroup.addChild(bikeNode);
        bikeGroup.addChild(amirNode);
        bikeGroup.addChild(shieldNode);
        bikeGroup.addChild(nitroNode);

        // ===== ADD POLICE CAR TO WORLD =====
        this.manager.world.addChild(policeCar);
        policeCar.translate(20.0f, 0.0f, 10.0f);
        touchFrames = 0;

        // ===== TRUCK (INTRO) =====
        truckNode = this.manager.to_Load("/m3g/truck.m3g", 0);
        truckDoorNode = this.manager.to_Load("/m3g/truck_door_animation.m3g", 0);
        this.manager.world.addChild(truckNode);
        this.manager.world.addChild(truckDoorNode);
        // The truck stands at z 55, turned 180 degrees about Y; the door model stands at z 30 and
        // rises 1 unit per intro frame.
        truckNode.setTranslation(0.0f, 0.0f, 55.0f);
        truckDoorNode.setTranslation(0.0f, 6.0f, 30.0f);
        truckNode.postRotate(180.0f, 0.0f, 1.0f, 0.0f);

        // ===== ADD BIKE GROUP TO WORLD =====
        manager.world.addChild(bikeGroup);
        // The bike starts at z 33; the end of the intro jump snaps it to (0, 0, -16).
        bikeGroup.translate(0.0f, 3.0f, 33.0f);

        // ===== CAMERA INITIAL SETUP =====
        manager.camera.postRotate(cameraAngle, 0.0f, 1.0f, 0.0f);

        // ===== BUFFER ALLOCATION =====
        positionOut = new float[3];
        fallPosition = new float[3];
        bikePosition = new float[3];
        cameraPosition = new float[3];
        fallTargetPosition = new float[3];

        // ===== CAMERA ORBIT =====
        bikeGroup.getTranslation(bikePosition);
        manager.camera.getTranslation(cameraPosition);

        // Places the camera on a circle of radius 27 about the world origin at cameraAngle. At 268
        // degrees, cos(358°) and sin(178°) give about (-26.98, -0.94). translate() moves by the
        // difference from the current position, so the camera's height is kept.
        float targetX = -27.0f * (float) Math.cos((float) ((cameraAngle + 90) * Math.PI / 180.0));
        float targetZ = -27.0f * (float) Math.sin((float) ((cameraAngle - 90) * Math.PI / 180.0));

        manager.camera.translate(
                targetX - cameraPosition[0],
                0.0f,
                targetZ - cameraPosition[2]
        );
        manager.camera.postRotate(1.0f, 0.0f, 1.0f, 0.0f);

        // ===== NITRO MATERIAL =====
        compositingMode = new CompositingMode();
        // Fragments with alpha below the 1.0 threshold are discarded, so only fully opaque parts
        // of the nitro effect are drawn.
        compositingMode.setAlphaThreshold(1.0f);
        // find(16) looks up the object with user ID 16 in the nitro model; the cast needs it to be
        // an Appearance.
        Appearance nitroAppearance = (Appearance) nitroNode.find(16);
        nitroAppearance.setCompositingMode(compositingMode);

        // ===== STATE INITIALIZATION =====
        playerState = STATE_NORMAL_BIKE;
        blastFrame = 0;
        blastAnimation = new CSpriteAnimation("/blast_01.png", 10, 2, false, false);

        // ===== POWER-UP DURATIONS =====
        magnetTime = CPortingValues.AMOUNT_MAGNET_TIME[gameData.getData(6)];
        shieldTime = CPortingValues.AMOUNT_SHIELD_TIME[gameData.getData(7)];
        nitroTime = CPortingValues.AMOUNT_NITRO_TIME[gameData.getData(8)];
        shieldDuration = shieldTime;

        // ===== TEXTURE CHANGE =====
        if (skinId == 1) {
            this.manager.changeTexture("/m3g/blue_bike_texture.png", 13, 14, bikeNode);
        } else if (skinId == 2) {
            this.manager.changeTexture("/m3g/red_bike_texture.png", 13, 14, bikeNode);
        }
    }

    /**
     * Must be the last call on the instance, since update(), getPosition() and setPlayerState()
     * read the fields it sets to null.
     */
    public void unload() {
        manager.world.removeChild(bikeGroup);

        bikeGroup.removeChild(bikeNode);
        bikeGroup.removeChild(amirNode);
        bikeGroup.removeChild(shieldNode);
        bikeGroup.removeChild(nitroNode);
        manager.world.removeChild(policeCar);

        bikeGroup = null;
        bikeNode = null;
        amirNode = null;
        shieldNode = null;
        nitroNode = null;
        policeCar = null;
        blastAnimation = null;
    }

    /**
     * Returns the shared positionOut buffer, which the next call overwrites; callers that keep a
     * position must copy it.
     */
    public float[] getPosition() {
        bikeGroup.getTranslation(positionOut);
        return positionOut;
    }

    /**
     * Any state not listed, including STATE_SAVEME, changes nothing. STATE_NORMAL_BIKE only sets
     * playerState and leaves running power-ups to expire in update().
     */
    public void setPlayerState(int state) {
        switch (state) {
            case STATE_NORMAL_BIKE:
                playerState = STATE_NORMAL_BIKE;
                break;

            case STATE_MAGNET_ACTIVE:
                magnetActive = true;
                isAmirHeadMove = true;
                playerState = STATE_MAGNET_ACTIVE;
                break;

            case STATE_SHIELD_ACTIVE:
                shieldDuration = shieldTime;
                shieldActive = true;
                shieldNode.setRenderingEnable(true);
                isAmirHeadMove = true;
                playerState = STATE_SHIELD_ACTIVE;
                break;

            case STATE_NITRO_ACTIVE:
                nitroActive = true;
                nitroNode.setRenderingEnable(true);
                isAmirHeadMove = true;
                playerState = STATE_NITRO_ACTIVE;
                break;

            case STATE_BIKEFALL:
                bikeFalling = true;
                normalAnimating = false;
                // The police car is placed at the bike's x and y but at z 35, and update() then
                // drives it toward the bike.
                policeCar.setRenderingEnable(true);
                bikeGroup.getTranslation(fallTargetPosition);
                policeCar.setTranslation(fallTargetPosition[0], fallTargetPosition[1], 35.0f);
                amirHeadPos = 0;
                isAmirHeadMove = false;
                isReverse = false;
                playerState = STATE_BIKEFALL;
                break;
        }
    }

    /**
     * Types 1, 2 and 3 map to magnet, shield and nitro; any other value gives false. After
     * reSetPosition() sets shieldDuration to 30, the shield reads false, unless shieldTime is 30,
     * until a new shield restores shieldDuration.
     */
    public boolean getPowerupActive(int type) {
        boolean result = false;

        switch (type) {
            case 1:
                result = magnetActive;
                break;

            case 2:
                if (shieldDuration == shieldTime) {
                    result = shieldActive;
                } else {
                    result = false;
                }
                break;

            case 3:
                result = nitroActive;
                break;
        }

        return result;
    }

    /**
     * Puts the bike back at (0, 0, -16) with no sideways offset, rewinds the bike and rider
     * animations, and restores the camera pose the intro ends with. tiltSteps is left alone, so
     * any lean still present is removed by update().
     */
    public void reSetPosition() {
        shieldDuration = 30;
        setPlayerState(STATE_NORMAL_BIKE);
        lateralOffset = 0.0f;

        bikeGroup.setTranslation(0.0f, 0.0f, -16.0f);

        amirNode.animate(0);
        bikeNode.animate(0);

        manager.camera.setTranslation(0.0f, 12.0f, 0.0f);
        manager.camera.setOrientation(-2.0f, 1.0f, 0.0f, 0.0f);

        // translate() is relative, so the car moves 20 units in x and 10 in z from wherever the
        // fall left it before being hidden.
        policeCar.translate(20.0f, 0.0f, 10.0f);
        policeCar.setRenderingEnable(false);

        normalAnimating = true;
    }

    public void update() {
        // siren rotating code
        if (policeCar.isRenderingEnabled()) {
            Group carGroup = (Group) policeCar;
            // Spins the siren half a turn each frame while the car is visible.
            carGroup.getChild(1).postRotate(180.0f, 0.0f, 1.0f, 0.0f);
        }

        // ===== INTRO EVENT HANDLING =====
        if (introPlaying) {
            truckDoorNode.translate(0.0f, 1.0f, 0.0f);
            truckDoorNode.animate(introAnimPos);
            introAnimPos += 10;

            blastAnimation.update();

            // These intro values are rewritten every intro frame. With the /30/2 scaling in
            // update_jump() and 40 frames a phase, the bike climbs 10 units, drops about 10.67 and
            // tilts about 23.3 degrees.
            jumpBikeOffsets[0] = 15.0f;
            jumpBikeOffsets[1] = -16.0f;

            jumpBikeRotations[0] = 35.0f;
            jumpBikeRotations[1] = 0.0f;

            jumpFrameCount = 40;

            // JUMP ANIMATION UPDATE
            if (isJumpBike) {
                update_jump();
            }

            // ===== CAMERA ORBIT DURING INTRO =====
            if (introAnimPos > 40) {
                manager.camera.getTranslation(cameraPosition);

                float targetX = -27.0f * (float) Math.cos((float) ((cameraAngle + 90) * Math.PI / 180.0));
                float targetZ = -27.0f * (float) Math.sin((float) ((cameraAngle - 90) * Math.PI / 180.0));

                float dx = targetX - cameraPosition[0];
                float dy = 0.0f;
                float dz = targetZ - cameraPosition[2];

                manager.camera.translate(dx, dy, dz);
                manager.camera.postRotate(1.0f, 0.0f, 1.0f, 0.0f);

                cameraAngle++;

                // At 360 degrees the intro ends: the bike and camera snap to the riding pose, the
                // truck and blast are dropped, and the jump tables get their in-game values.
                if (cameraAngle == 360) {
                    introPlaying = false;
                    cameraAngle = 268;

                    bikeGroup.setTranslation(0.0f, 0.0f, -16.0f);

                    manager.camera.setTranslation(0.0f, 12.0f, 0.0f);
                    manager.camera.setOrientation(-2.0f, 1.0f, 0.0f, 0.0f);

                    policeCar.setRenderingEnable(false);
                    isAmirHeadMove = true;
                    manager.world.removeChild(truckNode);
                    manager.world.removeChild(truckDoorNode);
                    truckNode = null;
                    truckDoorNode = null;
                    blastAnimation = null;

                    jumpBikeOffsets[0] = 20.0f;
                    jumpBikeOffsets[1] = -20.0f;

                    jumpBikeRotations[0] = 25.0f;
                    jumpBikeRotations[1] = 0.0f;

                    jumpFrameCount = 20;
                    blastFrame = 0;
                }
            }
            // Returning here keeps power-up timers, the fall, steering and the play-mode jump from
            // running during the intro.
            return;
        }

        // ===== POWER-UP EXPIRE =====
        if (magnetActive) {
            magnetFrames++;

            // Timers count update() frames; the magnet ends when magnetFrames reaches magnetTime +
            // 1.
            if (magnetFrames > magnetTime) {
                magnetFrames = 0;
                magnetActive = false;
                CIngameStatePlay.stopMagnetCollide();
            }
        }

        if (shieldActive) {
            shieldFrames++;
            shieldAnimPos += 40;
            shieldNode.animate(shieldAnimPos);

            // The shield animation steps 40 time units a frame. The wrap test runs after
            // animate(), so 280 is played before the position returns to 0.
            if (shieldAnimPos > 267) {
                shieldAnimPos = 0;
            }

            // Expiry tests equality with shieldDuration, so shieldFrames must count up from 0 to
            // exactly that value.
            if (shieldFrames == shieldDuration) {
                shieldFrames = 0;
                shieldActive = false;
                shieldNode.setRenderingEnable(false);
                CIngameStatePlay.stopShieldCollide();
            }
        }

        if (nitroActive) {
            nitroFrames++;
            nitroAnimPos += 20;
            nitroNode.animate(nitroAnimPos);

            if (nitroAnimPos > 330) {
                nitroAnimPos = 0;
            }

            // Example with nitroTime 300: frame 250 sends stopNitroCollide(200), and frame 300
            // hides the nitro and sends stopNitroCollide(300).
            if (nitroFrames == nitroTime - 50) {
                CIngameStatePlay.stopNitroCollide(200);
            } else if (nitroFrames == nitroTime) {
                nitroFrames = 0;
                nitroAnimPos = 0;
                nitroActive = false;
                nitroNode.setRenderingEnable(false);
                CIngameStatePlay.stopNitroCollide(300);
            }
        }

        // ===== BIKE FALL =====
        if (bikeFalling) {
            policeCar.getTranslation(fallPosition);

            // The car closes in 1.2 units a frame, moving and tilting the camera with it, while
            // its z is above -16. The fall lasts 25 frames, so a car starting at z 35 stops at z
            // 5.
            if (fallPosition[2] > -16.0f) {
                policeCar.translate(0.0f, 0.0f, -1.2f);
                // camera anim
                manager.camera.translate(-0.2f, 0.4f, 0.4f);
                manager.camera.postRotate(-1.6f, 1.0f, 0.0f, 0.0f);
            }

            fallAnimPos += 30;

            // Plays 630 to 1320 in steps of 30, which is 24 frames. On the 25th frame the value
            // reaches 1330, which ends the fall, resets it to 600 and tells CIngameStatePlay.
            if (fallAnimPos < 1330) {
                bikeNode.animate(fallAnimPos);
                amirNode.animate(fallAnimPos);
            } else {
                bikeFalling = false;
                fallAnimPos = 600;
                CIngameStatePlay.stopBikeFall();
            }
        }

        // ===== NORMAL BIKE ANIMATION =====
        if (normalAnimating) {
            // Cycles 5, 10, ... 35, 0. The value is tested before stepping, so 35 is reached from
            // 30 and played once before the wrap.
            if (bikeAnimPos >= 33) {
                bikeAnimPos = 0;
            } else {
                bikeAnimPos += 5;
            }
            bikeNode.animate(bikeAnimPos);
        }

        // ===== AMIR HEAD MOVEMENT =====
        if (isAmirHeadMove) {
            // The forward sweep steps 30 a frame up to 360, clamps to 340 and holds there for 21
            // frames. The reverse sweep then steps back to 0 and stops the head animation.
            if (!isReverse) {
                if (amirHeadPos >= 340) {
                    amirHeadCycles++;
                    amirHeadPos = 340;
                    if (amirHeadCycles > 20) {
                        amirHeadCycles = 0;
                        isReverse = true;
                    }
                } else {
                    amirHeadPos += 30;
                }
            } else {
                amirHeadPos -= 30;
                if (amirHeadPos <= 0) {
                    amirHeadPos = 0;
                    isAmirHeadMove = false;
                    isReverse = false;
                }
            }
            amirNode.animate(amirHeadPos);
        }

        // ===== STEERING PHYSICS =====
        if (playerState == STATE_BIKEFALL || playerState == STATE_SAVEME) {
            // no steering
        } else if (steerLeft) {
            // Sideways movement to the left waits until any right lean is undone (tiltSteps >= 0),
            // so a change of direction first straightens the bike one step a frame. For each
            // 2-unit step the camera follows 0.9 units and yaws 0.5 degrees.
            if (tiltSteps >= 0 && lateralOffset > -maxLateralOffset) {
                lateralOffset -= lateralStep;
                bikeGroup.translate(-lateralStep, 0.0f, 0.0f);
                manager.camera.translate(-0.9f, 0.0f, 0.0f);
                manager.camera.postRotate(0.5f, 0.0f, 1.0f, 0.0f);
            }

            if (tiltSteps < maxTiltSteps) {
                bikeGroup.postRotate(tiltAngleStep, 0.0f, 0.0f, 1.0f);
                tiltSteps++;
            }
        } else if (steerRight) {
            // Mirror of the left branch: the bike moves right only once tiltSteps is 0 or below.
            if (tiltSteps <= 0 && lateralOffset < maxLateralOffset) {
                lateralOffset += lateralStep;
                bikeGroup.translate(lateralStep, 0.0f, 0.0f);
                manager.camera.translate(0.9f, 0.0f, 0.0f);
                manager.camera.postRotate(0.5f, 0.0f, -1.0f, 0.0f);
            }

            if (tiltSteps > -maxTiltSteps) {
                bikeGroup.postRotate(tiltAngleStep, 0.0f, 0.0f, -1.0f);
                tiltSteps--;
            }
        } else {
            // auto-return to center
            if (tiltSteps > 0) {
                bikeGroup.postRotate(tiltAngleStep, 0.0f, 0.0f, -1.0f);
                tiltSteps--;
            } else if (tiltSteps < 0) {
                bikeGroup.postRotate(tiltAngleStep, 0.0f, 0.0f, 1.0f);
                tiltSteps++;
            }
        }

        // ===== JUMP BIKE LOGIC =====
        if (isJumpBike) {
            // Each jump frame also restarts the head animation, so it keeps running throughout a
            // jump.
            update_jump();
            isAmirHeadMove = true;
        }
    }

    public void paint(Graphics g) {
        if (introPlaying) {
            // Draws the blast sprite, anchored at its top-right corner at (145, 153), for the
            // first 20 paint() calls of the intro; blastFrame counts paints, not updates.
            if (blastFrame != 20) {
                // draw blast animation
                blastAnimation.paint(g, 145, 153, Graphics.TOP | Graphics.RIGHT);
                blastFrame++;
            }
        }
    }

    /**
     * KEY_6 and KEY_4 steer right and left; a release clears only its own direction. Input
     * is ignored during a jump.
     */
    public void handleInput(int keyCode, boolean pressed) {
        if (!isJumpBike) {
            if (pressed) {
                // A press sets one direction and clears the other, so at most one flag is set
                // after a key press.
                switch (keyCode) {
                    case keyMasking.KEY_6: // right
                        steerRight = true;
                        steerLeft = false;
                        break;
                    case keyMasking.KEY_4: // left
                        steerLeft = true;
                        steerRight = false;
                        break;
                }
            } else {
                switch (keyCode) {
                    case keyMasking.KEY_6:
                        if (steerRight) {
                            steerRight = false;
                        }
                        break;
                    case keyMasking.KEY_4:
                        if (steerLeft) {
                            steerLeft = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The screen is split at CCanvas.iScreenW >> 1; x exactly on that middle column neither sets
     * nor clears a flag. touchFrames counts touch starts not yet matched by a mode 2 event.
     */
    public void handleTouchInput(int x, int y, int mode) {
        if (!isJumpBike) {
            if (mode == 0) { // touch start
                touchHeld = false;
                touchFrames++;
                if (x < (CCanvas.iScreenW >> 1)) {
                    steerLeft = true;
                    steerRight = false;
                } else if (x > (CCanvas.iScreenW >> 1)) {
                    steerRight = true;
                    steerLeft = false;
                }
            } else if (mode == 2) {
                if (touchFrames > 0) {
                    touchFrames--;
                }
                // After a drag, the release clears the side where the drag began. It also clears
                // the side of the release point if touchFrames is still positive after the
                // decrement.
                if (touchHeld) {
                    if (touchFrames > 0) {
                        if (x < (CCanvas.iScreenW >> 1)) {
                            steerLeft = false;
                        } else if (x > (CCanvas.iScreenW >> 1)) {
                            steerRight = false;
                        }
                    }

                    if (touchStartX < (CCanvas.iScreenW >> 1)) {
                        steerLeft = false;
                    } else if (touchStartX > (CCanvas.iScreenW >> 1)) {
                        steerRight = false;
                    }
                    touchHeld = false;
                } else if (x < (CCanvas.iScreenW >> 1)) {
                    steerLeft = false;
                    return;
                } else if (x > (CCanvas.iScreenW >> 1)) {
                    steerRight = false;
                    return;
                }
            } else if (mode == 1) {
                // Only the first mode 1 event after a start records touchStartX, since mode 0
                // clears touchHeld.
                if (!touchHeld) {
                    touchHeld = true;
                    touchStartX = x;
                }
            }
        }
    }

    /**
     * Each call advances one jump frame and clears both steering flags, so input set during a jump
     * has no effect. In the intro the bike moves by table value / 60 a frame plus -0.59 in z. In
     * play, bike and camera move by table value / jumpFrameCount.
     */
    public void update_jump() {
        steerLeft = false;
        steerRight = false;

        if (introPlaying) {
            bikeGroup.translate(0.0f, (jumpBikeOffsets[jumpPhase] / 30.0f / 2.0f), -0.59f);
            bikeGroup.postRotate((jumpBikeRotations[jumpPhase] / 30.0f / 2.0f), 1.0f, 0.0f, 0.0f);
        } else {
            // run animation frames
            manager.camera.translate(0.0f, (jumpCameraOffsets[jumpPhase] / jumpFrameCount), 0.0f);
            bikeGroup.translate(0.0f, (jumpBikeOffsets[jumpPhase] / jumpFrameCount), 0.0f);
            manager.camera.postRotate((jumpCameraRotations[jumpPhase] / jumpFrameCount), 1.0f, 0.0f, 0.0f);
            bikeGroup.postRotate((jumpBikeRotations[jumpPhase] / jumpFrameCount), 1.0f, 0.0f, 0.0f);
        }
        jumpFrame++;
        if (jumpFrame == jumpFrameCount) {
            jumpPhase++;
            jumpFrame = 0;
        }

        // After two phases, the phase-0 tilt is undone by applying its per-frame step in reverse
        // jumpFrameCount times, since jumpPhase is already 0 again: 20 steps of -1.25 degrees in
        // play, or 40 steps of about -0.58 degrees in the intro. The camera's rise and tilt cancel
        // over the two phases.
        if (jumpPhase == 2) { // phases completed
            isJumpBike = false;
            jumpPhase = 0;
            jumpFrame = 0;
            if (introPlaying) {
                for (int i = 0; i < jumpFrameCount; i++) {
                    bikeGroup.postRotate((-jumpBikeRotations[jumpPhase] / 30.0f / 2.0f), 1.0f, 0.0f, 0.0f);
                }
                bikeGroup.setTranslation(0.0f, 0.0f, -16.0f);
            } else {
                for (int i = 0; i < jumpFrameCount; i++) {
                    bikeGroup.postRotate((-jumpBikeRotations[jumpPhase] / jumpFrameCount), 1.0f, 0.0f, 0.0f);
                }
            }
        }
    }
}
