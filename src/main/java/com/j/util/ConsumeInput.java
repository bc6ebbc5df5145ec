package com.j.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/*
 * An simple class for clear stream content and support standard encoding
 */

class ConsumeInput extends Thread {

	private InputStream is = null; // consumable stream
	private String streamType = null; // just
										// stderr
										// or
										// stdin

	private PrintWriter pw = null; // for output
	private String isCode = ""; // stdin or error stream encode code
	private String osCode = ""; // my os encoding code

	/**
	 * Set by whichever constructor overload the writer's declared type selects, so a null writer
	 * must be cast, as CmdExec does.
	 */
	private boolean fetchSz = false; // == true, get string from is into sw

	private StringWriter sw = null; // for output content

	public ConsumeInput(InputStream is, String streamType, PrintWriter pw, String isCode, String osCode) {
		fetchSz = false;

		this.is = is;
		this.streamType = streamType;
		this.pw = pw;

		this.isCode = isCode;
		this.osCode = osCode;
	}

	public ConsumeInput(InputStream is, String streamType, StringWriter sw, String isCode, String osCode) {
		fetchSz = true;

		this.is = is;
		this.streamType = streamType;
		this.sw = sw;

		this.isCode = isCode;
		this.osCode = osCode;
	}

	public void run() {
		try {
			// Reads until end-of-stream, which lets the child exit without blocking on a full
			// pipe.
			BufferedReader br = new BufferedReader(new InputStreamReader(is, isCode));

			String line = null;

			while ((line = br.readLine()) != null) {
				if (fetchSz) {
					if (sw != null) {
						if (osCode.length() > 0) {
							// Round-trips the line through osCode, so characters that charset
							// cannot encode are replaced.
							sw.write(new String(line.getBytes(osCode), osCode));
						} else
							sw.write(line);

						// readLine drops terminators; println below uses the platform separator
						// instead.
						sw.write("\n"); // keep line breaks
						sw.flush();
					} else
						JLogging.instance().log(130, streamType + "->" + line);
				} else { // for output
					if (pw != null) {
						JLogging.instance().log(130, streamType + "->" + line);

						if (osCode.length() > 0) {
							pw.println(new String(line.getBytes(osCode), osCode));
						} else
							pw.println(line);

						pw.flush();
					} else
						JLogging.instance().log(130, streamType + "->" + line);
				}
			}

		} catch (Exception e) {
			// A read error ends the thread early; text already written is kept.
			JLogging.instance().log(100, e);
			e.printStackTrace();
		}
	}
}
