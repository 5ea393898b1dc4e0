/*
 * Builds a StructElement tree from JSON text and quotes strings as JSON literals. Parsing runs
 * SimpleJsonParser with a consumer that assembles its tokens into nested StructObject and
 * StructArray nodes. Results always collect into a wrapper StructArray: with multiple the wrapper
 * itself is returned, otherwise only its first element.
 */
package com.garnolor.dqc.commons.struct;

import java.text.ParseException;
import java.util.Stack;
import java.util.function.Consumer;

public class JsonUtil {

    public static StructElement parseSafe(String input) { return parseSafe(input, true); }

    public static StructElement parseSafe(String input, boolean strict) {
        try {
            // Any ParseException becomes null, so null means either a parse error or no value at
            // all.
            return parse(input, false, strict);
        } catch (ParseException e) {
            return null;
        }
    }

    public static StructElement parse(String input, boolean multiple, boolean strict) throws ParseException {
        return parse(new StringJsonInput(input), multiple, strict);
    }

    public static StructElement parse(AbstractJsonInput input, boolean multiple, boolean strict) throws ParseException {
        var result = new StructArray();
        var client = new BuilderClient(result);
        var parser = new SimpleJsonParser(input, client).withMultiple(multiple).withStrict(strict);
        parser.parse();

        // Without multiple, empty input gives null and only the first collected element is
        // returned.
        return multiple ? result : result.size() == 0 ? null : result.get(0);
    }

    public static String quote(String val) {
        var out = new StringBuilder().append('"');
        for (char ch : val.toCharArray()) 
            if (ch == '\\' || ch == '"')
                out.append('\\').append(ch);
            else if (ch >= 32)
                out.append(ch);
            else {
                char sp = ESC32[ch];
                if (sp == 0)
                    out.append("\\u00").append(HEX[ch >>> 4]).append(HEX[ch & 0xF]);
                else
                    out.append('\\').append(sp);
            }
        return out.append('"').toString();
    }

    /**
     * Keeps curr as the container receiving children and a stack of enclosing containers. A FIELD
     * token sets the name for the next put into an object.
     */
    private static class BuilderClient implements Consumer<JsonToken> {
        protected BuilderClient(StructArray result) {
            curr = result;
        }

        @Override
        public void accept(JsonToken token) {
            switch (token.getType()) {
                case FIELD -> currName = (String) token.getValue();
                case VALUE -> putChild(new StructSimple(token.getValue()));
                case OBJECT_START -> putAndPush(new StructObject());
                case ARRAY_START -> putAndPush(new StructArray());
                // Restores the enclosing container; pop throws EmptyStackException if no container
                // is open.
                case OBJECT_END, ARRAY_END -> curr = stack.pop();
            }
        }

        /**
         * The new container is added to its parent first, so the pushed value is that parent.
         */
        private void putAndPush(StructElement elm) {
            putChild(elm);
            stack.push(curr);
            curr = elm;
        }

        private void putChild(StructElement elm) {
            if (curr instanceof StructObject)
                ((StructObject) curr).put(currName, elm);
            else if (curr instanceof StructArray)
                ((StructArray) curr).add(elm);
        }

        private StructElement curr;
        private String currName = null;
        private final Stack<StructElement> stack = new Stack<>();
    }
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    /**
     * Indexed by control character code; entries left zero have no short escape.
     */
    private static final char[] ESC32 = new char[32];
    static {
        ESC32[8] = 'b';
        ESC32[9] = 't';
        ESC32[12] = 'f';
        ESC32[10] = 'n';
        ESC32[13] = 'r';
    }
}
