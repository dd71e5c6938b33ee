package com.mx.garvarel.alg;

/**
 * The ISO fingerprint algorithm of MxIsoMscFingerApiFactory.
 */
public class MxISOFingerAlg implements MxFingerAlg {
}
