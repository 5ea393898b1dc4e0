/*
 * Maps column data types and compression options to Parquet enums, walks nested Parquet groups
 * along a path, writes typed values into groups, picks a resource helper for a resource and turns
 * off Parquet logging. The two lookup maps are filled once in the static block and only read
 * afterwards. getGroupsByPath is the read side for group data and setValueToGroup is the write
 * side. getParquetResourceHelper decides which helper backs the I/O.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.reader.ParquetPath;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.CompressionCodecName;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetResourceHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.PrimitiveTypeName;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * Various utility methods for parquet io.
 */
public class ParquetUtils {

    // this map is used for determination of PrimitiveTypeName object used as argument in createSchema method (when writing)
    private static final Map<DataTypeEnum, PrimitiveTypeName> COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME = new EnumMap<>(DataTypeEnum.class);

    /**
     * Holds an entry for each of the three EParquetCompression constants, so
     * getCompressionCodecName never returns null for a non-null constant.
     */
    private static final Map<EParquetCompression, CompressionCodecName> COMPRESSION_TO_PARQUET_COMPRESSION = new EnumMap<>(EParquetCompression.class);

    static {
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.STRING, PrimitiveTypeName.BINARY);

        // Boolean,Date,Day,Float,Integer,Long,String
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.BOOLEAN, PrimitiveTypeName.BOOLEAN);
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.INTEGER, PrimitiveTypeName.INT32);
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.LONG, PrimitiveTypeName.INT64);
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.BOOLEAN, PrimitiveTypeName.BOOLEAN);
        // FLOAT is stored as a Parquet DOUBLE. This matches setValueToGroup, which writes
        // BigDecimal values through doubleValue and so can lose precision beyond that of a double.
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.FLOAT, PrimitiveTypeName.DOUBLE);
        // DATETIME uses INT64 to hold milliseconds since the epoch, and DAY uses INT32 to hold a
        // day count, as setValueToGroup writes them.
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.DATETIME, PrimitiveTypeName.INT64);
        COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.put(DataTypeEnum.DAY, PrimitiveTypeName.INT32);

        COMPRESSION_TO_PARQUET_COMPRESSION.put(EParquetCompression.NONE, CompressionCodecName.UNCOMPRESSED);
        COMPRESSION_TO_PARQUET_COMPRESSION.put(EParquetCompression.SNAPPY, CompressionCodecName.SNAPPY);
        COMPRESSION_TO_PARQUET_COMPRESSION.put(EParquetCompression.GZIP, CompressionCodecName.GZIP);
    }

    /**
     * Returns appropriate codec for a column compression.
     */
    public static CompressionCodecName getCompressionCodecName(EParquetCompression comp) {
        return COMPRESSION_TO_PARQUET_COMPRESSION.get(comp);
    }

    /**
     * Returns primitive type appropriate for specified column data type.
     */
    public static PrimitiveTypeName getPrimitiveTypeName(DataTypeEnum columnType) {
        // Returns null for any DataTypeEnum value that is not a key in the map above.
        return COLUMN_TYPE_TO_PRIMITIVE_TYPE_NAME.get(columnType);
    }

    /**
     * Checks whether the given property is present on the given group.
     */
    private static boolean isPresent(IGroupValueSource group, String property) {
        // A field counts as present only when the schema declares it and this group holds at least
        // one repetition of it.
        return group.getType().containsField(property) && group.getFieldRepetitionCount(property) > 0;
    }

    private static boolean isPrimitive(IGroupValueSource group, String property) {
        return group.getType().isPrimitive(property);
    }

    /**
     * Returns the groups corresponding to the given parquet path, or null if there are none.
     */
    public static ArrayList<IGroupValueSource> getGroupsByPath(IGroupValueSource group, ParquetPath path) {
        final ArrayList<IGroupValueSource> result = new ArrayList<>();
        // The root path yields the given group alone.
        if (path.isRoot()) {
            result.add(group);
            return result;
        }
        IGroupValueSource tempGroup = group;

        // When isCurrent is true, no intermediate segments are walked and the last field is looked
        // up on the given group itself.
        if (!path.isCurrent()) {
            for (int i = 0; i < path.length() - 1; i++) {
                // The walk stops with null when a segment is absent.
                if (!isPresent(tempGroup, path.get(i).getName())) {
                    return null;
                }
                // Intermediate segments always follow their first repetition (index 0), so later
                // repetitions of an outer group are never reached.
                tempGroup = tempGroup.getGroup(path.get(i).getName(), 0);
            }
        }

        if (isPresent(tempGroup, path.getLastFieldname().getName())) {
            // For a primitive last field, the group holding it is returned rather than the value,
            // and the caller reads the field from that group. For a group field, every repetition
            // is returned. For example, path a.b with b repeated three times inside a gives three
            // groups.
            if (isPrimitive(tempGroup, path.getLastFieldname().getName())) {
                result.add(tempGroup);
            } else {
                for (int i = 0; i < tempGroup.getFieldRepetitionCount(path.getLastFieldname().getName()); i++) {
                    result.add(tempGroup.getGroup(path.getLastFieldname().getName(), i));
                }
            }
        }
        // Callers must test for null, because an empty list is never returned.
        return result.size() > 0 ? result : null;
    }

    /**
     * Writes specified value to specified parquet group to the specified field.
     */
    public static void setValueToGroup(IGroup group, int fieldIdx, Object value, DataTypeEnum targetType) {
        // A null value leaves the field with no value added.
        if (value == null) {
            return;
        }

        // Each case casts to one fixed Java type, so a value of any other class throws
        // ClassCastException. A target type with no case writes nothing.
        switch (targetType) {
            case BOOLEAN:
                group.add(fieldIdx, (boolean) value);
                break;
            case DATETIME:
                final java.util.Date dateTime = (java.util.Date) value;
                group.add(fieldIdx, dateTime.getTime());
                break;
            case DAY:
                final java.util.Date date = (java.util.Date) value;
                // The date is stored as the int day count from DateUtil, matching the INT32 schema
                // type for DAY.
                group.add(fieldIdx, DateUtil.getDaysSinceEpoch(date));
                break;
            case FLOAT:
                final double d = ((java.math.BigDecimal) value).doubleValue();
                group.add(fieldIdx, d);
                break;
            case INTEGER:
                // This unboxing cast accepts only an Integer, and a Long here would throw.
                group.add(fieldIdx, (int) value);
                break;
            case LONG:
                final java.math.BigInteger bi = (java.math.BigInteger) value;
                // values that do not fit into a long are skipped
                if (bi.bitLength() < 64) {
                    // bitLength leaves out the sign bit. So 2^63 - 1 (63 bits) is written, 2^63
                    // (64 bits) is dropped, and -2^63 has bitLength 63 and is written.
                    group.add(fieldIdx, bi.longValue());
                }
                break;
            case STRING:
                group.add(fieldIdx, value != null ? value.toString() : "");
                break;
        }
    }

    /**
     * Returns a parquet resource helper for a given resource.
     */
    public static IParquetResourceHelper getParquetResourceHelper(IResource resource) {
        // The resource is tried in a fixed order: a helper it offers directly, then a local file,
        // then a Hadoop resource. The first match wins.
        final IParquetResourceHelper parquetResourceHelper = resource.adaptTo(IParquetResourceHelper.class);
        if (parquetResourceHelper != null) {
            return parquetResourceHelper;
        }

        final ILocalResource localResource = resource.adaptTo(ILocalResource.class);
        if (localResource != null) {
            // Local files get an empty Configuration with no Hadoop defaults loaded, and a path
            // built from the file's URI.
            return new ParquetResourceHelper(new Configuration(false), new Path(localResource.getFile().toURI()));
        }

        final IHadoopResourceHelper helper = resource.adaptTo(IHadoopResourceHelper.class);
        if (helper != null) {
            final Configuration conf = new Configuration(false);
            final IConfigStore config = new HadoopConfigStore(conf);
            // The Hadoop resource fills the fresh Configuration through the HadoopConfigStore
            // wrapper before that Configuration is given to the helper.
            helper.updateConfiguration(config);
            final Path path = new Path(helper.getHadoopPath());
            return new ParquetResourceHelper(conf, path);
        }
        throw new IllegalArgumentException("Resource " + resource.getPath() + " cannot be adapted to Parquet resource helper");
    }

    public static void silenceLog() {
        // Covers both the parquet and the org.apache.parquet logger names.
        ParquetUtils.silenceLog("parquet.hadoop", "parquet");
        ParquetUtils.silenceLog("org.apache.parquet.hadoop", "org.apache.parquet");
    }

    private static void silenceLog(String parquetHadoopPackageName, String parquetPackageName) {
        final Logger parquetLogger = Logger.getLogger(parquetHadoopPackageName);
        // Switches the hadoop sub-package logger off entirely. It then removes every handler
        // attached to the package root logger and leaves that logger's level unchanged.
        parquetLogger.setLevel(Level.OFF);

        final Logger logger = Logger.getLogger(parquetPackageName);
        for (final Handler h : logger.getHandlers()) {
            logger.removeHandler(h);
        }
    }

}
