/*
 * Scores one feature row through a fixed tree. Its category tests on data[35] and data[33] use
 * offsets 12 and 16 into the GRPSPLIT0 and GRPSPLIT1 bitsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_20 {
    static final double score0(double[] data) {
        // Any data[35] code in GRPSPLIT0 returns 0.0956578 without consulting other columns.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (data[22] < 0.001205251319333911 ? (!GenModel.bitSetContains(GRPSPLIT1, 16, (int) data[33]) ? (data[4] < 4273.5 ? (data[10] != 2.0 ? -0.095652714F : -0.095653795F) : (data[1] < 781.5 ? -0.095666625F : -0.095652975F)) : 0.09565329F) : 0.06591F) : 0.0956578F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{43, -48, 55, 8, 8, 113, -122};
    public static final byte[] GRPSPLIT1 = new byte[]{83, 40, -64, 64, -39, 107, 0, 3};
}
