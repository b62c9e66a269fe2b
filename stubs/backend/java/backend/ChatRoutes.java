// Part of the back-end stand-in (BackendServer): user-to-user chat about lost and found reports.
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Account;
import backend.BackendServer.ChatMessage;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoutes {

    static void register(BackendServer s) {
        // form: sender_id, receiver_id, message (text, or the URL from chat/upload.php), report_id, type 0/1
        s.route("/chat/send_msg.php", r -> {
            Account from = s.accounts.get(r.get("sender_id"));
            Account to = s.accounts.get(r.get("receiver_id"));
            if (from == null || to == null || r.get("message").trim().isEmpty()) return map("message", "Message not sent");
            ChatMessage m = new ChatMessage();
            m.id = Integer.parseInt(s.newId());
            m.senderId = from.id;
            m.receiverId = to.id;
            m.reportId = r.get("report_id");
            m.message = r.get("message");
            m.type = r.get("type").trim().equals("1") ? 1 : 0;
            m.created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            s.chatMessages.add(m);
            String inner = BackendServer.json(map("receiver_id", to.id, "message", m.message, "sender_id", from.id,
                    "imagePath", from.picturePath, "type", String.valueOf(m.type)));
            s.push("chat-user-" + to.id, "message_recieved", map("message", inner));
            return map("message", "message sent", "id", m.id);
        });

        // The messages between the two users (about the report when one is given), oldest first.
        s.route("/chat/view_messages.php", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (ChatMessage m : s.chatMessages) {
                if (between(m, r.get("sender_id"), r.get("receiver_id")) && aboutReport(m, r)) out.add(json(s, m));
            }
            return out;
        });

        // multipart, part "image": returns the URL the picture is served at
        s.route("/chat/upload.php", r -> {
            Upload file = r.firstFile();
            return file == null ? map("status", "failure", "message", "file not uploading") : map("status", "success", "path", s.saveUpload(file));
        });

        // The user's conversations, latest first: one per other user (and report) who wrote to the
        // user; "sender" is that user, "last_message" the last message they sent.
        s.route("/conversation.php", r -> {
            Map<String, ChatMessage> last = new LinkedHashMap<>();
            for (ChatMessage m : s.chatMessages) {
                if (m.receiverId.equals(r.get("user_id")) && aboutReport(m, r)) {
                    last.remove(m.senderId + "/" + m.reportId);
                    last.put(m.senderId + "/" + m.reportId, m);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (ChatMessage m : last.values()) {
                out.add(0, map("sender", person(s, m.senderId), "receiver", person(s, m.receiverId),
                        "last_message", map("id", m.id, "message", m.message, "report_id", m.reportId, "sender_id", m.senderId, "type", m.type)));
            }
            return out;
        });
    }

    private static boolean between(ChatMessage m, String a, String b) {
        return (m.senderId.equals(a) && m.receiverId.equals(b)) || (m.senderId.equals(b) && m.receiverId.equals(a));
    }

    private static boolean aboutReport(ChatMessage m, Request r) {
        return r.get("report_id").isEmpty() || r.get("report_id").equals(m.reportId);
    }

    /** One message as the app's MyMessage reads it; imagePath is the sender's picture. */
    private static Map<String, Object> json(BackendServer s, ChatMessage m) {
        Account from = s.accounts.get(m.senderId);
        return map("id", m.id, "sender_id", m.senderId, "receiver_id", m.receiverId, "report_id", m.reportId,
                "message", m.message, "imagePath", from == null ? "" : from.picturePath, "type", m.type, "created", m.created);
    }

    /** A user as conversation.php names them; imagePath is the picture's file name in uploads/. */
    private static Map<String, Object> person(BackendServer s, String id) {
        Account a = s.accounts.get(id);
        return map("id", id, "firstname", a == null ? "" : a.firstname, "lastname", a == null ? "" : a.lastname,
                "imagePath", a == null ? "" : a.picturePath.replace(s.baseUrl() + "uploads/", ""));
    }

    private ChatRoutes() {
    }
}
