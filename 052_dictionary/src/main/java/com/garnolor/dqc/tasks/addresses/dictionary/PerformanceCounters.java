/*
 * Collects per-record statistics for variants, proposals and matches from many threads and
 * publishes them to a monitoring group. Each thread gets its own Counter and uses it as
 * startCounting, accountValue per value, then finishCounting. Finishing folds that thread's
 * running average and maximum into the shared AggregatingCounter of the same kind. That aggregate
 * then writes its average, and for variants its maximum, to monitoring counters found by name.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.NumCounter;

import java.util.HashMap;
import java.util.Map;

public class PerformanceCounters {

    //special counters
    private AtcThreadLocal<Counter> variantCounter = new AtcThreadLocal<Counter>() {

        @Override
        protected Counter initialValue() {
            return new Counter(aggVariantCounter);
        }
    };

    //special counters
    private AtcThreadLocal<Counter> proposalCounter = new AtcThreadLocal<Counter>() {

        @Override
        protected Counter initialValue() {
            return new Counter(aggProposalCounter);
        }
    };

    //special counters
    private AtcThreadLocal<Counter> matchCounter = new AtcThreadLocal<Counter>() {

        @Override
        protected Counter initialValue() {
            return new Counter(aggMatchCounter);
        }
    };

    private final AggregatingCounter aggVariantCounter = new AggregatingCounter("variant");

    private DoubleNumCounter avgVariantCountCounter;

    private DoubleNumCounter maxVariantCountCounter;

    private final AggregatingCounter aggProposalCounter = new AggregatingCounter("proposal");

    private DoubleNumCounter avgProposalCountCounter;

    private final AggregatingCounter aggMatchCounter = new AggregatingCounter("match");
    private DoubleNumCounter avgMatchCountCounter;

    /**
     * Maps a name to the CounterInfo that pairs an aggregate with its average monitoring counter;
     * the keys must match the AggregatingCounter names.
     */
    private Map counterMap = new HashMap();

    /**
     * Only "variant" has an entry, so only variants publish a maximum.
     */
    private Map extremeCounterMap = new HashMap();

    public PerformanceCounters(CounterGroup monitoringGroup) {
        avgVariantCountCounter = new DoubleNumCounter(monitoringGroup.createNumCounter("avg variant count per record", BaseCounter.Unit.RECORD));
        maxVariantCountCounter = new DoubleNumCounter(monitoringGroup.createNumCounter("max variant count per record", BaseCounter.Unit.RECORD));
        // Scaled by 1000 because the monitoring counter holds an int; for example, an average of
        // 0.0374 is shown as 37.
        avgProposalCountCounter = new DoubleNumCounter(monitoringGroup.createNumCounter("avg proposal count per vector * 1,000", BaseCounter.Unit.RECORD), 1000.0);
        avgMatchCountCounter = new DoubleNumCounter(monitoringGroup.createNumCounter("avg match count per record", BaseCounter.Unit.RECORD));

        initializeCounters();
    }

    private void initializeCounters() {
        counterMap.put("variant", new CounterInfo("variant", aggVariantCounter, avgVariantCountCounter));

        extremeCounterMap.put("variant", new CounterInfo("variant", aggVariantCounter, maxVariantCountCounter));

        counterMap.put("proposal", new CounterInfo("proposal", aggProposalCounter, avgProposalCountCounter));

        counterMap.put("match", new CounterInfo("match", aggMatchCounter, avgMatchCountCounter));
    }

    private void updateMonitoringCounter(AggregatingCounter counter) {
        CounterInfo ci = (CounterInfo) counterMap.get(counter.getName());
        // Called from account, which is synchronized on this same aggregate, so the lock is
        // already held and the published average and maximum come from one state.
        synchronized (ci.counter) {
            ci.mCounter.setValue(ci.counter.getCurrentAverage());
            //update the extremes
            ci = (CounterInfo) extremeCounterMap.get(counter.getName());
            if (ci != null) {
                ci.mCounter.setValue(ci.counter.getExtreme());
            }
        }
    }

    public Counter getMatchCounter() {
        return matchCounter.get();
    }

    public Counter getProposalCounter() {
        return proposalCounter.get();
    }

    public Counter getVariantCounter() {
        return variantCounter.get();
    }

    private static class DoubleNumCounter {
        private final double scale;
        private final NumCounter counter;

        public DoubleNumCounter(NumCounter counter) {
            this(counter, 1.0);
        }

        public DoubleNumCounter(NumCounter counter, double scale) {
            this.counter = counter;
            this.scale = scale;
        }

        /**
         * Truncates toward zero after scaling.
         */
        public void setValue(double value) {
            counter.setValue((int) (value * scale));
        }
    }

    public static class Counter {

        private double accu = 0.0;
        private int cnt = 0;
        private double avg = 0.0;
        /**
         * Not cleared by startCounting, so max is the largest single value this thread has
         * accounted in any round.
         */
        private double max = 0.0;

        private final AggregatingCounter parent;

        public Counter(AggregatingCounter parent) {
            this.parent = parent;
        }

        public void startCounting() {
            accu = 0.0;
            cnt = 0;
            avg = 0.0;
        }

        public void accountValue(double d) {
            accu += d;
            if (max < d) {
                max = d;
            }
        }

        public void finishCounting() {
            //update running average
            avg = ((avg * cnt) + accu) / (cnt + 1);
            cnt++;
            parent.account(this);
        }

        public double getCurrentAverage() {
            return avg;
        }
    }

    /**
     * Inner rather than static, because account must call updateMonitoringCounter on the enclosing
     * instance.
     */
    public class AggregatingCounter {

        private final String name;

        private double avg = 0.0;

        private int cnt = 0;
        private double max;

        public AggregatingCounter(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public double getCurrentAverage() {
            return avg;
        }

        public synchronized void account(Counter c) {
            //update average by means of total counts
            avg = ((avg * cnt) + (c.avg * c.cnt)) / (cnt + c.cnt);
            cnt += c.cnt;
            //update max
            if (max < c.max) {
                max = c.max;
            }
            updateMonitoringCounter(this);
        }

        public double getExtreme() {
            return max;
        }

    }

    private static final class CounterInfo {
        private String id;
        private AggregatingCounter counter;

        private DoubleNumCounter mCounter;

        public CounterInfo(String id, AggregatingCounter counter, DoubleNumCounter mCounter) {
            this.id = id;
            this.counter = counter;
            this.mCounter = mCounter;
        }
    }


}
