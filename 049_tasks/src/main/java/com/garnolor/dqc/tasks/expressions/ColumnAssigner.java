/*
 * A transform step that applies a configured list of Assignment objects to each row, in list
 * order. createFilter builds a TheStep. Its constructor turns every Assignment into a
 * ColumnAssignment, which holds a runtime built from the input endpoint's record format and a
 * ScorerInstance built from the source endpoint's format. filterRow then runs each
 * ColumnAssignment on the row. Each one scores the row as assigned or not, so every row gets one
 * score per assignment.
 */
package com.garnolor.dqc.tasks.expressions;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

@Algorithm(smallIcon = "icons/ColumnAssigner.small.png", largeIcon = "icons/ColumnAssigner.large.png", category = @AlgorithmCategory(
        value = "category.transform",
        smallIcon = "icons/category.transform.small.png"))
public class ColumnAssigner extends FilterStepConfigBase {

    /**
     * Starts empty, and the setter swaps null for an empty array, so TheStep can always read its
     * length.
     */
    private Assignment[] assignments = new Assignment[0];

    public ColumnAssigner() {
        super(null);
    }

    /**
     * A new step with freshly built runtimes is created on each call; the endpoint mappings are
     * not used here.
     */
    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) {
        return new TheStep(context.getProcessContext());
    }

    public void setAssignments(Assignment[] assignments) {
        // A null input becomes an empty array, leaving a step that changes no rows.
        if (assignments == null) {
            assignments = new Assignment[0];
        }
        this.assignments = assignments;
    }

    @PropertyCategory(value = "propertyCategory.general", priority = 2)
    @Expanded(expandInTree = true)
    public Assignment[] getAssignments() {
        return assignments;
    }

    private class TheStep extends FilterStepBase {

        private ColumnAssignment[] columnAssignments;

        private TheStep(IProcessContext ctx) {
            IRecordFormat fmt = ColumnAssigner.this.getSourceEndpoint().getRecordFormat();
            // The format must exist before any runtime or scorer instance is created from it.
            AssertUtil.assertNotNull(fmt, "no format?");

            // One ColumnAssignment per configured Assignment, kept at the same index, so execution
            // order matches configuration order.
            columnAssignments = new ColumnAssignment[assignments.length];
            for (int i = 0; i < assignments.length; i++) {
                ScorerInstance si = assignments[i].getScorer().createInstance(ColumnAssigner.this.getSourceEndpoint().getRecordFormat());
                // The runtime is built from the "in" endpoint's format, while the scorer instance
                // above uses the source endpoint's format.
                columnAssignments[i] = new ColumnAssignment(assignments[i], ColumnAssigner.this.in, si, ctx);
            }
        }

        @Override
        public void filterRow(IRecord rec) {
            // Runtimes evaluate over an array of records, so the single row is wrapped once and
            // shared by all assignments.
            IRecord[] recA = {rec};

            for (int j = 0; j < columnAssignments.length; j++) {
                columnAssignments[j].execute(recA);
            }
        }
    }

    /**
     * Holds a prebuilt runtime and the scorer instance for one Assignment, so nothing is
     * recompiled per row.
     */
    public static class ColumnAssignment {

        private final ColumnAssignRuntime runtime;
        private final ScorerInstance si;

        public ColumnAssignment(Assignment ass, EndPoint ep, ScorerInstance si, IProcessContext ctx) {
            runtime = ass.createRuntime(ep.getRecordFormat(), ctx);

            this.si = si;
        }

        public void execute(IRecord[] recA) {
            // A true result from executeWithCompare is scored as FLAG_ASSIGNED. Anything else is
            // scored with 0, so the scorer is called for every row either way.
            if (runtime.executeWithCompare(recA[0], recA)) {
                si.score(recA[0], Assignment.FLAG_ASSIGNED);
            } else {
                si.score(recA[0], 0);
            }
        }
    }
}
