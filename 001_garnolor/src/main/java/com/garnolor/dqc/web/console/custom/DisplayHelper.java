package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.PreformattedText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Static helpers for custom pages: formatting values as display text, rendering a text file's
 * head, tail or both ends within a size limit, and listing matching files or subdirectories of a
 * directory in name order.
 */
public class DisplayHelper {
  private static final ThreadSafeSimpleDateFormat dateTimeFormat = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public static enum FileRenderMode {
    HEAD, TAIL, BOTH
  }

  /**
   * Null gives an empty string and dates use yyyy-MM-dd HH:mm:ss; other values use toString.
   */
  public static String formatAsString(Object o) {
    if (o != null) {
      if (o instanceof String) {
        return (String) o;
      }
      if (o instanceof Date) {
        return dateTimeFormat.format((Date) o);
      } else {
        return o.toString();
      }
    } else {
      return "";
    }
  }

  /**
   * Limits are compared with file.length(), while reading counts decoded characters. E.g. length
   * 1000, limit 200, BOTH: reads 100 characters, skips 800, reads the last 100, with a notice
   * between.
   */
  public static void renderFile(Container container, File file, int showMaxBytes, String encoding, FileRenderMode renderMode) {
    char[] content = new char[showMaxBytes];
    BufferedReader input = null;
    InputStreamReader isr = null;

    try {
      int startChars = 0;
      int endChars = 0;
      long skipChars = 0;

      if (showMaxBytes >= file.length()) { // whole file fits into the limit
        startChars = (int) file.length();
      } else {
        switch (renderMode) {
          case HEAD:
            startChars = showMaxBytes;
            break;
          case TAIL:
            endChars = showMaxBytes;
            break;
          case BOTH:
            // An odd limit loses one character: 201 gives 100 and 100.
            startChars = showMaxBytes / 2;
            endChars = showMaxBytes / 2;
            break;
        }

        // Skip is measured from where the head stopped, so head plus skip plus tail equals the
        // file length.
        skipChars = file.length() - showMaxBytes;
      }

      isr = new InputStreamReader(new FileInputStream(file), encoding);
      input = new BufferedReader(isr);

      StringBuilder sb = new StringBuilder(showMaxBytes + 100);
      if (startChars > 0) {
        int read = input.read(content, 0, startChars);
        if (read > 0) {
          sb.append(content, 0, read);
        }
        container.add(new PreformattedText(sb.toString()));
      }
      if (showMaxBytes < file.length()) {
        container.add(new Paragraph("File continues, but is too large to display."));
      }

      // Only TAIL and BOTH read a tail; for TAIL nothing was read before, so skipping length minus
      // limit lands on the last showMaxBytes.
      if (skipChars > 0 && endChars > 0) {
        input.skip(skipChars);
        sb.setLength(0);
        int read = input.read(content, 0, endChars);
        if (read > 0) {
          sb.append(content, 0, read);
        }
        container.add(new PreformattedText(sb.toString()));
      }
    } catch (IOException e) {
      container.addErrorMessage(CustomPageConfigBase.ERROR_CAPTION, ExceptionUtil.getExceptionMessage(e));
    } finally {
      StreamUtils.safeClose(isr);
      StreamUtils.safeClose(input);
    }
  }

  public static String formatSizeAsString(long size) {
    return HumanReadableUtils.getSizeWithUnits(size);
  }

  /**
   * Names must match the whole regex; results are sorted ignoring case.
   */
  public static File[] getFiles(File directory, final String regex) {
    File[] files = directory.listFiles(new RegexFilter(regex));
    Arrays.sort(files, new Comparator<File>() {
      @Override
      public int compare(File f1, File f2) {
        return f1.getName().compareToIgnoreCase(f2.getName());
      }
    });
    return files;
  }

  private static class RegexFilter implements FilenameFilter {
    private String regex;

    public RegexFilter(String regex) {
      this.regex = regex;
    }

    @Override
    public boolean accept(File dir, String name) {
      return name.matches(regex);
    }
  }

  /**
   * Unlike getFiles, sorting here is case-sensitive.
   */
  public static File[] getDirectories(File directory) {
    File[] files = directory.listFiles(new DirectoryFilter());
    Arrays.sort(files, new Comparator<File>() {
      @Override
      public int compare(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
      }
    });
    return files;
  }

  private static class DirectoryFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
      return new File(dir, name).isDirectory();
    }
  }

  /**
   * Returns null unless exactly one entry has exactly that name.
   */
  public static File getFileInDir(File directory, String fileName) {
    File[] files = directory.listFiles(new ExactFilter(fileName));
    if (files.length != 1) {
      return null;
    } else {
      return files[0];
    }
  }

  private static class ExactFilter implements FilenameFilter {
    private String filename;

    public ExactFilter(String fileanem) {
      this.filename = fileanem;
    }

    @Override
    public boolean accept(File dir, String name) {
      return name.equals(filename);
    }
  }
}
