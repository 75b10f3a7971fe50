package com.mivatia.sdk.appanalyticstracker;

/**
 * Where the init and session requests go: scheme://host/basePath/endpoint. Runs and tests set host
 * (with its port) to this machine.
 */
final public class ServerConfig
{
    public static String scheme = "https";
    public static String host = "127.0.0.1:8443";
    public static String basePath = "appanalytics";
    public static String initEndpoint = "init";
    public static String sessionEndpoint = "session";
}   //  End of the ServerConfig class.
