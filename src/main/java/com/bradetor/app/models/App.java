/*
 * Config "app" object: an int status flag and a redirect URL.
 */
package com.bradetor.app.models;

public class App {
    public int status;
    public String redirect_url;
}
