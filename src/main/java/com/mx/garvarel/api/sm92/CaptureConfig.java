/*
 * Holds the parameters for one SM92 image capture: a preview callback, LFD and latent levels, a
 * timeout, an area score, and an AES status and config. The setters return this so calls can be
 * chained, and none of them validates its value. A nested Builder keeps the same defaults and
 * copies every field onto a fresh instance when built.
 */
package com.mx.garvarel.api.sm92;

public class CaptureConfig {
    /**
     * 无限时
     */
    public static final int TIMEOUT_FOREVER = -1;

    /**
     * 原始图像
     */
    @Deprecated
    public static final int TIMEOUT_ORIGINAL_IMAGE = -2;

    /**
     * 只尝试一次
     */
    public static final int TIMEOUT_TRY_ONCE = 0;

    /**
     * 默认超时时间
     */
    public static final int DEFAULT_TIMEOUT = 8000;

    /**
     * 默认区域分数
     */
    public static final int DEFAULT_AREA_SCORE = 45;

    /**
     * AES状态：无
     */
    public static final int AES_NONE = 0;

    /**
     * AES状态：主机加密
     */
    public static final int AES_HOST = 0x1;

    /**
     * AES状态：设备加密
     */
    public static final int AES_DEVICE = 0x2;

    /**
     * Null unless set; it is the receiver an FpPreviewCallBack implementation is given for preview
     * frames.
     */
    private FpPreviewCallBack previewCallBack;

    /**
     * Defaults to 0 in both the constructor and the Builder.
     */
    private int lfdLevel;

    /**
     * Defaults to 0x3 in both the constructor and the Builder.
     */
    private int latentLevel;

    /**
     * Defaults to DEFAULT_TIMEOUT (8000). The special values TIMEOUT_FOREVER (-1),
     * TIMEOUT_TRY_ONCE (0) and TIMEOUT_ORIGINAL_IMAGE (-2) are stored as plain numbers like any
     * other.
     */
    private long timeout;

    private int areaScore;

    /**
     * May stay null. Nothing here ties it to aesStatus, so a status can be set without a config.
     */
    private AESConfig aesConfig;

    /**
     * Meant to hold AES_NONE, AES_HOST or AES_DEVICE, though any int is accepted. It starts at
     * AES_NONE.
     */
    private int aesStatus;

    public FpPreviewCallBack getPreviewCallBack() {
        return previewCallBack;
    }

    public CaptureConfig setPreviewCallBack(FpPreviewCallBack previewCallBack) {
        this.previewCallBack = previewCallBack;
        return this;
    }

    /**
     * Same as calling the constructor; exists so a fluent chain can start with
     * CaptureConfig.newInstance().
     */
    public static CaptureConfig newInstance() {
        return new CaptureConfig();
    }

    /**
     * Gives lfd 0, latent 3, timeout 8000 and area score 45 with AES off, while the callback and
     * AES config stay null.
     */
    public CaptureConfig() {
        this.lfdLevel = 0;
        this.latentLevel = 0x3;
        this.timeout = DEFAULT_TIMEOUT;
        this.areaScore = DEFAULT_AREA_SCORE;
        this.aesStatus = AES_NONE;
    }

    public CaptureConfig setLfdLevel(int lfdLevel) {
        this.lfdLevel = lfdLevel;
        return this;
    }

    public CaptureConfig setLatentLevel(int latentLevel) {
        this.latentLevel = latentLevel;
        return this;
    }

    /**
     * No range check, so negative values such as TIMEOUT_FOREVER pass straight through.
     */
    public CaptureConfig setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public CaptureConfig setAreaScore(int areaScore) {
        this.areaScore = areaScore;
        return this;
    }

    public CaptureConfig setAESConfig(AESConfig aesConfig) {
        this.aesConfig = aesConfig;
        return this;
    }

    /**
     * Stored without checking that an AES config is also present.
     */
    public CaptureConfig setAESStatus(int aesStatus) {
        this.aesStatus = aesStatus;
        return this;
    }

    public int getAESStatus() {
        return aesStatus;
    }

    public AESConfig getAESConfig() {
        return aesConfig;
    }

    public int getAreaScore() {
        return areaScore;
    }

    public int getLfdLevel() {
        return lfdLevel;
    }

    public int getLatentLevel() {
        return latentLevel;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Its field defaults match the constructor's. aesStatus gets no explicit default, so it starts
     * at 0, which equals AES_NONE.
     */
    public static class Builder {
        private FpPreviewCallBack previewCallBack;

        private int lfdLevel = 0;

        private int latentLevel = 0x3;

        private long timeout = DEFAULT_TIMEOUT;

        private int areaScore = DEFAULT_AREA_SCORE;

        private AESConfig aesConfig;

        private int aesStatus;

        public Builder setLfdLevel(int lfdLevel) {
            this.lfdLevel = lfdLevel;
            return this;
        }

        public Builder setLatentLevel(int latentLevel) {
            this.latentLevel = latentLevel;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAreaScore(int areaScore) {
            this.areaScore = areaScore;
            return this;
        }

        public Builder setAESConfig(AESConfig aesConfig) {
            this.aesConfig = aesConfig;
            return this;
        }

        public Builder setAESStatus(int aesStatus) {
            this.aesStatus = aesStatus;
            return this;
        }

        public Builder setPreviewCallBack(FpPreviewCallBack previewCallBack) {
            this.previewCallBack = previewCallBack;
            return this;
        }

        /**
         * Starts from the constructor defaults and then overwrites every field with the builder's
         * value. Nulls therefore win too: an unset callback or AES config stays null on the
         * result.
         */
        public CaptureConfig build() {
            CaptureConfig config = new CaptureConfig();
            config.setAESStatus(aesStatus).setAESConfig(aesConfig).setLfdLevel(lfdLevel)
                    .setLatentLevel(latentLevel).setAreaScore(areaScore)
                    .setPreviewCallBack(previewCallBack).setTimeout(timeout);
            return config;
        }
    }
}
