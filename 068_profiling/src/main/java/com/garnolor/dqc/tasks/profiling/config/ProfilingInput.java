/*
 * Configures one profiling input: its name, arrays of key analyses, business rules, data to
 * profile, dependency analyses and roll-ups, plus drill-through settings. Every array setter turns
 * null into a shared empty array, so the loops in validate need no null checks. validate reports
 * repeated names within some of the arrays and checks that the drill-through limit agrees with the
 * drill-through flag.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.HashSet;
import java.util.Set;

@DisplayExpression("${name}")
public class ProfilingInput implements IValidatedConfigElement {
  /**
   * Shared empty arrays used in place of null; each field starts with one of them.
   */
  private final static PkAnalysis[]        NO_PKANALYSIS = new PkAnalysis[0];
  private final static BusinessRule[]      NO_BRULES     = new BusinessRule[0];
  private final static ProfiledData[]      NO_PROFDATA   = new ProfiledData[0];
  private final static RollUp[]            NO_ROLLUP     = new RollUp[0];
  private static final DependencyAnalysis[] NO_DEPANALYSIS = new DependencyAnalysis[0];
  
  private String                   name;
  private PkAnalysis[]             pkAnalysis   = NO_PKANALYSIS;
  private BusinessRule[]           businessRules = NO_BRULES;
  private ProfiledData[]           dataToProfile = NO_PROFDATA;
  private DependencyAnalysis[]     dependencies = NO_DEPANALYSIS;
  private RollUp[]                 rollUps      = NO_ROLLUP;

  /**
   * drillThroughLimit is an Integer so that null can mean no limit; validate treats null as valid
   * whether drill-through is on or off.
   */
  private boolean drillThrough;
  private Integer drillThroughLimit;

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    // One set is reused for each array and cleared in between, so a name only has to be unique
    // within its own array. The same name in pkAnalysis and in rollUps is allowed. dataToProfile
    // and dependencies are not checked.
    Set<String> names = new HashSet<>();
    for(int i=0; i<pkAnalysis.length; ++i) {
      checkDuplicity(pkAnalysis[i].getName(), names, "pkAnalysis", i, ctx, path);
    }
    names.clear();
    for(int i=0; i<businessRules.length; ++i) {
      checkDuplicity(businessRules[i].getName(), names, "businessRules", i, ctx, path);
    }
    names.clear();
    for(int i=0; i<rollUps.length; ++i) {
      checkDuplicity(rollUps[i].getName(), names, "rollUps", i, ctx, path);
    }
    names.clear();

    // With drill-through on, only a limit of zero or less is an error (a limit of 0 gives an
    // error, 100 passes). With it off, any limit at all gives a warning as an unused setting.
    if (drillThrough) {
      if (drillThroughLimit!=null && drillThroughLimit<=0) {
        ctx.addMessage(Severity.ERROR, "profile.ddlimit.invalid", null, path.addProperty("drillDownLimit").getPath());
      }
    } else if (drillThroughLimit!=null) {
      ctx.addMessage(Severity.WARNING, "profile.ddlimit.extra", null, path.addProperty("drillDownLimit").getPath());
    }
  }
  
  /**
   * Set.add returns false for a name already seen, so the first use passes and only later repeats
   * are reported, each at its own index. For example, rule names a, b, a give one error, at index
   * 2. Null names are skipped, so several unnamed entries never clash.
   */
  private static void checkDuplicity(String name, Set<String> names, String arrName, int idx, IValidationContext ctx, PathContext path) {
    if (name!=null && !names.add(name)) {
      ctx.addMessage(Severity.ERROR, "profile.duplicate.name", new Object[] {name, arrName},
          path.addProperty(arrName).addIndex(idx).addProperty("name").getPath());
    }
  }
  
  @Required
  @DisplayPriority(priority = 50)
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  @DisplayPriority(priority = 120)
  public PkAnalysis[] getPkAnalysis() {
    return pkAnalysis;
  }

  public void setPkAnalysis(PkAnalysis[] pkAnalysis) {
    this.pkAnalysis = (pkAnalysis==null) ? NO_PKANALYSIS : pkAnalysis;
  }

  @DisplayPriority(priority = 90)
  public BusinessRule[] getBusinessRules() {
    return businessRules;
  }

  public void setBusinessRules(BusinessRule[] bussinesRules) {
    this.businessRules = (bussinesRules==null) ? NO_BRULES : bussinesRules;
  }

  @DisplayPriority(priority = 80)
  public ProfiledData[] getDataToProfile() {
    return dataToProfile;
  }

  public void setDataToProfile(ProfiledData[] dataToProfile) {
    this.dataToProfile = (dataToProfile==null) ? NO_PROFDATA : dataToProfile;
  }

  @DisplayPriority(priority = 110)
  public DependencyAnalysis[] getDependencies() {
    return dependencies;
  }

  public void setDependencies(DependencyAnalysis[] dependencies) {
    this.dependencies = (dependencies==null ? NO_DEPANALYSIS : dependencies);
  }
  
  @DisplayPriority(priority = 100)
  public RollUp[] getRollUps() {
    return rollUps;
  }

  public void setRollUps(RollUp[] rollUps) {
    this.rollUps = (rollUps==null) ? NO_ROLLUP : rollUps;
  }

  @DisplayName("label.drillthrough")
  @DisplayPriority(priority = 60)
  public boolean isDrillThrough() {
    return drillThrough;
  }

  public void setDrillThrough(boolean drillDown) {
    drillThrough = drillDown;
  }
  
  @DisplayName("label.drillthroughLimit")
  @DisplayPriority(priority = 70)
  public Integer getDrillThroughLimit() {
    return drillThroughLimit;
  }

  public void setDrillThroughLimit(Integer drillDownLimit) {
    this.drillThroughLimit = drillDownLimit;
  }
}
