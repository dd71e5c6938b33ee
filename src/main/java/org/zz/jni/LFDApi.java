package org.zz.jni;

/**
 * Loads the LFD_Residual library and forwards calls to LiveFingerDetecion. Both static states
 * start at -1, so isInited stays false until init succeeds.
 */
public class LFDApi {
	// 标识加载的SO是否可用 0 为可用
	private static int soState = -1;
	public final static int ERROR_NOT_LOAD = -1;
	public final static int ERROR_NO_LIB = -2;
	
	// 标识初始化是否成功，0为成功
	private static int initState = -1;
		
	/**
	 * Lib加载和算法初始化
	 * @return 算法初始化返回结果
	 */
	public static int init(){
		// A failed load is remembered, so later calls return ERROR_NO_LIB at once and never retry
		// loading.
		if(soState == ERROR_NO_LIB){
			return ERROR_NO_LIB;
		} else if(soState==ERROR_NOT_LOAD){
			try {
				System.loadLibrary("LFD_Residual");
				soState = 0;
			} catch (UnsatisfiedLinkError e) {
				soState = ERROR_NO_LIB;
				return ERROR_NO_LIB;
			}
		} 

		// Once the library is loaded, every init call runs initAlg again with an empty config
		// path.
		initState = LiveFingerDetecion.initAlg("");
	
		return initState;
	}

	public static int free() {
		return LiveFingerDetecion.freeAlg();
	}

	/**
	 * True only when the load succeeded and the latest initAlg returned 0.
	 */
	public static boolean isInited() {
		return (soState==0 && initState==0);
	}
	
	/**
	 * 自定义安全等级
	 * @param pImage
	 * @param nImgWidth
	 * @param nImgHeight
	 * @param safeLevel  （0~100）安全等级，越高，做的判断越严格
	 * @param result  活体判定结果
	 * @return 算法状态
	 */
	public static int fingerLiveWithLevel(byte[] pImage,int nImgWidth,int nImgHeight,int safeLevel,int[] result){
		// Quality is always fixed at 4. The docs put image quality in result[1], so pass an array
		// of at least two.
		return LiveFingerDetecion.fingerLiveWithLevelQuality(pImage, nImgWidth, nImgHeight, safeLevel, 4, result);
	}

	/**
	 * 用于判断指纹活体得分
	 * @param pImage
	 * @param nImgWidth 宽
	 * @param nImgHeight 高
	 * @param score[0] 活体评分 0:假指纹  85-100:真指纹
	 * @return 算法状态
	 */
	public static int fingerLiveWithScore(byte[] pImage,int nImgWidth,int nImgHeight,int[] score){
		return LiveFingerDetecion.fingerLiveWithScore(pImage, nImgWidth, nImgHeight, score);
	}
}
