/*
 * Scores a feature row with a decision tree split on data[7]. Each side first tests the data[48]
 * level against GRPSPLIT0 or GRPSPLIT2, and the left side later checks data[47] against GRPSPLIT1
 * at offset 32. Leaves are 0.0, 1.0 or 0.8F widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_3_class_7 {
    static final double score0(double[] data) {
        // data[7] is tested again on the right: a row returns 0.8 when data[7] is in [1.9439,
        // 1.9970), its data[48] level is outside GRPSPLIT2, and data[68] and data[8] are below
        // their thresholds.
        double pred = data[7] < 1.9438683986663818 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ?
                       0.0F :
                       (data[37] < 645.0 ?
                        0.0F :
                        (data[30] < 0.2890625298023224 ?
                         (data[27] < 0.01562500186264515 ?
                          (data[65] < 0.5 ?
                           (!GenModel.bitSetContains(GRPSPLIT1, 32, (int) data[47]) ?
                            0.0F :
                            1.0F) :
                           0.0F) :
                          0.0F) :
                         0.0F))) :
                      (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ?
                       (data[68] < 0.5 ?
                        (data[8] < 9.5 ?
                         (data[7] < 1.996990442276001 ?
                          0.8F :
                          (data[27] < 0.0468750074505806 ?
                           0.0F :
                           (data[27] < 0.49960941076278687 ?
                            1.0F :
                            0.0F))) :
                         0.0F) :
                        1.0F) :
                       1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1};
    public static final byte[] GRPSPLIT2 = {0, 0, 64, 0};
}
