/*
 * Declares a licensing contract with one check of an existing license file and two ways to obtain
 * one from a server. Each way reports a result code and, on success, a file path and account.
 */
package com.soldeza.license;

import android.content.Context;

public interface JustouchLicense {


    boolean checkLicense(
        Context context,
        String licFilePath
    );


    LicenceResult licenseByAccount(
        Context context,
        String licFilePath,
        String account,
        String key
    );


    LicenceResult licenseByActivationCode(
        Context context, String licFilePath, String code);


    class LicenceResult {

        public final int code;
        public final String filePath;
        public final String account;

        public LicenceResult(int code, String filePath, String account) {
            this.code = code;
            this.filePath = filePath;
            this.account = account;
        }

        /**
         * Failure results carry only the code, and their path and account stay null.
         */
        static LicenceResult error(int code) {
            return new LicenceResult(code, null, null);
        }

    }

}
