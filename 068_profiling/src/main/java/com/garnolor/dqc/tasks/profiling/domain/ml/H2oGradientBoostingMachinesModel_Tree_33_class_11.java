/*
 * Scores a row with one fixed tree: score0 chains threshold and bit-set tests on data and returns
 * a single leaf value. The three GRPSPLIT arrays are the category sets it reads, each cast from a
 * double index with (int), so a fraction is truncated and NaN becomes 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_11 {
    static final double score0(double[] data) {
        // A NaN in data[3] fails the first comparison and goes to the data[30] branch. From there,
        // data[30] at or above 0.998 gives -0.10301601.
        double pred = data[3] < 173.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[10] != 2.0?(data[42] < 99.90885925292969?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?-0.095753476F:-0.09571908F):-0.09584307F):(data[37] < 937.5?-0.09569655F:-0.095825225F)):0.09680117F):(data[30] < 0.9980469942092896?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])?(data[23] < 0.1093750149011612?-0.09569561F:-0.09565898F):-0.09566158F):-0.10301601F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)127, (byte)127, (byte)-75, (byte)127, (byte)-1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)-2, (byte)-1, (byte)-1, 31};
}
