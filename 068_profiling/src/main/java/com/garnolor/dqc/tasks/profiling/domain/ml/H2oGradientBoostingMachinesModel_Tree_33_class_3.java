/*
 * Evaluates one fixed decision tree over data, using one category bit set on data[47] at offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_3 {
    static final double score0(double[] data) {
        // Example: data[9]=50 and data[7]=2.0 return 0.07230883 without testing GRPSPLIT0.
        double pred = data[9] < 44.5?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])?(data[14] < 0.0664062574505806?(data[21] < 0.5000000596046448?(data[10] < 1.5?-0.09572713F:-0.095761746F):-0.0973643F):0.061391253F):0.08682996F):(data[7] < 1.5968422889709473?(data[27] < 0.9006719589233398?-0.0046033165F:-0.096220665F):0.07230883F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)48, (byte)-112, (byte)-57, (byte)124, 3};
}
