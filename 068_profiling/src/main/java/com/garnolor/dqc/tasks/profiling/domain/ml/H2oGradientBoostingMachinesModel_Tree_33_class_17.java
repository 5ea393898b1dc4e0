/*
 * Evaluates one fixed decision tree: score0 combines six category bit sets with numeric thresholds
 * on data and returns the leaf it lands on, which includes a leaf of exactly 0.0. Each set is tied
 * to one feature index and offset, as the calls show.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_17 {
    static final double score0(double[] data) {
        // When data[47] is in GRPSPLIT0, only data[8] and data[5] decide the result. For example,
        // data[8]=12 and data[5]=20 give 0.09613363.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?(data[1] < 111.5?(data[27] < 0.9726563692092896?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?-0.095843874F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33])?-0.09566388F:-0.09566459F)):0.05855727F):(data[43] < 99.88839721679688?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49])?-0.09570994F:-0.09571271F):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])?0.0F:-0.09574683F)):-0.09676199F)):(data[8] < 10.0?-0.06284565F:(data[5] < 16.064727783203125?0.10204615F:0.09613363F));
        return pred;
    }

    /**
     * GRPSPLIT0, GRPSPLIT3 and GRPSPLIT5 are all read against data[47] at offset 0, at different
     * depths. GRPSPLIT1 and GRPSPLIT4 use offset 1, and GRPSPLIT2 tests data[33].
     */
    public static final byte[] GRPSPLIT0 = new byte[]{(byte)54, (byte)72, (byte)6, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-19, (byte)-25, (byte)-74, (byte)-6, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-3, 3};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)95, (byte)-1, (byte)-13, (byte)93, (byte)-11, (byte)-71, (byte)-1, (byte)-7, (byte)-6, 2};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)-17, (byte)-19, (byte)-42, (byte)-17, (byte)127};
    public static final byte[] GRPSPLIT4 = new byte[]{(byte)-65, (byte)-3, (byte)-2, (byte)-5};
    public static final byte[] GRPSPLIT5 = new byte[]{(byte)-17, (byte)-17, (byte)-41, (byte)-1, (byte)127};
}
