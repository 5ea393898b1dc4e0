/*
 * Maps one named, typed field of a JSON stream to a record attribute, with a source path and
 * optional format parameters that override the stream-level ones. Validation checks only the path
 * syntax, through JSONPath. createRuntime builds an inner AttributeRuntime that resolves the
 * record binding and the absolute path once. The caller then calls process at each parser
 * position, passing the current path, and the value is written only when that path matches. Name
 * and path must be set before createRuntime, because the runtime constructor reads both.
 */
package com.garnolor.dqc.tasks.io.json.stream;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

@DisplayExpression("${name}:${type}")
public class Attribute implements IValidatedConfigElement {

  public static Attribute[] NO_ATTRIBUTES = new Attribute[0];
  private String name;
  private String path;
  private DataType type;
  private DataFormatParameters dataFormatParameters;

  @Required
  @DisplayPriority(priority = 10)
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Required
  @DisplayPriority(priority = 30)
  @ColumnWidth(22)
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @DisplayPriority(priority = 20)
  @Required
  @ColumnWidth(14)
  public DataType getType() {
    return type;
  }

  public void setType(DataType type) {
    this.type = type;
  }

  @DisplayPriority(priority = 40)
  public DataFormatParameters getDataFormatParameters() {
    return dataFormatParameters;
  }

  public void setDataFormatParameters(
    DataFormatParameters dataFormatParameters) {
    this.dataFormatParameters = dataFormatParameters;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    // A null path gets no syntax message here, so only a path that is present is checked.
    if (this.path != null) {
      JSONPath.validate(this.path, ctx, path.addProperty("path"), true);
    }
  }

  public AttributeRuntime createRuntime(JSONPath parent, IRecordFormat format) {
    return new AttributeRuntime(parent, format);
  }

  /**
   * An inner, non-static class: name and path are fixed when it is built, but type and format
   * parameters are read from the enclosing Attribute on every process call, so later changes to
   * those are seen.
   */
  public class AttributeRuntime {

    private final Binding binding;
    private final JSONPath path;

    public AttributeRuntime(JSONPath parent, IRecordFormat format) {
      // The write binding is looked up by attribute name once per runtime rather than once per
      // value.
      binding = format.createBinding(Attribute.this.getName(),
        AccessMode.WRITE);
      // The attribute path is joined under the parent path, and normalize drops "@" tokens. For
      // example, parent "$.items" with path "id" gives [ROOT, items, id].
      path = parent.append(new JSONPath(Attribute.this.path)).normalize();
    }

    public void process(JSONPath path, JsonParser parser, IRecord record,
      DataFormatParameters dfp) throws IOException {
      // Every runtime can be offered every parser position; positions whose path does not match
      // token by token are ignored.
      if (!this.path.equals(path)) {
        return;
      }
      // Only scalar tokens are handled below. Object and array tokens match no case and write
      // nothing.
      JsonToken token = parser.getCurrentToken();
      DataTypeEnum targetType = Attribute.this.getType().toEnum();
      // Parameters set on the attribute itself win; otherwise the stream-level parameters passed
      // in are used.
      DataFormatParameters real = Attribute.this.dataFormatParameters == null ? dfp
        : Attribute.this.dataFormatParameters;
      switch (token) {
        // JSON null is stored as null whatever the target type is.
        case VALUE_NULL:
          binding.set(record, null);
          break;
        case VALUE_FALSE:
        case VALUE_TRUE:
          processBoolean(record, targetType, parser, real);
          break;
        case VALUE_NUMBER_INT:
          processInt(record, targetType, parser, real);
          break;
        case VALUE_NUMBER_FLOAT:
          processFloat(record, targetType, parser, real);
          break;
        case VALUE_STRING:
          processString(record, targetType, parser, real);
          break;
      }
    }

    private void processBoolean(IRecord record, DataTypeEnum targetType,
      JsonParser parser, DataFormatParameters dfp) throws IOException {
      // A boolean reaches the record only for STRING, formatted by the STRING strategy, or BOOLEAN
      // targets; any other target leaves the field unset.
      switch (targetType) {
        case STRING:
          binding.set(record, DataFormatParametersUtils.getParseStrategy(targetType, dfp, false)
            .format(parser.getBooleanValue()));
          break;
        case BOOLEAN:
          binding.set(record, parser.getBooleanValue());
          break;
      }
    }

    private void processInt(IRecord record, DataTypeEnum targetType,
      JsonParser parser, DataFormatParameters dfp) throws IOException {
      // For an integer literal, an INTEGER target gets an int, LONG gets a BigInteger, FLOAT gets
      // a BigDecimal and STRING gets the formatted number. Other targets write nothing.
      switch (targetType) {
        case STRING:
          binding.set(record, DataFormatParametersUtils.getParseStrategy(targetType, dfp, false)
            .format(parser.getNumberValue()));
          break;
        case INTEGER:
          binding.set(record, parser.getIntValue());
          break;
        case LONG:
          binding.set(record, parser.getBigIntegerValue());
          break;
        case FLOAT:
          binding.set(record, parser.getDecimalValue());
          break;
      }
    }

    private void processFloat(IRecord record, DataTypeEnum targetType,
      JsonParser parser, DataFormatParameters dfp) throws IOException {
      // A float literal is written only to STRING or FLOAT targets, so an INTEGER or LONG target
      // leaves the field unset.
      switch (targetType) {
        case STRING:
          binding.set(record, DataFormatParametersUtils.getParseStrategy(targetType, dfp, false)
            .format(parser.getNumberValue()));
          break;
        case FLOAT:
          binding.set(record, parser.getDecimalValue());
          break;
      }
    }

    private void processString(IRecord record, DataTypeEnum targetType,
      JsonParser parser, DataFormatParameters dfp) throws IOException {
      // STRING targets take the text unchanged. The other listed types parse it with that type's
      // strategy, so "42" with an INTEGER target goes through the integer parser.
      switch (targetType) {
        case STRING:
          binding.set(record, parser.getValueAsString());
          break;
        case BOOLEAN:
        case INTEGER:
        case LONG:
        case FLOAT:
        case DATETIME:
        case DAY:
          binding.set(record, DataFormatParametersUtils.getParseStrategy(targetType, dfp, false)
            .parse(parser.getValueAsString()));
          break;
      }
    }
  }
}
