package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializerFactory;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer serializing the values by serializing the individual columns. The order is IMPORTANT: new column needs to 
 * be added at the end in order to keep backward compatibility.
 */
public class RecordFlatSerializer implements ISerializer<IRecord> {

   /**Format of the data - the same object as used by record */
   private final IRecordFormat fmt;
   /**String serializers for the individual columns */
   private final IStringSerializer[] sers;
   /**Length of the serializers array (number of columns) */
   private final int numColumns;
   
   
   
   /**
    * Constructor 
    * @param a_fmt Format of the data 
    */
   public RecordFlatSerializer(IRecordFormat a_fmt) {
      
      fmt = a_fmt;
      ColumnInfo[] cols = fmt.getColumns();
      numColumns = cols.length;
      sers = new IStringSerializer[numColumns];
      IStringSerializerFactory ssf = UnifyUtil.getStringSerializerFactory();
      for (int i=0; i<numColumns; i++) 
         sers[i] = ssf.createSerializer(cols[i].getType().getTypeClass());
   }
   
   
   /**
    * Serializes the values using the string serializer for the individual columns
    * @param a_r Record with the values 
    * @param a_output Stream to serialize the data to 
    */
   public void serialize(IRecord a_r, OutputStream a_output) throws IOException {

      for (int i=0; i<numColumns; i++) 
         Serialize.serializeString(sers[i].serialize(a_r.internalGet(i)), 
                                   a_output);
      
   }

   
   /**
    * Reads the values from a stream
    * @param a_input Stream to read the data from 
    * @return record with the data read
    */
   public IRecord deserialize(InputStream a_input) throws IOException {
      
      IRecord rec = fmt.createNewRecord();
      for (int i=0; i<numColumns; i++) 
         rec.internalSet(i, sers[i].deserialize(Serialize.deserializeString(a_input)));
      
      return rec;
   }

}
