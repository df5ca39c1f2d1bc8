/*
 * Holds a single static base URL for the teaching server.
 */
package app.core.base.config;

/**
 * The addresses of the app's servers.
 */
public class ServerConfig {

    public static final String teachingBaseUrl = "http://learn.app.example/";
}
