/*
 * Exercises CacheDataBase on the Robolectric application context. It covers opening with a create
 * statement, reading single values and row lists, parameter-bound inserts, reopening the same
 * file, and two threads querying one instance at once.
 */
package com.welmerex.gaea.client.os.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.base.GaeaMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CacheDataBaseTest {

	private static final String CREATE = "create table cacheData(key text, value text)";

	@Test
	public void createsItsTableOnceAndReadsBackWhatItWrote() {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		CacheDataBase db = new CacheDataBase();
		db.open("test.db", CREATE);
		// An empty table gives "" from executeQuery and an empty list from executeQuerys, not
		// null.
		assertEquals("", db.executeQuery("select value from cacheData"));
		assertTrue(db.executeQuerys("select key, value from cacheData").isEmpty());

		db.executeUpdate1("insert into cacheData(key, value) values(?, ?)", new String[] { "a", "1" });
		db.executeUpdate1("insert into cacheData(key, value) values(?, ?)", new String[] { "b", "2" });
		db.closeDB();

		// a second open finds the table and does not create it again (that would throw away the rows)
		CacheDataBase again = new CacheDataBase();
		// The second argument runs only when the table is missing, so passing a drop here shows it
		// was skipped. Had it run, the rows would be gone and the queries below would fail.
		again.open("test.db", "drop table cacheData");
		// With rows a→1 and b→2 in key order, "2" is expected, so executeQuery yields the value of
		// the last row it reads.
		assertEquals("2", again.executeQuery("select value from cacheData order by key"));
		assertEquals(2, again.executeQuerys("select key, value from cacheData").size());
		// Each row is a String array in select order, so [0] is the key, and index 1 is row b.
		assertEquals("b", again.executeQuerys("select key, value from cacheData order by key").get(1)[0]);
	}

	@Test
	public void twoThreadsReadingAtOnceBothGetTheRow() throws Exception {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		final CacheDataBase db = new CacheDataBase();
		db.open("shared.db", CREATE);
		db.executeUpdate("insert into cacheData(key, value) values('a', '1')");
		final AtomicInteger wrong = new AtomicInteger();
		// Each reader makes 200 queries; a wrong value and a runtime exception from the shared
		// instance both count as a failure.
		Runnable reader = () -> {
			for (int i = 0; i < 200; i++) {
				try {
					wrong.addAndGet("1".equals(db.executeQuery("select value from cacheData")) ? 0 : 1);
				} catch (RuntimeException e) {
					wrong.incrementAndGet();
				}
			}
		};
		Thread other = new Thread(reader);
		other.start();
		// The test thread reads too while the other thread runs, so both hit the same instance at
		// once.
		reader.run();
		other.join();
		assertEquals(0, wrong.get());
	}
}
