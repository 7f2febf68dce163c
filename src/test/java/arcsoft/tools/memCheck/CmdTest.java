/*
 * Checks that Cmd.runCommand returns a shell command's output as a list of lines and that a
 * command which cannot start yields null. It also checks that such a command is reported on
 * standard error.
 */
package arcsoft.tools.memCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CmdTest {
	@Test
	public void runCommandReturnsTheWholeOutput() throws Exception
	{
		File file = new File("lines.txt");
		// The blank third line has no entry in the expected list, so runCommand must drop empty
		// lines.
		Files.write(file.toPath(), Arrays.asList("one", "two", "", "three", "four", "five", "six", "seven", "eight", "nine"));
		List<String> expected = Arrays.asList("one", "two", "three", "four", "five", "six", "seven", "eight", "nine");

		// Fifty fresh Cmd calls in a row must each return every line, not just the first.
		for(int call = 0; call < 50; call++)
		{
			assertEquals("call " + call, expected, new Cmd().runCommand("cat " + file.getAbsolutePath()));
		}
	}

	@Test
	public void commandThatCannotStartIsReported()
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		// Standard error is captured here so the test can check that the failing command name is
		// printed.
		System.setErr(new PrintStream(err, true));
		try
		{
			assertNull(new Cmd().runCommand("memcheck-no-such-command"));
		}
		finally
		{
			// Restoring the stream before the assertion lets any failure report reach the real
			// console.
			System.setErr(oldErr);
		}
		assertTrue(err.toString(), err.toString().contains("memcheck-no-such-command"));
	}
}
