package com.mx.garvarel.alg;

/**
 * The ISO fingerprint algorithm of the N5 module factory.
 */
public class MxFingerAlgISO implements MxFingerAlg {
}
