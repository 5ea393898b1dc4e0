package com.garnolor.dqc.expressions;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Provides access to translation messages.
 */
public class ExpressionMessages {

    /**
     * Filled once on first use and never changed after; holds every key of the bundle with its
     * text.
     */
    private static Map<String, String> MAP;

    /**
     * Returns translation for the given key.
     * @param key message key
     * @return translated message
     */
    public static String getMessage(String key) {
        ensureBundle();
        String msg = MAP.get(key);
        if (msg != null) {
            return msg;
        } else {
            // A missing key yields a visible marker string instead of null, so callers never get
            // null back.
            return "! missing message: " + key + " !";
        }
    }
    
    /**
     * Returns translation for the given key with arguments substituted in.
     * @param key message key
     * @param args message arguments
     * @return translated message
     */    
    public static String getFormattedMessage(String key, Object... args) {
        String msg = getMessage(key);
        return MessageFormat.format(msg, args);
    }

    /**
     * Synchronized so concurrent first calls build the map once; MAP is assigned only after it is
     * fully filled.
     */
    private static synchronized void ensureBundle() {
        if (MAP != null) {
            return;
        }
        ResourceBundle rb = ResourceBundle.getBundle("com.garnolor.dqc.expressions.Messages");
        Map<String, String> data = new HashMap<>();
        Enumeration<String> en = rb.getKeys();
        while (en.hasMoreElements()) {
            String key = en.nextElement();
            data.put(key, rb.getString(key));
        }
        MAP = data;
    }
}
