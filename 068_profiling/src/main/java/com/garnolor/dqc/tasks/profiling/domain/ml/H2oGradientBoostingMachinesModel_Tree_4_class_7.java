/*
 * Scores a feature row with one fixed decision tree and returns the value of the leaf it reaches.
 * The tree nests numeric thresholds on columns such as data[67], data[23] and data[27] with
 * bit-set membership tests on the category codes in data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_7 {
    static final double score0(double[] data) {
        // Double thresholds such as 0.9853516817092896 are compared as written, while F literals
        // are first widened exactly to double. With data[67]=0, data[23]=1.0, data[27]=0.1 and
        // data[9]=30 the result is 0.27826503; data[9]=40 instead gives 0.14835484.
        double pred = data[67] < 0.5F ? (data[23] < 0.9853516817092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.098429285F : -0.09804327F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? -0.09759866F : -0.097440414F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[47]) ? -0.09759382F : -0.09757341F) : (data[12] < 4.5F ? -0.097299054F : -0.09746813F))) : (data[27] < 0.1796875149011612 ? (data[9] < 35.5F ? 0.27826503F : 0.14835484F) : (data[8] < 20.0F ? (!GenModel.bitSetContains(GRPSPLIT6, 2, (int)data[47]) ? -0.09789687F : -0.09806283F) : -0.11197744F))) : 0.16800252F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -75, 78, -65, -1, 15};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -65, 126};
    public static final byte[] GRPSPLIT3 = new byte[]{-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
    public static final byte[] GRPSPLIT4 = new byte[]{-55, -75, -5, -59, -1, 29};
    public static final byte[] GRPSPLIT5 = new byte[]{-71, 127, -1, -1, -65, 3};
    public static final byte[] GRPSPLIT6 = new byte[]{-1, -9, -1, -1, 7};
}
