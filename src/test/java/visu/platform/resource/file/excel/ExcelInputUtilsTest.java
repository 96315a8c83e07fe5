package visu.platform.resource.file.excel;

import static org.junit.Assert.assertEquals;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import visu.platform.core.VSDataset;

/** Reading a sheet into a dataset (ExcelInputUtils): the header row, then data rows up to the first empty one. */
public class ExcelInputUtilsTest {

	@Test
	public void readingStopsAtABlankRowAndKeepsRowsOfNumbers() throws Exception {
		XSSFWorkbook book = new XSSFWorkbook();
		Sheet sheet = book.createSheet("data");
		sheet.createRow(0).createCell(0).setCellValue("amount");
		sheet.createRow(1).createCell(0).setCellValue(4.5);
		sheet.createRow(2);
		sheet.createRow(3).createCell(0).setCellValue("after the blank row");
		VSDataset ds = ExcelInputUtils.readOneSheet(sheet);
		assertEquals(1, ds.getRowCount());
		assertEquals(4.5, ds.getValueAt(0, 0));
		book.close();
	}
}
