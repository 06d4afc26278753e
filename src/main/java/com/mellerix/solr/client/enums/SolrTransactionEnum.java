package com.mellerix.solr.client.enums;

public enum SolrTransactionEnum {

    /**
     * The code is what the update service receives in its op parameter.
     */
    CREATE("create")
    ,UPDATE("update")
    ,DELETE("delete")
    ;

    /**
     * Set only in the constructor, and no setter changes it.
     */
    private String code;

    private SolrTransactionEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
