/*
 * Returns one leaf constant for a feature row. If the truncated code in data[47] is in GRPSPLIT0,
 * the method returns 0.057278953 at once. Otherwise it walks thresholds on data[16], data[55],
 * data[10], data[14], data[2] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_18 {
    static final double score0(double[] data) {
        double pred;
        if (GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            pred = 0.057278953F;
        } else if (data[16] < (double)0.01367187686264515F) {
            if (data[55] < (double)0.5F) {
                if (data[10] != (double)2.0F) {
                    if (data[14] < (double)0.5156250596046448F) {
                        pred = -0.08510935F;
                    } else {
                        pred = -0.0956705F;
                    }
                } else if (data[2] < (double)892.5F) {
                    pred = -0.09565437F;
                } else {
                    pred = -0.095657304F;
                }
            } else {
                pred = -0.09570004F;
            }
        } else if (data[8] < (double)5.5F) {
            pred = 0.09428247F;
        } else if (data[16] < (double)0.08735040575265884F) {
            pred = -0.09565277F;
        } else {
            pred = -0.09566606F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
}
