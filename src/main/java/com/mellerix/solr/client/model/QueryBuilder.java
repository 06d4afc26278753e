package com.mellerix.solr.client.model;

import com.mellerix.solr.client.conf.TcSolrConfig;
import com.mellerix.solr.client.exception.SolrProxyException;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.util.ClientUtils;

public class QueryBuilder {

    /**
     * Clauses come out in append order, and the source clause always comes last.
     */
    private List<QueryField> queryFields = new ArrayList<QueryField>();

    public void append(QueryField queryField) {
        queryFields.add(queryField);
    }

    /**
     * Every field, and then the source, becomes a required clause, for example "+cid:42 +source:HR".
     * Values are escaped, so a value cannot widen the query. The source must not be empty.
     */
    public String toTcSolrQuery(String source) throws SolrProxyException {
        if (source == null || source.isEmpty()) {
            throw new SolrProxyException(SolrProxyException.ERROR_NO_SOURCE);
        }
        // A copy, so the source clause is not kept and repeated calls give the same query.
        List<QueryField> fields = new ArrayList<QueryField>(queryFields);
        fields.add(new QueryField(TcSolrConfig.FIELD_SOURCE_AP, source));

        StringBuilder sb = new StringBuilder();
        for (QueryField field : fields) {
            // One space between clauses, with none leading or trailing.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            // Only the value is escaped: "H:R 2" becomes "H\:R\ 2". The name goes in as given.
            sb.append(TcSolrConfig.KEYWORD_OP_AND).append(field.getName())
                    .append(TcSolrConfig.OP_SOLR_EQUALS).append(ClientUtils.escapeQueryChars(field.getValue()));
        }
        return sb.toString();
    }

}
