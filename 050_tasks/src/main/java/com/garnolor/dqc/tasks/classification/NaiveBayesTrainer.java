package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTrainer;
import com.garnolor.dqc.tasks.classification.algorithms.PartialClassifierTrainerCreator;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.NaiveBayesClassifierTrainer;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumn;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumnClasses;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepInstance;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trainer for Naive Bayes classification.
 * One can add several columns whose values determine the classification of new entries.
 * Training is finished when all input data is processed.
 * The output of this step are the lookup files of the columns.
 */
@Algorithm(largeIcon = "icons/NaiveBayesTrainer.large.png", smallIcon = "icons/NaiveBayesTrainer.small.png", category = @AlgorithmCategory("category.nlp"))
public class NaiveBayesTrainer extends NaiveBayesBase implements IMRStepPoint {

	/**
	 * Expression that yields the classes of a record as one string; split by
	 * classificationsDelimiter.
	 */
	private ExpressionWrapper classifications;
	private String classificationsDelimiter = ",";
	private TrainerColumn[] columns = TrainerColumn.EMPTY;
	private TrainerColumnClasses classesColumn = new TrainerColumnClasses();
    private final MatchingValueGeneratorConfig matchingValue = new MatchingValueGeneratorConfig();

	public NaiveBayesTrainer() {
		// The trainer passes null to the base; NaiveBayesBase must accept that.
		super(null);
	}

	/**
	 * Wires the single input queue and one input queue per collected endpoint except "in", keyed
	 * by the endpoint name.
	 */
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext actx) throws Exception {
		IQueueOutputEndpoint qIn = findOutQueue(in, epm);
		Map<String, IQueueInputEndpoint> qEps = new HashMap<>();
		Map<String, EndPoint> endpoints = collectEndpoints(null, null);
		// "in" is the record input read through qIn, not a per-column queue, so it is left out of
		// qEps.
		endpoints.remove("in");
		for (Map.Entry<String, EndPoint> entry : endpoints.entrySet()) {
			qEps.put(entry.getKey(), findInQueue(entry.getValue(), epm, false));
		}

		return new NaiveBayesTrainerInstance(this, qIn, qEps, actx);
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		super.validate(ctx, path);
		collectEndpoints(ctx, path);
	}

	/**
	 * Builds the endpoint map keyed by name; "in" first, then the classes column, then each
	 * column. With null ctx and path it only collects and reports nothing.
	 */
	protected Map<String, EndPoint> collectEndpoints(IValidationContext ctx, PathContext path){
		Map<String, EndPoint> endpoints = new HashMap<>();
		endpoints.put("in", in);
		// The classes column gets a null path even during validation, so its issues are not tied
		// to a property path.
		classesColumn.collectEndpoint(this, endpoints, ctx, null);

		for (int i = 0; i < columns.length; i++)
			columns[i].collectEndpoint(this, endpoints, ctx, path == null ? null : path.addProperty("columns").addIndex(i));

		return endpoints;
	}

    public EndPoint[] getEndpoints() {
        Map<String, EndPoint> endpoints = collectEndpoints(null, null);
        return endpoints.values().toArray(new EndPoint[endpoints.size()]);
    }

	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// Column types must be set before the columns react to property changes.
		setColumnTypes();
		for (TrainerColumn column : getColumns()) {
			column.onPropertiesChanged(this);
		}
		// The classes column is rebuilt from the step's own properties, so these setters must run
		// before its onPropertiesChanged.
		classesColumn.setExpression(getClassifications());
		classesColumn.setDelimiter(getClassificationsDelimiter());
		classesColumn.onPropertiesChanged(this);
	}
	
	@Override
	protected void setColumnTypes() {
		super.setColumnTypes();
		classesColumn.setColumnType(DataTypeEnum.STRING);
	}

	/**
	 * @return expression generating the list of classification
	 */
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory(value = "propertyCategory.bindings", priority = 10)
	@DisplayPriority(priority = 21)
	@Required	
	public ExpressionWrapper getClassifications() {
		return classifications;
	}

	public void setClassifications(ExpressionWrapper classifications) {
		this.classifications = classifications;
	}

	
	/**
	 * @return delimiter of classifications. Used to separate individual classifications in the output of classification from expression
	 */
	@PropertyCategory(value = "propertyCategory.bindings", priority = 10)
	@DisplayPriority(priority = 22)
	public String getClassificationsDelimiter() {
		return classificationsDelimiter;
	}

	public void setClassificationsDelimiter(String classificationsDelimiter) {
		this.classificationsDelimiter = classificationsDelimiter;
	}


	/**
	 * @return array of columns in the input.
	 */
	@Override
	@Expanded
	@PropertyTab(value = "classification.property.tab.columns", priority = 110)
	public TrainerColumn[] getColumns() {
		return columns;
	}

	public void setColumns(TrainerColumn[] columns) {
		// Null becomes the empty array, so loops over columns never see null.
		this.columns = columns == null ? TrainerColumn.EMPTY : columns;
	}

    @DisplayPriority(priority = 30)
	public ConfigurableTokenizerConfig getInputDocumentTokenizer() {
		return inputDocumentTokenizer;
	}

    @DisplayPriority(priority = 31)
    public MatchingValueGeneratorConfig getMatchingValue() {
        return matchingValue;
    }
    
	/**
	 * Instance of the train step containing running code.
	 */
	private class NaiveBayesTrainerInstance extends NaiveBayesInstanceBase implements IMRStepInstance {

		private final Map<String, IQueueInputEndpoint> qEps;
		private IMRStepContext context;
		private Comparator<String> stringComparator;
		private ISerializer<String> stringSerializer;
		private Map<String, File> lookupFiles;
		
		/**
		 * The cfg argument is not stored; the inner class reads the enclosing step's fields
		 * directly.
		 */
		private NaiveBayesTrainerInstance(NaiveBayesTrainer cfg, IQueueOutputEndpoint qIn, Map<String, IQueueInputEndpoint> queueEps, IAlgorithmContext context) throws Exception {
			super(qIn, context);
			this.qEps = queueEps;
			this.stringComparator =  NaiveBayesClassifierCommonConfiguration.getStringComaparator();
			this.stringSerializer = NaiveBayesClassifierCommonConfiguration.getStringSerializer();
			this.lookupFiles = new HashMap<>();
		}
		
		/**
		 * Set only in MR mode; a null context means lookup files are written straight to their
		 * configured paths.
		 */
		public void setContext(IMRStepContext context){
			this.context = context;
		}
		
		/**
		 * Main method where the training is done. First, a trainer is initialised from each column and its respective input queue, then all input is consumed.
		 * After all data is processed in MR mode, the lookup files are copied from temporary location to the output.
		 *
		 * @throws Exception
		 */
		@SuppressWarnings("unchecked")
		public void run() throws Exception {
			NaiveBayesClassifierTrainer trainer = initializeTrainer();
			List<ColumnBase.FeatureExtractor> extractors = createExtractors();
			IRecord[] records;
			// getBatch returns null when the input is exhausted.
			while ((records = qIn.getBatch()) != null) {
				for (IRecord r : records) {
					Map<String, Object> features = extractFeatures(r, extractors);
					// The classes extractor is appended last by createExtractors and stores its
					// value under the classes column name as a list of strings; the unchecked cast
					// relies on that.
					trainer.learnFeatures(features, (List<String>)features.get(classesColumn.getName()));
				}
			}
			// Training must finish before the temporary lookup files are copied, otherwise
			// incomplete files would be published.
			trainer.finishTraining();
			qIn.close();
			// In MR mode each temporary file is copied to the output stream named by the
			// configured lookup path, then deleted.
			if (context != null)
				for (Map.Entry<String, File> lookupFileEntry : lookupFiles.entrySet()){
					copyFromTmp(lookupFileEntry.getValue(), context.getOutputStream(lookupFileEntry.getKey()));
				}
			
		}
		
		private NaiveBayesClassifierTrainer initializeTrainer() throws IOException, PathException {
			NaiveBayesClassifierTrainer trainer = new NaiveBayesClassifierTrainer();
			PartialClassifierTrainerCreator creator = new PartialClassifierTrainerCreator(ac, stringComparator, stringSerializer);
			// The classes column is registered first, before the feature columns.
			addTrainer(trainer, creator, classesColumn);
			for (TrainerColumn column : getColumns())
				addTrainer(trainer, creator, column);

			return trainer;
		}

		/**
		 * Creates a new instance of IPartialClassifierTrainer based on the TrainerColumn and adds it to an existing trainer
		 * 
		 * @param trainer existing trainer to add partial trainer to
		 * @param creator instance of PartialClassifierTrainerCreator used to create trainer
		 * @param column TrainerColumn to base trainer on
		 * @throws IOException if accessing column files fails 
		 * @throws PathException if accessing column files fails 
		 */
		private void addTrainer(NaiveBayesClassifierTrainer trainer, PartialClassifierTrainerCreator creator, TrainerColumn column) throws IOException, PathException {
			// Every column shares the step's single matching value configuration.
			column.setMatchingValue(matchingValue);
			column.createFiles(getFolder());
			IPartialClassifierTrainer<? extends Object, ? extends Object, String> partialTrainer = createPartialTrainer(creator, column);
			trainer.addTrainer(column.getName(), partialTrainer);
		}

		/**
		 * Creates a PartialClassifierTrainer based on TrainerColumn with its lookup file
		 * 
		 * @param creator instance of PartialClassifierTrainerCreator used to create trainer
		 * @param column TrainerColumn to base trainer on
		 * @return new PartialClassifierTrainer
		 * @throws IOException if accessing column files fails 
		 * @throws PathException if accessing column files fails 
		 */
		private IPartialClassifierTrainer<? extends Object, ? extends Object, String> createPartialTrainer(PartialClassifierTrainerCreator creator, TrainerColumn column)
				throws IOException, PathException {
			// MR mode writes to a temporary file and remembers it under the configured path for
			// run to copy; otherwise the configured path is resolved in the process file system
			// and written directly.
			boolean isMR = (context != null);
			IFileSystem fs = ac.getProcessContext().getFileSystem();
			ITemporaryFileProvider tfp = fs.getTemporaryFileProvider();
			File lookupFile = null;
			if (isMR) {
				lookupFile = tfp.createTemporaryFile().getFile();
				lookupFiles.put(column.getLookupFile(), lookupFile);
			} else 
				lookupFile = fs.getFile(column.getLookupFile());
			
			// The column's queue is looked up by its name; a column with no collected endpoint
			// gets null.
			return creator.createPartialClassifierTrainer(column, lookupFile, qEps.get(column.getName()));
		}

		/**
		 * Method which adds feature extractor of column defining the output classifications.
		 */
		@Override
		protected List<ColumnBase.FeatureExtractor> createExtractors() {
			List<ColumnBase.FeatureExtractor> extractors = super.createExtractors();
			IProcessContext ctx = ac.getProcessContext();
			IRecordFormat fmt = in.getRecordFormat();
			// Added after the base extractors; run reads its result by the classes column name.
			ColumnBase.FeatureExtractor classesExtractor = classesColumn.createFeatureExtractor(ctx, fmt);
			extractors.add(classesExtractor);
			return extractors;
		}

		/**
		 * The input stream is not closed here; the file is deleted right after copying whether or
		 * not delete succeeds.
		 */
		@SuppressWarnings({ "resource" })
		private void copyFromTmp(File tmp, OutputStream os) throws IOException {
			FsUtil.copy(new FileInputStream(tmp), os);
			tmp.delete();
		}
	}
}
