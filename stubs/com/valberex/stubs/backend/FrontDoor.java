package com.valberex.stubs.backend;

// Stand-in for the app's backend: the socket the app connects to. The JDK's HttpServer refuses a
// request line whose target is not a valid URI (400 "URISyntaxException thrown"), but the app
// sends the heights call with a raw encoded polyline in its query, which holds characters such as
// '{', '|', '^' and '`' (MapboxRouteCalculator builds that URL by concatenation). This door accepts
// each connection, percent-encodes those characters in the request line, asks for
// "Connection: close" and passes the bytes on to the HttpServer listening on an internal port.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

final class FrontDoor {

    private static final int MAX_HEAD = 64 * 1024;

    private final ServerSocket socket;
    private final int targetPort;
    private final ExecutorService executor;

    FrontDoor(int port, int targetPort, ExecutorService executor) throws IOException {
        this.socket = new ServerSocket();
        this.socket.setReuseAddress(true);
        this.socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.targetPort = targetPort;
        this.executor = executor;
        executor.execute(this::acceptLoop);
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), targetPort)) {
            InputStream in = c.getInputStream();
            byte[] head = readHead(in);
            if (head == null) return;
            OutputStream toServer = server.getOutputStream();
            toServer.write(fixHead(new String(head, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
            toServer.flush();
            executor.execute(() -> pipe(in, toServer)); // the request body, if any
            pipe(server.getInputStream(), c.getOutputStream()); // the answer, until the server closes
        } catch (IOException e) {
            // the client or the server went away: nothing to answer
        }
    }

    /** The bytes up to and including the blank line that ends the request head, or null at EOF. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
            if (matched == 4 || head.size() > MAX_HEAD) return head.toByteArray();
        }
        return null;
    }

    /** Encodes the request target's invalid characters and replaces any Connection header by "close". */
    static String fixHead(String head) {
        String[] lines = head.split("\r\n", -1);
        StringBuilder out = new StringBuilder();
        String[] requestLine = lines[0].split(" ", 3);
        if (requestLine.length == 3) {
            out.append(requestLine[0]).append(' ').append(encodeTarget(requestLine[1])).append(' ').append(requestLine[2]);
        } else {
            out.append(lines[0]);
        }
        out.append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            if (line.isEmpty()) break;
            if (line.toLowerCase(Locale.ROOT).startsWith("connection:")) continue;
            out.append(line).append("\r\n");
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    private static String encodeTarget(String target) {
        StringBuilder out = new StringBuilder();
        for (char ch : target.toCharArray()) {
            if (ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0) {
                out.append(ch);
            } else {
                out.append(String.format(Locale.ROOT, "%%%02X", (int) ch & 0xff));
            }
        }
        return out.toString();
    }

    private static void pipe(InputStream from, OutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = from.read(buffer)) != -1) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }
}
