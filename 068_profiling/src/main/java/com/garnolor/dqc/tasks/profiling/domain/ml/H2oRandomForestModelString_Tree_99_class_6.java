/*
 * Evaluates one small tree on a feature row to 0.0 or 1.0, and GRPSPLIT0 is tested on d[47] at
 * offset 34.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_6 {

    static final double score0(double[] d) {
        double pred = (d[25] < 0.010742188431322575f) ? (!GenModel.bitSetContains(GRPSPLIT0, 34, (int) d[47])) ? 0.0f : 1.0f : (d[23] < 0.8857423067092896f) ? 0.0f : (d[11] < 19.5f) ? (d[20] < 0.3164062798023224f) ? 1.0f : 0.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 1};
}
