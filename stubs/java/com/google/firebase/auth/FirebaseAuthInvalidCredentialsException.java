// Stands in for Firebase's com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (not served by any
// registry): the e-mail address is malformed or the password is wrong.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
