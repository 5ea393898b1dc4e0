/*
 * Only one path yields 1.0: data[39] < 1.5, data[2] >= 809.5, data[30] < 0.2871, data[11] >= 17.5,
 * data[8] < 30.5 and data[66] < 0.5; every other input gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_62_class_9 {
   static final double score0(double[] data) {
      double pred = (double)(data[39] < 1.5D ? (data[2] < 809.5D ? 0.0F : (data[30] < 0.2871094048023224D ? (data[11] < 17.5D ? 0.0F : (data[8] < 30.5D ? (data[66] < 0.5D ? 1.0F : 0.0F) : 0.0F)) : 0.0F)) : 0.0F);
      return pred;
   }
}
