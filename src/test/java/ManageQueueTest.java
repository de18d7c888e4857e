/*
 * Checks that the queue singleton hands items back in the order they were enqueued and yields null
 * once it is empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ManageQueueTest {

	@Test
	public void firstInFirstOutThenNull() {
		ManageQueue q = ManageQueue.getInstance();
		q.enqueue("a");
		q.enqueue("b");
		assertEquals("a", q.dequeue());
		assertEquals("b", q.dequeue());
		assertNull(q.dequeue());
	}
}
