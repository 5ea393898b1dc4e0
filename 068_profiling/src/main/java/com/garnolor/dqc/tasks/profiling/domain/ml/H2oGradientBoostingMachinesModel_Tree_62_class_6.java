/*
 * Walks a fixed decision tree of numeric tests over one feature row and returns the leaf constant
 * reached. A data[65] of 0.5 or more, or NaN, gives 0.09569177 at once. Below that, data[9],
 * data[21], data[10], data[1], data[2] and data[24] pick among seven other leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_62_class_6 {
    static final double score0(double[] data) {
        double pred;
        if (data[65] < (double)0.5F) {
            if (data[9] < (double)47.5F) {
                if (data[21] < (double)0.3964844346046448F) {
                    if (data[10] != (double)2.0F) {
                        if (data[1] < (double)4992.5F) {
                            pred = -0.09565435F;
                        } else {
                            pred = -0.095656075F;
                        }
                    } else if (data[2] < (double)914.5F) {
                        pred = -0.09565437F;
                    } else {
                        pred = -0.09565731F;
                    }
                } else {
                    // With data[9] below 47.5, any data[21] of 0.3965 or more, or NaN, ends here.
                    pred = 0.045478966F;
                }
            } else if (data[24] < (double)0.1992187798023224F) {
                pred = -0.09569227F;
            } else {
                pred = -0.09565226F;
            }
        } else {
            pred = 0.09569177F;
        }

        return pred;
    }
}
