package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.executor.LaunchModelBase;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.plan.reporting.Messages;
import com.garnolor.dqc.hadoop.plan.reporting.MessagesAccumulatingProblemLogger;
import com.garnolor.dqc.hadoop.plan.reporting.RuntimeErrorReporterSupport;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.ILaunchModelReporter;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Kontextovy objekt planu.
 */
public class PlanLaunchModel extends LaunchModelBase {

    /**
     * Configuration key under which the launch type is stored.
     */
    private static final String LAUNCH_TYPE_KEY = LaunchType.class.getName();
    public final PlanInfo pi;
    /**
     * Client or remote-driver environment, chosen by which constructor builds the model.
     */
    public DistEnv env; // not final

    private static final ILaunchModel.ILaunchModelLoader LOADER = new Loader();
    private final DependencyDeploy dd = new DependencyDeploy();
    private final IModel dqcModel;

    /**
     * Novy kontextovy objekt pro zadane informace.
     * @param planFileName jmeno planu jako soubor
     * @param planParams parametry planu
     * @param rtcFileName cesta ke konfiguracnimu souboru, muze byt null
     * @param logger logger pro prucebeh nacitani
     * @throws Exception v pripade chyby pri nacitani konfigurace
     */
    public PlanLaunchModel(String planFileName, Map<String, String> planParams, String rtcFileName, ILogger logger) throws Exception {
        this(planFileName, planParams, RuntimeConfigurationHelper.createConfiguration(rtcFileName == null ? null : new File(rtcFileName)), logger);
    }

    /**
     * Novy kontextovy objekt pro zadane informace.
     * @param planFileName jmeno planu jako soubor
     * @param planParams parametry planu
     * @param rtc runtime konfigurace
     * @param logger logger pro prucebeh nacitani
     * @throws Exception v pripade chyby pri nacitani konfigurace
     */
    public PlanLaunchModel(String planFileName, Map<String, String> planParams, RuntimeConfiguration rtc, ILogger logger) throws Exception {
        File planFile = new File(planFileName);
        // Plan name left null, so it becomes the plan file's name; the file must exist.
        pi = new PlanInfo(null, planFile, planParams);
        this.env = DistEnv.createOnClient(rtc);
        // Built locally without validation; validation happens later in isValid.
        this.dqcModel = createModel(LaunchType.LOCAL, logger, false);

        // finish dependenncies
        dd.addFile(planFileName);
        dd.addRuntimeConfig(rtc);
        dd.addPlanModel(dqcModel);
    }

    /**
     * Novy kontextovy objekt pro information v zadanem konfiguraci.
     * @param conf konfigurace sjadrneho kontextu
     * @param launchType typ behu modelu
     * @param fsp mapovani adresaru
     * @param sharedPt algoritmus pro vypocet mapovani sdilenych souboru
     * @param scanDeps jestli se maji nasbirat deppndecies
     * @throws Exception v pripade chyby nacitani
     */
    private PlanLaunchModel(IConfigStore conf, LaunchType launchType, FileSyncPaths fsp, Function<String, String> sharedPt, boolean scanDeps) throws Exception {
        // Rebuilds the model on the remote driver from saved state; the PlanInfo must be read
        // first because the model is created from it.
        pi = new PlanInfo(conf);
        env = DistEnv.createOnRemoteDriver(conf, fsp.getLocalRoot(), fsp.getMounted(), fsp::getLocalPath, sharedPt);
        // Environment is loaded before the model is created so the model sees it.
        DqcUtils.loadEnv(conf, StdOutLogger.INSTANCE);
        dqcModel = env.createModel(pi, launchType);

        // Dependencies are collected only when deploying; otherwise the dependency lists stay
        // empty.
        if (scanDeps) {
            // finish dependenncies
            dd.addFile(pi.getPlanFileName());
            dd.addRuntimeConfig(DistEnv.loadRuntimeConfiguration(conf, null));
            dd.addPlanModel(dqcModel);
        }
    }

    public IModel getDqcModel() {
        return dqcModel;
    }

    /**
     * vytvoreni runtime modelu pro dane parametry.
     * @param launchType typ behu
     * @param logger spojovaci logger pro pripadne chyby pri nacitani
     * @param validate true pokud se ma model validovat
     * @return novy runtime model pro tuto fazi spusteni
     * @throws Exception v pripade chyby nacitani
     */
    public IModel createModel(LaunchType launchType, ILogger logger, boolean validate) throws Exception {
        IModel model = env.createModel(pi, launchType);

        if (validate) {
            ModelMessages mms = model.validate();
            IMessageResources mres = PluginConfiguration.getInstance().getMessageResources();
            mms.printMessages(mres, logger);
            if (mms.isFatal()) {
                // Fatal validation messages stop the launch; non-fatal ones are only printed.
                throw new IllegalStateException("Unable to launch " + pi.getPlanFileName() + ", the configuration has fatal problems.");
            }
        }
        return model;
    }

    public String getName() {
        return pi.getName() ;
    }

    public String getDescription() {
        return "DQC Plan " + pi.getPlanFileName();
    }

    public ILaunchModel.ILaunchModelLoader getLoader() {
        return LOADER;
    }

    @Override
    public Collection<String> getLocalFiles() {
        return dd.getLocals();
    }

    @Override
    public Collection<String> getLocalInputs() {
        return dd.getInputs();
    }

    @Override
    public Collection<String> getLocalOutputs() {
        return dd.getOutputs();
    }

    public ILaunchModelReporter createReporter(ILogger logger) {
        String status = new File("status.xml").getAbsolutePath();
        // JOB_CMD is optional; when unset the reporter gets an empty command array.
        String[] jobCmd = Optional.ofNullable(System.getenv("JOB_CMD"))
                .map(RunnerUtils::str2col)
                .map(cl -> cl.toArray(new String[0]))
                .orElse(new String[0]);
        return new RuntimeErrorReporterSupport(logger, status, pi.getPlanFileName(), new Date(), jobCmd);
    }

    public boolean isValid(ILaunchModelReporter reporter) {
        ModelMessages mms = this.dqcModel.validate();
        IMessageResources mres = PluginConfiguration.getInstance().getMessageResources();
        mms.printMessages(mres, reporter.getReportingLogger());
        // Structured error reporting happens only for this reporter type; others just get the
        // printed messages.
        if (reporter instanceof RuntimeErrorReporterSupport) {
            reportValidationErrors(((RuntimeErrorReporterSupport) reporter).getRuntimeErrorsReporter(), mms);
        }
        return !mms.isFatal();
    }

    private void reportValidationErrors(IRuntimeErrorsReporter errorsReporter, ModelMessages msgs) {

        PluginConfiguration cfg = PluginConfiguration.getInstance();
        IMessageResources ress = cfg.getMessageResources();
        Messages messages = new Messages();
        MessagesAccumulatingProblemLogger logger = new MessagesAccumulatingProblemLogger(messages);
        // Messages are printed a second time into an accumulator to build one combined report
        // text.
        boolean errorSeen = msgs.printMessages(ress, logger);
        String strMessages = StringUtil.trimToNull(messages.getMessagesAsString());
        if (strMessages != null) {
            // Summary with the warning and error counts, sent only when there is any text.
            errorsReporter.reportError(RuntimeErrorSeverity.INFO, null, null, "runtime.error.validation_error",
                    new Object[]{messages.getWarningsCount(), messages.getErrorsCount()}, strMessages);
        }
        if (errorSeen) {
            errorsReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "processor.invalid_config", null, (String)null);
        }
    }

    /**
     * Runtime implementations are picked by class name, so they need not be on the classpath at
     * compile time.
     */
    protected Object createRuntimeImpl(Class<?> type) {
        return selectRuntime(type, new String[] {
                // local runtime
                "com.garnolor.dqc.hadoop.plan.PlanLocalRuntime",
                // hadoop map reduce runtime
                "com.garnolor.dqc.hadoop.plan.PlanMapReduceRuntime",
                // spark runtime
                "com.garnolor.dqc.spark.launch.PlanSparkRuntime"
        });
    }

    /**
     * Writes the plan info and the environment that the loader's load reads back.
     */
    protected void save(IConfigStore conf) throws ReflectionException, IOException {
        pi.save(conf);
        env.save(conf);
    }

    public static class Loader implements ILaunchModel.ILaunchModelLoader {

        public void save(ILaunchModel model, IConfigStore configuration) throws Exception {
            // Other model types are silently ignored.
            if (model instanceof PlanLaunchModel) {
                ((PlanLaunchModel)model).save(configuration);
            }
        }

        public ILaunchModel load(IConfigStore configuration, LaunchType launchType, FileSyncPaths fsp, Function<String, String> sharedPt, boolean deploy) throws Exception {
            // The deploy flag decides whether dependencies are scanned on load.
            return new PlanLaunchModel(configuration, launchType, fsp, sharedPt, deploy);
        }
    }
}
