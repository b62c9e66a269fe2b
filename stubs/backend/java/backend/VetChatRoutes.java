// Part of the back-end stand-in (BackendServer): messaging with a vet (threads), and the feedback questionnaire.
package backend;

import static backend.BackendServer.map;
import static backend.BackendServer.num;

import backend.BackendServer.Account;
import backend.BackendServer.Upload;
import backend.BackendServer.Vet;
import backend.BackendServer.VetMessage;
import backend.BackendServer.VetThread;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A thread is one conversation of a user with a vet about a pet. The app's Message JSON names the
 * thread id "messageId"; pages and lists are newest message first.
 */
final class VetChatRoutes {

    static final Map<String, Object> NOT_SENT = map("status", "failure", "message", "Not Sent");

    static void register(BackendServer s) {
        // The user's open thread about the pet; else an online vet (the requested doc_id if that
        // vet is online) as the greeting of a thread not yet made (messageId ""; the first message
        // makes it), or doc_id "0" when no vet is online.
        s.route("/v1/check_conversation.php", r -> {
            Account a = s.accounts.get(r.get("userId"));
            if (a == null) return map("status", "failure", "message", "No user found", "data", List.of());
            VetThread t = openThread(s, a.id, r.get("pet_id"));
            if (t != null) return page(s, t, 0, 10);
            Vet v = pickVet(s, r.get("doc_id"));
            return map("status", "success", "data", List.of(map("messageId", "", "doc_id", v == null ? "0" : v.id,
                    "user_id", a.id, "petId", r.get("pet_id"), "messageBy", "D", "message", greeting(v), "messageImage", "",
                    "messageType", 0, "doctorName", v == null ? " " : v.name, "doctorAvatar", v == null ? "" : v.avatar,
                    "threadStatus", "open", "is_read", true)));
        });

        s.route("/v1/get_messages_paginate.php", r -> {
            VetThread t = s.threads.get(r.get("threadId"));
            if (t == null || !t.userId.equals(r.get("userId"))) return map("status", "failure", "message", "No thread found", "data", List.of());
            int limit = num(r.get("limit"));
            return page(s, t, Math.max(0, num(r.get("offset"))), limit > 0 ? limit : 10);
        });

        // multipart: messageId ("-1"/"" = new thread), userId, messageBy "P" (user) or "D" (the
        // thread's vet, with doc_id; messageType 2 ends the thread), petId, messageText, doc_id,
        // optional part "file" (an image message).
        s.route("/v1/insert_message.php", r -> {
            String by = r.get("messageBy", "P").trim().toUpperCase();
            String threadId = r.get("messageId").trim();
            Upload file = r.firstFile();
            boolean end = r.get("messageType").trim().equals("2");
            if (r.get("messageText").trim().isEmpty() && file == null && !end) return NOT_SENT;
            VetThread t = s.threads.get(threadId);
            if (by.equals("D")) {
                if (t == null || !t.docId.equals(r.get("doc_id").trim()) || t.status.equals("close")) return NOT_SENT;
                String text = end && r.get("messageText").trim().isEmpty() ? "Chat has been ended." : r.get("messageText");
                return reply(s, t, vetWrites(s, t, text, file == null ? "" : s.saveUpload(file), end ? 2 : file == null ? 0 : 1));
            }
            Account a = s.accounts.get(r.get("userId"));
            if (!by.equals("P") || a == null || end) return NOT_SENT;
            if (threadId.isEmpty() || threadId.equals("-1")) {
                Vet v = pickVet(s, r.get("doc_id").trim());
                if (v == null) return NOT_SENT;
                t = newThread(s, a.id, r.get("petId"), v);
                add(s, t, "D", greeting(v), "", 0);
            } else if (t == null || !t.userId.equals(a.id) || t.status.equals("close")) {
                return NOT_SENT;
            }
            VetMessage m = add(s, t, "P", r.get("messageText"), file == null ? "" : s.saveUpload(file), file == null ? 0 : 1);
            return reply(s, t, json(s, t, m));
        });

        // A vet ends a thread: threadId, doc_id.
        s.route("/v1/end_thread.php", r -> {
            VetThread t = s.threads.get(r.get("threadId"));
            if (t == null || !t.docId.equals(r.get("doc_id").trim()) || t.status.equals("close")) {
                return map("status", "failure", "message", "No open thread found");
            }
            return map("status", "success", "data", vetWrites(s, t, "Chat has been ended.", "", 2));
        });

        // The user has read the thread (message_id is the thread id): the vet's messages are marked read.
        s.route("/read_message.php", r -> {
            VetThread t = s.threads.get(r.get("message_id"));
            if (t == null || !t.userId.equals(r.get("user_id"))) return map("status", "failure", "message", "No thread found");
            for (VetMessage m : t.messages) {
                if (!m.by.equals("P")) m.read = true;
            }
            return map("status", "success", "message", "read");
        });

        // One entry per thread: its last message (with the vet's name and avatar), latest thread first.
        s.route("/v1/get_users_inbox.php", r -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (VetThread t : threadsOf(s, r.get("userId"))) data.add(json(s, t, t.messages.get(t.messages.size() - 1)));
            return map("status", "success", "data", data);
        });

        // Every message of the user's threads, grouped by thread (latest thread first), oldest first within one.
        s.route("/get_messages.php", r -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (VetThread t : threadsOf(s, r.get("userId"))) {
                for (VetMessage m : t.messages) data.add(json(s, t, m));
            }
            return map("status", "success", "data", data);
        });

        s.route("/v1/get_questioniare.php", r -> map("status", "success", "data", s.catalog.get("questionnaire")));

        s.route("/v1/submit_feedback.php", r -> {
            if (r.get("given_by").isEmpty() || r.get("rating").isEmpty()) return map("status", "failure", "message", "Missing fields");
            Map<String, String> f = new LinkedHashMap<>();
            for (String k : new String[] {"given_by", "table_id", "table_name", "rating", "ans1", "ans2"}) f.put(k, r.get(k));
            s.feedback.add(f);
            return map("status", "success", "message", "Thank you for your feedback");
        });
    }

    /** The vet writes (type 0/1) or ends the thread (type 2); pushed to the user. Returns the message JSON. */
    static Map<String, Object> vetWrites(BackendServer s, VetThread t, String text, String image, int type) {
        VetMessage m = add(s, t, "D", text, image, type);
        if (type == 2) t.status = "close";
        Map<String, Object> json = json(s, t, m);
        s.push("doctor-patient-" + t.userId, "on_recieve", json);
        return json;
    }

    static String greeting(Vet v) {
        return v == null ? "No vet is online right now. Please try again later."
                : "Hello, I am " + v.name + ". How can I help you and your pet?";
    }

    /** The user's latest open thread about the pet, or null. */
    static VetThread openThread(BackendServer s, String userId, String petId) {
        VetThread found = null;
        for (VetThread t : s.threads.values()) {
            if (t.userId.equals(userId) && t.petId.equals(petId) && t.status.equals("open")
                    && (found == null || num(t.id) > num(found.id))) found = t;
        }
        return found;
    }

    /** The wanted vet if online, else the online vet with the lowest id, else null. */
    static Vet pickVet(BackendServer s, String wanted) {
        Vet v = s.vets.get(wanted);
        if (v != null && v.online) return v;
        return s.vets.values().stream().filter(x -> x.online).min(Comparator.comparingInt(x -> num(x.id))).orElse(null);
    }

    private static VetThread newThread(BackendServer s, String userId, String petId, Vet v) {
        VetThread t = new VetThread();
        t.id = s.newId();
        t.userId = userId;
        t.petId = petId;
        t.docId = v.id;
        s.threads.put(t.id, t);
        return t;
    }

    private static VetMessage add(BackendServer s, VetThread t, String by, String text, String image, int type) {
        VetMessage m = new VetMessage();
        m.id = s.newId();
        m.by = by;
        m.text = text;
        m.image = image;
        m.type = type;
        m.read = by.equals("P");
        m.created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        t.messages.add(m);
        return m;
    }

    /** The user's threads that have messages, latest activity first. */
    private static List<VetThread> threadsOf(BackendServer s, String userId) {
        List<VetThread> list = new ArrayList<>();
        for (VetThread t : s.threads.values()) {
            if (t.userId.equals(userId) && !t.messages.isEmpty()) list.add(t);
        }
        list.sort(Comparator.comparingInt((VetThread t) -> num(t.messages.get(t.messages.size() - 1).id)).reversed());
        return list;
    }

    private static Map<String, Object> page(BackendServer s, VetThread t, int offset, int limit) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = t.messages.size() - 1 - offset; i >= 0 && data.size() < limit; i--) data.add(json(s, t, t.messages.get(i)));
        return map("status", "success", "data", data);
    }

    /** The send reply: the stored message plus status and the user's picture. */
    private static Map<String, Object> reply(BackendServer s, VetThread t, Map<String, Object> message) {
        Account a = s.accounts.get(t.userId);
        Map<String, Object> out = map("status", "success", "userImage", a == null ? "" : a.picturePath);
        out.putAll(message);
        return out;
    }

    /** One message as the app's Message class reads it. */
    static Map<String, Object> json(BackendServer s, VetThread t, VetMessage m) {
        Vet v = s.vets.get(t.docId);
        return map("id", m.id, "messageId", t.id, "doc_id", t.docId, "user_id", t.userId, "petId", t.petId,
                "messageBy", m.by, "message", m.text, "messageImage", m.image, "messageType", m.type,
                "doctorName", v == null ? " " : v.name, "doctorAvatar", v == null ? "" : v.avatar,
                "threadStatus", t.status, "is_read", m.read, "created", m.created);
    }

    private VetChatRoutes() {
    }
}
