// Stands in for Firebase's com.google.firebase.auth.FirebaseAuthEmailException (not served by any
// registry): the e-mail address was refused.
package com.google.firebase.auth;

public class FirebaseAuthEmailException extends FirebaseAuthException {
    public FirebaseAuthEmailException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
