/*
 * Builds a "scoring" dot source with three integer columns. setValue fills them from an
 * AddressPack: the best explanation's score, the pack's best count and the best explanation's
 * component count. The bindings are assigned inside createDotSource. So getDotSource, or getFmt,
 * must have run before setValue is called.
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
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

/**
 *
 * creates scoring dot source
 */
public class ScoringSource extends Source {

    public static final String SCORING = "scoring";

    private static final String VALUE = "best_score";
    private static final String BEST_COUNT = "count_best";
    private static final String COMPONENT_COUNT = "count_component";

    /**
     * These stay null until createDotSource runs, because they are created from the locked format
     * rather than in a constructor.
     */
    private Binding valueBinding;
    private Binding bestCountBinding;
    private Binding componentCountBinding;


    protected IDotSource createDotSource() {

        StandardRecordFormat srf = new StandardRecordFormat();
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, VALUE, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, BEST_COUNT, AccessMode.RW));
        srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, COMPONENT_COUNT, AccessMode.RW));

        srf.lock();
        // Bindings are taken from the locked format by column name, so their order need not follow
        // the addColumn calls.
        valueBinding = srf.createBinding(VALUE, AccessMode.RW);
        bestCountBinding = srf.createBinding(BEST_COUNT, AccessMode.RW);
        componentCountBinding = srf.createBinding(COMPONENT_COUNT, AccessMode.RW);


        return DotSourceProvider.createBasicSource(SCORING, srf);
    }

    public String getName() {
        return SCORING;
    }

    /**
     * Value must be an AddressPack. When the pack has no best explanation, score and component
     * count are written as null, while the best count is still taken from the pack. For example, a
     * pack with best count 2 and no best explanation gives best_score null, count_best 2 and
     * count_component null.
     */
    public void setValue(IRecord rec, Object value) {
        AddressPack ap = (AddressPack) value;

        AddressExplanation best = ap.getBestExplanation();
        valueBinding.set(rec, best != null ? best.getScore() : null);
        bestCountBinding.set(rec, ap.getBestCount());
        componentCountBinding.set(rec, best != null ? best.getComponentCount() : null);
    }

    public boolean acceptsValue(Object value) {
        return (value instanceof AddressPack);
    }

}
