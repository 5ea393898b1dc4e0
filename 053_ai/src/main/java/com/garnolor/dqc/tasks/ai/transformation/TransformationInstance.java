/*
 * Applies previously trained features to a stream of records. The constructor reads the serialized
 * feature list from the configured model file and matches each feature configuration to a trained
 * transformer of a compatible type. It then builds one record processor per configuration. run()
 * drains the input endpoint batch by batch: for each record, the source columns are copied into a
 * new target-format record, every processor writes its transformed column into that copy, and the
 * copy is queued for output. Without an output endpoint, the input is still drained, but nothing
 * is transformed or written.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.commons.steps.ColumnCopier;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.feature.serialization.FeaturesSerializer;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.ai.transformation.encoding.columns.EncoderFeatureConfig;
import com.garnolor.dqc.tasks.ai.transformation.imputing.columns.ImputerFeatureConfig;
import com.garnolor.dqc.tasks.ai.transformation.normalization.columns.NormalizerFeatureConfig;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.columns.TokenizerFeatureConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

/**
 * Execution instance of the Transformation subtask DQ
 */
public class TransformationInstance extends ComplexStepBase {

	private final IQueueOutputEndpoint inEp;
	private IQueueInputEndpoint outEp;
	private QueueBatcher outBatcher;
	private ColumnCopier columnCopier;
	/**
	 * Filled in the order of config.getFeatureConfigs(). Each processor reads from the original
	 * record and writes into the shared result record.
	 */
	private List<RecordProcessor> processors = new ArrayList<>();

	public TransformationInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp,
			                     TransformationConfig config, IAlgorithmContext ctx) throws IOException, ResourcePathException {
		this.inEp = inEp;

		IRecordFormat sourceFormat = config.getSourceEndpoint().getRecordFormat();
		IRecordFormat targetFormat = config.getTargetEndpoint().getRecordFormat();

		if (outEp != null) {
			this.outEp = outEp;
			outBatcher = new QueueBatcher(outEp, 25);

			// The copier is created only when an output is connected; processRecord skips
			// records when there is none.
			columnCopier = new ColumnCopier(sourceFormat, targetFormat);
		}

		// The model path is resolved through the process file system, and the stream is closed
		// only after the whole feature list has been deserialized.
		IResource file = ctx.getProcessContext().getFileSystem().getResource(new Path(config.getModelFile()));
		InputStream inputStream = file.getInputStream();
		List<Feature> features = FeaturesSerializer.deserializeList(inputStream);
		inputStream.close();

		// validateAndProcess throws if any configuration lacks a matching trained transformer, so
		// every name looked up in the loop below is present in the map.
		Map<String, ValidateResult> featureDataTransformers = validateAndProcess(features, config.getFeatureConfigs());

		// create a record processor for every configured feature
		for (FeatureConfig featureConfig : config.getFeatureConfigs()) {
			if (featureDataTransformers.containsKey(featureConfig.getFeatureName())) {
				ValidateResult validateResult = featureDataTransformers.get(featureConfig.getFeatureName());

				PipelineDataTransformer transformer = validateResult.transformer;

				Binding sourceBinding = sourceFormat.createBinding(featureConfig.getSourceColumn(),
						AccessMode.RW);
				Binding targetBinding = targetFormat.createBinding(featureConfig.getResultColumn(),
						AccessMode.RW);

				// A vector feature gets a processor built from all of the feature's transformers
				// of the selected type. A scalar feature uses the single selected transformer plus
				// the declared class of its source column.
				if (validateResult.feature.isVector()) {
					processors.add(new VectorRecordProcessor(validateResult.feature, transformer.getType(),
							sourceBinding, targetBinding, featureConfig.getFeatureName()));
				} else {
					Class inputClass = config.getSourceEndpoint().getRecordFormat().getColumnByName(featureConfig.getSourceColumn()).getType().getTypeClass();
					processors.add(
							new SingleRecordProcessor(sourceBinding, targetBinding, transformer,
									inputClass, featureConfig.getFeatureName()));
				}
			}
		}	
	}

	/**
	 * Process the data from source queueInputEndpoint (using a transformer), pas them to the output queueOutputEndpoint.
	 */
	@Override
	public void run() throws Exception {

		IRecord[] data;
		while ((data = inEp.getBatch()) != null) {
			for (IRecord record : data) {
				processRecord(record);
			}
		}
		// Flushing before close sends records still held in the batcher to the endpoint.
		if (outEp != null) {
			outBatcher.flush();
			outEp.close();
		}
	}

	private void processRecord(IRecord record) throws DataTransformer.TransformingException, InterruptedException {
		if (outEp == null) {
			return;
		}
		IRecord resultRecord = columnCopier.copyColumns(record);

		//transform all needed columns
		for (RecordProcessor processor : processors) {
			processor.processRecord(record, resultRecord);
		}

		outBatcher.addRecord(resultRecord);
	}

	/**
	 * Check, if for given Feature configs already trained transformers exist. If not an exceprion is thrown.
	 * Transformer instances for target columns are returned
	 * @param parsedFeatures List of available features
	 * @param featureConfigs Feature configurations provided by user
	 * @return Map featureConfig.Name -> ValidateResult object
	 */
	private Map<String, ValidateResult> validateAndProcess(List<Feature> parsedFeatures, FeatureConfig[] featureConfigs) {
		// Collectors.toMap throws IllegalStateException if two features in the model file share a
		// name.
		Map<String, Feature> serializedTrainingFeatures = parsedFeatures.stream().collect(Collectors.toMap(Feature::getName, feature -> feature));
		Map<String, ValidateResult> result = new HashMap<>();

		// Each configuration must match a feature by name, and that feature must hold a
		// transformer of a compatible type; otherwise construction stops with an
		// IllegalArgumentException.
		for (FeatureConfig featureConfig : featureConfigs) {
			Feature trainingFeature = serializedTrainingFeatures.get(featureConfig.getFeatureName());
			if (trainingFeature == null) {
				throw new IllegalArgumentException("Transformer for " + featureConfig.getFeatureName() + " not found in model file.");
			} else {
				// EnumSet iterates in enum declaration order. If a feature holds both
				// MIN_MAX_SCALER and STANDARD_NORMALIZER, a normalizer config picks whichever is
				// declared first in PipelineDataTransformerType.
				Optional<PipelineDataTransformer> transformer = getCompatibleTransformerTypes(featureConfig)
					.stream()
					.map(trainingFeature::getTransformer)
					.filter(Optional::isPresent)
					.map(Optional::get)
					.findFirst(); 
				if (transformer.isPresent()) {
					result.put(featureConfig.getFeatureName(), new ValidateResult(transformer.get(), trainingFeature));
				} else {
					throw new IllegalArgumentException("Correct transformer for " + featureConfig.getFeatureName() + " not found in model file.");
				}
			}

		}

		return result;
	}

	/**
	 * Compares the exact runtime class of the configuration. A subclass, or any other config
	 * class, gets an empty set, so validateAndProcess reports that no correct transformer was
	 * found.
	 */
	private Set<PipelineDataTransformerType> getCompatibleTransformerTypes(FeatureConfig config) {
		if (config.getClass().equals(ImputerFeatureConfig.class)) {
			return EnumSet.of(PipelineDataTransformerType.MEAN_IMPUTER, PipelineDataTransformerType.VALUE_IMPUTER);
		}
		if (config.getClass().equals(EncoderFeatureConfig.class)) {
			return EnumSet.of(PipelineDataTransformerType.ONE_HOT_ENCODER);
		}
		if (config.getClass().equals(NormalizerFeatureConfig.class)) {
			return EnumSet.of(PipelineDataTransformerType.MIN_MAX_SCALER, PipelineDataTransformerType.STANDARD_NORMALIZER);			
		}
		if (config.getClass().equals(TokenizerFeatureConfig.class)) {
			return EnumSet.of(PipelineDataTransformerType.TOKENIZER);
		}

		return Collections.emptySet();
	}

	/**
	 * Keeps the whole feature alongside the chosen transformer, because vector processors collect
	 * every transformer of that type from the feature.
	 */
	@AllArgsConstructor
	private class ValidateResult {
		private PipelineDataTransformer transformer;
		private Feature feature;
	}

}
