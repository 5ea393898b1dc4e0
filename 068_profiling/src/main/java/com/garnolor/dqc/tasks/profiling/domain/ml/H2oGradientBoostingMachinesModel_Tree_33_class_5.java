/*
 * Evaluates one fixed decision tree: score0 filters on data[47] first, then walks thresholds and
 * five further category bit sets, and returns the leaf value. A (int) cast turns each double index
 * into a level, truncating fractions and mapping NaN to 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_5 {
    static final double score0(double[] data) {
        // A data[47] level in GRPSPLIT0 returns 0.07277277 at once. Otherwise, with data[16] at
        // least 0.00195, data[9]=20 passes 22.5 but not 17.5 and returns 0.09652533.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[16] < 0.0019531252328306437?(data[37] < 79.5?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?(data[75] < 0.5?-0.095704615F:-0.09566199F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])?-0.09566227F:-0.0956586F)):(data[2] < 111.5?(data[12] < 2.5?-0.09708486F:-0.09570794F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?-0.095915F:-0.09584121F))):(data[9] < 17.5?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])?-0.095746785F:(!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])?-0.095723234F:-0.09569053F)):(data[9] < 22.5?0.09652533F:-0.09571797F))):0.07277277F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)4, (byte)0, (byte)0};
    /**
     * GRPSPLIT1 and GRPSPLIT2 both test data[31], at offsets 1 and 0. GRPSPLIT0, GRPSPLIT3,
     * GRPSPLIT4 and GRPSPLIT5 test data[47] at offset 0.
     */
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-9, (byte)-10, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-4, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)63, (byte)-4, (byte)-75, (byte)82, (byte)3, (byte)-92, (byte)-97, (byte)92, (byte)-113, (byte)31, 2};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)119, (byte)-10, (byte)126, (byte)-1, 7};
    public static final byte[] GRPSPLIT4 = new byte[]{(byte)-3, (byte)-105, (byte)15, (byte)0};
    public static final byte[] GRPSPLIT5 = new byte[]{(byte)-3, (byte)87, (byte)0, (byte)0};
}
