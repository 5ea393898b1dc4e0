/*
 * Configures a lookup step that runs as a filter over incoming records. It enriches each record
 * with values from the best matching data-set record. createFilter builds a LookupInstance, and
 * that instance gives each thread its own LookupInstanceWorker with its own FilterSearchContext.
 * For each row the inherited processRecord drives the context through init, one processFound call
 * per match and finish. The context keeps the best match by selectComparator, counts the matches,
 * scores the record and copies the match into it.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.io.IOException;

/**
 * Lookup algorithm. Puts additional columns into incoming data taken from a record in incoming data set.
 */
@Algorithm(largeIcon = "icons/LookupAlgorithm.large.png", category = @AlgorithmCategory("category.match_lookup"))
public class LookupAlgorithm extends AbstractLookupAlgorithm implements IFilterStepConfig {


    /**
     * Null means no condition; the setter turns blank text into null.
     */
    private String whenCondition = null;

    public LookupAlgorithm() {
        super( "ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
    }


    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new LookupInstance(this, out.getRecordFormat(), context);
    }

    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @Expression(returnType= DataTypeEnum.BOOLEAN)
    public String getWhenCondition() {
        return whenCondition;
    }

    public void setWhenCondition(String whenCondition) {
        // A whitespace-only condition is stored as null, the same as no condition.
        this.whenCondition = StringUtil.trimToNull(whenCondition);
    }


    private static class LookupInstance extends AbstractLookupAlgorithm.AbstractInstance implements IFilterStep {

        public LookupInstance(AbstractLookupAlgorithm cfg, IRecordFormat fmt, IAlgorithmContext context) {
            super(cfg, fmt, context);
        }

        private class FilterSearchContext extends SearchContext {

            /**
             * Counts the matches for the current record; init resets it so counts from one row
             * never carry over to the next.
             */
            private int found = 0;
            /**
             * These best-match fields are not cleared in init. They are only read when found > 0,
             * and the first match of each record always overwrites them.
             */
            private IRecord bestTabRec;
            private IRecord bestQryRec;
            private int bestDiff;
            private Object[] bestValues;

            @Override
            protected void init(IRecord record) {
                super.init(record);
                found = 0;
            }

            @Override
            protected void processFound(IRecord[] dsRecs, int diff) {
                Object[] values = getSelectValues(dsRecs);
                // When found is 0 the comparison is skipped, so stale or null bestValues are never
                // compared. A match replaces the best only when it compares strictly lower, so on
                // ties the earlier match is kept.
                if (found == 0 || selectComparator.compare(values, bestValues) < 0) {
                    // Copies of the table record (index 1) and the query record (index 2) are kept
                    // rather than the objects passed in.
                    bestTabRec = dsRecs[1].createCopy();
                    bestQryRec = dsRecs[2].createCopy();
                    bestDiff = diff;
                    bestValues = values;
                }
                found++;
            }

            /**
             * Records with no lookup key get no flags and no populated columns from this context.
             */
            @Override
            protected void finishNoKey(IRecord rec) throws InterruptedException {
            }

            @Override
            protected void finish() {
                IRecord rec = getRecord();
                if (found == 0) {
                    // not found
                    si.score(rec, FLAG_NOT_FOUND);
                } else {
                    // found; more matches and inexact match add further flags
                    int f = FLAG_FOUND;
                    // Example: three matches whose best has diff 2 give FLAG_FOUND |
                    // FLAG_FOUND_DUPL | FLAG_APPROX_USED, and a single exact match gives
                    // FLAG_FOUND alone.
                    if (found > 1)
                        f |= FLAG_FOUND_DUPL;

                    if (bestDiff > 0)
                        f |= FLAG_APPROX_USED;

                    si.score(rec, f);
                    populateRecord(rec, bestTabRec, bestQryRec);
                }
            }
        }


        public void onFinish() {
        }

        public IFilterStepFilter createPerThreadInstance() {
            return new LookupInstanceWorker();
        }

        public class LookupInstanceWorker implements IFilterStepFilter {

            /**
             * Each worker owns a separate search context, so the per-record state of one thread is
             * never shared with another.
             */
            private FilterSearchContext searchCtx = new FilterSearchContext();


            public void filterRow(IRecord row) {
                // filterRow cannot declare checked exceptions, so IOException and
                // InterruptedException are rethrown wrapped in an unchecked exception.
                try {
                    processRecord(searchCtx, row);
                } catch (IOException e) {
                    throw new WrappingRuntimeException(e);
                } catch (InterruptedException e) {
                    throw new WrappingRuntimeException(e);
                }
            }

        }
    }
}
