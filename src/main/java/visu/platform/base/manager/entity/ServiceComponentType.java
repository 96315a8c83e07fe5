/*
 * Holds string constants naming service components: periodic gathering, a TCP server, in-memory
 * database context setup and a UDP push server.
 */
package visu.platform.base.manager.entity;

public class ServiceComponentType {
    /**
     * 启动周期性采集功能
     */
    public static final String TIMING_GATHER = "iTimingGatherService";

    /**
     * tcp服务
     */
    public static final String TCP_SERVER = "tcpServer";

    /**
     * 初始化内存数据库上下文环境
     */
    public static final String INIT_MDB_CONTEXT = "initMDBContext";

    /**
     * 数据推送服务端
     */
    public static final String PUSH_UDP_SERVER = "pushUdpServer";
}
