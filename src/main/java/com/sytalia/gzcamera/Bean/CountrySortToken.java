/*
 * Three public string fields that start as empty strings, so they are never null unless
 * reassigned.
 */
package com.sytalia.gzcamera.Bean;

public class CountrySortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
    public String chName = "";
}
