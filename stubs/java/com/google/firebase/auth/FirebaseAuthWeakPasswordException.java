// Stands in for Firebase's com.google.firebase.auth.FirebaseAuthWeakPasswordException (not served by any
// registry): the password is too weak (shorter than 6).
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
