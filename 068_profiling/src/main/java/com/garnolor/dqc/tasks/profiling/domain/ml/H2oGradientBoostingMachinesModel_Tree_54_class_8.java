/*
 * Scores a feature row with one fixed tree. A data[44] category set at the root sends rows in the
 * set to positive leaves and all others to negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_8 {
    static final double score0(double[] data) {
        // Rows in GRPSPLIT0 are tested again against GRPSPLIT3 on the same field, which only moves
        // the leaf between 0.09565755 and 0.09566022. On the other side, data[5] at or above
        // 15.2265 with data[1] below 1219 leaves the choice to data[37] around 937.5.
        double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
            ? ( data[10] != 2.0
            ? ( data[5] < 15.226545333862305D
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
            ? ( data[8] < 7.5D ? -0.09565851f : -0.09566211f )
            : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? -0.095655605f : -0.09565417f ) )
            : ( data[1] < 1219.0D
            ? ( data[37] < 937.5D ? -0.09565313f : -0.09565257f )
            : -0.09565668f ) )
            : ( data[37] < 937.5D ? -0.09565624f : -0.095663555f ) )
            : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44])
            ? 0.09565755f
            : 0.09566022f ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-81, -7, -37, 127, -1, 15};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -41, 119, 127};
    public static final byte[] GRPSPLIT3 = new byte[]{0, -58, 4, 0};
}
