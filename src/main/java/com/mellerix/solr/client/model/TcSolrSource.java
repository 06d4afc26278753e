/*
 * Carries the fields of one document to index: source system, cid, title, description, file name
 * and path. TcSolrDocument copies them all and keys the document by source and cid.
 */
package com.mellerix.solr.client.model;

/**
 * 索引來源文件的資料(來源系統、客製文件代號、標題、描述、檔案名稱與路徑)
 */
public class TcSolrSource {

    private String source;
    /**
     * Defaults to 0, which the proxy's update and delete checks refuse as a missing cid.
     */
    private long cid;
    private String title;
    private String description;
    private String filename;
    /**
     * The directory of the file; joined to the file name with a separator, it names the file to
     * index.
     */
    private String path;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
