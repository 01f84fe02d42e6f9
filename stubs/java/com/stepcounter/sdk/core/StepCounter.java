// Stand-in for the step-counter SDK: reads Android's step-counter sensor (Sensor.TYPE_STEP_COUNTER) through
// SensorManager and reports each reading to the Context it was made with, when that Context is a
// com.pedometer.core.callback.StepCallback.
package com.stepcounter.sdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pedometer.core.callback.StepCallback;

public class StepCounter implements SensorEventListener {

	private final Context context;
	private final SensorManager sensorManager;
	private int initNumber = -1;

	public StepCounter(Context context) {
		this.context = context;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 开始计步，步数经StepCallback回调；设备没有计步传感器时返回-1，否则返回0
	 */
	public int getStepCount(String uuid) {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor == null) {
			return -1;
		}
		initNumber = -1;
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		return 0;
	}

	/**
	 * 停止计步
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int stepCount = (int) event.values[0];
		if (initNumber < 0) {
			initNumber = stepCount;
		}
		if (context instanceof StepCallback) {
			((StepCallback) context).onStepChanged(stepCount, stepCount - initNumber, initNumber);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
