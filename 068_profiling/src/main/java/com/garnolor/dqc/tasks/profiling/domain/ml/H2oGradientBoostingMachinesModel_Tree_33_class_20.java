/*
 * Evaluates one fixed decision tree over data, returning the leaf reached through threshold tests
 * and two category bit sets, on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_20 {
    static final double score0(double[] data) {
        // Example: data[59]=1 and data[7]=1.0 give 0.052072864. The data[31] set is read at offset
        // 4.
        double pred = data[59] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])?(data[22] < 0.0011458334047347307?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?(data[1] < 937.5?-0.0957091F:-0.09585845F):(data[5] < 15.226545333862305?-0.09573912F:-0.0956979F)):-0.09586784F):0.09372421F):(data[7] < 1.2211147546768188?0.052072864F:0.10819479F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-125, (byte)-4, (byte)20, (byte)-38, (byte)95, (byte)-34, (byte)-1, (byte)-1, (byte)-97, (byte)41};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)127, (byte)103, (byte)-9, (byte)-2, (byte)-1, 7};
}
