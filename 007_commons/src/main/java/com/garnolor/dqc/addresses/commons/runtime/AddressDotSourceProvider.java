/*
 * Supplies four named record sources, "pa", "ua", "aa" and "ca", each with its own instance of the
 * same nine-column string record format, for compiling and evaluating expressions. It also keeps
 * read/write string bindings for the zip, city and street columns of the "aa" format, which
 * callers use to fill records. The constructor creates the sources before the bindings, because
 * the bindings are taken from the "aa" source's format.
 */
package com.garnolor.dqc.addresses.commons.runtime;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AddressDotSourceProvider implements IDotSourceProvider {

    private Map dotSources = new HashMap();

    private String[] names = new String[] {"pa", "ua", "aa", "ca"};


    public AddressDotSourceProvider() {

        setupDotSources();
        setupBindings();
    }

    /**
     * These are package-visible so runtime code in this package can set values on records created
     * from the "aa" format.
     */
    StringBinding zip, city, street;

    private void setupBindings() {

        IDotSource ds = getSource("aa");
        zip = createBinding(ds, "zip");
        city = createBinding(ds, "city");
        street = createBinding(ds, "street");
    }

    private StringBinding createBinding(IDotSource ds, String column) {

        // The cast expects the format to return a StringBinding for these columns; every column
        // added below is typed STRING.
        return (StringBinding) ds.getRecordFormat().createBinding(column, AccessMode.RW);
    }

    private void setupDotSources() {

        createDotSource("pa");
        createDotSource("ua");
        createDotSource("aa");
        createDotSource("ca");
    }

    private void createDotSource(String name) {

        IRecordFormat fmt = createAddressRecordFormat();
        dotSources.put(name, DotSourceProvider.createBasicSource(name, fmt));
    }

    private static IRecordFormat createAddressRecordFormat() {
        // A new format object is built for each source and locked once all nine columns are added.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "region", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "city", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "cityDistrict", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "street", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "lrn", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "sn", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "post", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "cityPart", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "zip", AccessMode.RW));
        fmt.lock();

        return fmt;
    }


    public IDotSource getDefaultSource() {

        return (IDotSource) dotSources.get("pa");
    }

    public IDotSource getSource(String name) {

        return (IDotSource) dotSources.get(name);
    }

    /**
     * Returns the position in the names array, so "aa" gives 2 and an unknown name gives -1. This
     * order does not depend on getSources.
     */
    public int getSourceOrder(String name) {

        for ( int i = 0; i < names.length; i++ ) {

            if (names[i].equals(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The array order follows HashMap iteration, not the names array; use getSourceOrder to find a
     * source's position.
     */
    public IDotSource[] getSources() {

        Collection col = dotSources.values();
        return (IDotSource[]) col.toArray(new IDotSource[col.size()]);
    }
}
