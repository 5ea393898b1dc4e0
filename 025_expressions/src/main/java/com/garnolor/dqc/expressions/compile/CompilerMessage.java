package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.util.ArrayUtil;

/**
 * Describes a compilation message.
 */
public class CompilerMessage {

    private final String expression;
    private final CompileSeverity severity;
    private final String key;
    private final Object[] args;
    private final int start;
    private final int end;
    private final boolean isCompilerMessage;

    /**
     * Default constructor.
     *
     * @param severity severity
     * @param key message key
     * @param expression source expression
     * @param start position start
     * @param end position end
     * @param args optional message arguments
     */
    public CompilerMessage(CompileSeverity severity, String key, String expression, int start, int end, Object... args) {
        this.severity = severity;
        this.key = key;
        // The stored args begin with the expression and the position text, followed by the
        // caller's args.
        this.args = combineMessageArgs(args, expression, start, end);
        this.start = start;
        this.end = end;
        this.expression = expression;
        this.isCompilerMessage = true;
    }

    /**
     * Second constructor.
     *
     * @param severity severity
     * @param key message key
     * @param args optional message arguments
     */
    public CompilerMessage(CompileSeverity severity, String key, Object[] args) {
        this.severity = severity;
        this.key = key;
        this.args = args;
        // Messages without a source position use start and end of 1 and an empty expression.
        this.start = 1;
        this.end = 1;
        this.expression = "";
        this.isCompilerMessage = false;
    }

    /**
     * Returns the message severity.
     *
     * @return severity
     */
    public CompileSeverity getCompilerSeverity() {
        return this.severity;
    }

    /**
     * @return message key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return message arguments
     */
    public Object[] getArgs() {
        return args;
    }

    /**
     * Returns position begin in term of characters.
     *
     * @return position start
     */
    public int getStart() {
        return start;
    }

    /**
     * Returns position end in term of characters.
     *
     * @return position end
     */
    public int getEnd() {
        return end;
    }

    /**
     * @return expression
     */
    public String getExpression() {
        return expression;
    }

    public boolean isCompilerMessage() {
        return isCompilerMessage;
    }

    /**
     * String representation of the message.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        // Throws if args is null, which only the second constructor can store.
        if (args.length > 0) {
            return key + " at " + start + ": " +ArrayUtil.toString(args);
        } else {
            return key + " at " + start;
        }
    }

    /**
     * Returns a copy of args prefixed with the expression and the error's place in it.
     *
     * @param args compiler message parameters without the expression and place
     * @param input expression
     * @param begin with index
     * @param end to index
     * @return new compiler message parameters
     */
    private static Object[] combineMessageArgs(Object[] args, String input, int begin, int end) {
        Object[] out = new Object[args.length + 2];
        out[0] = input;
        // Shows a 1-based position: begin 4, end 5 gives "5"; begin 4, end 9 gives "5-9".
        int from = begin + 1;
        if (end - begin <= 1) {
            out[1] = String.valueOf(from);
        } else {
            out[1] = from + "-" + end;
        }

        System.arraycopy(args, 0, out, 2, args.length);
        return out;
    }

}
