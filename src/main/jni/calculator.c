/*
 * The native body-composition calculator of com.torridor.smartdiet.calculator.Calculator.
 * Each function returns a CalcResult (result, low, normal, high): the bars of the result screen
 * take low/2, low, normal, high and high*2 as section boundaries (CalcResult.toArray), a normal of
 * 0 leaving a bar of three sections. Gender is 1 (man) or 2 (woman).
 */
#include <jni.h>

#define MALE 1

/* Body-fat bands in percent (util.BodyConstants): lowest proper, lowest "a few excess", lowest excess. */
static const float FAT_PROPER_MIN[] = {13.0f, 20.0f};
static const float FAT_A_FEW_EXCESS_MIN[] = {19.0f, 26.0f};
static const float FAT_EXCESS_MIN[] = {24.0f, 30.0f};
/* Lowest fat percent of a lean body ("coolbody"). */
static const float FAT_COOLBODY_MIN[] = {7.0f, 11.0f};

static int sex(jint gender)
{
	return gender == MALE ? 0 : 1;
}

static jobject calcResult(JNIEnv *env, float result, float low, float normal, float high)
{
	jclass cls = (*env)->FindClass(env, "com/torridor/smartdiet/calculator/CalcResult");
	if (cls == NULL)
		return NULL;
	jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	if (obj == NULL)
		return NULL;
	(*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "result", "F"), result);
	(*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "low", "F"), low);
	(*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "normal", "F"), normal);
	(*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "high", "F"), high);
	return obj;
}

/* Body-fat % bands by gender: under / proper / a few excess / excess. Age does not move them. */
JNIEXPORT jobject JNICALL Java_com_torridor_smartdiet_calculator_Calculator_fatPercentageBoundary
		(JNIEnv *env, jclass cls, jint gender, jint age)
{
	int s = sex(gender);
	return calcResult(env, 0.0f, FAT_PROPER_MIN[s], FAT_A_FEW_EXCESS_MIN[s], FAT_EXCESS_MIN[s]);
}

/*
 * Called as (weight, gender, age, body-fat %, muscle level): result is the fat mass in kg, and the
 * bands are the fat masses that the body-fat % bands give. Muscle level 12 (muscle at or above
 * normal) takes them on the body's lean mass, the fat that this lean mass carries at each band;
 * level 11 takes them on the weight.
 */
JNIEXPORT jobject JNICALL Java_com_torridor_smartdiet_calculator_Calculator_fatMassBoundary
		(JNIEnv *env, jclass cls, jfloat weight, jint gender, jint age, jfloat fatPercentage, jint muscleLevel)
{
	int s = sex(gender);
	float fat = weight * fatPercentage / 100.0f;
	float lean = weight - fat;
	float p[3] = {FAT_PROPER_MIN[s], FAT_A_FEW_EXCESS_MIN[s], FAT_EXCESS_MIN[s]};
	int i;
	for (i = 0; i < 3; i++)
		p[i] = muscleLevel == 12 ? lean * p[i] / (100.0f - p[i]) : weight * p[i] / 100.0f;
	return calcResult(env, fat, p[0], p[1], p[2]);
}

/* Called with the standard weight: under below 90% of it, over above 110% (normal left at 0). */
JNIEXPORT jobject JNICALL Java_com_torridor_smartdiet_calculator_Calculator_weightBoundary
		(JNIEnv *env, jclass cls, jfloat standardWeight, jint gender)
{
	return calcResult(env, standardWeight, standardWeight * 0.9f, 0.0f, standardWeight * 1.1f);
}

/*
 * Called as (weight, gender, age, body-fat %, standard weight): result is the muscle (fat-free)
 * mass in kg; the bands are the lean masses of a body of standard weight at the excess, proper and
 * lean body-fat bands: low / normal / high (at or above normal) / very high.
 */
JNIEXPORT jobject JNICALL Java_com_torridor_smartdiet_calculator_Calculator_muscleMassBoundary
		(JNIEnv *env, jclass cls, jfloat weight, jint gender, jint age, jfloat fatPercentage, jfloat standardWeight)
{
	int s = sex(gender);
	float muscle = weight * (100.0f - fatPercentage) / 100.0f;
	return calcResult(env, muscle,
			standardWeight * (100.0f - FAT_EXCESS_MIN[s]) / 100.0f,
			standardWeight * (100.0f - FAT_PROPER_MIN[s]) / 100.0f,
			standardWeight * (100.0f - FAT_COOLBODY_MIN[s]) / 100.0f);
}

/*
 * Called as (weight, height in m, gender, age, standard weight): result is the BMI; under 18.5,
 * normal to 25, over from 25 (normal 0: the bar has three sections, as CalcResult.toArray shows).
 */
JNIEXPORT jobject JNICALL Java_com_torridor_smartdiet_calculator_Calculator_bmiBoundary
		(JNIEnv *env, jclass cls, jfloat weight, jfloat height, jint gender, jint age, jfloat standardWeight)
{
	return calcResult(env, weight / (height * height), 18.5f, 0.0f, 25.0f);
}
