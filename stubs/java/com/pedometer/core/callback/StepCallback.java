// Stand-in for the pedometer SDK's step callback: the step counter (com.stepcounter.sdk.core.StepCounter) calls it
// on the Context it was made with, when that Context implements it.
package com.pedometer.core.callback;

public interface StepCallback {

	/**
	 * @param stepCount  步数（设备开机以来的累计步数）
	 * @param stepAdded  本次计步开始后新增的步数
	 * @param initNumber 本次计步开始时的步数
	 */
	void onStepChanged(int stepCount, int stepAdded, int initNumber);
}
