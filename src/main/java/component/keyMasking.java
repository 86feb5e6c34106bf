/*
 * Maps raw key events to one set of internal codes: digits are 200 plus the digit, the soft keys
 * are 211 and 212, star is 213 and hash is 214. Each adopt method is a separate table for one kind
 * of input, and each returns 0 for any code it does not map. The class holds no mutable state, and
 * getInstance hands out one shared instance.
 */
package component;

public class keyMasking {
    /**
     * Created when the class loads and never replaced.
     */
    private final static keyMasking sharedInstance = new keyMasking();

    public static final int KEY_1 = 201;
    public static final int KEY_2 = 202;
    public static final int KEY_3 = 203;
    public static final int KEY_4 = 204;
    public static final int KEY_5 = 205;
    public static final int KEY_6 = 206;
    public static final int KEY_7 = 207;
    public static final int KEY_8 = 208;
    public static final int KEY_9 = 209;
    public static final int KEY_0 = 200;

    public static final int KEY_HASH = 214;
    public static final int KEY_STAR = 213;
    public static final int KEY_LSK = 211;
    public static final int KEY_RSK = 212;

    public static final String PLATFORM_MOTOROLA = "motorola";
    public static final String PLATFORM_NOKIA = "nokia";
    public static final String PLATFORM_SONY_ERICSSON = "SE";
    public static final String PLATFORM_SIEMENS = "siemens";
    public static final String PLATFORM_SAMSUNG = "samsung";
    public static final String PLATFORM_LG = "LG";
    public static final String PLATFORM_NOT_DEFINED = "NA";
    public static final String PLATFORM_WTK = "WTK";

    /**
     * Each mapped code appears in two cases 32 apart, such as 114 and 82, and both map to the same
     * key; -6 and -7 map to the soft-key codes.
     */
    public int adoptQwertyKeyCode(int mKey) {
        switch (mKey) {
            case 98:
                return KEY_8;
            case 102:
                return KEY_4;
            case 103:
                return KEY_5;
            case 104:
                return KEY_6;
            case 109:
                return KEY_0;
            case 110:
                return KEY_9;
            case 114:
                return KEY_1;
            case 116:
                return KEY_2;
            case 118:
                return KEY_7;
            case 121:
                return KEY_3;
            case 66:
                return KEY_8;
            case 70:
                return KEY_4;
            case 71:
                return KEY_5;
            case 72:
                return KEY_6;
            case 77:
                return KEY_0;
            case 78:
                return KEY_9;
            case 82:
                return KEY_1;
            case 84:
                return KEY_2;
            case 86:
                return KEY_7;
            case 89:
                return KEY_3;
            case -6:
                return KEY_LSK;
            case -7:
                return KEY_RSK;
        }
        return 0;
    }

    public int adoptNumericKeyCode(int mKey) {
        switch (mKey) {
            // 1, 2, 5, 6 and 8 match the MIDP Canvas game actions UP, LEFT, RIGHT, DOWN and FIRE,
            // and map to 2, 4, 6, 8 and 5 as on a phone keypad.
            case 1:
                return KEY_2;
            case 2:
                return KEY_4;
            case 5:
                return KEY_6;
            case 6:
                return KEY_8;
            case 8:
                return KEY_5;

            // 48 to 57 are the MIDP Canvas KEY_NUM0 to KEY_NUM9 codes, each mapped to the key for
            // the same digit.
            case 50:
                return KEY_2;
            case 52:
                return KEY_4;
            case 53:
                return KEY_5;
            case 54:
                return KEY_6;
            case 55:
                return KEY_7;
            case 56:
                return KEY_8;
            case 57:
                return KEY_9;
            case 48:
                return KEY_0;
            case 49:
                return KEY_1;
            case 51:
                return KEY_3;


            case -6:
                return KEY_LSK;
            case -7:
                return KEY_RSK;


            // 42 and 35 are the Canvas KEY_STAR and KEY_POUND codes.
            case 42:
                return KEY_STAR;
            case 35:
                return KEY_HASH;
        }
        return 0;
    }

    /**
     * Expects a game action rather than a raw key code. GAME_A to GAME_D (9 to 12) map to the
     * corner digits 1, 3, 7 and 9, and the arrows and FIRE map as in adoptNumericKeyCode.
     */
    public int adoptArrowKeyCode(int mGameKey) {
        switch (mGameKey) {
            case 9:
                return KEY_1;
            case 10:
                return KEY_3;
            case 11:
                return KEY_7;
            case 12:
                return KEY_9;

            case 1:
                return KEY_2;
            case 2:
                return KEY_4;
            case 5:
                return KEY_6;
            case 6:
                return KEY_8;
            case 8:
                return KEY_5;
        }
        return 0;
    }


    public static keyMasking getInstance() {
        return sharedInstance;
    }
}
