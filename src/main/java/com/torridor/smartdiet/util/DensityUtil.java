package com.torridor.smartdiet.util;

import android.content.res.Resources;

/**
 * @desc 안드로이드 디스플레이 해상도에 대한 유틸
 */
public class DensityUtil {

	/**
	 * @throws UnsupportedOperationException 클래스가 Noninstantiable해야한다는 것을 나타낸다.
	 */
	private DensityUtil(){
		throw new UnsupportedOperationException("This class is non-instantiable");
	}
	
	/**
	 * @desc dip를 pixel로 변환시킨다.
	 * @param r
	 * @param dip
	 * @return dip * device에 대한 density를 계산 
	 */
	public static int dipToPixel(Resources r, float dip){
		// Adding 0.5 rounds positive results to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
		// px. Negative results truncate toward zero.
		return (int) (dip * r.getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * @desc hdpi(1.5) 기준 px를 현재 density의 pixel로 변환시킨다.
	 * @param r
	 * @param hdpi
	 */
	public static int hdpiPxToPixel(Resources r, int hdpi){
		// Example: 30 px at hdpi on a 2.0 density gives 30 / 1.5 * 2 = 40 px.
		return (int) (hdpi / 1.5f * r.getDisplayMetrics().density + 0.5f);
	}
	
	public static float pixelToDip(Resources r, int px){
		return px/r.getDisplayMetrics().density;
	}
}
