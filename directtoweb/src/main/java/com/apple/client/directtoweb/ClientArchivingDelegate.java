package com.apple.client.directtoweb;

import com.apple.client.directtoweb.common.D2WKeyValueArchiving;
import com.apple.client.directtoweb.common.D2WKeyValueArchivingDelegate;

/**
 * Maps names one to one, so interchange class names are exactly the Java class names. The single
 * shared instance holds no state.
 */
class ClientArchivingDelegate implements D2WKeyValueArchivingDelegate {

	static ClientArchivingDelegate instance = new ClientArchivingDelegate();

    /**
     *	1) for archiving, return the Java class name for the given instance
	 * 2) for unarchiving, return the interchange class name for the given encoder result
     */
    public String interchangeClassNameForObject(D2WKeyValueArchiving object) {
    	return object.getClass().getName();
    }

    /**
     *	1) for archiving, return the interchange class name for the given object class name
	 * 2) for unarchiving, return the Java class name for the given interchange class name
     */
    public String javaClassNameForInterchangeClassName(String interchangeClassName) {
		// With no translation, an interchange name is used as a Java class name unchanged.
		return interchangeClassName;
    }
}
