/*
 * Shared FIFO of strings: enqueue appends at the tail and dequeue takes from the head, each under
 * a lock on the queue.
 */
import java.util.LinkedList;
import java.util.Queue;

class ManageQueue {
	
	private static ManageQueue sInstance = null;
	private Queue<String> queue = new LinkedList<String>();

	
	public ManageQueue() {
		
	}
	
	public static ManageQueue getInstance() {
		if (sInstance == null) {
			sInstance = new ManageQueue();
		}
		return sInstance;
	}
	
	public void enqueue(String s) {
		synchronized (queue) {
			queue.add(s);
		}
	}
	
	public String dequeue() {
		synchronized (queue) {
			// Returns null once the queue is empty.
			return queue.poll();
		}
	}
}
