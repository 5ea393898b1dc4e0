/*
 * Counts values seen exactly once in a single pass of (value, count) calls where equal values
 * arrive next to each other. A value with count 1 stays pending until a different value confirms
 * it, and calculateResult adds the last pending one.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

public class UniqueColumnStatistic extends SingleResultColumnStatistic
{
    
    protected int unique;
    private Object lastValue;
    private boolean distinct;
    
    
    protected Comparable calculateResult() {
        if (distinct)
            unique++;
        return new Long((long)unique);
    }
    
    
    public void processValue(Object aValue, long count, int iteration) {
        if (aValue != null) {
            if (!aValue.equals(this.lastValue)) {
                if (this.distinct)
                    unique++;
                lastValue = aValue;
                distinct = (count <= 1);
            }
            else
                distinct = false;
        }
    }
    

    public int getIterationsCount() {
        return 1;
    }


    @Override
    public void reset() {
        super.reset();
        unique = 0;
        lastValue = null;
        distinct = false;
    }
    

}
