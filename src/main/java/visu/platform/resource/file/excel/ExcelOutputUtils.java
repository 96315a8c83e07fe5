/*
 * Builds one spreadsheet workbook in memory, in the binary HSSF format or the XSSF format, and
 * hands it out as a byte array or writes it to a caller's file stream. The constructor creates
 * three cell styles once and caches them in the styles map, because POI styles belong to a single
 * workbook and every write method looks them up there. Callers create a sheet, write the header
 * into row 0, write data rows at their own row indexes, then call one of the two output methods.
 */
package visu.platform.resource.file.excel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * description: 导出Excel工具
 */
public class ExcelOutputUtils {
    private Workbook wb;
    /**
     * Keyed by the three constants below and filled by createStyles; all cells share these
     * instances instead of each creating its own style.
     */
    public Map<String, CellStyle> styles;
    private Pattern cp;

    private static final String HEAD_STYLE = "headStyle";
    private static final String DATE_STYLE = "dateStyle";
    private static final String OTHER_STYLE = "otherStyle";

    /**
     * 初始化HSSFWorkbook或者XSSFWorkbook
     *
     * @param isExcel2007 是否为Excel2007格式
     */
    public ExcelOutputUtils(boolean isExcel2007) {
        // false gives the .xls workbook and true the .xlsx one.
        if (!isExcel2007) {
            wb = new HSSFWorkbook();
        } else {
            wb = new XSSFWorkbook();
        }
        // Must run after wb is set, since every style and font is created through the workbook.
        createStyles();
        // Matches only whole strings of up to 15 digits that start with 1-9, which a double holds
        // exactly. For example, "123" becomes the number 123.0, while "0", "0123", "-5", "1.5"
        // and longer digit strings stay text.
        cp = Pattern.compile("(^[1-9]\\d{0,14}$)");
    }

    /**
     * 获取字节流
     */
    public byte[] getExcelOutputStream() {
        // The whole workbook is serialised into memory; an IOException is rethrown unchecked after
        // its trace is printed.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            wb.write(byteStream);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return byteStream.toByteArray();
    }

    /**
     * 把数据写到指定的Excel文件
     *
     * @param fout 输出流
     */
    public void writeExcelToFile(FileOutputStream fout) {
        try {
            // The stream is not closed here, so the caller still owns it.
            wb.write(fout);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据sheetName指定sheet页
     *
     * @param sheetName
     */
    public Sheet createSheet(String sheetName) {
        // Widths are in 1/256 of a character, so 8000 is about 31 characters for each of columns 0
        // to 5; later columns keep the default width.
        Sheet sheet = wb.createSheet(sheetName);
        //设置列宽
        sheet.setColumnWidth(1, 8000);
        sheet.setColumnWidth(2, 8000);
        sheet.setColumnWidth(3, 8000);
        sheet.setColumnWidth(0, 8000);
        sheet.setColumnWidth(4, 8000);
        sheet.setColumnWidth(5, 8000);
        return sheet;
    }

    /**
     * 生成样式
     */
    private Map<String, CellStyle> createStyles() {
        // Each style comes from its own helper call, so the three share no instance and changing
        // one leaves the others as they are.
        styles = new HashMap<>();
        //生成头部
        CellStyle headStyle = createHeadStyle();
        styles.put(HEAD_STYLE, headStyle);
        //生成日期格式样式
        CellStyle dateStyle = createDateStyle();
        styles.put(DATE_STYLE, dateStyle);
        //名称 需要换行
        CellStyle otherStyle = createOtherStyle();
        styles.put(OTHER_STYLE, otherStyle);
        return styles;
    }

    /**
     * 生成日期格式的cellStyle
     */
    private CellStyle createDateStyle() {
        // Starts from a fresh body style, so adding the date format does not change the style used
        // for text and numbers.
        CellStyle dataStyle = createOtherStyle();
        DataFormat df = wb.createDataFormat();
        dataStyle.setDataFormat(df.getFormat("yyyy-MM-dd HH:mm:ss"));
        return dataStyle;
    }

    /**
     * Body style: bordered, wrapping text, 9-point normal-weight font, left aligned; each call
     * adds a new style and font to the workbook.
     */
    private CellStyle createOtherStyle() {
        CellStyle style = createBorderedStyle();
        style.setWrapText(true);
        Font font1 = wb.createFont();
        font1.setBoldweight(Font.BOLDWEIGHT_NORMAL);
        font1.setFontHeightInPoints((short) 9);
        font1.setFontName("微软雅黑");
        style.setFont(font1);
        style.setAlignment(CellStyle.ALIGN_LEFT);
        return style;
    }

    /**
     * 生成表头格式样式
     */
    private CellStyle createHeadStyle() {
        CellStyle style = createBorderedStyle();
        style.setAlignment(CellStyle.ALIGN_RIGHT);
        Font headerFont = wb.createFont();
        headerFont.setFontName("微软雅黑");
        headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(headerFont);
        // The fill colour is only drawn together with the solid pattern set next.
        style.setFillForegroundColor(IndexedColors.LIGHT_GREEN.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        return style;
    }

    /**
     * 设置cellStyle的边框样式
     */
    private CellStyle createBorderedStyle() {
        // Thin black border on all four sides; the header, body and date styles are all built on
        // top of this.
        CellStyle style = wb.createCellStyle();
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        return style;
    }

    /**
     * 写数据行
     *
     * @param values 数据
     * @param rownr  序号
     * @param sheet  sheet
     */
    public void writeDataRow(Object[] values, int rownr, Sheet sheet) {//输出Excel数据
        //检查是否超过最大行数
        exceedMaxRows();
        Row row = sheet.createRow(rownr);
        for (int i = 0; i < values.length; i++) {
            Cell cell = row.createCell(i);
            // The body style is set before fillCell so that its date branch can replace it;
            // swapping the order would hide the date format.
            CellStyle cellStyle = styles.get(OTHER_STYLE);
            cell.setCellStyle(cellStyle);
            //写具体内容
            fillCell(values[i], cell);
        }
    }

    /**
     * 校验数据，往单元格中输入数据
     *
     * @param value
     * @param cell
     */
    public void fillCell(Object value, Cell cell) {
        //如果是空值异常处理
        if (value == null) {
            // A null value leaves a blank cell with no value.
            cell.setCellType(Cell.CELL_TYPE_BLANK);
            return;
        }
        if (value instanceof String) {
            //匹配数字
            Matcher mat = cp.matcher((String) value);
            // The pattern is anchored at both ends, so find matches only the whole string: "42"
            // becomes 42.0, "042" stays text.
            if (mat.find()) {
                cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                cell.setCellValue(Double.valueOf(value + ""));
            } else {
                cell.setCellType(Cell.CELL_TYPE_STRING);
                cell.setCellValue((String) value);
            }
        } else if (value instanceof java.util.Date) {
            // The Date is stored as a number, and only this style makes it display as yyyy-MM-dd
            // HH:mm:ss.
            CellStyle dstyle = styles.get(DATE_STYLE);
            cell.setCellStyle(dstyle);
            cell.setCellValue((java.util.Date) value);
        } else if (value instanceof Number) {
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            // The number goes through its own toString, so Integer 7 becomes "7" and then 7.0.
            cell.setCellValue(Double.valueOf(value + ""));
        } else {
            cell.setCellType(Cell.CELL_TYPE_STRING);
            // Any other type, such as Boolean, is written as the text of its toString.
            cell.setCellValue(String.valueOf(value));
        }
    }

    /**
     * 写表头
     *
     * @param objs  值
     * @param sheet sheet
     */
    public void writeHeadRow(Object[] objs, Sheet sheet) {
        //冻结表头
        sheet.createFreezePane(1, 1);
        // The header always goes into row 0, and the freeze pane above pins both this row and
        // column A, so data rows belong at index 1 and up.
        Row row = sheet.createRow(0);
        for (int i = 0; i < objs.length; i++) {
            Cell cell = row.createCell(i);
            cell.setCellType(Cell.CELL_TYPE_STRING);
            cell.setCellStyle(styles.get(HEAD_STYLE));
            // Every header element must be a String, or the cast throws ClassCastException.
            cell.setCellValue((String) objs[i]);
        }
    }

    public void exceedMaxRows() {
    }
}
