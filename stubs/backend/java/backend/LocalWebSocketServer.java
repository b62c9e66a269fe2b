// Part of the back-end stand-in: a WebSocket server on this machine whose start returns once its port is bound.
package backend;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;

abstract class LocalWebSocketServer extends WebSocketServer {
    volatile Exception startError;

    LocalWebSocketServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts the server and waits until its port (0 = a free one) is bound. */
    static <T extends LocalWebSocketServer> T startBound(T s) throws IOException {
        String name = s.getClass().getSimpleName();
        s.start();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!s.bound() && s.startError == null) {
            if (System.currentTimeMillis() > deadline) throw new IOException(name + " did not bind");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IOException(e); }
        }
        if (s.startError != null) throw new IOException(name + " failed to start", s.startError);
        return s;
    }

    /** True once the listening socket is bound (getPort() alone reports a fixed port before binding). */
    boolean bound() {
        try {
            Field f = WebSocketServer.class.getDeclaredField("server");
            f.setAccessible(true);
            ServerSocketChannel ch = (ServerSocketChannel) f.get(this);
            return ch != null && ch.socket().isBound() && getPort() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return getPort();
    }

    @Override
    public void stop() {
        try { stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) startError = ex; // server-level failure, e.g. the port is taken
    }
}
