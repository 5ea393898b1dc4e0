/*
 * Binds each metric in Metrics.Values to an optional FLOAT output column. createDefault makes one
 * binding per metric. updateNames fills null slots and rewrites each name from the enum, so index
 * i always carries the i-th metric's name.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.ai.algorithms.commons.Metrics;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@DisplayExpression("${metricName}")
public class MetricBinding {

    public static MetricBinding[] createDefault() {
        var out = new MetricBinding[Metrics.Values.values().length];
        updateNames(out);
        return out;
    }

    /**
     * bindings needs at least as many elements as Metrics.Values, or this throws
     * ArrayIndexOutOfBoundsException. Extra elements are left untouched. Existing bindings keep
     * their errorBinding; only their names are overwritten.
     */
    public static void updateNames(MetricBinding[] bindings) {
        for(int i=0; i < Metrics.Values.values().length; i++) {
            if (bindings[i] == null) {
                bindings[i] = new MetricBinding();
            }
            bindings[i].setMetricName(Metrics.Values.values()[i].getName());
        }
    }

    private MetricBinding(String metricName) {
        this.metricName = metricName;
    }

    @ReadOnly
    @DisplayPriority(priority = 100)
    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    @DisplayPriority(priority = 200)
    @Column(expectedColumnTypes = DataTypeEnum.FLOAT)
    public String getErrorBinding() {
        return errorBinding;
    }

    public void setErrorBinding(String errorBinding) {
        this.errorBinding = errorBinding;
    }

    private String metricName;
    private String errorBinding;

}
