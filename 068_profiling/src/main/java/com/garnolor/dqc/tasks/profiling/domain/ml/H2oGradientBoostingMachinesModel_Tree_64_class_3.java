/*
 * Evaluates one decision tree on fdata using only threshold tests; fdata[95] decides first, then
 * fdata[21], fdata[27], fdata[7], fdata[50] and fdata[14].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_64_class_3 {
   /**
    * Example: fdata[95] = 0, fdata[21] = 0.5 and fdata[27] = 0.2 give -0.039061725.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[95] < 0.5)
         ? 0.09573562f
         : (!(fdata[21] < 0.1796875149011612)
            ? (!(fdata[27] < 0.6914063692092896)
               ? 0.07500391f
               : -0.039061725f)
            : (!(fdata[7] < 3.444169759750366)
               ? -0.09576881f
               : (!(fdata[7] < 2.3544130325317383)
                  ? (!(fdata[50] < 0.5)
                     ? -0.09565352f
                     : 0.09436588f)
                  : (!(fdata[14] < 0.5156250596046448)
                     ? -0.09565686f
                     : -0.09565434f)))));
      return pred;
   }
}
