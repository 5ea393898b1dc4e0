/*
 * Configures a filter step that evaluates an expression for each record and tests the result
 * against the ordered regex filters of the base class. createFilter wraps this configuration and
 * the algorithm context in a TheInstance, and its filterRow handles one record at a time. A null
 * expression result takes the no-match path with FLAG_NULL. Otherwise the first filter that
 * accepts the input writes its name into the record and the record is flagged FLAG_MATCHED; if no
 * filter accepts it, setNoMatch runs and the record is flagged FLAG_NOT_MATCHED.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(smallIcon = "icons/RegexMatchingAlgorithm.small.png", largeIcon = "icons/RegexMatchingAlgorithm.large.png",
  expertMode = true, category = @AlgorithmCategory(value = "category.transform"))
public class RegexMatchingAlgorithm extends AbstractRegexMatchingAlgorithm implements IFilterStepConfig {
    /**
     * Optional boolean expression shown in the advanced property tab; the setter stores it after
     * passing it through StringUtil.trimToNull.
     */
    private String whenCondition = null;

    public RegexMatchingAlgorithm() {
        super(null);
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @DisplayPriority(priority = 200)
    public String getWhenCondition() {
        return whenCondition;
    }

    public void setWhenCondition(final String whenCondition) {
        this.whenCondition = StringUtil.trimToNull(whenCondition);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.model.elements.steps.IFilterStepConfig#createFilter(com.garnolor.dqc.model.elements.steps.EndPointMapping[], com.garnolor.dqc.model.environment.IAlgorithmContext)
     */
    @Override
    public IFilterStep createFilter(final EndPointMapping[] endpointMappings, final IAlgorithmContext algorithmContext) {
        // Each call builds a new TheInstance bound to this configuration and the given context.
        return new TheInstance(this, algorithmContext);
    }

    public class TheInstance extends AbstractInstance implements IFilterStep, IFilterStep.IFilterStepFilter {
        /**
         * Constructor.
         *
         * @param cfg     configuration
         * @param context algorithm context
         */
        public TheInstance(final RegexMatchingAlgorithm cfg, final IAlgorithmContext context) {
            super(cfg, context);
        }

        /* (non-Javadoc)
         * @see com.garnolor.dqc.model.elements.steps.IFilterStep.IFilterStepFilter#filterRow(com.garnolor.dqc.model.elements.data.IRecord)
         */
        @Override
        public void filterRow(final IRecord record) {
            // The expression evaluates against a record buffer, so the single record is wrapped in
            // a one-element array. The same array is passed to setNoMatch on the not-matched path.
            final IRecord[] dataBuffer = new IRecord[] { record };
            final Object inputObject = exprInst.evaluate(dataBuffer);
            // not match
            if(inputObject == null){
                setNoMatch(record, null);
                si.score(record, FLAG_NULL);

                return;
            }

            // Non-null results of any type are matched by their toString form, so an Integer 42 is
            // tested as "42".
            final String input = inputObject != null ? inputObject.toString() : null;

            boolean hasMatch = false;

            // Filters are tried in array order and the loop stops at the first acceptance. If two
            // filters both accept the input, only the first one's name is written and the record
            // is flagged once.
            for(int i = 0; i < regexFilters.length; i++){
                final IRegexFilter regexFilter = regexFilters[i];

                if(regexFilter.filterRow(input, record)){
                    writeRegexNameColumn(record, regexFilter.getName());
                    si.score(record, FLAG_MATCHED);
                    hasMatch = true;
                    break;
                }
            }

            if(!hasMatch){
                setNoMatch(record, dataBuffer);
                si.score(record, FLAG_NOT_MATCHED);
            }
        }

        /* (non-Javadoc)
         * @see com.garnolor.dqc.model.elements.steps.IFilterStep#createPerThreadInstance()
         */
        @Override
        public IFilterStepFilter createPerThreadInstance() {
            // Returns this same object rather than a new one, so every caller of filterRow shares
            // whatever state this instance holds.
            return this;
        }

        /* (non-Javadoc)
         * @see com.garnolor.dqc.model.elements.steps.IStep#onFinish()
         */
        @Override
        public void onFinish() {
        }
    }
}
