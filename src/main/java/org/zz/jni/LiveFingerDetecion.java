package org.zz.jni;

/**
 * These are only native bindings and this class loads no library. LFDApi.init loads LFD_Residual
 * and then calls initAlg, so call it first.
 */
public class LiveFingerDetecion {
	
	/**
	 * 初始化算法
	 * @param configDir
	 * @return
	 */
	public static native int initAlg(String configDir);
	
	
	/**
	 * 释放算法资源
	 * @return
	 */
	public static native int freeAlg();

	/**
	 * 自定义安全等级,判断活体/假体
	 * @param pImage
	 * @param nImgWidth
	 * @param nImgHeight
	 * @param safeLevel  （0~100）安全等级，越高，做的判断越严格
	 * @param result[0] 活体判定结果 0：非活体(假体)  1：活体
	 * @return
	 */
	public static native int fingerLiveWithLevel(byte[] pImage,int nImgWidth,int nImgHeight,int safeLevel,int result[]);
	
	
    
	
	/**
	 * 根据图像质量,自定义安全等级,判断活体/假体
	 * @param pImage
	 * @param nImgWidth
	 * @param nImgHeight
	 * @param safeLevel  		（0~100）安全等级，越高，做的判断越严格
	 * @param quality		 	图像质量指标
	 * @param result[0] 活体   判定结果 0：非活体(假体)  1：活体
	 * @param result[1] 图像质量
	 * @return
	 */
	public static native int fingerLiveWithLevelQuality(byte[] pImage,int nImgWidth,int nImgHeight,int safeLevel,int quality,int result[]);
	
	
	
	/**
	 * LFDApi describes score[0] as 0 for a fake finger and 85-100 for a live one, so pass an array
	 * of at least one.
	 */
	public static native int fingerLiveWithScore(byte[] pImage,int nImgWidth,int nImgHeight,int score[]);

	
	/**
	 * 获取版本号字串
	 * @return
	 */
	public static native String getAlgVersion();
}
