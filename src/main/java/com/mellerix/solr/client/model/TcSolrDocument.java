package com.mellerix.solr.client.model;

/**
 * Solr文件: 來源文件的欄位加上索引鍵值
 */
public class TcSolrDocument extends TcSolrSource {

    /**
     * Copies each field once, so later changes to the given object do not show here.
     */
    public TcSolrDocument(TcSolrSource tcSolrSource) {
        setSource(tcSolrSource.getSource());
        setCid(tcSolrSource.getCid());
        setTitle(tcSolrSource.getTitle());
        setDescription(tcSolrSource.getDescription());
        setFilename(tcSolrSource.getFilename());
        setPath(tcSolrSource.getPath());
    }

    /**
     * The Solr key is made from source and cid, so indexing the same document again replaces it.
     */
    public String getId() {
        // For example, source HR and cid 42 give "HR_42".
        return getSource() + "_" + getCid();
    }

}
