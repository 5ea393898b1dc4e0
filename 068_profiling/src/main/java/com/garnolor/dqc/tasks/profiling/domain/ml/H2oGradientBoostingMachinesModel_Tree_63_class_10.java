/*
 * Returns the leaf constant of a fixed decision tree for one feature row. An exact data[8] of 10.0
 * diverts to a data[28] test. Otherwise data[9] is tested twice, against 47.5 and for an exact
 * 39.0. After that, data[10], a data[31] lookup in GRPSPLIT0 with offset 1, data[2] and data[1]
 * pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_10 {
    static final double score0(double[] data) {
        double pred;
        if (data[8] != (double)10.0F) {
            if (data[9] < (double)47.5F) {
                // This test is nested under data[9] < 47.5, so 39.0 is the one value in that range
                // that reaches the data[1] test. There, data[1]=800 gives 0.09371001.
                if (data[9] != (double)39.0F) {
                    if (data[10] != (double)2.0F) {
                        if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])) {
                            pred = -0.09565503F;
                        } else {
                            pred = -0.095652245F;
                        }
                    } else if (data[2] < (double)914.5F) {
                        pred = -0.09565457F;
                    } else {
                        pred = -0.095657155F;
                    }
                } else if (data[1] < (double)832.5F) {
                    pred = 0.09371001F;
                } else {
                    pred = -0.09565352F;
                }
            } else if (data[1] < (double)333.5F) {
                pred = -0.09567594F;
            } else {
                pred = -0.09565299F;
            }
        } else if (data[28] < (double)0.9316407442092896F) {
            pred = -0.09565747F;
        } else {
            pred = 0.075207114F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
