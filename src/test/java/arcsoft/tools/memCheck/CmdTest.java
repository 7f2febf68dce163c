package arcsoft.tools.memCheck;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CmdTest {
	@Test
	public void runCommandReturnsTheWholeOutput() throws Exception
	{
		File file = new File("lines.txt");
		Files.write(file.toPath(), Arrays.asList("one", "two", "", "three", "four", "five", "six", "seven", "eight", "nine"));
		List<String> expected = Arrays.asList("one", "two", "three", "four", "five", "six", "seven", "eight", "nine");

		for(int call = 0; call < 50; call++)
		{
			assertEquals("call " + call, expected, new Cmd().runCommand("cat " + file.getAbsolutePath()));
		}
	}
}
