/*
 * Scores a feature row with one fixed decision tree. Threshold tests on data[66] and data[21] lead
 * either to a constant leaf or to a chain of category-set tests on data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_6 {
    static final double score0(double[] data) {
        // A NaN at data[66] or data[21] fails the < test and takes the later constant leaf; (int)
        // casts truncate a code, and NaN casts to 0. With data[66]=0 and data[21]=0.5 the result
        // is 0.14746849. One leaf returns 0.0F and adds nothing.
        double pred = data[66] < 0.5F ? (data[21] < 0.4218750596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.098501675F : -0.098024905F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? -0.09759865F : -0.097440414F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? 0.0F : -0.09761906F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? -0.0973328F : -0.09739041F))) : 0.14746849F) : 0.17570274F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
    public static final byte[] GRPSPLIT3 = new byte[]{-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
    public static final byte[] GRPSPLIT4 = new byte[]{-55, -75, -21, -59, -49, 29};
    public static final byte[] GRPSPLIT5 = new byte[]{-1, -2, -9, -1, -1, 15};
    public static final byte[] GRPSPLIT6 = new byte[]{-1, -17, -1, -1, -5, 15};
}
