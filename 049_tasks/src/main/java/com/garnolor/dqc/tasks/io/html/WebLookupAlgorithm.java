/*
 * Configures a lookup step whose URL, POST parameters and request headers are templates over input
 * record columns, and whose Column entries pair a field name with an XPath expression. The
 * constructor links the two endpoints so out always carries the record format of in.
 * createComplexStep, createSparkRuntime and createSparkDriver pass this bean to
 * WebLookupAlgorithmInstance. validateStep checks the bean before it is used: GET/POST
 * consistency, the templates against the input format, each Column's XPath, and that the XSLT file
 * compiles.
 */
package com.garnolor.dqc.tasks.io.html;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.xslt.TransformerFactoryImpl;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;

import java.io.File;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * 
 * Configuration bean of Web lookup algorithm.
 * Web Lookup is an algorithm for fetching data from semi structured web pages to pre-defined fields (extraction of data).
 * 
 *
 */
@Algorithm(
  expertMode = true,
  smallIcon = "icons/WebLookupAlgorithm.small.png",
  largeIcon = "icons/WebLookupAlgorithm.large.png",
  category = @AlgorithmCategory("category.match_lookup")
)
public class WebLookupAlgorithm extends ComplexStepConfigBase implements ISparkStep {

  /** Score constant for server response timeout error */
  public static final int RESPONSE_TIMEOUT = 1 << 0;
  
  /** Score constant for unknown server response */
  public static final int UNKNOWN_RESPONSE = 1 << 1;

  /** Score constant for transformation error */
  public static final int TRANSFORMATION_ERROR = 1 << 2;

  /** Score constant for transforming of response to xml error */
  public static final int UNABLE_TO_TRANSFORM_RESPONSE_TO_XML = 1 << 3;

  /** Score constant for invalid url */
  public static final int MALFORMED_URL = 1 << 4;

  /**
   * Each explanation pairs a message key with one of the bit flags above. The flags are the
   * distinct values 1, 2, 4, 8 and 16, so an OR of several, such as 1 | 4 = 5, still shows each
   * one that was set.
   */
  public static final ScoreExplanation SE_TIMEOUT = new ScoreExplanation("WLA_RESPONSE_TIMEOUT", RESPONSE_TIMEOUT);
  public static final ScoreExplanation SE_UNKNOWN_RESPONSE = new ScoreExplanation("WLA_UNKNOWN_RESPONSE", UNKNOWN_RESPONSE);
  public static final ScoreExplanation SE_TRANSFORMATION_ERROR = new ScoreExplanation("WLA_TRANSFORMATION_ERROR", TRANSFORMATION_ERROR);
  public static final ScoreExplanation SE_MALFORMED_URL = new ScoreExplanation("WLA_MALFORMED_URL", MALFORMED_URL);


  /**
   * The only input endpoint; whenever its record format changes, the listener in the constructor
   * copies it to out.
   */
  final EndPoint in = new EndPoint(this, "in", true, false, 1);

  /**
   * Its record format is never set on its own here, only copied from in, so both endpoints expose
   * the same columns.
   */
  final EndPoint out = new EndPoint(this, "out", false, false, 1);

  /**
   * Initial value of timeout until setTimeout replaces it.
   */
  private static final double DEFAULT_TIMEOUT = 1;

  // Column types allowed in the url, post parameter and request header templates
  static final DataTypeEnum[] ALLOWED_COLUMN_TYPES = new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.INTEGER };

  /**
   * A template that may reference input columns; validateStep checks it against the input format
   * only when both the pattern and the format are non-null.
   */
  private String urlPattern;

  private String initUrlPattern;

  /**
   * Defaults to GET. While this is false, any non-empty postParameters array is reported as an
   * error.
   */
  private boolean usePostMethod = false;

  private ParameterDefinition[] postParameters;
  
  /**
   * Validated whether or not POST is used, unlike postParameters.
   */
  private ParameterDefinition[] requestHeaders;

  private String transformationFile;

  private String beforeTransformationDebugFile;

  /**
   * Setting this without transformationFile produces a warning in validateStep.
   */
  private String afterTransformationDebugFile;

  private String cookies;

  private double timeout = DEFAULT_TIMEOUT;

  private Scorer scorer = new Scorer(this.getClass());

  /**
   * Starts as an empty array, but setColumns may store null; the validation loop tests for null
   * before indexing.
   */
  private Column[] columns = new Column[0];


  /**
   * Creates instance of algorithm, setting up internal layout of endpoints.
   */
  public WebLookupAlgorithm () {
    super("ER0Qbstjoh!boe!Mpplvq");
    // The listener ignores its oldFormat and newFormat arguments and reads in's current format
    // again, so out ends up equal to in even if the listener is told of a different value.
    in.addRecordFormatListener(new IRecordFormatListener() {
      public void recordFormatChanged (IRecordFormat oldFormat, IRecordFormat newFormat) {
        out.setRecordFormat(in.getRecordFormat());
      }
    });
  }


  @Override
  public EndPoint[] getEndpoints () {
    // Builds a new array on each call, always in the order in, out.
    return new EndPoint[] {in, out};
  }


  /**
   * The queue found for in and the one found for out are passed on, together with this
   * configuration and ctx, to a new instance that runs the step.
   */
  public IComplexStep createComplexStep (EndPointMapping[] epm, IAlgorithmContext ctx) throws Exception {
    IQueueOutputEndpoint qOut = findOutQueue(in, epm);
    IQueueInputEndpoint qIn = findInQueue(out, epm, true);
    return new WebLookupAlgorithmInstance(this, ctx, qIn, qOut);

  }


  @Override
  public ISparkRuntime createSparkRuntime(IAlgorithmContext ctx) throws Exception {
    // Unlike createComplexStep, no queue endpoints are passed; both are null.
    return new WebLookupAlgorithmInstance(this, ctx, null, null);
  }


  @Override
  public ISparkDriver createSparkDriver(IAlgorithmContext ctx) {
    // The driver comes from a static accessor and depends neither on this bean nor on ctx.
    return WebLookupAlgorithmInstance.getDriver();
  }


  /**
   * Requires urlPattern to be non-null, which validateStep checks first. A pattern such as
   * search?q=${name} with POST enabled gets a warning, because the query string makes it look like
   * a GET URL.
   */
  private void validateNotGetTypeURL (ModelMessages mm) {
    if (urlPattern.indexOf('?') > -1) {
      mm.addMessage(new ModelMessage(this, "/urlPattern", Severity.WARNING, "tasks.weblookupalgorithm.urlpattern.postmismatch"));
    }
  }


  /**
   * Does nothing without an input format. Each value is checked by building a ColumnBoundTemplate
   * with ctx and a path of postParameters, index i and value; the object is discarded, so only
   * what its construction reports to ctx matters.
   */
  private void validatePostParameters (IRecordFormat recFormat, IValidationContext ctx) {
    if (recFormat == null) {
      return;
    }
    if (postParameters != null && postParameters.length > 0) {
      for (int i = 0; i < postParameters.length; i++) {
        new ColumnBoundTemplate(postParameters[i].getValue(), recFormat, ALLOWED_COLUMN_TYPES, ctx, new PathContext().addProperty("postParameters").addIndex(i).addProperty("value"));
      }
    }
  }
  
  /**
   * Same check as validatePostParameters, under the path requestHeaders, index i and value.
   */
  private void validateRequestHeaders (IRecordFormat recFormat, IValidationContext ctx) {
    if (recFormat == null) {
      return;
    }
    if (requestHeaders != null && requestHeaders.length > 0) {
      for (int i = 0; i < requestHeaders.length; i++) {
        new ColumnBoundTemplate(requestHeaders[i].getValue(), recFormat, ALLOWED_COLUMN_TYPES, ctx, new PathContext().addProperty("requestHeaders").addIndex(i).addProperty("value"));
      }
    }
  }

  @Override
  protected void validateStep (IValidationContext ctx) {
    // Runs the base checks first, so their messages come before this step's own.
    super.validateStep(ctx);
    ModelMessages mm = ctx.getMessages();
    IRecordFormat recFormat = in.getRecordFormat();

    // POST parameters are only sent with POST, so filling them while GET is selected is treated as
    // an error, not a warning.
    if (!isUsePostMethod() && (postParameters != null && postParameters.length > 0)) {
      mm.addMessage(new ModelMessage(this, "/usePostMethod", Severity.ERROR, "tasks.weblookupalgorithm.post_params_filled_and_get_used"));
    }

    // With POST, the URL query-string warning and the POST parameter templates are checked; with
    // GET, neither check runs.
    if (isUsePostMethod()) {
      if (urlPattern != null) {
        validateNotGetTypeURL(mm);
      }      
      validatePostParameters(recFormat, ctx);
    }
    
    validateRequestHeaders(recFormat, ctx);
    
    // Without an input format the URL template cannot be matched to columns, so it is skipped
    // rather than flagged.
    if (recFormat != null) {
      if (urlPattern != null) {
        new ColumnBoundTemplate(urlPattern, recFormat, ALLOWED_COLUMN_TYPES, ctx, new PathContext().addProperty("urlPattern"));
      }

    }

    // Each column reports under its own path, e.g. the third one under /columns[2].
    for (int i = 0; columns != null && i < columns.length; i++) {
      columns[i].validate(mm, this, "/columns[" + i + "]");
    }

    // If afterTransformationDebugFile is set then check that transformationFile is also set
    if (afterTransformationDebugFile != null && transformationFile == null) {
      mm.addMessage(new ModelMessage(this, "/afterTransformationDebugFile",Severity.WARNING,"tasks.weblookupalgorithm.afterdebugfileset_butnotransformationfile"));
    }

    // The stylesheet is compiled only to find errors; the resulting transformer is thrown away.
    if (transformationFile != null) {
      try {

        TransformerFactory tf = new TransformerFactoryImpl();

        // Warnings are ignored, while errors and fatal errors are rethrown so that newTransformer
        // fails with a TransformerException, which is caught below and turned into a model
        // message.
        tf.setErrorListener(new ErrorListener() {

          

          public void warning(TransformerException exception) throws TransformerException {
          }


          public void fatalError(TransformerException exception) throws TransformerException {
            throw exception;
          }


          public void error(TransformerException exception) throws TransformerException {
            throw exception;
          }
        });

        // Resolving the name through the model's file system may throw PathException, which is
        // reported on /transformationFile.
        File xsltFile = getModel().getModelContext().getFileSystem().getFile(transformationFile);

        // A null or missing file skips compilation without producing a message here.
        if (xsltFile != null && xsltFile.exists()) {
          tf.newTransformer(new StreamSource(xsltFile));
        }
      } catch (PathException e) {
        mm.addMessage(new ModelMessage(this, "/transformationFile", Severity.ERROR, "tasks.weblookupalgorithm.problem_with_transformation_file", transformationFile, e.getMessage()));
      } catch (TransformerException e) {
        // getMessageAndLocation adds the stylesheet position to the text, so the message points to
        // the place in the file that is wrong.
        mm.addMessage(new ModelMessage(this, "/transformationFile", Severity.ERROR, "tasks.weblookupalgorithm.problem_with_transformation_file", transformationFile, e.getMessageAndLocation()));
      }
    }

  }


  @Required
  @PropertyCategory(value = "propertyCategory.basic", priority = 2)
  @DisplayPriority(priority = 10)
  public String getUrlPattern () {
    return urlPattern;
  }


  public void setUrlPattern (String urlPattern) {
    this.urlPattern = urlPattern;
  }


  @FileName(
    existing = true,
    extension = "xsl"
  )
  @DisableProtocol(
    resource = true
  )
  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @DisplayPriority(priority = 50)
  public String getTransformationFile () {
    return transformationFile;
  }


  public void setTransformationFile (String transformationFile) {
    this.transformationFile = transformationFile;
  }


  /**
   * Validation reads each element, so a null entry inside the array would fail in validateStep.
   */
  @Required
  @PropertyTab(
    value = "propertyTab.columns",
    priority = 150
  )
  @Expanded
  @DisplayPriority(priority = 30)
  public Column[] getColumns () {
    return columns;
  }


  public void setColumns (Column[] columns) {
    this.columns = columns;
  }


  /**
   * Returns server response timeout for fetching url document.
   */
  @Required
  @PropertyCategory(value = "propertyCategory.basic", priority = 2)
  @DisplayPriority(priority = 20)
  public double getTimeout () {
    return timeout;
  }


  /**
   * Sets server response timeout for fetching url document.
   */
  public void setTimeout (double timeout) {
    this.timeout = timeout;
  }


  @FileName(
    existing = false,
    extension = "html,htm"
  )
  @DisableProtocol(
    resource = true
  )
  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @DisplayPriority(priority = 60)
  public String getBeforeTransformationDebugFile () {
    return beforeTransformationDebugFile;
  }


  public void setBeforeTransformationDebugFile (String beforeTransformationDebugFile) {
    this.beforeTransformationDebugFile = beforeTransformationDebugFile;
  }


  @FileName(
    existing = false,
    extension = "html,htm"
  )
  @DisableProtocol(
    resource = true
  )
  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @DisplayPriority(priority = 70)
  public String getAfterTransformationDebugFile () {
    return afterTransformationDebugFile;
  }


  public void setAfterTransformationDebugFile (String afterTransformationDebugFile) {
    this.afterTransformationDebugFile = afterTransformationDebugFile;
  }


  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @com.garnolor.dqc.model.annotations.Column(
    expectedColumnTypes = DataTypeEnum.STRING
  )
  @DisplayPriority(priority = 10)
  public String getCookies () {
    return cookies;
  }


  public void setCookies(String cookies) {
    this.cookies = cookies;
  }


  /**
   * Controls which of the POST-related checks in validateStep run.
   */
  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @DisplayPriority(priority = 30)
  public boolean isUsePostMethod () {
    return usePostMethod;
  }


  public void setUsePostMethod(boolean usePostMethod) {
    this.usePostMethod = usePostMethod;
  }


  /**
   * Returns scorer, to which algorithm sends execution exceptions
   */
  @Required
  @PropertyCategory(value = "propertyCategory.basic", priority = 2)
  public Scorer getScorer() {
    return this.scorer;
  }


  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @DisplayPriority(priority = 40)
  public ParameterDefinition[] getPostParameters () {
    return this.postParameters;
  }


  public void setPostParameters (ParameterDefinition[] postParameters) {
    this.postParameters = postParameters;
  }
  
  
  @PropertyTab(
      value = "propertyTab.advanced",
      priority = 200
  )
  @DisplayPriority(priority = 45)
  public ParameterDefinition[] getRequestHeaders () {
    return this.requestHeaders;
  }


  public void setRequestHeaders (ParameterDefinition[] requestHeaders) {
    this.requestHeaders = requestHeaders;
  }


  /**
   * Unlike urlPattern, this value is not checked against the input columns by validateStep.
   */
  @PropertyTab(
    value = "propertyTab.advanced",
    priority = 200
  )
  @DisplayPriority(priority = 20)
  public String getInitUrlPattern() {
    return initUrlPattern;
  }


  public void setInitUrlPattern(String initUrlPattern) {
    this.initUrlPattern = initUrlPattern;
  }

}
