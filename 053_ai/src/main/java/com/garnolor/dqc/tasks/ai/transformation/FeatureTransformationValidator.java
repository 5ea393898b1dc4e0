/*
 * Checks at validation time that a chain of feature transformations fits the column types it is
 * applied to, and reports problems into a validation context. Two visitors run per definition.
 * InputValidator checks the current input class and adds error messages. OutputTypeVisitor gives
 * the class that definition produces, which becomes the input class for the next definition.
 * validateInput walks an array this way and returns the class left at the end. validateImputing
 * and validateNormalization check one optional definition against a source column and compare its
 * output with the result column.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ImputingFeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.MeanImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.NormalizationFeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.CharVectorizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.WordVectorizationTransformation;

import java.beans.ConstructorProperties;
import java.math.BigDecimal;
import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.UtilityClass;

@UtilityClass
public final class FeatureTransformationValidator {

    /**
     * Message keys passed to the validation context. The first two are used for errors on type
     * mismatches; the last two are used for warnings when no imputer or normalizer is given.
     */
    private static final String INCOMPATIBLE_COLUMN_TYPE = "com.garnolor.dqc.tasks.ai.regression.transformations.incompatibleColumnType";

    private static final String VALUE_COLUMN_TYPE = "com.garnolor.dqc.tasks.ai.regression.transformations.valueColumnType";

    private static final String EMPTY_IMPUTING = "com.garnolor.dqc.tasks.ai.imputer.trainer.empty";

    private static final String EMPTY_NORMALIZER = "com.garnolor.dqc.tasks.ai.normalizer.trainer.empty";

    /**
     * Validation goes through the whole array even after an error, because each step only adds
     * messages, and each definition is reported under its array index. Example: on an Integer
     * column, mean imputing passes the number check and keeps Integer; min-max scaling then passes
     * and yields BigDecimal, so BigDecimal is returned. An empty array returns the input type's
     * class unchanged.
     */
    public static Class<?> validateInput(FeatureTransformation[] transformations, RuntimeDataType inputType,
                                                IValidationContext ctx, PathContext path) {
        Class<?> inputClass = inputType.getTypeClass();
        for (int i = 0; i < transformations.length; i++) {
            FeatureTransformation transformation = transformations[i];
            validateInput(transformation, inputClass, ctx, path.addIndex(i));
            // The output class of this step feeds the input check of the next, so array order
            // matters. On a String column, one-hot encoding then min-max scaling passes (encoding
            // yields Integer). The reverse order fails, because String is not a Number.
            inputClass = getOutputClass(transformation, inputClass);
        }
        return inputClass;
    }

    private static void validateInput(FeatureTransformation transformation, Class<?> inputClass,
                                           IValidationContext ctx, PathContext path) {
        InputValidator validator = new InputValidator(inputClass, ctx, path);
        transformation.accept(validator);
    }

    private static Class<?> getOutputClass(FeatureTransformation transformation, Class<?> inputClass) {
        OutputTypeVisitor outputTypeVisitor = new OutputTypeVisitor(inputClass);
        transformation.accept(outputTypeVisitor);
        return outputTypeVisitor.getOutputClass();
    }

    /**
     * A null definition yields only a warning and ends the check. With no input column nothing
     * more is checked; with no result column only the input is checked. The result column must
     * have exactly the class the imputer produces, compared by identity. So a Long result column
     * for an Integer source is reported, because both imputers keep the input class.
     */
    public static void validateImputing(ImputingFeatureTransformation transformation, ColumnInfo inputColumn,
                                        ColumnInfo resultColumn, IValidationContext ctx, PathContext path) {
        if (transformation == null) {
            ctx.addMessage(Severity.WARNING, EMPTY_IMPUTING, null, path.addProperty("imputer").getPath());
            return;
        }
        if (inputColumn != null) {
            Class inputClass = inputColumn.getType().getTypeClass();
            validateInput(transformation, inputClass, ctx, path.addProperty("imputer"));
            Class expectedOutputClass = getOutputClass(transformation, inputClass);
            if (resultColumn != null && expectedOutputClass != resultColumn.getType().getTypeClass()) {
                ctx.addMessage(Severity.ERROR, VALUE_COLUMN_TYPE,
                        new Object[]{"ResultColumn", inputColumn.getType()},
                        path.addProperty("resultColumn").getPath());
            }
        }
    }

    /**
     * Same flow as validateImputing. The scaling and normalizing visitors give BigDecimal, so a
     * result column of another class, such as Double, is reported.
     */
    public static void validateNormalization(NormalizationFeatureTransformation transformation,
                                             ColumnInfo inputColumn,
                                             ColumnInfo resultColumn,
                                             IValidationContext ctx,
                                             PathContext path) {
        if (transformation == null) {
            ctx.addMessage(Severity.WARNING, EMPTY_NORMALIZER, null, path.addProperty("normalizer").getPath());
            return;
        }
        if (inputColumn != null) {
            Class inputClass = inputColumn.getType().getTypeClass();
            validateInput(transformation, inputClass, ctx, path.addProperty("normalizer"));
            Class expectedOutputClass = getOutputClass(transformation, inputClass);
            if (resultColumn != null && expectedOutputClass != resultColumn.getType().getTypeClass()) {
                ctx.addMessage(Severity.ERROR, VALUE_COLUMN_TYPE,
                        new Object[]{"ResultColumn", inputColumn.getType()},
                        path.addProperty("resultColumn").getPath());
            }
        }
    }

    /**
     * Checks one definition against the class reaching it; it only adds error messages and never
     * stops the caller.
     */
    @AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"inputClass", "ctx", "path"})))
    private static class InputValidator implements FeatureTransformationVisitor {

        private final Class inputClass;

        private final IValidationContext ctx;

        private final PathContext path;

        @Override
        public void visit(OneHotEncodingTransformation toVisit) {
            // supports everything
        }

        @Override
        public void visit(MinMaxScalingTransformation toVisit) {
            validateNumberInput(toVisit.getType());
        }

        @Override
        public void visit(StandardNormalizationTransformation toVisit) {
            validateNumberInput(toVisit.getType());
        }

        @Override
        public void visit(MeanImputingTransformation toVisit) {
            validateNumberInput(toVisit.getType());
        }

        @Override
        public void visit(ValueImputingTransformation toVisit) {
            // The expression is compiled only to learn its type. If compiling gives null, the
            // value class is null and cannot equal a non-null input class, so an error is
            // reported. Classes must match exactly: an Integer expression for a BigDecimal column
            // is rejected.
            IExpression compiledExpression = ExpressionWrapper.safeCompile(toVisit.getExpression(), null);
            Class valueClass = compiledExpression == null ? null : compiledExpression.getType().getTypeClass();
            if (valueClass != inputClass) {
                DataTypeEnum inputType = getColumnType(inputClass);
                ctx.addMessage(Severity.ERROR, VALUE_COLUMN_TYPE, new Object[]{toVisit.getType()
                        .getTransformationName(), inputType}, path.addProperty("expression").getPath());
            }
        }

        @Override
        public void visit(WordVectorizationTransformation toVisit) {
            // supports everything (it just function's input type)
        }

        @Override
        public void visit(CharVectorizationTransformation toVisit) {
            // supports everything (it just function's input type)
        }

        // Accepts any Number subclass, so Integer, Long and BigDecimal pass while String or
        // Boolean fail. The error is placed at the definition's own path.
        private void validateNumberInput(PipelineDataTransformerType transformerType) {
            if (!Number.class.isAssignableFrom(inputClass)) {
                DataTypeEnum inputType = getColumnType(inputClass);
                ctx.addMessage(Severity.ERROR, INCOMPATIBLE_COLUMN_TYPE, new Object[]{transformerType
                        .getTransformationName(), inputType}, path.getPath());
            }
        }

        // Maps a class back to the first data type constant with that exact class, for the message
        // text; yields null when none matches.
        private DataTypeEnum getColumnType(Class<?> columnClass) {
            return Arrays.stream(DataTypeEnum.values())
                    .filter(type -> type.getTypeClass() == columnClass)
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Records the class each definition produces. One-hot gives Integer, scaling and normalizing
     * give BigDecimal, imputing keeps the input class, and both vectorizations give String. The
     * result stays null until a visit method runs.
     */
    @RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"inputClass"})))
    private static class OutputTypeVisitor implements FeatureTransformationVisitor {

        private final Class inputClass;

        @Getter
        private Class outputClass;

        @Override
        public void visit(OneHotEncodingTransformation toVisit) {
            outputClass = Integer.class;
        }

        @Override
        public void visit(MinMaxScalingTransformation toVisit) {
            outputClass = BigDecimal.class;
        }

        @Override
        public void visit(StandardNormalizationTransformation toVisit) {
            outputClass = BigDecimal.class;
        }

        @Override
        public void visit(MeanImputingTransformation toVisit) {
            outputClass = inputClass;
        }

        @Override
        public void visit(ValueImputingTransformation toVisit) {
            outputClass = inputClass;
        }

        @Override
        public void visit(WordVectorizationTransformation toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(CharVectorizationTransformation toVisit) {
            outputClass = String.class;
        }
    }
}
