package com.garnolor.dqc.tasks.addresses.ruian.header;

/**
 * Metadata reference of a RUIAN file header: the link (xlink:href) to the metadata of the batch.
 */
public class RuianMetadata {

    /**
     * Stands for a header without metadata; compared by identity.
     */
    public static final RuianMetadata NULL = new RuianMetadata(null);

    private final String href;

    public RuianMetadata(String href) {
        this.href = href;
    }

    /**
     * The link, may be null.
     */
    public String getHref() {
        return href;
    }

    @Override
    public String toString() {
        // String.valueOf turns a missing link into "null", so printing the NULL header never
        // throws.
        return String.valueOf(href);
    }
}
