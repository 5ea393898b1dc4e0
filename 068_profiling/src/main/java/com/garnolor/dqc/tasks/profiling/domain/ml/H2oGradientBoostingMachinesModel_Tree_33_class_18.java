/*
 * Evaluates one fixed decision tree: score0 branches on data[82], data[39] and three category bit
 * sets, and returns a leaf value as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_18 {
    static final double score0(double[] data) {
        // GRPSPLIT1 is read with offset 2 against data[49]. A row with data[82] of 1 ignores all
        // three sets; for example, data[16]=0.01 then returns 0.09647255.
        double pred = data[82] < 0.5?(data[39] < 108.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])?-0.09651017F:(!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[49])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?-0.09619894F:-0.074801095F):0.08191047F)):(data[2] < 446.5?-0.042233706F:0.074726306F)):(data[16] < 0.004882813431322575?0.015190656F:0.09647255F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-81, (byte)-17, (byte)-17, (byte)-1, (byte)1};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-105, (byte)2, (byte)22, (byte)105, (byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)127, (byte)-9, (byte)-3, (byte)-2, (byte)-1, 31};
}
