/*
 * Builds the "out" dot source, a fixed set of six read-write columns, and fills one record per
 * AddressPack. The record holds the pack's proposal counts, its possible-proposals flag, and the
 * score and explanation of its best explanation. The constructor calls getFmt, which creates the
 * dot source lazily through createDotSource. It then looks up a binding for each column by name.
 * setValue writes through those cached bindings.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

/**
 * 
 * creates output dot source
 */
public class OutputSource extends Source {

    public static final String NAME = "out";
    public static final String COL_POSSIBLE_PROPOSALS_INDICATOR = "possibleProposalsIndicator";
    public static final String COL_PROPOSAL_COUNT = "proposalCount";
    public static final String COL_SCORE = "score";
    public static final String COL_EXPLANATION = "explanation";
    public static final String COL_POSSIBLE_PROPOSAL_COUNT = "possibleProposalCount";
    public static final String COL_FOUND_PROPOSAL_COUNT = "foundProposalCount";


    private StringBinding explanationBinding;
    private IntBinding scoreBinding;
    private IntBinding propCountBinding;
    private BooleanBinding possiblePropsIndicatorBinding;
    private IntBinding possiblePropCountBinding;
    private IntBinding foundPropCountBinding;


    /**
     * Calling getFmt here creates the dot source, so the bindings below are bound to the locked
     * format that createDotSource returns. Bindings are looked up by column name, so their order
     * need not match the order in which the columns were added.
     */
    public OutputSource() {
        IRecordFormat fmt = getFmt();
        explanationBinding = fmt.createStringBinding(OutputSource.COL_EXPLANATION, AccessMode.RW);
        scoreBinding = fmt.createIntBinding(OutputSource.COL_SCORE, AccessMode.RW);
        propCountBinding = fmt.createIntBinding(OutputSource.COL_PROPOSAL_COUNT, AccessMode.RW);
        possiblePropsIndicatorBinding = fmt.createBooleanBinding(OutputSource.COL_POSSIBLE_PROPOSALS_INDICATOR, AccessMode.RW);
        possiblePropCountBinding = fmt.createIntBinding(OutputSource.COL_POSSIBLE_PROPOSAL_COUNT, AccessMode.RW);
        foundPropCountBinding = fmt.createIntBinding(OutputSource.COL_FOUND_PROPOSAL_COUNT, AccessMode.RW);
    }


    /**
     * Column order here fixes the record layout: explanation, score, proposalCount,
     * foundProposalCount, possibleProposalCount, possibleProposalsIndicator. Every column is
     * read-write.
     */
    protected IDotSource createDotSource() {
        StandardRecordFormat srf = new StandardRecordFormat();
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, OutputSource.COL_EXPLANATION, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, OutputSource.COL_SCORE, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, OutputSource.COL_PROPOSAL_COUNT, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, OutputSource.COL_FOUND_PROPOSAL_COUNT, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, OutputSource.COL_POSSIBLE_PROPOSAL_COUNT, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, OutputSource.COL_POSSIBLE_PROPOSALS_INDICATOR, AccessMode.RW));
        // The format is locked before it is handed to the basic source, so no columns can be added
        // after the source exists.
        srf.lock();
        return DotSourceProvider.createBasicSource(getName(), srf);
    }

    public String getName() {
        return NAME;
    }

    /**
     * Any value other than an AddressPack or null fails at the cast. A null pack leaves the record
     * unchanged. The four count and flag columns are written before the best explanation is
     * checked. So a pack with no best explanation still fills them, but leaves explanation and
     * score as they were.
     */
    public void setValue(IRecord rec, Object value) {

        AddressPack ap = (AddressPack) value;
        if (ap == null) {
            return;
        }
        propCountBinding.setInt(rec, ap.getProposalCount());
        possiblePropsIndicatorBinding.setBoolean(rec, ap.isPossibleProposalsIndicator());
        possiblePropCountBinding.setInt(rec, ap.getPossibleProposalCount());
        foundPropCountBinding.setInt(rec, ap.getFoundProposalCount());

        // Without a best explanation there is no score or text to write, so the method stops after
        // the counts.
        AddressExplanation ae = ap.getBestExplanation();
        if (ae == null) {
            return;
        }
        explanationBinding.setString(rec, ae.getExplanation());
        scoreBinding.setInteger(rec, ae.getScore());
    }


    /**
     * The instanceof check also rejects null, so callers that check first never pass a null pack
     * to setValue.
     */
    public boolean acceptsValue(Object value) {
        return (value instanceof AddressPack);
    }


}
