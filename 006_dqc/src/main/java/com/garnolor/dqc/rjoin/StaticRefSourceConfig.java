/*
 * Reference-source configuration limited to lookup, file and database sources, leaving out the
 * flow source, and marked as a validated config element.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;

@AvailableImplementations({LookupRefSource.class, FileRefSource.class, DbRefSource.class})
public abstract class StaticRefSourceConfig extends RefSourceConfig implements IValidatedConfigElement {
}
