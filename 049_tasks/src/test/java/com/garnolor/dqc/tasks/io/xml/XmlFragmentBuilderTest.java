/*
 * Parameterised test of the template checks in the XmlFragmentBuilder constructor. Each case
 * builds a template element, a map of stream builders that do nothing, and a locked format with
 * the single string column "name". It then expects a FragmentSyntaxException carrying the given
 * message key and, when there is one, a single argument.
 */
package com.garnolor.dqc.tasks.io.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.io.xml.write.FragmentSyntaxException;
import com.garnolor.dqc.tasks.io.xml.write.XmlFragmentBuilder;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Template rules of the XML writer: each data stream is used exactly once and columns must exist;
 * a broken rule is reported with its message key and argument.
 */
class XmlFragmentBuilderTest {

    /**
     * The builders only have to exist under their names, so this one writes nothing.
     */
    private static final XmlFragmentBuilder.IXmlStreamDataBuilder NO_CONTENT = writer -> { };

    /**
     * Each case gives the template, the comma-separated stream names, the message key and the
     * expected argument. An empty cell reaches the method as null.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "<r><dataStream name='a'/></r>                          | a,b | tasks.xmlWriter.streamNotUsed         | b",
        "<r><dataStream name='c'/></r>                          | a   | tasks.xmlWriter.streamNotFound        | c",
        "<r><dataStream name='a'/><dataStream name='a'/></r>    | a   | tasks.xmlWriter.streamUsedMultipleTimes | a",
        "<r><dataStream name='a'/></r>                          |     | tasks.xmlWriter.noStreamsAvailable    | ",
        "<r id='{nope}'/>                                       | a   | tasks.xmlWriter.columnNotFound        | nope",
    })
    void brokenRuleIsReportedWithItsKey(String template, String streams, String key, String arg) throws Exception {
        // With no stream names the map stays null rather than empty, which is the
        // noStreamsAvailable case.
        Map<String, XmlFragmentBuilder.IXmlStreamDataBuilder> builders = null;
        if (streams != null) {
            builders = new HashMap<>();
            for (String s : streams.split(",")) {
                builders.put(s, NO_CONTENT);
            }
        }
        // Only "name" exists, so the attribute placeholder {nope} names a column that is not
        // there.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.lock();
        // The lambda needs an effectively final variable, which builders is not, since it may be
        // reassigned above.
        Map<String, XmlFragmentBuilder.IXmlStreamDataBuilder> b = builders;
        FragmentSyntaxException e = assertThrows(FragmentSyntaxException.class,
                () -> new XmlFragmentBuilder(XmlDomUtil.createRootElementFromString(template), false, fmt, b));
        assertEquals(key, e.getKey());
        // A null argument cell means the exception must carry an empty argument array.
        assertArrayEquals(arg == null ? new Object[0] : new Object[] {arg}, e.getArgs());
    }
}
