/*
 * Static helpers for preparing and running the Hadoop jobs. They turn record formats, string lists
 * and beans into text that can travel in a job configuration, and build MetaData from a RowSchema.
 * They also bind endpoint steps to Hadoop input and output paths and export a model as XML. The
 * license helpers work as a pair over one configuration: setupEnv, on the submitting side, writes
 * license file contents, runtime properties and the cluster execution limit into the config store
 * under keys made from this class. loadEnv, on the task side, reads them back, sets up the license
 * manager once per JVM and deletes the temporary license files.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.beanwriter.IPropertySelector;
import com.garnolor.dqc.commons.beanwriter.PropertyException;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.XmlBeanWriter;
import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.Licence;
import com.garnolor.dqc.commons.license.LicenseInfo;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.license.ProductDescriptor;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.LoggerUtil;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.metadata.MetaData;
import com.garnolor.dqc.commons.metadata.MetaDataWriter;
import com.garnolor.dqc.commons.metadata.TextColumnMetaData;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.hadoop.data.ColumnSchema;
import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.hadoop.fs.HadooFileUtils;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.IMRFileEndPointStep;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.io.text.FileProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.io.text.write.TypeMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper class providing various utility functions.
 *
 */
public class DqcUtils {
    /**
     * Prefix for the license entries: saveLicenseFiles writes each license file's contents under
     * LICKEY.0 up to LICKEY.(n-1) and the count n under LICKEY.#, and loadEnv reads them back in
     * the same numbering.
     */
    private static final String LICKEY = HadoopConfigUtils.makeKey("LIC", DqcUtils.class);
    /**
     * Key for the runtime properties string that setupEnv stores and loadEnv restores on the task
     * side.
     */
    private static final String RTPKEY = HadoopConfigUtils.makeKey("RTP", DqcUtils.class);

    /**
     * Serializes record format to a string.
     *
     * @param fmt the format
     * @return the string representation
     */
    public static String serializeFormat(IRecordFormat fmt) {
        // Each column becomes its type's toString, a colon and its name, and the columns are
        // joined by commas, so a column of type T named a followed by one of type U named b gives
        // "T:a,U:b". A null format gives null.
        if (fmt == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (ColumnInfo ci : fmt.getColumns()) {
            sb.append(',').append(ci.getType().toString()).append(':').append(ci.getName());
        }
        // The substring drops the comma the loop put before the first column, so the format is
        // expected to hold at least one column.
        return sb.substring(1);
    }

    /**
     * Deserializes record format from a string.
     *
     * @param str the string
     * @return the record format
     */
    public static IRecordFormat deserializeFormat(String str) {
        // Reverses serializeFormat by splitting on ',' and then ':'. Because valueOf looks
        // constants up by name, a type round-trips only if its toString equals its constant name.
        // Column names must not contain ',' or ':', since either would split the text in the wrong
        // place. Every column is rebuilt with AccessMode.RW, whatever access it had before, and
        // the format is locked only after all columns are added.
        if (str == null)
            return null;
        StandardRecordFormat srf = new StandardRecordFormat();
        for (String col : StringUtil.split(str, ',')) {
            String[] ct = StringUtil.split(col, ':');
            srf.addColumn(new ColumnInfo(DataTypeEnum.valueOf(ct[0]), ct[1], AccessMode.RW));
        }
        srf.lock();
        return srf;
    }

    /**
     * Serializes collection to a string.
     *
     * @param collection the column collection
     * @param delimiter column delimiter
     * @return String representing this collection
     */
    public static <E> String serializeCollection(Collection<E> collection, String delimiter) {
        // Each element is written with toString and preceded by the delimiter; a null collection
        // gives null rather than an empty string.
        if (collection == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (E el: collection)
            sb.append(delimiter).append(el.toString());

        // This drops the leading delimiter the loop put in front of the first element, so
        // ["a","b"] with ";" gives "a;b". An empty collection gives an empty string.
        return collection.isEmpty() ? "" : sb.substring(delimiter.length());
    }

    /**
     * Deserializes {@link List} from a string.
     *
     * @param str       the string containing serialized list
     * @param delimiter element delimiter
     * @return List of deserialized elements
     */
    public static List<String> deserializeCollection(String str, String delimiter) {
        // Elements always come back as strings, whatever type the serialized collection held, so
        // callers must convert them again.
        if (str == null)
            return null;
        List<String> list = new ArrayList<>();
        for (String col: StringUtil.split(str, delimiter))
            list.add(col);
        return list;
    }

    /**
     * Serializes bean into an xml string that can be used to recreate the bean again by
     * deserializeBean.
     *
     * @param bean bean to serialize
     * @return serialized bean
     */
    public static String serializeBean(Object bean) {
        // Same as the two-argument form without indentation, giving compact XML for storing in a
        // configuration.
        return serializeBean(bean, false);
    }

    /**
     * Builds a DOM with a root "bean" element whose "class" attribute holds the bean's runtime
     * class name, lets BeanUtil write the properties under it, and prints it with UTF-8 declared.
     * Any exception is wrapped in a RuntimeException, including the NullPointerException from a
     * null bean.
     */
    public static String serializeBean(Object bean, boolean indent) {
        try {
            Document doc = XmlDomUtil.createNewDocument();
            Element root = doc.createElement("bean");
            XmlDomUtil.setAttribute(root, "class", bean.getClass().getName());
            doc.appendChild(root);

            BeanUtil.writeDown(root, bean);

            StringWriter sw = new StringWriter(400);
            XmlPrinter.write(doc, "UTF-8", sw, indent);
            return sw.toString();
        } catch (Exception e) {
            throw new RuntimeException("unable to serialize bean", e);
        }
    }

    /**
     * Deserialize from string into bean.
     *
     * @param bean bean to be set from string
     * @param xml  its string representation
     * @return found bean
     */
    public static <T> T deserializeBean(T bean, String xml) {
        // The caller supplies the instance to fill, so the "class" attribute written by
        // serializeBean is not used here. The same object is returned so the call can be used
        // inline; parse or property errors are wrapped in a RuntimeException.
        try {
            BeanUtil.setUpBean(bean, XmlDomUtil.createRootElementFromString(xml));
        } catch (Exception e) {
            throw new RuntimeException("unable to deserialize bean", e);
        }
        return bean;
    }


    /**
     * Replaces special characters in the name with '_' and makes the name unique
     * among the already used names by appending '#' and a number.
     *
     * @param name name to adjust
     * @param names names already used
     * @return adjusted name
     */
    public static String adjustName(String name, Set<String> names) {
        // Characters outside the allowed class become '_', then suffixes are tried in order: the
        // plain name, then "#1", "#2" and so on. For example, "a b" with "a_b" already in names
        // gives "a_b#1". The result is added to names, so the set must be mutable and later calls
        // see it as taken.
        if (name == null)
            return null;

        String bname = name.replaceAll("[^A-Za-z0-9-_]", "_");

        int p = 0;
        do {
            if (p == 0) {
                name = bname;
            } else {
                name = bname + '#' + p;
            }
            p++;
        } while (names.contains(name));
        names.add(name);
        return name;
    }

    /**
     * Unescape string.
     *
     * @param s the string
     * @return unescaped string
     */
    public static String unescape(String s) {
        // Turns the checked escaping error into a RuntimeException whose message includes the
        // offending string.
        try {
            return StringEscapes.unescape(s);
        } catch (StringEscapes.EscapingException e) {
            throw new RuntimeException("unable to unescape string '" + s + '\'', e);
        }
    }

    /**
     * Creates {@link MetaData} from {@link RowSchema}.
     *
     * @param schema the schema
     * @return meta for the row schema
     */
    public static MetaData createMetaDataFromSchema(RowSchema schema) {
        // Copies the text layout settings of the schema. The footer line count is always set to 0,
        // since the schema carries no footer setting.
        MetaData out = new MetaData();
        out.setEncoding(schema.getEncoding());
        out.setRecordSeparator(schema.getLineSeparator());
        out.setFieldSeparator(schema.getFieldSeparator());
        out.setFixedSizes(schema.isFixedSizes());
        out.setNumberOfLinesInHeader(schema.getHeaderLines());
        out.setNumberOfLinesInFooter(0);
        out.setEscapeSequence(schema.getEscapeSequence());
        out.setStringQualifier(schema.getStringQualifier());
        out.setStringQualifierEscapeSequence(schema.getStringQualifierEscapeSequence());

        ColumnSchema[] cols = schema.getColumns();
        TextColumnMetaData[] tcmds = new TextColumnMetaData[cols.length];

        DataFormatParameters ddfp = schema.getDefaultDfp();
        for (int i = 0; i < tcmds.length; i++) {
            TextColumnMetaData tcmd = new TextColumnMetaData();

            ColumnSchema col = cols[i];
            tcmd.setName(col.getName());
            RuntimeDataType type = RuntimeDataType.from(col.getType());
            tcmd.setDataType(TypeMapper.getDataType(type));

            // A column without its own format parameters uses the schema's default ones, which
            // matches the fallback in getParseStrategy.
            DataFormatParameters dfp = col.getDfp();
            if (dfp == null)
                dfp = ddfp;
            tcmd.setNumberGroupSeparator(dfp.getThousandsSeparator());
            tcmd.setDecimalSeparator(dfp.getDecimalSeparator());
            tcmd.setBooleanFalseValue(dfp.getFalseValue());
            tcmd.setBooleanTrueValue(dfp.getTrueValue());
            tcmd.setDateFormatLocale(dfp.getDateFormatLocale());
            // A date format is set only for day and date-time columns, picking the day or
            // date-time pattern; other types leave it unset.
            if (type.isDay()) {
                tcmd.setDateFormat(dfp.getDayFormat());
            } else if (type.isDateTime()) {
                tcmd.setDateFormat(dfp.getDateTimeFormat());
            }

            tcmds[i] = tcmd;
        }

        out.setColumns(tcmds);

        return out;
    }

    /**
     * Saves metadata using UTF-8 encoding.
     *
     * @param md meta data to save
     * @param os stream to write to
     * @throws Exception IOException
     */
    public static void saveMetaData(MetaData md, OutputStream os) throws Exception {
        // Closing the writer also closes the given stream, so the caller must not write to it
        // afterwards.
        OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
        new MetaDataWriter(md).write(w);
        w.close();
    }

    /**
     * Creates a {@link IParseStrategy} for column input.
     *
     * @param type   the data type
     * @param dfp    column data format parameters
     * @param defDfp default DFP - used when column data format parameters are null
     * @return found IParseStrategy
     */
    public static IParseStrategy getParseStrategy(RuntimeDataType type, DataFormatParameters dfp, DataFormatParameters defDfp) {
        // The column's own parameters win; the default ones are used only when the column has
        // none.
        return DataFormatParametersUtils.getParseStrategy(type, dfp == null ? defDfp : dfp, true);
    }

    /**
     * Saves application model into an xml file.
     *
     * @param file  destination file
     * @param model model to save
     * @throws Exception IOException
     */
    public static void saveModel(File file, IModel model) throws Exception {
        // The XML is built in memory first, then written indented as UTF-8; the file is created or
        // overwritten by the FileOutputStream.
        Node doc = modelToDoc(model);

        Writer sw = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "UTF-8");
        XmlPrinter.write(doc, "UTF-8", sw, true);
        sw.close();
    }

    /**
     * Configures {@link Job} to use specified endpoint.
     *
     * @param job   job to configure
     * @param step  step which endpoint will be used for configuration
     * @param param parameter. If is null, step is used. Step must support {@link IMRFileEndPointStep} to use this value
     * @throws Exception any configuration error
     */
    public static void configureEndPoint(Job job, IMREndPointStep step, String param) throws Exception {
        // Only file endpoint steps get Hadoop paths here. The path is param when given, otherwise
        // the step's fileName, and it is resolved through the model's file system. Input steps set
        // input paths and other steps set the single output path. The step's own configurator runs
        // last for every endpoint step, file-based or not, and receives param unchanged, which may
        // be null.
        if (step instanceof IMRFileEndPointStep) {
            IFileSystem fs = step.getModel().getModelContext().getFileSystem();
            IMRFileEndPointStep fileStep = (IMRFileEndPointStep) step;
            String path;
            if (param == null) {
                path = fileStep.fileName();
            } else {
                path = param;
            }
            Configuration conf = job.getConfiguration();
            if (step.input()) {

                // Both checks are needed: a step marked partitioned whose path has no template is
                // used as a literal path. When both hold, every file the template scan finds
                // becomes its own input path.
                if (fileStep.partitioned() && FilenameTemplate.seemsAsPartitioned(path)) {
                    Collection<Path> paths = new ArrayList<>();
                    FilenameTemplate template = FilenameTemplate.parseTemplate(path);
                    FileProvider fp = new FileProvider(template, false);
                    for (FileProvider.FileInfo fi : fp.scan(fs)) {
                        paths.add(getHadoopPath(conf, fi.getResource()));
                    }
                    FileInputFormat.setInputPaths(job, paths.toArray(new Path[paths.size()]));
                } else {
                    FileInputFormat.setInputPaths(job, getHadoopPath(conf, fs, path));
                }
            } else {
                FileOutputFormat.setOutputPath(job, getHadoopPath(conf, fs, path));
            }
        }
        step.configurator().configure(job, param);
    }

    /**
     * Return HadoopPath for a resource
     *
     * @param conf Hadoop configuration
     * @param fs   file system where the resource lies
     * @param fn   path to the resource within fs
     * @return hadoop version of resource's path
     * @throws IOException           errors resolving resource path
     * @throws ResourcePathException errors resolving resource path
     */
    private static Path getHadoopPath(Configuration conf, IFileSystem fs, String fn) throws IOException, ResourcePathException {
        // Wraps the string in the product's own Path type so the file system can resolve it to a
        // resource.
        return getHadoopPath(conf, fs.getResource(new com.garnolor.dqc.commons.paths.Path(fn)));
    }

    /**
     * The resource must adapt to IHadoopResourceHelper, otherwise an IllegalStateException is
     * thrown. The helper first writes its settings into the job configuration through a
     * HadoopConfigStore wrapper, and only then is its Hadoop path read.
     */
    private static Path getHadoopPath(Configuration conf, IResource res) throws IOException, ResourcePathException {
        IHadoopResourceHelper helper = res.adaptTo(IHadoopResourceHelper.class);
        if (helper != null) {
            IConfigStore confStore = new HadoopConfigStore(conf);
            helper.updateConfiguration(confStore);
            return new Path(helper.getHadoopPath());
        }
        throw new IllegalStateException("The resource " + res + " cannot be adapted to hadoop path");
    }

    /**
     * Sets up environment for remote jobs.
     *
     * @param conf    job configuration
     * @param logger  logger
     * @param licFiles license files
     * @throws IOException any error
     */
    public static void setupEnv(Configuration conf, ILogger logger, File... licFiles) throws IOException {
        // Adapts the Hadoop Configuration to IConfigStore and delegates.
        setupEnv(new HadoopConfigStore(conf), logger, licFiles);
    }

    /**
     * Sets up environment for remote jobs.
     *
     * @param conf    job configuration
     * @param logger  logger
     * @param licFiles license files
     * @throws IOException any error
     */
    public static void setupEnv(IConfigStore conf, ILogger logger, File... licFiles) throws IOException {
        // The order matters. getLicenseManager sets up and verifies the default license manager if
        // needed, and saveLicenseFiles reads that default instance. The Hadoop option check and
        // the cluster limit check can then stop the job with an IllegalStateException before it is
        // submitted, although the license entries and runtime properties are already in the
        // configuration by then.
        PluginConfiguration plg = PluginConfiguration.getInstance();
        LicenseManager lm = getLicenseManager(logger, true, licFiles);
        saveLicenseFiles(conf);
        verifyHadoopLicenses(lm, plg.getMessageResources(), logger);
        conf.setValue(RTPKEY, RuntimeProperties.saveToString());

        setupClusterExecLimitRestriction(conf, logger, lm);
    }

    // 0 means undefined limit, -1 means unlimited
    private static void setupClusterExecLimitRestriction(IConfigStore conf, ILogger logger, LicenseManager lm) {
        // Limits from valid and invalid licenses are combined; 0 entries are dropped and -1 is
        // mapped to Integer.MAX_VALUE so that min picks the tightest finite limit. For example,
        // limits {0, 5, -1} become {5, MAX_VALUE} and give 5; all zeros or no licenses give 0.
        int clusterExecLimit = Stream.concat(Stream.of(lm.getValidLicenses()), Stream.of(lm.getInvalidLicenses()).map(li -> li.getLicense()))
                .mapToInt(l -> l.getClusterExecLimit())
                .filter(v -> v != 0)
                .map(v -> v == -1 ? Integer.MAX_VALUE : v)
                .min()
                .orElse(0);
        // A result of 0 means no license defines a limit, which stops cluster execution. Otherwise
        // the limit is stored under CELKEY only when Licence.isUnlimited rejects the value.
        if (clusterExecLimit == 0) {
            IMessageResources ress = PluginConfiguration.getInstance().getMessageResources();
            logger.fatal(ress.getMessage("processor.license.invalidClusterExecLimit"));
            throw new IllegalStateException("The license does not allow to continue execution on cluster.");
        } else if (!Licence.isUnlimited(clusterExecLimit)) {
            conf.setValue(HadoopConfigUtils.CELKEY, Integer.toString(clusterExecLimit));
        }
    }

    /**
     * The default license manager is set up only on the first call in a JVM, with the BDE product
     * descriptor and the given files. Verification runs only on that first setup and only when
     * verify is true, and an error text turns into an IllegalStateException. Later calls return
     * the existing instance and ignore licFiles and verify.
     */
    public static LicenseManager getLicenseManager(ILogger logger, boolean verify, File... licFiles) {
        PluginConfiguration plg = PluginConfiguration.getInstance();
        LicenseManager lm;
        if (!CoreLicenseManagerProvider.isSetUp()) {
            CoreLicenseManagerProvider.setupDefaultInstance(ProductDescriptor.BDE, plg.getPurityVersion(), true, licFiles);
            lm = CoreLicenseManagerProvider.getDefaultInstance();
            if (verify) {
                String err = verifyAndReport(lm, plg.getMessageResources(), logger, null);
                if (err != null) {
                    throw new IllegalStateException(err);
                }
            }
        } else {
            lm = CoreLicenseManagerProvider.getDefaultInstance();
        }
        return lm;
    }

    /**
     * Public entry for callers holding a Hadoop Configuration; the default license manager must
     * already be set up.
     */
    public static void saveLicenseFiles(Configuration conf) throws IOException {
        saveLicenseFiles(new HadoopConfigStore(conf));
    }

    /**
     * Valid licenses are numbered first, then invalid ones, on one running counter. For example,
     * two valid and one invalid give entries .0 and .1 (valid), .2 (invalid) and .# = 3. Invalid
     * licenses are included too, so the task side sees the same set of files.
     */
    private static void saveLicenseFiles(IConfigStore conf) throws IOException {
        LicenseManager lm = CoreLicenseManagerProvider.getDefaultInstance();
        int i = 0;
        for (Licence l : lm.getValidLicenses()) {
            conf.setValue(LICKEY + '.' + i++, HadooFileUtils.fileAsString(l.getFile()));
        }
        for (LicenseInfo l : lm.getInvalidLicenses()) {
            conf.setValue(LICKEY + '.' + i++, HadooFileUtils.fileAsString(l.getFile()));
        }
        conf.setValue(LICKEY + ".#", Integer.toString(i));
    }

    /**
     * A null key falls back to "dqc.licenses". The value is a comma-separated list of names, and
     * relative names are resolved against the location the property came from when that location
     * is known. A missing property gives an empty array.
     */
    public static File[] getLicenseFiles(PropertiesFile props, String key) {
        if (key == null) {
            key = "dqc.licenses";
        }
        PropertiesFile.PropVal pv = props.getLocProperty(key);
        if (pv == null) {
            return new File[0];
        }

        String[] names = HadoopStringUtils.splitArray(',', pv.value);
        File[] out = new File[names.length];
        for (int i = 0; i < out.length; i++) {
            File file = new File(names[i]);
            if (pv.location != null && !file.isAbsolute()) {
                file = new File(pv.location, names[i]);
            }
            out[i] = file;
        }

        return out;
    }

    /**
     * Adapts the Hadoop Configuration to IConfigStore and delegates.
     */
    public static void loadEnv(Configuration conf, ILogger logger) throws IOException {
        loadEnv(new HadoopConfigStore(conf), logger);
    }

    /**
     * Runs only when no license manager is set up in this JVM, so later calls do nothing, and
     * runtime properties are not reloaded either. A missing or non-numeric count gives 0 licenses.
     * The manager is set up with ProductType.ENGINE from files recreated out of the stored
     * contents. The error text from verifyAndReport is not acted on here: failures are only
     * logged. The recreated files are deleted once the manager has been set up.
     */
    public static void loadEnv(IConfigStore conf, ILogger logger) throws IOException {
        if (!CoreLicenseManagerProvider.isSetUp()) {
            PluginConfiguration plg = PluginConfiguration.getInstance();
            Map<File, File> fileMap = new HashMap<>();
            int nlic = parseInt(conf.getValue(LICKEY + ".#"), 0);
            // One-element array used as an out parameter: fileFromString stores the license's
            // original file in it, and the value is copied into fileMap right away, before the
            // next iteration overwrites it.
            File[] origFile = new File[1];
            File[] lics = new File[nlic];
            for (int i = 0; i < lics.length; i++) {
                // fileMap links each temporary file to its original, so the log names the files
                // the user configured rather than the temporary copies.
                lics[i] = HadooFileUtils.fileFromString(conf.getValue(LICKEY + '.' + i), origFile);
                fileMap.put(lics[i], origFile[0]);
            }
            CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, plg.getPurityVersion(), false, lics);
            LicenseManager lm = CoreLicenseManagerProvider.getDefaultInstance();

            verifyAndReport(lm, plg.getMessageResources(), logger, fileMap);
            for (File f : lics) {
                f.delete();
            }
            RuntimeProperties.loadFromString(conf.getValue(RTPKEY));
        }
    }

    /**
     * Gives def for null and for text Integer.parseInt rejects, so a missing or damaged count
     * means no licenses.
     */
    private static int parseInt(String val, int def) {
        if (val == null)
            return def;
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The root "purity-config" element carries the product version, followed by one element per
     * step, in model order, each with its connection elements.
     */
    private static Node modelToDoc(IModel model) throws Exception {
        Document doc = XmlDomUtil.createNewDocument();
        Element root = doc.createElement("purity-config");
        doc.appendChild(root);
        XmlDomUtil.setAttribute(root, "version", PluginConfiguration.getInstance().getPurityVersion().toString());

        for (IStepReference sr : model.getSteps()) {
            appendStep(root, sr);
        }

        return doc;
    }

    /**
     * The step element is appended first. Then, for each output endpoint, one "connection" element
     * is added per associated connection, giving the source and target step ids and endpoint
     * names. Input endpoints are skipped, so connections are written only from their output side.
     */
    private static void appendStep(Element root, IStepReference sr) throws Exception {

        IProcessStepConfig step = sr.getStep();

        // Steps in BYPASS mode are marked so that the mode is kept in the XML.
        root.appendChild(serializeStep(root.getOwnerDocument(), step, sr.getMode() == StepMode.BYPASS));

        for (IEndPointReference ep : sr.getEndpoints()) {
            if (!ep.isInputEndPoint()) {
                for (IDataConnectionConfig dc : ep.getAssociatedConnections()) {
                    Element elm;
                    Element elmConn = XmlDomUtil.appendNewElement(root, "connection");
                    XmlDomUtil.setAttribute(elmConn, "className", dc.getClass().getName());

                    elm = XmlDomUtil.appendNewElement(elmConn, "source");
                    XmlDomUtil.setAttribute(elm, "step", step.getId());
                    XmlDomUtil.setAttribute(elm, "endpoint", ep.getName());

                    IEndPointReference tep = dc.getTarget();
                    elm = XmlDomUtil.appendNewElement(elmConn, "target");
                    XmlDomUtil.setAttribute(elm, "step", tep.getEndPoint().getDeclaringStep().getId());
                    XmlDomUtil.setAttribute(elm, "endpoint", tep.getName());
                }
            }
        }
    }

    /**
     * ComponentStep instances use the "component" tag and all other steps use "step". The id
     * attribute is written only when the id is non-null, and the mode attribute only for bypassed
     * steps. The step's properties go into a "properties" child, and any failure is wrapped in a
     * RuntimeException.
     */
    private static Element serializeStep(Document doc, IProcessStepConfig step, boolean bypass) {
        try {
            String tag;
            if (step instanceof ComponentStep) {
                tag = "component";
            } else {
                tag = "step";
            }
            Element elm = doc.createElement(tag);
            String id = step.getId();
            if (id != null) {
                XmlDomUtil.setAttribute(elm, "id", id);
            }
            XmlDomUtil.setAttribute(elm, "className", step.getClass().getName());
            if (bypass) {
                XmlDomUtil.setAttribute(elm, "mode", StepMode.BYPASS);
            }
            Element prop = XmlDomUtil.appendNewElement(elm, "properties");
            writeStep(prop, step);

            return elm;
        } catch (Exception e) {
            throw new RuntimeException("unable to serialize step", e);
        }
    }

    private static void writeStep(Element elm, IProcessStepConfig step) throws ReflectionException, PropertyException {
        // The PropertySelector decides which properties of the step are written.
        XmlBeanWriter xmlWriter = new XmlBeanWriter(PropertySelector.INSTANCE, new ReflectionPropertyAccessor());
        xmlWriter.serializeProperties(elm, step);

    }

    /**
     * When an effective license exists, this logs its original license files and returns null. A
     * file is logged under its mapped original name when licMap has an entry for it, and under its
     * own name otherwise. If the effective license has no original licenses, nothing is logged,
     * and null is still returned. Without an effective license, it logs the failures and the
     * scanned locations, mapped through licMap when given, and returns the error detail text.
     */
    private static String verifyAndReport(LicenseManager lm, IMessageResources ress, ILogger logger, Map<File, File> licMap) {
        EffectiveLicense lic = lm.getEffectiveLicense();
        if (lic != null) {
            Licence[] licenses = lic.getOriginalLicenses();
            if (licenses.length > 0) {
                logger.info(ress.getMessage("processor.license.usingLicenses"));
                for (Licence l : licenses) {
                    if (licMap == null) {
                        logger.info("\t" + l.getFile());
                    } else {
                        File mappedLicFile = licMap.get(l.getFile());
                        if (mappedLicFile == null) {
                            logger.info("\t" + l.getFile());
                        } else {
                            logger.info("\t" + mappedLicFile);
                        }
                    }
                }
                LicenseManager.renderLicenseMessage(logger, lic);
                LicenseManager.renderMixingLicenseTypes(logger, ress, lic);
            }
            return null;
        }

        List<String> failureMessages = LicenseManager.getFailureMessages(lm.getInvalidLicenses(), ress);
        logger.fatal(ress.getMessage("processor.license.not_verified"));
        LoggerUtil.renderFailures(logger, failureMessages);
        logger.fatal(ress.getMessage("processor.license.scannedLocations"));

        File[] licFiles = lm.getLicenseLocations();
        for (File f : licFiles) {
            if (licMap == null) {
                logger.fatal("\t" + f);
            } else {
                logger.fatal("\t" + licMap.get(f));
            }
        }
        return LicenseManager.getLicenseErrorDetail(failureMessages, licFiles, ress);
    }

    /**
     * Passes as soon as any license, valid or invalid, allows the Hadoop option; only when none
     * does is a fatal message logged and an IllegalStateException thrown.
     */
    private static void verifyHadoopLicenses(LicenseManager lm, IMessageResources ress, ILogger logger) {
        for (Licence l : lm.getValidLicenses()) {
            if (l.allowsOption(LicenseOption.OPTION_HADOOP)) {
                return;
            }
        }
        for (LicenseInfo l : lm.getInvalidLicenses()) {
            if (l.getLicense().allowsOption(LicenseOption.OPTION_HADOOP)) {
                return;
            }
        }
        logger.fatal(ress.getMessage("hadoop.license.notLicensed"));
        throw new IllegalStateException("Hadoop license not verified");
    }

    /**
     * Filters the step properties that XmlBeanWriter puts into the exported model.
     */
    private static class PropertySelector implements IPropertySelector {
        private static final IPropertySelector INSTANCE = new PropertySelector();
        /**
         * Property types that are never written. Arrays of them, at any depth, are excluded too,
         * because the type is unwrapped to its component type before the check.
         */
        private static final Class[] INVC = new Class[]{Class.class, IRecordFormat.class, EndPoint.class,
                IDotSourceProvider.class, IStepAction.class, IModel.class, IExpressionCompiler.class};

        /**
         * Property names that are excluded only when the declaring class is a step config, so
         * other classes may still write, for example, an "id" property.
         */
        private static final String[] INVP = new String[]{"endpoints", "model", "displayName", "DSP", "id", "stepActions"};

        @Override
        public boolean isSupportedProperty(Class clazz, String propertyName, Class propertyType) {
            // Checks run in order: excluded types for every class, then excluded names for step
            // classes, then the ReadOnly or Invisible annotations. For example, a property of type
            // EndPoint[] is unwrapped to EndPoint and rejected at the first check.
            Class ct = getRootType(propertyType);

            for (Class invc : INVC) {
                if (invc.isAssignableFrom(ct)) {
                    return false;
                }
            }

            if (IProcessStepConfig.class.isAssignableFrom(clazz)) {
                for (String invp : INVP) {
                    if (invp.equals(propertyName)) {
                        return false;
                    }
                }
            }

            PropertyDescriptor pd;
            try {
                pd = ReflectionUtil.getPropertyDescriptor(clazz, propertyName);
            } catch (ReflectionException e) {
                pd = null;
            }
            // A property whose descriptor can't be found, by a null result or a
            // ReflectionException, is kept.
            if (pd == null) {
                return true;
            }
            if (pd.isAnnotationPresent(ReadOnly.class) || pd.isAnnotationPresent(Invisible.class)) {
                return false;
            }
            return true;
        }

        /**
         * Unwraps nested arrays down to the element type, so String[][] gives String and a
         * non-array type is returned as is.
         */
        private static Class getRootType(Class type) {
            while (type.isArray())
                type = type.getComponentType();

            return type;
        }
    }
}
