/*
 * Extracts RUIAN batches into one CSV file per model entity, either writing the files from scratch
 * (FULL) or merging changes into existing ones (INCREMENTAL). setup chooses the processor for the
 * mode and loads the folder's metadata. init opens the processor and parser and reads the previous
 * run's last transaction id and update date. ExtractWorker instances, one per thread, skip batches
 * at or below that point, parse each element, keep objects whose transaction fits the batch range,
 * group them by entity and pass each group to the shared processor. finish flushes everything and
 * stores the new maxima, but only if some batch was accepted.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.ConsumerBase;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.ConsumerWorkerBase;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.IConsumerWorker;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianEntity;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianObject;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian.DeleteInfoMapping;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.RuianTableParser;
import com.garnolor.dqc.tasks.addresses.ruian.data.DirectoryContentMetadata;
import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;
import com.garnolor.dqc.tasks.addresses.ruian.header.RuianMetadata;
import com.garnolor.dqc.tasks.addresses.ruian.header.Transaction;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class ExtractRuianConsumer extends ConsumerBase
{
	private ExtractRuianOptions options;
	private ProcessContext ctx;
	private RuianTableParser ruianParser;
	private IFileSetProcessor processor;
	private ILogger logger;
	/**
	 * Shared by all workers and changed only through getNextBatchNumber, so the first counted
	 * batch is #1.
	 */
	private int batchCount = 0;
	/**
	 * Filled in init from the folder metadata. A batch whose starting transaction id is at or
	 * below this value is skipped; -1 until init runs.
	 */
	private long firstTransactionId = -1;
	/**
	 * Filled in init from the folder metadata. A batch without a starting transaction is skipped
	 * when its href date is not after this date.
	 */
	private Date firstUpdateDate = null;
	/**
	 * Highest till-transaction id of any accepted batch, raised in finishBatch under the
	 * consumer's lock and saved by writeMetadata.
	 */
	private long lastTransactionId = -1;
	private Date lastUpdateDate = null;
	/**
	 * Set by finishBatch for each accepted batch. If it stays false, finish leaves the files and
	 * the metadata untouched.
	 */
	private boolean changed;
	private DirectoryContentMetadata md = null;

	@Override
	public String getHelp()
	{
		String help = "Extract Ruian:\n";
		help += "\n"; 
		help += "The consumer will extract RUIAN data based on the given mapping.\n";
		help += "\n"; 
		help += "Usage:\n";
		help += "     -ruianModel <path>    ruian model definition file\n";
		help += "     -mapping <path>       mapping definition file\n";
		help += "     -u, -updates          accept only updates\n";
		help += "     -s, -snapshots        accept only snapshots\n";
		help += "     -csvFolder <path>     target folder\n";
		help += "     -encoding <encoding>  encoding of extracted files\n";
		help += "\n";
		help += "Prefix 'C:' is mandatory in front of the parameter in case of its duplicity\n";
		return help;
	}

	@Override
	public boolean setup(String[] inputs)
	{
		try
		{
			// Any parsing or setup failure is printed and reported as false instead of being
			// thrown.
			return setup(parseOptions(inputs));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean setup(ExtractRuianOptions options)
	{
		this.options = options;
		
		try
		{
			super.setup(options);
			// ruianModel is inherited from the base class. Both the parser and the processor
			// constructors read it, so it must be available after super.setup.
			ruianParser = new RuianTableParser(ruianModel);
			File dir = new File(options.getCsvFolder());
			
			// Any mode other than INCREMENTAL or FULL throws, and the catch below turns that into
			// a false result. A null mode fails the same way, on the name() call.
			if(options.getMode() == ExtractMode.INCREMENTAL)
			{
				processor = new CsvFilesUpdater(dir);
			}
			else if(options.getMode() == ExtractMode.FULL)
			{
				processor = new CsvFilesWriter(dir);
			}
			else
			{
				throw new IllegalStateException("Invalid mode encountered: " + options.getMode().name());
			}
			
			md = DirectoryContentMetadata.getMetadata(new File(options.getCsvFolder()));
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	private ExtractRuianOptions parseOptions(String[] inputs) throws GetoptException
	{
		ExtractRuianOptions options = new ExtractRuianOptions();
		Getopt.getopt(inputs, options);
		return options;
	}
	
	@Override
	public void init(ProcessContext ctx)
	{
		// The same logger goes into the fresh context handed to the processor and parser and into
		// the field the workers log with.
		this.ctx = new ProcessContext(logger = ctx.getLogger());
		
		try
		{
			processor.init(this.ctx);
			ruianParser.init(this.ctx);
			firstTransactionId = md.getLastRuianTransaction();
			firstUpdateDate = md.getLastRuianUpdate();
		}
		catch (Exception e)
		{
			throw new WrappingRuntimeException(e);
		}
		
	}
	
	@Override
	public IConsumerWorker getWorker()
	{
		return new ExtractWorker();
	}
	
	private synchronized int getNextBatchNumber()
	{
		// Pre-increment, so numbering starts at 1. Synchronized because workers on several threads
		// call it.
		return ++batchCount;
	}
	
	@Override
	public void finish()
	{
		try
		{
			// The parser finishes before the processor, and the metadata is written last. If
			// either finish throws, the watermark is not advanced and the exception is wrapped.
			if(changed)
			{
				ruianParser.finish();
				processor.finish();
				writeMetadata();
			}
		}
		catch(Exception e)
		{
			throw new WrappingRuntimeException(e);
		}
		
	}
	
	private void writeMetadata() throws IOException
	{
		md.setLastRuianTransaction(lastTransactionId);
		md.setLastRuianUpdate(lastUpdateDate);
		md.writeMetadata();
	}

	private class ExtractWorker extends ConsumerWorkerBase
	{

		/**
		 * When true, the worker rejects every block of the current batch and finishBatch does
		 * nothing. reset clears it before each batch.
		 */
		private boolean ignoreBatch;
		private IRuianHeader currentHeader;
		private Transaction transFrom;
		private Transaction transTo;
		private Date date;
		
		public ExtractWorker()
		{
			super(ruianModel);
		}
		
		@Override
		protected void setupInterest(Set<String> set)
		{
			for(RuianEntity entity : ruianModel.getEntities())
			{
				String blockName = NamingUtil.getBlockName(entity.getPath());
				set.add(blockName);
			}
			
			set.add("ZaniklePrvky");
		}
		
		@Override
		public void reset()
		{
			ignoreBatch = false;
			currentHeader = null;
			transFrom = null;
			transTo = null;
			date = null;
		}
		
		@Override
		public void consumeHeader(IRuianHeader header)
		{
			// Exclusive-or: INCREMENTAL mode accepts only ADD batches, and FULL mode accepts only
			// non-ADD batches. For example, FULL with an ADD batch gives false ^ true = true, so
			// the batch is ignored without using a batch number.
			if((options.getMode() == ExtractMode.INCREMENTAL) ^ (header.getBatchType() == IRuianHeader.BatchType.ADD))
			{
				// abort if the mode and type do not match
				ignoreBatch = true;
				return;
			}
			
			int batchNo = getNextBatchNumber();
			
			if(header.getTransactionSince() != Transaction.NULL)
			{
				int id = header.getTransactionSince().getId();
				// Example: with a stored id of 500, since-ids 480 and 500 are skipped and 501 is
				// processed. A since-id of 0 is never skipped.
				ignoreBatch = id != 0 && id <= firstTransactionId;
			}
			else if(header.getMetadata() == RuianMetadata.NULL)
			{
				throw new IllegalStateException("The header is unknown!");
			}
			else
			{
				Date date = NamingUtil.getDateFromPath(header.getMetadata().getHref());
				// A batch is skipped only when both dates are known and the batch date is not
				// after the stored one, so a batch on the same date is skipped.
				ignoreBatch = date != null && firstUpdateDate != null && !date.after(firstUpdateDate);
			}
			
			if(ignoreBatch)
			{
				logger.debug("Ignoring batch #" + batchNo + " (" + header.getMetadata().getHref() + ")");
				return;
			}
			else
			{
				logger.info("Batch #" + batchNo + " (" + header.getMetadata().getHref() + ")");
			}
			
			currentHeader = header;
			transFrom = header.getTransactionSince();
			transTo = header.getTransactionTill();
			
			if(currentHeader.getBatchType() == IRuianHeader.BatchType.ADD)
			{
				// Only ADD batches get a day, the start transaction's date truncated to midnight.
				// Other batches pass a null date to the processor.
				date = getDay(transFrom.getDate());
			}
			
			checkBatch();
		}
		
		private void checkBatch()
		{
			// Warns when the transaction dates of an update batch
			// are missing or do not fall on the same day.
			if(currentHeader.getBatchType() != IRuianHeader.BatchType.ADD)
			{
				return;
			}
			
			Date d1 = getDay(transFrom.getDate());
			Date d2 = getDay(transTo.getDate());
			
			if(d1 == null || d2 == null)
			{
				logger.warn("Dates are missing in the update " + currentHeader.getMetadata().getHref());
			}
			else if(d1.getTime() != d2.getTime())
			{
				logger.warn("Different dates for the update " + currentHeader.getMetadata().getHref());
			}
		}
		
		@Override
		public boolean interested(String blockName)
		{
			// Once a batch is ignored, none of its blocks are read.
			if(ignoreBatch)
			{
				return false;
			}
			
			if(!super.interested(blockName))
			{
				return false;
			}
			
			if(options.getMode() == ExtractMode.FULL)
			{
				// In FULL mode, country-level batches drop these block names, which the log calls
				// duplicate sources.
				if(currentHeader.getTerritorialElemsType() == IRuianHeader.TerritoryElems.COUNTRY)
				{
					if(blockName.equals("CastiObci")
					|| blockName.equals("Obce")
					|| blockName.equals("KatastralniUzemi")
					|| blockName.equals("SpravniObvody")
					|| blockName.equals("Mop")
					|| blockName.equals("Momc")
					|| blockName.equals("Zsj"))
					{
						logger.debug("Ignoring duplicite source (ST): " + blockName);
						return false;
					}
				}
			}
			
			return true;
		}
		
		@Override
		public void consumeElement(Element element)
		{
			try
			{
				Collection<RuianObject> ruians = ruianParser.parseRuian(element);
				
				// A null result means the element produced no objects.
				if(ruians == null)
				{
					return;
				}
				
				boolean history = currentHeader.getEntryType() == IRuianHeader.EntryType.HISTORY;
				filterRuianObjectsByTransaction(ruians, history);
				
				// Each group holds one entity's objects. processRecords is synchronized, so
				// records from other workers cannot interleave inside a group.
				MultiHashMap<String, RuianObject> groupedRuians = groupRuianObjects(ruians);
					
				for(List<RuianObject> list : groupedRuians.valueLists())
				{
					processor.processRecords(list, date, history);
				}
			}
			catch (IOException e)
			{
				throw new WrappingRuntimeException(e);
			}
		}

		private void filterRuianObjectsByTransaction(Collection<RuianObject> ruians, boolean history)
		{
			// Removes rejected objects in place from the collection the parser returned, so that
			// collection must support removal.
			Iterator<RuianObject> iter = ruians.iterator();
			while (iter.hasNext())
			{
				RuianObject ruian = iter.next();
				if(!acceptTransaction(ruian, history))
				{
					iter.remove();
				}
			}
		}

		private MultiHashMap<String, RuianObject> groupRuianObjects(Collection<RuianObject> ruians)
		{
			MultiHashMap<String, RuianObject> groups = new MultiHashMap<String, RuianObject>();
			for(RuianObject ruian : ruians)
			{
				groups.put(ruian.getDefinition().getName(), ruian);
			}
			return groups;
		}

		@SuppressWarnings("deprecation")
		private boolean acceptTransaction(RuianObject ruian, boolean isHistory)
		{
			// The property must be an Integer or null, otherwise the cast throws
			// ClassCastException.
			Integer tid = (Integer) ruian.getProperty("IdTransakce");
			
			// Objects with no id, or with id 0 in a history batch, are always kept. Otherwise an
			// object is kept if either bound is -1 or its id lies in the inclusive range. Example:
			// for the range 100..120, ids 100 and 120 stay and 121 is dropped. Outside history
			// batches an id of 0 goes through the range check.
			if((tid == null || tid == 0) && isHistory)
			{
				return true;
			}
			if(tid == null)
			{
				return true;
			}
			
			return (transFrom.getId() == -1 || transTo.getId() == -1) || transFrom.getId() <= tid && tid <= transTo.getId();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void finishBatch()
		{
			if(ignoreBatch)
			{
				return;
			}
			
			int id = currentHeader.getTransactionTill().getId();
			Date date = NamingUtil.getDateFromPath(currentHeader.getMetadata().getHref());
			
			// Workers on other threads finish batches concurrently, so the shared maxima are
			// updated under the consumer's lock.
			synchronized(ExtractRuianConsumer.this)
			{
				if(lastTransactionId < id)
				{
					lastTransactionId = id;
				}
				
				// The first accepted batch sets the date even when it is null. After that, a null
				// href date never replaces a known one.
				if(lastUpdateDate == null || (date != null && lastUpdateDate.before(date)))
				{
					lastUpdateDate = date;
				}
				
				changed = true;
			}
		}

		@Override
		public IConsumerWorker createPerThreadInstance()
		{
			// Each thread gets its own worker, so the per-batch fields are never shared.
			return new ExtractWorker();
		}

	}
	
	@SuppressWarnings("deprecation")
	static Date getDay(Date date)
	{
		if(date == null)
		{
			return null;
		}
		
		// Truncates to midnight in the default time zone. Clearing HOUR_OF_DAY after HOUR also
		// resets the AM/PM half. For example, 14:35:10.250 becomes 00:00:00.000 on the same day. A
		// null input returns null.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		return new Date(c.getTimeInMillis());
	}
	
	/**
	 * Call order used by the consumer: init once, then processRecords for each entity group, then
	 * finish once.
	 */
	private interface IFileSetProcessor
	{

		void init(ProcessContext ctx) throws IOException;

		void processRecords(List<RuianObject> ruians, java.util.Date when, boolean isHistory) throws IOException;

		void processRecord(RuianObject ruian, java.util.Date when, boolean isHistory) throws IOException;

		void finish() throws Exception;
		
	}
	
	class CsvFilesWriter implements IFileSetProcessor
	{

		/**
		 * One builder per entity name, each writing <name>.csv in the target folder.
		 */
		private Map<String, CsvBuilder> builders = new HashMap<String, CsvBuilder>();
		private ProcessContext ctx;
		private final File dir;
		
		public CsvFilesWriter(File dir) throws Exception
		{
			this.dir = dir;
			
			for(RuianEntity entity : ruianModel.getEntities())
			{
				String name = entity.getName();
				FormatInfo fi = FormatInfo.createInstance(entity);
				builders.put(name, new CsvBuilder(new File(dir, name + ".csv"), options.getEncoding(), fi));
			}
		}

		@Override
		public void init(ProcessContext ctx) throws IOException
		{
			// The folder must exist before the builders open their files.
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			this.ctx = new ProcessContext(ctx.getLogger().createSubLogger("CSV Writer"));
			
			for(CsvBuilder b : builders.values())
			{
				b.open(this.ctx);
			}
		}

		@Override
		public synchronized void processRecords(List<RuianObject> ruians, java.util.Date when, boolean isHistory) throws IOException
		{
			for(RuianObject ruian : ruians)
			{
				processRecord(ruian, when, isHistory);
			}
		}

		@Override
		public synchronized void processRecord(RuianObject ruian, java.util.Date when, boolean isHistory) throws IOException
		{
			RuianEntity entity = ruian.getDefinition();
			
			// Delete records do not target their own entity. The model's delete info gives the
			// type and id properties that name the entity to delete from.
			if(entity.isDelete())
			{
				processDelete(ruian, when);
			}
			else
			{
				processInsert(ruian, when, isHistory);
			}
		}
		
		@SuppressWarnings("deprecation")
		private void processDelete(RuianObject ruian, java.util.Date when)
		{
			DeleteInfoMapping dim = ruianModel.getDeleteInfo();
			RuianEntity entity = ruianModel.getEntityByType((String) ruian.getProperty(dim.getEntityType()));
			
			// A delete naming an unknown entity type is dropped.
			if(entity == null)
			{
				return;
			}

			String tgtName = entity.getName();
			CsvBuilder builder = builders.get(tgtName);
			Object pk = ruian.getProperty(dim.getEntityId());
			builder.delete(pk, when);
		}
		
		private void processInsert(RuianObject ruian, java.util.Date when, boolean isHistory) throws IOException
		{
			RuianEntity entity = ruian.getDefinition();
			String tgtName = entity.getName();
			CsvBuilder builder = builders.get(tgtName);
			builder.write(ruian, ruian.getInvalidData(), isHistory);
		}

		@Override
		public void finish() throws Exception
		{
			for(CsvBuilder b : builders.values())
			{
				b.finish();
			}
		}
		
	}
	
	class CsvFilesUpdater implements IFileSetProcessor
	{

		/**
		 * One updater per entity name. Root entities get a CsvUpdater and child entities get a
		 * ChildCsvUpdater.
		 */
		private final Map<String, CsvUpdaterBase> updaters = new HashMap<String, CsvUpdaterBase>();
		private final MultiHashMap<String, CsvUpdaterBase> childUpdatersByParent = new MultiHashMap<String, CsvUpdaterBase>();
		private final MultiHashMap<String, CsvUpdaterBase> childUpdatersByParentType = new MultiHashMap<String, CsvUpdaterBase>();
		private ProcessContext ctx;

		public CsvFilesUpdater(File dir) throws Exception
		{
			for(RuianEntity entity : ruianModel.getEntities())
			{
				String name = entity.getName();
				
				FormatInfo fi = FormatInfo.createInstance(entity);
					
				if(entity.getParentEntity() == null)
				{
					updaters.put(name, new CsvUpdater(new File(dir, name + ".csv"), options.getEncoding(), fi));
				}
				else
				{
					updaters.put(name, new ChildCsvUpdater(new File(dir, name + ".csv"), options.getEncoding(), fi));
				}
			}
			
			for(RuianEntity entity : ruianModel.getEntities())
			{
				// Only child entities without a primary-key column are registered for cascading
				// deletes, under both the parent entity name and the parent entity type.
				if(entity.getParentEntity() != null && !hasPrimaryKey(entity))
				{
					CsvUpdaterBase childUpdater = updaters.get(entity.getName());
					if(entity.getParentEntity() != null)
					{
						childUpdatersByParent.put(entity.getParentEntity(), childUpdater);
					}
					if(entity.getParentEntityType() != null)
					{
						childUpdatersByParentType.put(entity.getParentEntityType(), childUpdater);
					}
				}
			}
		}

		private boolean hasPrimaryKey(RuianEntity entity)
		{
			for(RuianEntity.RuianColumnDef col : entity.getColumns())
			{
				if(col.isPrimaryKey()) return true;
			}
			
			return false;
		}

		@Override
		public void init(ProcessContext ctx) throws IOException
		{
			this.ctx = new ProcessContext(ctx.getLogger().createSubLogger("CSV Updater"));
			
			for(CsvUpdaterBase u : updaters.values())
			{
				u.open(this.ctx);
			}
		}

		@Override
		public synchronized void processRecords(List<RuianObject> ruians, java.util.Date when, boolean isHistory) throws IOException
		{
			for(RuianObject ruian : ruians)
			{
				processRecord(ruian, when, isHistory);
			}
		}

		@Override
		public synchronized void processRecord(RuianObject ruian, java.util.Date when, boolean isHistory) throws IOException
		{
			RuianEntity entity = ruian.getDefinition();

			if(entity.isDelete())
			{
				processDelete(ruian, when);
			}
			else
			{
				processInsertUpdate(ruian, when, isHistory);
			}
		}
		
		private void processInsertUpdate(RuianObject ruian, java.util.Date when, boolean isHistory)
		{
			RuianEntity entity = ruian.getDefinition();
			String tgtName = entity.getName();
			CsvUpdaterBase updater = updaters.get(tgtName);
			updater.update(ruian, when, isHistory, ruian.getInvalidData());
		}
		
		@SuppressWarnings("deprecation")
		private void processDelete(RuianObject ruian, java.util.Date when)
		{
			CsvUpdaterBase updater = null;
			List<CsvUpdaterBase> childUpdaters = null;
			
			DeleteInfoMapping dim = ruianModel.getDeleteInfo();
			String entityType = (String) ruian.getProperty(dim.getEntityType());
			Object pk = ruian.getProperty(dim.getEntityId());
			RuianEntity entity = ruianModel.getEntityByType(entityType);
			
			// If the type resolves to an entity, that entity's updater deletes the key and
			// children registered under its name delete the same key. An unknown type reaches only
			// children registered under the raw type string.
			if(entity != null)
			{
				String tgtName = entity.getName();
				updater = updaters.get(tgtName);
				childUpdaters = childUpdatersByParent.get(tgtName);
			}
			else
			{
				childUpdaters = childUpdatersByParentType.get(entityType);
			}
			
			if(updater != null)
			{
				updater.delete(pk, when);
			}
			
			if(childUpdaters != null)
			{
				for(CsvUpdaterBase childUpdater : childUpdaters)
				{
					childUpdater.delete(pk, when);
				}
			}
		}

		@Override
		public void finish() throws Exception
		{
			ctx.getLogger().debug("Building new files");
			
			// Every updater builds before any updater finishes.
			for(CsvUpdaterBase u : updaters.values())
			{
				u.build();
			}

			for(CsvUpdaterBase u : updaters.values())
			{
				u.finish();
			}
		}
		
	}
	
}
