/*
 * Computes one tree's leaf value from a feature row, mixing numeric splits with category lookups
 * on columns 47, 48 and 49. score0 is pure and needs at least 57 entries in the array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_2 {
    static final double score0(double[] data) {
        // If data[56] >= 0.5, the result is 0.09573415 straight away. Take data[56] = 0, a
        // column-47 code in GRPSPLIT0, data[12] = 3, data[7] = 1.0 and a column-49 code in
        // GRPSPLIT2: the result is 0.08766312.
        double pred = data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.095758244f : -0.09566943f) : (data[12] < 2.5 ? (data[10] < 1.5 ? (data[43] < 99.77679443359375 ? -0.095665336f : -0.095678374f) : -0.0956671f) : (data[7] < 1.3150465488433838 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 0.054404248f : 0.08766312f) : (data[6] < 14.5 ? -0.095795065f : -0.09566099f)))) : 0.09573415f;
        return pred;
    }

    /**
     * There is one set per categorical column: GRPSPLIT0 for 47, GRPSPLIT1 for 48 and GRPSPLIT2
     * for 49, all at offset 0.
     */
    public static final byte[] GRPSPLIT0 = {-1, -1, -33, -77, -1, 31};
    public static final byte[] GRPSPLIT1 = {-1, -1, -5, -1, 1};
    public static final byte[] GRPSPLIT2 = {1, 33, 0, 0};
}
