package com.mx.garvarel.alg;

/**
 * The ID card fingerprint algorithm of the big module factories.
 */
public class MxIDFingerAlg implements MxFingerAlg {
}
