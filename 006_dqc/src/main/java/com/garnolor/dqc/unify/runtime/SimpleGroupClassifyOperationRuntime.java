/*
 * Assigns one role to each record of a group and writes it into a role column before passing the
 * records on. Each column-set runtime is fed the group's records, and the first one that reports
 * valid supplies the role; the role is "C" when none does. Two-phase runtimes are fed the records
 * a second time before their role is read. Runtimes keep state across calls, so they are reset
 * after every group.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.identify.groupClassification.ColumnSet;
import com.garnolor.dqc.tasks.identify.groupClassification.ColumnSetRuntime;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;
import com.garnolor.dqc.unify.config.SimpleGroupClassifyOperation;

import java.util.Locale;

public class SimpleGroupClassifyOperationRuntime extends AbstractGroupOperationRuntime {

    private final MatcherFactory matcherFactory;
    private final StringBinding roleBinding;

    /**
     * One runtime per configured column set, in config order; that order decides which valid set
     * wins.
     */
    private final ColumnSetRuntime[] runtimes;

    public SimpleGroupClassifyOperationRuntime(int position, SimpleGroupClassifyOperation config, OperationContext operationContext, int giLevel) {
        super(position, operationContext, giLevel);
        matcherFactory = new MatcherFactory();

        Locale defLoc = LocaleUtil.getLocale(config.getDefaultLocale());
        roleBinding = operationContext.getRecordFormat().createStringBinding(config.getRoleColumn(), AccessMode.WRITE);

        ColumnSet[] columnSets = config.getColumnSets();
        runtimes = new ColumnSetRuntime[columnSets.length];
        for (int i = 0; i < columnSets.length; i++) {
            runtimes[i] = columnSets[i].createRuntime(operationContext.getRecordFormat(), matcherFactory, defLoc, operationContext.getProcessContext());
        }
    }

    @Override
    public void submitGroup(IFlowGrouper.IIterator<OperationRecord> iterator) throws Exception {
        // A one-record group is handled in a single pass, with no rewind.
        if (iterator.size() == 1L) {
            final OperationRecord or = iterator.next();
            IRecord rec = or.getRecord();

            String role = "C";

            // Only runtimes up to the first valid one see this record; later ones are skipped.
            for (ColumnSetRuntime csr : runtimes) {
                csr.processRecord(rec);

                if (csr.isValid()) {
                    if (csr.isTwoPhase()) {
                        csr.accountRecord(rec);
                    }
                    role = csr.getGroupRole();
                    break;
                }
            }

            roleBinding.setString(rec, role);
            submitRecord(or);

        } else {
            OperationRecord or;
            while ((or = iterator.next()) != null) {
                IRecord rec = or.getRecord();
                // Unlike the one-record path, every runtime sees every record here, because
                // validity is only known after the whole group.
                for (ColumnSetRuntime csr : runtimes) {
                    csr.processRecord(rec);
                }
            }

            ColumnSetRuntime validCsr = null;
            for (ColumnSetRuntime csr : runtimes) {
                if (csr.isValid()) {
                    validCsr = csr;
                    break;
                }
            }

            String role;
            if (validCsr == null) {
                role = "C";

            } else {
                if (validCsr.isTwoPhase()) {
                    // The two-phase accounting pass needs the records again, so the iterator is
                    // reset to the group's start.
                    iterator.rewind();

                    while ((or = iterator.next()) != null) {
                        validCsr.accountRecord(or.getRecord());
                    }
                }

                role = validCsr.getGroupRole();
            }

            // Rewound again so that every record, not just those left after accounting, gets the
            // role and is submitted.
            iterator.rewind();

            while ((or = iterator.next()) != null) {
                roleBinding.setString(or.getRecord(), role);
                submitRecord(or);
            }
        }

        // Reset
        for (ColumnSetRuntime csr : runtimes) {
            // Clears the state gathered from this group so it does not carry into the next group.
            csr.reset();
        }
    }
}
