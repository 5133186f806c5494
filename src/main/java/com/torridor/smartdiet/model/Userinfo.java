/*
 * Plain mutable record of a user's profile, targets, last measurements and photo bytes, with
 * public fields and no logic of its own.
 */
package com.torridor.smartdiet.model;

public class Userinfo 
{
    public String name;
    public int gender;
    public int birthday;
    public float height;
    public int bodytype;
    public float target_weight;
    public float target_bodyfat;
    public float target_muscle;
    public float target_waist;
    public float target_hips;
    public float weight;
    public float lastWeight;
    public float lastHeight;
    public float lastPerFat;
    public byte[] photo;
    public int user_id;
}
