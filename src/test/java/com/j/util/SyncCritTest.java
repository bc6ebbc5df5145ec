/*
 * A thread blocks in doEvent(true) until its state is WAITING. doEvent(false) must then release it
 * within five seconds, and the two-argument calls must return without blocking.
 */
package com.j.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SyncCritTest {
	@Test(timeout = 10000)
	public void notifyReleasesAWaiterAndDoneSkipsTheWait() throws Exception {
		SyncCrit sc = new SyncCrit();
		Thread waiter = new Thread(() -> sc.doEvent(true));
		waiter.start();
		while (waiter.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		sc.doEvent(false);
		waiter.join(5000);
		assertFalse(waiter.isAlive());

		sc.doEvent(false, true);
		sc.doEvent(true, false);
	}
}
