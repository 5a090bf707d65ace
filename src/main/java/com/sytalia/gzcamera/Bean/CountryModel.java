/*
 * Holds a country's name, number and sort key, together with a copy of the number with separators
 * removed and an optional photo. All fields are public and can be changed after construction.
 */
package com.sytalia.gzcamera.Bean;

import android.graphics.drawable.Drawable;

public class CountryModel {

    public CountryModel(String name, String number, String sortKey){
        countryName = name;
        countryNumber = number;
        countrySortKey = sortKey;
        if(number != null) {
            // Removes every hyphen and whitespace character, so "86 10-1234" becomes "86101234".
            // When number is null this step is skipped and simpleCountryNumber stays null.
            simpleCountryNumber = number.replaceAll("\\-|\\s", "");
        }
    }

    public String countryName;
    public String countryNumber;

    public String countrySortKey;

    public String simpleCountryNumber;
    /**
     * Never set by the constructor, so it stays null until assigned directly.
     */
    public Drawable contactPhoto;
}
