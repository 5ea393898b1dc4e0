/*
 * Evaluates one fixed decision tree over data and returns its leaf value. The single bit set
 * serves a data[31] split, read at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_16 {
    static final double score0(double[] data) {
        // Example: data[9]=3, data[55]=0 and data[0]=500 reach 0.09522612 before any bit-set test.
        double pred = data[9] < 7.5?(data[55] < 0.5?(data[0] < 696.5?0.09522612F:(data[39] < 22.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])?-0.09569017F:-0.09566105F):-0.09577482F)):0.098761626F):(data[37] < 4995.0?(data[16] < 0.0937500149011612?(data[30] < 0.9921876192092896?(data[10] != 2.0?-0.0957221F:-0.09574025F):(data[2] < 669.5?-0.096513934F:-0.095712885F)):0.061615124F):-0.09778507F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)95, (byte)-1, (byte)-1, (byte)-3, (byte)-34, (byte)-1, (byte)14};
}
