/*
 * Shared static state: output file names, the next sheet position, and column indexes that PSGeter
 * sets from top and procrank headers and MainRunner uses to pick fields from a row.
 */
package arcsoft.tools.memCheck;

public class CommonVal {
	 /**
	 * 类功能描述：常用变量
	 *
	 */
	//xls文件
	public static int sheetNum=0;
	public final static String FILE_REPORT = "report.xls";
	public final static String oldBakPath = "Old.bak"; 
	
	//getTop获取的列表的下标
	public static int topPIDindex = 0;
	public static int topVSSindex = 0;
	public static int topRSSindex = 0;
	public static int topCPUindex = 0;
	
	//getProcrank获取的列表的下标
	public static int prPIDindex=0;
	public static int prVSSindex=0;
	public static int prRSSindex=0;
	public static int prPSSindex=0;
	public static int prUSSindex=0;
}
