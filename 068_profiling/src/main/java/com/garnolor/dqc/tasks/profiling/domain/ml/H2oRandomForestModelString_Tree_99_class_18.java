/*
 * Evaluates one decision tree for a feature row and returns 0.0, 1.0 or 0.33333334, with GRPSPLIT0
 * as the category set for d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_18 {

    static final double score0(double[] d) {
        // A d[87] of 0.5 or more returns 1.0, and d[12] is split twice along one path, first at
        // 2.0 and then at 0.5.
        double pred = (d[87] < 0.5f) ? (d[25] < 0.0937500149011612f) ? (d[41] < 21.0f) ? (d[9] < 11.5f) ? (d[7] < 1.461162805557251f) ? (d[1] < 3101.0f) ? 0.0f : (d[16] < 0.05000000447034836f) ? 0.0f : 1.0f : 1.0f : (d[30] < 0.9531251192092896f) ? 0.0f : (d[25] < 0.01171875186264515f) ? 0.0f : 1.0f : (d[42] < 99.85609436035156f) ? (d[12] < 2.0f) ? (d[80] < 0.5f) ? (d[12] < 0.5f) ? 1.0f : 0.0f : 1.0f : 0.0f : 0.33333334f : (d[37] < 157.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? 0.0f : 1.0f : (d[5] < 8.113272666931152f) ? 1.0f : 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {68, 0, 0, 32};
}
