package com.apple.client.directtoweb.common;

/**
 * Implemented by the objects that travel between the assistant and its server. Each writes its
 * own keys to the archiver and reads them back from the unarchiver.
 */
public interface D2WKeyValueArchiving {
    public void encodeWithD2WKeyValueArchiver(D2WKeyValueArchiver archiver);
    public void decodeWithD2WKeyValueUnarchiver(D2WKeyValueUnarchiver unarchiver);
}
