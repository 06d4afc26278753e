/*
 * Runs each file named on the command line through three jobs of one TcSolrUpdateProxy and prints
 * what Solr holds after each. Each file gets the configured source and a cid of its position plus
 * one, so the files of one run never share a key.
 */
package com.mellerix.solr.client.example;

import com.mellerix.solr.client.conf.TcSolrConfig;
import com.mellerix.solr.client.model.QueryBuilder;
import com.mellerix.solr.client.model.QueryField;
import com.mellerix.solr.client.model.TcSolrSource;
import com.mellerix.solr.client.proxy.TcSolrUpdateProxy;

import java.io.File;

import org.apache.solr.client.solrj.SolrQuery;

/**
 * 範例: 每個檔案先經REST服務新增(add)，再於本地抽取(extract)，最後以查詢刪除(deleteByQuery)，
 * 每步之後印出狀態與Solr中該來源與cid的文件。Solr網址由 -Dcom.taiwancement.solr.serverUrl 指定。
 */
public class UpdateProxyExample {

    public static void main(String[] args) throws Exception {
        TcSolrUpdateProxy proxy = new TcSolrUpdateProxy();
        for (int i = 0; i < args.length; i++) {
            // The absolute form gives a non-null parent even for a bare file name, so the path
            // field is set.
            File file = new File(args[i]).getAbsoluteFile();
            TcSolrSource tcSolrSource = new TcSolrSource();
            tcSolrSource.setSource(TcSolrConfig.getSourceAP());
            tcSolrSource.setCid(i + 1);
            tcSolrSource.setTitle(file.getName());
            tcSolrSource.setFilename(file.getName());
            tcSolrSource.setPath(file.getParent());

            print(proxy, tcSolrSource, "add", proxy.add(tcSolrSource));
            print(proxy, tcSolrSource, "extract", proxy.extract(tcSolrSource));
            // The last print shows whether deleteByQuery removed what add and extract indexed.
            print(proxy, tcSolrSource, "deleteByQuery", proxy.deleteByQuery(tcSolrSource));
        }
    }

    private static void print(TcSolrUpdateProxy proxy, TcSolrSource tcSolrSource, String job, int status) throws Exception {
        QueryBuilder qb = new QueryBuilder();
        // The query asks for the same source and cid that the jobs wrote, so it finds only this
        // file's document.
        qb.append(new QueryField(TcSolrConfig.FIELD_CUSTOM_ID, Long.toString(tcSolrSource.getCid())));
        SolrQuery query = new SolrQuery(qb.toTcSolrQuery(tcSolrSource.getSource()));
        // Content is left out, so each document prints only its key and file fields.
        query.setFields("id,source,cid,title,filename,path,size");
        System.out.println(job + " " + tcSolrSource.getFilename() + ": status = " + status
                + ", Solr holds " + proxy.getHttpSolrServer().query(query).getResults());
    }

}
