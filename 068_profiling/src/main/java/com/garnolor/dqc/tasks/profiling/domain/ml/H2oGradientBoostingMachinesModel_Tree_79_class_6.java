/*
 * Walks a fixed decision tree of numeric tests and one equality test on data[10], and returns the
 * leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_6 {
    static final double score0(double[] data) {
        // Example: data[21] = 0.5 lies between the two data[21] thresholds and returns -0.0956618.
        double pred = data[21] < 0.8857423067092896 ? (data[21] < 0.3321533799171448 ? (data[10] != 2.0 ? (data[37] < 4995.0 ? (data[71] < 0.5 ? -0.09565238f : -0.095652804f) : -0.09565282f) : (data[37] < 937.5 ? -0.09565257f : -0.095653f)) : -0.0956618f) : (data[25] < 0.0234375037252903 ? 0.010241105f : 0.04021806f);
        return pred;
    }
}
