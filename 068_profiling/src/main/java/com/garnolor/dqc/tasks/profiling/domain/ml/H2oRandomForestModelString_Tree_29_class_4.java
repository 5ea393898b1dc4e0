/*
 * Combines threshold tests with six category-set lookups in a fixed decision tree; two of the
 * lookups test (int)data[31] against different sets. The leaves are 0, 0.42857143 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_4 {
    static final double score0(double[] data) {
        // With data[82] ≥ 0.5, data[58] decides the result unless data[11] ≥ 3 and data[25] is not
        // below 0.0546875, which gives 0. The GRPSPLIT2 lookup alone passes 25 as its offset
        // argument.
        double pred = (float) (data[82] < 0.5D?(data[6] < 3.0D?(data[29] < 0.7246094942092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?0.0F:1.0F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[46])?(data[4] < 469943.0D?(!GenModel.bitSetContains(GRPSPLIT2, 25, (int)data[31])?(data[30] < 0.1250000149011612D?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?0.0F:(data[37] < 500.5D?(data[12] < 6.0D?0.0F:(data[29] < 0.5000000596046448D?0.0F:1.0F)):0.0F)):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[34])?0.0F:0.42857143F)):0.0F):1.0F):1.0F):1.0F)):(data[11] < 3.0D?(data[58] < 0.5D?0.0F:1.0F):(data[25] < 0.0546875074505806D?(data[58] < 0.5D?0.0F:1.0F):0.0F))) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 1, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 0, 0, 2};
    public static final byte[] GRPSPLIT3 = new byte[]{0, 32, 0, 0};
    public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT5 = new byte[]{1, 0, 0, 0};
}
