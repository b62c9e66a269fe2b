// Stand-in for codebutler android_websockets (never published): delegates to com.pusher.java_websocket's client.
package com.codebutler.android_websockets;

import com.pusher.java_websocket.drafts.Draft_17;
import com.pusher.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each connect() builds a new java_websocket client and keeps it in socket until that client's
 * onClose clears it, which lets a later connect() try again; send() reads that field under the
 * lock and passes a missing socket or a failing send to the listener's onError instead of
 * throwing.
 */
public class WebSocketClient {

    /** Callbacks run on the client's own socket thread, not the main thread. */
    public interface Listener {
        void onConnect();
        void onMessage(String message);
        void onMessage(byte[] data);
        void onDisconnect(int code, String reason);
        void onError(Exception error);
    }

    private final URI uri;
    private final Listener listener;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private com.pusher.java_websocket.client.WebSocketClient socket; // null when no attempt is active

    public WebSocketClient(URI uri, Listener listener, List<NameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        if (extraHeaders != null) {
            for (NameValuePair h : extraHeaders) headers.put(h.getName(), h.getValue());
        }
    }

    /** Starts connecting on a new thread; does nothing while a connection is open or in progress. */
    public synchronized void connect() {
        if (socket != null) return;
        socket = new com.pusher.java_websocket.client.WebSocketClient(uri, new Draft_17(), headers, 0) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                synchronized (WebSocketClient.this) {
                    if (socket == this) socket = null;
                }
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                listener.onError(ex);
            }
        };
        socket.connect();
    }

    public synchronized void disconnect() {
        if (socket != null) socket.close();
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    /** Sends a text frame; if not connected, the failure goes to Listener.onError. */
    public void send(String message) {
        com.pusher.java_websocket.client.WebSocketClient s;
        synchronized (this) {
            s = socket;
        }
        try {
            if (s == null) throw new IllegalStateException("WebSocket not connected");
            s.send(message);
        } catch (RuntimeException e) {
            listener.onError(e);
        }
    }
}
