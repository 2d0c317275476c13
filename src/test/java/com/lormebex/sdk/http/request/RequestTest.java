package com.lormebex.sdk.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GumpServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void buildsUrlsAndQueries() throws Exception {
		ApiClient client = ApiClient.create(context).path("/gump/login.do")
				.param("email", "a b@c.d").param("platformId", 1).param("none", null);
		// The path is appended after the base URL's own slash, which gives the double slash.
		assertEquals("https://server.example//gump/login.do", client.urlBuilder.getPathUrl().toString());
		// A null value is written as an empty value ("none="). The space becomes "+" and "@"
		// becomes %40.
		assertEquals("https://server.example//gump/login.do?email=a+b%40c.d&platformId=1&none=",
				client.urlBuilder.getUrl().toString());
		// The form body matches the URL's query string.
		assertEquals("email=a+b%40c.d&platformId=1&none=", EntityUtils.toString(new StringEntityFactory()
				.createEntity(client.urlBuilder, client.headers)));

		RequestBuilder builder = RequestBuilder.create("http://host.example/api");
		builder.addSegments("v2", "message").setQuery("lang=en&ids=1%2C2");
		builder.addParams("type", 1, 2).putParams(new Param("appId", "7"));
		// setQuery text is kept as given. Several values for one name are joined with a comma
		// (%2C), and params follow the query in order.
		assertEquals("http://host.example/api/v2/message?lang=en&ids=1%2C2&type=1%2C2&appId=7",
				builder.urlBuilder.getUrl().toString());
		// The JSON body carries decoded values: "1%2C2" becomes "1,2".
		assertEquals("{\"lang\":\"en\",\"ids\":\"1,2\",\"type\":\"1,2\",\"appId\":\"7\"}", EntityUtils.toString(
				new JsonEntityFactory().createEntity(builder.urlBuilder, builder.headers)));
	}

	@Test
	public void sendsParamsAndReadsTheAnswer() throws Exception {
		GumpServer.start();
		// execute sends the params, and getData is the parsed JSON body.
		ApiResponse posted = ApiClient.create(context).path("/gump/login.do")
				.param("email", "nobody@mail.example").param("passwd", "secret1").execute();
		assertEquals(200, posted.getStatusCode());
		assertEquals("application/json; charset=utf-8", posted.getContentType());
		assertEquals(100012, ((JSONObject) posted.getData()).getInt("code"));
		ApiResponse got = ApiClient.create(context).path("/v2/message/getMessage.do")
				.param("appId", "none").get();
		// An unknown appId gives an empty data array, not an error.
		assertEquals(0, ((JSONObject) got.getResult()).getJSONArray("data").length());
	}

	@Test
	public void bodyThatIsNotJsonGivesNoData() throws Exception {
		// A body that is not JSON gives null data rather than throwing. The raw 404 text is still
		// kept.
		assertNull(new DefaultResultHandler().handleResult("<html>busy</html>"));
		GumpServer.start();
		ApiResponse response = ApiClient.create(context).path("/no/such.do").execute();
		assertEquals(404, response.getStatusCode());
		assertTrue(response.getRawValue().contains("404 Not Found"));
		assertNull(response.getData());
	}
}
