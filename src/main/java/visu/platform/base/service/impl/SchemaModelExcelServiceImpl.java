/*
 * Generates a schema-model Excel template and reads filled-in copies of it back as preview
 * entities. For generation, createWorkbook has SchemaModel build each sheet in turn, feeding it
 * dictionary names from the DAO, and the result is written to a fixed file under the web-app
 * folder; the download method rebuilds that file and returns it as bytes. For upload, the bytes
 * are saved as a second fixed file and read back. Each sheet is then checked row by row against
 * the other sheets and the database, giving schemas with columns and store definitions, plus
 * dimension types with their dimensions. Progress and errors go to one static, numbered log list,
 * which is cleared at the start of create and upload and returned to callers.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.support.AppHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDemensionDao;
import visu.platform.base.dao.IProjectInitializeDao;
import visu.platform.base.dao.ISchemaBaseInfoDao;
import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionType;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.entity.SchemaModel;
import visu.platform.base.entity.SchemaStoreDefinition;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.base.service.ISchemaModelExcelService;
import visu.platform.base.support.PathUtils;
import visu.platform.base.support.StringUtil;
import visu.platform.support.DateConvertUtils;

@PublishService
@Component("iSchemaModelExcelService")
public class SchemaModelExcelServiceImpl implements ISchemaModelExcelService,InitializingBean {

    private static final long serialVersionUID = 1L;
    /**
     * Fixed file names inside the folder below. The template and the uploaded data use separate
     * names, and each new call of the same kind overwrites the previous file.
     */
    private final String schemaModelExcelName = "Schema模型.xlsx";
    private final String schemaModelDataExcelName = "Schema模型数据.xlsx";
    private final String schemaModelFolderName = "Schema模型Excel";
    /**
     * Dictionary type keys passed to the DAO. The first three are also preloaded in
     * afterPropertiesSet. All four feed the template's name lists and the upload's name-to-item
     * lookup.
     */
    private String timeRangeSysDicTypeEN = "Std_TimeRange";
    private String dataColumnDefDataTypeSysDicTypeEN = "Std_IdxColDataType";
    private String storeTableNameSysDicTypeEN = "Std_StoreDefTable";
    private String storeCodeSysDicTypeEN = "Schema_Store_Column";

    /**
     * Clears the shared log, makes sure the folder exists, builds the workbook and writes it over
     * any existing template file. The returned list is the static log object itself, holding only
     * the entries added since the clear. An IOException is caught and logged, so callers learn of
     * a failure only from the log text, not from an exception.
     */
    @Override
    @MethodProtoType
    public synchronized List<String> createSchemaModelExcel() throws IllegalAccessException {
        // removeAll with the list itself as argument removes every element, the same as clear().
        // Numbering of the entries added below therefore restarts at 1.
        logs.removeAll(logs);
        new PathUtils();
        // The template path is the web-app root plus the folder and file names.
        // downLoadSchemaModelTemplateBytes rebuilds the same path, so both places must change
        // together.
        if (this.isFolderExit(AppHelper.getWebAppPath() + "/" + schemaModelFolderName)) {
            File file = new File(AppHelper.getWebAppPath() + "/" + schemaModelFolderName + "/" + schemaModelExcelName);
            // Only adds a log entry saying whether the file will be overwritten or created. The
            // FileOutputStream below truncates an existing file or creates a new one either way.
            this.isFileExit(file.getPath());
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file));
                //创建excel 工作蒲
                XSSFWorkbook book = new XSSFWorkbook();
                // Every log entry has the form "<n>. <timestamp>  message", where n is the list
                // size plus one at the moment of appending.
                logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建Schema模型文件开始......");
                // createWorkbook fills and returns the same workbook object, so this reassignment
                // keeps the same reference.
                book = this.createWorkbook(book);
                book.write(out);
                // Closing flushes the buffered stream to disk. A failure to close gets its own
                // entry, but the success entry below is still added after it.
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  关闭输出流异常......");
                        e.printStackTrace();
                    }
                }
                logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建Schema模型文件成功......");
            } catch (IOException e) {
                logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  写Schema模型文件失败......");
                e.printStackTrace();
            }
        }
        this.printLogsOut(logs);
        return logs;
    }

    /**
     * Echoes every log entry to standard output in order. When the list is null or empty it prints
     * a single fixed message instead, since CollectionUtils.isNotEmpty is false in both cases.
     */
    private void printLogsOut(List<String> logs) {
        if (CollectionUtils.isNotEmpty(logs)) {
            for (int i = 0; i < logs.size(); ++i) {
                System.out.println(logs.get(i));
            }
        } else {
            System.out.println("没有日志文件产生");
        }

    }

    /**
     * @MethodName: isFolderExit
     * @Description: 判断路径下文件夹是否存在
     * @Param: [path]
     * @Return: boolean
     **/
    private boolean isFolderExit(String path) {
        boolean isFolderExist = true;
        File folder = new File(path);
        // exists() alone already accepts a directory, and it also accepts a plain file at this
        // path, so mkdir is skipped in both cases. mkdir creates only the last path element, so it
        // succeeds only when the web-app root itself is present.
        if (folder.exists() || folder.isDirectory()) {
            return isFolderExist;
        } else {
            //文件夹不存在,创建文件夹
            if (folder.mkdir()) {
                logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建Schema模型文件夹成功......");
            } else {
                //创建失败
                logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建Schema模型文件夹失败......");
            }

        }
        return isFolderExist;
    }

    /**
     * Adds one log entry saying whether something already exists at path, as a notice before the
     * caller writes there. The flag it returns is true on both branches.
     */
    private boolean isFileExit(String path) {
        boolean isFileExist = true;
        File file = new File(path);
        if (file.exists() || file.isFile()) {
            logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  文件已经存在，将被覆盖......");
        } else {
            logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  文件不存在，将被创建......");
        }
        return isFileExist;
    }

    /**
     * Builds the template sheets in a fixed order through SchemaModel and logs one entry per
     * sheet. Each group of dictionary names is set on the model just before the next create call.
     * The data-type and store-code names come before the column-definition sheet, and the
     * time-range and store-table names come before the store-definition sheet. Each
     * getSysDicInfoName call also refills dicMap.
     */
    private XSSFWorkbook createWorkbook(XSSFWorkbook book) {
        // 创建SchemaModel对象
        SchemaModel schemaModel = new SchemaModel(book);
        //创建说明工作表
        schemaModel.createInstructionSheet(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建工作表：" + SchemaModel.SchemaModelTables.VISU_INSTRUCTION.getComment() + "......");
        //创建Schema工作表
        schemaModel.createSchemaSheet(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建工作表：" + SchemaModel.SchemaModelTables.VISU_SCHEMA.getComment() + "......");
        //获取索引列数据类型字典信息
        schemaModel.setDataColumnDefDataTypeSysDicInfoNames(this.getSysDicInfoName(dataColumnDefDataTypeSysDicTypeEN));
        //获取存储规范列编码信息
        schemaModel.setStoreCodesSysDicInfoNames(this.getSysDicInfoName(storeCodeSysDicTypeEN));
        //创建Schema明细工作表
        schemaModel.createSchemaColumnDefinitionSheet(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建工作表：" + SchemaModel.SchemaModelTables.VISU_SCHEMA_COLUMNDEFINE.getComment() + "......");
        //获取时间粒度字典信息
        schemaModel.setTimeRangeSysDicInfoNames(this.getSysDicInfoName(timeRangeSysDicTypeEN));
        //获取存储表名字典信息
        schemaModel.setStoreTableNameSysDicInfoNames(this.getSysDicInfoName(storeTableNameSysDicTypeEN));
        //创建存储定义工作表
        schemaModel.createStoreDefinitionSheet(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建工作表：" + SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREDEFINE.getComment() + "......");
        //创建存储列映射工作表
        schemaModel.createStoreMappingSheet(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建工作表：" + SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREMAPPING.getComment() + "......");
        //创建、维度工作表
        schemaModel.createDemensionSheet(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  创建工作表：" + SchemaModel.SchemaModelTables.VISU_DEMENSION.getComment() + "......");
        //设置工作蒲属性
        schemaModel.createWorkbookProperties(book);
        logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  设置文件属性......");
        return book;
    }

    /**
     * Maps a dictionary item's name to its id and is filled as a side effect of getSysDicInfoName.
     * Names are the keys, so a name shared by items of different types keeps the id of whichever
     * item was put last.
     */
    private Map<String, String> dicMap = new HashMap();

    /**
     * Queries the dictionary items of one type and returns their names in the order the DAO gives
     * them, recording each name-to-id pair in dicMap along the way. With a null or empty result it
     * returns a one-element array holding an empty string, never null or a zero-length array.
     */
    private String[] getSysDicInfoName(String sysDicTypeEN) {
        String[] sysDicInfoName = null;
        List<SysDicItem> items = this.iProjectInitializeDao.querySysDicByTypeEN(sysDicTypeEN);
        if (!CollectionUtils.isEmpty(items)) {
            List<String> names = new ArrayList();
            for (int i = 0; i < items.size(); ++i) {
                dicMap.put(items.get(i).getName(), items.get(i).getId());
                names.add(items.get(i).getName());
            }
            // The typed toArray call sizes the array to the list, so the result has exactly one
            // entry per item, including duplicate names.
            sysDicInfoName = names.toArray(new String[names.size()]);
            return sysDicInfoName;
        }
        return new String[]{""};
    }

    /**
     * Injected through the setter below. It serves every dictionary lookup in this class, both for
     * names on generation and for items on upload.
     */
    private IProjectInitializeDao iProjectInitializeDao;

    @Autowired
    public void setiProjectInitializeDao(IProjectInitializeDao iProjectInitializeDao) {
        this.iProjectInitializeDao = iProjectInitializeDao;
    }

    /**
     * Regenerates the template on every call, then reads the file back and returns its content as
     * bytes. The file is parsed with POI and written again into memory rather than copied byte for
     * byte. Returns null when the file cannot be opened or parsed, for example after a failed
     * write in createSchemaModelExcel. Because that call clears the log first, the log ends up
     * covering both the build and the read.
     */
    @Override
    @MethodProtoType
    public synchronized byte[] downLoadSchemaModelTemplateBytes() throws IllegalAccessException {
        // 下载文件
        this.createSchemaModelExcel();
        // Stays null unless the workbook is both parsed and rewritten into memory.
        byte[] bytes = null;
        BufferedInputStream in = null;
        // A ByteArrayOutputStream needs no closing, so only the file stream is closed in the
        // finally block.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new PathUtils();
            File file = new File(AppHelper.getWebAppPath() + "/" + schemaModelFolderName + "/" + schemaModelExcelName);
            logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  找到文件，开始读取......");
            in = new BufferedInputStream(new FileInputStream(file));
            // Parsing the whole file means a truncated or corrupt template fails here with an
            // IOException instead of being returned.
            XSSFWorkbook book = new XSSFWorkbook(in);
            book.write(out);
            bytes = out.toByteArray();
            logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  读取完毕，开始下载......");
        } catch (IOException e) {
            logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  输入输出异常......");
            e.printStackTrace();
        } finally {
            // in is still null when FileInputStream failed to open the file, and the check skips
            // the close in that case.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  关闭输入流异常......");
                    e.printStackTrace();
                }
            }
        }
        this.printLogsOut(logs);
        return bytes;
    }

    /**
     * Saves the uploaded bytes as the data workbook, then parses that saved file into preview
     * entities. Returns null when bytes is null. IOExceptions from parsing the upload or from
     * writing the file propagate to the caller instead of being logged. The output file is opened,
     * and so truncated, before the bytes are parsed.
     */
    @Override
    @MethodProtoType
    public Map<String, List> uploadSchemaModelExcelBytes(byte[] bytes) throws IllegalAccessException, IOException {
        // Clears the shared log, so the "log" entry of the returned map covers only this upload.
        logs.removeAll(logs);
        if (null != bytes) {
            new PathUtils();
            if (this.isFolderExit(AppHelper.getWebAppPath() + "/" + schemaModelFolderName)) {
                File file = new File(AppHelper.getWebAppPath() + "/" + schemaModelFolderName + "/" + schemaModelDataExcelName);
                this.isFileExit(file.getPath());
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                // Round-tripping through XSSFWorkbook means the file on disk is POI's
                // re-serialization of the upload, not the raw bytes.
                XSSFWorkbook book = new XSSFWorkbook(in);
                book.write(out);
                // Closing here flushes the written workbook before
                // getPreviewEntitiesFromSchemaModel opens the same file for reading.
                out.close();
                logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  文件上传完成......");
                return this.getPreviewEntitiesFromSchemaModel();
            }
        }
        return null;
    }

    /**
     * Lookup from item name to dictionary item across all four types, replaced on every preview.
     * Store-definition rows resolve their table-name and time-range cells through it.
     */
    private Map<String, SysDicItem> sysDicItemsMap = new HashMap();

    /**
     * Returns a map with three keys. SchemaBaseInfo holds the accepted schemas and is never null.
     * DemensionType holds the accepted dimension types and is null when none pass. log holds the
     * shared log list itself, so a later call that clears the log also empties this value. Schemas
     * are read before dimensions, so schema-sheet messages come first in the log.
     */
    private Map<String, List> getPreviewEntitiesFromSchemaModel() {
        new PathUtils();
        try {
            File file = new File(AppHelper.getWebAppPath() + "/" + schemaModelFolderName + "/" + schemaModelDataExcelName);
            FileInputStream in = new FileInputStream(file);
            XSSFWorkbook book = new XSSFWorkbook(in);
            List<String> sysDicENs = new ArrayList();
            sysDicENs.add(this.timeRangeSysDicTypeEN);
            sysDicENs.add(this.dataColumnDefDataTypeSysDicTypeEN);
            sysDicENs.add(this.storeTableNameSysDicTypeEN);
            sysDicENs.add(this.storeCodeSysDicTypeEN);
            // Dictionary items of all four types are merged into one map keyed by item name. Store
            // definition cells must therefore hold the item's name, not its id or code. If no
            // items are found, no name is known.
            sysDicItemsMap = this.getSysDicItemsWithENs(sysDicENs);
            // getSysDicItemsWithENs returns null when nothing comes back. An empty map here lets
            // the get calls in getSchemaStoreDefsFromWB run without a null check.
            if (null == sysDicItemsMap) sysDicItemsMap = new HashMap();
            List<SchemaBaseInfo> schemas = this.getSchemaPreviewEntitiesFromWB(book);
            List<DemensionType> dems = this.getDemensionPreviewEntitiesFromWB(book);
            Map<String, List> map = new HashMap();
            map.put("SchemaBaseInfo", schemas);
            map.put("DemensionType", dems);
            map.put("log", this.getLogs());
            this.printLogsOut(logs);
            return map;
        } catch (IOException e) {
            logs.add((logs.size() + 1) + ". " + DateConvertUtils.DATETIMEFORMAT5.format(new Date()) + "  读取Schema模型数据文件异常......");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the items of all the given types in one DAO call and indexes them by name, so a
     * later item with the same name replaces an earlier one. Returns null for an empty type list
     * or when no items are found.
     */
    private Map<String, SysDicItem> getSysDicItemsWithENs(List<String> sysDicENs) {
        if (CollectionUtils.isNotEmpty(sysDicENs)) {
            List<SysDicItem> items = this.iProjectInitializeDao.querySysDicByTypeENs(sysDicENs);
            if (CollectionUtils.isNotEmpty(items)) {
                Map<String, SysDicItem> map = new HashMap();
                Iterator it = items.iterator();

                while (it.hasNext()) {
                    SysDicItem item = (SysDicItem) it.next();
                    map.put(item.getName(), item);
                }
                return map;
            }
        }
        return null;
    }

    /**
     * Hold the schema ids and store-definition names used by accepted schema rows, with each key
     * also stored as its value. dealInvalidSchemaModelData subtracts them from the column map and
     * the store-definition map to find sheet entries nothing used.
     */
    private Map<String, String> schemaIDsInSchemaSheet = new HashMap();
    private Map<String, String> storeNamesInSchemaSheet = new HashMap();

    /**
     * Validates each row of the schema sheet against the other sheets and the database, and builds
     * a SchemaBaseInfo for every row that passes. The helper sheets are parsed first because later
     * steps depend on them: mappings feed the store definitions, and both the column map and the
     * store map are looked up by values from the schema row. A failing row adds one error entry
     * and is left out, and the loop always continues to the next row.
     */
    private List<SchemaBaseInfo> getSchemaPreviewEntitiesFromWB(XSSFWorkbook book) {
        XSSFSheet schemaSheet = book.getSheet(SchemaModel.SchemaModelTables.VISU_SCHEMA.getComment());
        XSSFSheet schemaColSheet = book.getSheet(SchemaModel.SchemaModelTables.VISU_SCHEMA_COLUMNDEFINE.getComment());
        Map<String, Set<SchemaColumnDefinition>> colsSheetMap = this.getSchemaColumnDefsFromWB(schemaColSheet);
        XSSFSheet storeMappingSheet = book.getSheet(SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREMAPPING.getComment());
        Map<String, Set<SchemaStoreMapping>> storeMappingSheetMap = this.getSchemaMappingsFromWB(storeMappingSheet);
        XSSFSheet storeDefSheet = book.getSheet(SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREDEFINE.getComment());
        Map<String, SchemaStoreDefinition> storeSheetMap = this.getSchemaStoreDefsFromWB(storeDefSheet, storeMappingSheetMap);
        // Existing schemas from the database keyed by id. This is null when there are none, which
        // the duplicate check below treats as no conflict.
        Map<String, SchemaBaseInfo> schemasMap = this.getSchemaBaseInfoMap(this.iSchemaBaseInfoDao.getSchemaBaseInfos());
        // Set false by a failed column check and reset to true when that row is handled, so one
        // bad row does not carry over to the next.
        boolean validColFlag = true;
        List<SchemaBaseInfo> schemasPreview = new ArrayList();
        // Row 0 holds headers, so data starts at index 1. Log messages add 1 to the zero-based row
        // index, so index 4 is reported as row 5, as Excel shows it.
        if (schemaSheet.getLastRowNum() >= 1) {
            for (int i = 1; i <= schemaSheet.getLastRowNum(); ++i) {
                XSSFRow row = schemaSheet.getRow(i);
                // getRow returns null for rows that were never written, and those rows are skipped
                // without a log entry.
                if (null != row) {
                    // The checks run in a fixed order: code, name, store-definition name, then
                    // database duplicate. A row with several problems reports only the first one.
                    if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(0)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定Schema编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(1)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定Schema名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(3)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定存储定义名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (null != schemasMap && null != schemasMap.get(this.getCellValue(row.getCell(0)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：数据库中已存在工作表‘" + schemaSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行指定的Schema：" + this.getCellValue(row.getCell(0)) + "......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else {
                        SchemaBaseInfo schema = new SchemaBaseInfo();
                        // Cell layout: 0 id, 1 name, 2 source schema id, 3 store-definition name,
                        // 4 description. lastModify gets the time of the preview.
                        schema.setId(this.getCellValue(row.getCell(0)));
                        schema.setName(this.getCellValue(row.getCell(1)));
                        schema.setLastModify(new Timestamp((new Date()).getTime()));
                        schema.setDescription(this.getCellValue(row.getCell(4)));
                        schema.setSourceSchemaId(this.getCellValue(row.getCell(2)));
                        // The store map has already dropped store rows that failed their own
                        // checks or had no mappings, so a null here covers both an unknown name
                        // and such a row. Every schema row that names the same store shares the
                        // same store object.
                        SchemaStoreDefinition store = null == storeSheetMap ? null : storeSheetMap.get(this.getCellValue(row.getCell(3)));
                        if (null == store) {
                            StringBuffer log = new StringBuffer();
                            log.append("错误：工作表‘" + schemaSheet.getSheetName());
                            log.append("’ 第" + (row.getRowNum() + 1));
                            log.append("行指定的Schema未指定存储定义名称，或指定的存储定义信息不充分......");
                            logs.add((logs.size() + 1) + ". " + log.toString());
                        } else {
                            schema.setStoreDefinition(store);
                            // Columns come from the column sheet grouped by schema code. A schema
                            // with no valid column row is rejected.
                            Set<SchemaColumnDefinition> cols = null == colsSheetMap ? null : colsSheetMap.get(this.getCellValue(row.getCell(0)));
                            if (null != cols && !cols.isEmpty()) {
                                schema.setColumns(cols);
                                // 校验Schema列与存储列映射是否一致
                                columnCheck:
                                {
                                    // The labeled block around this check lets the key scan below
                                    // leave with break columnCheck once every mapping code is
                                    // matched, which skips the error entry that follows the scan.
                                    if (null != schema.getStoreDefinition() && null != schema.getStoreDefinition().getMappings() && !schema.getStoreDefinition().getMappings().isEmpty() && null != schema.getColumns() && !schema.getColumns().isEmpty()) {
                                        // A schema with fewer columns than its store has mappings
                                        // cannot cover them, so the row is rejected at once.
                                        // continue jumps to the next sheet row and leaves
                                        // validColFlag untouched. Example: 2 columns against 3
                                        // mappings fails here, while 3 columns against 2 mappings
                                        // goes on to the code comparison.
                                        if (schema.getColumns().size() < schema.getStoreDefinition().getMappings().size()) {
                                            StringBuffer log = new StringBuffer();
                                            log.append("错误：工作表‘" + schemaSheet.getSheetName());
                                            log.append("’ 第" + (row.getRowNum() + 1));
                                            log.append("行指定的Schema在工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_COLUMNDEFINE.getComment());
                                            log.append("’中指定的列信息数量少于工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREMAPPING.getComment());
                                            log.append("’中指定的存储列映射信息......");
                                            logs.add((logs.size() + 1) + ". " + log.toString());
                                            continue;
                                        } else {
                                            // Both maps use the code as key and value and serve
                                            // only as sets of codes.
                                            Map<String, String> schemaCols = new HashMap();
                                            Map<String, String> storeMappingCols = new HashMap();
                                            Iterator schemaColIt = schema.getColumns().iterator();

                                            SchemaColumnDefinition tempCol;
                                            while (schemaColIt.hasNext()) {
                                                tempCol = (SchemaColumnDefinition) schemaColIt.next();
                                                schemaCols.put(tempCol.getCode(), tempCol.getCode());
                                            }

                                            Iterator mappingColIt = schema.getStoreDefinition().getMappings().iterator();

                                            while (mappingColIt.hasNext()) {
                                                SchemaStoreMapping tempMappingCol = (SchemaStoreMapping) mappingColIt.next();
                                                storeMappingCols.put(tempMappingCol.getSchemaCode(), tempMappingCol.getSchemaCode());
                                            }

                                            // Scans until it finds a mapping code missing from the
                                            // schema's columns, or runs out of keys. Example:
                                            // columns {A,B,C} with mappings {A,C} run out of keys
                                            // and break out as valid. Mappings {A,D} stop at D and
                                            // fall through to the error entry.
                                            Iterator keyIt = storeMappingCols.keySet().iterator();

                                            String key;
                                            do {
                                                if (!keyIt.hasNext()) {
                                                    break columnCheck;
                                                }

                                                key = (String) keyIt.next();
                                            } while (schemaCols.containsKey(key));

                                            StringBuffer log = new StringBuffer();
                                            log.append("错误：工作表‘" + schemaSheet.getSheetName());
                                            log.append("’ 第" + (row.getRowNum() + 1));
                                            log.append("行指定的Schema在工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_COLUMNDEFINE.getComment());
                                            log.append("’中指定的列信息没有在工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREMAPPING.getComment());
                                            log.append("’中指定存储列映射......");
                                            logs.add((logs.size() + 1) + ". " + log.toString());
                                            // Marks the row invalid so the branch below does not
                                            // add it. Only one error entry is written, however
                                            // many codes are missing.
                                            validColFlag = false;
                                        }
                                    }
                                }

                                // A row that passes is added to the preview, and its schema id and
                                // store name are noted for the unused-entry warnings.
                                if (!validColFlag) {
                                    validColFlag = true;
                                } else {
                                    schemasPreview.add(schema);
                                    this.schemaIDsInSchemaSheet.put(schema.getId(), schema.getId());
                                    if (null != this.getCellValue(row.getCell(3))) {
                                        this.storeNamesInSchemaSheet.put(this.getCellValue(row.getCell(3)), this.getCellValue(row.getCell(3)));
                                    }
                                }
                            } else {
                                StringBuffer log = new StringBuffer();
                                log.append("错误：工作表‘" + schemaSheet.getSheetName());
                                log.append("’ 第" + (row.getRowNum() + 1));
                                log.append("行指定的Schema在工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_COLUMNDEFINE.getComment());
                                log.append("’中未指定列信息，或列信息不充分......");
                                logs.add((logs.size() + 1) + ". " + log.toString());
                            }
                        }
                    }
                }
            }

            // Runs once after all rows. Column-sheet schema codes and store-definition names that
            // no accepted schema used produce warnings. These calls remove entries from
            // colsSheetMap and storeSheetMap.
            this.dealInvalidSchemaModelData(colsSheetMap, this.schemaIDsInSchemaSheet, "工作表“Schema列详细信息定义”中指定的Schema编码未使用：");
            this.dealInvalidSchemaModelData(storeSheetMap, this.storeNamesInSchemaSheet, "工作表“存储定义”中指定的存储定义名称未使用：");
        }

        return schemasPreview;
    }

    /**
     * Removes every key of validMap from sheetMap and logs one warning for each key left over.
     * Nothing is logged when either map is null or empty, so with no accepted schema no
     * unused-entry warning appears at all. Example: sheet keys {S1,S2,S3} with valid keys {S1}
     * warn about S2 and S3, in HashMap iteration order.
     */
    private <T> void dealInvalidSchemaModelData(Map<String, T> sheetMap, Map<String, String> validMap, String message) {
        if (null != sheetMap && !sheetMap.isEmpty() && null != validMap && !validMap.isEmpty()) {
            for (String key : validMap.keySet()) {
                if (sheetMap.containsKey(key)) {
                    sheetMap.remove(key);
                }
            }

            if (null != sheetMap && !sheetMap.isEmpty()) {
                Iterator it = sheetMap.keySet().iterator();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    StringBuffer log = new StringBuffer();
                    log.append("警告：" + message);
                    log.append(key + "......");
                    logs.add((logs.size() + 1) + ". " + log.toString());
                }
            }

        }
    }

    /**
     * Groups valid column-definition rows into sets keyed by the schema code in cell 0. The other
     * cells are 1 code, 2 name, 3 data type, 4 column type, 5 dimension-type code and 6
     * description. Data type and column type are converted from their displayed text through
     * SchemaModel's lookup maps. Returns null when the sheet has no data rows, and an empty map
     * when every row fails.
     */
    private Map<String, Set<SchemaColumnDefinition>> getSchemaColumnDefsFromWB(XSSFSheet schemaColSheet) {
        if (schemaColSheet.getLastRowNum() >= 1) {
            Map<String, Set<SchemaColumnDefinition>> map = new HashMap();

            for (int i = 1; i <= schemaColSheet.getLastRowNum(); ++i) {
                XSSFRow row = schemaColSheet.getRow(i);
                if (null != row) {
                    if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(0)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定Schema编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(1)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定列编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(2)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定列名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(3)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定数据类型......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(4)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定列类型......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (this.getCellValue(row.getCell(4)).equals("维度类型") && StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(5)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行指定列类型为维度类型，但未指定维度类型编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (this.getCellValue(row.getCell(4)).equals("一般类型") && StringUtil.isNotNullOrTrimEmpty(this.getCellValue(row.getCell(5)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + schemaColSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行指定列类型为一般类型，不可指定维度类型编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else {
                        SchemaColumnDefinition col = new SchemaColumnDefinition();
                        col.setName(this.getCellValue(row.getCell(2)));
                        col.setCode(this.getCellValue(row.getCell(1)));
                        col.setDataType(SchemaModel.dataType.get(this.getCellValue(row.getCell(3))));
                        col.setColumnDesc(this.getCellValue(row.getCell(6)));
                        col.setColumnType(SchemaModel.colType.get(this.getCellValue(row.getCell(4))));
                        col.setDictId(this.getCellValue(row.getCell(5)));
                        col.setSchemaId(this.getCellValue(row.getCell(0)));
                        // The first valid row of a schema code creates its set, and later rows
                        // join it. HashSet order does not follow the sheet rows.
                        if (!map.containsKey(col.getSchemaId())) {
                            Set<SchemaColumnDefinition> colSet = new HashSet();
                            colSet.add(col);
                            map.put(col.getSchemaId(), colSet);
                        } else {
                            map.get(col.getSchemaId()).add(col);
                        }
                    }
                }
            }

            return map;
        } else {
            return null;
        }
    }

    /**
     * Builds store definitions keyed by the name in cell 0, each taking the mapping set filed
     * under that name. Cell 1 is the table name, 2 the maintain type and 3 the period. The table
     * and period cells must hold dictionary item names, matched through sysDicItemsMap. An
     * unmatched name leaves those fields unset without any log entry. Returns null when the sheet
     * has no data rows.
     */
    private Map<String, SchemaStoreDefinition> getSchemaStoreDefsFromWB(XSSFSheet storeDefSheet, Map<String, Set<SchemaStoreMapping>> storeMappingSheetMap) {
        if (storeDefSheet.getLastRowNum() >= 1) {
            Map<String, SchemaStoreDefinition> map = new HashMap();

            for (int i = 1; i <= storeDefSheet.getLastRowNum(); ++i) {
                XSSFRow row = storeDefSheet.getRow(i);
                if (null != row) {
                    if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(0)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + storeDefSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定存储定义名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(1)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + storeDefSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定存储表名......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (null != this.getCellValue(row.getCell(2)) && null == this.getCellValue(row.getCell(3))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + storeDefSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行指定维护方式，未指定维护周期......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else {
                        SchemaStoreDefinition store = new SchemaStoreDefinition();
                        // A store name with no mapping rows is rejected, because schema validation
                        // later needs its mapping set.
                        if (null == storeMappingSheetMap || !storeMappingSheetMap.containsKey(this.getCellValue(row.getCell(0)))) {
                            StringBuffer log = new StringBuffer();
                            log.append("错误：工作表‘" + storeDefSheet.getSheetName());
                            log.append("’ 第" + (row.getRowNum() + 1));
                            log.append("行指定的存储定义在工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREMAPPING.getComment());
                            log.append("’中未定义存储列集合......");
                            logs.add((logs.size() + 1) + ". " + log.toString());
                        } else {
                            Set<SchemaStoreMapping> mapping = new HashSet();
                            // The mappings are copied into a new set, and the entry is then
                            // removed from the mapping map. A second store row with the same name
                            // therefore finds no mappings and is rejected by the check above.
                            mapping.addAll(storeMappingSheetMap.get(this.getCellValue(row.getCell(0))));
                            storeMappingSheetMap.remove(this.getCellValue(row.getCell(0)));
                            store.setMappings(mapping);
                            store.setMaintainType(SchemaModel.storeMaintainType.get(this.getCellValue(row.getCell(2))));
                            SysDicItem tableDic = this.sysDicItemsMap.get(this.getCellValue(row.getCell(1)));
                            if (null != tableDic) {
                                store.setTableNameId(tableDic.getId());
                                store.setTableName(tableDic.getName());
                                store.setTableNameCode(tableDic.getCode());
                            }

                            SysDicItem timeRangeDic = this.sysDicItemsMap.get(this.getCellValue(row.getCell(3)));
                            if (null != timeRangeDic) {
                                store.setTimeRangeId(timeRangeDic.getId());
                                store.setTimeRangeName(timeRangeDic.getName());
                                store.setTimeRangeCode(timeRangeDic.getCode());
                            }

                            // The store goes into the map only after it has its mappings, so every
                            // store in the result has a non-empty mapping set.
                            map.put(this.getCellValue(row.getCell(0)), store);
                        }
                    }
                }
            }

            // Entries were removed as store rows claimed them, so each key left here is a mapping
            // group whose name matched no accepted store row.
            if (null != storeMappingSheetMap && !storeMappingSheetMap.isEmpty()) {
                Iterator it = storeMappingSheetMap.keySet().iterator();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    StringBuffer log = new StringBuffer();
                    log.append("警告：工作表‘" + SchemaModel.SchemaModelTables.VISU_SCHEMA_STOREMAPPING.getComment());
                    log.append("’中指定存储定义：" + key + "的存储列映射集合未使用......");
                    logs.add((logs.size() + 1) + ". " + log.toString());
                }
            }

            return map;
        } else {
            return null;
        }
    }

    /**
     * Groups store-column mappings by the store-definition name in cell 0. Each mapping holds the
     * schema column code from cell 1 and a store code looked up in SchemaModel.storeCols from the
     * text in cell 2. Returns null when the sheet has no data rows.
     */
    private Map<String, Set<SchemaStoreMapping>> getSchemaMappingsFromWB(XSSFSheet storeMappingSheet) {
        if (storeMappingSheet.getLastRowNum() >= 1) {
            // Reused for each row to hold the group already filed under that row's store name.
            Set<SchemaStoreMapping> temp = new HashSet();
            Map<String, Set<SchemaStoreMapping>> map = new HashMap();

            for (int i = 1; i <= storeMappingSheet.getLastRowNum(); ++i) {
                XSSFRow row = storeMappingSheet.getRow(i);
                if (null != row) {
                    if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(0)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + storeMappingSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定存储定义名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(1)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + storeMappingSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指Schema列编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(2)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + storeMappingSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定存储列......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else {
                        SchemaStoreMapping mapping = new SchemaStoreMapping();
                        mapping.setSchemaCode(this.getCellValue(row.getCell(1)));
                        mapping.setStoreCode(SchemaModel.storeCols.get(this.getCellValue(row.getCell(2))));
                        if (!map.containsKey(this.getCellValue(row.getCell(0)))) {
                            Set<SchemaStoreMapping> set = new HashSet();
                            set.add(mapping);
                            map.put(this.getCellValue(row.getCell(0)), set);
                        } else {
                            temp = map.get(this.getCellValue(row.getCell(0)));
                            if (null != temp && !temp.isEmpty()) {
                                Iterator it = temp.iterator();
                                if (it.hasNext()) {
                                    SchemaStoreMapping temp1 = (SchemaStoreMapping) it.next();
                                    if (temp1.getStoreCode().equals(mapping.getStoreCode())) {
                                        StringBuffer log = new StringBuffer();
                                        log.append("错误：工作表‘" + storeMappingSheet.getSheetName());
                                        log.append("’ 第" + (row.getRowNum() + 1));
                                        log.append("行重复指定存储列：" + this.getCellValue(row.getCell(3)) + "......");
                                        logs.add((logs.size() + 1) + ". " + log.toString());
                                    } else {
                                        map.get(this.getCellValue(row.getCell(0))).add(mapping);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return map;
        } else {
            return null;
        }
    }

    /**
     * Indexes database schemas by id. The map.put sits in the loop's update clause, which runs
     * after each body, so every schema is added right after it is assigned. Returns null for a
     * null or empty list.
     */
    private Map<String, SchemaBaseInfo> getSchemaBaseInfoMap(List<SchemaBaseInfo> schemaBaseInfos) {
        if (CollectionUtils.isNotEmpty(schemaBaseInfos)) {
            Map<String, SchemaBaseInfo> map = new HashMap();

            SchemaBaseInfo schema;
            for (Iterator it = schemaBaseInfos.iterator(); it.hasNext(); map.put(schema.getId(), schema)) {
                schema = (SchemaBaseInfo) it.next();
            }

            return map;
        } else {
            return null;
        }
    }

    /**
     * Reads the dimension sheet into dimension types, each holding a set of its dimensions. Cells:
     * 0 type code, 1 type name, 2 dimension code, 3 dimension value, 4 to 6 sn1 to sn3, 7 type
     * description, and 8 availability text mapped through SchemaModel.validFlags. Type and
     * dimension codes that already exist in the database are rejected. The map types and its
     * reverse typeNames keep the code-to-name pairing one-to-one across the sheet.
     */
    private List<DemensionType> getDemensionPreviewEntitiesFromWB(XSSFWorkbook book) {
        XSSFSheet demSheet = book.getSheet(SchemaModel.SchemaModelTables.VISU_DEMENSION.getComment());
        Set<Demension> temp = new HashSet();
        Map<String, Set<Demension>> map = new HashMap();
        Map<String, DemensionType> demTypes = new HashMap();
        Map<String, String> types = new HashMap();
        Map<String, String> typeNames = new HashMap();
        if (demSheet.getLastRowNum() >= 1) {
            // Loaded only when there are data rows. Both inner maps are always present, possibly
            // empty, so the get calls below need no null check.
            Map<String, Map<String, String>> storedDemAndTypeInfos = this.getDemAndTypeInfoMap(this.iDemensionDao.getAllDemInfoMap(), this.iDemensionDao.getAllDemTypeInfoMap());

            for (int i = 1; i <= demSheet.getLastRowNum(); ++i) {
                XSSFRow row = demSheet.getRow(i);
                if (null != row) {
                    if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(0)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + demSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定维度类型编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(1)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + demSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定维度类型名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(2)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + demSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定维度编码......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (StringUtil.isNullOrTrimEmpty(this.getCellValue(row.getCell(3)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + demSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行未指定维度值......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (storedDemAndTypeInfos.get("Demension").containsKey(this.getCellValue(row.getCell(2)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + demSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行指定的维度编码在数据库中已经存在......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else if (types.containsKey(this.getCellValue(row.getCell(0))) && !types.get(this.getCellValue(row.getCell(0))).equals(this.getCellValue(row.getCell(1)))) {
                        StringBuffer log = new StringBuffer();
                        log.append("错误：工作表‘" + demSheet.getSheetName());
                        log.append("’ 第" + (row.getRowNum() + 1));
                        log.append("行指定的维度类型编码对应多个维度类型名称......");
                        logs.add((logs.size() + 1) + ". " + log.toString());
                    } else {
                        // Recorded before the reverse check below, so a row that then fails the
                        // name check has still fixed this code's name.
                        types.put(this.getCellValue(row.getCell(0)), this.getCellValue(row.getCell(1)));
                        // typeNames is the reverse map and rejects one name used for two codes.
                        // Example: (T1, Region) then (T2, Region) rejects the second row.
                        if (typeNames.containsKey(this.getCellValue(row.getCell(1))) && !typeNames.get(this.getCellValue(row.getCell(1))).equals(this.getCellValue(row.getCell(0)))) {
                            StringBuffer log = new StringBuffer();
                            log.append("错误：工作表‘" + demSheet.getSheetName());
                            log.append("’ 第" + (row.getRowNum() + 1));
                            log.append("行指定的维度类型名称对应多个维度类型编码......");
                            logs.add((logs.size() + 1) + ". " + log.toString());
                        } else {
                            typeNames.put(this.getCellValue(row.getCell(1)), this.getCellValue(row.getCell(0)));
                            Demension dem = new Demension();
                            dem.setId(this.getCellValue(row.getCell(2)));
                            dem.setName(this.getCellValue(row.getCell(3)));
                            dem.setSn1(this.getCellValue(row.getCell(4)));
                            dem.setSn2(this.getCellValue(row.getCell(5)));
                            dem.setSn3(this.getCellValue(row.getCell(6)));
                            dem.setIsAvailable(SchemaModel.validFlags.get(this.getCellValue(row.getCell(8))));
                            // The first row of a type code creates the DemensionType and its set.
                            // A type code already in the database is rejected here and nothing is
                            // stored for it, so every later row with that code returns to this
                            // branch and is rejected again.
                            if (!map.containsKey(this.getCellValue(row.getCell(0)))) {
                                DemensionType type = new DemensionType();
                                type.setId(this.getCellValue(row.getCell(0)));
                                type.setName(this.getCellValue(row.getCell(1)));
                                type.setDescption(this.getCellValue(row.getCell(7)));
                                if (storedDemAndTypeInfos.get("DemensionType").containsKey(this.getCellValue(row.getCell(0)))) {
                                    StringBuffer log = new StringBuffer();
                                    log.append("错误：工作表‘" + demSheet.getSheetName());
                                    log.append("’ 第" + (row.getRowNum() + 1));
                                    log.append("行指定的维度类型编码在数据库中已经存在......");
                                    logs.add((logs.size() + 1) + ". " + log.toString());
                                } else {
                                    dem.setDemensionType(type);
                                    demTypes.put(type.getId(), type);
                                    Set<Demension> set = new HashSet();
                                    set.add(dem);
                                    map.put(this.getCellValue(row.getCell(0)), set);
                                }
                            } else {
                                temp = map.get(this.getCellValue(row.getCell(0)));
                                if (null != temp && !temp.isEmpty()) {
                                    Iterator it = temp.iterator();
                                    if (it.hasNext()) {
                                        Demension temp1 = (Demension) it.next();
                                        if (temp1.getId().equals(dem.getId())) {
                                            StringBuffer log = new StringBuffer();
                                            log.append("错误：工作表‘" + demSheet.getSheetName());
                                            log.append("’ 第" + (row.getRowNum() + 1));
                                            log.append("行重复指定维度编码：" + this.getCellValue(row.getCell(2)) + "......");
                                            logs.add((logs.size() + 1) + ". " + log.toString());
                                        } else {
                                            map.get(this.getCellValue(row.getCell(0))).add(dem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Pairs each collected type with its dimension set.
            return this.combinationDemAndType(demTypes, map);
        } else {
            return null;
        }
    }

    /**
     * Builds id-to-name maps for the stored dimensions and types under the fixed keys Demension
     * and DemensionType. Both keys are always present, and a map is empty when the DAO returns
     * nothing for it.
     */
    private Map<String, Map<String, String>> getDemAndTypeInfoMap(List<Demension> allDemInfos, List<DemensionType> allDemTypeInfos) {
        Map<String, String> dems = new HashMap();
        if (CollectionUtils.isNotEmpty(allDemInfos)) {
            Iterator demIt = allDemInfos.iterator();

            while (demIt.hasNext()) {
                Demension dem = (Demension) demIt.next();
                dems.put(dem.getId(), dem.getName());
            }
        }

        Map<String, String> types = new HashMap();
        if (CollectionUtils.isNotEmpty(allDemTypeInfos)) {
            Iterator typeIt = allDemTypeInfos.iterator();

            while (typeIt.hasNext()) {
                DemensionType type = (DemensionType) typeIt.next();
                types.put(type.getId(), type.getName());
            }
        }

        Map<String, Map<String, String>> map = new HashMap();
        map.put("Demension", dems);
        map.put("DemensionType", types);
        return map;
    }

    /**
     * Gives each type the dimension set filed under its code and returns the types in HashMap key
     * order. Returns null when either map is null or empty.
     */
    private List<DemensionType> combinationDemAndType(Map<String, DemensionType> demTypes, Map<String, Set<Demension>> dems) {
        if (null != demTypes && !demTypes.isEmpty() && null != dems && !dems.isEmpty()) {
            List<DemensionType> types = new ArrayList();
            Iterator it = demTypes.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                demTypes.get(key).setDemensions(dems.get(key));
                types.add(demTypes.get(key));
            }

            return types;
        } else {
            return null;
        }
    }

    /**
     * Turns a cell into text through toString and cuts it at the first dot. A numeric cell such as
     * 12.0 reads as 12, but any text containing a dot is cut too, so v1.2 becomes v1. A missing
     * cell gives null, which the callers' null-or-blank checks treat like an empty one.
     */
    private String getCellValue(Object cell) {
        if (null != cell) {
            String value = cell.toString();
            int dotIndex = value.indexOf(".");
            if (dotIndex != -1) {
                value = value.substring(0, dotIndex);
            }

            return value;
        } else {
            return null;
        }
    }

    private IDemensionDao iDemensionDao;

    /**
     * Runs once after injection and preloads dicMap with three dictionary types, discarding the
     * returned names. The store-code type is not part of this preload.
     */
    public void afterPropertiesSet() throws Exception {
        this.getSysDicInfoName(this.timeRangeSysDicTypeEN);
        this.getSysDicInfoName(this.dataColumnDefDataTypeSysDicTypeEN);
        this.getSysDicInfoName(this.storeTableNameSysDicTypeEN);
    }

    /**
     * One list shared by every instance and every call. getLogs and the preview map hand out this
     * same object, not a copy.
     */
    private static List<String> logs = new ArrayList();

    @Override
    public List<String> getLogs() {
        return logs;
    }

    private ISchemaBaseInfoDao iSchemaBaseInfoDao;

    @Autowired
    public void setiSchemaBaseInfoDao(ISchemaBaseInfoDao iSchemaBaseInfoDao) {
        this.iSchemaBaseInfoDao = iSchemaBaseInfoDao;
    }

    @Autowired
    public void setiDemensionDao(IDemensionDao iDemensionDao) {
        this.iDemensionDao = iDemensionDao;
    }
}
