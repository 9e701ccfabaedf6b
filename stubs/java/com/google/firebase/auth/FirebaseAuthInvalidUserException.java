// Stands in for Firebase's com.google.firebase.auth.FirebaseAuthInvalidUserException (not served by any
// registry): no account has that e-mail address.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
