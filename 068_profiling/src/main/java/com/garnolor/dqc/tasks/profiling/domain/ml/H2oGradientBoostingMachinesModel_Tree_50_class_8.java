/*
 * Scores a row with a fixed tree whose root tests data[45] against GRPSPLIT0. GRPSPLIT1 to
 * GRPSPLIT3 serve the deeper category tests on data[31], data[47] and data[44], and each is read
 * by GenModel.bitSetContains with its own offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_8 {
    static final double score0(double[] data) {
        // When data[45] is in the GRPSPLIT0 set, only data[44] is consulted and both outcomes are
        // about +0.0957. Otherwise every leaf is about -0.0957, so the root test alone decides the
        // sign of the result.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0 ? (data[5] < (double) 15.226545333862305f ? (data[37] < (double) 79.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565604f : -0.09565279f) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09566917f : -0.09565533f)) : (data[4] < (double) 4273.5f ? (data[37] < (double) 937.5f ? -0.09565396f : -0.095652945f) : -0.095660135f)) : (data[37] < (double) 937.5f ? -0.09565773f : -0.09566933f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]) ? 0.09566309f : 0.09566751f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
    public static final byte[] GRPSPLIT2 = new byte[]{-65, -5, 127, 127, -1, 15};
    public static final byte[] GRPSPLIT3 = new byte[]{0, -58, 4, 0};
}
