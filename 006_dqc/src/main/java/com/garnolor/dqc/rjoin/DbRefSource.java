/*
 * Describes reference data kept in a database repository, identified by a data source name and a
 * repository name. Validation checks only that a non-blank repository name is an acceptable table
 * name. At design time createRSI finds the data source through the model's database support and
 * parses the last stored format string into storage info. At run time createStorage resolves the
 * same data source name through the process context and opens a RepositoryRefStorage on it.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.rjoin.repository.RefRepository;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.rjoin.runtime.RepositoryRefStorage;

public class DbRefSource extends StaticRefSourceConfig {
   private String dataSource;

   private String name;

   public void validate(IValidationContext ctx, PathContext path) {
      final String rn = StringUtil.trimToNull(getName());
      // A blank or missing name is left alone here, so only a name that is actually supplied gets
      // the table-name check.
      if (rn == null) return;

      // A non-negative result is the position reported together with the name in the error
      // message; a negative result means the name passed.
      int errPos = Table.validateTableName(rn, true);
      if (errPos >= 0) {
         ctx.addMessage(Severity.ERROR,
                 "incremental.rep_badname",
                 new Object[]{rn, errPos},
                 path.addProperty("name").getPath());
         return;
      }
   }

   @Required
   @DataSource
   public String getDataSource() {
      return dataSource;
   }

   public void setDataSource(String dataSource) {
      this.dataSource = checkSet(this.dataSource, dataSource);
   }

   @Required
   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = checkSet(this.name, name);
   }

   @Override
   protected RefStorageInfo createRSI(StepConfigBase step) {
      IModel model = step.getModel();
      if (model == null) return null;

      // Both properties are needed before any lookup, so an incomplete configuration simply yields
      // no storage info.
      if (dataSource == null || name == null) return null;

      IDataSource ds = model.getModelContext().getDatabaseSupport().getDataSourceByName(dataSource);
      if (ds == null) return null;

      RefStorageInfo rsi = null;
      // Only the last element of the returned format array is parsed, and an empty array leaves
      // rsi null. Any exception in reading or parsing also ends in null, not just a missing
      // repository.
      try {
         String[] frms = RefRepository.getFormats(ds, name, DefaultPerformanceSettings.INSTANCE);
         if (frms.length > 0) {
            rsi = RefStorageInfo.loadFromString(frms[frms.length - 1]);
         }
      } catch (Exception e) {
         // no repository yet...
      }

      return rsi;
   }

   @Override
   public IRefStorage createStorage(RefStorageInfo rsi, IPerformanceSettings ps, IProcessContext pc) throws Exception {
      // The data source is looked up through the process context rather than the model, so the
      // run-time environment decides which connection the repository storage uses.
      IDataSource ds = pc.getDatabaseSupport().getDataSourceByName(dataSource);
      return new RepositoryRefStorage(ds, name, rsi, ps, pc);
   }
}
