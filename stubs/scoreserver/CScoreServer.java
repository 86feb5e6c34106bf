// Stand-in for the game's score server: answers each POST with the player's user id, on a loopback port.
package scoreserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

/**
 * The game reaches it as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so the request line
 * carries the game's whole URL. The URL holds raw braces, so the request line is read from a plain
 * socket. The reply is {"common":{"user_id":"ID"}}: the id the request carries, or a new one.
 */
public class CScoreServer {
    private static final String USER_ID_KEY = "%22user_id%22:%22";

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        Random random = new Random();
        while (true) {
            Socket client = server.accept();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                String requestLine = in.readLine();
                String header;
                int length = 0;
                while ((header = in.readLine()) != null && header.length() > 0) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                for (int i = 0; i < length; i++) {
                    in.read();
                }
                String userId;
                int start = requestLine == null ? -1 : requestLine.indexOf(USER_ID_KEY);
                if (start != -1) {
                    start += USER_ID_KEY.length();
                    userId = requestLine.substring(start, requestLine.indexOf("%22", start));
                } else {
                    userId = Integer.toString(100000 + random.nextInt(900000));
                }
                System.out.println(requestLine + " -> " + userId);
                byte[] body = ("{\"common\":{\"user_id\":\"" + userId + "\"}}").getBytes("ISO-8859-1");
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                System.out.println("request failed: " + e);
            } finally {
                client.close();
            }
        }
    }
}
