// Stand-in for the Facebook Audience Network ad error: the only error there is, "no fill".
package com.facebook.ads;

public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
