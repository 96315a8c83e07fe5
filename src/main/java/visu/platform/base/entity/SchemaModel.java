/*
 * Builds an Excel template workbook in which users define schemas, schema columns, storage
 * definitions, storage column mappings and dimensions. A caller constructs SchemaModel with a
 * workbook, which creates that workbook's header style, then calls the create*Sheet methods on
 * that same workbook, one per sheet, and createWorkbookProperties to fill the document metadata.
 * Each sheet gets a styled header row whose cells come from an enum's constants in ordinal order,
 * plus Excel data validations on fixed column indexes: uniqueness formulas, fixed drop-down lists,
 * and lists drawn from another sheet's first column. The dictionary-backed lists for table names,
 * maintenance periods and storage columns come from setters that must be called before the sheets
 * that use them are built. Static maps translate the Chinese labels offered in those drop-downs to
 * internal codes.
 */
package visu.platform.base.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import visu.platform.support.DateConvertUtils;

public class SchemaModel {
	
	/**
	 * Dictionary-supplied choices for the maintenance period drop-down (column 3) of the storage
	 * definition sheet; set through its setter before that sheet is built.
	 */
	private String[] timeRangeSysDicInfoNames;
	private String[] dataColumnDefDataTypeSysDicInfoNames;
	/**
	 * Dictionary-supplied choices for the table name drop-down (column 1) of the storage
	 * definition sheet.
	 */
	private String[] storeTableNameSysDicInfoNames;
	/**
	 * Dictionary-supplied choices for the storage column drop-down (column 2) of the storage
	 * mapping sheet.
	 */
	private String[] storeCodesSysDicInfoNames;
	/**
	 * Each constant's comment is both a sheet tab name and part of the cross-sheet list formulas,
	 * such as the storage definition name followed by !$A$2:$A$65535, so changing it renames the
	 * tab and every reference to it together.
	 */
	public enum SchemaModelTables {
	    VISU_INSTRUCTION("使用说明"),
	    VISU_SCHEMA("Schema定义"),
	    VISU_SCHEMA_COLUMNDEFINE("Schema列详细信息定义"),
	    VISU_SCHEMA_STOREDEFINE("存储定义"),
	    VISU_SCHEMA_STOREMAPPING("存储定义存储列映射"),
	    VISU_DEMENSION("维度"),;

	    String comment;

	    private SchemaModelTables(String comment) {
	        this.comment = comment;
	    }

		public String getComment() {
			return comment;
		}

		/**
		 * Enum constants are single instances for the whole JVM, so this changes the text for
		 * every workbook built afterwards in the process, not just one.
		 */
		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Header of the instruction sheet: ordinal 0 is the running number column and ordinal 1 the
	 * explanation text column.
	 */
	public enum InstructionColumn {
		INDEX("序号"), EXPLAIN("说明");

	    String comment;

	    private InstructionColumn(String comment) {
	        this.comment = comment;
	    }

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Ordinals are column indexes. The validations below address column 0 (code, uniqueness) and
	 * column 3 (storage definition name), so reordering constants means updating those numbers
	 * too.
	 */
	public enum SchemaColumn {
		ID("Schema编码"), NAME("Schema名称"), SOURCESCHEMAID("来源编码"), STOREDEFINITIONID(
				"存储定义名称"), DESCRIPTION("描述");

		String comment;

		private SchemaColumn(String comment) {
			this.comment = comment;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Validated columns by ordinal: 0 takes a Schema code from the Schema sheet, 3 the data type
	 * and 4 the column type; the remaining columns accept free input.
	 */
	public enum ColumnDefinitionColumn {
		SCHEMAID("Schema编码"), CODE("列编码(英文)"), NAME("名称(中文)"), DATATYPE(
				"数据类型"), COLUMNTYPE("列类型(一般类型/维度类型)"),
				DICTID("维度类型(编码)"), COLUMNDESC("列描述");

		String comment;

		private ColumnDefinitionColumn(String comment) {
			this.comment = comment;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Column 0 must be unique and is the source range that the storage definition drop-downs on
	 * the Schema and mapping sheets read; columns 1 to 3 carry drop-down validations.
	 */
	public enum StoreDefinitionColumn {
		NAME("存储定义名称"), TABLENAME("存储表名"), MAINTAINTYPE(
				"维护方式(转存、实时清除、无)"), TIMERANGE("维护周期");

		String comment;

		private StoreDefinitionColumn(String comment) {
			this.comment = comment;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Column 0 picks a storage definition name from the storage sheet, and column 2 picks from
	 * storeCodesSysDicInfoNames.
	 */
	public enum StoreMappingColumn {
		NAME("存储定义名称"), SCHEMACODE("Schema列编码"), STORECODE("存储列");

		String comment;

		private StoreMappingColumn(String comment) {
			this.comment = comment;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
	
	/**
	 * Column 2 (ID) is checked for uniqueness and column 8 (ISAVALIVABLE) is limited to 是/否; the
	 * other columns are free input.
	 */
	public enum DemensionColumn {
		DEMTYPEID("维度类型编码"), DEMTYPENAME("维度类型名称"), ID("维度编码"), NAME("维度值"), SN1("简称1"), SN2(
				"简称2"), SN3("简称3"), DEMTYPEDESCPTION("维度类型描述"), ISAVALIVABLE(
				"维度是否适用(是/否)");

		String comment;

		private DemensionColumn(String comment) {
			this.comment = comment;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}

	/**
	 * Maps a maintenance label to its stored code, e.g. 转存 gives D. The blank third choice offered
	 * on the storage sheet has no key here, so a HashMap lookup for it returns null.
	 */
	public static Map<String, String> storeMaintainType = new HashMap<String, String>();
	/**
	 * Keys match the five labels in the data type drop-down of the column definition sheet, e.g.
	 * 日期时间 maps to datetime.
	 */
	public static Map<String, String> dataType = new HashMap<String, String>();
	/**
	 * Keys match the two labels of the column type drop-down.
	 */
	public static Map<String, String> colType = new HashMap<String, String>();
	/**
	 * Thirteen labels, such as 列3, mapped to storage field names, such as columnValue3; the same
	 * labels are listed in the storage column instruction text.
	 */
	public static Map<String, String> storeCols = new HashMap<String, String>();
	/**
	 * Turns the 是/否 choice of the dimension sheet into a Boolean.
	 */
	public static Map<String, Boolean> validFlags = new HashMap<String, Boolean>();
	/**
	 * Static and public: every constructor call overwrites it, so it holds the style map of the
	 * workbook given to the most recently constructed instance.
	 */
	public static Map<String, CellStyle> styles;
	/**
	 * This instance's own style map; every sheet builder reads its header key.
	 */
	private Map<String, CellStyle> bookStyles;

	static {
		storeMaintainType.put("转存", "D");
		storeMaintainType.put("实时清除", "C");
		dataType.put("数字", "number");
		dataType.put("字符串", "string");
		dataType.put("日期时间", "datetime");
		dataType.put("字节数组", "bytes");
		dataType.put("数据集", "VSDataset");
		colType.put("一般类型", "Normal");
		colType.put("维度类型", "Dict");
		storeCols.put("Schema标识", "schemaId");
		storeCols.put("采集时间", "gatherTime");
		storeCols.put("列1", "columnValue1");
		storeCols.put("列2", "columnValue2");
		storeCols.put("列3", "columnValue3");
		storeCols.put("列4", "columnValue4");
		storeCols.put("列5", "columnValue5");
		storeCols.put("列6", "columnValue6");
		storeCols.put("列7", "columnValue7");
		storeCols.put("列8", "columnValue8");
		storeCols.put("列9", "columnValue9");
		storeCols.put("列10", "columnValue10");
		storeCols.put("扩展列", "extendValue");
		validFlags.put("是", true);
		validFlags.put("否", false);
	}

	/**
	 * Each construction adds one more font and one more cell style to the given workbook.
	 */
	public SchemaModel(XSSFWorkbook book) {

		// Each instance keeps the styles of the workbook passed to its own constructor. Sheets must
		// be built in that same workbook, because a cell style only belongs to the workbook that
		// created it.
		bookStyles = createStyles(book);
		styles = bookStyles;
	}
	
	/**
	 * Seventeen instruction texts; entry k is written to sheet row k with k as its number, so
	 * array order is display order.
	 */
	private String[] instructions = { "工作表“Schema定义”中，“Schema编码”列取值需保持唯一，必填",
			"工作表“Schema定义”中，“存储定义名称”列从工作表“存储定义”的“存储定义名称”列中取值，可使用下拉框选择",
			"工作表“Schema列详细信息定义”中，“Schema定义编码”列从工作表“Schema定义”的“Schema编码”列中取值，可使用下拉框选择，必填",
			"工作表“Schema列详细信息定义”中，“列编码”列中需要指定存储列的列编码需根据指定的存储定义从工作表“存储定义存储列映射”的“Schema列编码”列中取值，必填",
			"工作表“Schema列详细信息定义”中，“数据类型”列取值为数字、字符串、日期时间、字节数组、数据集，可使用下拉框选择",
			"工作表“Schema列详细信息定义”中，“列类型(一般类型/维度类型)”列取值为一般类型、维度类型，可使用下拉框选择",
			"工作表“Schema列详细信息定义”中，“维度类型(编码)”列从工作表“维度”的“维度类型编码”列中取值",
			"工作表“存储定义”中，“存储定义名称”列取值需保持唯一，必填",
			"工作表“存储定义”中，“存储表名”列取值依赖于现有字典项相关的配置，可使用下拉框选择，也在可视化设计器中修改",
			"工作表“存储定义”中，“维护方式(转存、实时清除、无”列取值为转存、实时清除或者不填，可使用下拉框选择)",
			"工作表“存储定义”中，“维护周期”列取值依赖于现有字典项相关的配置，可使用下拉框选择，也在可视化设计器中修改",
			"工作表“存储定义存储列映射”中，“存储列”列取值为Schema标识、采集时间、列1、列2、列3、列4、列5、列6、列7、列8、列9、列10、扩展列，可使用下拉框选择",
			"工作表“维度”中，“维度编码”列取值需保持唯一，必填",
			"工作表“维度”中，“是否适用(是/否)”列取值为是或否，可使用下拉框选择",
			"在各工作表中，如果涉及到使用纯数字的单元格，请先将该单元格格式改成文本类型，否则excel会默认加上“.0”。本模型Excel推荐使用字母+数字组合的方式，不推荐使用纯数字，也请尽量不使用纯数字",
			"请勿擅自更改Excel各工作表结构，否则后果自负", "本文件支持office2007 SP2和office2010，可能会遇到某些盗版office软件版本不同，而造成无法使用下拉框等情况" };
	
	/**
	 * Writes the header row, then creates one empty row per instruction before addInstructions
	 * fills them; the filling pass relies on the last row index equalling instructions.length.
	 */
	public XSSFSheet createInstructionSheet(XSSFWorkbook book) {
		XSSFSheet sheet = book
				.createSheet(SchemaModelTables.VISU_INSTRUCTION.comment);

		// 添加标题
		XSSFRow titleRow = sheet.createRow(0);
		for (InstructionColumn ic : InstructionColumn.values()) {
			Cell cell = titleRow.createCell(ic.ordinal());
			cell.setCellValue(ic.comment);
			cell.setCellStyle(bookStyles.get("header"));
			sheet.autoSizeColumn(ic.ordinal());
			// Auto-size runs first for each header; the explanation column is then fixed at 140 *
			// 128 = 17920 units of 1/256 character, about 70 characters, replacing the auto size
			// for column 1.
			if (cell.getStringCellValue().equals(InstructionColumn.EXPLAIN.comment)) {
				sheet.setColumnWidth(1, 140 * 128);
			}
		}
		// 根据信息的长度添加相应的行
		if (instructions.length > 0) {
			// Starting at 1 leaves row 0 for the header; with 17 instructions this creates rows 1
			// to 17.
			for (int i = 1; i <= instructions.length; i++) {
				XSSFRow row = sheet.createRow(i);
				row.createCell(0);
				row.createCell(1);
				// Each row gets a newly created wrap-text style so long explanations break inside
				// the fixed-width column; the number column keeps the default style.
				row.getCell(1).setCellStyle(createWrapStyle(book));
			}
			sheet = addInstructions(sheet);
		}
		return sheet;
	}
	
	/**
	 * 创建说明信息
	 * 
	 * @param sheet
	 * @return
	 */
	private XSSFSheet addInstructions(XSSFSheet sheet) {

		// getLastRowNum is zero-based, so after the row loop above it equals instructions.length
		// (17), and sheet row i maps to array index i - 1.
		int num = sheet.getLastRowNum();

		for (int i = 1; i <= num; i++) {
			XSSFRow row = sheet.getRow(i);
			// The row index itself is the displayed sequence number, stored as a numeric cell.
			row.getCell(0).setCellValue(i);
			row.getCell(1).setCellValue(instructions[i - 1]);
		}
		return sheet;
	}
	
	public XSSFSheet createSchemaSheet(XSSFWorkbook book) {
		XSSFSheet sheet = book.createSheet(SchemaModelTables.VISU_SCHEMA.comment);
		// 添加标题
		XSSFRow titleRow = sheet.createRow(0);
		for (SchemaColumn sc : SchemaColumn.values()) {
			Cell cell = titleRow.createCell(sc.ordinal());
			cell.setCellValue(sc.comment);
			cell.setCellStyle(bookStyles.get("header"));
			sheet.autoSizeColumn(sc.ordinal());

		}
		// 第一列以不重复
		XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
		// The formula uses a relative row: Excel shifts $A2 for each cell of the range, so a value
		// typed in A5 is tested as COUNTIF($A:$A,$A5)=1 and rejected if it already appears
		// elsewhere in column A.
		DataValidationConstraint dvConstraint = dvHelper
				.createCustomConstraint("COUNTIF($A:$A,$A2)=1");
		// Zero-based rows 1 to 65535 are Excel rows 2 to 65536, everything below the header, and
		// only column 0.
		CellRangeAddressList addressList = new CellRangeAddressList(1, 65535,
				0, 0);
		XSSFDataValidation validation = (XSSFDataValidation) dvHelper
				.createValidation(dvConstraint, addressList);
		validation.setSuppressDropDownArrow(false);
		// STOP blocks the entry instead of only warning, so a duplicate cannot be kept.
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "列值重复，请重新输入！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 存储定义名称
		dvConstraint = dvHelper.createFormulaListConstraint(SchemaModelTables.VISU_SCHEMA_STOREDEFINE.comment+"!$A$2:$A$65535");
		addressList = new CellRangeAddressList(1, 65535, 3, 3);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation
				.createErrorBox(
						"错误",
						"请从下拉框中选值！如果下拉框中没有值，请在工作表\""+SchemaModelTables.VISU_SCHEMA_STOREDEFINE.comment+"\"中先填写列\""+StoreDefinitionColumn.NAME.comment+"\"");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		return sheet;
	}
	
	/**
	 * Builds the column definition sheet; its Schema code list depends on codes already entered on
	 * the Schema sheet.
	 */
	public XSSFSheet createSchemaColumnDefinitionSheet(XSSFWorkbook book) {
		XSSFSheet sheet = book
				.createSheet(SchemaModelTables.VISU_SCHEMA_COLUMNDEFINE.comment);

		// 添加标题
		XSSFRow titleRow = sheet.createRow(0);
		for (ColumnDefinitionColumn cdc : ColumnDefinitionColumn.values()) {
			Cell cell = titleRow.createCell(cdc.ordinal());
			cell.setCellValue(cdc.comment);
			cell.setCellStyle(bookStyles.get("header"));
			sheet.autoSizeColumn(cdc.ordinal());

		}
		XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
		// Schema编码
		DataValidationConstraint dvConstraint = dvHelper
				.createFormulaListConstraint(SchemaModelTables.VISU_SCHEMA.comment + "!$A$2:$A$65535");
		CellRangeAddressList addressList = new CellRangeAddressList(1, 65535,
				0, 0);
		XSSFDataValidation validation = (XSSFDataValidation) dvHelper
				.createValidation(dvConstraint, addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation
				.createErrorBox(
						"错误",
						"请从下拉框中选值！如果下拉框中没有值，请在工作表\""+SchemaModelTables.VISU_SCHEMA.comment+"\"中先填写列\""+SchemaColumn.ID.comment+"\"");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 数据类型
		dvConstraint = dvHelper.createExplicitListConstraint(new String[] { "数字",
				"字符串", "日期时间", "字节数组", "数据集" });
		addressList = new CellRangeAddressList(1, 65535, 3, 3);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "请从下拉框中选值！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 列类型(一般类型/维度类型)
		dvConstraint = dvHelper.createExplicitListConstraint(new String[] { "一般类型",
				"维度类型" });
		// Column 4 offers the two keys of colType.
		addressList = new CellRangeAddressList(1, 65535, 4, 4);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "请从下拉框中选值！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		return sheet;
	}
	
	/**
	 * Requires setStoreTableNameSysDicInfoNames and setTimeRangeSysDicInfoNames to have been
	 * called first, since their arrays become the list values of columns 1 and 3.
	 */
	public XSSFSheet createStoreDefinitionSheet(XSSFWorkbook book) {
		XSSFSheet sheet = book
				.createSheet(SchemaModelTables.VISU_SCHEMA_STOREDEFINE.comment);

		// 添加标题
		XSSFRow titleRow = sheet.createRow(0);
		for (StoreDefinitionColumn sdc : StoreDefinitionColumn.values()) {
			Cell cell = titleRow.createCell(sdc.ordinal());
			cell.setCellValue(sdc.comment);
			cell.setCellStyle(bookStyles.get("header"));
			sheet.autoSizeColumn(sdc.ordinal());

		}
		XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);

		// 存储定义名称以不重复
		DataValidationConstraint dvConstraint = dvHelper.createCustomConstraint("COUNTIF($A:$A,$A2)=1");
		CellRangeAddressList addressList = new CellRangeAddressList(1, 65535,
				0, 0);
		XSSFDataValidation validation = (XSSFDataValidation) dvHelper
				.createValidation(dvConstraint, addressList);
		validation.setSuppressDropDownArrow(false);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "列值重复，请重新输入！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 存储表名
		dvConstraint = dvHelper.createExplicitListConstraint(storeTableNameSysDicInfoNames);
		addressList = new CellRangeAddressList(1, 65535, 1, 1);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "请从下拉框中选值！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 维护方式 (转存、实时清除、无)
		dvConstraint = dvHelper.createExplicitListConstraint(new String[] { "转存",
				"实时清除", "" });
		addressList = new CellRangeAddressList(1, 65535, 2, 2);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "请从下拉框中选值！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 维护周期
		dvConstraint = dvHelper.createExplicitListConstraint(timeRangeSysDicInfoNames);
		addressList = new CellRangeAddressList(1, 65535, 3, 3);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "请从下拉框中选值！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		return sheet;
	}
	
	/**
	 * Unlike the other builders it returns nothing, so callers reach this sheet through the
	 * workbook. Requires setStoreCodesSysDicInfoNames first.
	 */
	public void createStoreMappingSheet(XSSFWorkbook book) {
		XSSFSheet sheet = book
				.createSheet(SchemaModelTables.VISU_SCHEMA_STOREMAPPING.comment);

		// 添加标题
		XSSFRow titleRow = sheet.createRow(0);
		for (StoreMappingColumn smc : StoreMappingColumn.values()) {
			Cell cell = titleRow.createCell(smc.ordinal());
			cell.setCellValue(smc.comment);
			cell.setCellStyle(bookStyles.get("header"));
			sheet.autoSizeColumn(smc.ordinal());

		}
		XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
		// 存储定义名称
		DataValidationConstraint dvConstraint= dvHelper.createFormulaListConstraint(SchemaModelTables.VISU_SCHEMA_STOREDEFINE.comment+"!$A$2:$A$65535");
		CellRangeAddressList addressList = new CellRangeAddressList(1, 65535,
				0, 0);
		XSSFDataValidation validation = (XSSFDataValidation) dvHelper
				.createValidation(dvConstraint, addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation
				.createErrorBox(
						"错误",
						"请从下拉框中选值！如果下拉框中没有值，请在工作表\""+SchemaModelTables.VISU_SCHEMA_STOREDEFINE.comment+"\"中先填写列\""+StoreDefinitionColumn.NAME.comment+"\"");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);
		
		//存储列
		dvConstraint = dvHelper
						.createExplicitListConstraint(storeCodesSysDicInfoNames);
				addressList = new CellRangeAddressList(1, 65535, 2, 2);
				validation = (XSSFDataValidation) dvHelper
						.createValidation(dvConstraint, addressList);
				validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
				validation.createErrorBox("错误", "请从下拉框中选值！");
				validation.setShowErrorBox(true);
				sheet.addValidationData(validation);
	}
	
	public XSSFSheet createDemensionSheet(XSSFWorkbook book) {
		XSSFSheet sheet = book.createSheet(SchemaModelTables.VISU_DEMENSION.comment);

		// 添加标题
		XSSFRow titleRow = sheet.createRow(0);
		for (DemensionColumn dc : DemensionColumn.values()) {
			Cell cell = titleRow.createCell(dc.ordinal());
			cell.setCellValue(dc.comment);
			cell.setCellStyle(bookStyles.get("header"));
			sheet.autoSizeColumn(dc.ordinal());

		}
		XSSFDataValidationHelper dvHelper = new XSSFDataValidationHelper(sheet);
		// 维度编码以不重复
		DataValidationConstraint dvConstraint = dvHelper.createCustomConstraint("COUNTIF($C:$C,$C2)=1");
		CellRangeAddressList addressList = new CellRangeAddressList(1, 65535,
				2, 2);
		XSSFDataValidation validation = (XSSFDataValidation) dvHelper
				.createValidation(dvConstraint, addressList);
		validation.setSuppressDropDownArrow(false);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "列值重复，请重新输入！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		// 是否适用(是、否)
		dvConstraint = dvHelper.createExplicitListConstraint(new String[] { "是",
				"否" });
		// Column 8 is the applicability flag; its two values are the keys of validFlags.
		addressList = new CellRangeAddressList(1, 65535, 8, 8);
		validation = (XSSFDataValidation) dvHelper.createValidation(dvConstraint,
				addressList);
		validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
		validation.createErrorBox("错误", "请从下拉框中选值！");
		validation.setShowErrorBox(true);
		sheet.addValidationData(validation);

		return sheet;
	}
	
	/**
	 * 创建表头样式
	 * 
	 * @param wb
	 * @return
	 */
	public static Map<String, CellStyle> createStyles(XSSFWorkbook wb) {
		// Builds a new map with the single key header whose style is created inside wb; styles
		// belong to their workbook, so the map is usable only with that workbook's sheets.
		Map<String, CellStyle> styles = new HashMap<String, CellStyle>();

		// The bold font is registered in wb and used only by the header style.
		Font headerFont = wb.createFont();
		headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headerFont.setFontName("微软雅黑");

		CellStyle style;
		style = createBorderedStyle(wb);
		style.setAlignment(CellStyle.ALIGN_CENTER);
		style.setFillForegroundColor(IndexedColors.LIGHT_GREEN.getIndex());
		// The solid fill pattern makes the light green foreground color visible in the header
		// cells.
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		style.setFont(headerFont);
		styles.put("header", style);

		return styles;
	}

	/**
	 * Creates a new style in wb with thin black borders on all four sides; each call adds one
	 * style to the workbook.
	 */
	private static CellStyle createBorderedStyle(XSSFWorkbook wb) {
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
	 * 自动换行
	 * 
	 * @param wb
	 * @return
	 */
	private CellStyle createWrapStyle(XSSFWorkbook wb) {
		// A new style per call carrying only wrap-text, so it has no borders or fill.
		CellStyle style = wb.createCellStyle();
		style.setWrapText(true);
		return style;
	}
	
	/**
	 * Fills core, extended and custom document properties on the given workbook and returns that
	 * same object, so the call can be chained before the workbook is written.
	 */
	public XSSFWorkbook createWorkbookProperties(XSSFWorkbook book) {
		POIXMLProperties xmlProps = book.getProperties();
		POIXMLProperties.CoreProperties coreProps = xmlProps.getCoreProperties();
		coreProps.setTitle("Schema模型");
		coreProps.setCategory("可视化Schema模型文件");
		coreProps.setCreator("示例单位");
		coreProps.setRevision("2");

		POIXMLProperties.ExtendedProperties extProps = xmlProps
				.getExtendedProperties();
		extProps.getUnderlyingProperties().setCompany("示例单位");
		extProps.getUnderlyingProperties().setTemplate("XSSF");

		POIXMLProperties.CustomProperties custProps = xmlProps
				.getCustomProperties();
		custProps.addProperty("公司", "示例单位");
		custProps.addProperty("工作组", "可视化项目组");
		// The creation time is the moment this method runs, formatted by
		// DateConvertUtils.DATETIMEFORMAT1.
		custProps.addProperty("创建时间", DateConvertUtils.DATETIMEFORMAT1.format(new Date()));
		custProps.addProperty("版本", "1.2");
		custProps.addProperty("版权", "Copyright © 2011 EXAMPLE");
		return book;
	}

	public String[] getDataColumnDefDataTypeSysDicInfoNames() {
		return dataColumnDefDataTypeSysDicInfoNames;
	}

	public void setDataColumnDefDataTypeSysDicInfoNames(
			String[] dataColumnDefDataTypeSysDicInfoNames) {
		this.dataColumnDefDataTypeSysDicInfoNames = dataColumnDefDataTypeSysDicInfoNames;
	}

	/**
	 * These getter and setter pairs hand the dictionary-sourced arrays in; set them before calling
	 * the builder that turns each into a list constraint.
	 */
	public String[] getStoreTableNameSysDicInfoNames() {
		return storeTableNameSysDicInfoNames;
	}

	public void setStoreTableNameSysDicInfoNames(
			String[] storeTableNameSysDicInfoNames) {
		this.storeTableNameSysDicInfoNames = storeTableNameSysDicInfoNames;
	}

	public String[] getTimeRangeSysDicInfoNames() {
		return timeRangeSysDicInfoNames;
	}

	public void setTimeRangeSysDicInfoNames(String[] timeRangeSysDicInfoNames) {
		this.timeRangeSysDicInfoNames = timeRangeSysDicInfoNames;
	}

	public String[] getStoreCodesSysDicInfoNames() {
		return storeCodesSysDicInfoNames;
	}

	public void setStoreCodesSysDicInfoNames(String[] storeCodesSysDicInfoNames) {
		this.storeCodesSysDicInfoNames = storeCodesSysDicInfoNames;
	}
	
	
}
