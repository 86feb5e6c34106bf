package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless mode on a 240x320 screen, with the
 * system class loader so that tests share the game's classes, and hands input to the game as the
 * canvas does, holding the canvas' lock so that no frame runs in between.
 */
public class CTestPhone {
    private static boolean started = false;

    /**
     * The emulator is launched once per JVM; later calls only wait until the canvas is shown.
     */
    public static synchronized void start() {
        if (!started) {
            started = true;
            // The splash's score request goes to this machine: to a test's server, or to no one.
            if (System.getProperty("http.proxyHost") == null) {
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", "9");
            }
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--usesystemclassloader",
                    "game.gameMidlet" });
        }
        waitFor(() -> gameMidlet.getInstance() != null && canvas() != null
                && Display.getDisplay(gameMidlet.getInstance()).getCurrent() == canvas());
    }

    /** Starts the game if needed and goes to the main menu, as the pause and game-over screens do. */
    public static void toMenu() {
        start();
        // Switching waits until the launch state has created its logo manager or has been left.
        waitFor(() -> field(CMainGameManager.getInstance(), "logoManager") != null
                || !field(CMainGameManager.getInstance(), "state").equals(0));
        // A ride is left only once it has loaded.
        waitFor(() -> !field(CMainGameManager.getInstance(), "state").equals(2)
                || (Boolean) field(field(CMainGameManager.getInstance(), "ingameManager"), "loaded"));
        // Holds the canvas lock so that no frame runs during the switch.
        synchronized (canvas()) {
            CMainGameManager.getInstance().switchToStates(1);
        }
    }

    public static CCanvas canvas() {
        return (CCanvas) field(gameMidlet.getInstance(), "canvas");
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition) {
        // Fails after 30 seconds, polling every 10 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted wait becomes a test failure.
            throw new AssertionError(e);
        }
    }

    public static void press(int code) {
        synchronized (canvas()) {
            CMainGameManager.getInstance().handleInput(code, true);
        }
    }

    public static void release(int code) {
        synchronized (canvas()) {
            CMainGameManager.getInstance().handleInput(code, false);
        }
    }

    /**
     * Press and release each take the lock on their own, so a frame may run between them unless
     * the caller holds the lock.
     */
    public static void key(int code) {
        press(code);
        release(code);
    }

    /** Paints the current screen into an image, so that a failure reaches the test. */
    public static Image paint() {
        // An off-screen image the size of the screen, so painting does not touch the display.
        Image screen = Image.createImage(CCanvas.iScreenW, CCanvas.iScreenH);
        synchronized (canvas()) {
            CMainGameManager.getInstance().paint(screen.getGraphics());
        }
        return screen;
    }

    /** A tap: pointer pressed, then released, at one point. */
    public static void tap(int x, int y) {
        synchronized (canvas()) {
            // 0 and 2 are the press and release codes CCanvas passes to the manager.
            CMainGameManager.getInstance().handleTouchInput(x, y, 0);
            CMainGameManager.getInstance().handleTouchInput(x, y, 2);
        }
    }

    /** The value of a field, private or not, of the object or of its class when it is a Class. */
    public static Object field(Object owner, String name) {
        try {
            Field field = findField(owner, name);
            // Static fields are read with a null owner.
            return field.get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            findField(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field findField(Object owner, String name) {
        // getDeclaredField sees only a class's own fields, so superclasses are searched too; the
        // nearest declaration wins.
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new AssertionError("no field " + name);
    }
}
