/*
 * Walks a fixed decision tree and returns its leaf. data[47] is tested twice, first against
 * GRPSPLIT0 at the root and then against GRPSPLIT3 inside its matching branch. GRPSPLIT1 and
 * GRPSPLIT2 check data[48] and data[31] on the other side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_13 {
    static final double score0(double[] data) {
        // Example: data[47] in GRPSPLIT0, data[16] = 0.1 and data[30] = 0.5 yields 0.095653936.
        // When data[47] misses GRPSPLIT0, the next split depends only on data[48].
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.095654234F : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.095652856F : -0.09565227F)) : (data[16] < 0.0498046949505806D ? (data[71] < 0.5D ? (data[43] < 99.91229248046875D ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565246F : -0.09565276F) : -0.095652565F) : (data[41] < 18.0D ? -0.09565378F : (data[40] < 3.5D ? -0.0956524F : -0.09565232F))) : (data[30] < 0.7714844942092896D ? 0.095653936F : (data[10] < 2.0D ? -0.09565232F : -0.095652185F))));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -1, -4, -1, 27};
    /**
     * Tested only when data[47] missed GRPSPLIT0. A miss here returns -0.095654234 directly.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{126, -1, -1, -1};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, -5, -1, -5};
    public static final byte[] GRPSPLIT3 = new byte[]{-33, -81, -1, -1, -1, 31};
}
