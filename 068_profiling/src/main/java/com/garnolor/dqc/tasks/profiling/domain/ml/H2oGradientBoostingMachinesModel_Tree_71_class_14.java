/*
 * Walks a fixed decision tree and returns its leaf. The root splits on data[37] at 966.5. Four
 * bitsets then handle categorical checks on data[47], data[48] and data[49], each with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_71_class_14 {
    static final double score0(double[] data) {
        // Example: data[37] = 1000 and data[1] = 500 returns 0.026598802. Below 966.5, data[10]
        // exactly 2.0 short-circuits to -0.096054696.
        double pred = (data[37] < 966.5D ? (data[10] != 2.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.09575185F : (data[39] < 86.5D ? -0.019445023F : 0.06600826F)) : (data[12] < 1.5D ? 0.09409697F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09567714F : -0.09566027F))) : -0.096054696F) : (data[1] < 997.5D ? 0.026598802F : (data[27] < 0.011718750931322575D ? -0.06675011F : (data[2] < 2893.0D ? (data[8] < 14.5D ? -0.09565229F : -0.095652215F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565545F : -0.09565544F)))));
        return pred;
    }

    // array of split bitsets
    public static final byte[] GRPSPLIT0 = new byte[]{48, -61, -43, 35};
    /**
     * Consulted for data[49] only after data[48] missed GRPSPLIT0. A miss returns -0.09575185.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, 111, -1, 15};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -89, -33, 63};
    public static final byte[] GRPSPLIT3 = new byte[]{-2, -9, -1, 23};
}
