package org.zz.jni;

/**
 * Loads the same LFD_Residual library as LFDApi, but keeps its own state. Each class therefore
 * tries its own load and needs its own init.
 */
public class LatentApi {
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
		// A failed load is remembered, so later calls fail at once and never retry loading.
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

		// Runs on every call once the library is loaded, again with an empty config path.
		initState = FingerResidualApi.initAlg("");
	
		return initState;
	}

	public static int free() {
		return FingerResidualApi.freeAlg();
	}

	public static boolean isInited() {
		// True only when the load succeeded and the latest initAlg returned 0.
		return (soState==0 && initState==0);
	}
	
	/**
	 * 自定义安全等级,判断是否有残留,可自行选择安全等级
	 * @param result[0] 裂痕判定结果 0：无残留,1：大面积残留,2：有裂痕 3：残留较轻但处于安全值范围内裂痕大小:result[1]
	 * @return 算法状态
	 */
	public static int fingerResidualWithLevel(byte[] pImage,int nImgWidth,int nImgHeight,int safeLevel,int[] result){
		return FingerResidualApi.fingerResidualWithLevel(pImage, nImgWidth, nImgHeight, safeLevel, result);
	}

	/**
	 * 判断指纹残留得分
	 * @param pImage
	 * @param nImgWidth
	 * @param nImgHeight
	 * @param score[0]  残留评分  1：大面积残留,2：有残留 10：残留较轻但处于安全值范围内  20：以上判定以外的小残留 40：无残留
	 * @return
	 */
	public static int fingerResidualWithScore(byte[] pImage,int nImgWidth,int nImgHeight,int[] score){
		return FingerResidualApi.fingerResidualWithScore(pImage, nImgWidth, nImgHeight, score);
	}
}
