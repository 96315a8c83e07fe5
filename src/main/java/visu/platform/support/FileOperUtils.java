/*
 * Reads a whole file from a path, either as text in a given charset or as raw bytes, and returns
 * null when opening fails.
 */
package visu.platform.support;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileOperUtils {
	
	/**
	 * 从文件中读取文本字符串
	 * @param path
	 * @return
	 */
	public static String getContentFromFile(String path, Charset charset){
		try {		
			String retStr = null;
			InputStream in = new FileInputStream(path);
			BufferedInputStream bis = null;

			bis = new BufferedInputStream(in);

			try {
				// The buffer is sized from available() and filled by a single read call.
				byte[] bret = new byte[bis.available()];
				bis.read(bret);
				retStr = new String(bret,charset);
			} catch (IOException e) {

			} finally {
				in.close();
			}
			
			return retStr;
		} catch (Exception e) {
			// Any exception, such as a missing file, yields null rather than propagating.
			return null;
		}
		
	}
	/**
	 * 读取文件内容，并且直接返回对应的字节数组内容结果
	 * @param path
	 * @return   返回 null , 则代表读取文件失败！
	 */
	public static byte[] getContentFromFileAsBytes(String path){
		try {		
			String retStr = null;
			InputStream in = new FileInputStream(path);
			BufferedInputStream bis = null;

			bis = new BufferedInputStream(in);

			try {
				byte[] bret = new byte[bis.available()];
				bis.read(bret);
				return bret;
			} catch (IOException e) {

			} finally {
				in.close();
			}
			
			// An IOException during the read also ends here and returns null.
			return null;
		} catch (Exception e) {
			return null;
		}
		
	}
}
