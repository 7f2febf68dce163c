/*
 * Tests MainRunner and PSGeter against a real process started under the package name, which the
 * adb stub reports from the local machine. One test turns a two-line log into a report workbook
 * and checks its cells. Other tests run modeProcrank or modeTop on daemon threads and read the
 * lines they write. A PSGeter that always throws checks that a failed lookup is printed and still
 * waits the interval. A last test checks that an unknown package gives null.
 */
package arcsoft.tools.memCheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * stubs/adb 在 PATH 上（pom 设置），它从本机进程回答
 */
public class MainRunnerTest {
	/**
	 * The demo process carries this name, so lookups for this package find it.
	 */
	private static final String PKG = "com.example.memtest";
	private Process demo;

	@Before
	public void startDemo() throws Exception
	{
		// exec -a makes sleep take this package name as its argv[0] while keeping the shell's pid,
		// so demo.pid() is the PID the logged lines must show. Six hundred seconds outlasts any
		// single test.
		demo = new ProcessBuilder("bash", "-c", "exec -a " + PKG + " sleep 600").start();
	}

	@After
	public void stopDemo()
	{
		// Each test starts its own demo, so each must be stopped here.
		demo.destroy();
	}

	@Test
	public void exchangeWritesTheReport() throws Exception
	{
		File log = new File("log.txt");
		Files.write(log.toPath(), Arrays.asList(
				"PID: 4242 CPU: 3%  VSS: 123456K  RSS: 45678K  PSS: 23456K  USS: 12345K TIME: Thu Dec 10 10:00:01 UTC 2026",
				"PID: 4242 CPU: 1%  VSS: 123460K  RSS: 45680K TIME: Thu Dec 10 10:00:02 UTC 2026"));

		MainRunner.exchange(new String[] { "1", log.getPath() });

		Workbook book = Workbook.getWorkbook(new File(CommonVal.FILE_REPORT));
		Sheet mem = book.getSheet("mem");
		// One header row plus one row per log line gives three rows.
		assertEquals(3, mem.getRows());
		assertArrayEquals(new String[] { "PID", "CPU", "VSS", "RSS", "PSS", "USS", "TIME" }, row(mem, 0));
		assertArrayEquals(new String[] { "4242", "3%", "123456", "45678", "23456", "12345", "Thu Dec 10 10:00:01 UTC 2026" }, row(mem, 1));
		// The second log line has no PSS or USS, so those cells are empty. The K suffix is
		// dropped, so 123460K becomes 123460.
		assertArrayEquals(new String[] { "4242", "1%", "123460", "45680", "", "", "Thu Dec 10 10:00:02 UTC 2026" }, row(mem, 2));
		book.close();
	}

	@Test
	public void procrankModeLogsTheApp() throws Exception
	{
		for(String line : watch(true))
		{
			// A procrank-mode line carries all of VSS, RSS, PSS and USS, with two spaces before
			// each size field.
			assertTrue(line, line.matches("PID: " + demo.pid() + " CPU: \\S+%  VSS: \\d+K  RSS: \\d+K  PSS: \\d+K  USS: \\d+K TIME: .+"));
		}
	}

	@Test
	public void topModeLogsTheApp() throws Exception
	{
		for(String line : watch(false))
		{
			// A top-mode line stops after RSS; PSS and USS are never written.
			assertTrue(line, line.matches("PID: " + demo.pid() + " CPU: \\S+%  VSS: \\d+K  RSS: \\d+K TIME: .+"));
		}
	}

	@Test
	public void failedLookupIsReportedAndWaitsTheInterval() throws Exception
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		System.setErr(new PrintStream(err, true));
		try
		{
			for(boolean procrank : new boolean[] { true, false })
			{
				AtomicInteger calls = new AtomicInteger();
				PSGeter failing = new PSGeter(PKG) {
					public ArrayList<String> getProcrank()
					{
						calls.incrementAndGet();
						throw new IndexOutOfBoundsException("device gone, procrank " + procrank);
					}

					// getTop forwards to getProcrank, so one counter counts failed lookups in
					// either mode.
					public ArrayList<String> getTop()
					{
						return getProcrank();
					}
				};
				monitor(procrank, new BufferedWriter(new FileWriter("failing.txt")), failing, 300);
				Thread.sleep(1000);
				// With a 300 ms interval, one second allows calls at about 0, 300, 600 and 900 ms.
				// A limit of five shows the loop pauses after each exception instead of retrying
				// at once.
				assertTrue("calls: " + calls, calls.get() <= 5);
				// Each mode must print its own exception message to standard error.
				assertTrue(err.toString().contains("device gone, procrank " + procrank));
			}
		}
		finally
		{
			System.setErr(oldErr);
		}
	}

	@Test
	public void unknownPackageGivesNoInfo()
	{
		PSGeter psGeter = new PSGeter("com.example.nothing");
		// A package with no matching process gives null from both lookups.
		assertNull(psGeter.getProcrank());
		assertNull(psGeter.getTop());
	}

	private static String[] row(Sheet sheet, int rowNum)
	{
		// The seven columns follow the header: PID, CPU, VSS, RSS, PSS, USS, TIME.
		String[] cells = new String[7];
		for(int col = 0; col < cells.length; col++)
		{
			cells[col] = sheet.getCell(col, rowNum).getContents();
		}
		return cells;
	}

	/**
	 * 在后台线程中监控，直到输出文件有两行
	 */
	private List<String> watch(boolean procrank) throws Exception
	{
		File out = new File(procrank ? "procrank.txt" : "top.txt");
		monitor(procrank, new BufferedWriter(new FileWriter(out)), new PSGeter(PKG), 100);

		// Polls every 100 ms for up to 20 seconds, until the monitor has written two lines.
		long end = System.currentTimeMillis() + 20000;
		List<String> lines = Files.readAllLines(out.toPath());
		while(lines.size() < 2 && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
			lines = Files.readAllLines(out.toPath());
		}
		assertTrue(lines.toString(), lines.size() >= 2);
		// The thread keeps appending, so only the first two lines are returned.
		return lines.subList(0, 2);
	}

	/**
	 * 在后台线程中运行监控循环
	 */
	private static void monitor(boolean procrank, BufferedWriter bw, PSGeter psGeter, long time)
	{
		Thread watcher = new Thread(() -> {
			if(procrank)
				MainRunner.modeProcrank(bw, psGeter, time);
			else
				MainRunner.modeTop(bw, psGeter, time);
		});
		// The monitor loop never ends on its own; as a daemon thread it does not keep the JVM
		// alive after the tests finish.
		watcher.setDaemon(true);
		watcher.start();
	}
}
