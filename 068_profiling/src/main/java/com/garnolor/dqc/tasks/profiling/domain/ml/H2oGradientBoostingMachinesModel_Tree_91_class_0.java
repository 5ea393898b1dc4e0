/*
 * Scores a feature row with a fixed decision tree and returns the reached leaf's float as a
 * double; one split looks up data[48]'s truncated code in GRPSPLIT0 with bit offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

//
// This is a Java port of tree model score method
//
@SuppressWarnings("unused")
class H2oGradientBoostingMachinesModel_Tree_91_class_0 {
    static final double score0(double[] data) {
        // Example: data[7] = 3.3, a data[48] code absent from GRPSPLIT0 and data[22] = 0.001 give
        // 0.053690296f, since 3.3 passes the 3.4859 test but fails the 3.1791 one.
        double pred = ((data[7] < 3.485917091369629)
                            ?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                                ?(data[22] < 0.0033376191277056932)
                                    ?(data[7] < 3.179109573364258)
                                        ?(data[7] < 1.9372698068618774)
                                            ?-0.0956523f
                                            :-0.09565252f
                                        :0.053690296f
                                    :-0.095653445f
                                :0.09565293f
                            :0.029248413f);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {96, 0, 35, 0};
}
