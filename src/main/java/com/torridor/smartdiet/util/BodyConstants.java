package com.torridor.smartdiet.util;

/**
 * Small codes 1 to 6 (sex, weight goal, APPLE/PEAR) do not collide with the shape codes. The shape
 * codes use the hundreds digit for the group (1xx M, 2xx FA, 3xx FP) and the last two digits for
 * the number in the name, e.g. TP_FA07 = 207.
 */
public interface BodyConstants {

	// Default 성별
	
	// 남
	public static final int MALE = 1;

	// 여
	public static final int FEMALE = 2;
	
	
	// 체중 증감 관련 (Sign weight change)
	
	// 체중 증가를 원함
	public static final int WEIGHT_TRANING = 3;
	
	// 체중 감소 원함
	public static final int NO_WEIGHT_TRANING = 4;
	
	
	// Sw(Sign weight change) On (체중 유지)
	public static final float W_SW_ON_MIN = 0.95f;
	/**
	 * W_ and N_ bounds are two-decimal floats and are used in MIN/MAX pairs.
	 */
	public static final float W_SW_ON_MAX = 1.0f;
	public static final float N_SW_ON_MIN = 1.01f;
	/**
	 * The N_ ranges step upward in hundredths: ON 1.01–1.1, OVER1 1.11–1.2, OVER2 1.21–1.29.
	 */
	public static final float N_SW_ON_MAX = 1.1f;
	
	// Sw(Sign weight change) Over 1
	public static final float N_SW_OVER1_MIN = 1.11f;
	public static final float N_SW_OVER1_MAX = 1.2f;
	
	// Sw(Sign weight change) Over 2
	public static final float N_SW_OVER2_MIN = 1.21f;
	public static final float N_SW_OVER2_MAX = 1.29f;
	
	// Sw(Sign weight change) Under 1
	public static final float N_SW_UNDER1_MIN = 0.96f;
	/**
	 * The under ranges step downward: UNDER1 0.96–1.0, UNDER2 0.9–0.95, UNDER3 0.81–0.89.
	 */
	public static final float N_SW_UNDER1_MAX = 1.0f;	
	
	// Sw(Sign weight change) Under 2
	public static final float N_SW_UNDER2_MIN = 0.9f;
	public static final float N_SW_UNDER2_MAX = 0.95f;
	
	// Sw(Sign weight change) Under 3
	public static final float N_SW_UNDER3_MIN = 0.81f;
	public static final float N_SW_UNDER3_MAX = 0.89f;
	
	// 배형 코드
	
	// m01
	public static final int TP_M01 = 101;
	// m02
	public static final int TP_M02 = 102;
	// m03
	public static final int TP_M03 = 103;
	// m04
	public static final int TP_M04 = 104;
	// m05
	public static final int TP_M05 = 105;
	// m06
	public static final int TP_M06 = 106;
	// m07
	public static final int TP_M07 = 107;
	// m08
	public static final int TP_M08 = 108;
	// m09
	public static final int TP_M09 = 109;
	// m10
	public static final int TP_M10 = 110;
	// m11
	public static final int TP_M11 = 111;
	// m12
	public static final int TP_M12 = 112;
	// m13
	public static final int TP_M13 = 113;
	// m14
	public static final int TP_M14 = 114;
	// m15
	public static final int TP_M15 = 115;
	// m16
	public static final int TP_M16 = 116;
	// m17
	public static final int TP_M17 = 117;
	// m18
	public static final int TP_M18 = 118;
	
	// fa01
	public static final int TP_FA01 = 201;
	// fa02
	public static final int TP_FA02 = 202;
	// fa03
	public static final int TP_FA03 = 203;
	// fa04
	public static final int TP_FA04 = 204;
	// fa05
	public static final int TP_FA05 = 205;
	// fa06
	public static final int TP_FA06 = 206;
	// fa07
	public static final int TP_FA07 = 207;
	// fa08
	public static final int TP_FA08 = 208;
	// fa09
	public static final int TP_FA09 = 209;
	// fa10
	public static final int TP_FA10 = 210;
	// fa11
	public static final int TP_FA11 = 211;
	// fa12
	public static final int TP_FA12 = 212;
	// fa13
	public static final int TP_FA13 = 213;
	// fa14
	public static final int TP_FA14 = 214;
	// fa15
	public static final int TP_FA15 = 215;
	// fa16
	public static final int TP_FA16 = 216;
	// fa17
	public static final int TP_FA17 = 217;
	// fa18
	public static final int TP_FA18 = 218;
	
	// fp01
	public static final int TP_FP01 = 301;
	// fp02
	public static final int TP_FP02 = 302;
	// fp03
	public static final int TP_FP03 = 303;
	// fp04
	public static final int TP_FP04 = 304;
	// fp05
	public static final int TP_FP05 = 305;
	// fp06
	public static final int TP_FP06 = 306;
	// fp07
	public static final int TP_FP07 = 307;
	// fp08
	public static final int TP_FP08 = 308;
	// fp09
	public static final int TP_FP09 = 309;
	// fp10
	public static final int TP_FP10 = 310;
	// fp11
	public static final int TP_FP11 = 311;
	// fp12
	public static final int TP_FP12 = 312;
	// fp13
	public static final int TP_FP13 = 313;
	// fp14
	public static final int TP_FP14 = 314;
	// fp15
	public static final int TP_FP15 = 315;
	// fp16
	public static final int TP_FP16 = 316;
	// fp17
	public static final int TP_FP17 = 317;
	// fp18
	public static final int TP_FP18 = 318;
	
	// 사과형
	public static final int APPLE = 5;
	// 서양배형
	public static final int PEAR = 6;

	// 체지방 정상 범위(남자)
	public static final int BODY_FAT_PROPER_M_MIN = 13;
	/**
	 * BDOY_ spellings are the real constant names and must be referenced as written. Values are
	 * whole body-fat percents.
	 */
	public static final int BDOY_FAT_PROPER_M_MAX = 18;
	
	// 체지방(남)
	public static final int BODY_FAT_A_FEW_EXCESS_M_MIN = 19;
	/**
	 * Male bands in ascending order: DEFICIENCY 6, COOLBODY from 7, PROPER 13–18, A_FEW_EXCESS
	 * from 19, EXCESS 24–32.
	 */
	public static final int BODY_FAT_EXCESS_M_MIN = 24;
	public static final int BDOY_FAT_EXCESS_M_MAX = 32;
	public static final int BODY_FAT_COOLBODY_M_MIN = 7;
	public static final int BDOY_FAT_DEFICIENCY_M = 6;
	
	// 체지방 정상 범위(여자)
	public static final int BDOY_FAT_PROPER_F_MAX = 25;
	// 체지방(여)
	public static final int BODY_FAT_COOLBODY_F_MIN = 11;
	/**
	 * Female bands are declared out of order. Ascending they run DEFICIENCY 10, COOLBODY from 11,
	 * PROPER 20–25, A_FEW_EXCESS from 26, EXCESS 30–38.
	 */
	public static final int BDOY_FAT_DEFICIENCY_F = 10;
	public static final int BODY_FAT_A_FEW_EXCESS_F_MIN = 26;
	public static final int BODY_FAT_EXCESS_F_MIN = 30;
	public static final int BDOY_FAT_EXCESS_F_MAX = 38;
	public static final int BODY_FAT_PROPER_F_MIN = 20;
	
}
