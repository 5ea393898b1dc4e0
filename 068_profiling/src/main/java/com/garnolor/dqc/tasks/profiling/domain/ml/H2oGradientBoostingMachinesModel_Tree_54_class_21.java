/*
 * Scores a feature row with one fixed tree rooted on a data[48] category set and returns the leaf
 * value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_21 {
    static final double score0(double[] data) {
        // Rows outside GRPSPLIT0 score -0.09598645 at once. Inside it, data[39] picks a band: 45
        // fails < 41.0 but passes < 48.5 and gives 0.09553413.
        double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? -0.09598645f
            : ( data[39] < 41.0D
            ? ( data[39] < 32.5D
            ? ( data[71] < 0.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.0956773f : -0.09566411f )
            : 0.024786666f )
            : -0.09681264f )
            : ( data[39] < 48.5D ? 0.09553413f : ( data[40] != 3.0 ? -0.033398837f : ( data[4] < 800.5D ? 0.07817527f : -0.09567955f ) ) ) ) );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{127, -1, -65, -2, -1, 31};
}
