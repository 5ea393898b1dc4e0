/*
 * Defines the "scoring" dot source with four read-write columns: the current score and
 * explanation, and a previous score and explanation. Callers fill them through setCurrentValue,
 * setCurrentScore and setPreviousScore. The generic setValue writes nothing, although acceptsValue
 * accepts every value. The binding fields are created by calling getFmt, which triggers the lazy
 * createDotSource, so the format exists before any setter runs.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

public class ProposalScoringSource extends Source {

    public static final String NAME = "scoring";
    /**
     * These initializers run before the constructor body. The first getFmt call builds and locks
     * the format, and the later ones reuse the same dot source.
     */
    private final Binding previousScoreBinding = getFmt().createBinding("previousScore", AccessMode.RW);
    private final Binding previousExplanationBinding = getFmt().createBinding("previousExplanation", AccessMode.RW);
    private final Binding currentScoreBinding = getFmt().createBinding("currentScore", AccessMode.RW);
    private final Binding currentExplanationBinding = getFmt().createBinding("currentExplanation", AccessMode.RW);

    protected ProposalScoringSource() {

    }

    @Override
    protected IDotSource createDotSource() {
        StandardRecordFormat srf = new StandardRecordFormat();

        // Column order defines the record layout: currentScore, currentExplanation, previousScore,
        // previousExplanation. Scores are integers and explanations are strings.
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "currentScore", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "currentExplanation", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "previousScore", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "previousExplanation", AccessMode.RW));

        srf.lock();
        return DotSourceProvider.createBasicSource(NAME, srf);
    }

    public String getName() {
        return NAME;
    }

    /**
     * Value must be an AddressExplanation, and a null value fails on the first getter. Only the
     * current pair is written, and the previous columns keep their contents.
     */
    public void setCurrentValue(IRecord rec, Object value) {
        AddressExplanation expl = (AddressExplanation) value;
        currentScoreBinding.set(rec, expl.getScore());
        currentExplanationBinding.set(rec, expl.getExplanation());
    }

    /**
     * Left empty, so writing through the generic Source path changes nothing here. The named
     * setters are the only way this source fills its columns.
     */
    public void setValue(IRecord rec, Object value) {
    }


    /**
     * Same effect as setCurrentValue, but takes the score and text directly, so a null score can
     * be stored.
     */
    public void setCurrentScore(IRecord rec, Integer currScore, String currExpl) {
        currentScoreBinding.set(rec, currScore);
        currentExplanationBinding.set(rec, currExpl);
    }

    /**
     * Fills only the previous pair. Current and previous are independent, so callers decide which
     * to write and in what order.
     */
    public void setPreviousScore(IRecord rec, Integer prevScore, String prevExpl) {
        previousScoreBinding.set(rec, prevScore);
        previousExplanationBinding.set(rec, prevExpl);
    }

    /**
     * Accepts everything, null included, because setValue ignores its argument anyway.
     */
    public boolean acceptsValue(Object value) {
        return true;
    }
}
