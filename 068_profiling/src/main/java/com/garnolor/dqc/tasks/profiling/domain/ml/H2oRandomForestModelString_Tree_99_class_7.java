/*
 * Maps a feature row to 0.0 or 1.0 with one fixed tree; once d[37] reaches 576.5, a d[47] found in
 * GRPSPLIT0 at offset 32 returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_7 {

    static final double score0(double[] d) {
        double pred = (d[37] < 576.5f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) d[47])) ? (d[16] < 0.003906250465661287f) ? (d[23] < 0.7812501192092896f) ? 0.0f : (d[30] < 0.5000000596046448f) ? (d[8] < 15.5f) ? (d[66] < 0.5f) ? (d[21] < 0.5000000596046448f) ? 1.0f : 0.0f : 0.0f : 0.0f : 0.0f : 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1};
}
