/*
 * Orders CountrySortModel entries by their sortLetters string. "@" goes before every other value,
 * "#" goes after every other value, and all remaining values sort by plain String comparison.
 */
package com.sytalia.gzcamera.Bean;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountrySortModel> {

    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        // Both arguments must have a non-null sortLetters; if o1's is null this line throws
        // NullPointerException.
        if(o1.sortLetters.equals(o2.sortLetters))
        {
            return 0;
        } else if(o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#") )
        {
            return -1;
        } else if(o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@") )
        {
            return 1;
        } else {
            // Compares by UTF-16 code unit, so it is case-sensitive: "Z" sorts before "a".
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }

}
