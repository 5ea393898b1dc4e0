/*
 * Scores a feature row through one fixed tree whose root is a data[31] category test at offset 23;
 * rows in that set get 0.09624835.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_54_class_4 {
    static final double score0(double[] data) {
        // Below 3.5, a data[9] of exactly 2.0 is singled out with a positive leaf. Any other value
        // there, such as 2.5, passes != 2.0 and scores -0.09571334.
        double pred = ( !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])
            ? ( data[9] < 3.5D
            ? ( data[9] != 2.0 ? -0.09571334f : 0.07432718f )
            : ( data[12] < 5.5D
            ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
            ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09566643f : -0.0956659f )
            : 0.05478138f )
            : ( data[7] < 3.3815484046936035D ? 0.09072524f : -0.09565752f ) ) )
            : 0.09624835f );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -112, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -17, -41, -2, -2, 15};
}
