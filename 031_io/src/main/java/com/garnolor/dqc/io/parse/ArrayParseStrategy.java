package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.util.StringUtil;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.function.Function;

/**
 * Formatter of array: It just formats the individual array items using a delegate and splits them by a separator, e.g.
 *   "test1 1234 test2".
 *
 */
public class ArrayParseStrategy implements IParseStrategy {
    private final IParseStrategy delegate;
    private final Class<?> compType;
    private final String separator;

    /**
     * Constructor
     *
     * @param delegate parsing strategy to be used for element parsing
     * @param compType element java type for array creation
     * @param separator element separator
     */
    public ArrayParseStrategy(IParseStrategy delegate, Class<?> compType, String separator) {
        this.delegate = delegate;
        this.compType = compType;
        // A null separator falls back to a single space.
        this.separator = separator == null ? " " : separator;
    }

    @Override
    public Object parse(String str) {
        return parse(str,  (s) -> delegate.parse(s));
    }

    @Override
    public Object parseWithException(String str) throws ParseException {
        // The lambda cannot throw a checked ParseException, so the first failure slot records it;
        // a later failing element overwrites it, so the last error is the one thrown.
        ParseException capturedError[] = {null};

        Function<String, Object> wrapped = (s) -> {
            try {
                return delegate.parseWithException(s);
            } catch (ParseException e) {
                capturedError[0] = e;
                return null;
            }
        };

        Object out = parse(str, wrapped);
        if (capturedError[0] == null) {
            return out;
        }

        // Thrown only after all elements are parsed; the partly built array is discarded.
        throw capturedError[0];
    }


    private Object parse(String str, Function<String, Object> parseFunc) {
        // Null and the empty string both mean no value, so an empty string never parses to an
        // empty array.
        if (str == null || str.isEmpty()) {
            return null; // parsing of no value
        }

        String[] elems = StringUtil.split(str, separator);
        // Built as an array of compType so callers can cast to its concrete array type; a
        // primitive compType would fail this cast.
        Object[] out = (Object[]) Array.newInstance(compType, elems.length);

        for (int i = 0; i < elems.length; ++i) {
            out[i] = parseFunc.apply(elems[i]);
        }

        return out;
    }

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }

        Object[] arr = (Object[]) obj;

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < arr.length; ++i) {
            if (i > 0) {
                out.append(separator);
            }

            String item = delegate.format(arr[i]);
            // A null element formats as nothing, but its separator is still written, keeping
            // positions.
            if (item != null) {
                out.append(item);
            }
        }

        return out.toString();
    }
}
