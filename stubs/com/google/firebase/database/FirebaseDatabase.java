// Stand-in for the Firebase Realtime Database: an in-memory tree of sorted maps, one per FirebaseApp.
// A write copies the maps on its path, so the old tree stays intact to compare against; each child
// listener then hears of the children added, changed or removed under its path, posted to the main
// looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    private Object root;
    private long lastPushTime;
    private int pushCount;

    FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Keys that sort in push order: the time, then a counter within the same millisecond. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Unlike the SDK's 20-character push IDs with a random part, these are a dash, the
        // 13-digit time and a 6-digit counter: two pushes in millisecond 1000 give
        // -0000000001000000000 and then -0000000001000000001.
        return String.format("-%013d%06d", now, pushCount);
    }

    synchronized void addListener(String path, ChildEventListener listener) {
        listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        String previous = null;
        for (Map.Entry<String, Object> e : children(get(root, path)).entrySet()) {
            post(listener, 0, e.getValue(), previous);
            previous = e.getKey();
        }
    }

    synchronized void write(String path, Object value) {
        Object old = root;
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, normalize(value));
        for (Map.Entry<String, List<ChildEventListener>> entry : listeners.entrySet()) {
            Map<String, Object> before = children(get(old, entry.getKey()));
            Map<String, Object> after = children(get(root, entry.getKey()));
            for (ChildEventListener listener : entry.getValue()) {
                for (Map.Entry<String, Object> e : before.entrySet()) {
                    if (!after.containsKey(e.getKey())) {
                        post(listener, 2, e.getValue(), null);
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> e : after.entrySet()) {
                    Object was = before.get(e.getKey());
                    if (was == null) {
                        post(listener, 0, e.getValue(), previous);
                    } else if (!was.equals(e.getValue())) {
                        post(listener, 1, e.getValue(), previous);
                    }
                    previous = e.getKey();
                }
            }
        }
    }

    /** kind 0 added, 1 changed, 2 removed. */
    private static void post(ChildEventListener listener, int kind, Object value, String previous) {
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kind == 0) {
                listener.onChildAdded(snapshot, previous);
            } else if (kind == 1) {
                listener.onChildChanged(snapshot, previous);
            } else {
                listener.onChildRemoved(snapshot);
            }
        });
    }

    /** Maps become sorted nodes without empty children; ServerValue.TIMESTAMP becomes the time. */
    private static Object normalize(Object value) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            // The device's clock, where the SDK lets the server fill in its own time.
            return System.currentTimeMillis();
        }
        if (!(value instanceof Map)) {
            // Stored as given; the SDK converts objects to maps and rejects unsupported types.
            return value;
        }
        // Keys sort as plain strings, so "10" comes before "9"; the SDK orders integer keys
        // numerically ahead of other keys.
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = normalize(e.getValue());
            if (child != null) {
                node.put(String.valueOf(e.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(children(node));
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) {
            copy.remove(path[i]);
        } else {
            copy.put(path[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static Object get(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = children(node).get(key);
            }
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }
}
