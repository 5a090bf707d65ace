/*
 * Derives one-letter index keys for names and filters a list of CountrySortModel entries by a
 * typed search key. getSortLetter converts a name to pinyin through the shared CharacterParserUtil
 * instance and keeps its first character when it is an A–Z letter, otherwise "#".
 * getSortLetterBySortKey applies the same rule to a sort key the caller already has. search
 * chooses a number mode or a text mode from the key's first character and returns a new list,
 * leaving the input list untouched.
 */
package com.sytalia.gzcamera.Bean;

import com.sytalia.gzcamera.Utils.CharacterParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
    CharacterParserUtil characterParser = CharacterParserUtil.getInstance();
    /**
     * Matches one or more characters from the CJK range U+4E00 to U+9FA5.
     */
    String chReg ="[\\u4E00-\\u9FA5]+";

    //得到汉字拼音的第一个字符
    public String getSortLetter(String name) {
        String letter = "#";
        if (name == null) {
            return letter;
        }
        // 汉字转换成拼音
        String pinyin = characterParser.getSelling(name);
        // Only the first pinyin character decides the letter, for example pinyin "zhongguo" gives
        // "Z".
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if(sortString.matches("[A-Z]")){
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }
    /**根据已有的排序key获取其首字母*/
    public String getSortLetterBySortKey(String sortKey) {

        // A null or blank key gives null here, while getSortLetter gives "#" for null.
        if(sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        String sortString = sortKey.trim().substring(0,1).toUpperCase(Locale.CHINESE);
        String letter = "#";
        if(sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    public List<CountrySortModel> search(String key,List<CountrySortModel> modelsCurrentSelect) {
        List<CountrySortModel> mResultList = new ArrayList<>();
        // Keys starting with a digit, '/' or '+' are matched as dialing numbers.
        if(key.matches("^([0-9]|[/+]).*")) {
            // Hyphens and whitespace are removed, so "+86 10-1" becomes "+86101".
            String number = key.replaceAll("\\-|\\s", "");
            for(CountrySortModel country : modelsCurrentSelect){
                // A country matches when its simpleCountryNumber contains the cleaned number or
                // its name contains the raw key, and the contains check on the result keeps each
                // country only once.
                if(country.countryName!=null && country.countryName!=null &&
                        ((country.simpleCountryNumber.contains(number)|| country.countryName.contains(key)))
                        && !mResultList.contains(country)){
                    mResultList.add(country);
                }
            }
        }else {
            for (CountrySortModel country : modelsCurrentSelect) {
                // Text mode is case-insensitive and matches the name, the sort key with spaces
                // removed, or either spelling in sortToken, so key "ZG" matches a simpleSpell of
                // "zg".
                if (country.countryNumber != null &&
                        country.countryName != null &&
                        ((country.countryName.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))) ||
                                (country.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(key.toLowerCase(Locale.CHINESE))) ||
                                ((country.sortToken.simpleSpell.toLowerCase(Locale.CHINESE)).contains(key.toLowerCase(Locale.CHINESE))) ||
                                (((country.sortToken.wholeSpell).toLowerCase(Locale.CHINESE)).contains(key.toLowerCase(Locale.CHINESE))))
                        && !mResultList.contains(country)) {
                    mResultList.add(country);
                }
            }
        }
        return mResultList;
    }
}
