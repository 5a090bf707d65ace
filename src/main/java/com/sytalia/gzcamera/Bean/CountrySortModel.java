/*
 * Adds to CountryModel the sortLetters key that CountryComparator sorts on, plus a
 * CountrySortToken that starts with empty strings.
 */
package com.sytalia.gzcamera.Bean;

public class CountrySortModel extends CountryModel {

    public CountrySortModel(String name, String number, String sortKey)  {
        super(name, number, sortKey);
    }

    /**
     * Starts null, and CountryComparator throws on a null value, so set it before sorting.
     */
    public String sortLetters;

    public CountrySortToken sortToken = new CountrySortToken();
}
