package ingame;

import component.CUtility;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * CObstacle manages the spawning, movement and collisions of obstacles, coins and power-ups.
 */
public class CObstacle {
    // Reference to the active 3D manager

    private M3GManager manager;

    // ======= PUBLIC CONSTANTS =======
    // Values used in layouts[][] to describe what should spawn in a slot

    public static final int EMPTY_OBS = 0;

    // Vehicles (a negative value in layouts spawns them turned 180 degrees)

    public static final int OBST_CAR = 1;
    public static final int OBST_TAXI = 2;
    public static final int OBST_COP_CAR = 3;
    public static final int OBST_TRUCK = 4;

    // Wooden barricade (falls down when hit)
    public static final int OBST_WOOD = 5;

    // Concrete barricade (static obstacle)
    public static final int OBST_CONCRETE = 6;

    // Traffic cone
    public static final int OBST_CONE = 7;

    // Police roadblock made of two cop cars
    public static final int OBST_COP_BARRIER = 8;

    // Power-ups

    // Magnet power-up
    public static final int POWERUP_MAGNET = 9;

    public static final int POWERUP_SHIELD = 10;

    public static final int POWERUP_NITRO = 11;
    
    // Extra coins power-up

    public static final int POWERUP_MEGA_COINS = 12;

    // Ramp with coins
    public static final int OBST_COIN_SLIDER = 13;

    // Coin lines (straight/left/right, up/down)

    public static final int OBST_COIN_SU = 14;

    public static final int OBST_COIN_LU = 15;

    public static final int OBST_COIN_RU = 16;

    public static final int OBST_COIN_SD = 17;

    public static final int OBST_COIN_LD = 18;

    public static final int OBST_COIN_RD = 19;

    // ====== BASIC DATA =======

    // Total number of slot positions in a row
    private int slotCount = 0;

    // Number of layout patterns defined in layouts[][]
    private int patternCount = 0;


    // ======= DATA ARRAYS =======
    // Group for each visible row of obstacles
    private Group[] rowGroups;

    // Models that we load for each obstacle/power-up
    // We create them once and then duplicate as needed
    private Node[] models;

    // Position of each slot in a row
    private float[][] slotPositions;

    /**
     * layouts[layoutIndex][slotIndex] gives the obstacle/power-up in each slot.
     * Value in this array is one of the constants above (OBST_*, POWERUP_*, ...).
     */
    private int[][] layouts;

    /**
     * Which layout index each row was spawned with.
     * groupLayoutIndex[0] last layout used by row 0 ...
     */
    private int[] groupLayoutIndex;

    // Special models for the falling animations

    private Node woodenBarricade;

    private Node cone;

    // Timers for animating falling objects
    private int barricadeTime = 0;

    private int coneTime = 0;


    // ====== POWER-UP STATE FLAGS ======
    private boolean magnetActive = false;

    private boolean shieldActive = false;

    private boolean nitroActive = false;


    // ======= FALLING OBJECTS STATE =======
    private boolean barricadeFalling = false;

    private boolean coneFalling = false;

    /**
     * The starting point when an object begins to fall
     * (for wooden barricade and cone).
     */
    private float[] fallPosition = new float[3];


    // ======= COIN STATE =======
    // Total number of coins the player collected, read via getCoinsCollected().
    private int coinsCollected;

    // The amount of coins added by a mega-coin power-up
    private int megaCoinValue;


    // ======= HIT(Collision) STATE TABLE =======

    /**
     * hitFlags[row][index] is true if the player has already collided with that object.
     * We use it so that only one collision for an obstacle is counted.
     */
    private boolean[][] hitFlags;

    // Last oncoming vehicle that was hit (it no longer drifts):

    // row index.
     
    private int collidedGroup;

    // child index in the row.
    private int collidedChild;


    // ====== POWER-UP SPAWNING ======
    // Set when the next spawned row should get a power-up

    public boolean isAddPowerUp = false;

    // Rows spawned since the last power-up request
    private int spawnCounter = 0;

    // The type of power-up that was added (magnet, shield, ...).
    private int powerUpType = -1;

    // In which layout the power-up was placed
    private int powerUpLayout = -1;

    // In which slot the power-up was placed
    private int powerUpSlot = -1;


    // ====== DIFFICULTY STATISTICS ======

    // Each time the distance passes nextSpawnDistance it grows by spawnStep
    // and the range of layouts moves up by one.
    private int nextSpawnDistance;
    private int spawnStep;

    // Range of layouts we can take when spawning new row of obstacles
    private int minDifficulty = 0;

    private int maxDifficulty = 8;

    // Shared temporary arrays/vectors to avoid creating new ones from run to run.

    private float[] tempPosition = new float[3];

    private float[] groupTranslation = new float[3];

    private float[] childTranslation = new float[3];
    private float[] tempChildTranslation = new float[3];
    private float[] spawnTranslation = new float[3];
    private float[] powerTranslation = new float[3];
    private float[] magnetTranslation = new float[3];

    // Number of children in the current row
    private int groupChildCount;
    // Children of the current row that have passed the camera
    private int removedCount;
    private int childType;
    private int subChildCount;
    private int typeCode;
    private int magnetStepZ;
    private int spawnType;
    
    // Per-type drift along z of the vehicles
    private float lateralOffset;
    private float lateralBase;
    private float lateralSign;
    
    private float magnetDx;
    private float magnetDy;
    private float magnetDz;
    private float magnetDistance;
    private float magnetStepX;
    private float magnetStepY;
    private Node currentNode;
    private Node childToRemove;
    private Node spawnedNode;
    private Node groupChild;
    private Node magnetChild;
    private Group currentGroup;

    /**
     * Constructor: load 3d models, initialize all data and start first layout.
     *
     * @param manager 3D manager
     */
    public CObstacle(M3GManager manager) {
        // Save reference to the game engine
        this.manager = manager;

        // ====== Initialize positions of slots on the road ======
        // 8 slots: 4 lanes at z = -80 and 4 lanes at z = 80.
        // Format: {x, y, z}.
        slotPositions = new float[][]{
                {-22.5f, 0, -80}, // far left (slot 0)
                {-7.5f, 0, -80}, // middle-left (slot 1)
                {7.5f, 0, -80}, // middle-right (slot 2)
                {22.5f, 0, -80}, // far right (slot 3)
                {-22.5f, 0, 80}, // far left (behind)
                {-7.5f, 0, 80}, // middle-left (behind)
                {7.5f, 0, 80}, // middle-right (behind)
                {22.5f, 0, 80} // far right (behind)
        };

        // ====== LAYOUTS DEFINE WHAT APPEARS IN EACH ROW ======
        // each row = 1 layout, each column = 1 slot. Values are the type constants above.

        slotCount = slotPositions.length;
        // For each slot: whether it has been used for collision (true/false)
        hitFlags = new boolean[2][slotCount];

        // Rows are layouts and columns are the slots of slotPositions, so every inner array must
        // hold exactly slotCount (8) values. A negative value spawns the model turned 180 degrees
        // and makes it drift the other way in update(). A value v uses models[v - 1], so each
        // value must stay within -19..19.
        layouts = new int[][]{
                /* 0 */{OBST_TAXI, OBST_COIN_SU, 0, 0, 0, 0, OBST_COIN_SD, 0},
                /* 1 */{0, 0, OBST_COIN_SU, 0, 0, OBST_COIN_SD, 0, OBST_CAR},
                /* 2 */{OBST_COP_CAR, OBST_COIN_SU, 0, 0, 0, 0, OBST_COIN_SD, 0},
                /* 3 */{0, 0, OBST_COIN_SU, 0, 0, OBST_COIN_SD, 0, OBST_TRUCK},
                /* 4 */{OBST_TRUCK, 0, OBST_COIN_SU, 0, 0, 0, 0, OBST_COIN_SD},
                /* 5 */{0, OBST_COIN_SU, 0, 0, OBST_COIN_SD, 0, 0, OBST_COP_CAR},
                /* 6 */{OBST_CAR, 0, OBST_CONE, 0, 0, OBST_WOOD, OBST_COIN_SLIDER, OBST_CAR},
                /* 7 */{OBST_WOOD, OBST_CONE, OBST_TAXI, 0, 0, OBST_COIN_SLIDER, OBST_WOOD, OBST_TAXI},
                /* 8 */{OBST_CAR, OBST_WOOD, OBST_TAXI, OBST_TRUCK, OBST_COIN_SD, OBST_WOOD, OBST_COIN_SD, OBST_TAXI},
                /* 9 */{OBST_TRUCK, OBST_CONE, OBST_COIN_SU, OBST_WOOD, 0, OBST_COIN_RU, OBST_WOOD, OBST_COP_CAR},
                /* 10 */{0, OBST_COIN_SU, OBST_WOOD, -OBST_TAXI, OBST_COP_CAR, OBST_TAXI, OBST_WOOD, OBST_COIN_LU},
                /* 11 */{0, -OBST_TAXI, OBST_WOOD, OBST_COIN_SU, OBST_CAR, OBST_COIN_RU, OBST_CONCRETE, OBST_TRUCK},
                /* 12 */{OBST_COIN_SU, OBST_TAXI, -OBST_COP_CAR, OBST_WOOD, 0, OBST_CONCRETE, OBST_COIN_LU, OBST_WOOD},
                /* 13 */{0, OBST_COIN_SU, -OBST_COP_CAR, OBST_TAXI, OBST_CAR, -OBST_TAXI, OBST_COIN_SD, OBST_WOOD},
                /* 14 */{0, OBST_COP_BARRIER, 0, 0, OBST_WOOD, OBST_TAXI, OBST_COIN_SLIDER, OBST_WOOD},
                /* 15 */{0, OBST_COP_BARRIER, 0, 0, OBST_WOOD, OBST_COIN_SLIDER, OBST_TAXI, OBST_WOOD},
                /* 16 */{OBST_COIN_SU, 0, OBST_WOOD, OBST_CAR, OBST_TRUCK, OBST_TAXI, OBST_COP_CAR, OBST_COIN_SD},
                /* 17 */{0, -OBST_COP_CAR, -OBST_TAXI, OBST_COIN_SU, OBST_CAR, OBST_COIN_SD, OBST_CONCRETE, 0},
                /* 18 */{-OBST_COP_CAR, OBST_COIN_SU, OBST_COIN_SU, -OBST_CAR, OBST_COIN_SU, OBST_WOOD, OBST_WOOD, OBST_COIN_SU},
                /* 19 */{OBST_CONCRETE, OBST_COIN_SU, OBST_COIN_SU, OBST_CONCRETE, OBST_COIN_SD, OBST_CAR, OBST_TAXI, OBST_COIN_SD},
                /* 20 */{OBST_TAXI, -OBST_CAR, OBST_COIN_SU, 0, OBST_CONCRETE, OBST_COIN_SD, OBST_TAXI, OBST_WOOD},
                /* 21 */{OBST_WOOD, OBST_TAXI, OBST_COP_CAR, OBST_CONCRETE, OBST_WOOD, OBST_CAR, OBST_COIN_SD, OBST_TRUCK},
                /* 22 */{OBST_COP_CAR, OBST_TAXI, OBST_CAR, OBST_COP_CAR, OBST_TAXI, OBST_COIN_SD, 0, OBST_TRUCK},
                /* 23 */{OBST_CONCRETE, OBST_COIN_SU, OBST_TRUCK, OBST_COIN_SU, 0, OBST_CAR, OBST_COIN_SD, OBST_WOOD},
                /* 24 */{OBST_COIN_SU, OBST_TAXI, OBST_COP_CAR, 0, OBST_CAR, OBST_WOOD, OBST_CAR, OBST_TRUCK},
                /* 25 */{OBST_TRUCK, OBST_CAR, OBST_TAXI, OBST_COP_CAR, OBST_COIN_SD, OBST_TAXI, OBST_CAR, 0},
                /* 26 */{OBST_TRUCK, OBST_COIN_SU, OBST_TAXI, OBST_COP_CAR, OBST_COP_CAR, OBST_TAXI, OBST_CAR, 0},
                /* 27 */{OBST_TRUCK, OBST_TAXI, OBST_COIN_SU, 0, 0, OBST_CAR, OBST_COP_CAR, OBST_TAXI},
                /* 28 */{OBST_TAXI, OBST_TRUCK, OBST_COP_CAR, OBST_COIN_SU, OBST_CAR, 0, OBST_CAR, OBST_COP_CAR},
                /* 29 */{0, OBST_CAR, OBST_TAXI, OBST_COP_CAR, OBST_COP_CAR, OBST_COIN_SD, OBST_TAXI, OBST_TRUCK},
                /* 30 */{0, OBST_COIN_SU, OBST_COP_CAR, OBST_CAR, OBST_COP_CAR, OBST_CAR, OBST_WOOD, OBST_TRUCK},
                /* 31 */{OBST_TAXI, OBST_COP_CAR, 0, OBST_COIN_SU, OBST_CAR, OBST_COP_CAR, 0, OBST_TAXI}
        };

        // Number of layout patterns (32 rows in the array above).
        patternCount = layouts.length;

        // ====== Load models ======
        // A layout value v uses models[v - 1].
        // Allocate array to hold 19 models
        models = new Node[19];

        // Load the models (blue car, taxi, police car, truck).
        // 0
        models[0] = manager.to_Load("/m3g/car_blue.m3g", 0);
        // 1
        models[1] = manager.to_Load("/m3g/taxi.m3g", 0);
        // 2
        models[2] = manager.to_Load("/m3g/copcar.m3g", 0);
        // Group: police car + siren.
        Group copGroup = new Group();
        // The car must be child 0 and the siren child 1, because update() rotates getChild(1) of
        // every cop-car group.
        copGroup.addChild(models[2]);
        copGroup.addChild(manager.to_Load("/m3g/siren.m3g", 0));
        // Replace models[2] with group.
        models[2] = copGroup;
        // 3
        models[3] = manager.to_Load("/m3g/truck.m3g", 0);
        // Barricades
        // 4
        models[4] = manager.to_Load("/m3g/wooden_barricade.m3g", 0);
        // 5
        models[5] = manager.to_Load("/m3g/concrete_barricade.m3g", 0);
        // 6
        models[6] = manager.to_Load("/m3g/cone.m3g", 0);

        // Power-ups
        // 8: POWERUP_MAGNET
        models[8] = manager.to_Load("/m3g/powerup_magnet.m3g", 0);
        // 9: POWERUP_SHIELD
        models[9] = manager.to_Load("/m3g/powerup_shield.m3g", 0);
        // 10: POWERUP_NITRO
        models[10] = manager.to_Load("/m3g/powerup_nitro.m3g", 0);
        // 11: POWERUP_MEGA_COINS

        models[11] = manager.to_Load("/m3g/powerup_megacoin.m3g", 0);

        // ====== Build police roadblock from 2 copcars ======
        // models[7] = group with 2 copcars turned sideways.
        Node copCar = models[2];
        Group barrierGroup = new Group();
        // The roadblock holds two copies of the cop-car group, so update() reaches each siren as
        // getChild(k).getChild(1).
        Node firstCopCar = (Node) copCar.duplicate();
        Node secondCopCar = (Node) copCar.duplicate();
        firstCopCar.translate(10, 0, -18);
        secondCopCar.translate(-13, 0, 18);
        firstCopCar.postRotate(90, 0, 1, 0);
        secondCopCar.postRotate(-90, 0, 1, 0);
        barrierGroup.addChild(firstCopCar);
        barrierGroup.addChild(secondCopCar);
        // Index 7 is the model for OBST_COP_BARRIER (value 8), following the v - 1 rule.
        models[7] = barrierGroup;

        // ====== Models for the falling animations ======
        woodenBarricade = manager.to_Load("/m3g/wooden_barricade.m3g", 0);
        woodenBarricade.setTranslation(0, 0, 0);
        manager.world.addChild(woodenBarricade);
        woodenBarricade.setRenderingEnable(false);
        cone = manager.to_Load("/m3g/cone.m3g", 0);
        cone.setTranslation(0, 0, 0);
        manager.world.addChild(cone);
        cone.setRenderingEnable(false);

        // ====== Coins models ======

        // Load individual coin mesh.
        Node coin = manager.to_Load("/m3g/coin.m3g", 0);
        // Load ramp mesh.
        Node ramp = manager.to_Load("/m3g/ramp.m3g", 0);

        // Ramp with coins.
        models[OBST_COIN_SLIDER - 1] = buildRampWithCoins(coin, ramp);

        // Coin lines.
        models[OBST_COIN_SU - 1] = buildCoinLine(coin, OBST_COIN_SU);
        models[OBST_COIN_LU - 1] = buildCoinLine(coin, OBST_COIN_LU);
        models[OBST_COIN_RU - 1] = buildCoinLine(coin, OBST_COIN_RU);
        models[OBST_COIN_SD - 1] = buildCoinLine(coin, OBST_COIN_SD);
        models[OBST_COIN_LD - 1] = buildCoinLine(coin, OBST_COIN_LD);
        models[OBST_COIN_RD - 1] = buildCoinLine(coin, OBST_COIN_RD);

        // ====== Create empty groups for rows ======
        groupLayoutIndex = new int[2];

        // Each "row" is a Group, that slides toward the camera and each row will randomly take a layout pattern (from layouts).
        rowGroups = new Group[2];

        // Exactly two rows exist. The loops in spawnLayout(), update() and unload() all assume 2.
        for (int i = 0; i < 2; i++) {
            rowGroups[i] = new Group();
            // Initially disabled, so there isn't obstacle group visible at the start.
            rowGroups[i].setRenderingEnable(false);
        }

        // ====== Row spawn first ======
        spawnLayout(0);

        // ====== Initial game parameters ======
        coinsCollected = 0;

        // -1 means no oncoming vehicle has been hit, so every vehicle keeps drifting.
        collidedGroup = -1;
        collidedChild = -1;
        // A mega-coin pickup adds 50 coins at once.
        megaCoinValue = 50;

        nextSpawnDistance = 0;
        // With spawnStep 4, the layout range moves up by one every time tran exceeds the next
        // multiple of 4.
        spawnStep = 4;

        // The base z-step of a coin pulled by the magnet. movement is added to it for coins behind
        // the player.
        magnetStepZ = 4;
    }

    /**
     * build ramp with coins: 1 ramp + 5 coins above it, in 1 group
     *
     * @param coin coin model
     * @param ramp ramp model
     * @return group with the ramp as first child and the coins after it
     */
    private static Group buildRampWithCoins(Node coin, Node ramp) {
        // Child 0 must be the ramp. update() treats k == 0 as the ramp and starts the magnet pull
        // at 1 when a group has 6 children.
        Group rampGroup = new Group();

        // Coin heights in Y direction.
        float[] rampHeights = {7, 12, 18, 13, 8};
        // Z position for each coin.
        float[] rampZ = {-50, -100, -150, -200, -250};

        // ====== Place the ramp ======
        Node rampSegment = (Node) ramp.duplicate();
        rampSegment.translate(0, 0, 0);
        rampGroup.addChild(rampSegment);

        // ====== Place coins along the ramp ======
        for (int j = 0; j < 5; j++) {
            Node coinClone = (Node) coin.duplicate();
            coinClone.translate(0, rampHeights[j], rampZ[j]);
            rampGroup.addChild(coinClone);
        }

        return rampGroup;
    }

    /**
     * Build straight or offset coin lines depending on coin line type.
     *
     * @param coin coin model
     * @param type coin line type (OBST_COIN_SU ... OBST_COIN_RD)
     * @return Group with 5 coins
     */
    private static Group buildCoinLine(Node coin, int type) {
        // The offset grows with the coin index. For LU (-5, -20) the coins sit at x = 0, -5, -10,
        // -15, -20 and z = 0, -20, ..., -80.
        Group coinGroup = new Group();

        // Default: no offset on x
        float offsetX = 0;

        // Default: no offset on z
        float offsetZ = 0;

        // ====== Determine offsets based on coin line type ======
        switch (type) {
            case OBST_COIN_SU:
                offsetX = 0;
                offsetZ = -15;
                break;
            case OBST_COIN_LU:
                offsetX = -5;
                offsetZ = -20;
                break;
            case OBST_COIN_RU:
                offsetX = 5;
                offsetZ = -20;
                break;
            case OBST_COIN_SD:
                offsetX = 0;
                offsetZ = 15;
                break;
            case OBST_COIN_LD:
                offsetX = -5;
                offsetZ = 20;
                break;
            case OBST_COIN_RD:
                offsetX = 5;
                offsetZ = 20;
                break;
        }

        // Exactly 5 coins. The magnet code tells a line (5 children) from a ramp group (6) by this
        // count.
        for (int j = 0; j < 5; j++) {
            Node coinClone = (Node) coin.duplicate();
            coinClone.translate(offsetX * j, 0, offsetZ * j);
            coinGroup.addChild(coinClone);
        }

        return coinGroup;
    }

    /**
     * Initialize new row: get mesh from models, set position based slotPositions & activate group.
     *
     * @param layoutIndex Layout Index
     */
    private void spawnLayout(int layoutIndex) {
        // ====== Find free row to spawn ======
        for (int i = 0; i < 2; i++) {
            // Only a row that is not rendering is free. If both rows are live, nothing is spawned
            // and the call does nothing.
            if (!rowGroups[i].isRenderingEnabled()) {
                // Rows are counted toward the next power-up only while no power-up is active.
                // Because of the "> 5" test, every sixth counted row requests one.
                if (!shieldActive && !magnetActive && !nitroActive) {
                    spawnCounter++;
                    if (spawnCounter > 5) {
                        spawnCounter = 0;
                        isAddPowerUp = true;
                    }
                }

                // Enable row; a vehicle remembered as hit in this row is gone with it
                rowGroups[i].setRenderingEnable(true);
                if (collidedGroup == i) collidedGroup = -1;
                // Collects the slot indices with EMPTY_OBS in this layout; only these can receive
                // a power-up.
                int[] emptySlots = new int[slotCount];
                int emptyCount = 0;

                // ====== Build layout for this row ======
                for (int j = 0; j < slotCount; j++) {
                    // Children are added in slot order, skipping empty slots, so child index k is
                    // the k-th non-empty slot. getObstacleType() relies on this order.
                    if (layouts[layoutIndex][j] != EMPTY_OBS) {
                        // Duplicate model from models array
                        spawnedNode = (Node) models[Math.abs(layouts[layoutIndex][j]) - 1].duplicate();

                        // Keep the model's own Y offset

                        spawnedNode.getTranslation(spawnTranslation);

                        // Move to correct slot position on the road

                        spawnedNode.setTranslation(slotPositions[j][0], spawnTranslation[1], slotPositions[j][2]);

                        // If negative layouts[...], rotate 180 degrees to direct the opposite way

                        if (layouts[layoutIndex][j] < 0) {
                            // Turning the node makes a vehicle face oncoming traffic. The sign of
                            // the layout value stays the only record of this; getObstacleType()
                            // reads it back.
                            spawnedNode.postRotate(180, 0, 1, 0);
                        }

                        rowGroups[i].addChild(spawnedNode);
                    } else {
                        // Store empty slot for later use by power-ups
                        emptySlots[emptyCount] = j;
                        emptyCount++;
                    }

                    // Reset hit flag for this slot
                    hitFlags[i][j] = false;
                }

                // ====== Spawn power-up in an empty slot (if appropriate) ======
                if (isAddPowerUp && emptyCount != 0) {
                    // Reset flag
                    isAddPowerUp = false;

                    int slot;
                    if (emptyCount > 1) {
                        // Choose a random empty slot
                        slot = emptySlots[CUtility.getRandomNumberInRange(0, emptyCount)];
                    } else {
                        slot = emptySlots[0];
                    }

                    // Random power-up type.
                    int randomPowerUpType = CUtility.getRandomNumberInRange(POWERUP_MAGNET, POWERUP_MEGA_COINS + 1);
                    // The power-up constants are 9 to 12, and as with the layouts, value v uses
                    // models[v - 1].
                    spawnedNode = (Node) models[randomPowerUpType - 1].duplicate();

                    spawnedNode.getTranslation(spawnTranslation);

                    // The power-up is added after all layout children, so it is always the last
                    // child of the row.
                    spawnedNode.setTranslation(slotPositions[slot][0], spawnTranslation[1], slotPositions[slot][2]);

                    rowGroups[i].addChild(spawnedNode);

                    hitFlags[i][slot] = false;

                    // Remember power-up info
                    powerUpLayout = layoutIndex;
                    powerUpSlot = slot;
                    powerUpType = randomPowerUpType;
                }

                // Position group far ahead (negative Z) and add to world.
                rowGroups[i].setTranslation(0, 0, -675);
                manager.world.addChild(rowGroups[i]);

                // Remember layout index for this row (for hit/coin logic).
                groupLayoutIndex[i] = layoutIndex;

                return;
            }
        }
    }

    /**
     * Get the type code of a child of a row, from the row's layout or the power-up placed in it.
     *
     * @param rowIndex   Row Index
     * @param childIndex Child Index
     * @return type code
     */
    private int getObstacleType(int rowIndex, int childIndex) {
        // Returns the signed layout value for a child built from the layout. For the extra child
        // after them, it returns the power-up type when this row's layout and an empty slot match
        // the remembered placement. Otherwise it returns EMPTY_OBS.
        int typeCode = EMPTY_OBS;
        int index = 0;

        // Counts non-empty slots to map a child index back to its slot. For example, in layout 1
        // (0, 0, SU, 0, 0, SD, 0, CAR), child 2 is slot 7, the car.
        for (int j = 0; j < slotCount; j++) {
            if (layouts[groupLayoutIndex[rowIndex]][j] != EMPTY_OBS) {
                if (childIndex == index) {
                    return layouts[groupLayoutIndex[rowIndex]][j];
                }
                index++;
            } else {
                // Any empty slot equal to powerUpSlot marks the type for a child index past the
                // layout children.
                if (groupLayoutIndex[rowIndex] == powerUpLayout && j == powerUpSlot) {
                    typeCode = powerUpType;
                }
            }
        }
        return typeCode;
    }

    public void deactivateNitro() {
        nitroActive = false;
    }

    /**
     * Enable shield & call start shield collide
     */
    public void activateShield() {
        shieldActive = true;
        CIngameStatePlay.startShieldCollide();
    }

    public void deactivateShield() {
        shieldActive = false;
    }

    /**
     * magnet inactive
     */
    public void deactivateMagnet() {
        magnetActive = false;
    }

    /**
     * Release the rows and models and remove the falling-animation models from the world
     */
    public void unload() {
        int i;

        for (i = 0; i < 2; i++) {
            rowGroups[i] = null;
        }

        // Clears all 19 model slots, including index 7, which is never loaded from a file.
        for (i = 0; i < 19; i++) {
            models[i] = null;
        }

        manager.world.removeChild(woodenBarricade);
        woodenBarricade = null;

        manager.world.removeChild(cone);
        cone = null;
    }

    /**
     * moves obstacles, update coins
     *
     * @param movement distance the rows move this frame
     * @param puPos    player position {x, y, z}
     * @param tran     distance reached, compared with nextSpawnDistance to raise the difficulty
     */
    public void update(int movement, float[] puPos, int tran) {
        // ====== Raise the difficulty with the distance ======
        if (tran > nextSpawnDistance) {
            // Each time tran passes the threshold, the random layout range [minDifficulty,
            // maxDifficulty] moves up by one. It stops once maxDifficulty reaches patternCount.
            // Starting from 0..8, it takes 24 steps to reach 24..32.
            nextSpawnDistance += spawnStep;

            if (maxDifficulty < patternCount) {
                minDifficulty++;
                maxDifficulty++;
            }
        }

        // ====== Loop through 2 obstacle groups ======
        for (int i = 0; i < 2; i++) {
            // Skip rows that are not displayed.
            if (!rowGroups[i].isRenderingEnabled()) {
                continue;
            }

            // Move row toward camera (positive Z).
            rowGroups[i].translate(0, 0, movement);
            rowGroups[i].getTranslation(groupTranslation);

            // Once the row is close enough, spawn the next row and process this row's objects.
            if (groupTranslation[2] > -225) {
                // Draws a layout index between minDifficulty and maxDifficulty. After enough
                // distance, the early easy layouts drop out of the range.
                spawnType = CUtility.getRandomNumberInRange(minDifficulty, maxDifficulty);
				/*
				 * After more than 25 generated track parts, layouts 6, 7, 14 and 15
				 * are replaced by the layouts two places earlier.
				 */
                if (CTrack.iGenerateCounter > 25) {
                    // Layouts 6, 7, 14 and 15 map to 4, 5, 12 and 13.
                    if (spawnType == 6
                            || spawnType == 7
                            || spawnType == 14
                            || spawnType == 15) {
                        spawnType -= 2;
                    }
                }

                // Spawn new layout in the free row
                spawnLayout(spawnType);
                // The child count is read after spawnLayout(), but the new row is a different
                // Group, so this row's count is unchanged.
                groupChildCount = rowGroups[i].getChildCount();
                // removedCount restarts every frame. Children disabled earlier are counted again
                // below, because the passed-camera test does not check rendering.
                removedCount = 0;

                // ====== Adjust children of this row ======
                for (int j = 0; j < groupChildCount; j++) {
                    currentNode = rowGroups[i].getChild(j);
                    currentNode.getTranslation(childTranslation);
                    childType = getObstacleType(i, j);
                    int typeAbs = childType;
                    lateralBase = 0;
                    lateralSign = 1;
                    
                    // A negative type reverses the drift direction along z.
                    if (typeAbs < 0) {
                        lateralSign = -1;
                        typeAbs = -typeAbs;
                    }
                    // The drift per frame along z: -3 for car and cop car, -2 for taxi, -0.5 for
                    // truck. Other types get 0.
                    switch (typeAbs) {
	                    case OBST_CAR:
	                    case OBST_COP_CAR:
	                       lateralBase = -3;
	                       break;
	                    case OBST_TAXI:
	                        lateralBase = -2;
	                       break;
	                    case OBST_TRUCK:
	                        lateralBase = -0.5f;
	                       break;
                    }
                    lateralOffset = lateralBase * lateralSign;
                   // The oncoming vehicle that was last hit stops drifting. Only one vehicle is
                   // remembered at a time.
                   if (!(collidedGroup == i && collidedChild == j)) {
                        currentNode.translate(0, 0, lateralOffset);
                    }

                    // The siren is turned 180 degrees on every frame the row is in range, so it
                    // flips back and forth.
                    if (childType == OBST_COP_CAR || childType == -OBST_COP_CAR) {
                        // The second child is the siren: rotate it 180 degrees
                        ((Group) currentNode).getChild(1).postRotate(180, 0, 1, 0);
                    } else if (childType == OBST_COP_BARRIER) {
                        // For police barriers the sirens of both cop cars are rotated
                        ((Group) (((Group) currentNode).getChild(0))).getChild(1).postRotate(180, 0, 1, 0);
                        ((Group) (((Group) currentNode).getChild(1))).getChild(1).postRotate(180, 0, 1, 0);
                    }

                    // ====== Magnet ======
                    // Pull the coins toward the player while the magnet is active.
                    if ((childType == OBST_COIN_SLIDER
                            || childType == OBST_COIN_LD
                            || childType == OBST_COIN_RD
                            || childType == OBST_COIN_SD
                            || childType == OBST_COIN_LU
                            || childType == OBST_COIN_RU
                            || childType == OBST_COIN_SU) && magnetActive) {
                        int childCount;
                        // Groups with two children are not pulled.
                        if ((childCount = ((Group) currentNode).getChildCount()) > 1 && childCount != 2) {
                            int startIndex = 0;

                            if (childCount == 6) {
                                // Child 0 of a ramp group is the ramp itself.
                                startIndex = 1;
                            }
                            for (int k = startIndex; k < childCount; k++) {
                                magnetChild = ((Group) currentNode).getChild(k);

                                magnetChild.getTranslation(magnetTranslation);
                                // Coins already picked up are hidden and are not pulled.
                                if (magnetChild.isRenderingEnabled()) {
                                    // Distance along z from the coin to the player.
                                    magnetDz = puPos[2] - groupTranslation[2] - childTranslation[2] - magnetTranslation[2];

                                    // Only coins within 100 units along z are attracted.
                                    if (Math.abs(magnetDz) < 100) {
                                        magnetDx = puPos[0] - groupTranslation[0] - childTranslation[0] - magnetTranslation[0];
                                        // Aims 2 units above the player's y.
                                        magnetDy = puPos[1] + 2 - groupTranslation[1] - childTranslation[1] - magnetTranslation[1];
                                        // Number of steps left until the coin reaches the player.
                                        magnetDistance = Math.abs(magnetDz) / (movement + magnetStepZ);

                                        // Clamped to 1 so that a coin next to the player moves at
                                        // most the full dx and dy, never overshooting by division
                                        // by a fraction.
                                        if (magnetDistance < 1) {
                                            magnetDistance = 1;
                                        }
                                        magnetStepX = magnetDx / magnetDistance;
                                        magnetStepY = magnetDy / magnetDistance;

                                        if (magnetDz > 0) {
                                            magnetChild.translate(magnetStepX, magnetStepY, magnetStepZ);
                                        } else {
                                            // A coin behind the player is pushed back by more than
                                            // the row's movement, so it returns toward the player.
                                            if (groupTranslation[2] + childTranslation[2] + magnetTranslation[2] > puPos[2]) {
                                                magnetChild.translate(magnetStepX, magnetStepY, -(magnetStepZ + movement));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Hidden children are skipped, so a picked-up or knocked-over object never
                    // collides twice. hitFlags covers children that stay visible.
                    if (currentNode.isRenderingEnabled()) {
                        // ====== Check for collisions based on obstacle type ======
                        typeCode = getObstacleType(i, j);
                        switch (typeCode) {
                            case EMPTY_OBS:
                                break;
                            case OBST_TAXI:
                            case OBST_CAR:
                            case OBST_COP_CAR:
                            case -OBST_TAXI:
                            case -OBST_CAR:
                            case -OBST_COP_CAR:
                                // Shield or nitro makes the player pass through all obstacles.
                                // Power-ups and coins are still collected.
                                if (!(shieldActive || nitroActive) && !hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            25.0f, 10.0f, 9.0f, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;
                                        CIngameStatePlay.startBikeFall();
                                        // Only an oncoming (negative) vehicle is pushed back 10
                                        // units and remembered, so its drift stops.
                                        if (typeCode < 0) {
                                            currentNode.translate(0, 0, -10);
                                            collidedGroup = i;
                                            collidedChild = j;
                                        }
                                    }
                                }

                                break;
                            // Trucks.
                            case OBST_TRUCK:
                            case -OBST_TRUCK:
                                if (!(shieldActive || nitroActive) && !hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            64.0f, 13.0f, 16.0f, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;
                                        CIngameStatePlay.startBikeFall();
                                        if (typeCode < 0) {
                                            currentNode.translate(0, 0, -10);
                                            collidedGroup = i;
                                            collidedChild = j;
                                        }
                                    }
                                }
                                break;
                            case OBST_WOOD:
                                if (!(shieldActive || nitroActive) && !hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            3, 13, 10, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        // Hides the row child and plays the separate
                                        // woodenBarricade model from fallPosition, the child's
                                        // position within the row.
                                        hitFlags[i][j] = true;
                                        // Hide the barricade, the falling model takes its place
                                        currentNode.setRenderingEnable(false);

                                        barricadeFalling = true;
                                        currentNode.getTranslation(fallPosition);
                                        // Unlike cars and concrete, a barricade or cone reports a
                                        // stumble rather than a fall.
                                        CIngameStatePlay.setCollideStumblingObject();
                                    }
                                }
                                break;
                            case OBST_CONCRETE:
                                if (!(shieldActive || nitroActive) && !hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            6.0f, 13.0f, 10.0f, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;
                                        CIngameStatePlay.startBikeFall();
                                    }
                                }
                                break;
                            case OBST_CONE:
                                if (!(shieldActive || nitroActive) && !hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            3, 4, 4, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;
                                        currentNode.setRenderingEnable(false);

                                        coneFalling = true;
                                        currentNode.getTranslation(fallPosition);
                                        CIngameStatePlay.setCollideStumblingObject();
                                    }
                                }
                                break;
                            case OBST_COP_BARRIER:
                                currentGroup = (Group) currentNode;
                                for (int k = 0; k < currentGroup.getChildCount(); k++) {
                                    groupChild = currentGroup.getChild(k);

                                    groupChild.getTranslation(powerTranslation);

                                    // hitFlags is per roadblock, so the first hit on either car
                                    // ends checks for both.
                                    if (groupChild.isRenderingEnabled() && !(shieldActive || nitroActive) && !hitFlags[i][j]) {
                                        if (CUtility.isCollideCube(childTranslation[0] + powerTranslation[0] + groupTranslation[0], childTranslation[1] + powerTranslation[1] + groupTranslation[1],
                                                childTranslation[2] + powerTranslation[2] + groupTranslation[2],
                                                12, 25, 9, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                            hitFlags[i][j] = true;
                                            CIngameStatePlay.startBikeFall();
                                        }
                                    }
                                }
                                break;
                            case POWERUP_MAGNET:
                                // Power-ups ignore shield and nitro, so they can still be picked
                                // up while one is active.
                                if (!hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            3, 5, 56, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;

                                        // Hide the picked-up magnet
                                        currentNode.setRenderingEnable(false);

                                        magnetActive = true;
                                        CIngameStatePlay.startMagnetCollide();
                                    }
                                }
                                break;
                            case POWERUP_SHIELD:
                                if (!hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            3, 5, 56, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;
                                        currentNode.setRenderingEnable(false);
                                        activateShield();
                                    }
                                }
                                break;
                            case POWERUP_NITRO:
                                if (!hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            3, 5, 56, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        hitFlags[i][j] = true;
                                        currentNode.setRenderingEnable(false);
                                        nitroActive = true;
                                        CIngameStatePlay.startNitroCollide();
                                    }
                                }
                                break;
                            case POWERUP_MEGA_COINS:
                                if (!hitFlags[i][j]) {
                                    if (CUtility.isCollideCube(childTranslation[0] + groupTranslation[0],
                                            childTranslation[1] + groupTranslation[1],
                                            childTranslation[2] + groupTranslation[2],
                                            3, 5, 56, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                        // Mega coins
                                        hitFlags[i][j] = true;
                                        currentNode.setRenderingEnable(false);
                                        coinsCollected += megaCoinValue;
                                    }
                                }
                                break;
                            case OBST_COIN_SLIDER:
                                currentGroup = (Group) currentNode;
                                for (int k = 0; k < currentGroup.getChildCount(); k++) {
                                    groupChild = currentGroup.getChild(k);

                                    groupChild.getTranslation(powerTranslation);
                                    if (groupChild.isRenderingEnabled()) {
                                        // The ramp can trigger startJump() every frame the player
                                        // overlaps it. It sets no hit flag.
                                        if (k == 0) {
                                            // The ramp makes the player jump
                                            if (CUtility.isCollideCube(childTranslation[0] + powerTranslation[0] + groupTranslation[0], childTranslation[1] + powerTranslation[1] + groupTranslation[1],
                                                    childTranslation[2] + powerTranslation[2] + groupTranslation[2],
                                                    3, 6, 5, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                                CIngameStatePlay.startJump();
                                            }
                                        } else {
                                            if (CUtility.isCollideCube(childTranslation[0] + powerTranslation[0] + groupTranslation[0], childTranslation[1] + powerTranslation[1] + groupTranslation[1],
                                                    childTranslation[2] + powerTranslation[2] + groupTranslation[2],
                                                    3, 6, 6, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                                // Each coin hides itself on pickup, which alone
                                                // prevents counting it twice.
                                                groupChild.setRenderingEnable(false);
                                                coinsCollected++;

                                            }
                                        }
                                    }
                                }
                                break;
                            case OBST_COIN_SU:
                            case OBST_COIN_LU:
                            case OBST_COIN_RU:
                            case OBST_COIN_SD:
                            case OBST_COIN_LD:
                            case OBST_COIN_RD:
                                currentGroup = (Group) currentNode;
                                for (int k = 0; k < currentGroup.getChildCount(); k++) {
                                    groupChild = currentGroup.getChild(k);

                                    groupChild.getTranslation(powerTranslation);
                                    if (groupChild.isRenderingEnabled()) {
                                        if (CUtility.isCollideCube(childTranslation[0] + powerTranslation[0] + groupTranslation[0], childTranslation[1] + powerTranslation[1] + groupTranslation[1],
                                                childTranslation[2] + powerTranslation[2] + groupTranslation[2],
                                                3, 4, 4, puPos[0], puPos[1], puPos[2], 8, 4, 4)) {
                                            groupChild.setRenderingEnable(false);
                                            coinsCollected++;
                                        }
                                    }
                                }
                                break;
                        }
                    }

                    // ====== Check if child is behind camera, then disable it ======
                    if ((groupTranslation[2] + childTranslation[2]) > 0) {
                        subChildCount = ((Group) currentNode).getChildCount();
                        if (subChildCount > 1) {
                            // If all sub-children already passed the camera, disable the whole child.
                            boolean allPassed = true;

                            // Sub-children past the camera are hidden one by one. The loop stops
                            // at the first one still ahead, so the parent is hidden only when all
                            // have passed.
                            for (int k = 0; k < subChildCount; k++) {
                                ((Group) currentNode).getChild(k).getTranslation(tempChildTranslation
                                );
                                if (!((tempChildTranslation[2] + (groupTranslation[2] + childTranslation[2])) > 0)) {
                                    allPassed = false;
                                    break;
                                }
                                ((Group) currentNode).getChild(k).setRenderingEnable(false);
                            }

                            if (allPassed) {
                                removedCount++;
                                currentNode.setRenderingEnable(false);
                            }
                        } else {
                            // Single obstacle passed the camera, disable it.
                            removedCount++;
                            currentNode.setRenderingEnable(false);
                        }
                    }
                }

                // AUTO DISPOSE
                // If all children in this row have been passed (removedCount == groupChildCount).
                if (removedCount == groupChildCount) {
                    for (int k = 0; k < groupChildCount; k++) {
                        // Each iteration removes first child (indices shift down).
                        currentNode = rowGroups[i].getChild(0);
                        subChildCount = ((Group) currentNode).getChildCount();

                        // If this child is a group with multiple sub-children, remove them all.
                        if (subChildCount > 1) {
                            for (int l = 0; l < subChildCount; l++) {
                                childToRemove = ((Group) currentNode).getChild(0);
                                ((Group) currentNode).removeChild(childToRemove);
                            }
                        }
                        rowGroups[i].removeChild(currentNode);
                    }

                    // Reset row transform, disable group and remove it from world.
                    rowGroups[i].setTranslation(0, 0, 0);
                    rowGroups[i].setRenderingEnable(false);
                    manager.world.removeChild(rowGroups[i]);
                }
            }
        }

        // ====== Update wooden barricade falling animation ======
        if (barricadeFalling) {
            if (!woodenBarricade.isRenderingEnabled()) {
                woodenBarricade.setRenderingEnable(true);
            }

            // Increase animation time and use animate() to play the matching frame.
            barricadeTime += 30;
            // 30 ms per frame below 230 plays times 30 to 210, seven frames, before the reset on
            // the eighth.
            if (barricadeTime < 230) {
                woodenBarricade.animate(barricadeTime);

                woodenBarricade.getTranslation(tempPosition);

                // Place the falling barricade near the player.
                woodenBarricade.setTranslation(fallPosition[0] + tempPosition[0],
                        fallPosition[1] + tempPosition[1],
                        puPos[2] - 5 + tempPosition[2]);
            } else {
                // Animation finished, reset and hide.
                barricadeFalling = false;
                barricadeTime = 0;
                woodenBarricade.setRenderingEnable(false);
                woodenBarricade.setTranslation(0, 0, 0);
            }
        }

        // ====== Update cone falling animation ======
        if (coneFalling) {
            if (!cone.isRenderingEnabled()) {
                cone.setRenderingEnable(true);
            }

            // Increase animation time and use animate() to play the matching frame.
            coneTime += 100;
            // 100 per frame below 700 plays 100 to 600, six frames, before the reset.
            if (coneTime < 700) {
                cone.animate(coneTime);
                cone.getTranslation(tempPosition);
                cone.setTranslation(fallPosition[0] + tempPosition[0],
                        fallPosition[1] + tempPosition[1],
                        puPos[2] - 5 + tempPosition[2]);
            } else {
                // Cone fell down, finish animation by hiding.
                coneFalling = false;
                coneTime = 0;
                cone.setRenderingEnable(false);
                cone.setTranslation(0, 0, 0);
            }
        }
    }

    /**
     * Includes single coins and mega-coin bonuses. It is never reset after construction.
     */
    public int getCoinsCollected() {
        return coinsCollected;
    }

    public void paint(Graphics g) {
    }
}
