/*
 * Base worker thread holding the pending and input queues, the cache and the network for
 * subclasses, which override run with their own loop.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher<Result> extends Thread {
	protected Network network;
	protected final BlockingQueue<Request<Result>> pendingQueue;
	protected final BlockingQueue<Request<Result>> inputQueue;
	protected final CacheStore cache;
	protected volatile boolean quit = false;

	public NetworkDispatcher(BlockingQueue<Request<Result>> pendingQueue,
			BlockingQueue<Request<Result>> inputQueue, CacheStore cache, Network network) {
		this.pendingQueue = pendingQueue;
		this.inputQueue = inputQueue;
		this.cache = cache;
		this.network = network;
	}

	/**
	 * The flag is set first and the thread is interrupted after, so a thread woken from a blocking
	 * take sees quit.
	 */
	public void quit() {
		quit = true;
		interrupt();
	}

	@Override
	public void run() {
		super.run();
	}

}
