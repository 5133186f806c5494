/*
 * Pairs a name with a float value, and its natural ordering puts larger values first.
 */
package com.torridor.smartdiet.activity.graph;

public class Target implements Comparable<Target>{
	float value;
	String name;
	public float getValue() {
		return value;
	}
	public String getName() {
		return name;
	}
	public Target(String name, float value){
		this.name = name;
		this.value = value;
	}
	// 값이 큰 순서로 정렬
	@Override
	public int compareTo(Target another) {
		// Reversed comparison: comparing 5 with 3 returns -1, so 5 sorts before 3.
		return value < another.value ? 1 : value == another.value ? 0 : -1;
	}
	@Override
	public String toString(){
		return String.format("Target[name:%s, value:%s]", name, value);
	}
}
