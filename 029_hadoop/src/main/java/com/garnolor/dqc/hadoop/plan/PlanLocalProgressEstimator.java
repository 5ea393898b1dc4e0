/*
 * Turns a snapshot of monitoring counter groups into one overall completion percentage for a plan
 * run locally. estimateProgressPercentage walks every group and its nested child groups and asks
 * guessGroupPercentage for one fraction per group. It returns their plain average scaled to 0–100,
 * so a deep child group weighs as much as a top-level one. A group with a positive finish counter
 * counts as done and one without a positive start counter as not begun. A running group is scored
 * from its incremental counters or, failing those, from a time-based logistic curve. The
 * start-time map persists between calls, so one instance must be reused across polls.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements progress estimation for local running plan.
 */
public class PlanLocalProgressEstimator {
    /**
     * Keyed by group unique ID, it holds the time of the first call that saw the group started but
     * not finished. Entries are removed once the group reports finished, so elapsed seconds are
     * measured from that first poll, not from the real start of the group.
     */
    private final Map<String, Instant> runningGroups = new HashMap<>();

    /**
     * Example: two top-level groups without children, one finished (1.0) and one not started
     * (0.0), give (1.0/2 + 0.0/2) * 100 = 50. An empty array adds nothing to the list, the
     * averaging loop never runs, and 0.0 is returned.
     */
    public Double estimateProgressPercentage(CounterGroup[] groups) {
        Instant currentTime = Instant.now();
        List<Double> tasksPercentages = new ArrayList<>();
        for (CounterGroup group : groups) {
            processGroup(group, tasksPercentages, currentTime);
        }
        double result = 0;
        for (Double tasksPercentage : tasksPercentages) {
            result += (tasksPercentage / tasksPercentages.size());
        }
        return result * 100;
    }

    private void processGroup(CounterGroup group, List<Double> tasksPercentage, Instant currentTime) {
        tasksPercentage.add(guessGroupPercentage(group, currentTime));
        for (CounterGroup child : group.getGroups()) {
            processGroup(child, tasksPercentage, currentTime);
        }
    }

    /**
     * Counter names are matched by substring, and a name holding both words counts as a start
     * counter. When several counters match, the last positive one wins. Only positivity matters
     * for the decision, so the counts themselves never scale the result.
     */
    private double guessGroupPercentage(CounterGroup group, Instant currentTime) {
        long started = 0, finished = 0;
        for (NumCounter numCounter : group.getNumCounters()) {
            String name = numCounter.getName();
            long value = numCounter.getValue();
            if (name.contains("start") && (value > 0)) {
                started = value;
            } else if (name.contains("finish") && (value > 0)) {
                finished = value;
            }
        }
        String uniqueID = group.getId().getUniqueID();
        if (finished > 0) {
            this.runningGroups.remove(uniqueID);
            return 1.0;
        } else if (started == 0) {
            return 0.0;
        } else {
            // computeIfAbsent keeps the earliest timestamp, so on the first running poll the
            // elapsed time is 0 and it grows on later polls.
            Instant startedTime = runningGroups.computeIfAbsent(uniqueID, id -> currentTime);
            double elapsedSeconds = Duration.between(startedTime, currentTime).toMillis() / 1000.0;

            List<Double> subPercentages = getGroupSubPercentages(group, elapsedSeconds);
            double res = 0;
            for (Double subPercentage : subPercentages) {
                res += (subPercentage / subPercentages.size());
            }
            return res;
        }
    }

    /**
     * Each non-date incremental counter contributes one fraction. A negative maximum falls back to
     * the time curve, and a zero maximum counts as complete. Otherwise the fraction is
     * value/maximum, e.g. 50 of 200 gives 0.25. Date counters are skipped, and if nothing remains
     * the time curve alone is used.
     */
    private List<Double> getGroupSubPercentages(CounterGroup group, double elapsedSeconds) {
        List<Double> subPercentages = new ArrayList<>();
        for (IncrementalNumCounter numCounter : group.getIncNumCounters()) {
            long maxValue = numCounter.getMaxValue();
            if (numCounter.getUnit() != BaseCounter.Unit.DATE) {
                if (maxValue < 0) {
                    subPercentages.add(logisticFunction(elapsedSeconds));
                } else if (maxValue == 0) {
                    subPercentages.add(1.0);
                } else {
                    double percentage = ((double) numCounter.getValue()) / numCounter.getMaxValue();
                    subPercentages.add(percentage);
                }
            }
        }
        if (subPercentages.isEmpty()) {
            subPercentages.add(logisticFunction(elapsedSeconds));
        }
        return subPercentages;
    }

    /**
     * Logistic curve with midpoint 5 seconds and steepness 0.65. At 0 s it gives 1/(1+e^3.25) ≈
     * 0.037, at 5 s exactly 0.5 and at 10 s about 0.963, approaching but never reaching 1.
     */
    private double logisticFunction(double elapsedSeconds) {
        final double k = 0.65;
        final double l = 5.0;
        return (1.0 / (1.0 + Math.exp(-k * (elapsedSeconds - l))));
    }

}
