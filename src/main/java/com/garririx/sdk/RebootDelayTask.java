/*
 * Runnable that waits 1.5 seconds and then asks its MQRebootService to launch the main activity.
 */
package com.garririx.sdk;

class RebootDelayTask implements Runnable {
    final MQRebootService service;

    RebootDelayTask(MQRebootService rebootService) {
        this.service = rebootService;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500);

            service.launchMainActivity();

        } catch (InterruptedException e) {
            // An interrupt during the wait skips the launch.
            e.printStackTrace();
        }
    }
}
