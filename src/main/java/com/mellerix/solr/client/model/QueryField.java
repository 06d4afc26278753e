/*
 * Holds one field name and value; QueryBuilder turns each into a required clause with the value
 * escaped.
 */
package com.mellerix.solr.client.model;

public class QueryField {

    private String name;
    private String value;

    public QueryField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
