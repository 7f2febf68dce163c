/*
 * Finds one process's row in adb procrank and top output and splits it into whitespace-separated
 * fields. Each lookup also reads a header line and stores each column's position in CommonVal, so
 * callers index the returned list by those values. A row matches when its trimmed text ends with
 * the package name; a null result means no row matched.
 */
package arcsoft.tools.memCheck;

import java.util.ArrayList;
import java.util.Scanner;

public class PSGeter {
	private String pkgName;//应用程序包名
	
	public PSGeter(String packageName)
	{
		pkgName = packageName;
	}

	/**
	 * 
	 * <p>
	 * 描述：获取procrank提供的信息
	 * </p>
	 * @return
	 */
	public ArrayList<String> getProcrank()
	{
		Cmd cmd = new Cmd();
		ArrayList<String> psReturn = cmd.runCommand("adb shell procrank");
		ArrayList<String> array;
		String info = null;
		
		//获取procrank的下标
		String title = psReturn.get(0);
		getPrIndex(title);
		
		//寻找我们需要的应用的信息

		for(int searchIndex = 0;searchIndex<psReturn.size();searchIndex++)
		{
			String temp = psReturn.get(searchIndex).trim();
			if(temp.endsWith(pkgName))
			{
				info = temp;
				break;
			}
		}
		
		array = stringToArry(info);
		
		return array;
	}
	
	/**
	 * 
	 * <p>
	 * 描述：获取top提供的信息
	 * </p>
	 * @return
	 */
	public ArrayList<String> getTop()
	{
		Cmd cmd = new Cmd();
		ArrayList<String> psReturn = cmd.runCommand("adb shell top -n 1");
		ArrayList<String> array;
		String info = null;
		
		//查找包含应用的行
		for(int searchIndex = 0;searchIndex<psReturn.size();searchIndex++)
		{
			String temp = psReturn.get(searchIndex).trim();
			
			//获取top的下标
			if(temp.trim().toUpperCase().startsWith("PID")||temp.trim().toUpperCase().contains(" PID "))
			{
				getTopIndex(temp);
			}
			
			if(temp.endsWith(pkgName))
			{
				info = temp;
				break;
			}
		}
		
		array = stringToArry(info);
		return array;
	}
	
	/**
	 * 获取top中各个字段的index
	 * @param title
	 */
	private void getTopIndex(String title)
	{
		Scanner scanner = new Scanner(title);
		int index = 0;

		while(scanner.hasNext())
		{
			String temp = scanner.next();
			// Indexes count whitespace-separated tokens, e.g. header "PID PR CPU% S" gives PID 0
			// and CPU 2 since "CPU%" starts with CPU. A column absent from the header keeps its
			// previous index.
			if(temp.trim().toUpperCase().startsWith("PID"))
			{
				CommonVal.topPIDindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("CPU"))
			{
				CommonVal.topCPUindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("VSS"))
			{
				CommonVal.topVSSindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("RSS"))
			{
				CommonVal.topRSSindex = index;
			}
			
			index++;
		}
		
	}
	/**
	 * 获取procrank中各个字段的index
	 * @param title
	 */
	private void getPrIndex(String title)
	{
		Scanner scanner = new Scanner(title);
		int index = 0;
		
		while(scanner.hasNext())
		{
			String temp = scanner.next();
			if(temp.trim().toUpperCase().startsWith("PID"))
			{
				CommonVal.prPIDindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("VSS"))
			{
				CommonVal.prVSSindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("RSS"))
			{
				CommonVal.prRSSindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("PSS"))
			{
				CommonVal.prPSSindex = index;
			}
			else if(temp.trim().toUpperCase().startsWith("USS"))
			{
				CommonVal.prUSSindex = index;
			}
			
			index++;
		}
	}
	
	/**
	 * 
	 * <p>
	 * 描述：将一行信息转化为list
	 * </p>
	 * @param context
	 * @return
	 */
	public ArrayList<String> stringToArry(String context)
	{
		// A null line gives null rather than an empty list, which callers treat as no match.
		if(context!=null)
		{
			Scanner scanner = new Scanner(context);
			ArrayList<String> array = new ArrayList<String>();

			while(scanner.hasNext())
			{
				array.add(scanner.next());
			}
			return array;
		}
		return null;
	}
}
