/*
 * Writes rows of text cells into a jxl workbook saved as report.xls. addSheet creates a sheet and
 * starts a row counter for its name; writeLine fills the next row of a sheet with one string per
 * column and advances that counter. The workbook is saved by write or finished, and finished also
 * closes it.
 */
package arcsoft.tools.memCheck;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class XlsManager {
	private WritableWorkbook xlsFile;
	/**
	 * Maps each sheet name to its next free row, starting at 0.
	 */
	private Hashtable rowNumTable;
	
	public XlsManager()
	{
		try {
			this.xlsFile = Workbook.createWorkbook(new File(CommonVal.FILE_REPORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.rowNumTable = new Hashtable();
	}
	
	/**
	 * 
	 * <p>
	 * 描述：新增个sheet
	 * </p>
	 * @param sheetName
	 * @return
	 */
	public WritableSheet addSheet(String sheetName)
	{
		// The static sheetNum places each new sheet after those already added and is shared by
		// every XlsManager in the JVM.
		WritableSheet sheet = this.xlsFile.createSheet(sheetName, CommonVal.sheetNum);
		CommonVal.sheetNum++;
		rowNumTable.put(sheetName, 0);
		return sheet;
	}
	/**
	 * 
	 * <p>
	 * 描述：写一行数据
	 * </p>
	 * @param ws
	 * @param context
	 */
	public void writeLine(WritableSheet ws,String[] context)
	{
		int contextLength = context.length;
		// ws must come from addSheet on this manager; an unknown name gives null here and unboxing
		// throws.
		int rowNum = (Integer) this.rowNumTable.get(ws.getName());
		for(int writeNum=0;writeNum<contextLength;writeNum++)
		{
			// Label takes column then row, so context[i] lands in column i; a cell that fails is
			// printed and skipped while the row still advances.
			Label label = new Label(writeNum, rowNum, context[writeNum]);
			
			try {
				ws.addCell(label);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		}
		
		this.rowNumTable.put(ws.getName(), ++rowNum);
	}
	
	public void write()
	{
		try {
			xlsFile.write();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void finished()
	{
		try {
			xlsFile.write();
			xlsFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}
}
