/*
 * STAND-IN for the maker's update service behind /lazyExtract and /safeDelete, which no registry
 * serves: a request handler of the Solr in stubs/solr, written from what TcSolrUpdateProxy sends.
 * op create or update indexes the file at path + separator + filename with TcSolrUpdateProxy.extract,
 * op delete deletes by source and cid with TcSolrUpdateProxy.deleteByQuery, both against this Solr
 * itself, and both commit. A missing parameter, an unknown op or a file that is not there answers 400.
 */
package com.mellerix.solr.server;

import com.mellerix.solr.client.enums.SolrTransactionEnum;
import com.mellerix.solr.client.model.TcSolrDocument;
import com.mellerix.solr.client.model.TcSolrSource;
import com.mellerix.solr.client.proxy.TcSolrUpdateProxy;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrException.ErrorCode;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.handler.RequestHandlerBase;
import org.apache.solr.request.SolrQueryRequest;
import org.apache.solr.response.SolrQueryResponse;

public class UpdateServiceHandler extends RequestHandlerBase {

    @Override
    public void handleRequestBody(SolrQueryRequest req, SolrQueryResponse rsp) throws Exception {
        SolrParams params = req.getParams();
        String op = params.required().get("op");
        TcSolrSource tcSolrSource = new TcSolrSource();
        tcSolrSource.setSource(params.required().get("source"));
        tcSolrSource.setCid(Long.parseLong(params.required().get("cid")));

        // This Solr's own base URL is the request URL less the handler's path.
        String requestURL = ((HttpServletRequest) req.getContext().get("httpRequest")).getRequestURL().toString();
        String handlerPath = (String) req.getContext().get("path");
        TcSolrUpdateProxy proxy = new TcSolrUpdateProxy(requestURL.substring(0, requestURL.length() - handlerPath.length()));

        int status;
        if (SolrTransactionEnum.DELETE.getCode().equals(op)) {
            status = proxy.deleteByQuery(tcSolrSource);
        } else if (SolrTransactionEnum.CREATE.getCode().equals(op) || SolrTransactionEnum.UPDATE.getCode().equals(op)) {
            tcSolrSource.setTitle(params.required().get("title"));
            tcSolrSource.setDescription(params.get("description"));
            tcSolrSource.setFilename(params.required().get("filename"));
            tcSolrSource.setPath(params.required().get("path"));
            String fullfilename = tcSolrSource.getPath() + File.separator + tcSolrSource.getFilename();
            if (!new File(fullfilename).isFile()) {
                throw new SolrException(ErrorCode.BAD_REQUEST, "no file " + fullfilename);
            }
            status = proxy.extract(tcSolrSource);
        } else {
            throw new SolrException(ErrorCode.BAD_REQUEST, "unknown op: " + op);
        }
        if (status != 0) {
            throw new SolrException(ErrorCode.SERVER_ERROR, op + " failed: status = " + status);
        }
        rsp.add("id", new TcSolrDocument(tcSolrSource).getId());
    }

    @Override
    public String getDescription() {
        return "Stand-in of the update service behind /lazyExtract and /safeDelete";
    }

    @Override
    public String getSource() {
        return null;
    }

}
