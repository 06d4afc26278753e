/*
 * Sends add, update and delete requests for Solr index entries that describe files, using two
 * routes: a REST endpoint reached through an SSO client, and Solr's own update handlers called
 * directly through SolrJ. The add, update and deleteByCid methods validate a TcSolrSource, build a
 * GET-style URL with query parameters, and hand it to remoteSolrCall, which returns the HTTP
 * status. The extract and deleteByQuery methods open an HttpSolrServer on the same base URL, send
 * the request, commit, and return the Solr response status. The validation methods may fill in the
 * caller's source field from configuration before the request is built.
 */
package com.mellerix.solr.client.proxy;

import com.mellerix.solr.client.conf.TcSolrConfig;
import com.mellerix.solr.client.enums.SolrTransactionEnum;
import com.mellerix.solr.client.exception.SolrProxyException;
import com.mellerix.solr.client.model.QueryBuilder;
import com.mellerix.solr.client.model.QueryField;
import com.mellerix.solr.client.model.TcSolrDocument;
import com.mellerix.solr.client.model.TcSolrSource;
import com.mellerix.solr.client.util.SolrUtils;
import com.mellerix.sso.client.SSOClient;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.impl.SSOHttpSolrServer;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.util.NamedList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcSolrUpdateProxy {

    final private static Logger logger = LoggerFactory.getLogger(TcSolrUpdateProxy.class);
    /**
     * These defaults are read from TcSolrConfig when each instance is created. The URL constructor
     * replaces only the service URL, and the setters below can override any of these values
     * afterwards.
     */
    private String solrServiceUrl = TcSolrConfig.getSolrURL();
    private String casserver = TcSolrConfig.getSsoTicketURL();
    private String username = TcSolrConfig.getRestUser();
    private String password = TcSolrConfig.getRestPwd();
    /**
     * When true, extract asks Solr only to parse the file and return the result, and the returned
     * status is the OK constant.
     */
    private boolean extractOnly = false;

    public TcSolrUpdateProxy() {
    }

    public TcSolrUpdateProxy(String url) {
        solrServiceUrl = url;
    }

    /**
     * 透過REST服務新增Solr文件索引
     */
    public int add(TcSolrSource tcSolrSource) throws IOException, SolrProxyException {
        return upload(solrServiceUrl, TcSolrConfig.SOLR_URL_UPLOAD, SolrTransactionEnum.CREATE, tcSolrSource);
    }

    /**
     * 透過REST服務更新Solr文件索引
     */
    public int update(TcSolrSource tcSolrSource) throws IOException, SolrProxyException {
        // Update differs from add only in the operation code sent; both go to the same upload
        // endpoint.
        return upload(solrServiceUrl, TcSolrConfig.SOLR_URL_UPLOAD, SolrTransactionEnum.UPDATE, tcSolrSource);
    }

    /**
     * 組合服務網址與參數後呼叫遠端Solr服務
     */
    private int upload(String solrServiceUrl, String actionURL, SolrTransactionEnum operation, TcSolrSource tcSolrSource) throws IOException, SolrProxyException {
        // Validation runs first because it can set a default source on the object, and that value
        // is used in the URL below.
        checkUpdateParams(tcSolrSource);

        StringBuilder sb = new StringBuilder();
        // The source and cid are appended without encoding, while the optional text fields are
        // URL-encoded as UTF-8. For example, a title of "a b" is sent as "a+b".
        sb.append(solrServiceUrl).append(actionURL)
                .append("?op=").append(operation.getCode())
                .append("&source=").append(tcSolrSource.getSource())
                .append("&cid=").append(tcSolrSource.getCid());

        // The validation above already rejects a null or empty title, filename or path, so among
        // these four fields only the description can actually be left out.
        if (tcSolrSource.getTitle() != null) {
            sb.append("&title=").append(URLEncoder.encode(tcSolrSource.getTitle(), "UTF-8"));
        }
        if (tcSolrSource.getDescription() != null) {
            sb.append("&description=").append(URLEncoder.encode(tcSolrSource.getDescription(), "UTF-8"));
        }
        if (tcSolrSource.getFilename() != null) {
            sb.append("&filename=").append(URLEncoder.encode(tcSolrSource.getFilename(), "UTF-8"));
        }
        if (tcSolrSource.getPath() != null) {
            sb.append("&path=").append(URLEncoder.encode(tcSolrSource.getPath(), "UTF-8"));
        }
        String serviceURL = sb.toString();
        logger.debug("serviceURL = " + serviceURL);
        // The returned value is the HTTP status of the remote call, or 404 if the SSO client gave
        // no response.
        return remoteSolrCall(serviceURL);
    }

    /**
     * 本地端抽取文件內容後送至Solr Server索引
     */
    public int extract(TcSolrSource tcSolrSource) throws IOException, SolrServerException, SolrProxyException {

        checkUpdateParams(tcSolrSource);

        // Each call creates a new server object and shuts it down in the finally block below.
        SolrServer server = new HttpSolrServer(solrServiceUrl);

        ContentStreamUpdateRequest req = new ContentStreamUpdateRequest(TcSolrConfig.SOLR_URL_EXTRACT);

        TcSolrDocument tcSolrDocument = new TcSolrDocument(tcSolrSource);
        String filename = tcSolrDocument.getFilename();
        String path = tcSolrDocument.getPath();
        // For a path of "docs" and a filename of "a.pdf", this gives "docs/a.pdf" on a system that
        // uses "/" as the separator.
        String fullfilename = path + File.separator + filename;
        File fs = new File(fullfilename);
        // File.length returns 0 for a file that does not exist, so a missing file is not detected
        // at this point.
        long size = fs.length();

        // The MIME type is worked out from the file name's extension. It decides both the declared
        // content type and the HTML tag captured below.
        String contentType = new MimetypesFileTypeMap().getContentType(fs);
        req.addFile(fs, contentType);

        // The literal.* parameters are stored unchanged as fields of the indexed document,
        // alongside whatever Solr extracts from the file.
        req.setParam("literal.id", tcSolrDocument.getId());
        req.setParam("literal.source", tcSolrDocument.getSource());
        req.setParam("literal.cid", Long.toString(tcSolrDocument.getCid()));
        req.setParam("literal.title", tcSolrDocument.getTitle());
        req.setParam("literal.description", tcSolrDocument.getDescription());
        req.setParam("literal.filename", filename);
        req.setParam("literal.path", path);
        req.setParam("literal.size", Long.toString(size));

        // Unmapped extracted fields get the ignored_ prefix, and the default content goes to
        // ignored_content, so only the text of the captured tag reaches the content field.
        req.setParam("captureAttr", "false");
        req.setParam("uprefix", "ignored_");
        req.setParam("fmap.content", "ignored_content");

        // For a PDF this sets capture=p and fmap.p=content, so the text of paragraph elements
        // becomes the document content.
        String tag = this.getCaptureTagByContentType(contentType);
        req.setParam("capture", tag);
        req.setParam("fmap." + tag, "content");

        if (extractOnly) {
            req.setParam("extractOnly", "true");
        }

        logger.info("solr extract fullfilename = " + fullfilename);
        req.setMethod(SolrRequest.METHOD.POST);
        NamedList<Object> result;
        try {
            // Commit runs only if the request succeeds. The finally block still shuts the server
            // down when either call throws.
            result = server.request(req);
            server.commit();
        } finally {
            server.shutdown();
        }

        if (extractOnly) {
            // In extract-only mode the parse result is dumped and the OK constant is returned
            // without checking the response status.
            SolrUtils.dumpResultNamedList(result);
            return TcSolrConfig.RESPONSE_SOLR_OK;
        } else {
            // Wrapping the raw NamedList in an UpdateResponse allows the status to be read from
            // the response header.
            UpdateResponse updateResponse = new UpdateResponse();
            updateResponse.setResponse(result);
            int status = updateResponse.getStatus();
            if (status == TcSolrConfig.RESPONSE_SOLR_OK) {
                logger.info("solr extract success: status = " + status + " fullfilename = " + fullfilename);
            } else {
                logger.error("solr extract fail: status = " + status + " fullfilename = " + fullfilename);
            }
            return status;
        }
    }

    /**
     * 透過REST服務刪除指定cid的Solr文件索引
     */
    public int deleteByCid(TcSolrSource tcSolrSource) throws IOException, SolrProxyException {

        // Delete needs only a source and a cid, so this check is lighter than the one used for
        // updates.
        checkDeleteByCidParams(tcSolrSource);

        StringBuilder sb = new StringBuilder();
        sb.append(solrServiceUrl).append(TcSolrConfig.SOLR_URL_DELETE)
                .append("?op=").append(SolrTransactionEnum.DELETE.getCode())
                .append("&source=").append(tcSolrSource.getSource())
                .append("&cid=").append(tcSolrSource.getCid());

        String serviceURL = sb.toString();
        logger.debug("serviceURL = " + serviceURL);
        return remoteSolrCall(serviceURL);
    }

    /**
     * 透過SSO呼叫遠端Solr服務，回傳HTTP狀態碼(無回應時為404)
     */
    public int remoteSolrCall(String serviceURL, List<NameValuePair> pairList) throws IOException {
        // The SSO client authenticates against casserver with the stored credentials and then
        // calls the service URL.
        HttpResponse response = SSOClient.callService(casserver, username, password, serviceURL);
        // 404 is returned when the SSO client yields no response at all.
        int statusCode = 404;
        if (response != null) {
            // The response entity is read completely into a string, even though only part of it is
            // logged.
            String responseString = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            logger.info("statusCode = " + statusCode);
            // At most the first 1024 characters of the body are logged.
            logger.info("responseString = " + responseString.substring(0, Math.min(1024, responseString.length())));
        }
        return statusCode;
    }

    public int remoteSolrCall(String serviceURL) throws IOException {
        // This overload passes a null parameter list.
        return remoteSolrCall(serviceURL, null);
    }

    /**
     * 以cid查詢條件直接刪除Solr索引，失敗時回傳-1
     */
    public int deleteByQuery(TcSolrSource tcSolrSource) {
        // The status starts as the fail constant. Any exception is caught and logged, so this
        // method never throws and callers receive that constant instead.
        int status = TcSolrConfig.RESPONSE_SOLR_FAIL;
        try {
            QueryBuilder qb = new QueryBuilder();
            // The query matches the custom id field against the cid, and toTcSolrQuery scopes it
            // with the source.
            qb.append(new QueryField(TcSolrConfig.FIELD_CUSTOM_ID, Long.toString(tcSolrSource.getCid())));
            String deleteQueryStr = qb.toTcSolrQuery(tcSolrSource.getSource());
            logger.info("deleteByQuery qb.toTcSolrQuery() = " + deleteQueryStr);
            SolrServer server = new HttpSolrServer(solrServiceUrl);
            UpdateResponse updateResponse = server.deleteByQuery(deleteQueryStr);
            // The commit makes the deletion visible to searches. Without it the deleted documents
            // would still be returned until a later commit.
            server.commit();
            status = updateResponse.getStatus();
        } catch (Exception e) {
            logger.error("deleteByQuery Exception:", e);
        }
        return status;
    }

    /**
     * 檢查索引資料儲存前必要的欄位(更新設置或本地抽取並更新索引)
     */
    public void checkUpdateParams(TcSolrSource tcSolrSource) throws SolrProxyException {
        // The checks run in this order, and the first one that fails logs its message and throws.
        if (tcSolrSource == null) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_PARAM);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_PARAM);
        }
        if (tcSolrSource.getSource() == null || tcSolrSource.getSource().isEmpty()) {
            // An empty source falls back to the configured application source, and this changes
            // the caller's object. The check throws only if neither value is set.
            if (TcSolrConfig.getSourceAP() == null || TcSolrConfig.getSourceAP().isEmpty()) {
                logger.error(SolrProxyException.ERROR_NO_UPDATE_SOURCE);
                throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_SOURCE);
            }
            tcSolrSource.setSource(TcSolrConfig.getSourceAP());
        }
        // A cid of 0 is treated as missing.
        if (tcSolrSource.getCid() == 0) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_CID);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_CID);
        }
        if (tcSolrSource.getTitle() == null || tcSolrSource.getTitle().isEmpty()) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_TITLE);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_TITLE);
        }
        if (tcSolrSource.getFilename() == null || tcSolrSource.getFilename().isEmpty()) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_FILENAME);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_FILENAME);
        }
        if (tcSolrSource.getPath() == null || tcSolrSource.getPath().isEmpty()) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_PATH);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_PATH);
        }
    }

    /**
     * 檢查Solr索引刪除前必要的欄位
     */
    public void checkDeleteByCidParams(TcSolrSource tcSolrSource) throws SolrProxyException {
        if (tcSolrSource == null) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_PARAM);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_PARAM);
        }
        // The source fallback here is the same as in checkUpdateParams, but the title, filename
        // and path are not required.
        if (tcSolrSource.getSource() == null || tcSolrSource.getSource().isEmpty()) {
            if (TcSolrConfig.getSourceAP() == null || TcSolrConfig.getSourceAP().isEmpty()) {
                logger.error(SolrProxyException.ERROR_NO_UPDATE_SOURCE);
                throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_SOURCE);
            }
            tcSolrSource.setSource(TcSolrConfig.getSourceAP());
        }
        if (tcSolrSource.getCid() == 0) {
            logger.error(SolrProxyException.ERROR_NO_UPDATE_CID);
            throw new SolrProxyException(SolrProxyException.ERROR_NO_UPDATE_CID);
        }
    }

    /**
     * Maps a MIME type to the HTML tag whose text Solr captures. The contentType must be non-null,
     * because equals is called on it: PDF and Word or PowerPoint types map to "p", Excel types map
     * to "div", and any other type maps to "body".
     */
    public String getCaptureTagByContentType(String contentType) {
        String tag;
        if (contentType.equals(TcSolrConfig.CONTENT_TYPE_PDF)
                || contentType.equals(TcSolrConfig.CONTENT_TYPE_DOC)
                || contentType.equals(TcSolrConfig.CONTENT_TYPE_DOCX)
                || contentType.equals(TcSolrConfig.CONTENT_TYPE_PPT)
                || contentType.equals(TcSolrConfig.CONTENT_TYPE_PPTX)) {
            //pdf、doc、docx、ppt、pptx
            tag = "p";
        } else if (contentType.equals(TcSolrConfig.CONTENT_TYPE_XLS)
                || contentType.equals(TcSolrConfig.CONTENT_TYPE_XLSX)) {
            //xls、xlsx
            tag = "div";
        } else {
            tag = "body";
        }
        return tag;
    }

    /**
     * 建立SSOHttpSolrServer
     */
    public SolrServer getHttpSolrServer() {
        // Each call builds a new SSO-aware server, and the caller is responsible for shutting it
        // down.
        return new SSOHttpSolrServer(solrServiceUrl);
    }

    public String getSolrServiceUrl() {
        return solrServiceUrl;
    }

    public void setSolrServiceUrl(String solrServiceUrl) {
        this.solrServiceUrl = solrServiceUrl;
    }

    public boolean isExtractOnly() {
        return extractOnly;
    }

    public void setExtractOnly(boolean extractOnly) {
        this.extractOnly = extractOnly;
    }

    public String getCasserver() {
        return casserver;
    }

    /**
     * The SSO host and credentials are used only by remoteSolrCall. The extract and deleteByQuery
     * methods connect through HttpSolrServer without them.
     */
    public void setCasserver(String casserver) {
        this.casserver = casserver;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
