/*
 * Produces random string column values drawn from the keys of an external lookup file. validate
 * checks the column type and, when frequencies are on, that the file has exactly one integer
 * column. It also checks that the lookup holds at least one record. createRuntime opens the lookup
 * and picks one of three runtimes: a weighted one when hasFrequencies is set, one that reads keys
 * from the file by index when there are more than MAX_IN_MEMORY records, or one that copies every
 * key into an array. fileName and hasFrequencies must be set before createRuntime, which resolves
 * the file through the process context.
 */
package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileInfo;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.generator.AbstractColumnGenerator;
import com.garnolor.dqc.tasks.generator.IColumnGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The generator for table lookup.
 */
@DisplayExpression("${name}:${generatorType}")
public class ColumnGeneratorExternalStringSet extends AbstractColumnGenerator {

    /**
     * The maximum size of dictionary to be held in memory.
     */
    private static final int MAX_IN_MEMORY = 1000;

    /**
     * Path of the lookup file. validate resolves it through the model file system and
     * createRuntime through the process context file system. When it is null, validate skips every
     * file check.
     */
    private String fileName;

    /**
     * When true, each key carries a weight read from the lookup's frequency column, and values are
     * drawn in proportion to it.
     */
    private boolean hasFrequencies = false;

    /**
     * Instantiates a new Column generator external string set.
     */
    public ColumnGeneratorExternalStringSet() {
        // Defaults the column to a string type; validate reports an error if it is later changed
        // to a non-string type.
        setType(new StringType());
    }

    public void validate(IValidationContext ctx, PathContext path) {
        if (!RuntimeDataType.from(getType()).isString()) {
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.requiredType", new Object[] { getName(),
                    DataTypeEnum.STRING }, path.getPath());
        }

        if (fileName == null) {
            return;
        }

        try {
            IResource res = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(fileName));
            // A path that does not resolve to a file ends validation without a message; only an
            // existing file is opened and checked.
            if (!res.isFile()) {
                return;
            }
            LookupFileInfo lkpInfo = new LookupFileInfo(res);
            if (hasFrequencies) {
                ColumnInfo[] columns = lkpInfo.getRecordFormat().getColumns();
                // The frequency layout needs exactly one column, of integer type. Any other column
                // count or type is reported as an error, but checking continues to the emptiness
                // test.
                if (columns.length != 1 || !columns[0].getType().isInteger()) {
                    ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.externalSet.frequencyInteger", new Object[0],
                            path.getPath());
                }
            }

            // The lookup is opened here with no process context, only to count its records, and is
            // closed again right after.
            TableLookup lookup = LookupFactory.createTableLookup(new ResourceBufferProvider(res, true), null);
            if (lookup.count() < 1) {
                ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.externalSet.emptyLookup", new Object[0],
                        path.getPath());
            }
            lookup.close();

        } catch (Exception e) {
            // Any failure while resolving, reading or counting the file becomes a single error
            // that carries the exception message.
            ctx.addMessage(Severity.ERROR, "tasks.randomGenerator.externalSet.cannotAccessLookup",
                    new Object[]{e.getMessage()}, path.getPath());
        }
    }

    @Override
    @Invisible
    public String getGeneratorType() {
        return "External String Set";
    }

    @Override
    public IColumnGenerator.IColumnGeneratorRuntime createRuntime(IRecordFormat format, IProcessContext pc) throws Exception {
        IResource file = pc.getFileSystem().getResource(new Path(fileName));
        TableLookup lookup = LookupFactory.createTableLookup(new ResourceBufferProvider(file), pc);

        // An empty lookup cannot yield a value, so the runtime is refused with the localized
        // emptyLookup message.
        if (lookup.count() == 0) {
            IMessageResources ress = PluginConfiguration.getInstance().getMessageResources();
            throw new IllegalStateException(ress.getMessage("tasks.randomGenerator.externalSet.emptyLookup"));
        }

        // Frequency mode is checked before the size limit, so a weighted lookup is always read
        // fully into memory whatever its size.
        if (hasFrequencies) {
            return new TheFrequencyRuntime(lookup);
        }
        // Example: a lookup of 1500 records exceeds 1000, so values are fetched from the file by
        // index; a lookup of 1000 records or fewer is copied into an array.
        if (lookup.count() > MAX_IN_MEMORY) {
            return new TheSimpleFileBasedRuntime(lookup);
        } else {
            return new TheSimpleRuntime(lookup);
        }
    }

    private static class TheSimpleRuntime extends AbstractColumnGeneratorRuntime {
        private final Random rand = new Random();
        private final String[] values;

        /**
         * Copies every record key as a string into an array, then closes the lookup in the finally
         * block so it is released even if iteration fails.
         */
        public TheSimpleRuntime(TableLookup lookup) throws Exception {
            List<String> lines = new ArrayList<String>();
            try {
                ListIterator<TableRecord> it = lookup.getTableRecordIterator(0);
                while (it.hasNext()) {
                    TableRecord tr = it.next();
                    lines.add(tr.getKey().toString());
                }
            } finally {
                lookup.close();
            }
            values = lines.toArray(new String[lines.size()]);
        }

        @Override
        public Object generateValue() {
            // Uniform pick: each stored key has probability 1 / values.length.
            int r = rand.nextInt(values.length);
            return values[r];
        }
    }

    private static class TheSimpleFileBasedRuntime extends AbstractColumnGeneratorRuntime {
        private final Random rand = new Random();
        private final int count;
        private final TableLookup lookup;

        /**
         * Keeps the lookup open for the runtime's life, since every generated value reads a key
         * from it at a random index below keyCount.
         */
        public TheSimpleFileBasedRuntime(TableLookup lookup) throws Exception {
            this.count = lookup.keyCount();
            this.lookup = lookup;
        }

        @Override
        public Object generateValue() {
            int r = rand.nextInt(count);
            try {
                return lookup.getKey(r);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Builds a cumulative weight table: each key is stored under the running total of the weights
     * before it, and a random number below the grand total selects the entry whose range contains
     * it.
     */
    private static class TheFrequencyRuntime extends AbstractColumnGeneratorRuntime {
        private static final String COLUMN_FREQUENCY = "frequency";

        private final Random rand = new Random();
        private final int max;

        private TreeMap<Integer, String> values = new TreeMap<Integer, String>();

        public TheFrequencyRuntime(TableLookup lookup) throws Exception {
            try {
                IRecordFormat inFmt = lookup.getHeader().getRecordFormat();
                // Weights come from the column named frequency, read as an integer from each
                // record.
                IntBinding freqBinding = inFmt.createIntBinding(COLUMN_FREQUENCY, AccessMode.READ);
                ListIterator<TableRecord> it = lookup.getTableRecordIterator(0);
                int key = 0;
                while (it.hasNext()) {
                    TableRecord tr = it.next();
                    String value = tr.getKey().toString();

                    IRecord rec = tr.getRecord();
                    Integer frequency = freqBinding.getInteger(rec);
                    // A record with no frequency value counts with weight 1.
                    if (frequency == null) {
                        frequency = 1;
                    }
                    // Example: keys a, b and c with weights 2, 1 and 3 are stored at 0, 2 and 3,
                    // and max becomes 6. A key with weight 0 is put at the same position as the
                    // next key, which then replaces it.
                    values.put(key, value);
                    key += frequency;
                }
                max = key;
            } finally {
                lookup.close();
            }
        }

        @Override
        public Object generateValue() {
            // floorEntry returns the entry with the greatest start not above r, so in the example
            // r of 2 gives b and r of 5 gives c. The first record is always stored at position 0,
            // so an entry is found for any r of 0 or more.
            int r = rand.nextInt(max);
            Map.Entry<Integer, String> entry = values.floorEntry(r);
            return entry.getValue();
        }

    }

    /**
     * Gets lookup file name.
     *
     * @return the lookup file name
     */
    @Required
    @FileName(extension = "lkp", existing = true)
    @LookupFile(anyColumns = true, keyType = DataTypeEnum.STRING, value = LookupFileType.TL)
    @DisplayPriority(priority = 1000)
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets lookup file name.
     *
     * @param fileName the lookup file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @DisplayPriority(priority = 2000)
    public boolean isHasFrequencies() {
        return hasFrequencies;
    }

    public void setHasFrequencies(boolean hasFrequencies) {
        this.hasFrequencies = hasFrequencies;
    }

}
