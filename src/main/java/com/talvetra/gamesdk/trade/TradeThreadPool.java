/*
 * Builds a ThreadPoolExecutor with a five-second keep-alive, an unbounded LinkedBlockingQueue and
 * DiscardOldestPolicy. Since that queue never fills, no threads beyond corePoolSize are started.
 */
package com.talvetra.gamesdk.trade;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TradeThreadPool extends ThreadPoolExecutor{
	private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

	private TradeThreadPool(){
		super(3, 3, 5, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(), new DiscardOldestPolicy());
	}
	
	public TradeThreadPool(int corePoolSize, int maximumPoolSize) {
		super(corePoolSize, maximumPoolSize, 5, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(), new DiscardOldestPolicy());
	}

}
