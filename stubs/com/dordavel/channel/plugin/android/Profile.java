// Stand-in for the chat plugin's user profile builder (not served by any registry).
package com.dordavel.channel.plugin.android;

public final class Profile {

    private Profile() {
    }

    public static Profile create() {
        return new Profile();
    }

    public Profile setName(String name) {
        return this;
    }

    public Profile setEmail(String email) {
        return this;
    }

    public Profile setMobileNumber(String mobileNumber) {
        return this;
    }

    public Profile setProperty(String key, Object value) {
        return this;
    }
}
