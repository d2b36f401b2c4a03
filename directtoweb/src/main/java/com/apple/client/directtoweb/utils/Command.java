/*
 * Single-method action interface; implementers do their work in doIt.
 */
package com.apple.client.directtoweb.utils;

public interface Command {
  public void doIt();
}
