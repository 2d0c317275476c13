package com.lanrevan.data;

import static org.junit.Assert.assertEquals;

import com.lanrevan.sdk.error.ApiException;

import org.junit.Test;

public class ErrorMessagesTest {

	@Test
	public void formatsOnlyWhatHasArguments() {
		// Code 30's text holds "{0}". formatText fills it, getText returns it unfilled, and format
		// with no arguments leaves the text unchanged, quote included.
		assertEquals("Connection error: reset", ErrorMessages.formatText((byte) 30, new Object[] {"reset"}));
		assertEquals("Connection error: {0}", ErrorMessages.getText((byte) 30));
		assertEquals("it's {0}", ErrorMessages.format("it's {0}"));
		assertEquals("Connection error: x", new ApiException(ErrorCode.CONNECTION_ERROR, ErrorMessages.getText((byte) 30), "x")
				.getMessage());
	}
}
