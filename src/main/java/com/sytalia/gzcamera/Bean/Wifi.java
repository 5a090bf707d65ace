/*
 * Serializable holder of a single SSID with a fixed serialVersionUID; id has no setter, and
 * toString prints it for logging.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * One network of the camera's scanwifi reply; id is the SSID.
 */
public class Wifi implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Wifi [id = " + id + "]";
    }
}
