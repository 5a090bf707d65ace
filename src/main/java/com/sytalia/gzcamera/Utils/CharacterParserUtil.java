/*
 * One shared instance, created lazily by double-checked locking on a volatile field. getSelling
 * trims the name, uses NFD to split accented letters into a base letter plus combining marks,
 * strips the marks and lower-cases with a fixed locale.
 */
package com.sytalia.gzcamera.Utils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns a name into the spelling used as its A-Z sort key. Latin letters lose their accents and
 * are lower-cased ("Åland" gives "aland"); other characters (e.g. Chinese) are kept as they are.
 */
public class CharacterParserUtil {

    private static volatile CharacterParserUtil instance;

    public static CharacterParserUtil getInstance() {
        if (instance == null) {
            synchronized (CharacterParserUtil.class) {
                if (instance == null) {
                    instance = new CharacterParserUtil();
                }
            }
        }
        return instance;
    }

    public String getSelling(String chs) {
        // null yields an empty key instead of an exception.
        if (chs == null) return "";
        String plain = Normalizer.normalize(chs.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        // Locale.ENGLISH keeps locale-specific case rules, such as Turkish dotless i, from
        // changing the key.
        return plain.toLowerCase(Locale.ENGLISH);
    }
}
