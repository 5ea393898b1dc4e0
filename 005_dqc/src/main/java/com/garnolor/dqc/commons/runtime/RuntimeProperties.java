package com.garnolor.dqc.commons.runtime;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Access to application runtime properties, which are defined as key-value pairs. Properties are solved from file {@value #RUNTIME_PROP_FILE}
 * with {@link #getProperty} and may also be loaded from a string with {@link #loadFromString} method. For manipulation with Java system properties
 * refer to {@link java.lang.System#getProperty} and {@link System#setProperty}.
 *
 */
public class RuntimeProperties {
    
    /**
     * The file name doubles as the system property key that can point to another file, so changing
     * it moves both.
     */
    private static final String RUNTIME_PROP_FILE = "runtime.properties";
    
    /**
     * Stays null until first read, after which every lookup through the default map uses this
     * cache; loadProperties and loadFromString replace it wholesale.
     */
    private static Properties properties = null;
    
    public static String getProperty(String key, String def) {
        return getProperty((Map)null, key, def);
    }
    
    /**
     * A null map means the global runtime properties; otherwise only the given map is consulted
     * and the file is never read.
     */
    public static String getProperty(Map map, String key, String def) {
        if (map == null) return loadProperties().getProperty(key, def);
        String val = (String)map.get(key);
        return val == null ? def : val;
    }
    
    public static int getIntProperty(String key, int def) {
        return getIntProperty((Map)null, key, def);
    }
    
    /**
     * A present but non-numeric value throws NumberFormatException rather than falling back to the
     * default.
     */
    public static int getIntProperty(Map map, String key, int def) {
        String val = getProperty(map, key);
        if (val == null) return def;
        return Integer.parseInt(val);
    }
    
    public static long getLongProperty(String key, long def) {
        return getLongProperty((Map)null, key, def);
    }
    
    public static long getLongProperty(Map map, String key, long def) {
        String val = getProperty(map, key);
        if (val == null) return def;
        return Long.parseLong(val);    
    }
    
    public static long getMemProperty(String key, long def) {
        return getMemProperty((Map)null, key, def);
    }
    
    /**
     * Accepts a decimal number with an optional k, m or g suffix in either case, spaces allowed
     * before it; e.g. "2 M" gives 2097152 and "5k" gives 5120. Anything else, such as "1.5g" or
     * "10kb", returns the default instead of failing.
     */
    public static long getMemProperty(Map map, String key, long def) {
        String val = getProperty(map, key);
        if (val == null) return def;
        Pattern patt = Pattern.compile("(\\d+) *([gmk]{0,1})", Pattern.CASE_INSENSITIVE);
        Matcher match = patt.matcher(val);
        if (!match.matches()) return def;
        // parse correct value
        String num = match.group(1);
        String unit = match.group(2);
        // Digits too long for a long still throw NumberFormatException, since the pattern does not
        // limit length.
        long ret = Long.parseLong(num);
        if ("g".equalsIgnoreCase(unit))
            ret *= 1024*1024*1024;
        else if ("m".equalsIgnoreCase(unit))
            ret *= 1024*1024;
        else if ("k".equalsIgnoreCase(unit))
            ret *= 1024;
        return ret;
    }
    
    public static boolean getBooleanProperty(String key, boolean def) {
        return getBooleanProperty((Map)null, key, def);
    }
    
    /**
     * Only "true" or "false" in any case count; any other text yields the default rather than
     * false.
     */
    public static boolean getBooleanProperty(Map map, String key, boolean def) {
        String val = getProperty(map, key);
        if (val == null) return def;
        if ("true".equalsIgnoreCase(val)) return true;
        if ("false".equalsIgnoreCase(val)) return false;
        return def;
    }
    
    /**
     * Returns null when the key is absent so the typed getters can substitute their own default.
     */
    private static String getProperty(Map map, String key) {
        if (map == null) return loadProperties().getProperty(key);
        return (String)map.get(key);
    }

    /**
     * Get namespace properties. Namespace is a group that consists from all property keys starting with given name followed with '.'. This method
     * prepares a mapping from property names to values, where the property names are in namespace without prefixes. Consider the following
     * example: 
     * <pre>
     * NS1.key1 = value1
     * NS1.sub.key2 = value2
     * OtherNS.key1 = value3
     *
     * If the given namespace key is NS1, getProperties returns a map with the following values:
     *
     * key1 = value1 (NS1.key1 from original map)
     * sub.key2 = value2 (NS1.sub.key2 from original map)
     * OtherNS.key1 = value3
     * </pre>
     * @return map containing all properties of given group.
     */
    public static Map getProperties(String key) {
        // A null namespace gives an empty map, not the whole property set.
        Map out = new HashMap();
        if (key == null) {
            return out;
        }
        // Appending the dot keeps namespace "NS1" from matching keys like "NS10.x".
        if (!key.endsWith(".")) key = key + ".";
        Properties props = loadProperties();
        // add all keys not starting with given prefix
        Iterator it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            String k = (String)me.getKey();
            // Unprefixed keys go in first so that the second pass lets a namespaced key win when
            // its stripped name collides, e.g. NS1.a overrides a.
            if (!k.startsWith(key)) out.put(k, me.getValue());
        }
        // overwrite with values starting by prefix
        it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            String k = (String)me.getKey();
            if (k.startsWith(key)) out.put(k.substring(key.length()), me.getValue());
        }
        return out;
    }

    /**
     * Load properties from file. If properties are not loaded yet, they are loaded from default file {@link #RUNTIME_PROP_FILE}.
     * @return properties.
     */
    private static synchronized Properties loadProperties() {
        // The system property of the same name can redirect the file; without it the relative path
        // resolves against the working directory.
        if (properties == null) loadProperties(System.getProperty(RUNTIME_PROP_FILE, RUNTIME_PROP_FILE));
        return properties;
    }

    /**
     * Force the the properties loading from given file.
     * @param file properties file
     */
    public static synchronized void loadProperties(String file) {
        // A missing or unreadable file leaves only the system properties, because the IOException
        // is ignored.
        properties = new Properties();
        // load resource
        File pf = new File(file);
        if (pf.exists()) try {
            InputStream is = new FileInputStream(pf);
            properties.load(is);
            is.close();
        }
        catch (IOException e) {
        }

        // overwrite with system properties
        properties.putAll(System.getProperties());
    }
    
    public static String saveToString() {
        // Must use the same separator, escape and extra characters as loadFromString, or the round
        // trip breaks.
        StringEscape esc = new StringEscape('|', '\\', ':');
        StringBuilder out = new StringBuilder();
        
        loadProperties();
        for (Map.Entry<Object, Object> me : properties.entrySet()) {
            out.append('|').append(me.getKey()).append('=').append(esc.escape(String.valueOf(me.getValue())));
        }

        // Drops the leading separator; an empty property set would make this throw, though system
        // properties normally keep it non-empty.
        return out.substring(1);
    }
    
    public static void loadFromString(String data) {
        if (data == null) {
            return;
        }
        StringEscape esc = new StringEscape('|', '\\', ':');
        // Replaces the cache without the lock loadProperties uses, and takes effect for all later
        // lookups.
        properties = new Properties();
        for (String kv : StringUtil.split(data, '|')) {
            // Splits at the first '=' only, so values may contain '='; an entry without '=' makes
            // substring fail.
            int p = kv.indexOf('=');
            properties.put(kv.substring(0, p), esc.descape(kv.substring(p+1)));
        }
        properties.putAll(System.getProperties());
    }

}
