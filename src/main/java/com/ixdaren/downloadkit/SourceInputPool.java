/*
 * Extends the generic pool with a get method that hands out source inputs.
 */
package com.ixdaren.downloadkit;

public interface SourceInputPool extends Pool<SourceInput> {
    SourceInput get();
}
