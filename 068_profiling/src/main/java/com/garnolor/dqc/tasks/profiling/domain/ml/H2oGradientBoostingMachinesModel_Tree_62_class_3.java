/*
 * Maps one feature row to a leaf constant by walking a fixed decision tree. The first split, on
 * data[9] at 44.5, separates two branches. The deeper one tests data[21], an exact value of
 * data[8], and a category test of data[47] against GRPSPLIT0 with offset 3. The short one tests
 * data[7] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_62_class_3 {
    static final double score0(double[] data) {
        double pred;
        if (data[9] < (double)44.5F) {
            if (data[21] < (double)0.8857423067092896F) {
                if (data[8] != (double)12.0F) {
                    if (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])) {
                        if (data[10] != (double)2.0F) {
                            pred = -0.09565436F;
                        } else {
                            pred = -0.09565659F;
                        }
                    } else if (data[50] < (double)0.5F) {
                        pred = 0.07642272F;
                    } else {
                        pred = -0.09565236F;
                    }
                } else {
                    pred = 0.091880515F;
                }
            } else {
                pred = -0.09573234F;
            }
        } else if (data[7] < (double)1.5968422889709473F) {
            if (data[27] < (double)0.8681992888450623F) {
                pred = -0.0957047F;
            } else {
                pred = -0.0040487126F;
            }
        } else {
            pred = 0.045144163F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{33, -80, 18, -63, -68, 1};
}
