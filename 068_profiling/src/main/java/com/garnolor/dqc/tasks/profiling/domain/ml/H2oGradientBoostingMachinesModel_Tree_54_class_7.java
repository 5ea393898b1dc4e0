/*
 * Evaluates one fixed tree on a feature row. Whether data[12] equals 3.0 selects between two
 * subtrees, each driven by category sets over data[47], with one further lookup on data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_7 {
    static final double score0(double[] data) {
        // GRPSPLIT0 and GRPSPLIT1 are separate sets, so the same data[47] code can route
        // differently depending on whether data[12] is 3.0.
        double pred = ( data[12] != 3.0
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
            ? ( data[10] != 2.0
            ? ( data[37] < 4995.0D
            ? ( data[71] < 0.5D ? -0.0956567f : -0.095660806f )
            : -0.09569547f )
            : ( data[37] < 937.5D ? -0.09565629f : -0.09566677f ) )
            : ( data[50] < 0.5D ? 0.06753478f : -0.095652364f ) )
            : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
            ? ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[34]) ? -0.09565906f : -0.095654465f )
            : 0.089053415f ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 16, 26, 116, 24, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{-5, -1, -1, -1, -1, -1, -1, 127};
}
