package com.garnolor.dqc.commons.util.fs;

/**
 * <p>
 * Mark is an empty file whose name is derived from the name of some other file.
 * For marks stored inside a directory ({@link #isInsideDir()}), the mark is placed inside the marked directory,
 * otherwise it is placed next to the marked file.
 * </p>
 *
 * @see LocalFSMark
 */
public enum FSMark implements _FSMark {

    /**
     * To store lock for processing input directory, always inside checking directory.
     */
    INPUT_DIR(true, PREFIX, "input-dir-", null, SUFFIX),
    /**
     * To signal output is ready for this task
     */
    OUTPUT(false, PREFIX, "output-", null, SUFFIX),
    /**
     * To signal clean up after this task is ready
     */
    CLEANED(false, PREFIX, "cleaned-", null, SUFFIX),
    /**
     * To signal all files have been copied, and they have proper timestamp.
     */
    COPIED(false, PREFIX, "copied-", null, SUFFIX),
    ;
    /**
     * Pattern parts are concatenated in order; a null part marks where the marked file's name
     * goes, e.g. OUTPUT for "a.csv" gives ".ata-output-a.csv.mark".
     */
    private final String[] pattern;
    private final boolean insideDir;

    private FSMark(boolean insideDir, String... pattern) {
        this.insideDir = insideDir;
        this.pattern = pattern;
    }

    // null parts of the pattern are replaced by the given name
    public String getMark(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part: pattern) {
            if (part != null)
                sb.append(part);
            else if (name != null)
                sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Only INPUT_DIR returns true; the others always sit next to the marked file.
     */
    public boolean isInsideDir() {
        return insideDir;
    }

}
