package com.sytalia.gzcamera.Bean;

/**
 * One user a camera is shared with (Camerainfolist.shareuserlist). Only the list size is used,
 * so it has no fields; Gson skips the keys.
 */
public class Shareuserlist {
}
