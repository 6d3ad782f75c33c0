/*
 * One menu entry, used both as a config item and as a DbNavigation row.
 */
package com.bradetor.app.models;

public class Navigation {
    public String name;
    public String url;
}
