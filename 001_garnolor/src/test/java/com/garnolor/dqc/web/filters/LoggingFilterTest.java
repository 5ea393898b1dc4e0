/*
 * Checks that the file log stream provider appends to an earlier day's file after it has moved on
 * to a later day, keeping the entries already written there.
 */
package com.garnolor.dqc.web.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoggingFilterTest {

    @TempDir
    Path dir;

    @Test
    void requestOfThePreviousDayLoggedAfterRolloverKeepsThatDaysEntries() throws Exception {
        // The proxy answers every file-system call with a file in the temp folder named by the
        // call's first argument.
        IFileSystem fileSystem = (IFileSystem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFileSystem.class },
                (proxy, method, args) -> new File(dir.toFile(), (String) args[0]));
        Date day1 = new Date(86_400_000L * 20_000);
        // Two whole days later, so the two dates fall on different days in any time zone.
        Date day2 = new Date(day1.getTime() + 2 * 86_400_000L);
        LoggingFilter.FileLogStreamProvider provider = new LoggingFilter.FileLogStreamProvider(fileSystem, "log_${yyyyMMdd}.txt", false);
        provider.getStream(day1).println("first");
        provider.getStream(day2).println("second");
        provider.getStream(day1).println("late");
        provider.destroy();

        String name = new SimpleDateFormat("yyyyMMdd").format(day1);
        // Carriage returns are dropped so the check holds whatever line separator println writes.
        assertEquals("first\nlate\n", Files.readString(dir.resolve("log_" + name + ".txt")).replace("\r", ""));
    }
}
