package cn.renvelor.social.DataCenter.im;

/**
 * FaceIM连接状态
 */
public enum ConnectState {
    /**
     * 当前连接被其他客户端顶替下线
     */
    KICKED_OFFLINE_BY_OTHER_CLIENT,
    /**
     * 断开连接
     */
    DISCONNECTED,
    /**
     * 连接成功
     */
    CONNECTED,
    /**
     * 正在连接
     */
    CONNECTING,
    /**
     * 未知错误
     */
    UNKNOWN,
    /**
     * 当前网络不可用
     */
    NETWORK_UNAVAILABLE,
    /**
     * 登录失败
     */
    LOGIN_FAILED,
    /**
     * 登出
     */
    LOGOUT,

    /**
     * 当前已断开连接，但并没有FaceIM框架并没有弹出断开提示
     */
    DISCONNECTED_WITHOUT_WARNING,
    /**
     * 就是关闭会话
     */
    CLOSED_OR_ERROR
}
