package com.j.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class CmdExec {

	private static CmdExec _instance = null;

	// get pointer of this class
	public static CmdExec getInstance() {
		if (_instance == null)
			_instance = new CmdExec();

		return _instance;
	}

	// call extern app
	public int callExtApp(String cmdLine, boolean cwdTo, boolean toWait, String redirISPath, String pipeOSPath) {
		// Returns the child's exit code when waiting, 0 when not waiting, and -1 on an IO failure
		// or interrupt.
		int retVal = 0;
		long tick1 = Calendar.getInstance().getTimeInMillis();

		try {
			JLogging.instance().log(120, "callExtApp cwd=" + System.getProperty("user.dir"));
			JLogging.instance().log(120,
					"callExtApp cmdLine=" + cmdLine + " redirISPath=" + redirISPath + " pipeOSPath=" + pipeOSPath);

			// need change to cmlLine' path
			Process proc = null;
			if (cwdTo) {
				// The working directory is derived from cmdLine itself, so cmdLine must start with
				// the program's path.
				String workPath = ComUtil.getPathOnly(cmdLine);
				JLogging.instance().log(120, "callExtApp workPath=" + workPath);
				proc = Runtime.getRuntime().exec(cmdLine, null, new File(workPath));
			} else {
				proc = Runtime.getRuntime().exec(cmdLine);
			}

			// A piped input file forces this path even when toWait is false, because the copy
			// below runs synchronously. With neither set, the process is left running and 0 is
			// returned.
			if (toWait || (pipeOSPath != null && pipeOSPath.length() > 0)) {
				PrintWriter pw = null;
				// Only stdout goes to redirISPath; stderr lines are just logged.
				if (redirISPath != null && redirISPath.length() > 0)
					pw = new PrintWriter(new File(redirISPath), "UTF-8");

				// any error message?
				ConsumeInput ciStderr = new ConsumeInput(proc.getErrorStream(), "stderr", (PrintWriter) null, "UTF-8",
						"");
				// any output?
				ConsumeInput ciStdin = new ConsumeInput(proc.getInputStream(), "stdin", pw, "UTF-8", "");

				// kick them off
				ciStderr.start();
				ciStdin.start();

				// Stdin is fed only after both reader threads have started, so a child that writes
				// while it reads cannot fill its output pipe and block this copy loop.
				if (pipeOSPath != null && pipeOSPath.length() > 0) {
					// read os input in UTF-8
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(pipeOSPath), "UTF-8"));
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream(), "UTF-8"));

					String oLine = null;
					while ((oLine = br.readLine()) != null)
						bw.write(oLine + "\r\n");

					// Closing bw sends end-of-file to the child, which many commands wait for
					// before exiting. Every line is sent with CRLF endings, whatever the file
					// used.
					bw.close();
					br.close();
				}

				// the actual work
				retVal = proc.waitFor();

				// let the readers drain the streams before closing the output
				ciStderr.join();
				ciStdin.join();

				if (pw != null)
					pw.close();
			}
		} catch (IOException e) {
			retVal = -1;
			JLogging.instance().log(10, e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			retVal = -1;
			JLogging.instance().log(10, e);
			e.printStackTrace();
		}

		long tick2 = Calendar.getInstance().getTimeInMillis();
		JLogging.instance().log(120, "callExtApp Done mills used:" + (tick2 - tick1) + " retVal=" + retVal);
		JLogging.instance().log(120, "callExtApp ................................................");

		return retVal;
	}

	// for debug
	private void displayArgs(String[] args) {
		// Logs each argument with its index at level 140; null is ignored.
		if (args == null)
			return;

		for (int i = 0; i < args.length; i++) {
			JLogging.instance().log(140, "args NO." + i + " :" + args[i]);
		}
	}

	/**
	 * Reads stdout one byte at a time and writes each byte as one char, so only single-byte text
	 * comes through unchanged. Stderr is drained and logged, so a child that writes much there
	 * cannot block. Returns "" on failure.
	 */
	public String readProcessInput(Process process) {
		String rtVal = "";

		try {
			new ConsumeInput(process.getErrorStream(), "stderr", (PrintWriter) null, "UTF-8", "").start();
			StringWriter sw = new StringWriter();
			InputStream is = process.getInputStream();
			int c;
			while ((c = is.read()) != -1) // read from stream
				sw.write(c);

			rtVal = sw.toString(); // got this all
			process.waitFor(); // make sure it exits
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtVal;
	}

	public String readCmdInput(String cmdLine) {
		String rtVal = "";

		JLogging.instance().log(120, "readCmdInput cmdLine=" + cmdLine);
		try {
			Process process = Runtime.getRuntime().exec(cmdLine);
			rtVal = readProcessInput(process);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtVal;
	}

	// read cmd result
	public String readCmdInput(String[] args) {
		displayArgs(args);

		// Returns the collected stdout, or "" if the command cannot be run. On a non-zero exit,
		// both streams are logged and stdout is still returned.
		String rtVal = "";
		try {
			StringWriter swIn = new StringWriter();
			StringWriter swErr = new StringWriter();

			// mix them together to support batch file, it need combined cmds.
			Process proc = Runtime.getRuntime().exec(args);

			// any error message?
			ConsumeInput ciStderr = new ConsumeInput(proc.getErrorStream(), "stderr", swErr, "UTF-8", "");

			// any output?
			ConsumeInput ciStdin = new ConsumeInput(proc.getInputStream(), "stdin", swIn, "UTF-8", "");

			// kick them off
			ciStderr.start();
			ciStdin.start();

			int exitVal = proc.waitFor();

			// make sure all output has been collected
			ciStderr.join();
			ciStdin.join();

			rtVal = swIn.toString();

			if (exitVal != 0) {
				JLogging.instance().log(120, "readCmdInput exitVal=" + exitVal);
				String ov = swErr.toString();
				if (!ComUtil.isNullOrEmpty(ov))
					JLogging.instance().log(120, "readCmdInput error stream output=" + ov);

				if (!ComUtil.isNullOrEmpty(rtVal))
					JLogging.instance().log(120, "readCmdInput stdin stream output=" + rtVal);
			}

			swIn.close();
			swErr.close();
		} catch (Exception e) {
			JLogging.instance().log(120, "readCmdInput exception=" + e.getMessage());
		}
		return rtVal;
	}

	// support combined commands
	public int execCmd(String[] args) {
		displayArgs(args);

		// Stays -1 when the process cannot be started or the wait is interrupted. Output is logged
		// only for a non-zero exit.
		int exitVal = -1;
		try {
			StringWriter swIn = new StringWriter();
			StringWriter swErr = new StringWriter();

			// mix them together to support batch file, it need combined cmds.
			Process proc = Runtime.getRuntime().exec(args);

			// any error message?
			ConsumeInput ciStderr = new ConsumeInput(proc.getErrorStream(), "stderr", swErr, "UTF-8", "");

			// any output?
			ConsumeInput ciStdin = new ConsumeInput(proc.getInputStream(), "stdin", swIn, "UTF-8", "");

			// kick them off
			ciStderr.start();
			ciStdin.start();

			exitVal = proc.waitFor();

			// make sure all output has been collected
			ciStderr.join();
			ciStdin.join();

			if (exitVal != 0) {
				JLogging.instance().log(120, "execCmd exitVal=" + exitVal);
				String ov = swErr.toString();
				if (!ComUtil.isNullOrEmpty(ov))
					JLogging.instance().log(120, "execCmd error stream output=" + ov);

				ov = swIn.toString();
				if (!ComUtil.isNullOrEmpty(ov))
					JLogging.instance().log(120, "execCmd stdin stream output=" + ov);
			}

			swIn.close();
			swErr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return exitVal;
	}

}
