/*
 * Evaluates one fixed regression tree on a feature row and returns the leaf reached through
 * threshold, equality and category-set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_16 {
    static final double score0(double[] data) {
        // When data[6] equals 3.0, the whole left subtree is skipped and 0.09267139 is returned at
        // once.
        double pred = ( data[6] != 3.0
            ? ( data[37] < 4995.0D
            ? ( data[43] < 98.66072082519531D
            ? ( data[23] < 0.9843751192092896D
            ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09577727f : -0.07523256f )
            : ( data[9] < 22.5D ? 0.08693507f : -0.09565333f ) )
            : 0.060253974f )
            : -0.09577035f )
            : 0.09267139f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-7, 47, -17, -2, 1};
}
