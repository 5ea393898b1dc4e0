/*
 * Holds the counts of one dependency analysis over a column, together with its per-target results,
 * and turns them into a dependency bean for the result writer.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.DependencyTargetBean;

public class DependencyResult extends NamedExpressionProfilingResult<DependencyBean> {
    private final String column;
    private final long countNulls;
    private final long countUnique;
    private final long countKeys;
    private final long countRecords;
    private final DependencyTargetResult[] targets;

    public DependencyResult(String name, String expression, String column, long countNulls, long countUnique, long countKeys, long countRecors, DependencyTargetResult[] targets) {
        super(name, expression);
        this.column = column;
        this.countNulls = countNulls;
        this.countUnique = countUnique;
        this.countKeys = countKeys;
        this.countRecords = countRecors;
        this.targets = targets;
    }

    @Override
    public DependencyBean getBean() {
        DependencyBean bean = new DependencyBean();
        // Name and expression are filled in by the base class before the dependency fields are
        // set.
        fillBean(bean);

        bean.setColumn(column);
        bean.setCountNull(countNulls);
        bean.setCountUnique(countUnique);
        // countKeys and countRecords are written as the non-unique value count and the non-unique
        // record count.
        bean.setCountNonUnique(countKeys);
        bean.setCountNonUniqueRecs(countRecords);
        // Targets are converted one by one in array order, so the bean keeps their order.
        DependencyTargetBean[] tbs = new DependencyTargetBean[targets.length];
        for (int i = 0; i < tbs.length; i++) {
            tbs[i] = targets[i].getBean();
        }
        bean.setTargets(tbs);
        return bean;
    }
}
