/*
 * Returns 1 when data[66] is at least 0.5 or NaN. Otherwise the result is 1 only if data[6] ≥ 19,
 * data[11] < 13.5, three more cuts pass and (int)data[49] is in GRPSPLIT0; else it is 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_6 {
    static final double score0(double[] data) {
        double pred = (float) (data[66] < 0.5D?(data[6] < 19.0D?0.0F:(data[11] < 13.5D?(data[20] < 0.0664062574505806D?(data[26] < 0.2734375298023224D?(data[28] < 0.9218751192092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:1.0F)):0.0F):0.0F):0.0F)):1.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
