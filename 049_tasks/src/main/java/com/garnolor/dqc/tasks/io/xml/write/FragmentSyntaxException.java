package com.garnolor.dqc.tasks.io.xml.write;

/**
 * Thrown when an XML fragment template can not be compiled by {@link XmlFragmentBuilder}: invalid
 * template syntax or data streams that are missing, unknown or used more than once. Carries the
 * message key and its arguments so the problem can be reported as a validation message.
 */
public class FragmentSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] args;

    /** Creates exception with the message key and message arguments. */
    public FragmentSyntaxException(String key, Object... args) {
        // The message is built from key and arguments alone, so it is not localized; reports
        // should use getKey and getArgs.
        super(createNonLocalizedMessage(key, args));
        this.key = key;
        this.args = args;
    }

    /** Creates message "key [arg1,arg2]" for logs, where no locale is at hand. */
    private static String createNonLocalizedMessage(String key, Object[] args) {
        StringBuilder sb = new StringBuilder(key).append(" [");
        // A null array, passed explicitly as the varargs, gives "key []".
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(args[i]);
            }
        }
        return sb.append(']').toString();
    }

    /**
     * Returns message key of the problem.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns array of message arguments.
     */
    public Object[] getArgs() {
        // The same array the constructor received, not a copy, and possibly null.
        return args;
    }
}
