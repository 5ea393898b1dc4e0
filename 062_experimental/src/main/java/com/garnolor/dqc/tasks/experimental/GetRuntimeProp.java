/*
 * Filter step that copies runtime property values into string columns of every row, where each
 * PropertyAssign pairs a target column with a property name. createFilter hands TheStep the
 * runtime properties taken from the performance settings. TheStep then creates one write binding
 * per assignment against the source endpoint's format, and filterRow overwrites those columns on
 * each row.
 */
package com.garnolor.dqc.tasks.experimental;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.maintenance"))
@Invisible
public class GetRuntimeProp extends FilterStepConfigBase {
  /**
   * Never null, because setProperties replaces null with an empty array, which gives a step that
   * writes nothing.
   */
  private PropertyAssign[] properties = new PropertyAssign[0];

  public GetRuntimeProp() {
    super(null);
  }

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
    return new TheStep(context.getPerformanceSettings().getRuntimeProperties());
  }

  public PropertyAssign[] getProperties() {
    return properties;
  }

  public void setProperties(PropertyAssign[] properties) {
    this.properties = properties == null ? new PropertyAssign[0] : properties;
  }

  public static class PropertyAssign {
    private String column;
    private String property;

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @Required
    public String getColumn() {
      return column;
    }

    public void setColumn(String column) {
      this.column = column;
    }

    @Required
    public String getProperty() {
      return property;
    }

    public void setProperty(String property) {
      this.property = property;
    }
  }

  private class TheStep extends FilterStepBase {
    private final IRuntimeProperties rp;
    private final StringBinding[] binds;

    private TheStep(IRuntimeProperties rp) {
      this.rp = rp;
      IRecordFormat fmt = GetRuntimeProp.this.getSourceEndpoint().getRecordFormat();
      // binds[i] lines up with properties[i]; filterRow relies on this index pairing to pick the
      // property name for each binding.
      this.binds = new StringBinding[properties.length];
      for (int i = 0; i < this.binds.length; i++) {
        // Bindings are created once, against the format the source endpoint has when the step is
        // built.
        this.binds[i] = fmt.createStringBinding(properties[i].column, AccessMode.WRITE);
      }
    }

    @Override
    public void filterRow(IRecord row) {
      for (int i = 0; i < this.binds.length; i++) {
        // The property is looked up again for every row rather than cached, with null passed as
        // the fallback argument, and the result is written as a string into the paired column.
        this.binds[i].setString(row, rp.getStringProperty(properties[i].property, null));
      }
    }
  }
}
