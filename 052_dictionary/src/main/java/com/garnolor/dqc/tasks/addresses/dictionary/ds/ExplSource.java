/*
 * Writes each component's explanation text for an evaluated address to the source named "expl",
 * followed by an "explanation" and a "score" column for the whole address. The two extra columns
 * are always in the base record format. When addScoringResultColumns is false, createFormat hides
 * them behind a HiddingRecordFormat, no bindings for them are made, and setValue and needsUpdate
 * leave them alone. When it is true, updateValue can rewrite just those two columns on an existing
 * record.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.HiddingRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

import java.util.HashSet;
import java.util.Set;

public class ExplSource extends EtalonSourceBase {
    private static final String EXPL = "expl";
    private final boolean addScoringResultColumns;
    /**
     * Both bindings stay null unless addScoringResultColumns is true.
     */
    private StringBinding explanationBinding;
    private IntBinding scoreBinding;

    protected ExplSource(ReferenceDataDefinition etalon, boolean addScoringResultColumns) {
        super(etalon);
        this.addScoringResultColumns = addScoringResultColumns;
        if (addScoringResultColumns) {
            IRecordFormat fmt = getFmt();
            explanationBinding = fmt.createStringBinding("explanation", AccessMode.RW);
            scoreBinding = fmt.createIntBinding("score", AccessMode.RW);
        }
    }

    /**
     * For example, with components street and city the base format has street, city, explanation,
     * score; without scoring columns only street and city stay visible.
     */
    protected IRecordFormat createFormat(ProposalFormat proposalFormat) {
        IRecordFormat fmt = super.createFormat(proposalFormat);
        if (addScoringResultColumns)
            return fmt;
        Set visibles = new HashSet();
        ColumnInfo[] allColumns = fmt.getColumns();
        for (int i = 0; i < allColumns.length; i++) {
            String cname = allColumns[i].getName();
            if (!"explanation".equals(cname) && !"score".equals(cname))
                visibles.add(cname);
        }
        return new HiddingRecordFormat(fmt, visibles);
    }

    /**
     * The two whole-address columns go after the component columns, so component column i keeps
     * index i and matches component binding i in setValue.
     */
    protected void setupColumns(StandardRecordFormat srf, ProposalFormat proposalFormat) {
        super.setupColumns(srf, proposalFormat);
        // expl column
        srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "explanation", AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
    }

    /**
     * The loop walks the component bindings rather than the columns, so the two trailing columns
     * are written only through their own bindings below.
     */
    public void setValue(IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        IPropertyBinding[] componentBinds = getComponentBindings();
        for (int i = 0; i < componentBinds.length; i++) {
            AddressComponentExplanation ace = ((AddressComponentExplanation) componentBinds[i].get(ae));
            String expl = null;
            if (ace != null)
                expl = ace.getExplanation();
            columnBindings[i].set(rec, expl); // if the component explanation is null, the component was not matched, so it must write null.
        }
        if (addScoringResultColumns) {
            explanationBinding.setString(rec, ae.getExplanation());
            scoreBinding.setInteger(rec, ae.getScore());
        }
    }

    public String getName() {
        return EXPL;
    }

    /**
     * Tells whether updateValue has anything to write; with the flag off it is false for every
     * value.
     */
    public boolean needsUpdate(Object value) {
        return addScoringResultColumns;
    }

    /**
     * Rewrites only the whole-address explanation and score, leaving the component columns as
     * setValue wrote them; the bindings exist only with addScoringResultColumns set, so this
     * relies on that flag.
     */
    public void updateValue(IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        explanationBinding.setString(rec, ae.getExplanation());
        scoreBinding.setInteger(rec, ae.getScore());

    }
}
