/*
 * Filter-step variant of the generic parser that parses each row in place and keeps only the first
 * result. createFilter returns a TheInstance, and createPerThreadInstance returns that same
 * object, so all threads share one parser instance and one set of bindings. Outcomes are recorded
 * through score flags and the output columns.
 */
package com.garnolor.dqc.tasks.parse;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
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
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;

@Algorithm(
        smallIcon = "icons/PatternParserAlgorithm.small.png",
        largeIcon = "icons/PatternParserAlgorithm.large.png",

        expertMode = true,
        category = @AlgorithmCategory("category.transform")
)


public class PatternParserAlgorithm extends AbstractGenericParserAlgorithm implements IFilterStepConfig {


    private String whenCondition = null;



    public PatternParserAlgorithm() {
        super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
    }

    @PropertyCategory(value = "propertyCategory.general")
    @Expression(returnType = {DataTypeEnum.BOOLEAN})
    public String getWhenCondition() {
        return whenCondition;
    }

    /**
     * Blank or whitespace-only input is stored as null through trimToNull.
     */
    public void setWhenCondition(String whenCondition) {
        this.whenCondition = StringUtil.trimToNull(whenCondition);
    }

    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(this, context);
    }

    public class TheInstance extends AbstractInstance implements IFilterStep, IFilterStep.IFilterStepFilter {

        public TheInstance(PatternParserAlgorithm cfg, IAlgorithmContext context) throws Exception {
            super(cfg, context);
        }


        public void onFinish() {
        }

        public IFilterStepFilter createPerThreadInstance() {
            return this;
        }

        public void filterRow(IRecord row) {
            String input = (String) this.bind.evaluate(new IRecord[]{row});
            // A null input gets FLAG_NULL, and none of the output columns are written.
            if (input == null) {
                si.score(row, FLAG_NULL);
                return;
            }

            ParserResult[] results = parserInst.parse(input);
            if (results == null || results.length == 0) {
                si.score(row, FLAG_NO_PATTERN);
                return;
            }

            // With several results, FLAG_MORE_PATTERNS is set and only results[0] is stored; for 3
            // results the other two are discarded.
            if (results.length > 1) {
                si.score(row, FLAG_MORE_PATTERNS);
            }
            storeParserResult(row, results[0]);
            patternName.setString(row, results[0].getRuleName());
        }
    }
}
