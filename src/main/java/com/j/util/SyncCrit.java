/*
 * Monitor for a wait-and-signal handshake between threads. A caller passing true waits on this
 * object up to the timeout. A caller passing false wakes one waiter through doEvent or all waiters
 * through doEventAll. The done variants record a flag when signalling, so a waiter arriving after
 * it is true returns at once instead of waiting for a signal that already happened.
 */
package com.j.util;

public class SyncCrit {
	/**
	 * Default wait in milliseconds; 0, as left by the no-argument constructor, waits until
	 * notified.
	 */
	int timeout = 0;
	boolean isWait = false;
	boolean done = false;
	public SyncCrit(){
	}
	public SyncCrit(int timeout){
		this.timeout = timeout;
	}
	public synchronized void  doEvent(boolean isWaitFor){
		try
		{
			if (isWaitFor){
				this.isWait = true;
				// An interrupt is printed and the method returns as if woken, so callers cannot
				// tell a timeout, a signal or an interrupt apart.
				this.wait(timeout);
			}else{
				this.notify();
			}
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
	}
	
	public synchronized void  doEventAll(boolean isWaitFor){
		try
		{
			if (isWaitFor){
				this.isWait = true;
				this.wait(timeout);
			}else{
				this.notifyAll();
			}
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
	}
	
	public synchronized void doEvent(boolean isWaitFor, int waitTimeout){
		try
		{
			if (isWaitFor){
				this.isWait = true;
				this.wait(waitTimeout);
			} else {
				this.notify();
			}
		}catch( InterruptedException ex){
			ex.printStackTrace();
		}
	}
	
	public synchronized void doEventAll(boolean isWaitFor, int waitTimeout){
		try
		{
			if (isWaitFor){
				this.isWait = true;
				this.wait(waitTimeout);
			}else{
				this.notifyAll();
			}
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
	}

	public synchronized void doEvent(boolean isWaitFor, boolean done) {
		try {
			if (isWaitFor){
				if (this.done) return;	// already done, no need to wait
				this.isWait = true;
				this.wait(timeout);
			}else{
				this.done = done;
				this.notify();
			}
		}catch (InterruptedException ex){
			ex.printStackTrace();
		}
	}

	public synchronized void doEventAll(boolean isWaitFor, boolean done) {
		try {
			if (isWaitFor){
				if (this.done) return;
				this.isWait = true;
				this.wait(timeout);
			}else{
				this.done = done;
				this.notifyAll();
			}
		}catch (InterruptedException ex){
			ex.printStackTrace();
		}
	}
	
}
