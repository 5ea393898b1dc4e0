package com.garnolor.dqc.tasks.identify;

/**
 * Flags controlling how survivors of groups are handled.
 * By default <tt>recalculateSurvivor</tt> is <tt>false</tt>, while
 * <tt>degradeDeletedSurvivor</tt> and <tt>substituteDeletedSurvivor</tt> are <tt>true</tt>.
 */
public class GroupIdStrategy {

    /**
     * Off by default, so existing survivors are kept unless a caller turns this on.
     */
    private boolean recalculateSurvivor = false;
    /**
     * On by default; paired with substituteDeletedSurvivor, which is also on by default, so a
     * deleted survivor is both degraded and replaced unless either flag is cleared.
     */
    private boolean degradeDeletedSurvivor = true;
    /**
     * On by default. Each flag has its own setter, so any mix of the three can be set
     * independently.
     */
    private boolean substituteDeletedSurvivor = true;

    /**
     * Returns recalculateSurvivor.
     * @return the recalculateSurvivor
     */
    public boolean isRecalculateSurvivor() {
        return recalculateSurvivor;
    }

    /**
     * @param recalculateSurvivor
     *            the recalculateSurvivor to set
     */
    public void setRecalculateSurvivor(boolean recalculateSurvivor) {
        this.recalculateSurvivor = recalculateSurvivor;
    }

    /**
     * Returns degradeDeletedSurvivor.
     * @return the degradeDeletedSurvivor
     */
    public boolean isDegradeDeletedSurvivor() {
        return degradeDeletedSurvivor;
    }

    /**
     * @param degradeDeletedSurvivor
     *            the degradeDeletedSurvivor to set
     */
    public void setDegradeDeletedSurvivor(boolean degradeDeletedSurvivor) {
        this.degradeDeletedSurvivor = degradeDeletedSurvivor;
    }

    /**
     * Returns substituteDeletedSurvivor.
     * @return the substituteDeletedSurvivor
     */
    public boolean isSubstituteDeletedSurvivor() {
        return substituteDeletedSurvivor;
    }

    /**
     * @param substituteDeletedSurvivor
     *            the substituteDeletedSurvivor to set
     */
    public void setSubstituteDeletedSurvivor(boolean substituteDeletedSurvivor) {
        this.substituteDeletedSurvivor = substituteDeletedSurvivor;
    }

}
