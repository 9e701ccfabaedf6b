// Stands in for Firebase's com.google.firebase.database.ValueEventListener (not served by any
// registry): receives the value at a path, or the error that stopped the read.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
