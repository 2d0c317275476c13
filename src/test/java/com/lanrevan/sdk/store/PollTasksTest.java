package com.lanrevan.sdk.store;

import static com.lanrevan.TestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrevan.TestSupport;
import com.lanrevan.data.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class PollTasksTest {

	@Test
	public void payQueryPollsItsCountAndStopsOnAFinalStatus() throws Exception {
		Activity activity = TestSupport.start();
		// transaction, status, retry count, queries expected, result
		Object[][] cases = {{"q-1", "201", 1, 3, "2/201"}, {"q-4", "605", 4, 4, "2/605"}, {"q-6", "201", 6, 3, "2/201"},
				{"q-10", "201", 10, 6, "2/201"}, {"q-paid", "200", 10, 1, "1/200"}};
		final Map<Object, TestSupport.Payment> payments = new HashMap<Object, TestSupport.Payment>();
		// All five payments poll at once on the stub server. Retry count does not map one to one
		// onto queries: 1 and 6 both give three queries, 4 gives four and 10 gives six. Status
		// "200" ends after one query.
		for (Object[] query : cases) {
			PaymentServer.setStatus((String) query[0], (String) query[1]);
			payments.put(query[0], new TestSupport.Payment());
			FileUtil.queryPayment(payments.get(query[0]), (String) query[0], activity, "bank", (Integer) query[2]);
		}
		// Queries keep running in the background, so counts are checked only once every callback
		// has finished.
		until(() -> payments.values().stream().allMatch(TestSupport.Payment::done));
		for (Object[] query : cases) {
			assertEquals(query[0].toString(), query[3], PaymentServer.queries((String) query[0]));
			// Each payment reports exactly one result: "1/200" for the paid case and "2/<status>"
			// for the rest.
			assertEquals(Arrays.asList(query[4]), payments.get(query[0]).results);
		}
	}

	@Test
	public void paymentPollFollowsEachStatus() throws Exception {
		Activity activity = TestSupport.start();
		// transaction, status, pay type, waits for the result, result
		Object[][] cases = {{"p-200", "200", 3, true, "1/200"}, {"p-601", "601", 1, false, "2/601"},
				{"p-605", "605", 3, true, "2/605"}, {"p-pending", "202", 1, false, "2/202"}, {"p-0", "0", 1, false, "1/200"},
				{"p-unknown", null, 1, false, "2/605"}};
		final Map<Object, TestSupport.Payment> payments = new HashMap<Object, TestSupport.Payment>();
		// A null status leaves p-unknown with nothing set on the server, and it still ends as
		// "2/605".
		for (Object[] poll : cases) {
			if (poll[1] != null) {
				PaymentServer.setStatus((String) poll[0], (String) poll[1]);
			}
			Billing billing = new Billing(activity, (String) poll[0], (Integer) poll[2], "1000");
			billing.getResult = (Boolean) poll[3];
			billing.callback = new TestSupport.Payment();
			payments.put(poll[0], (TestSupport.Payment) billing.callback);
			// Every case gets a single round, so each outcome comes from the first status that
			// ends polling.
			FileUtil.pollPayment(billing, (String) poll[0], 1);
		}
		// "0" is asked again at once, without using up the one round
		until(() -> PaymentServer.queries("p-0") > 1);
		// Without this switch, p-0 would never finish and the wait below would time out.
		PaymentServer.setStatus("p-0", "200");
		until(() -> payments.values().stream().allMatch(TestSupport.Payment::done));
		for (Object[] poll : cases) {
			assertEquals(poll[0].toString(), Arrays.asList(poll[4]), payments.get(poll[0]).results);
		}
	}
}
