/*
 * Turns Excel workbook bytes or streams into VSDataset tables through WorkbookFactory. readExcel
 * picks either every sheet or those requested names that exist, and readOneSheet converts each
 * one. Row 0 supplies the headers through readColumns, and getRowData reads the following rows
 * until isLineEmpty finds a blank or missing row. Cells become strings, numbers, dates or
 * booleans, and whole numbers are rewritten as strings without ".0".
 */
package visu.platform.resource.file.excel;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;

public class ExcelInputUtils{
	/**
	 * Upper bound on the row indices scanned per sheet; it is public and not final, so callers can
	 * change it.
	 */
	public static int SHEET_MAX_ROWS = 655360; 
	/**
	 * Returns sheet names in workbook order; unparseable bytes print the error and return the
	 * empty list.
	 */
	@SuppressWarnings("null")
	public static List<String> getAllSheetNames(byte[] excel){
		List<String> readSheetNames = new ArrayList<String>();
		ByteArrayInputStream bin = new ByteArrayInputStream(excel);
		try {
			Workbook workbook = WorkbookFactory.create(bin);
			int sheetNumber = workbook.getNumberOfSheets();
			for(int i=0;i<sheetNumber;i++){
				 readSheetNames.add(workbook.getSheetName(i));
			}
			return readSheetNames;
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readSheetNames;
	}
	
	public static List<SheetData> readExcel(byte[] excel, boolean isProcessAllSheets, List<String> sheetNames){
		ByteArrayInputStream bin = new ByteArrayInputStream(excel);
		return readExcel(bin , isProcessAllSheets , sheetNames);
	}
	
	/**
	 * When isProcessAllSheets is false, sheetNames must be non-null; names missing from the
	 * workbook are skipped, and repeated names yield repeated entries. The stream is closed in
	 * every case, and a parse failure prints the error and returns an empty list.
	 */
	@SuppressWarnings("null")
	public static List<SheetData> readExcel(InputStream input, boolean isProcessAllSheets, List<String> sheetNames){
		List<SheetData> vsls = new ArrayList<SheetData>();
		try {
			Workbook workbook = WorkbookFactory.create(input);
			List<String> readSheetNames = new ArrayList<String>();
			int sheetNumber = workbook.getNumberOfSheets();
			if(isProcessAllSheets){
				for(int i=0;i<sheetNumber;i++){
					 readSheetNames.add(workbook.getSheetName(i));
				}
			}else{
				for(String sheetName : sheetNames){
					if(null != workbook.getSheet(sheetName)){
						readSheetNames.add(sheetName);
					}
				}
			}
			for(String sheetName : readSheetNames){
				Sheet sheet = workbook.getSheet(sheetName);
				VSDataset vs = readOneSheet(sheet);
				SheetData data = new SheetData(sheetName , vs);
				vsls.add(data);
			}
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return vsls;
	}
	
	public static VSDataset readOneSheet(Sheet sheet){
		VSDataset vs = new VSDataset();
		List<VSColumn> columns = new ArrayList<VSColumn>();
		List<VSRow> rows = new ArrayList<VSRow>();
		vs.setColumns(columns);
		vs.setRows(rows);
		// With a header in row 0, data in rows 1-3 and row 4 missing, the result has three data
		// rows; an empty row 0 leaves no columns and no rows.
		for(int i=0 ; i < SHEET_MAX_ROWS ; i++ ){
			Row line = sheet.getRow(i);
			// Reading stops at the first row missing from the sheet or holding no value.
			if(isLineEmpty(line)) {
				break;
			};
			if(i==0){
				vs.setColumns(readColumns(line));
			}else{
				// The array is sized by the dataset's column count, so cells beyond it are not
				// read.
				Object[] objs = getRowData(0, vs.getColumnCount(), line);
				VSRow row = new VSRow();
				for(Object obj : objs){
					row.addData(obj);
				}
				vs.getRows().add(row);
				// Checked after the row is added, so the row at this index is kept before
				// stopping.
				if(i>sheet.getPhysicalNumberOfRows()){//超过实际行数时跳出循环
					break;
				}
			}
		}
		return vs;
	}
	
	/**
	 * 读取XLSX头内容
	 * @param line
	 * @return
	 */
	private static List<VSColumn> readColumns(Row line){
		List<VSColumn> vsColumns = new ArrayList<VSColumn>();
		int index = 0;
		// At most 20 headers are read. Scanning stops at the first missing cell or the first cell
		// giving no value, such as a blank or error cell, so later headers are dropped.
		for(int i=0;i<20;i++){
			Cell c = line.getCell(i);
			Object data = null;
			if(c == null){
				break;
			}
            if (c.getCellType() == Cell.CELL_TYPE_STRING) {
                data =  c.getRichStringCellValue().toString();
            }
            else if (c.getCellType() == Cell.CELL_TYPE_NUMERIC || (c.getCellType() == Cell.CELL_TYPE_FORMULA
                    && c.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC)) {
            	if(DateUtil.isCellDateFormatted(c)){
            		data =  c.getDateCellValue();
            	}else{
            		data =  c.getNumericCellValue();
            	}              
            }
            else if (c.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
            	data =  c.getBooleanCellValue();
            }else if(c.getCellType() == Cell.CELL_TYPE_FORMULA){
            	data = StringUtils.isEmpty(c.getStringCellValue())?null:c.getStringCellValue();
            }
            if(data == null){
            	break;
            }
            VSColumn vsColumn = new VSColumn();
            // Code and name are both the cell text; a numeric header 5 becomes "5.0" because no
            // trimming happens here.
            vsColumn.setCode(data.toString());
            vsColumn.setColumnNum(index++);
            vsColumn.setName(data.toString());
            vsColumn.setDataType("string");
            vsColumns.add(vsColumn);
		}
		return vsColumns;
	}

	public static Object[] getRowData(int startColumnIdx, int columnsize , Row line){
		if(line == null) {
			return null;
		}
        Object[] outputRow = new Object[columnsize];
        // Slots before startColumnIdx stay null, as do blank, error and missing cells.
        for (int i=startColumnIdx;i<outputRow.length;i++){
            Cell c = line.getCell(i);

            if (c!=null)
            { 
                // Check the type of the cell: 
                if (c.getCellType() == Cell.CELL_TYPE_STRING) {
                    outputRow[i] = c.getRichStringCellValue().toString();
                }
                else if (c.getCellType() == Cell.CELL_TYPE_NUMERIC || (c.getCellType() == Cell.CELL_TYPE_FORMULA
                        && c.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC)) {
                	if(DateUtil.isCellDateFormatted(c)){
                		outputRow[i] =  c.getDateCellValue();
                	}else{
                		outputRow[i] =  c.getNumericCellValue();
                		String s  = outputRow[i].toString();//去掉无用的.0结尾字符串
                		// 3.0 prints as "3.0" and becomes the String "3"; 12.5 stays a Double, as
                		// does 1.0E7, whose text ends in "E7".
                		if(s.endsWith(".0") || s.endsWith("0.00") || s.endsWith("0.000") || s.endsWith("0.0000")){
                			s = s.substring(0, s.indexOf("."));
                			outputRow[i] = s;
                		}
                	}              
                }
                else if (c.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
                    outputRow[i] = c.getBooleanCellValue();
                }else if(c.getCellType() == Cell.CELL_TYPE_FORMULA){
                	// A formula with a string result; an empty string becomes null.
                	outputRow[i] =  StringUtils.isEmpty(c.getStringCellValue())?null:c.getStringCellValue();
                }
            }
        }
        return outputRow;
    }
	
	private static boolean isLineEmpty(Row line){
		if(line == null) {
			return true;
		}
		boolean isEmpty = true;
		try{
			// getLastCellNum is -1 for a row with no cells, so such a row counts as empty; the
			// loop stops at the first cell whose displayed text is non-empty.
			for(int i=0;i<line.getLastCellNum() && isEmpty ; i++){
				Cell cell = line.getCell(i);
				if(StringUtils.isNotEmpty(new DataFormatter().formatCellValue(cell))){
					isEmpty = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isEmpty;
	}
	
	
	public static void main(String... s) throws FileNotFoundException{
		// Passing null sheetNames is allowed here because every sheet is processed.
		FileInputStream fin = new FileInputStream("d:\\Excel报告.xlsx");
		List<SheetData> datas = readExcel(fin , true , null);
		System.out.println(datas.size());
	}
	
}
