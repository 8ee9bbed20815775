// Plain stand-in for the legacy AdMob SDK's AdRequest (com.google.ads): an empty request.
package com.google.ads;

public class AdRequest {
    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    public AdRequest setGender(Gender gender) {
        return this;
    }
}
