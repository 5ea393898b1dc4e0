/*
 * Finds four service columns by exact, case-sensitive name in an accessor's record format and
 * exposes a typed line binding for each. Positions are indexes within that format's column array.
 * A column that is absent yields LineBinding.NO_BINDING, so the getters never return null.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RuianColumnType;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.RecordAccessor;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.UirAdrParseStrategyFactory;

class WellKnownLineBindings {
    private final LineBinding validFrom;
    private final LineBinding validTo;
    private final LineBinding validity;
    private final LineBinding state;
    public WellKnownLineBindings(RecordAccessor rc) {
        ColumnInfo[] cols = rc.getFormat().getColumns();
        // The locals start as NO_BINDING and are copied to the final fields only after the scan,
        // since a final field can be assigned just once.
        LineBinding validFrom = LineBinding.NO_BINDING;
        LineBinding validTo = LineBinding.NO_BINDING;
        LineBinding validity = LineBinding.NO_BINDING;
        LineBinding state = LineBinding.NO_BINDING;
        for (int i = 0; i < cols.length; i++) {
            // Nespravny is parsed as BOOLEAN, PlatiOd and PlatiDo as DAY, and stav as INTEGER. If
            // a name appears twice, the later column wins. For example, columns [id, PlatiOd,
            // stav] give validFrom at 1 and state at 2, and the other two stay NO_BINDING.
            if ("Nespravny".equals(cols[i].getName())) {
                validity = new LineBinding(i, UirAdrParseStrategyFactory.INSTANCE.createParseStrategy(RuianColumnType.BOOLEAN));
            } else if ("PlatiOd".equals(cols[i].getName())) {
                validFrom = new LineBinding(i, UirAdrParseStrategyFactory.INSTANCE.createParseStrategy(RuianColumnType.DAY));
            } else if ("PlatiDo".equals(cols[i].getName())) {
                validTo = new LineBinding(i, UirAdrParseStrategyFactory.INSTANCE.createParseStrategy(RuianColumnType.DAY));
            } else if ("stav".equals(cols[i].getName())) {
                state = new LineBinding(i, UirAdrParseStrategyFactory.INSTANCE.createParseStrategy(RuianColumnType.INTEGER));
            }
        }
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.validity = validity;
        this.state = state;
    }
    public LineBinding getValidityBinding() {
        return validity;
    }
    public LineBinding getValidFromBinding() {
        return validFrom;
    }
    public LineBinding getValidToBinding() {
        return validTo;
    }
    public LineBinding getStateBinding() {
        return state;
    }
}
