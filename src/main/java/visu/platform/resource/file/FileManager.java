/*
 * Times reading a whole file into memory: main runs the reader once on the calling thread, prints
 * the elapsed time, then sleeps ten seconds.
 */
package visu.platform.resource.file;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileManager {
	
	public static void main(String... args) throws IOException, InterruptedException{
		String fileName = "D:\\workspace\\可视化平台_NEW_SVN\\Source\\Server\\visualizationPlatform20110811\\doc\\部署实施\\数据库备份\\0929_167_VISUPLATFORM数据备份.dmp";
		FileReadThread t1 = new FileReadThread(fileName);
		long l = System.currentTimeMillis();
		for(int i=0;i<1;i++){
			// run() is called directly, so no new thread is started.
			t1.run();
		}
		System.out.println("顺序执行共计耗时:"+(System.currentTimeMillis()-l)+"ms");

		Thread.sleep(10000);
	}
	
	public static class FileReadThread implements Runnable{
		public String fileName ;
		
		public FileReadThread(String fileName) {
			this.fileName = fileName;
		}
		
		@Override
		public void run() {
			long l = System.currentTimeMillis();
			File f = new File(fileName);
			try {
				byte[] b = FileUtils.readFileToByteArray(f);
				System.out.println("文件长度:"+b.length+"\n读取时间:"+(System.currentTimeMillis()-l)+"ms");
				// The file must be at least 100000 bytes long; a shorter file gives a negative
				// index, which throws.
				System.out.println(b[b.length-100000]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
