/*
 * Installs itself as the process-wide handler for uncaught exceptions and starts MQCrashService at
 * the same moment. On a crash it logs the thread name, id and stack trace, appends a timestamped
 * block to the MQ log file and hands the trace to MQUtils.postError. It then kills its own
 * process.
 */
package com.garririx.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

class MQCrash implements Thread.UncaughtExceptionHandler {

	private static MQCrash instance;
	/**
	 * Static and set by init; uncaughtException needs it for the log path and for postError, so
	 * init must run before any crash is handled.
	 */
	private static Context context;
	
	public static synchronized MQCrash getInstance() {
		if (instance == null) {
			instance = new MQCrash();
		}
		return instance;
	}

	public void init(Context context) {
		MQCrash.context = context;
		MQCrash.context.startService(new Intent(MQCrash.context, MQCrashService.class));
		// The previous default handler is not kept, so from here on only this class sees uncaught
		// exceptions.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d("MQLib", "--------------------");
		Log.d("MQLib", "name: " + thread.getName());
		Log.d("MQLib", "id: " + thread.getId());
		Log.d("MQLib", "exception: " + ex);
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		printWriter.close();

		Log.d("MQLib", "exception: " + stringWriter.toString());
		Log.d("MQLib", "--------------------");

		try {
			SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
			String time = format.format(new Date());
			String filePath = MQUtils.getMQLogPath(context);
			RandomAccessFile logFile = new RandomAccessFile(filePath,"rw");
			// Seeking to the current length makes each crash append after earlier entries instead
			// of overwriting them.
			logFile.seek(logFile.length());
			// writeBytes keeps only the low byte of each char, which is enough for digits and
			// separators; the trace itself is encoded as UTF-8, so non-ASCII messages survive.
			logFile.writeBytes(time);
			logFile.writeBytes("\n--------------------\n");
			logFile.write(stringWriter.toString().getBytes("UTF-8"));
			logFile.writeBytes("--------------------\n");
			logFile.close();

			MQUtils.postError(context, stringWriter.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// Runs whether or not logging and posting succeeded, so the process always ends here.
		Process.killProcess(Process.myPid());
	}
}
