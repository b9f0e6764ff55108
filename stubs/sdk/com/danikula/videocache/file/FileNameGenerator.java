/*
 * Replacement for danikula's AndroidVideoCache FileNameGenerator (not served by the Maven
 * registry): names the cache file of a URL.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
