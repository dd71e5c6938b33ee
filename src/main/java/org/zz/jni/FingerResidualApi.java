package org.zz.jni;

/**
 * These are only native bindings and this class loads no library. Call LatentApi.init first: it
 * loads LFD_Residual and then calls initAlg.
 */
public class FingerResidualApi {
	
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
	 * 自定义安全等级,判断是否有残留,可自行选择安全等级
	 * @param pImage
	 * @param nImgWidth
	 * @param nImgHeight
	 * @param safeLevel  （0~100）安全等级，越高，做的判断越严格
	 * @param result[0] 裂痕判定结果 0：无残留,1：大面积残留,2：有裂痕 3：残留较轻但处于安全值范围内裂痕大小:result[1]
	 * @return
	 */
	public static native int fingerResidualWithLevel(byte[] pImage,int nImgWidth,int nImgHeight,int safeLevel,int result[]);
	
	
	/**
	 * 判断指纹残留得分
	 * @param pImage
	 * @param nImgWidth
	 * @param nImgHeight
	 * @param score[0]  残留评分  1：大面积残留,2：有残留 10：残留较轻但处于安全值范围内  20：以上判定以外的小残留 40：无残留
	 * @return
	 */
	public static native int fingerResidualWithScore(byte[] pImage,int nImgWidth,int nImgHeight,int score[]);

	
	/**
	 * 获取版本号字串
	 * @return
	 */
	public static native String getAlgVersion();
}
