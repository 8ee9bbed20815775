// Plain stand-in for AdMob's AdRequest: an empty request; nothing is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int GENDER_FEMALE = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
