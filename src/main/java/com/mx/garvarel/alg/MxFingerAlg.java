package com.mx.garvarel.alg;

/**
 * The fingerprint algorithm that a device factory hands out beside its protocol and driver.
 */
public interface MxFingerAlg {
}
