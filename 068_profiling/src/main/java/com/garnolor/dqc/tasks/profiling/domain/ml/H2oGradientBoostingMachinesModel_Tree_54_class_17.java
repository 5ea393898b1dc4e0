/*
 * Evaluates one fixed decision tree on a feature row. The first split is on data[1], and the rest
 * mixes numeric thresholds with six category-set lookups on data[31], data[32] and data[47]. The
 * result is the single leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_17 {
    static final double score0(double[] data) {
        // Example: data[1] = 105 fails < 99.5 but passes < 111.5, so the tree returns 0.056176428
        // with no set lookup. On the right side, with data[43] below 99.9024, a data[47] code
        // absent from GRPSPLIT3, GRPSPLIT4 and GRPSPLIT5 ends at -0.05123039.
        double pred = ( data[1] < 111.5D
            ? ( data[1] < 99.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
            ? -0.09571426f
            : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
            ? -0.09565312f
            : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.095652476f : -0.095652595f ) ) )
            : 0.056176428f )
            : ( data[43] < 99.90235137939453D
            ? ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
            ? ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])
            ? ( !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.05123039f : -0.095656335f )
            : 0.0f )
            : ( data[37] < 864.5D ? -0.095653936f : 0.09247568f ) )
            : -0.08129684f ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-103, -25, -25, -10, -8, -1, -2, -2, -1, -1, 3};
    public static final byte[] GRPSPLIT1 = new byte[]{-5, 109, -10, -16, -33, 109, -13, 62, 31, 107, 15};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, 127, -1, -1, 27, -2, -1, -1, -3, -90};
    public static final byte[] GRPSPLIT3 = new byte[]{18, 32, 3, 0};
    public static final byte[] GRPSPLIT4 = new byte[]{18, 32, 2, 0};
    public static final byte[] GRPSPLIT5 = new byte[]{8, 16, 1, 0};
}
