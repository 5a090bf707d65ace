/*
 * Empty Serializable holder with a fixed serialVersionUID, so it can be a field of a serialized
 * parent.
 */
package com.sytalia.gzcamera.Bean;

import java.io.Serializable;

/**
 * The tempdrift capability levels of getiradinfo (Ctrlparamlevel). None of its values is read, so it
 * has no fields; Gson skips the keys.
 */
public class Tempdriftcaplevel implements Serializable {
    private static final long serialVersionUID = 1L;
}
