// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (not served here): the defaults are always active, so no fetch interval applies.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /**
         * The seconds are ignored, even negative ones, which Firebase rejects.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
