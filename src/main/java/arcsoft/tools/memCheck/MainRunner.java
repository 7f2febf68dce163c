/*
 * Command-line entry point with two modes chosen by args[0]. Mode 0 asks for a package name in a
 * dialog, remembers it in Old.bak, checks whether the device answers procrank, then loops forever
 * sampling that process over adb and appending one text line per sample to args[2], sleeping
 * args[1] ms between samples. Mode 1 reads such a text file named by args[1] and copies each
 * line's labelled fields into rows of report.xls through XlsManager. The sampling loops read
 * column indexes that PSGeter has just stored in CommonVal.
 */
package arcsoft.tools.memCheck;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JOptionPane;

import jxl.write.WritableSheet;

public class MainRunner {
	/**
	 * @param args
	 * @throws InterruptedException 
	 */
	public static void main(String[] args) throws InterruptedException {
		int mode; // 0 查询内存 1 根据txt产生xls
		// Any value other than 0 or 1 runs neither mode and only prints the finish message.
		mode = Integer.valueOf(args[0]);
		
		switch (mode) {
		case 0:
			try {
				getPsInfo(args);
			} catch (IOException e) {
				e.printStackTrace();
			} 
			break;

		case 1:
			try {
				exchange(args);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		// In mode 0 this is reached only when getPsInfo throws an IOException, since both sampling
		// loops never return.
		System.err.println("FINISHED!!!!");
	}

	/**
	 * 
	 * <p>
	 * 描述：获取应用的ps信息
	 * </p>
	 * @param args
	 * @throws IOException 
	 */
	public static void getPsInfo(String[] args) throws IOException {
		//输入的参数是 模式，监视的间隔（单位ms），输出文件名 
		String input;
		long time;
		String path;
		
		//如果上一次的名字与本次不同 刷新保存的txt中的名字
		String oldName =  getOlderName();
		// The last saved package name is offered as the default; a changed name is written back so
		// the next run offers it.
		input = JOptionPane.showInputDialog("输入你要监控的程序的包名", oldName);
		if(!input.trim().equals(oldName))
		{
			updateName(input);
		}
		
		time = Long.valueOf(args[1]);
		path = args[2].trim();
		PSGeter psGeter = new PSGeter(input.trim());
		
		File outfile = new File(path);
		
		
		// The old file is deleted so the append-mode writer starts empty; each sample line is then
		// appended and flushed.
		if(outfile.exists())
		{
			outfile.delete();
		}
		BufferedWriter bw;

		bw = new BufferedWriter(new FileWriter(outfile,true));
		
		//探测支持的命令
		boolean modeP = true;
		try
		{
			Cmd cmd = new Cmd();
			ArrayList<String> psReturn = cmd.runCommand("adb shell procrank");
			// Fewer than six non-blank lines of procrank output, or any exception (including a
			// null list from runCommand), selects top-only sampling.
			if(psReturn.size()<6)
			{
				modeP = false;
			}
		}
		catch(Exception e)
		{
			modeP = false;
		}
		
		//选择探测模式
		if(modeP)
		{
			modeProcrank(bw,psGeter,time);
		}
		else
		{
			modeTop(bw,psGeter,time);
		}
	}

	/**
	 * procrank:分析pss uss占用等情况 
	 * @param bw
	 * @param psGeter
	 * @param time
	 */
	public static void modeProcrank(BufferedWriter bw,PSGeter psGeter,long time)
	{
		// Each round samples procrank and top, writes one line, then sleeps time ms; exceptions
		// are printed and followed by the same sleep. If either lookup finds no row, nothing is
		// written for that round.
		while (true) {//失败跳过

			try {
			ArrayList<String> proc = psGeter.getProcrank();
			ArrayList<String> top = psGeter.getTop();
			if (proc != null&&top != null) {

			System.err.println("Procrank : "+proc);
			System.err.println("top      : "+top);
			System.err.println(" ");

			// getProcrank refreshed these indexes from the header just before returning the row,
			// so the fields follow the current column order; topCPUindex keeps its last value, 0
			// at first, if top showed no header line.
			String PID = proc.get(CommonVal.prPIDindex);
			String VSS = proc.get(CommonVal.prVSSindex);
			String RSS = proc.get(CommonVal.prRSSindex);
			String PSS = proc.get(CommonVal.prPSSindex);
			String USS = proc.get(CommonVal.prUSSindex);
			String CPU = top.get(CommonVal.topCPUindex);

			Cmd cmd = new Cmd();
			// The first non-blank line of the device's date output becomes the TIME field.
			ArrayList<String> t = cmd.runCommand("adb shell date");

			bw.write("PID: " + PID + " CPU: " + CPU + "  VSS: " + VSS
			+ "  RSS: " + RSS + "  PSS: " + PSS + "  USS: " + USS + " TIME: "
			+ t.get(0));
			bw.newLine();
			bw.flush();
			}
			Thread.sleep(time);

			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(time);//失败也等待间隔，不要不停地启动命令
				} catch (InterruptedException ie) {}
			}
		}
	}
	
	/**
	 * 只有top 
	 * @param bw
	 * @param psGeter
	 * @param time
	 */
	public static void modeTop(BufferedWriter bw,PSGeter psGeter,long time)
	{
		// Same loop as modeProcrank but with top only, so lines carry no PSS or USS labels.
		String PID,CPU,VSS,RSS;

		while(true){//失败跳过

			try
			{
				ArrayList<String> top = psGeter.getTop();
				if (top != null) {

					System.err.println("top      : "+top);

					PID = top.get(CommonVal.topPIDindex);
					CPU = top.get(CommonVal.topCPUindex);
					VSS = top.get(CommonVal.topVSSindex);
					RSS = top.get(CommonVal.topRSSindex);
					Cmd cmd = new Cmd();
					ArrayList<String> t = cmd.runCommand("adb shell date");

					bw.write("PID: "+PID+" CPU: "+CPU+"  VSS: "+VSS+"  RSS: "+RSS+" TIME: "+t.get(0));
					bw.newLine();
					bw.flush();
				}	
				Thread.sleep(time);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				try {
					Thread.sleep(time);//失败也等待间隔，不要不停地启动命令
				} catch (InterruptedException ie) {}
			}


		}
	}
	
	/**
	 * 
	 * <p>
	 * 描述：将输出到文件中的信息转化为xls
	 * </p>
	 * @param args
	 * @throws FileNotFoundException 
	 */
	public static void exchange(String[] args) throws FileNotFoundException {
		// The workbook always goes to report.xls; args[1] only names the input text file.
		XlsManager xlsManager = new XlsManager();
		WritableSheet memSheet = xlsManager.addSheet("mem");
		// title

		String[] title = { "PID", "CPU", "VSS", "RSS", "PSS", "USS", "TIME" };

		xlsManager.writeLine(memSheet, title);

		File inFile = new File(args[1].trim());

		Scanner inputScanner = new Scanner(inFile);

		while (inputScanner.hasNextLine()) {
			String tempLine;
			tempLine = inputScanner.nextLine();

			// 从每一行中获取需要显示的数据
			Scanner lineScanner = new Scanner(tempLine);

			// Each field reads a label token and, if it matches, the following value token; a
			// mismatched token is consumed and the field becomes null. For a top-only line "PID: 1
			// CPU: 2% VSS: 3K RSS: 4K TIME: ...", the PSS check consumes "TIME:" and the USS check
			// the first date word, so both stay null.
			String PID = null;
			if (lineScanner.hasNext()) {
				PID = lineScanner.next();

				if (PID.trim().startsWith("PID")) {
					PID = lineScanner.next();
				} else {
					PID = null;
				}
			}

			String CPU = null;
			if (lineScanner.hasNext()) {
				CPU = lineScanner.next();

				if (CPU.trim().startsWith("CPU")) {
					CPU = lineScanner.next();
				} else {
					CPU = null;
				}
			}

			String VSS = null;
			if (lineScanner.hasNext()) {
				VSS = lineScanner.next();

				if (VSS.trim().startsWith("VSS")) {
					VSS = lineScanner.next();
					// Memory values lose their last character, e.g. "3K" becomes "3"; PID and CPU
					// are kept as read.
					VSS = VSS.substring(0, VSS.length() - 1);
				} else {
					VSS = null;
				}
			}

			String RSS = null;
			if (lineScanner.hasNext()) {
				RSS = lineScanner.next();

				if (RSS.trim().startsWith("RSS")) {
					RSS = lineScanner.next();
					RSS = RSS.substring(0, RSS.length() - 1);
				} else {
					RSS = null;
				}
			}
			
			String PSS = null;
			if (lineScanner.hasNext()) {
				PSS = lineScanner.next();

				if (PSS.trim().startsWith("PSS")) {
					PSS = lineScanner.next();
					PSS = PSS.substring(0, PSS.length() - 1);
				} else {
					PSS = null;
				}
			}
			
			String USS = null;
			if (lineScanner.hasNext()) {
				USS = lineScanner.next();

				if (USS.trim().startsWith("USS")) {
					USS = lineScanner.next();
					USS = USS.substring(0, USS.length() - 1);
				} else {
					USS = null;
				}
			}
			

			// DATE is everything after the first "TIME:", trimmed; with no "TIME:", indexOf gives
			// -1 and the substring starts at the line's fifth character.
			int index = tempLine.indexOf("TIME:");
			String DATE = tempLine.substring(index + 5).trim();

			String outline[] = { PID, CPU, VSS, RSS,PSS,USS, DATE };

			xlsManager.writeLine(memSheet, outline);
		}
		// The rows are saved to report.xls and the workbook closed only here.
		xlsManager.finished();
	}
	
	/**
	 * Returns the trimmed first line of Old.bak, or null if the file is missing, empty or cannot
	 * be opened.
	 */
	public static String getOlderName() 
	{
		File old = new File(CommonVal.oldBakPath);
		String ret = null;
		
		if(old.exists())
		{
			try {
				Scanner scanner = new Scanner(old);
				
				if(scanner.hasNextLine())
				{
					ret = scanner.nextLine().trim();
				}
				scanner.close();
				scanner = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public static void updateName(String pkgName)
	{
		File old = new File(CommonVal.oldBakPath);
		
		try
		{
			// Append is false, so the file is overwritten and holds only the latest package name.
			BufferedWriter bw = new BufferedWriter(new FileWriter(old, false));
			
			bw.write(pkgName);
			bw.newLine();
			bw.flush();
			
			bw.close();
			bw = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
}
