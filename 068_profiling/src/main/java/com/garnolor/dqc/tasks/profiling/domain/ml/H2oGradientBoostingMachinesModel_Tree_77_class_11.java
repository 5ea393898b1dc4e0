/*
 * Evaluates one fixed decision tree for a row. It splits first on data[16] at about 0.00098 and
 * then at three higher cuts; the lower branch holds bit-set tests on the codes from data[47],
 * data[48], data[34] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_11 {
   static final double score0(double[] data) {
      // Example: data[16]=0.005 passes the first cut, is below 0.00683 and is not below 0.00384,
      // so it gives 0.09535324. data[16]=0.01 lands on -0.09566142.
      double pred = (
         data[16] < 0.0009765626164153218
            ? (
               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                  ? (
                     !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48])
                        ? (data[39] < 4.5 ? -0.07591666f : -0.09565289f)
                        : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[34]) ? -0.09565243f : -0.095652215f)
                  )
                  : (data[43] < 99.91122436523438 ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.09565259f : -0.09565225f) : (data[41] < 15.5 ? -0.09565314f : -0.09565228f)) : -0.09565253f)
            )
            : (
               data[16] < 0.006830216385424137
                  ? (data[16] < 0.0038353982381522655 ? 0.094553f : 0.09535324F)
                  : (
                     data[16] < 0.014589356258511543
                        ? -0.09566142f
                        : (
                           data[5] < 14.504095077514648
                              ? -0.09565221f
                              : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? -0.095652185f : -0.09565218f)
                        )
                  )
            )
      );
      return pred;
   }

   /**
    * There is one bit set per categorical split, and each is read only through
    * GenModel.bitSetContains with the offset given at its call.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -19, -2, -1, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -1};
   public static final byte[] GRPSPLIT2 = new byte[]{-3, -1, -1, -1, -1, -1, -1, 63};
   public static final byte[] GRPSPLIT3 = new byte[]{-2, -1, -1, 127};
}
