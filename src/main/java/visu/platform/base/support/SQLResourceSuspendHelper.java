/*
 * Tracks running SQL statements and cancels any that run too long; it can also record finished
 * statements with their durations. ForceSuspendSQLThread is a TimerTask that scans ThreadRecord
 * and cancels any entry still open after SuspendTime. startRunner and endRunner have empty bodies,
 * so ThreadRecord is filled only by code that writes to it directly. recordSQLRunner adds to
 * SQLRunnerRecord only while isRecordSQLRunner is true. getSQLRunnerData prints that record one
 * line per statement.
 */
package visu.platform.base.support;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.collections.MapUtils;

/**
 * SQL强制挂起辅助器
 */
public class SQLResourceSuspendHelper {

	
	public static Map<String, SQLResourceEntry> ThreadRecord = new ConcurrentHashMap<String, SQLResourceEntry>();
	/**
	 * 30 seconds, in milliseconds.
	 */
	public static final long SuspendTime = 30 * 1000l;
	
	
	public static void startRunner(String id,String sql,PreparedStatement statment){
		
	}
	
	public static void endRunner(String id){
		
	}
	
	public static class SQLResourceEntry{
		String id ;
		String sql;
		PreparedStatement statment;
		long startTime;
		/**
		 * An endTime of -1 marks a statement as still running. The scan sets it to Long.MAX_VALUE
		 * once cancel has been tried, so the statement is not cancelled again.
		 */
		long endTime;
		
		public SQLResourceEntry(String id,
				String sql,
				PreparedStatement statment,
				long startTime,
				long endTime){
			this.id=id;
			this.sql = sql;
			this.statment = statment;
			this.startTime= startTime;
			this.endTime = endTime;
		}
	}
	
	public static class ForceSuspendSQLThread extends TimerTask{

		@Override
		public void run() {
			if(MapUtils.isNotEmpty(ThreadRecord)){
				for(Map.Entry<String,SQLResourceEntry> entry : ThreadRecord.entrySet()){
					SQLResourceEntry value =entry.getValue();
					Long current = System.currentTimeMillis();
					// Example: a statement started at 1000 ms and scanned at 32001 ms gives 31001
					// > 30000, so it is cancelled. A null statement is only reported and keeps
					// endTime -1, so it is reported again on every scan.
					if(value.endTime==-1
							&&(current - value.startTime)>SuspendTime){
						System.out.println("SQL语名执行时间过长，将被强制终止执行:["+value.sql+"]");
						if(value.statment!=null){
							try {
								value.statment.cancel();
								value.endTime = Long.MAX_VALUE ;
							} catch (SQLException e) {
								e.printStackTrace();
								value.endTime = Long.MAX_VALUE ;
							}
						}
					}
					
				}
			}
		}
		
	}
	
	public static boolean isRecordSQLRunner = false;
	/**
	 * The copy-on-write set lets getSQLRunnerData iterate while other threads add records.
	 * SQLRunner keeps identity equality, so repeated runs of the same SQL are all kept.
	 */
	public static CopyOnWriteArraySet<SQLRunner> SQLRunnerRecord = new CopyOnWriteArraySet<SQLRunner>();
	
	public static void recordSQLRunner(String sql,long consumerTime,String type){
		if(isRecordSQLRunner){
			SQLRunner runner = new SQLRunner(sql,new Date(),consumerTime,type);
			SQLRunnerRecord.add(runner);
		}
	}
	
	public static class SQLRunner{
		String sql;
		Date endTime;
		long consumerTime;
		String type;
		public SQLRunner(String sql,Date endTime,long consumerTime,String type){
			this.sql = sql;
			this.endTime = endTime;
			this.consumerTime = consumerTime;
			this.type = type;
		}
		
		public String toString(){
			return "采集类型："+type+("\t sql="+sql)+("\t结束时间:"+endTime)+("\t共执行时间: "+consumerTime+"ms");
		}
	}
	
	public static String getSQLRunnerData(){
		StringBuilder sb = new StringBuilder();
		for(SQLRunner runner:SQLRunnerRecord){
			sb.append(runner.toString());
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
