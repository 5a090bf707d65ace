/*
 * Holds one region's location, linkpoint and uuid plus a local type flag. uuid has no setter, and
 * toString prints the three JSON fields for logging.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * One server region of getlinkpointlist: {location, linkpoint, uuid}. type is the list's
 * selection state (not in the JSON).
 */
public class Linkpointlist implements Serializable {
    /**
     * Fixed, so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String location;
    private String linkpoint;
    private String uuid;
    /**
     * There is no JSON key for it, so it starts at 0 after construction.
     */
    private int type;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLinkpoint() {
        return linkpoint;
    }

    public void setLinkpoint(String linkpoint) {
        this.linkpoint = linkpoint;
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // type is left out of the text, so two entries that differ only in selection print the
        // same.
        return "Linkpointlist [location = " + location + ", linkpoint = " + linkpoint + ", uuid = " + uuid + "]";
    }
}
