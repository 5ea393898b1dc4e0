package com.garnolor.dqc.tasks.profiling.statistics;

public abstract class ParamTrueValueStatisticBase extends TrueValueStatisticBase implements IStringParametrizedStatistic {

    @Override
    public void setParam(String param) {
        this.parameter = param;
    }

}
