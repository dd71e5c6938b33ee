/*
 * Exposes a native fingerprint library to Java through static methods only. The static initializer
 * loads the "fingerprint-isoansi-lib" shared library once, when the class is first initialized,
 * and every other method is a native declaration resolved against that library. Callers pass byte
 * arrays both as input data and as buffers they allocate for output. They pass int arrays where
 * the native side has to write ints back, since plain int arguments are passed by value. Each
 * method returns an int whose meaning is set by the native side.
 */
package com.lanmelix;

import android.content.Context;

public class ISOANSI {
	public static final int TYPE_WSQ = 2;
	public static final int TYPE_J2K = 4;

	static {
		// Runs before any native method can be called. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize, so any
		// later use of the class gets NoClassDefFoundError.
		System.loadLibrary("fingerprint-isoansi-lib");
	}

	public static native int zzInit(Context context, String licFilePath);

	public static native int zzEnd(Context context);

	public static native String zzGetAlgVersion();

	/**
	 * pFIRData must already be large enough for whatever the native code writes, because a Java
	 * array cannot be grown from the native side. iOutParam, being an array, lets native code
	 * leave ints that the caller reads after the call returns.
	 */
	public static native int zzGetFIRbySize(byte[] pMinutiaData, int minutiaWidth, int minutiaHeight, int iNIST, int iSize,
                                            byte[] pFIRData, int iFIRMode, int[] iOutParam);

	public static native int zzGetFIRbyRatio(byte[] pMinutiaData, int minutiaWidth, int minutiaHeight, int iRatioPercent,
                                             byte[] pFIRData, int iFIRMode, int[] iOutParam);

	public static native int zzVerifyFingerPrint_ANSI(byte[] FingerData1, byte[] FingerData2, int iFIRMode);

	public static native int zzMXSearch_ANSI(byte[] pFIRModels, int FIRSize, byte[] ReturnData);

	public static native int zzGetTz_ANSI(byte[] pFIRData, int FIRSize, int iImgFormat, byte[] pImage, int imageSize);

	public static native int zzVerifyFingerPrintByScore_ANSI(byte[] FingerData1, byte[] FingerData2, int iFIRMode);

	public static native int zzVerifyFingerPrint_ISO(byte[] FingerData1, byte[] FingerData2, int iFIRMode);

	public static native int zzMXSearch_ISO(byte[] pFIRModels, int FIRSize, byte[] pResult);

	public static native int zzVerifyFingerPrintByScore_ISO(byte[] FingerData1, byte[] FingerData2, int iFIRMode);

	public static native int zzVerifyFingerPrint_ISO_V2011(byte[] FingerData1, byte[] FingerData2, int iFIRMode);

	public static native int zzMXSearch_ISO_V2011(byte[] FIRData, int FIRSize, byte[] ReturnData);

	public static native int zzVerifyFingerPrintByScore_ISO_V2011(byte[] FingerData1, byte[] FingerData2, int iFIRMode);

	public static native int zzMxTransISO_V2005TV2011(byte[] FIRData, byte[] FIRRawData);

	public static native int zzMxTransISO_V2011TV2005(byte[] FIRData, byte[] FIRRawData);

	public static native int zzJudgeISO(byte[] FIRData, int FIRSize, int iImgFormat);

	public static native int zzGetTz_ISO(byte[] pFIRData, int FIRSize, int iImgFormat, byte[] pImage, int imageSize);

	public static native int zzGetTz_ISO_V2011(byte[] pFIRData, int FIRSize, int iImgFormat, byte[] pImage, int imageSize);

	public static native int zzFP_Compress(int iWidth, int iHeight, int iBpp, byte[] pImgDat, int iDatLen,
                                           byte[] pComBuf, int[] pComDatLen, int compRatio);

	public static native int zzFP_CompressWSQ_Rize(int iRawImgWidth, int iRawImgHeight, int iBpp, byte[] pRawImgDat,
                                                   int iImgDatLen, int Dpi, byte[] rize_pComBuf, byte[] pOutComBuf2, int[] pComDatLen);

	/**
	 * iWidth, iHeight and iBpp are arrays rather than ints, so the native side can write values
	 * into them for the caller to read once the call returns.
	 */
	public static native int zzFP_Decompress(byte[] pComBuf, byte[] pImgDat, int[] iWidth, int[] iHeight, int[] iBpp,
                                             int compRatio);

	public static native int zzFP_GetQualityScore(byte[] pImgDat, int iWidth, int iHeight);

	public static native int zzFP_GetQualityNFIQScore(byte[] pImgDat, int iWidth, int iHeight);

	public static native int zzDecompressFIR(byte[] inFIRData, byte[] outFIRData, byte[] FIR_TZData, int[] iTZSize,
                                             int[] iNISTSize, int[] iANSISize);

	public static native int CalcFingerArea(byte[] pImgDat, int iWidth, int iHeight);

	public static native int DrawPointImg(byte[] inFIRData, int iImgWidth, int iImgHeight);
}
