/*
 * Keeps an ordered list of items, each with a key, display name, type and value, searched linearly
 * by key. Values set through the key-only setter get a display name from the message resources
 * when these are present. saveTo writes a long count followed by each item through
 * MetadataItemSerializer. loadFrom reads the same layout back and replaces the current content.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class for manipulating metadata of CIF file.
 *
 */
public class Metadata {

    private final IMessageResources ress;

    private final Collection<MetadataItem> data = new ArrayList();

    public Metadata() {
        this(null);
    }

    public Metadata(IMessageResources ress) {
        this.ress = ress;
    }

    /**
     * Each item goes through setMetadata, so target items with the same key and type get their
     * values replaced.
     */
    public void appendTo(Metadata target) {
        Iterator<MetadataItem> it = getIterator();
        while (it.hasNext()) {
            MetadataItem mi = it.next();
            target.setMetadata(mi.getKey(), mi.getName(), mi.getType(), mi.getValue());
        }
    }

    public int size() {
        return this.data.size();
    }

    public Iterator<MetadataItem> getIterator() {
        return data.iterator();
    }

    public MetadataItem getMetadataItem(String key) {
        Iterator<MetadataItem> it = getIterator();
        while (it.hasNext()) {
            MetadataItem mi = it.next();
            if (mi.getKey().equals(key)) {
                return mi;
            }
        }

        return null;
    }

    public Object getMetadata(String key) {
        MetadataItem mi = getMetadataItem(key);
        if (mi == null) {
            return null;
        }

        return mi.getValue();
    }

    public void setMetadata(String key, MetadataType type, Object value) {
        String name = null;
        if (ress != null) {
            // The display name is looked up under "metadata." plus the key, for example
            // "metadata.USER".
            name = ress.getRawMessage("metadata." + key);
        }

        setMetadata(key, name, type, value);
    }

    public void setMetadata(String key, String name, MetadataType type, Object value) {
        MetadataItem mi = getMetadataItem(key);
        // An existing item is updated in place only when its type matches; otherwise a new item is
        // appended. Lookups return the first item with the key.
        if (mi != null && type == mi.getType()) {
            mi.setValue(value);
        } else {
            data.add(new MetadataItem(key, name, type, value));
        }
    }

    public void removeMetadata(String key) {
        // An absent key yields null, which the list removal ignores.
        data.remove(getMetadataItem(key));
    }

    void loadFrom(InputStream is) throws IOException {
        this.data.clear();
        try {
            // Running out of input stops reading, and the items read so far are kept.
            int count = (int) Serialize.deserializeLong(is);
            for (int i = 0; i < count; i++) {
                MetadataItem mi = MetadataItemSerializer.INSTANCE.deserialize(is);
                data.add(mi);
            }
        } catch (EOFException e) {
        }
    }

    void saveTo(OutputStream os) throws IOException {
        Serialize.serializeLong(this.data.size(), os);
        Iterator<MetadataItem> it = this.data.iterator();
        while (it.hasNext()) {
            MetadataItemSerializer.INSTANCE.serialize(it.next(), os);
        }
    }
}
