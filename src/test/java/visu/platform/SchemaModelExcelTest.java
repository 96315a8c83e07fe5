/*
 * Downloads the schema-model Excel template from iSchemaModelExcelService, fills its sheets with
 * Apache POI, uploads the bytes back and checks the returned preview map, whose "SchemaBaseInfo"
 * list holds the parsed schemas and whose "log" entry holds the messages. storeTableDictionary
 * seeds a store-table dictionary entry for T_SMX, which the first test expects back as the store's
 * table name. Each test fills a freshly downloaded template, so rows written for one test never
 * reach another.
 */
package visu.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaStoreDefinition;

/** Job: the schema-model Excel template download and its upload preview (iSchemaModelExcelService). */
public class SchemaModelExcelTest {

	@BeforeClass
	public static void storeTableDictionary() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) ServerTestSupport.context().getBean("datasource"));
		// The store lives for the whole JVM, so the count check skips the seeding when the
		// dictionary type is already there; inserting again would repeat the same ids.
		if (jdbc.queryForInt("select count(*) from jhop_dic_type where id = 'smxTableType'") == 0) {
			jdbc.update("insert into jhop_dic_type (id, ename, name) values ('smxTableType', 'Std_StoreDefTable', '存储表')");
			jdbc.update("insert into jhop_dic_info (id, name, code, typeid, orderno, isvalid) values ('smxTable', 'T_SMX', 'T_SMX', 'smxTableType', 1, '1')");
		}
	}

	private static XSSFWorkbook template() throws Exception {
		byte[] bytes = ServerTestSupport.call("iSchemaModelExcelService", "downLoadSchemaModelTemplateBytes");
		return new XSSFWorkbook(new ByteArrayInputStream(bytes));
	}

	private static void row(XSSFWorkbook book, String sheetName, String... values) {
		XSSFSheet sheet = book.getSheet(sheetName);
		// Appends below the last filled row, leaving the template's header rows untouched; on a
		// sheet holding only a header, the first call writes 0-based row 1, which the expected
		// messages call row 2.
		XSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
		for (int i = 0; i < values.length; i++) {
			// A null leaves the cell absent rather than empty; the third column of the schema rows
			// is left out this way.
			if (values[i] != null) {
				row.createCell(i).setCellValue(values[i]);
			}
		}
	}

	/**
	 * Serialises the workbook to bytes, since the service takes the file contents.
	 */
	private static Map<String, List<?>> upload(XSSFWorkbook book) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return ServerTestSupport.call("iSchemaModelExcelService", "uploadSchemaModelExcelBytes", out.toByteArray());
	}

	@Test
	public void templateDownloadedFilledAndUploadedGivesSchemaPreview() throws Exception {
		XSSFWorkbook book = template();
		// The first sheet must be the instructions sheet, and the named data sheets must exist,
		// because getSheet returns null for an unknown name and row() would then fail.
		assertEquals("使用说明", book.getSheetName(0));
		assertNotNull(book.getSheet("Schema定义"));
		assertNotNull(book.getSheet("维度"));
		// Together the four rows link schema SMX1, its column A, a store definition on table T_SMX
		// and a mapping of A to the first value column, which the upload turns into store code
		// columnValue1.
		row(book, "Schema定义", "SMX1", "模型一", null, "存储一", "描述");
		row(book, "Schema列详细信息定义", "SMX1", "A", "列A", "字符串", "一般类型");
		row(book, "存储定义", "存储一", "T_SMX");
		row(book, "存储定义存储列映射", "存储一", "A", "列1");

		Map<String, List<?>> preview = upload(book);
		List<?> schemas = preview.get("SchemaBaseInfo");
		assertEquals(1, schemas.size());
		SchemaBaseInfo schema = (SchemaBaseInfo) schemas.get(0);
		assertEquals("SMX1", schema.getId());
		assertEquals("A", schema.getColumns().iterator().next().getCode());
		SchemaStoreDefinition store = schema.getStoreDefinition();
		assertEquals("T_SMX", store.getTableName());
		assertEquals("columnValue1", store.getMappings().iterator().next().getStoreCode());
		assertTrue(String.valueOf(preview.get("log")), preview.get("log").toString().contains("文件上传完成"));
	}

	@Test
	public void uploadedSchemaRowWithoutNameIsLogged() throws Exception {
		XSSFWorkbook book = template();
		// The name cell holds an empty string, so the schema is rejected and the preview list
		// stays empty.
		row(book, "Schema定义", "SMX2", "", null, "存储二");
		Map<String, List<?>> preview = upload(book);
		assertTrue(preview.get("SchemaBaseInfo").isEmpty());
		assertTrue(String.valueOf(preview.get("log")), preview.get("log").toString().contains(". 错误：工作表‘Schema定义’ 第2行未指定Schema名称......"));
	}

	@Test
	public void uploadedSchemaWithoutStoreDefinitionOrStoreWithoutMappingsIsLogged() throws Exception {
		XSSFWorkbook book = template();
		// The schema names a store definition that no sheet defines.
		row(book, "Schema定义", "SMX4", "模型四", null, "存储四");
		String log = upload(book).get("log").toString();
		assertTrue(log, log.contains("第2行指定的Schema未指定存储定义名称，或指定的存储定义信息不充分......"));

		book = template();
		// A store definition on its own, with no mapping rows.
		row(book, "存储定义", "存储五", "T_SMX");
		log = upload(book).get("log").toString();
		assertTrue(log, log.contains("第2行指定的存储定义在工作表‘存储定义存储列映射’中未定义存储列集合......"));
	}

	@Test
	public void uploadedColumnTypeNotMatchingItsDimensionCodeIsLogged() throws Exception {
		XSSFWorkbook book = template();
		// Column A has the dimension type but no dimension code, and column B has the normal type
		// but carries a code; each is logged, on rows 2 and 3.
		row(book, "Schema列详细信息定义", "SMX3", "A", "列A", "字符串", "维度类型");
		row(book, "Schema列详细信息定义", "SMX3", "B", "列B", "字符串", "一般类型", "D1");
		String log = upload(book).get("log").toString();
		assertTrue(log, log.contains("第2行指定列类型为维度类型，但未指定维度类型编码......"));
		assertTrue(log, log.contains("第3行指定列类型为一般类型，不可指定维度类型编码......"));
	}
}
