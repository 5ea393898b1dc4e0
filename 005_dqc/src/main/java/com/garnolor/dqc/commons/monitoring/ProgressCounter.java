/*
 * Maps progress counted on a real scale of any size onto the fixed total given to a parent
 * monitor. initProgressMonitoring registers parentTotal with the monitor; setMax and addMax then
 * set the real total, and inc reports work. incCount scales each increment by remaining parent
 * units over remaining real units. end pushes whatever parent count remains, so the parent ends at
 * exactly parentTotal.
 */
package com.garnolor.dqc.commons.monitoring;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.util.AssertUtil;

/** Progress counter can be used for reporting progress of a single action if not only addCount(+1) can be used (i.e. in double loop) */
public class ProgressCounter implements IProgresMonitorSupport {

    private IProgressMonitor monitor = NullProgressMonitor.INSTANCE;

    private long parentTotal;
    private long parentCount;

    private long realTotal;
    private long realCount;

    private long step;
    /**
     * Single increments batched by inc() and not yet passed to incCount.
     */
    private long subc = 0;

    @Override
    public void initProgressMonitoring(IProgressMonitor progressMonitor, long maxCount) {
        AssertUtil.assertNotNull(progressMonitor, "no monitor?");
        monitor = progressMonitor;
        parentTotal = maxCount;
        parentCount = 0;
        setRealTotal(parentTotal);
        progressMonitor.addTotal(parentTotal);
    }

    public void setMax(long max) {
        setRealTotal(max);
    }

    public void addMax(long max) {
        setRealTotal(realTotal + max);
    }

    public void inc() {
        if (++subc >= step) {
            incCount(subc);
            subc = 0;
        }
    }

    /**
     * Flushes at once, together with any batched single increments.
     */
    public void inc(long n) {
        incCount(subc + n);
        subc = 0;
    }

    public void end() {
        endParent();
        realCount = realTotal;
        subc = 0;
    }

    /**
     * Clears only the real side; the parent counters and monitor stay. After end(), the parent is
     * already full, so further increments send nothing.
     */
    public void reset() {
        this.realTotal = 0;
        this.realCount = 0;
        this.subc = 0;
        this.step = 1;
    }

    private void setRealTotal(long tot) {
        // The total never drops below what has already been counted.
        tot = Math.max(tot, this.realCount);
        // About 1% of the remaining work: a total of 1000 with 0 counted gives step 10, and a
        // total of 50 gives 0, raised to 1.
        step = Math.max(1, (tot - this.realCount) / 100);
        this.realTotal = tot;
        incCount(subc); // count is pushed without delay
        subc = 0;
    }

    private void incCount(long n) {
        // Once real work reaches the total, further counts only fill the parent, which also avoids
        // dividing by zero remaining units.
        if (this.realCount >= this.realTotal) {
            endParent();
            this.realCount = this.realTotal;
            return;
        }
        // Example: parent 100 of 0 and real 1000 of 0, so n = 10 sends 10*100/1000 = 1. A
        // truncated share is made up later because the ratio uses the remaining amounts.
        incParentCount(n * (this.parentTotal - this.parentCount) / (this.realTotal - this.realCount));
        this.realCount += n;
    }

    private void incParentCount(final long count) {
        // Shares truncated to zero send nothing.
        if (count <= 0) return;
        // Never overshoots parentTotal; an oversized share just fills the parent to its total.
        if (count + this.parentCount > this.parentTotal) {
            endParent();
            return;
        }
        monitor.addCount(count);
        this.parentCount += count;
    }

    private void endParent() {
        if (this.parentCount < this.parentTotal) {
            monitor.addCount(this.parentTotal - this.parentCount);
            this.parentCount = this.parentTotal;
        }
    }
}
