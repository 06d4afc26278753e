/*
 * Checked exception for the Solr client that carries fixed message texts as constants and can
 * report the innermost cause of a wrapped failure.
 */
package com.mellerix.solr.client.exception;

public class SolrProxyException extends Exception {
    
    /**
     * Message texts for missing system codes, query and update parameters, null responses and null
     * queue injections.
     */
    public static final String ERROR_NOSYS = "無系統代號!";
    public static final String ERROR_NO_QUERY_PARAM = "未輸入查詢條件!";

    public static final String ERROR_NO_KEYWORD = "共用關鍵字查詢，請設定 QueryBuilder 的 queryValue!";
    public static final String ERROR_SOURCE_LIMIT = "目前應用一定要加[來源系統]欄位比對限制";

    public static final String ERROR_NO_SOURCE = "未輸入[來源系統]條件!";

    public static final String ERROR_RESPONSE_NULL = "查詢結果為 NULL!";
    
    //更新Solr
    public static final String ERROR_NO_UPDATE_PARAM = "未輸入Solr異動參數!";
    public static final String ERROR_NO_UPDATE_SOURCE = "未輸入Solr異動[來源系統代號]參數!";
    public static final String ERROR_NO_UPDATE_CID = "未輸入Solr異動[客製文件代號]參數!";
    public static final String ERROR_NO_UPDATE_TITLE = "未輸入Solr異動[標題]參數!";
    public static final String ERROR_NO_UPDATE_FILENAME = "未輸入Solr異動[檔案名稱]參數!";
    public static final String ERROR_NO_UPDATE_PATH = "未輸入Solr異動[檔案路徑]參數!";
    
    public static final String ERROR_INJECT_QUEUE_CONN_FACTORY = "Inject QueueConnectionFactory is NULL";
    public static final String ERROR_INJECT_QUEUE = "Inject Queue is NULL";
    
    public SolrProxyException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public SolrProxyException(String message) {
        super(message);
    }

    public SolrProxyException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Follows getCause links until one returns null. For example, this exception wrapping an
     * IOException that wraps a SocketTimeoutException returns the SocketTimeoutException, and with
     * no cause it returns this exception itself.
     */
    public Throwable getRootCause() {
        Throwable rootCause = this;
        
        Throwable cause = rootCause;
        while( (cause = cause.getCause()) != null ) {
            rootCause = cause;
        }

        return rootCause;
    }
}
