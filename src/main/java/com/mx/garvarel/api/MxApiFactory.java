/*
 * Groups one device's protocol, algorithm and driver with the API object of type T built on them.
 */
package com.mx.garvarel.api;

import com.mx.garvarel.alg.MxFingerAlg;
import com.mx.garvarel.driver.MxFingerDriver;
import com.mx.garvarel.protocol.MxFingerProtocol;

/**
 * 设备API封装
 */
public interface MxApiFactory<T> {
    MxFingerProtocol getProtocol();

    MxFingerAlg getAlg();

    MxFingerDriver getDriver();

    T getApi();
}
