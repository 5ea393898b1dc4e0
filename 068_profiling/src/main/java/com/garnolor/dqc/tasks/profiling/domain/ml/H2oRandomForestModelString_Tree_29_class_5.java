/*
 * Returns 0 or 1 from a fixed decision tree. A data[64] of at least 0.5, or NaN, gives 1 at once.
 * Otherwise (int)data[47] is tested against GRPSPLIT0, then against GRPSPLIT1 or GRPSPLIT2
 * depending on data[16].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_5 {
    static final double score0(double[] data) {
        // When (int)data[47] is in GRPSPLIT0, only the GRPSPLIT3 lookup on (int)data[49] decides
        // the result.
        double pred = (float) (data[64] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[11] < 9.5D?0.0F:(data[16] < 0.007812500931322575D?(data[21] < 0.1875000149011612D?(data[26] < 0.1093750149011612D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[7] < 1.6031043529510498D?(data[53] < 0.5D?1.0F:0.0F):0.0F)):0.0F):0.0F):(data[2] < 936.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:(data[8] < 15.5D?1.0F:0.0F))))):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[49])?0.0F:1.0F)):1.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
    public static final byte[] GRPSPLIT3 = new byte[]{8, 0, 0, 0};
}
