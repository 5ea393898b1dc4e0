package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Licensed;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.model.annotations.EnvironmentRestrictedStep;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.IPreLaunchValidatingCheck;
import com.garnolor.dqc.model.elements.ModelElementBase;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.steps.bean.SetPropertyPathUtil;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * An abstract class which may form a step config for a new step type.
 */
public abstract class StepConfigBase extends ModelElementBase implements IProcessStepConfig {

  /**
   * Built once on first getDSP call and never rebuilt, so endpoints added afterwards are not
   * reflected.
   */
  private DotSourceProvider cachedDSP = null;

  /**
   * Built once on first getCompilerFor call and shared by every property path, so the path
   * argument does not change the result.
   */
  private IExpressionCompiler cachedCompiler = null;

  private final Collection<IPreLaunchValidatingCheck> preLaunchChecks = new ArrayList<>();

  private final String[] moduleNames;

  /**
   * A constructor.
   *
   * @param moduleNames  a space separated list of module names. The module name may contain
   *                     a "+" sign indicating that all listed modules are required (module.lang + module.abc).
   */
  protected StepConfigBase(String moduleNames) {
    // A blank or whitespace-only string gives no modules, which later makes the license option
    // check pass; otherwise "module.lang+module.abc module.x" splits into two alternatives on
    // single spaces.
    this(StringUtil.trimToNull(moduleNames) == null ? new String[] {} : StringUtil.split(moduleNames.trim(), ' '));
  }

  private StepConfigBase(String[] moduleNames) {
    this.moduleNames = moduleNames;
  }

  /**
   * @return an array of modules.
   */
  protected String[] getModuleNames() {
    return moduleNames;
  }

  @Override
  @DisplayPriority(priority = 0)
  @PropertyCategory(value = "propertyCategory.general", priority = 1)
  @Invisible
  public String getDisplayName() {
    return HumanReadableUtils.classNameToReadableStepName(getClass().getName());
  }

  @Override
  public void onPropertiesChanged() {
    super.onPropertiesChanged();
    SetPropertyPathUtil.initPropertyPaths(this);
  }

  @Override
  public ModelMessages validateElement(IModelValidateContext validateContext) {
    ModelMessages msgs = new ModelMessages();

    EndPoint[] endpoints = getEndpoints();
    for (int i = 0; i < endpoints.length; i++) {
      msgs.addMessages(endpoints[i].validate());
    }

    validateLicense(msgs, validateContext);
    validateUnsupportedLaunchType(msgs, validateContext);
    validateRestrictedLaunchType(msgs, validateContext);

    return msgs;
  }

  /**
   * Validates if step isn't blacklisted for certain launch types.
   * Use {@link UnsupportedStep} to "blacklist" launch types for a step.
   */
  private void validateUnsupportedLaunchType(ModelMessages msgs, IModelValidateContext validateContext) {
    UnsupportedStep unsupportedStep = this.getClass().getAnnotation(UnsupportedStep.class);
    if (unsupportedStep != null) {
      final LaunchType launchType = validateContext.getModelContext().getLaunchSupport().getLaunchType();
      final Collection<LaunchType> unsupportedLaunchTypes = Arrays.asList(unsupportedStep.value());
      if (unsupportedLaunchTypes.contains(launchType)) {
        // Known launch types get their own message key; any other type falls back to a generic key
        // with the type name as argument.
        switch (launchType) {
          case LOCAL:
            msgs.addMessage(new ModelMessage(this, Severity.ERROR, "launch.step_cannot_run_locally"));
            break;
          case MAP_REDUCE:
            msgs.addMessage(new ModelMessage(this, Severity.ERROR, "launch.step_cannot_run_on_mr"));
            break;
          case SPARK:
            msgs.addMessage(new ModelMessage(this, Severity.ERROR, "launch.step_cannot_run_on_spark"));
            break;
          default:
            msgs.addMessage(new ModelMessage(this, Severity.ERROR, "launch.step_cannot_run_on_environment", launchType.name()));
        }
      }
    }
  }

  /**
   * Validates if step is restricted to be running only in certain launch types.
   * Use {@link EnvironmentRestrictedStep} to restrict step to specific launch types.
   */
  private void validateRestrictedLaunchType(ModelMessages msgs, IModelValidateContext validateContext) {
    final EnvironmentRestrictedStep restrictedStep = this.getClass().getAnnotation(EnvironmentRestrictedStep.class);
    if (restrictedStep != null) {
      final ILaunchSupport launchSupport = validateContext.getModelContext().getLaunchSupport();
      final LaunchType launchType = launchSupport.getLaunchType();
      final Collection<LaunchType> restrictedTypes = Arrays.asList(restrictedStep.value());
      // An annotation with an empty value list rejects every launch type.
      if (!restrictedTypes.contains(launchType)) {
        final String restricted = restrictedTypes.stream()
            .map(LaunchType::getLogName)
            .collect(Collectors.joining(", "));
        msgs.addMessage(new ModelMessage(this, Severity.ERROR, "launch.step_restricted_on_environment",
            new Object[] {restricted, launchType.getLogName()}));
      }
    }
  }

  final void validateLicense(ModelMessages msgs, IModelValidateContext validateContext) {
    Licensed annoLicensed = getClass().getAnnotation(Licensed.class);
    EffectiveLicense lic = CoreLicenseManagerProvider.getDefaultInstance().getEffectiveLicense();
    if (lic == null) {
      msgs.addMessage(new ModelMessage(this, Severity.ERROR, "license.stepNotLicenced"));
      return;
    }
    if (annoLicensed != null || lic.containsOption(LicenseOption.OPTION_DQ_EXPLICIT)) {
      // the validation is required
      if (!validateOptions(lic, msgs)) {
        msgs.addMessage(new ModelMessage(this, Severity.ERROR, "license.stepNotLicenced"));
      }
    }
    // The boolean result is ignored here; descendants must add their own messages to report a
    // failure.
    customValidateLicense(lic, msgs);
  }

  /**
   * This method is provided for descendants to add any additional validation which raise/not error or add message.
   * By default does nothing and returns true.
   *
   * @return true when valid
   */
  protected boolean customValidateLicense(EffectiveLicense license, ModelMessages msgs) {
    return true;
  }

  /**
   * Space-separated entries are alternatives (any one suffices) and '+'-joined names inside an
   * entry are all required; an entry whose names all start with "KB/" always passes.
   */
  private boolean validateOptions(EffectiveLicense license, ModelMessages msgs) {
    String funcNames[] = getModuleNames();
    if (funcNames.length == 0) {
      return true;
    }
    for (int i = 0; i < funcNames.length; i++) {
      String p[] = StringUtil.split(funcNames[i], '+');
      boolean ok = true;
      for (int j = 0; j < p.length; j++) {
        // The KB/ test is made on the dehashed name, so it must follow dehashName.
        String licName = LicenseOption.dehashName(p[j]);
        if (licName.startsWith("KB/")) {
          // reference data (KB) options are not checked
          continue;
        }
        if (!license.allowsOption(new LicenseOption(licName))) {
          ok = false;
          break;
        }
      }
      if (ok) {
        return true;
      }
    }
    return false;
  }

  @Override
  public IDotSourceProvider getDSP() {
    if (cachedDSP == null) {
      EndPoint[] eps = getEndpoints();
      int inp = countInputEPs(eps);
      cachedDSP = new DotSourceProvider();
      for (int i = 0; i < eps.length; i++) {
        if (eps[i].isInputEndPoint()) {
          // With exactly one input endpoint it is addressed without a name prefix; with zero or
          // several, each input needs its endpoint name. Output endpoints are always named.
          cachedDSP.addSource(new EndPointDotSource(eps[i], inp == 1 ? null : eps[i].getName()));
        } else {
          cachedDSP.addSource(new EndPointDotSource(eps[i], eps[i].getName()));
        }
      }
    }
    return cachedDSP;
  }

  @Override
  public IExpressionCompiler getCompilerFor(String propertyPath) {
    if (cachedCompiler == null) {
      EndPoint[] eps = getEndpoints();
      int inp = countInputEPs(eps);
      DotSourceProvider dsp = new DotSourceProvider();
      for (int i = 0; i < eps.length; i++) {
        if (eps[i].isInputEndPoint()) {
          // Only input endpoints are visible to expressions, using the same naming rule as getDSP.
          dsp.addSource(new EndPointDotSource(eps[i], inp == 1 ? null : eps[i].getName()));
        }
      }
      cachedCompiler = new ExpressionCompiler(dsp);
    }
    return cachedCompiler;
  }

  private static int countInputEPs(EndPoint[] eps) {
    int k = 0;
    for (int i = 0; i < eps.length; i++) {
      if (eps[i].isInputEndPoint()) {
        k++;
      }
    }
    return k;
  }

  /**
   * @param mask many bean property names may match a single mask. The mask is a list of property names separated with '/' symbols. Asterisk '*' matches a
   * single property name and double asterisk '**' as the last element matches the rest of the bean path.
   * @param path an exact bean property path. It is a list of property names separated with '/' character. It may contain the [key] elements as well; they
   * are ignored when matching.
   */
  protected static boolean propertyPathMatches(String mask, String path) {
    return StepConfigUtil.propertyPathMatches(mask, path);
  }

  @Override
  public IStepAction[] getStepActions() {
    return new IStepAction[0];
  }

  @Override
  public String toString() {
    return TypeUtils.getSimpleClassName(getClass()) + "(" + getId() + ")";
  }

  @Override
  public ModelMessages runPreLaunchChecks(ModelMessages msgs, IModelValidateContext validateContext) {
    // Checks run in registration order and all write into the caller's message list, which is
    // returned as is.
    for (IPreLaunchValidatingCheck preLaunchCheck : preLaunchChecks) {
      preLaunchCheck.run(msgs, validateContext);
    }
    return msgs;
  }

  @Override
  public void registerPreLaunchCheck(IPreLaunchValidatingCheck preLaunchCheck) {
    preLaunchChecks.add(preLaunchCheck);
  }
}
