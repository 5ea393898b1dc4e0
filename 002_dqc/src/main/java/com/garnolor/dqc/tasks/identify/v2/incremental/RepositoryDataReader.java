/*
 * Scans a repository data file front to back and returns each undeleted record in file order, with
 * its stored key and its start offset when asked. The constructor reads the header and compares it
 * with the expected one, ignoring case. Each nextRecord call reads a flag and a length, skips
 * deleted entries, and deserializes the next live record through a reused buffer.
 */
package com.garnolor.dqc.tasks.identify.v2.incremental;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.stream.FixedBufferedInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.PositionAwareInputStream;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RepositoryDataReader {
    private final ISerializer recordSerializer;
    private final PositionAwareInputStream is;
    private byte[] buf = new byte[100];
    private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();

    public RepositoryDataReader(File file, IRecordFormat fmt) throws IOException {
        is = new PositionAwareInputStream(new FixedBufferedInputStream(new FileInputStream(file)));
        recordSerializer = new com.garnolor.dqc.tasks.identify.v2.incremental.StdRecordSerializer(fmt);
        String header = SerializationUtils.deserializeString(is, false);
        if(!header.equalsIgnoreCase(Repository.createHeaderString(fmt))) {
            throw new IllegalStateException("Invalid Repository file: " + file);
        }
    }

    public IRecord nextRecord(String[] keyA, long[] posA) throws IOException {
         int flag,len;
         while(true) {
             // A null from readBytes ends the scan and nextRecord returns null.
             byte[] bb = SerializationUtils.readBytes(is, 4, true);
              if(bb == null) return null;

              flag = SerializationUtils.deserializeInt(bb,0);
              len = SerializationUtils.deserializeInt(is);
              if(flag == Repository.RECORD_DELETED_FLAG) {
                  // A deleted entry is skipped whole: its record bytes, then its trailing key
                  // string.
                  is.skip(len);
                  SerializationUtils.deserializeString(is, false);
              } else {
                   break; // ok, we found next valid record
              }
         }

         AssertUtil.assertEquals(flag, Repository.RECORD_OK_FLAG, "Repository is corrupted near offset " + (is.getPosition() - 4 - 4));
         if(buf.length < len) {
             buf = new byte[len*4/3+1];
         }

        if(posA != null) {
            // The stream sits after the flag and the length, so subtracting 8 gives the flag's
            // offset, the form pk2loc stores and getRecord expects.
            long rPos = is.getPosition() - 4 - 4;
            posA[0]=rPos;
        }

         FsUtil.readFully(is, buf, 0, len);
         // The key follows the record bytes and must be read so that the stream stops at the next
         // flag.
         String key = SerializationUtils.deserializeString(is, false);

         if(keyA != null) {
             keyA[0] = key;
         }

         bais.setInternalByteArray(buf, 0,  len);
         return (IRecord)recordSerializer.deserialize(bais);
    }

    public void close() throws IOException {
        buf = null;
        is.close();
    }
}
