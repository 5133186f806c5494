/*
 * Classifies a body measurement into one of the TP_ body-type codes from BodyConstants, and turns
 * such a code into display content. bodyJudgement compares the weight with bands that are fixed
 * multiples of sw. Inside the matching band it picks a code by the rounded body-fat percentage
 * and, in the female branch, by whether female_body_type equals APPLE. getResult takes a code,
 * builds text from the Utils helpers and the evalution_food and evalution_exercise string arrays,
 * and returns that text with a drawable id. The class keeps no state beyond its logger, so a
 * stored code can be passed to getResult later without calling bodyJudgement again.
 */
package com.torridor.smartdiet.activity.evalution;

import android.content.Context;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing BodyConstants lets MALE, APPLE and every TP_ code be used below without
 * qualification.
 */
public class EvaluationResult implements BodyConstants {
	 
	/**
	 * The one logger shared by both public methods and the two printf helpers; every trace line of
	 * bodyJudgement goes through it.
	 */
	private static AndroidLog log = AndroidLog
			.getLogger(EvaluationResult.class);

	/**
	 * Returns a TP_ code, or -1 when bodyfat is negative. A sex equal to MALE selects the male
	 * table, and any other value selects the female table. Only the ratio of weight to sw matters,
	 * so both must be in the same unit. The compared thresholds are sw times 1.29, 1.21, 1.11,
	 * 1.01, 0.96, 0.90 and 0.81. Each band is open at its lower bound and closed at its upper
	 * bound, and anything at or below 0.81 times sw falls to the last else. female_body_type is
	 * read only in the female branch.
	 */
	public static int bodyJudgement(int sex, float sw, float weight,
			float bodyfat, int female_body_type) {
		
		// Negative body fat is rejected before any logging or rounding. Zero is accepted and lands
		// in the lowest fat bracket of whichever weight band applies, where that band has fat
		// brackets at all.
		if (bodyfat<0){
			return -1;//error
		}
		// Logs the raw inputs, so body fat appears here unrounded and, further down, as the
		// rounded value.
		log.d("sex: %d, sw: %f, weight : %f,bodyfat : %f,female_body_type : %d", sex,sw,weight,bodyfat,female_body_type);
		float body_fat=bodyfat;
		// Only the set for the chosen sex gets filled below. The other set stays 0 and is never
		// compared, because the same sex == MALE test decides both the filling and the
		// comparisons.
		float sw_n_m_over2_max = 0; // 남심초과 상한
		float sw_n_m_over2_min = 0; // 남표비만 상한
		float sw_n_m_over1_max = 0; // 남표비만 하한
		float sw_n_m_over1_min = 0; // 남비만 상한
		float sw_n_m_over1_mid = 0; // 남비만 하한
		float sw_n_m_on_min = 0; // 경계영역남 상한
		float sw_n_m_on_mid = 0; // 경계영역남 하한
		float sw_n_m_under1_min = 0; // 남과체중 상한
		float sw_n_m_under1_mid = 0; // 남과체중 하한
		float sw_n_m_under2_min = 0; // 남표준 상한
		float sw_n_m_under2_mid = 0; // 남표준 하한
		float sw_n_m_under3_min = 0; // 남저체중 상한
		float sw_n_f_over2_max = 0;// 여심초과 상한
		float sw_n_f_over2_min = 0;// 여표비만 상한
		float sw_n_f_over1_max = 0; // 여표비만 하한
		float sw_n_f_over1_min = 0; // 여비만 상한
		float sw_n_f_over1_mid = 0; // 여비만 하한
		float sw_n_f_on_min = 0; // 경계영역여 상한
		float sw_n_f_on_mid = 0; // 경계영역여 하한
		float sw_n_f_under1_min = 0; // 여과체중 상한
		float sw_n_f_under1_mid = 0; // 여과체중 하한
		float sw_n_f_under2_min = 0; // 여표준 상한
		float sw_n_f_under2_mid = 0; // 여표준 하한
		float sw_n_f_under3_min = 0; // 여저체중 상한
		// 체지방율이 소수점 밑으로 너무 길어서 정수로 라운딩한다.
		body_fat = (int) (body_fat + 0.5);
		printf("   body fat round: %f ", body_fat);
		// 남성계산
		if (sex == MALE) {
			printf(" MALE SW LEVEL ");
			sw_n_m_over2_max = (sw * 1.29f);// 남심초과 상한
			sw_n_m_over2_min = (sw * 1.21f);// 남표비만 상한
			sw_n_m_over1_max = (sw * 1.20f);// 남표비만 하한
			sw_n_m_over1_min = (sw * 1.11f);// 남비만 상한
			sw_n_m_over1_mid = (sw * 1.10f);// 남비만 하한
			sw_n_m_on_min = (sw * 1.01f);// 경계영역남 상한
			sw_n_m_on_mid = (sw * 1.00f);// 경계영역남 하한
			sw_n_m_under1_min = (sw * 0.96f);// 남과체중 상한
			sw_n_m_under1_mid = (sw * 0.95f);// 남과체중 하한
			sw_n_m_under2_min = (sw * 0.90f);// 남표준 상한
			sw_n_m_under2_mid = (sw * 0.89f);// 남표준 하한
			sw_n_m_under3_min = (sw * 0.81f);// 남저체중 상한
		}
		// 여성계산
		else {
			printf(" FEMALE SW LEVEL ");
			sw_n_f_over2_max = (sw * 1.29f);// 여심초과 상한
			sw_n_f_over2_min = (sw * 1.21f);// 여표비만 상한
			sw_n_f_over1_max = (sw * 1.20f);// 여표비만 하한
			sw_n_f_over1_min = (sw * 1.11f);// 여비만 상한
			sw_n_f_over1_mid = (sw * 1.10f);// 여비만 하한
			sw_n_f_on_min = (sw * 1.01f);// 경계영역여 상한
			sw_n_f_on_mid = (sw * 1.00f);// 경계영역여 하한
			sw_n_f_under1_min = (sw * 0.96f);// 여과체중 상한
			sw_n_f_under1_mid = (sw * 0.95f);// 여과체중 하한
			sw_n_f_under2_min = (sw * 0.90f);// 여표준 상한
			sw_n_f_under2_mid = (sw * 0.89f);// 여표준 하한
			sw_n_f_under3_min = (sw * 0.81f);// 여저체중 상한
		}
		// 남성경우
		if (sex == MALE) {
			printf("   sw_n_m_over2_max: %f ", sw_n_m_over2_max);
			printf("   sw_n_m_over2_min: %f ", sw_n_m_over2_min);
			printf("   sw_n_m_over1_min: %f ", sw_n_m_over1_min);
			printf("   sw_n_m_on_min: %f ", sw_n_m_on_min);
			printf("   sw_n_m_under1_min: %f ", sw_n_m_under1_min);
			printf("   sw_n_m_under2_min: %f ", sw_n_m_under2_min);
			printf("   sw_n_m_under3_min: %f ", sw_n_m_under3_min);

			// 남성 계산
			// WEIGHT 가 심각한 비만일때
			if (weight > sw_n_m_over2_max) {
				// Only this top band has a separate bracket above 32; in the lower bands, above 24
				// is the highest bracket.
				if (body_fat > 32) {
					printf("   TP_M07 ");
					return TP_M07;
				} else if (body_fat > 24 && body_fat <= 32) {
					printf("   TP_M08 ");
					return TP_M08;
				} else if (body_fat > 19 && body_fat <= 24) {
					printf("   TP_M09 ");
					return TP_M09;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M10 ");
					return TP_M10;
				} else if (body_fat > 7 && body_fat <= 13) {
					printf("   TP_M02 ");
					return TP_M02;
				} else {
					printf("   TP_M01 ");
					return TP_M01;
				}
			} else if (weight > sw_n_m_over2_min && weight <= sw_n_m_over2_max) { // WEIGHT
																					// 가
																					// 비만일때
				if (body_fat > 24) {
					printf("   TP_M08 ");
					return TP_M08;
				} else if (body_fat > 19 && body_fat <= 24) {
					printf("   TP_M09 ");
					return TP_M09;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M10 ");
					return TP_M10;
				} else if (body_fat > 7 && body_fat <= 13) {
					printf("   TP_M02 ");
					return TP_M02;
				} else {
					printf("   TP_M01 ");
					return TP_M01;
				}
			} else if (weight > sw_n_m_over1_min && weight <= sw_n_m_over2_min) {// WEIGHT
																				// 가
																				// 경도비만일때
				if (body_fat > 24) {
					printf("   TP_M11 ");
					return TP_M11;
				} else if (body_fat > 19 && body_fat <= 24) {
					printf("   TP_M12 ");
					return TP_M12;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M13 ");
					return TP_M13;
				} else if (body_fat > 7 && body_fat <= 13) {
					printf("   TP_M04 ");
					return TP_M04;
				} else {
					printf("   TP_M01 ");
					return TP_M01;
				}
			}

			else if (weight > sw_n_m_on_min && weight <= sw_n_m_over1_min) { // WEIGHT
																				// 가
																				// 과체중일때
				if (body_fat > 24) {
					printf("   TP_M11 ");
					return TP_M11;
				} else if (body_fat > 19 && body_fat <= 24) {
					printf("   TP_M12 ");
					return TP_M12;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M13 ");
					return TP_M13;
				} else if (body_fat > 7 && body_fat <= 13) {
					printf("   TP_M04 ");
					return TP_M04;
				} else {
					printf("   TP_M03 ");
					return TP_M03;
				}
			}

			else if (weight > sw_n_m_under1_min && weight <= sw_n_m_on_min) {// WEIGHT
																			// 가
																			// 정상체중일때
				if (body_fat > 24) {
					printf("   TP_M14 ");
					return TP_M14;
				} else if (body_fat > 19 && body_fat <= 24) {
					printf("   TP_M15 ");
					return TP_M15;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M16 ");
					return TP_M16;
				} else if (body_fat > 7 && body_fat <= 13) {
					// Both remaining brackets return TP_M05, so any rounded body fat at or below
					// 13 in this band gives the same code.
					printf("   TP_M05 ");
					return TP_M05;
				} else {
					printf("   TP_M05 ");
					return TP_M05;
				}

			} else if (weight > sw_n_m_under2_min && weight <= sw_n_m_under1_min) {
				if (body_fat > 19) {
					printf("   TP_M15 ");
					return TP_M15;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M16 ");
					return TP_M16;
				} else if (body_fat > 7 && body_fat <= 13) {
					printf("   TP_M06 ");
					return TP_M06;
				} else {
					printf("   TP_M06 ");
					return TP_M06;
				}

			} else if (weight > sw_n_m_under3_min && weight <= sw_n_m_under2_min) {
				if (body_fat > 19) {
					printf("   TP_M15 ");
					return TP_M15;
				} else if (body_fat > 13 && body_fat <= 19) {
					printf("   TP_M16 ");
					return TP_M16;
				} else {
					printf("   TP_M17 ");
					return TP_M17;
				}
			} else {
				// Body fat is not consulted here. This branch is reached for weights at or below
				// 0.81 times sw, and also for a NaN weight, since every comparison with NaN is
				// false.
				printf("   TP_M18 ");
				return TP_M18;
			}

		}
		// 여성경우 (female_body_type 5: 사과형, 그 외: 서양배형)
		else {
			printf("   sw_n_f_over2_max: %f ", sw_n_f_over2_max);
			printf("   sw_n_f_over2_min: %f ", sw_n_f_over2_min);
			printf("   sw_n_f_over1_min: %f ", sw_n_f_over1_min);
			printf("   sw_n_f_on_min: %f ", sw_n_f_on_min);
			printf("   sw_n_f_under1_min: %f ", sw_n_f_under1_min);
			printf("   sw_n_f_under2_min: %f ", sw_n_f_under2_min);
			printf("   sw_n_f_under3_min: %f ", sw_n_f_under3_min);

			// 여성계산
			// WEIGHT 가 심각한 비만일때
			if (weight > sw_n_f_over2_max) {
				// Only this top band has a separate bracket above 38; in the lower bands, above 30
				// is the highest bracket.
				if (body_fat > 38) {
					if (female_body_type == APPLE) {
						printf("   TP_FA07 ");
						return TP_FA07;
					} else {
						printf("   TP_FP07 ");
						return TP_FP07;
					}
				} else if (body_fat > 30 && body_fat <= 38) {
					if (female_body_type == APPLE) {
						printf("   TP_FA08 ");
						return TP_FA08;
					} else {
						printf("   TP_FP08 ");
						return TP_FP08;
					}
				} else if (body_fat > 26 && body_fat <= 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA09 ");
						return TP_FA09;
					} else {
						printf("   TP_FP09 ");
						return TP_FP09;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA10 ");
						return TP_FA10;
					} else {
						printf("   TP_FP10 ");
						return TP_FP10;
					}
				} else if (body_fat > 11 && body_fat <= 20) {
					if (female_body_type == APPLE) {
						printf("   TP_FA02 ");
						return TP_FA02;
					} else {
						printf("   TP_FP02 ");
						return TP_FP02;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA01 ");
						return TP_FA01;
					} else {
						printf("   TP_FP01 ");
						return TP_FP01;
					}
				}

			} else if (weight > sw_n_f_over2_min && weight <= sw_n_f_over2_max) {
				if (body_fat > 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA08 ");
						return TP_FA08;
					} else {
						printf("   TP_FP08 ");
						return TP_FP08;
					}
				} else if (body_fat > 26 && body_fat <= 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA09 ");
						return TP_FA09;
					} else {
						printf("   TP_FP09 ");
						return TP_FP09;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA10 ");
						return TP_FA10;
					} else {
						printf("   TP_FP10 ");
						return TP_FP10;
					}
				} else if (body_fat > 11 && body_fat <= 20) {
					if (female_body_type == APPLE) {
						printf("   TP_FA02 ");
						return TP_FA02;
					} else {
						printf("   TP_FP02 ");
						return TP_FP02;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA01 ");
						return TP_FA01;
					} else {
						printf("   TP_FP01 ");
						return TP_FP01;
					}
				}
				// WEIGHT 가 경도 비만일때
			} else if (weight > sw_n_f_over1_min && weight <= sw_n_f_over2_min) {
				if (body_fat > 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA11 ");
						return TP_FA11;
					} else {
						printf("FP11.가벼운 비만의 서양배형 중배엽 ");
						printf("   TP_FP11 ");
						return TP_FP11;
					}
				} else if (body_fat > 26 && body_fat <= 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA12 ");
						return TP_FA12;
					} else {
						printf("   TP_FP12 ");
						return TP_FP12;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA13 ");
						return TP_FA13;
					} else {
						printf("   TP_FP13 ");
						return TP_FP13;
					}
				} else if (body_fat > 11 && body_fat <= 20) {
					if (female_body_type == APPLE) {
						printf("   TP_FA04 ");
						return TP_FA04;
					} else {
						printf("   TP_FP04 ");
						return TP_FP04;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA01 ");
						return TP_FA01;
					} else {
						printf("   TP_FP01 ");
						return TP_FP01;
					}
				}
			} else if (weight > sw_n_f_on_min && weight <= sw_n_f_over1_min) {// WEIGHT
																				// 가
																				// 과체중일때
				if (body_fat > 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA11 ");
						return TP_FA11;
					} else {
						printf("   TP_FP11 ");
						return TP_FP11;
					}
				} else if (body_fat > 26 && body_fat <= 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA12 ");
						return TP_FA12;
					} else {
						printf("   TP_FP12 ");
						return TP_FP12;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA13 ");
						return TP_FA13;
					} else {
						printf("   TP_FP13 ");
						return TP_FP13;
					}
				} else if (body_fat > 11 && body_fat <= 20) {
					if (female_body_type == APPLE) {
						printf("   TP_FA04 ");
						return TP_FA04;
					} else {
						printf("   TP_FP04 ");
						return TP_FP04;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA03 ");
						return TP_FA03;
					} else {
						printf("   TP_FP03 ");
						return TP_FP03;
					}
				}
			} else if (weight > sw_n_f_under1_min && weight <= sw_n_f_on_min) {// WEIGHT
																				// 가
																				// 정상체중일때
				if (body_fat > 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA14 ");
						return TP_FA14;
					} else {
						printf("   TP_FP14 ");
						return TP_FP14;
					}
				} else if (body_fat > 26 && body_fat <= 30) {
					if (female_body_type == APPLE) {
						printf("   TP_FA15 ");
						return TP_FA15;
					} else {
						printf("   TP_FP15 ");
						return TP_FP15;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA16 ");
						return TP_FA16;
					} else {
						printf("   TP_FP16 ");
						return TP_FP16;
					}
				} else if (body_fat > 11 && body_fat <= 20) {
					if (female_body_type == APPLE) {
						printf("   TP_FA05 ");
						return TP_FA05;
					} else {
						printf("   TP_FP05 ");
						return TP_FP05;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA05 ");
						return TP_FA05;
					} else {
						printf("   TP_FP05 ");
						return TP_FP05;
					}
				}
			} else if (weight > sw_n_f_under2_min
					&& weight <= sw_n_f_under1_min) {
				if (body_fat > 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA15 ");
						return TP_FA15;
					} else {
						printf("   TP_FP15 ");
						return TP_FP15;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA16 ");
						return TP_FA16;
					} else {
						printf("   TP_FP16 ");
						return TP_FP16;
					}
				} else if (body_fat > 11 && body_fat <= 20) {
					if (female_body_type == APPLE) {
						printf("   TP_FA06 ");
						return TP_FA06;
					} else {
						printf("   TP_FP06 ");
						return TP_FP06;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA06 ");
						return TP_FA06;
					} else {
						printf("   TP_FP06 ");
						return TP_FP06;
					}
				}
			} else if (weight > sw_n_f_under3_min
					&& weight <= sw_n_f_under2_min) {
				if (body_fat > 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA15 ");
						return TP_FA15;
					} else {
						printf("   TP_FP15 ");
						return TP_FP15;
					}
				} else if (body_fat > 20 && body_fat <= 26) {
					if (female_body_type == APPLE) {
						printf("   TP_FA16 ");
						return TP_FA16;
					} else {
						printf("   TP_FP16 ");
						return TP_FP16;
					}
				} else {
					if (female_body_type == APPLE) {
						printf("   TP_FA17 ");
						return TP_FA17;
					} else {
						printf("   TP_FP17 ");
						return TP_FP17;
					}
				}
			} else {
				// The lowest band ignores body fat and splits only on body type.
				if (female_body_type == APPLE) {
					printf("   TP_FA18 ");
					return TP_FA18;
				} else {
					printf("   TP_FP18 ");
					return TP_FP18;
				}
			}
		}
	}

	/**
	 * Builds a list whose first element is the formatted text and whose second is an Integer
	 * drawable id. For any code without a case, including -1 from bodyJudgement, the list holds
	 * only the no-data string, so callers must check the size before reading index 1.
	 */
	public static List<Object> getResult(Context context, int bodyType) {
		List<Object> list = new ArrayList<Object>();
		// The text starts from Utils.getBodyResult. It is then passed, with a trailing newline, to
		// Utils.getBodyStats, whose return replaces it; both calls receive the same bodyType.
		String result = Utils.getBodyResult(context, bodyType);
		result = Utils.getBodyStats(context, bodyType, result + "\n");
		log.d("result:" + result.toString());

		// Both arrays are loaded on every call, even when the default case ends up unused. Index 0
		// of either array is never read. Food indexes up to 11 and exercise indexes up to 26 are
		// used, so the arrays need at least 12 and 27 entries, or the matching case throws
		// ArrayIndexOutOfBoundsException.
		String[] evalution_food = context.getResources().getStringArray(
				R.array.evalution_food);
		String[] evalution_exercise = context.getResources().getStringArray(
				R.array.evalution_exercise);
		// Case labels must be distinct compile-time constants, so each TP_ code maps to exactly
		// one case. Many cases share array entries: food[4], for example, serves TP_M07 to TP_M10,
		// TP_FA07 to TP_FA10 and TP_FP07 to TP_FP10, so editing one entry changes several results.
		switch (bodyType) {
		// The formatting nests: the food template gets the current text plus a blank line as its
		// only argument, then the exercise template gets that output the same way. Each template
		// needs exactly one specifier to take it in. String.format ignores surplus arguments, so a
		// template without a specifier silently drops the earlier text, and one with two
		// specifiers throws MissingFormatArgumentException. Percent signs inside the text itself
		// do no harm, because the text is passed as an argument, not as the format.
		case TP_M01:
			result = String
					.format(evalution_food[1], result + "\n\n");
			result = String
					.format(evalution_exercise[1], result + "\n\n");
			list.add(result);
			// The drawable id follows the String at index 0.
			list.add(R.drawable.body_type_man3_2);
			break;
		case TP_M02:
			result = String
					.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[2], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man3_2);
			break;
		// TP_M03 is the only case that reads exercise[3].
		case TP_M03:
			result = String
					.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[3], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man3_2);
			break;
		case TP_M04:
			result = String
					.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[4], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man3_2);
			break;
		// TP_M05 and TP_M06 use the man3_1 drawable, unlike the man3_2 drawable of TP_M01 to
		// TP_M04.
		case TP_M05:
			result = String
					.format(evalution_food[3], result + "\n\n");
			result = String
					.format(evalution_exercise[5], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man3_1);
			break;
		case TP_M06:
			result = String
					.format(evalution_food[3], result + "\n\n");
			result = String
					.format(evalution_exercise[6], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man3_1);
			break;
		// TP_M07 and TP_M08 produce identical list contents, so code downstream can tell them
		// apart only by the code itself, not by the list.
		case TP_M07:
			result = String
					.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[7], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_4);
			break;
		case TP_M08:
			result = String
					.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[7], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_4);
			break;
		case TP_M09:
			result = String
					.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[8], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_3);
			break;
		case TP_M10:
			result = String
					.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[9], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_3);
			break;
		case TP_M11:
			result = String
					.format(evalution_food[5], result + "\n\n");
			result = String
					.format(evalution_exercise[10], result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_3);
			break;
		case TP_M12:
			result = String
					.format(evalution_food[6], result + "\n\n");
			result = String.format(evalution_exercise[11], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_2);
			break;
		case TP_M13:
			result = String
					.format(evalution_food[6], result + "\n\n");
			result = String.format(evalution_exercise[12], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_2);
			break;
		case TP_M14:
			result = String
					.format(evalution_food[7], result + "\n\n");
			result = String.format(evalution_exercise[13], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man2_1);
			break;
		case TP_M15:
			result = String
					.format(evalution_food[7], result + "\n\n");
			result = String.format(evalution_exercise[14], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man2_1);
			break;
		case TP_M16:
			result = String
					.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[15], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_1);
			break;
		case TP_M17:
			result = String
					.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[16], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_1);
			break;
		case TP_M18:
			result = String
					.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[17], 
					result + "\n\n");
			list.add(result);
			list.add(R.drawable.body_type_man1_1);
			break;
		// The female cases box the id with Integer.valueOf, while the male cases rely on
		// autoboxing of the int R value; both add an Integer, so the second element is read the
		// same way. TP_FA01 is also the only case that reads food[9].
		case TP_FA01:
			result = String.format(evalution_food[9], result + "\n\n");
			result = String
					.format(evalution_exercise[1], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple3_1));
			break;
		case TP_FA02:
			result = String.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[2], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple3_1));
			break;
		case TP_FA03:
			result = String.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[4], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple3_1));
			break;
		case TP_FA04:
			result = String.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[4], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple3_1));
			break;
		// TP_FA05 and TP_FP06 share the same food[3] and exercise[18] pair, while TP_FA06 reuses
		// the pair used by TP_M06.
		case TP_FA05:
			result = String.format(evalution_food[3], result + "\n\n");
			result = String.format(evalution_exercise[18], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple3_1));
			break;
		case TP_FA06:
			result = String.format(evalution_food[3], result + "\n\n");
			result = String
					.format(evalution_exercise[6], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple3_1));
			break;
		case TP_FA07:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[7], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_3));
			break;
		case TP_FA08:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[7], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_3));
			break;
		case TP_FA09:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[8], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_3));
			break;
		case TP_FA10:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String.format(evalution_exercise[19], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_3));
			break;
		// TP_FA11 is the only case that reads food[10] and exercise[20].
		case TP_FA11:
			result = String.format(evalution_food[10], 
					result + "\n\n");
			result = String.format(evalution_exercise[20], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_3));
			break;
		case TP_FA12:
			result = String.format(evalution_food[6], result + "\n\n");
			result = String.format(evalution_exercise[21], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_2));
			break;
		case TP_FA13:
			result = String.format(evalution_food[6], result + "\n\n");
			result = String.format(evalution_exercise[22], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_2));
			break;
		case TP_FA14:
			result = String.format(evalution_food[7], result + "\n\n");
			result = String.format(evalution_exercise[23], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple2_1));
			break;
		case TP_FA15:
			result = String.format(evalution_food[7], result + "\n\n");
			result = String.format(evalution_exercise[24], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple2_1));
			break;
		case TP_FA16:
			result = String.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[15], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_1));
			break;
		// TP_FA17 and TP_FA18 produce identical contents, while TP_FP17 and TP_FP18 differ in
		// their exercise entry.
		case TP_FA17:
			result = String.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[25], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_1));
			break;
		case TP_FA18:
			result = String.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[25], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_apple1_1));
			break;
		case TP_FP01:
			result = String.format(evalution_food[1], result + "\n\n");
			result = String
					.format(evalution_exercise[1], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear3_1));
			break;
		case TP_FP02:
			result = String.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[2], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear3_1));
			break;
		case TP_FP03:
			result = String.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[4], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear3_1));
			break;
		// TP_FP04 is the only case that reads food[11] and exercise[26], unlike TP_FA04, which
		// uses the food[2] and exercise[4] pair.
		case TP_FP04:
			result = String.format(evalution_food[11], 
					result + "\n\n");
			result = String.format(evalution_exercise[26], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear3_1));
			break;
		// TP_FP05 uses the same pair as TP_FA03, TP_FA04 and TP_FP03, while TP_FA05 uses a
		// different one.
		case TP_FP05:
			result = String.format(evalution_food[2], result + "\n\n");
			result = String
					.format(evalution_exercise[4], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear3_1));
			break;
		case TP_FP06:
			result = String.format(evalution_food[3], result + "\n\n");
			result = String.format(evalution_exercise[18], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear3_1));
			break;
		case TP_FP07:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[7], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_3));
			break;
		case TP_FP08:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[7], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_3));
			break;
		case TP_FP09:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[8], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_3));
			break;
		case TP_FP10:
			result = String.format(evalution_food[4], result + "\n\n");
			result = String
					.format(evalution_exercise[9], result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_3));
			break;
		case TP_FP11:
			result = String.format(evalution_food[5], result + "\n\n");
			result = String.format(evalution_exercise[10], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_3));
			break;
		case TP_FP12:
			result = String.format(evalution_food[6], result + "\n\n");
			result = String.format(evalution_exercise[11], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_2));
			break;
		case TP_FP13:
			result = String.format(evalution_food[6], result + "\n\n");
			result = String.format(evalution_exercise[12], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_2));
			break;
		case TP_FP14:
			result = String.format(evalution_food[7], result + "\n\n");
			result = String.format(evalution_exercise[13], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear2_1));
			break;
		case TP_FP15:
			result = String.format(evalution_food[7], result + "\n\n");
			result = String.format(evalution_exercise[14], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear2_1));
			break;
		case TP_FP16:
			result = String.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[15], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_1));
			break;
		case TP_FP17:
			result = String.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[16], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_1));
			break;
		case TP_FP18:
			result = String.format(evalution_food[8], result + "\n\n");
			result = String.format(evalution_exercise[17], 
					result + "\n\n");
			list.add(result);
			list.add(Integer
					.valueOf(R.drawable.body_type_woman_pear1_1));
			break;
		// The text already built from the Utils helpers is discarded, and no drawable is added.
		default:
			result = context.getString(R.string.evalution_nodata);
			list.add(result);
			break;
		}

		return list;
	}

	/**
	 * The varargs overload forwards the format string and its arguments to log.d; the threshold
	 * trace lines go through it.
	 */
	private static void printf(String message, Object... args) {

		log.d(message, args);
	}

	/**
	 * A call with only a message resolves to this overload rather than the varargs one, because
	 * Java prefers a non-varargs match, so the message reaches log.d without an empty argument
	 * array.
	 */
	private static void printf(String message) {
		log.d(message);
	}

}
