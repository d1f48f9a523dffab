// Stand-in for the Firebase Realtime Database's DatabaseReference: a path in the in-memory tree
// of FirebaseDatabase. Values are stored as Gson makes them; listeners are answered at once.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> parts;

    DatabaseReference(FirebaseDatabase database, List<String> parts) {
        this.database = database;
        this.parts = parts;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.split(new ArrayList<String>(parts), path));
    }

    /** Stores the value at this path, replacing what was there; null removes the node. */
    public void setValue(Object value) {
        JsonElement element = value == null ? null : new Gson().toJsonTree(value);
        synchronized (database.root) {
            JsonObject parent = database.root;
            for (String part : parts.subList(0, parts.size() - 1)) {
                JsonElement next = parent.get(part);
                if (next == null || !next.isJsonObject()) {
                    if (element == null) {
                        return;
                    }
                    next = new JsonObject();
                    parent.add(part, next);
                }
                parent = next.getAsJsonObject();
            }
            String last = parts.get(parts.size() - 1);
            if (element == null) {
                parent.remove(last);
            } else {
                parent.add(last, element);
            }
        }
    }

    /** Hands the listener a snapshot of the node as it is now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node;
        synchronized (database.root) {
            node = database.root;
            for (String part : parts) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
            }
            node = node == null ? null : node.deepCopy();
        }
        listener.onDataChange(new DataSnapshot(node));
    }
}
