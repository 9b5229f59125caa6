/*
 * Holds the timeout in milliseconds that CSInteraction uses for connecting, pooled-connection
 * waits and socket reads; it is 30000 unless setTimeout, which returns this so calls can be
 * chained, changes it.
 */
package connection;

/**
 * 客户端与服务器交互参数
 */
public class CSParams {

    private static final int TIMEOUT = 30 * 1000;

    private int timeout = TIMEOUT;

    public int getTimeout() {
        return timeout;
    }

    public CSParams setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
