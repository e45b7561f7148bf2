package com.normelin.mehta;

/**
 * App settings. mainUrl is the server's base URL, ending in "/": this machine's server unless the
 * system property "mainUrl" names another. Not final, so a test can point it at its own server.
 */
public class appConfig {
    public static String mainUrl = System.getProperty("mainUrl", "http://localhost:8080/");
}
