// Stands in for Firebase's com.google.firebase.database.DatabaseError (not served by any
// registry): why a read or write failed.
package com.google.firebase.database;

public class DatabaseError {
    public static final int DISCONNECTED = -4;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e instanceof java.io.IOException ? DISCONNECTED : UNKNOWN_ERROR, String.valueOf(e));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
