package com.welmerex.gaea.client.os.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.base.GaeaMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDataBaseTest {

	private static final String CREATE = "create table cacheData(key text, value text)";

	@Test
	public void createsItsTableOnceAndReadsBackWhatItWrote() {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		CacheDataBase db = new CacheDataBase();
		db.open("test.db", CREATE);
		assertEquals("", db.executeQuery("select value from cacheData"));
		assertTrue(db.executeQuerys("select key, value from cacheData").isEmpty());

		db.executeUpdate1("insert into cacheData(key, value) values(?, ?)", new String[] { "a", "1" });
		db.executeUpdate1("insert into cacheData(key, value) values(?, ?)", new String[] { "b", "2" });
		db.closeDB();

		// a second open finds the table and does not create it again (that would throw away the rows)
		CacheDataBase again = new CacheDataBase();
		again.open("test.db", "drop table cacheData");
		assertEquals("2", again.executeQuery("select value from cacheData order by key"));
		assertEquals(2, again.executeQuerys("select key, value from cacheData").size());
		assertEquals("b", again.executeQuerys("select key, value from cacheData order by key").get(1)[0]);
	}
}
