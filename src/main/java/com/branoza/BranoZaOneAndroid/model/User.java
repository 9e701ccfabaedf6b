package com.branoza.BranoZaOneAndroid.model;

import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.google.firebase.database.DatabaseReference;

/**
 * A new member's profile as stored at users/<uuid>.
 */
public class User {
    private String firstname;
    private String lastname;
    private String email;
    private String userType;
    private String uuid;

    public User(String firstname, String lastname, String email, String userType, String uuid) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.userType = userType;
        this.uuid = uuid;
    }

    /**
     * Writes the four children one by one, so that the other children of users/<uuid> (programs,
     * locations, mids the server keeps there) stay.
     */
    public void saveUser() {
        DatabaseReference userRef = FirebaseUtils.getInstance().getFirebaseRef().child("users").child(uuid);
        userRef.child("FirstName").setValue(firstname);
        userRef.child("LastName").setValue(lastname);
        userRef.child("UserName").setValue(email);
        userRef.child("UserType").setValue(userType);
    }
}
