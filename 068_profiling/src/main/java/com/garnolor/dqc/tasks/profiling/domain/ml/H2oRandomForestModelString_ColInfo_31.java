/*
 * Holds the 83 string levels of one categorical column, so a level's position in VALUES is the
 * category code used for that column. A static initializer allocates the array and then fills it
 * through a nested helper.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import java.io.Serializable;

class H2oRandomForestModelString_ColInfo_31 implements Serializable {
    /**
     * Sized to 83 to match indices 0 through 82 written by fill; a larger index would throw
     * ArrayIndexOutOfBoundsException during class initialization.
     */
    public static final String[] VALUES = new String[83];
    static {
        // Runs after VALUES is allocated because static initializers run in textual order. Moving
        // this block above the field declaration makes the reference an illegal forward reference.
        H2oRandomForestModelString_ColInfo_31_0.fill(VALUES);
    }
    static final class H2oRandomForestModelString_ColInfo_31_0 implements Serializable {
        /**
         * Writes every slot of the passed array. The levels are in ascending order of their Java
         * char values, so punctuation and digits come first, uppercase comes before lowercase, and
         * accented initials come last.
         */
        static final void fill(String[] sa) {
            sa[0] = "-";
            sa[1] = "0";
            sa[2] = "0.6";
            sa[3] = "1";
            sa[4] = "149";
            sa[5] = "2";
            sa[6] = "29";
            sa[7] = "3";
            sa[8] = "30";
            sa[9] = "4";
            sa[10] = "500 Block of ULLOA ST";
            sa[11] = "63";
            sa[12] = "90405";
            sa[13] = "?";
            sa[14] = "??";
            sa[15] = "AK";
            sa[16] = "Alabama";
            sa[17] = "Alaska";
            sa[18] = "Alberta";
            sa[19] = "Arizona";
            sa[20] = "Barcelona";
            sa[21] = "Biaochi";
            sa[22] = "CA";
            sa[23] = "CZ";
            sa[24] = "California";
            sa[25] = "Czech Republic";
            sa[26] = "F";
            sa[27] = "Female";
            sa[28] = "Feminist Movement";
            sa[29] = "Florida";
            sa[30] = "GB";
            sa[31] = "Georgia";
            sa[32] = "Hawaii";
            sa[33] = "He";
            sa[34] = "Indiana";
            sa[35] = "Iowa";
            sa[36] = "JK";
            sa[37] = "Jammu and Kashmir";
            sa[38] = "KY";
            sa[39] = "Kraj Vysočina";
            sa[40] = "Královéhradecký";
            sa[41] = "LONDON";
            sa[42] = "Liberecký";
            sa[43] = "M";
            sa[44] = "Male";
            sa[45] = "Manitoba";
            sa[46] = "Maryland";
            sa[47] = "Mississippi";
            sa[48] = "Missouri";
            sa[49] = "Mitt Romney";
            sa[50] = "Montana";
            sa[51] = "NH";
            sa[52] = "New Brunswick";
            sa[53] = "New Jersey";
            sa[54] = "New Mexico";
            sa[55] = "Nova Scotia";
            sa[56] = "OK";
            sa[57] = "Ohio";
            sa[58] = "Ontario";
            sa[59] = "Pardubický";
            sa[60] = "Prince Edward Island";
            sa[61] = "Quebec";
            sa[62] = "SC";
            sa[63] = "SD";
            sa[64] = "Saskatchewan";
            sa[65] = "South Dakota";
            sa[66] = "Stockholm";
            sa[67] = "Středočeský";
            sa[68] = "TX";
            sa[69] = "Tennessee";
            sa[70] = "Texas";
            sa[71] = "US";
            sa[72] = "United";
            sa[73] = "United Kingdom";
            sa[74] = "United States";
            sa[75] = "Utah";
            sa[76] = "Wisconsin";
            // Lowercase forms sort after every capitalized one, so case variants of the same word
            // get separate codes.
            sa[77] = "female";
            sa[78] = "male";
            sa[79] = "muž";
            sa[80] = "x";
            sa[81] = "Île-de-France";
            sa[82] = "žena";
        }
    }
}
