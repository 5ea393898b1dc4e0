/*
 * Scores a feature row with one fixed decision tree rooted on a data[3] threshold, with a second,
 * exact test on data[3] inside the low branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_17 {
    static final double score0(double[] data) {
        // data[3]=1.0 passes the 173.5 test and then the exact test, giving 0.08283559. NaN fails
        // the < test and goes to the data[30] branch.
        double pred = data[3] < 173.5F ? (data[3] != 1.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[22] < 0.0029361979104578495 ? (data[42] < 99.51390075683594 ? -0.0956676F : -0.095718145F) : -0.09608358F) : 0.07811788F) : 0.08283559F) : (data[30] < 0.9980469942092896 ? (data[5] < 20.77924919128418 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[25] < 0.17407897114753723 ? -0.09567288F : -0.09565487F) : -0.0956537F) : -0.09585587F) : -0.096139334F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{52, 64, 6, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-33, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
}
