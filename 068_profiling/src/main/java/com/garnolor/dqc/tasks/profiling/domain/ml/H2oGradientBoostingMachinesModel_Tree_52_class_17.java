/*
 * Maps a feature row to one leaf value through numeric splits and two category-set lookups. score0
 * is stateless and reads indices up to 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_17 {
    static final double score0(double[] data) {
        // If data[3] is 1.0, it passes < 173.5 but fails != 1.0 and returns 0.07517175. If data[3]
        // is 200 and data[30] >= 0.99805, the result is -0.09602104.
        double pred = data[3] < 173.5 ? (data[3] != 1.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[22] < 0.0029361979104578495 ? (data[42] < 99.51390075683594 ? -0.09566438f : -0.095703624f) : -0.09596689f) : 0.07577647f) : 0.07517175f) : (data[30] < 0.9980469942092896 ? (data[5] < 20.77924919128418 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32]) ? (data[25] < 0.17407897114753723 ? -0.095667385f : -0.09565419f) : -0.09565516f) : -0.0957933f) : -0.09602104f);
        return pred;
    }

    /**
     * GRPSPLIT0 is read for column 47 at offset 0, and GRPSPLIT1 for column 32 at offset 1.
     */
    public static final byte[] GRPSPLIT0 = {52, 64, 6, 0};
    public static final byte[] GRPSPLIT1 = {-11, -1, 127, -1, -1, -1, -1, -1, -1, -1, 1};
}
