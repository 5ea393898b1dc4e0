/*
 * One decision tree split first on data[30]; its leaves include 0.071428575 and 0.125 besides 0
 * and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_17 {
    static final double score0(double[] data) {
        // Example: data[30]=1, data[16]=0, data[77]=0 and data[9]=17 reach the false side of the
        // != test and return 1.
        double pred = data[30] < 0.9980469942092896D ? (data[29] < 0.0029296879656612873D ? (data[1] < 111.5D ? (data[37] < 79.5D ? 0.0F : (data[7] < 0.7514551877975464D ? 1.0F : 0.0F)) : (data[5] < 22.339818954467773D ? (data[23] < 0.2656250298023224D ? (data[26] < 0.5000000596046448D ? 0.071428575F : 0.0F) : 0.0F) : 0.0F)) : 0.0F) : (data[16] < 0.0019531252328306437D ? (data[77] < 0.5D ? (data[9] != 17.0D ? (data[9] < 13.0D ? (data[82] < 0.5D ? (data[2] < 714.5D ? 0.125F : 0.0F) : 0.0F) : 0.0F) : 1.0F) : 1.0F) : 0.0F);
        return pred;
    }
}
