/*
 * Unchecked exception holding only a message; XItem throws it when an XMaterial has no Material on
 * the running server.
 */
package me.TelmeRen.blib.exceptions;

public class ItemTypeNotFoundException extends RuntimeException {
  
  public ItemTypeNotFoundException(String msg) {
    super(msg);
  }

  @Override
  public Throwable initCause(Throwable cause) {
    return super.initCause(cause);
  }

  @Override
  public Throwable fillInStackTrace() {
    return super.fillInStackTrace();
  }
  
}
