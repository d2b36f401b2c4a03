package com.apple.client.webobjects;

/**
 * Implemented by objects that may refuse activation while they are busy.
 */
public interface ExternalActivation {
  // If the implementing Object cannot currently activate (i.e. if it is
  // waiting for some data), return false.  Otherwise, return true.
  public boolean tryToActivate();
  }
