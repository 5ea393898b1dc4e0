/*
 * Evaluates one fixed tree on a feature row to 0.0 or 1.0, with GRPSPLIT0 as the category set
 * tested on d[33].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_4 {

    static final double score0(double[] d) {
        // d[38] != 2.0 is an equality split; past the d[37] and d[29] tests, a NaN d[22] fails
        // both of its less-than tests and lands on the d[41] check.
        double pred = (d[37] < 49.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[33])) ? 0.0f : (d[82] < 0.5f) ? (d[84] < 0.5f) ? (d[29] < 0.5390625596046448f) ? 0.0f : (d[5] < 3.160937786102295f) ? 1.0f : (d[7] < 1.06873619556427f) ? 0.0f : (d[0] < 2060.5f) ? 1.0f : 0.0f : 0.0f : (d[42] < 92.80427551269531f) ? 1.0f : 0.0f : (d[29] < 0.9902344942092896f) ? 0.0f : (d[22] < 0.0036466578021645546f) ? (d[38] != 2.0f) ? 0.0f : (d[12] < 1.5f) ? (d[58] < 0.5f) ? 0.0f : 1.0f : 0.0f : (d[22] < 0.00561533123254776f) ? 1.0f : (d[41] < 26.0f) ? 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0, 0, 0, 0, 0, 2};
}
