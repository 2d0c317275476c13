package com.lanrevan.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrevan.TestSupport;
import com.lanrevan.data.TransRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransRecordDaoTest {

	@Test
	public void insertsLoadsAndDeletes() throws Exception {
		TransRecordDao dao = new TransRecordDao(TestSupport.start());
		// An empty table loads null, not an empty list.
		assertNull(dao.loadUploadedRecords());
		assertTrue(dao.insertRecord("t-1", "20250101120000", 4));
		TransRecord record = (TransRecord) dao.loadUploadedRecords().get(0);
		// Product 1100, promotion 1000, upload flag 1 and SDK version 100036001 are filled in by
		// the DAO. The IMSI comes from TestSupport.
		assertEquals("t-1 1100 1000 " + TestSupport.IMSI + " 4 1 100036001", record.transactionId + " " + record.productId + " "
				+ record.promotionId + " " + record.imsi + " " + record.payType + " " + record.uploadFlag + " " + record.sdkVersion);
		assertTrue(dao.deleteByTransactionId("t-1"));
		// Deleting a missing id returns false.
		assertFalse(dao.deleteByTransactionId("t-1"));
		assertNull(dao.loadUploadedRecords());
	}
}
