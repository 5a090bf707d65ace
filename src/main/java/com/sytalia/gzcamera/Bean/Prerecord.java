/*
 * Serializable with a fixed serialVersionUID, so an enclosing Serializable object can be
 * serialized with it.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * The prerecord block of getrecordparam. None of its values is read, so it has no fields; Gson
 * skips the keys.
 */
public class Prerecord implements Serializable {
    private static final long serialVersionUID = 1L;
}
