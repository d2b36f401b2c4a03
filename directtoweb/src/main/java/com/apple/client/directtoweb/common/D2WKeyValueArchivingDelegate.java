package com.apple.client.directtoweb.common;

/**
 * Maps Java classes to the class names stored in an archive, and back.
 */
public interface D2WKeyValueArchivingDelegate {
    public String interchangeClassNameForObject(D2WKeyValueArchiving object);
    public String javaClassNameForInterchangeClassName(String interchangeClassName);
}
