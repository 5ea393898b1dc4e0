package com.garnolor.server.http;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class FilterChain implements IValidatedConfigElement {
  private String path = "/*";
  private String filters;
  /**
   * Empty by default; ListenerContextConfigurer wraps a chain's filters in a ConditionalFilter
   * only when this array is non-empty.
   */
  private IFilterChainCondition[] conditions = new IFilterChainCondition[0];

  public FilterChain() {
  }

  public FilterChain(String path, String filters) {
    this.path = path;
    this.filters = filters;
  }

  @Required
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Required
  public String getFilters() {
    return filters;
  }

  public void setFilters(String filters) {
    this.filters = filters;
  }

  public IFilterChainCondition[] getConditions() {
    return conditions;
  }

  public void setConditions(IFilterChainCondition[] conditions) {
    this.conditions = conditions;
  }

  @Override
  @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
  public void validate(IValidationContext ctx, PathContext path) {
    if (this.path != null && this.path.endsWith("/**")) {
      ctx.addMessage(Severity.WARNING, "httpDispatcher.badFilterChainPattern", null, path.addProperty("path"));
    }

    if (getFilters() == null || getFilters().isEmpty())
      return;

    // Splitting on a comma plus any spaces with limit -1 keeps empty entries, so "a,,b" or a
    // trailing comma yields an empty name, which is reported as not defined unless the set
    // contains it.
    String[] filtersInChain = getFilters().split(", *", -1);
    // Without a "filterNames" attribute the set is empty, so every name except the security filter
    // name is reported.
    Set definedFilters = ctx.getAttribute(Set.class, "filterNames", Collections.emptySet());
    for (String filterName : filtersInChain) {
      if (!definedFilters.contains(filterName) && !filterName.equals(ListenerContext.SECURITY_FILTER_NAME)) {
        ctx.addMessage(Severity.ERROR, "httpDispatcher.filterChain.filterNotDefined", new Object[]{filterName}, path.addProperty("filters"));
      }
    }
  }

  @Override
  public String toString() {
    return "FilterChain{" +
            "path='" + path + '\'' +
            ", filters='" + filters + '\'' +
            ", conditions=" + Arrays.toString(conditions) +
            '}';
  }
}
