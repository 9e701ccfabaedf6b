// Stands in for Firebase's com.google.firebase.FirebaseNetworkException (not served by any
// registry): the server could not be reached.
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
