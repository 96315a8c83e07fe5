package visu.platform.base.service;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The template download is offered either as a String list or as raw bytes. Upload takes raw
 * bytes, may throw IOException, and returns untyped Lists keyed by String.
 */
public interface ISchemaModelExcelService {

	/**
	 * <li>下载excel模板</li>
	 * 
	 * @return
	 * @throws IllegalAccessException
	 */
	public List<String> createSchemaModelExcel() throws IllegalAccessException;

	/**
	 * <li>下载模板</li>
	 * 
	 * @return
	 * @throws IllegalAccessException
	 */
	public byte[] downLoadSchemaModelTemplateBytes() throws IllegalAccessException;

	/**
	 * <li>excel上传excel模型</li>
	 * 
	 * @return
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public Map<String, List> uploadSchemaModelExcelBytes(byte bytes[]) throws IllegalAccessException, IOException;

	/**
	 * <li>获取schemamodelservice日志</li>
	 * 
	 * @return
	 */
	public List<String> getLogs();
}
