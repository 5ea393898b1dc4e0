/*
 * Builds the HBase Filter set on the scan from a configuration object; ListOfFilters nests other
 * implementations recursively.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.DisplayName;

import org.apache.hadoop.hbase.filter.Filter;

@AvailableImplementations({FilterSingleColumnValue.class, FilterAnyColumnValue.class, ListOfFilters.class})
@DisplayName("label.IHBaseFilter")
public interface IHBaseFilter {
  Filter createHBaseFilter();
}
