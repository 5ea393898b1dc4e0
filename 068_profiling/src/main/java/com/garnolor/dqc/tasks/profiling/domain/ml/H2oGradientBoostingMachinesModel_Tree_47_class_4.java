/*
 * Scores one feature row with a fixed decision tree. It mixes thresholds and code tests with
 * bitset membership of truncated codes in the GRPSPLIT arrays, and returns the leaf it reaches as
 * a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_4 {
    static final double score0(double[] data) {
        // When data[31]'s code is outside GRPSPLIT0 and data[9] is below 3.5, the row scores
        // 0.08353397 only if data[9] is exactly 2.0, and -0.09579583 otherwise.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[9] < 3.5 ? (data[9] != 2.0 ? -0.09579583F : 0.08353397F) : (data[12] < 5.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.0956863F : -0.0956867F) : 0.057154343F) : (data[7] < 3.3815484046936035 ? 0.0916346F : -0.09566049F))) : 0.09693201F;
        return pred;
    }

    /**
     * Tested against data[31], with 23 passed as the offset argument.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -112, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{127, -17, -41, -2, -2, 15};
}
