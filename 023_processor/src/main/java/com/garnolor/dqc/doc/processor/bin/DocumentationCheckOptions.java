/*
 * Bean that Getopt fills from the -compare and -checkLinks flags; both default to false, so a run
 * with neither flag performs no check.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.getopt.OptionName;

public class DocumentationCheckOptions {
    private boolean compare = false;
    private boolean checkLinks = false;

    @OptionName("compare")
    public boolean isCompare() {
        return compare;
    }

    public void setCompare(boolean compare) {
        this.compare = compare;
    }

    @OptionName("checkLinks")
    public boolean isCheckLinks() {
        return checkLinks;
    }

    public void setCheckLinks(boolean checkLinks) {
        this.checkLinks = checkLinks;
    }

}
