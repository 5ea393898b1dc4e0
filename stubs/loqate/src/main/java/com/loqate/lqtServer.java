/*
 * Stand-in for the Loqate SDK's server (com.loqate.lqtServer), a vendor address-verification engine that no
 * registry serves and that cannot be rebuilt. It holds no reference data: processing parses and normalises the
 * given address fields (address lines, premise number and thoroughfare, country) and reports the result as
 * unverified (accuracy code "U0").
 */
package com.loqate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Address processing server: options, initialisation on a data folder, sessions and record processing.
 */
public class lqtServer {
    /** Leading premise number of an address line, e.g. "12a High Street". */
    private static final Pattern PREMISE = Pattern.compile("^(\\d+[A-Za-z]?)[\\s,]+(.+)$");
    /** Separators of the lines of a delimited "Address" field. */
    private static final Pattern DELIMITER = Pattern.compile("[|,\\n]");

    private final Map<String, String> options = new HashMap<String, String>();
    private File dataDir;
    private int sessions = 0;

    /**
     * @return a new server
     */
    public static lqtServer create() {
        return new lqtServer();
    }

    /**
     * Releases the server.
     *
     * @param srv server to release
     */
    public static void destroy(lqtServer srv) {
        srv.options.clear();
        srv.dataDir = null;
    }

    /**
     * @param name option name
     * @param value option value
     */
    public void setOption(String name, String value) {
        options.put(name, value);
    }

    /**
     * @param name option name
     * @return the option value, empty when not set
     */
    public String getOption(String name) {
        String v = options.get(name);
        return v == null ? "" : v;
    }

    /**
     * Initialises the server on a data folder.
     *
     * @param pDataDir data folder, which must hold loqate.ini
     * @return 0 on success, 1 when the folder holds no loqate.ini
     */
    public int init(String pDataDir) {
        File ini = new File(pDataDir, "loqate.ini");
        if (!ini.isFile()) {
            return 1;
        }
        dataDir = new File(pDataDir);
        return 0;
    }

    /**
     * @return version of this engine
     */
    public String getVersion() {
        return "stand-in";
    }

    /**
     * @return a new session number
     */
    public int open() {
        if (dataDir == null) {
            throw new IllegalStateException("Server not initialised");
        }
        return ++sessions;
    }

    /**
     * @param session session to close
     */
    public void close(int session) {
    }

    /**
     * Ends the server's initialisation.
     */
    public void shutdown() {
        dataDir = null;
    }

    /**
     * Processes one record: a record with an address gives one result holding its normalised fields, the
     * address lines, "Address" (lines joined), a premise number and thoroughfare parsed from the first line,
     * the country (from the input or the "defaultCountry" option) and "AVC" = "U0" (unverified). A record with
     * no address gives no result and status 1. "Geocode" adds nothing, as there is no reference data.
     *
     * @param rec input record
     * @param lst processes to run
     * @param res receives the results
     */
    public void process(lqtInputRecord rec, lqtProcessList lst, lqtProcessResult res) {
        res.clear();
        if (dataDir == null) {
            res.setError(2, "Server not initialised");
            return;
        }
        boolean address = false;
        for (String p : lst.getProcesses()) {
            if ("Verify".equals(p) || "Search".equals(p) || "CASS".equals(p)) {
                address = true;
            }
        }
        if (!address) {
            return;
        }

        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, String> infos = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : rec.getFields().entrySet()) {
            String v = normalize(e.getValue());
            if (v != null) {
                fields.put(e.getKey(), v);
                infos.put(e.getKey(), "input");
            }
        }
        if (fields.isEmpty()) {
            res.setError(1, "No address in the input record");
            return;
        }

        // Address lines: Address1..12 as given, otherwise the delimited Address field split.
        List<String> lines = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            String l = fields.get("Address" + i);
            if (l != null) {
                lines.add(l);
            }
        }
        if (lines.isEmpty() && fields.containsKey("Address")) {
            for (String l : DELIMITER.split(fields.get("Address"))) {
                String n = normalize(l);
                if (n != null) {
                    lines.add(n);
                }
            }
            for (int i = 0; i < lines.size() && i < 12; i++) {
                put(fields, infos, "Address" + (i + 1), lines.get(i));
            }
        }
        if (!lines.isEmpty()) {
            put(fields, infos, "Address", String.join(", ", lines));
            Matcher m = PREMISE.matcher(lines.get(0));
            if (m.matches()) {
                put(fields, infos, "PremiseNumber", m.group(1));
                put(fields, infos, "Premise", m.group(1));
                put(fields, infos, "Thoroughfare", m.group(2));
            }
        }

        String country = fields.get("Country");
        if (country == null) {
            country = normalize(options.get("defaultCountry"));
        }
        if (country != null) {
            fields.put("Country", country.toUpperCase(Locale.ROOT));
            infos.put("Country", infos.containsKey("Country") ? "input" : "parsed");
        }
        if (fields.containsKey("PostalCode")) {
            fields.put("PostalCode", fields.get("PostalCode").toUpperCase(Locale.ROOT));
        }
        put(fields, infos, "AVC", "U0");
        res.addResult(fields, infos, "U0");
    }

    /** Adds a derived field unless the input already gave it. */
    private static void put(Map<String, String> fields, Map<String, String> infos, String name, String value) {
        if (!fields.containsKey(name)) {
            fields.put(name, value);
            infos.put(name, "parsed");
        }
    }

    /** Trims and collapses white space; null for a blank value. */
    private static String normalize(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim().replaceAll("\\s+", " ");
        return t.isEmpty() ? null : t;
    }
}
