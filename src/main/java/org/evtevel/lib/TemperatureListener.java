/*
 * Each reading of the chosen sensor type goes into a static field of the activity, where the
 * engine can read the latest value at any time.
 */
package org.evtevel.lib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Keeps the device temperature (degrees Celsius) for the engine.
 */
class TemperatureListener implements SensorEventListener {
	final Cocos2dxActivity activity;
	final int sensorType;

	TemperatureListener(Cocos2dxActivity activity, int sensorType) {
		this.activity = activity;
		this.sensorType = sensorType;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from sensors of any other type are ignored.
		if (event.sensor.getType() == sensorType) {
			// For a temperature sensor, values[0] holds the reading.
			Cocos2dxActivity.sTemperatureLevel = event.values[0];
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
