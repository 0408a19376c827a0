/*
 * Checked exception with nothing beyond an optional detail message.
 */
package com.welvevio.util;

@SuppressWarnings("serial")
public class Base64DecoderException extends Exception {
  public Base64DecoderException() {
    super();
  }
  public Base64DecoderException(String s) {
    super(s);
  }
}
