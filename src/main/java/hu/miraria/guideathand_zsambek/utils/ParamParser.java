/*
 * Splits the query of a URL into a map from parameter name to value, without decoding anything.
 */
package hu.miraria.guideathand_zsambek.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query of a URL.
 */
public final class ParamParser {

    private ParamParser() {
    }

    /**
     * @return the parameters after the first "?", by name; values stay as they are in the URL
     *         (callers decode them where needed); a name without "=" has the value ""
     */
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new HashMap<String, String>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Everything after the first "?" is split on "&". For example, "a?x=1&y&x=2" gives x="2"
        // and y="", because a later duplicate replaces an earlier one.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                // Only the first "=" separates name from value, so "q=a=b" gives q the value
                // "a=b".
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
