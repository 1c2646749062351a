// Stand-in for Firebase Cloud Messaging: topic subscriptions are accepted; no message ever
// arrives.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * This returns nothing, while in Firebase it returns a Task that tracks the subscription.
     */
    public void subscribeToTopic(String topic) {
    }
}
