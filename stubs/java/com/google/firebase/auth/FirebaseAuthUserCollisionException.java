// Stands in for Firebase's com.google.firebase.auth.FirebaseAuthUserCollisionException (not served by any
// registry): an account with that e-mail address exists.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
