/*
 * Evaluates one decision tree over a feature row and returns its leaf. Rows with data[3] below
 * 173.5 go through category and range tests, and all other rows go through data[30], data[29] and
 * data[23].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_11 {
   static final double score0(double[] data) {
      // Example: data[3]=200, data[30]=0.5 and data[29]=0.5 give -0.09565318, while data[30] at or
      // above 0.998 gives -0.095761515.
      double pred = data[3] < 173.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[10] != 2.0?(data[5] < 15.226545333862305?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.095656924F:-0.09565328F):(data[1] < 1329.5?-0.09565262F:-0.09565498F)):(data[37] < 937.5?-0.09565502F:-0.09566485F)):0.09567564F):(data[30] < 0.9980469942092896?(data[29] < 0.0859375149011612?(data[23] < 0.01562500186264515?-0.095652334F:-0.09565227F):-0.09565318F):-0.095761515F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-9, (byte)-9, (byte)127, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)1};
}
