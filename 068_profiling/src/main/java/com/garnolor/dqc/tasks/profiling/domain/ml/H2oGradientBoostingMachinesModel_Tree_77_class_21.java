/*
 * Produces one tree score for a feature row, branching mostly on data[9] and data[39]. It also
 * tests the category code in data[31] against three bitsets, read with offsets 1, 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_21 {
    static final double score0(double[] data) {
        // Example: data[9] of 12, data[39] of 50, data[1] of 100 and data[38] of 2 return
        // 0.08573011. Any data[9] from 6.5 up to 9.5 returns -0.096126676 regardless of the rest.
        double preds0 = (data[9] < 9.5 ? (data[9] < 6.5 ? (data[39] < 49.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.095653296F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09565226F : -0.095652185F)) : -0.09567799F) : -0.096126676F) : (data[39] < 41.0 ? (data[39] < 32.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (data[39] < 20.5 ? -0.09566491F : 0.029876314F) : 0.07318254F) : -0.09587859F) : (data[1] < 333.5 ? (data[38] < 2.5 ? 0.08573011F : (data[37] < 54.5 ? 0.007081741F : 0.09568224F)) : (data[29] < 0.9335938692092896 ? 0.09021545F : -0.09584337F))));

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-5, -1, -1, -1, -1, -1, -1, -65, -9, -1, 3};
    public static final byte[] GRPSPLIT1 = new byte[]{57, -4, -65, -65, -81, -1, -1, -2, -1, -1, 6};
    public static final byte[] GRPSPLIT2 = new byte[]{31, -33, -35, -118, -77, 41, -104, -77, 125};
}
