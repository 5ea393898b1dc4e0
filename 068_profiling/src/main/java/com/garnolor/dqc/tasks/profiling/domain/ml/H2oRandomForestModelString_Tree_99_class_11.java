/*
 * A small fixed tree: d[37] below 995.5 gives 0.0014749262, and otherwise d[23] and d[9] pick 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_99_class_11 {

    static final double score0(double[] d) {
        double pred = (d[37] < 995.5f) ? 0.0014749262f : (d[23] < 0.6054688096046448f) ? 0.0f : (d[9] < 23.0f) ? 1.0f : 0.0f;
        return pred;
    }
}
