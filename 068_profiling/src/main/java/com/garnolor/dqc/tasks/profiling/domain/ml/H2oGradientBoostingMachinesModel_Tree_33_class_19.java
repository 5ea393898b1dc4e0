/*
 * Evaluates one fixed decision tree: score0 first tests data[49] against a category set, then
 * walks a deep subtree of thresholds and six more bit sets on data[31], data[47] and data[48]. It
 * returns the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_33_class_19 {
    static final double score0(double[] data) {
        // Only the root can produce the positive leaf 0.095974624, which is returned when data[49]
        // is in GRPSPLIT0 read at offset 33. Every path through the subtree ends in a negative
        // value near -0.0957. A NaN in data[5] fails the 15.23 test and goes to the data[1]
        // branch.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])?(data[5] < 15.226545333862305?(data[37] < 79.5?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?(data[75] < 0.5?-0.09569941F:-0.095662124F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])?-0.095661655F:-0.09565777F)):(!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])?(data[9] < 6.5?-0.09567147F:-0.09578276F):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])?-0.095704295F:-0.095692284F))):(data[1] < 4983.5?(!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])?(data[10] != 1.0?-0.09569284F:-0.09567425F):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[48])?-0.095690794F:-0.09566018F)):-0.095741354F)):0.095974624F;
        return pred;
    }

    /**
     * GRPSPLIT0 holds a single byte, eight bits, read at offset 33 for the root test.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-9, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-4, 3};
    /**
     * GRPSPLIT1 and GRPSPLIT2 both test data[31], at offsets 1 and 0 respectively.
     */
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)53, (byte)-4, (byte)-75, (byte)18, (byte)3, (byte)-96, (byte)-97, (byte)88, (byte)-121, (byte)31, 2};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)-65, (byte)-5, (byte)107, (byte)127, (byte)-1, 15};
    public static final byte[] GRPSPLIT4 = new byte[]{(byte)-33, (byte)-21, (byte)-65, (byte)127, (byte)1};
    public static final byte[] GRPSPLIT5 = new byte[]{(byte)127, (byte)-49, (byte)-33, (byte)-33, (byte)-17};
    public static final byte[] GRPSPLIT6 = new byte[]{(byte)-17, (byte)-38, (byte)-65, (byte)-33, (byte)1};
}
