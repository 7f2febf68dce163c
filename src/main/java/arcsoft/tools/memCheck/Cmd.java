/*
 * Runs a shell command and collects its standard output as a list of non-blank lines. runCommand
 * starts the process, hands it to a WatchThread that reads its output on a separate thread, waits
 * for the process to exit, then sets the thread's over flag and joins it before returning the
 * thread's list. On IOException or InterruptedException it prints the trace and returns null.
 */
package arcsoft.tools.memCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * 
 * 类功能描述：运行命令行工具
 *
 */
public class Cmd {
	/**
	 * 类功能描述：监控命令行的输出，由于要监视命令行的输入流同时判断进程状态，这里用了多线程
	 *
	 */
	class WatchThread extends Thread
	{
		Process p;
		/**
		 * Volatile so the value set from runCommand's thread is seen by the reading loop.
		 */
		volatile boolean over;
		ArrayList<String> stream;
		
		public WatchThread(Process p)
		{
			this.p = p;
			over = false;
			stream = new ArrayList<String>();
		}
		
		public void run()
		{
			try{
				if(p == null)
				{
					return;
				}
				
				Scanner Read = new Scanner(p.getInputStream());
				
				//至少读到流的末尾一次
				do {
					
					// The inner loop reads until hasNextLine is false; the outer loop keeps
					// re-checking until runCommand sets over, so the stream is read at least once
					// even if over is already true.
					while(Read.hasNextLine())
					{
						String tempStream;
						
						tempStream = Read.nextLine();
						
						// Empty or whitespace-only lines are dropped, so index 0 of the result is
						// the first line with text.
						if(tempStream.trim()!= null && !tempStream.trim().equals(""))
							stream.add(tempStream);
					}
				} while (p != null && !over);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public void setOver(boolean over)
		{
			this.over = over;
		}
		
		public ArrayList<String> getStream()
		{
			return this.stream;
		}
	}

	/**
	 * 
	 * <p>
	 * 描述：运行命令行并返回
	 * </p>
	 * @param cmd 命令行代码
	 */
	public ArrayList<String>  runCommand(String cmd)
	{
		Process p = null;
		
		WatchThread monitor;
		
		ArrayList<String> commandStream = null;
		
		try
		{
			 //启动进程
			p = Runtime.getRuntime().exec(cmd);
			
			monitor = new WatchThread(p);
			
			//启动监视
			monitor.start();
			
			//等待进程结束
			p.waitFor();
			
			//关闭监视线程
			monitor.setOver(true);
			// Joining before getStream makes sure the reader has stopped adding to the list before
			// it is handed back.
			monitor.join();
			
			//读取监视到的输入流
			commandStream = monitor.getStream();

		}catch(IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return commandStream;
	}

	
	
}
