/*
 * Contract for statistics that take one string parameter, which ParamTrueValueStatisticBase
 * stores.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

public interface IStringParametrizedStatistic {

    void setParam(String param);

}
