/*
 * Holds the user id, source id and version parsed from SourceInfo.xml.
 */
package com.seldenix.moduel.init;

public class SourceInfo {
    public int userId;
    public int sourceId;
    public float version;
}
