// Stand-in for the Firebase Realtime Database's DatabaseReference: a path into the in-memory tree
// of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        // Not validated, where the SDK rejects paths containing '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** Writes at once; listeners hear of it on the main looper. A null value removes the node. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        // Complete at once; the SDK's task completes when the server confirms the write.
        return Tasks.forResult(null);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }
}
