package com.mx.garvarel.api.sm92;

/**
 * The AES settings of a capture: key and iv as text (16 characters for AES-128; an empty iv for
 * ECB), mode and padding as javax.crypto names them, e.g. "CBC" and "PKCS5Padding".
 */
public class AESConfig {
    private final String key;
    private final String iv;
    private final String mode;
    private final String padding;

    public AESConfig(String key, String iv, String mode, String padding) {
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.padding = padding;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }

    public String getMode() {
        return mode;
    }

    public String getPadding() {
        return padding;
    }
}
