/*
 * Sleeps for the given delay, then calls utils.loadEnd up to 15 times, 200 ms apart, stopping once
 * it returns true.
 */
package com.garririx.sdk;

class WaitLoadEndRunnable implements Runnable {
	
	final MQUtils utils;
	final long delay;
	
	WaitLoadEndRunnable(MQUtils utils, long delay) {
		this.utils = utils;
		this.delay = delay;
	}
	
	@Override
	public void run() {
		try {
		
			Thread.sleep(delay);
			// 最多等待3秒
			for (int i = 0; i < 15; i++) {
				if (utils.loadEnd()) {
					break;
				}
				MQUtils.dumpE("wait: " + i);
				Thread.sleep(200);
			}
			
		} catch (Exception e) {
			// An interrupt ends the wait early and is only logged.
			e.printStackTrace();
		}
	}
}
