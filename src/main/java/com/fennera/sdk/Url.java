package com.fennera.sdk;

/**
 * The ad server's address. FenneraHttpService sends requests for it to the server that the
 * system property "fennera.server" names, when that is set.
 */
public class Url {
    public static final String DOMAIN_PROTOCOL = "http://";
    public static final String DOMAIN = "www.adserver.example";
}
