/*
 * Uses the step's own input flow as the reference data, so there is no stored repository behind
 * it. Its storage info combines the RefJoin step's flow format provider with the configured row
 * keys. It is never built through createStorage.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;

public class FlowRefSource extends RefSourceConfig {
   /**
    * Definitions of fields of the input flow to be used as row keys.
    */
   private SourceKey[] keys;

   public FlowRefSource() {
      // Keys start as an empty array and setKeys replaces null with an empty array, so callers
      // never see null.
      keys = new SourceKey[0];
   }

   @Required
   public SourceKey[] getKeys() {
      return keys;
   }

   public void setKeys(SourceKey[] keys) {
      this.keys = keys == null ? new SourceKey[0] : keys;
      setDirty();
   }

   @Override
   protected RefStorageInfo createRSI(StepConfigBase step) {
      // Info exists only when the owning step is a RefJoin, because the format provider comes from
      // that step; any other step gets null.
      return (step instanceof RefJoin) ?
              new RefStorageInfo(((RefJoin) step).getFlowRefFormatProvider(), keys) : null;
   }

   @Override
   public IRefStorage createStorage(RefStorageInfo rsi, IPerformanceSettings ps, IProcessContext pc) throws Exception {
      // Always throws, so any caller that creates storage must handle this source some other way.
      throw new IllegalStateException("dont call me");
   }
}
