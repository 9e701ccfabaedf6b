// Stands in for Firebase's com.google.firebase.database.DatabaseReference (not served by any
// registry): a path in the database, with reads, value listeners and writes through the client
// in FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {
    private final FirebaseDatabase database;
    final String path; // "" for the root, else "a/b/c"

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String seg : pathString.split("/")) {
            if (seg.isEmpty()) continue;
            // Every segment containing '.', '#', '$', '[' or ']' is refused here, including
            // ".info" at the root. Firebase's DatabaseReference accepts ".info" there, as in
            // ".info/connected".
            if (seg.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return new DatabaseReference(database, sb.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public Task<Void> setValue(Object value) {
        return write(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(value, listener);
    }

    public Task<Void> removeValue() {
        return write(null, null);
    }

    private Task<Void> write(Object value, CompletionListener listener) {
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        database.write(this, CustomClassMapper.toJson(value), listener, task);
        return task.getTask();
    }

    @Override
    public String toString() {
        return database.url(path).replaceAll("(/\\.json|\\.json)$", "");
    }
}
