package com.soldeza.demo;

/**
 * CAUTION: Do not change this file.
 */
public class DataBindingInfo {
}
