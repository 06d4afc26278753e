/*
 * Maps Solr defType codes to constants, with STANDARD carrying the empty code.
 */
package com.mellerix.solr.client.enums;

public enum QueryDefTypeEnum {

    STANDARD("")
    ,DISMAX("dismax")
    ,EDISMAX("edismax")
    ;

    private String code;

    private QueryDefTypeEnum(String code) {
        this.code = code;
    }

    /**
     * Trims the input, so " edismax " gives EDISMAX; unmatched codes return null, and a null code
     * throws.
     */
    public static QueryDefTypeEnum getFromCode( String code ) {
        for (QueryDefTypeEnum type : QueryDefTypeEnum.values()) {
            if (code.trim().equals(type.getCode()) ) {
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
