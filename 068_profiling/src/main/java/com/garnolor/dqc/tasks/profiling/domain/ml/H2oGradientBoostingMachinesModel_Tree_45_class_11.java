/*
 * Returns one fixed decision tree's leaf value for a numeric row, with one category set for
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_11 {
   static final double score0(double[] data) {
      // If data[3] is at or above 173.5, or NaN, only data[30], data[29] and data[23] matter, and
      // data[30] from 0.998 up gives -0.09654187. On the left, a data[47] value inside GRPSPLIT0
      // returns 0.09581404.
      double pred = data[3] < 173.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[10] != 2.0?(data[43] < 99.88839721679688?(data[5] < 15.226545333862305?-0.095675945F:-0.09565761F):-0.095693216F):(data[37] < 937.5?-0.09566202F:-0.09569823F)):0.09581404F):(data[30] < 0.9980469942092896?(data[29] < 0.0859375149011612?(data[23] < 0.01562500186264515?-0.0956539F:-0.095653005F):-0.09565907F):-0.09654187F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
