/*
 * Launches the game in the emulator with a local score server behind the JVM's HTTP proxy
 * settings. It then follows the launch screens into the menu and checks the user id the splash
 * upload stores. Tests run in name order on one shared game: start() boots it in the first test
 * and only waits for it in the second. The proxy is set before any start(), so CTestPhone.start
 * leaves it alone.
 */
package game;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Display;

import logosplash.CLogoManager;
import mainmenu.CMainMenuManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import scoreserver.CScoreServer;

/** Launch: the start ad, the canvas, the logos and splash, and the splash's statistics upload. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CGameStartTest {
    private static int serverPort;

    @BeforeClass
    public static void launch() throws Exception {
        // The game's score requests go through the JVM's proxy setting to the score-server stand-in.
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Port 0 makes the system pick a free port; the probe is closed so CScoreServer can bind
        // that same number.
        serverPort = probe.getLocalPort();
        probe.close();
        Thread server = new Thread(() -> {
            try {
                CScoreServer.main(new String[] { Integer.toString(serverPort) });
            } catch (Exception e) {
            }
        });
        // A daemon thread does not keep the JVM running after the tests end. Any failure of the
        // server is swallowed here.
        server.setDaemon(true);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(serverPort));
    }

    @Test
    public void launchShowsLogoSecondLogoAndSplashThenOkReachesTheMenu() {
        start();
        assertSame(canvas(), Display.getDisplay(gameMidlet.getInstance()).getCurrent());
        assertEquals(240, CCanvas.iScreenW);
        assertEquals(320, CCanvas.iScreenH);
        StringBuffer states = new StringBuffer();
        // A state's first character is appended only when it differs from the last one appended.
        // So "012" means states 0, 1 and 2 were seen in that order, however many frames each
        // lasted.
        waitFor(() -> {
            CLogoManager logo = (CLogoManager) field(CMainGameManager.getInstance(), "logoManager");
            if (logo != null) {
                String state = field(logo, "state").toString();
                if (states.length() == 0 || states.charAt(states.length() - 1) != state.charAt(0)) {
                    states.append(state);
                }
            }
            return states.toString().endsWith("2");
        });
        assertEquals("012", states.toString());
        // OK is sent only once the splash image has loaded, so the key reaches the splash and is
        // not taken by a logo.
        waitFor(() -> field(field(CMainGameManager.getInstance(), "logoManager"), "splashImage") != null);
        key(205);
        waitFor(() -> CMainMenuManager.getInstance() != null);
        // Manager state 1 is the main menu, and slot 18 has been set to 1 by this point.
        assertEquals(1, field(CMainGameManager.getInstance(), "state"));
        assertEquals(1, gameData.getData(18));
    }

    @Test
    public void splashStoresTheUserIdTheServerReturnsAndAnEmptyReplyLeavesIt() throws Exception {
        start();
        // Waits for the user id the splash's upload stores in slot 17; the server's answer is
        // expected to be all digits.
        waitFor(() -> gameData.getString(17).length() > 0);
        String userId = gameData.getString(17);
        assertTrue(userId, userId.matches("[0-9]+"));

        ServerSocket empty = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A one-shot server that waits until request bytes arrive, then answers 200 with an empty
        // body.
        Thread server = new Thread(() -> {
            try (Socket client = empty.accept()) {
                InputStream in = client.getInputStream();
                while (in.available() == 0) {
                    Thread.sleep(10);
                }
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
            } catch (Exception e) {
            }
        });
        server.start();
        System.setProperty("http.proxyPort", Integer.toString(empty.getLocalPort()));
        // Loading the splash directly repeats the upload, now sent to the empty server. join waits
        // at most 10 s before the id is checked as unchanged.
        new CLogoManager().LoadImages(2);
        server.join(10000);
        empty.close();
        assertEquals(userId, gameData.getString(17));
    }
}
