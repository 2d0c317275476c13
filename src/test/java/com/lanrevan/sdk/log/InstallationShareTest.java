package com.lanrevan.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstallationShareTest {

	@Test
	public void installationIdStaysAndShareKeepsValues() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String id = Installation.id(app);
		// The id is exactly twenty digits, a second call gives the same value, and the file
		// "jmtInstallation" holds that same text.
		assertTrue(id.matches("\\d{20}"));
		assertEquals(id, Installation.id(app));
		assertEquals(id, new String(Files.readAllBytes(new File(app.getFilesDir(), "jmtInstallation").toPath())));

		Share.init(app);
		Share.setString("name", "v");
		Share.setInt("count", 3);
		Share.setBoolean("on", true);
		Share.commit();
		// Reopening the store named "share" must return the committed values, so the one-argument
		// init and this one use the same store.
		Share.init(app, "share");
		assertEquals("v 3 true", Share.getString("name", null) + " " + Share.getInt("count", 0) + " " + Share.getBoolean("on", false));
	}
}
