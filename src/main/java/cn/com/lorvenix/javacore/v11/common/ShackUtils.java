/*
 * Detects shaking from accelerometer readings and, when the registered listener returns true,
 * vibrates the device for 500 ms. start registers this object for accelerometer events at UI rate
 * and onPause unregisters it, so each start must be paired with an onPause. Each event is
 * throttled to at most one check per 100 ms. The check compares the sum of the three axes with the
 * previous sample's sum.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇晃工具类
 * 在view的onResume和onPause中调用start和onPause方法
 */
public class ShackUtils implements SensorEventListener {
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private float last_x, last_y, last_z;
	private long lastUpdate;

	public ShackUtils(Context mContext) {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}
	/**
	 * 开启监听器
	 */
	public void start() {
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 暂停时关闭监听器
	 */
	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
			long curTime = System.currentTimeMillis();
			// 每100毫秒检测一次
			if ((curTime - lastUpdate) > 100) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				// Speed is the change in the axis sum divided by elapsed milliseconds, times
				// 10000: a change of 20 over 120 ms gives about 1667, above the 1500 threshold. On
				// the first event lastUpdate is 0, so diffTime is huge and speed is near zero.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z)/ diffTime * 10000;
				last_x = x;
				last_y = y;
				last_z = z;
				//摇晃的灵敏度
				if (speed > 1500 && listener != null) {
					if(listener.onShack())
						vibrator.vibrate(500);// 开始震动
				}
			}
			break;
		}
	}
	
	private OnShackListener listener;
	
	public interface OnShackListener {
		
		/**
		 * 当发生摇晃的时候会调用此方法
		 * @return 是否发出震动
		 */
		boolean onShack();
	}
	
	public void setListener(OnShackListener listener) {
		this.listener = listener;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
