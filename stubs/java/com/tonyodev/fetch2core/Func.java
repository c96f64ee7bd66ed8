// Stand-in for Fetch2's fetch2core (com.tonyodev.fetch2core), which Maven Central does not serve.
package com.tonyodev.fetch2core;

/**
 * A callback that receives one result. Fetch calls it on the main thread.
 */
public interface Func<R> {

    void call(R result);
}
