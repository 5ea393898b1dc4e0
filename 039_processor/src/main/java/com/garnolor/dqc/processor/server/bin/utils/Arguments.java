/*
 * Parses a command line once, at construction, into a map from canonical names to typed values
 * using an ArgumentDomain, and offers typed getters on that map. Tokens that are not options are
 * collected as positional values. An option without an inline value takes the next token as its
 * value.
 */
package com.garnolor.dqc.processor.server.bin.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {

    /**
     * Map key under which the positional tokens are stored as a String[].
     */
    public static final String ARG_NAME_VALUES = "internal\0values";

    private final Map map;
    private final ArgumentDomain domain;

    public Arguments(String[] args, ArgumentDomain domain) {
        this.domain = domain;
        map = parseArgs(args);
    }

    private Map parseArgs(String[] args) {
        if (args == null)
            return new HashMap();
        List list = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            list.add(args[i]);
        }
        Map argMap = new HashMap();

        Iterator iter = list.iterator();
        String arg;
        List values = new ArrayList();
        boolean errorFound = false;
        String errorMessage = "";
        while (iter.hasNext()) {
            arg = (String) iter.next();
            if (!domain.isArg(arg)) {
                values.add(arg);
                continue;
            }
            String argName = domain.getArgName(arg, null);
            if (argName == null) {
                errorFound = true;
                errorMessage = "unknown argument " + arg;
                break;
            }
            // For -p 8080 the inline value is empty, so 8080 is taken from the iterator and stored
            // as Integer 8080. A repeated option overwrites the earlier one.
            String argValue = domain.getArgValue(arg);
            if (argValue == null) {
                if (!iter.hasNext()) {
                    errorFound = true;
                    errorMessage = "Missing argument value for " + arg;
                    break;
                }
                argValue = (String) iter.next();
            }
            argMap.put(argName, domain.convertToType(argName, argValue));
        }
        // On an error the message is printed and the partial map is returned without the
        // positional values entry.
        if (errorFound) {
            System.out.println(errorMessage);
            return argMap;
        }

        argMap.put(ARG_NAME_VALUES, values.toArray(new String[values.size()]));

        return argMap;
    }

    public int getArgumentAsInt(String name) {
        Object val = map.get(name);
        // -1 marks an absent option.
        if (val == null)
            return -1;
        return ((Integer) val).intValue();
    }

    public String getArgument(String name) {
        Object val = map.get(name);
        // Values of other types, such as the Integer of an int option or the String[] of
        // positional values, give null here.
        if (!(val instanceof String))
            return null;
        return (String) val;
    }

    public boolean getArgumentAsBoolean(String name) {
        Object val = map.get(name);
        if (val == null)
            return false;
        return ((Boolean) val).booleanValue();
    }
}
