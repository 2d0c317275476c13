package com.lanrevan.interfaceClass;

/**
 * http返回：状态码和报文
 */
public class HttpResult {
    private final int status;
    private final String body;

    /**
     * Stores the status and body as given, with no checks.
     */
    public HttpResult(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
