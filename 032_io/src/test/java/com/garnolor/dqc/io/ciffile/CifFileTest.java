/*
 * Writes CIF files with CifFileWriter, either to a file through RafStorage or to MemoryStorage,
 * and reads them with CifFile over a buffer view. Sections are appended by type and filled through
 * their own write storage, and application metadata is set on the writer. flush is called before
 * the storage is closed or read. The reader then finds sections by type and metadata by key.
 */
package com.garnolor.dqc.io.ciffile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MemoryStorage;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.storage.StorageBufferAdapter;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CifFileTest {

    @TempDir
    Path tmp;

    /**
     * Closes the stream and then the section storage; each section is finished before the next one
     * is appended.
     */
    private static void writeSection(CifFileWriter writer, int type, String text) throws IOException {
        IRWStorage st = writer.appendSection(type).getWriteStorage();
        OutputStream os = new StorageOutputStream(st);
        os.write(text.getBytes(StandardCharsets.UTF_8));
        os.close();
        st.close();
    }

    @Test
    void writesAndReadsBackSectionsAndMetadata() throws IOException {
        File f = tmp.resolve("test.cif").toFile();
        RafStorage storage = new RafStorage(f);
        storage.open();
        CifFileWriter writer = new CifFileWriter(storage, "TEST");
        writeSection(writer, 3, "first");
        writeSection(writer, 5, "second");
        writeSection(writer, 3, "third");
        writer.getMetadata().getAppMetadata().setMetadata("ROWS", MetadataType.INTEGER, 42);
        writer.flush();
        storage.close();

        RafBuffer buf = new RafBuffer(f);
        buf.open();
        assertEquals("TEST", CifFile.getSignature(buf, null));
        CifFile cif = new CifFile(buf);
        // Sections of one type come back in the order written, skipping the type 5 section between
        // them.
        ICifSection[] secs = cif.getSectionsOfType(3);
        assertEquals(2, secs.length);
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8),
                new BufferInputStream(secs[0].getReadStorage()).readAllBytes());
        assertArrayEquals("third".getBytes(StandardCharsets.UTF_8),
                new BufferInputStream(secs[1].getReadStorage()).readAllBytes());
        assertEquals(1, cif.getSectionsOfType(5).length);
        // Metadata keeps its value through the file; an unknown key reads as null.
        assertEquals(42, cif.getMetadata().getAppMetadata().getMetadata("ROWS"));
        assertNull(cif.getMetadata().getAppMetadata().getMetadata("MISSING"));
        buf.close();
    }

    @Test
    void copyKeepsSectionTypesAndMetadata() throws IOException {
        MemoryStorage src = new MemoryStorage();
        CifFileWriter writer = new CifFileWriter(src, "TEST");
        writeSection(writer, 3, "first");
        writer.getMetadata().getAppMetadata().setMetadata("ROWS", MetadataType.INTEGER, 42);
        writer.flush();

        MemoryStorage dst = new MemoryStorage();
        // Copies from a read view of the source storage into a second storage, which is then read
        // as a CIF on its own.
        CifFileWriter.copy(new StorageBufferAdapter(src), dst);
        CifFile cif = new CifFile(new StorageBufferAdapter(dst));
        assertEquals(1, cif.getSectionsOfType(3).length);
        assertEquals(42, cif.getMetadata().getAppMetadata().getMetadata("ROWS"));
    }

    @Test
    void rejectsStorageWithoutCifHeader() throws IOException {
        MemoryStorage st = new MemoryStorage();
        byte[] junk = "not a cif file at all".getBytes(StandardCharsets.UTF_8);
        st.write(0, junk, 0, junk.length);
        // getSignature returns null for data without a header, whereas the constructor throws.
        assertNull(CifFile.getSignature(new StorageBufferAdapter(st), null));
        assertThrows(IllegalStateException.class, () -> new CifFile(new StorageBufferAdapter(st)));
    }
}
