/*
 * Holds a URL, a name and a type as public fields.
 */
package com.seldenix.moduel.web;

public class WebInfo {
    public String url;
    public String name;
    public int type;
}
