package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user the SDK serves ads to. The session key and device id are filled in by the server's
 * answer to a session request; a profile without a session key has no session.
 */
public class UserProfile {
    public enum Gender {
        MALE,
        FEMALE
    }

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_device_id")
    private int userDeviceId;

    @SerializedName("birth_year")
    private int birthYear;

    @SerializedName("gender")
    private Gender gender;

    @SerializedName("session_key")
    private String sessionKey;

    public String getUserId() {
        return userId;
    }

    public int getUserDeviceId() {
        return userDeviceId;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public Gender getGender() {
        return gender;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Starts from a copy of the given profile, or from an empty one when it is null.
     */
    public static class Builder {
        private final UserProfile profile = new UserProfile();

        public Builder(UserProfile base) {
            if (base != null) {
                profile.userId = base.userId;
                profile.userDeviceId = base.userDeviceId;
                profile.birthYear = base.birthYear;
                profile.gender = base.gender;
                profile.sessionKey = base.sessionKey;
            }
        }

        public Builder userId(String userId) {
            profile.userId = userId;
            return this;
        }

        public Builder userDeviceId(int userDeviceId) {
            profile.userDeviceId = userDeviceId;
            return this;
        }

        public Builder birthYear(int birthYear) {
            profile.birthYear = birthYear;
            return this;
        }

        public Builder gender(Gender gender) {
            profile.gender = gender;
            return this;
        }

        public Builder sessionKey(String sessionKey) {
            profile.sessionKey = sessionKey;
            return this;
        }

        public UserProfile build() {
            return new Builder(profile).profile;
        }
    }
}
