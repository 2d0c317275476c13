/*
 * Runnable that passes a low-memory notice to native code through MQHelper.NativeOnLowMemory.
 */
package com.garririx.sdk;

class LowMemoryRunnable implements Runnable {
	
	final MQActivity activity;
	
	LowMemoryRunnable(MQActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		MQHelper.NativeOnLowMemory();
	}
}
