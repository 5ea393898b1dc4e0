package com.garnolor.dqc.tasks.experimental.sendmail;

/**
 * Subtype of the <code>text</code> MIME type of a mail body. The value renders as the subtype name,
 * so <code>"text/" + subtype</code> gives the content type, e.g. <code>text/plain</code>.
 */
public enum TextSubtype {
    PLAIN("plain"),

    HTML("html")
    ;

    private final String subtype;

    TextSubtype(String subtype) {
        this.subtype = subtype;
    }

    /**
     * Content types are built from this value, not from the constant name.
     */
    @Override
    public String toString() {
        return subtype;
    }
}
