/*
 * Command-line tool that reads one line from standard input in the platform default charset,
 * encrypts it with the encryption engine's default cipher, and prints the result to standard
 * output. Any command-line argument makes it print usage to standard error and exit with status -1
 * instead.
 */
package com.garnolor.dqc.commons.bin;

import com.garnolor.lib.securityutil.javaencryption.DefaultEncryptionEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class EncryptString {

  private static PrintStream eos = System.err;
  private static PrintStream sos = System.out;

  /**
   * @throws IOException Standard IO exception
   */
  public static void main(String[] args) throws IOException {

    if (args.length != 0) {
      usage();
      System.exit(-1);
    }

    BufferedReader reader = new BufferedReader(
        new InputStreamReader(System.in, Charset.defaultCharset()));
    // Only the first line is read, and any further input is ignored.
    String readString = reader.readLine();

    DefaultEncryptionEngine encryptionEngine = DefaultEncryptionEngine.getEngine();

    sos.println(encryptionEngine.encryptProperty(readString,encryptionEngine.getDefaultCipher()));

  }

  private static void usage() {

    eos.print("Run this program and put a string to encrypt to the "
        + "standard input and you get \n an encrypted string on the standard output.");
  }

}
