// Stand-in for the host framework's network layer: kinds of request failure.
package com.calbedor.net.error;

public enum EErrorType {
    /** 连接失败、读写出错 */
    NET_NATIVE_NETWORK_ERROR,
    /** 连接或读取超时 */
    NET_NATIVE_TIMEOUT_ERROR,
    /** 服务器返回非 2xx 状态 */
    NET_SERVER_ERROR,
    /** 数据校验不通过或解析出错 */
    NET_DATA_ERROR,
    NET_UNKNOWN_ERROR
}
