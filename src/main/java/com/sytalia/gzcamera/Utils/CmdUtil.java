/*
 * Parses text replies into key/value maps. GET_CMD_RESULT splits a reply into semicolon-ended
 * segments via getKVList and copies each pair into a JSONObject. getHashMap does the same split
 * into a HashMap, while getMap reads JSON-like "key":"value" pairs instead. Every method compiles
 * its patterns per call and keeps no state.
 */
package com.sytalia.gzcamera.Utils;

import com.example.gzsdk.utils.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CmdUtil {
    public static JSONObject GET_CMD_RESULT(byte[] bytes) throws IllegalArgumentException {
        // Decodes the bytes with the platform default charset.
        String cmdResult = new String(bytes);
        return GET_CMD_RESULT(cmdResult);
    }

    public static JSONObject GET_CMD_RESULT(String cmdResult) throws IllegalArgumentException {
        JSONObject result = new JSONObject();

        ArrayList<KeyValue> resultList = getKVList(cmdResult);
        try {
            for (int i = 0; i < resultList.size(); i++) {
                // JSONObject.put overwrites, so a repeated key keeps its last value; a
                // JSONException stops the loop, leaving only the pairs already copied.
                result.put(resultList.get(i).getKey(), resultList.get(i).getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    private static ArrayList<KeyValue> getKVList(final String str) {
        ArrayList<KeyValue> KVlist = new ArrayList<KeyValue>();
        // Each match runs up to the next semicolon, so text after the last ';' is ignored; for
        // example 'var a="1";var b="2";' gives one segment for a and one for b.
        Pattern p = Pattern.compile("(.*?);");
        Matcher m = p.matcher(str);
        while (m.find()) {
            KeyValue kv = new KeyValue();
            String kvStr = m.group();
            String k = "";
            p = Pattern.compile("^[^=]*=");
            Matcher km = p.matcher(kvStr);
            while (km.find()) {
                // The key is the text before the first '=', with every 'var' and every space
                // removed; a segment without '=' keeps the empty key.
                k = km.group().replace("var", "").replace(" ", "").replace("=", "");
            }
            String v = "";
            p = Pattern.compile("\"(.*?)\"");
            Matcher vm = p.matcher(kvStr);
            while (vm.find()) {
                // Only the last quoted string in the segment survives, with its quotes stripped; a
                // segment with no quotes gets an empty value.
                v = vm.group().replace("\"", "");
            }
            if (k != null) {
                kv.setKey(k);
                kv.setValue(v);
            }
            KVlist.add(kv);
        }
        return KVlist;
    }

    public static HashMap<String, String> getHashMap(String str) {
        HashMap<String, String> map = new HashMap<String, String>();
        Pattern p = Pattern.compile("(.*?);");
        Matcher m = p.matcher(str);
        while (m.find()) {
            String kvStr = m.group();
            String k = "";
            // Unlike getKVList, this pattern matches up to each '=' and the last match wins, so in
            // 'a="x=y";' the key comes out as '"x'.
            p = Pattern.compile("(.*?)=");
            Matcher km = p.matcher(kvStr);
            while (km.find()) {
                k = km.group().replace("var", "").replace(" ", "").replace("=", "");
            }
            String v = "";
            p = Pattern.compile("\"(.*?)\"");
            Matcher vm = p.matcher(kvStr);
            while (vm.find()) {
                v = vm.group().replace("\"", "");
            }
            if (k != null) {
                map.put(k, v);
            }
        }
        return map;
    }

    /**
     * Reads "key":"value" pairs. Values keep their spaces and colons, so "t":"1 2:3" gives "1 2:3".
     */
    public static HashMap<String, String> getMap(String str) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Matches only a quoted key, a colon and a quoted value with nothing between them, so an
        // unquoted value such as "b":2 is skipped.
        Pattern p = Pattern.compile("\"(.*?)\":\"(.*?)\"");
        Matcher m = p.matcher(str);
        while (m.find()) {
            String kvStr = m.group();
            String k = "";
            p = Pattern.compile("\"(.*?)\":");
            Matcher km = p.matcher(kvStr);
            while (km.find()) {
                k = km.group().replace("\"", "").replace(" ", "").replace(":", "");
            }
            String v = "";
            p = Pattern.compile(":\"(.*?)\"");
            Matcher vm = p.matcher(kvStr);
            while (vm.find()) {
                v = vm.group(1).replace("\"", "");
            }
            if (k != null) {
                map.put(k, v);
            }
        }
        return map;
    }
}
