/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: the listener
 * that gets the device's answer.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
