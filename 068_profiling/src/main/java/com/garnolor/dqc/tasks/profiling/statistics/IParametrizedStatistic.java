/*
 * Contract for statistics that take one integer parameter, such as the quantile count in
 * QuantilesStatistic.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public interface IParametrizedStatistic {

    void setParam(int param);

}
