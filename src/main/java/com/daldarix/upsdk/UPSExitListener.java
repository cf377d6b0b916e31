/*
 * Exit callback stored statically in UPS, returned by getUpsExitListener.
 */
package com.daldarix.upsdk;

public interface UPSExitListener {
    boolean onProcessExit();
}
