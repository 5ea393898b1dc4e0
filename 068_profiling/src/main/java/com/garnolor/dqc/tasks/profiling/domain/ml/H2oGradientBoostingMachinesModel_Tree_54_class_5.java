/*
 * Evaluates one fixed tree on a feature row. It routes mainly through category sets on data[49],
 * data[47] and data[31] before numeric thresholds pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_5 {
    static final double score0(double[] data) {
        // Rows whose data[49] code is in GRPSPLIT0 (offset 3) return 0.09077487 at once.
        // Otherwise, with data[47] in GRPSPLIT1 and data[5] at least 15.2265, a data[9] of 20
        // fails < 18.0 but passes < 22.5 and reaches the only positive leaf on that side,
        // 0.095677935.
        double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
            ? ( data[2] < 390.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09566085f : -0.09565537f )
            : -0.09567122f )
            : ( data[5] < 15.226545333862305D
            ? ( data[8] < 9.5D
            ? ( data[37] < 79.5D ? -0.09565412f : -0.09565914f )
            : -0.09574761f )
            : ( data[9] < 22.5D
            ? ( data[9] < 18.0D ? -0.09565317f : 0.095677935f )
            : ( data[37] < 4842.5D ? -0.0956547f : -0.09568239f ) ) ) )
            : 0.09077487f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 4, -55, -47};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, 115, -2, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
}
