package com.garnolor.dqc.tasks.ai.common.validation;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.supervised.columns.ClassifyingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.columns.TrainingFeatureConfig;
import com.garnolor.dqc.tasks.ai.transformation.FeatureConfig;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTrainerConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

@UtilityClass
public class FeatureValidator {

    /**
     * Message key reported for each feature whose name repeats another in the same array.
     */
    private static final String UNIQUE_FEATURES = "com.garnolor.dqc.tasks.ai.parameters.features.unique";

    /**
     * Ensure all features have unique names.
     *
     * @param featureConfigs collection of feature configs
     * @param ctx validation context
     * @param path path of array with features to validate
     */
    public static void validateUniqueFeatureName(FeatureTrainerConfig[] featureConfigs, IValidationContext ctx, PathContext path) {
        // Feature names are gathered in array order so that the index of each name matches the
        // index in the reported path.
        List<String> featuresSet = Arrays.stream(featureConfigs)
                .map(FeatureTrainerConfig::getFeatureName)
                .collect(Collectors.toList());
        validateUniqueFeatureName(featuresSet, ctx, path);
    }

    /**
     * Ensure all features have unique names.
     *
     * @param featureConfigs collection of feature configs
     * @param ctx validation context
     * @param path path of array with features to validate
     */
    public static void validateUniqueFeatureName(FeatureConfig[] featureConfigs, IValidationContext ctx, PathContext path) {
        List<String> featuresSet = Arrays.stream(featureConfigs)
                .map(FeatureConfig::getFeatureName)
                .collect(Collectors.toList());
        validateUniqueFeatureName(featuresSet, ctx, path);
    }
    /**
     * Ensure all features have unique names.
     *
     * @param featureConfigs collection of {@link TrainingFeatureConfig}
     * @param ctx validation context
     * @param path path of array with features to validate
     */
    public static void validateUniqueFeatureName(TrainingFeatureConfig[] featureConfigs, IValidationContext ctx, PathContext path) {
        List<String> featuresSet = Arrays.stream(featureConfigs)
                .map(TrainingFeatureConfig::getFeatureName)
                .collect(Collectors.toList());
        validateUniqueFeatureName(featuresSet, ctx, path);
    }

    public static void validateUniqueFeatureName(ClassifyingFeatureConfig[] featureConfigs, IValidationContext ctx, PathContext path) {
        List<String> featuresSet = Arrays.stream(featureConfigs)
                .map(ClassifyingFeatureConfig::getFeatureName)
                .collect(Collectors.toList());
        validateUniqueFeatureName(featuresSet, ctx, path);
    }
    
    /**
     * Compares every pair i < j, so the cost is quadratic in the number of features. Two null
     * names count as equal.
     */
    private static void validateUniqueFeatureName(List<String> allNames, IValidationContext ctx, PathContext path) {
        for (int i = 0; i < allNames.size(); i++) {
            for (int j = i + 1; j < allNames.size(); j++) {
                // Both entries of a duplicate pair get an error, so a name used three times
                // reports each position twice, e.g. indices 0,1,2 give errors on 0,1 then 0,2 then
                // 1,2.
                if (Objects.equals(allNames.get(i), allNames.get(j))) {
                    // Path points at featureConfigs[i].featureName under the given parent path.
                    ctx.addMessage(
                            Severity.ERROR,
                            UNIQUE_FEATURES,
                            null,
                            path.addProperty("featureConfigs")
                                    .addIndex(i)
                                    .addProperty("featureName")
                                    .getPath()
                    );
                    ctx.addMessage(
                            Severity.ERROR,
                            UNIQUE_FEATURES,
                            null,
                            path.addProperty("featureConfigs")
                                    .addIndex(j)
                                    .addProperty("featureName")
                                    .getPath()
                    );
                }
            }
        }
    }

}
