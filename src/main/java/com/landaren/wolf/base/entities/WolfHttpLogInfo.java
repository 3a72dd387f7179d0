/*
 * Carries one recorded HTTP exchange to and from the WolfHttpLogInfoDao table. WolfHttpLogInfoDao
 * reads and writes the public fields directly, and the getters and setters expose the same values.
 * getTime and getPageName also fulfil WolfInfoProtocol. Boxed types let each column stay NULL when
 * a value was never set.
 */
package com.landaren.wolf.base.entities;

/**
 * Holds one recorded HTTP exchange of the debug tool's network monitor.
 */
public class WolfHttpLogInfo implements WolfInfoProtocol {

    public Long id;
    public String url;
    public String path;
    public String method;
    public Integer code;
    public String requestBody;
    public String responseBody;
    public String errorMessage;
    public Long tookMs;
    public Long time;
    public String pageName;

    /**
     * Argument order matches the table's column order, which is the order
     * WolfHttpLogInfoDao.readEntity passes values in.
     */
    public WolfHttpLogInfo(Long id, String url, String path, String method, Integer code,
            String requestBody, String responseBody, String errorMessage, Long tookMs, Long time,
            String pageName) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.method = method;
        this.code = code;
        this.requestBody = requestBody;
        this.responseBody = responseBody;
        this.errorMessage = errorMessage;
        this.tookMs = tookMs;
        this.time = time;
        this.pageName = pageName;
    }

    /**
     * Lets an entry be filled one field at a time, through setters or the public fields.
     */
    public WolfHttpLogInfo() {
    }

    /**
     * An entry without a url is not a request and is not stored.
     */
    public boolean isvalid() {
        // null and the empty string both count as missing; a url made of a single space still
        // passes.
        return url != null && !url.isEmpty();
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getRequestBody() { return requestBody; }
    public void setRequestBody(String requestBody) { this.requestBody = requestBody; }
    public String getResponseBody() { return responseBody; }
    public void setResponseBody(String responseBody) { this.responseBody = responseBody; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public Long getTookMs() { return tookMs; }
    public void setTookMs(Long tookMs) { this.tookMs = tookMs; }

    @Override
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }

    @Override
    public String getPageName() { return pageName; }
    public void setPageName(String pageName) { this.pageName = pageName; }
}
