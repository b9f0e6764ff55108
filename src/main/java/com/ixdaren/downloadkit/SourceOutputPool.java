/*
 * Extends the generic pool with a get method that hands out source outputs.
 */
package com.ixdaren.downloadkit;

public interface SourceOutputPool extends Pool<SourceOutput> {

    SourceOutput get();
}
