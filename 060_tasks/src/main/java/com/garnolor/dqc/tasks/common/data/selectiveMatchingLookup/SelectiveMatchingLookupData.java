package com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup;

import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.tasks.common.abp.lookups.OptionInfo;
import com.garnolor.dqc.tasks.common.abp.lookups.SelectiveMatchingLookup;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.ByteBufferAdapter;
import com.garnolor.dqc.tasks.common.data.ByteBufferRef;
import com.garnolor.dqc.tasks.common.data.LookupDataBase;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;

public class SelectiveMatchingLookupData extends LookupDataBase{

    /**
     * Header of data part of this lookup.
     */
    private final SelectiveMatchingLookupHeader hdr;

    /**
     * Constructor.
     *
     * @param buffer
     * @param offset
     * @throws IOException
     */
    private SelectiveMatchingLookupData(ByteBufferRef buffer, int offset) throws IOException {
        super(buffer);

        hdr = new SelectiveMatchingLookupHeader(buffer, offset);
        init(hdr.getLookupHeader(), hdr.getDataStoreHeader(), hdr.getColumnNames());
    }

    public SelectiveMatchingLookupHeader getHeader() {
        return hdr;
    }

    /**
     * Checks whether given string exists in this lookup.
     *
     * @param matchingValue matching value - string, not null. Case sensitive!
     * @return true/false
     */
    public boolean matchingValueExists(String matchingValue) {
        return getCorrespondingValue(matchingValue) >= 0;
    }

    /**
     * @param matchingValue
     * @param realValue
     * @param options
     * @param useApproximative
     * @param storedOptBinds
     * @param lookupResult
     * @return array of kes for best object
     */
    public String[] getBestBetFor(String matchingValue, String realValue, OptionInfo[] options,
            boolean useApproximative, SelectiveMatchingLookup.StringBinding[] storedOptBinds, LookupResult lookupResult) {
        // Without a result holder there is no limit, so the approximative loop can run up to
        // Integer.MAX_VALUE distances until a best proposal is found.
        final int maxDifference = (lookupResult != null) ? lookupResult.getMaxRealValueDifference() : Integer.MAX_VALUE;

        final Validator validator = new Validator(realValue, maxDifference, options, storedOptBinds);

        if (useApproximative) {
            //	approximative algorithm, first get proposals with edistance 0, then 1 ... till maxDifference is reached
            for (int i = 0; i >= 0 && i <= maxDifference; i++) {
                // A fresh output slot per distance, starting at -1 meaning no hit.
                final int[] idxOut = new int[1];
                idxOut[0] = -1;
                if (approximativeLookup(false, matchingValue, idxOut, i, validator))
                    if (validator.getBestProposal() != null)
                        break;
            }
        } else {
            final int idx = getCorrespondingValue(matchingValue);
            // The return value is ignored; the outcome is read from the validator's best proposal
            // afterwards.
            validator.isValidProposal(idx);
        }
        final String[]  result = validator.getBestProposal();
        // Called even when no proposal was found, so the result holder is always filled when
        // given.
        validator.setInfo(lookupResult);
        return result;
    }

    public MatchingValueGenerator getMatchingValueGenerator() {
        return getStringLookupData().getMatchingValueGenerator();
    }


    /**
     * Turns one stored row into proposals for the shared selection logic.
     */
    private class Validator extends SelectiveMatchingLookupValidator implements ILookupValidator {

        /**
         * Width of one proposal, taken from the header's column names.
         */
        private final int rowLength = SelectiveMatchingLookupData.this.columnNames.length;

        /**
         * Constructs a new Lookup validator.
         *
         * @param realValue       input real value
         * @param maxDifference   accepted maximal difference between the real value and stored real value of the leading proposals
         * @param options         values of options
         * @param storedOptBinds  binders for stored options part
         */
        public Validator(String realValue, int maxDifference, OptionInfo[] options, SelectiveMatchingLookup.StringBinding[] storedOptBinds) {
            super(realValue, maxDifference, options, storedOptBinds);
        }

        /**
         * Validates proposal
         *
         * @param idx key row index
         * @return true if proposal was valid
         */
        @Override
        public boolean isValidProposal(int idx){
            if (idx < 0)
                return false;
            else {
                String[] longRow = SelectiveMatchingLookupData.this.dataStore.getRow(idx);
                // A stored row concatenates several proposals of rowLength values each, e.g. 6
                // values with 3 columns give 2 proposals; any other length means the file is
                // inconsistent.
                if (longRow.length % rowLength != 0)
                    throw new IllegalStateException("Inconsistent number of columns and long row length (" + longRow.length + "/"
                            +  SelectiveMatchingLookupData.this.columnNames.length + ")");
                int numberOfRows = longRow.length / rowLength;

                if (numberOfRows < 1)
                    throw new IllegalStateException("zero proposals? how is that possible?");

                //slicing the long row
                String[][] rows = new String[numberOfRows][];
                // Proposal i occupies values i*rowLength to i*rowLength+rowLength-1 of the long
                // row.
                for (int i=0, pos=0; i<numberOfRows; i++, pos+=rowLength) {
                    rows[i] = new String[rowLength];
                    System.arraycopy(longRow, pos, rows[i], 0, rowLength);
                }

                return acceptProposals(rows);
            }
        }
    }

    public static SelectiveMatchingLookupData createMatchingLookup(IBufferProvider bufferProvider, boolean useMapped) throws IOException {
        final ByteBufferRef buffer = createStorageForLookupFile(bufferProvider, useMapped);
        return new SelectiveMatchingLookupData(buffer, 0);
    }

    public static SelectiveMatchingLookupHeader readSelectiveMatchingLookupHeader(IBuffer buffer) throws IOException {
        return new SelectiveMatchingLookupHeader(new ByteBufferAdapter(buffer), 0);
    }

}
