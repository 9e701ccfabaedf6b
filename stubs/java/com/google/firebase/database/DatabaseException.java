// Stands in for Firebase's com.google.firebase.database.DatabaseException (not served by any
// registry): a value that cannot be converted to the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
