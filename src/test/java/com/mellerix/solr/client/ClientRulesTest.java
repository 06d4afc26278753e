/*
 * Unit tests of rules that need no server. They cover the required clauses and escaping of
 * toTcSolrQuery, the refusal of an empty source, how QueryDefTypeEnum reads a code, and how
 * SolrProxyException finds its root cause.
 */
package com.mellerix.solr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.mellerix.solr.client.enums.QueryDefTypeEnum;
import com.mellerix.solr.client.exception.SolrProxyException;
import com.mellerix.solr.client.model.QueryBuilder;
import com.mellerix.solr.client.model.QueryField;

import org.junit.Test;

public class ClientRulesTest {

    @Test
    public void tcSolrQueryRequiresEveryFieldAndTheSource() throws SolrProxyException {
        QueryBuilder qb = new QueryBuilder();
        qb.append(new QueryField("cid", "42"));
        assertEquals("+cid:42 +source:HR", qb.toTcSolrQuery("HR"));
        // The colon and space are escaped, so "H:R 2" stays one value of source and cannot become
        // a field name or a second term.
        assertEquals("+cid:42 +source:H\\:R\\ 2", qb.toTcSolrQuery("H:R 2"));
    }

    @Test
    public void tcSolrQueryRefusesAnEmptySource() {
        QueryBuilder qb = new QueryBuilder();
        qb.append(new QueryField("cid", "42"));
        // null and the empty string are each refused with the same message.
        for (String source : new String[] {null, ""}) {
            try {
                qb.toTcSolrQuery(source);
                fail("no source accepted");
            } catch (SolrProxyException e) {
                assertEquals(SolrProxyException.ERROR_NO_SOURCE, e.getMessage());
            }
        }
    }

    @Test
    public void queryDefTypeFromCode() {
        assertSame(QueryDefTypeEnum.EDISMAX, QueryDefTypeEnum.getFromCode(" edismax "));
        // The code is trimmed first, and blank input gives STANDARD; an unknown code such as
        // lucene gives null rather than an exception.
        assertSame(QueryDefTypeEnum.STANDARD, QueryDefTypeEnum.getFromCode("  "));
        assertNull(QueryDefTypeEnum.getFromCode("lucene"));
    }

    @Test
    public void rootCauseIsTheLastCauseOrTheExceptionItself() {
        IllegalStateException root = new IllegalStateException("root");
        // The root cause is found through the wrapping RuntimeException; with no cause, the
        // exception is its own root.
        assertSame(root, new SolrProxyException("top", new RuntimeException(root)).getRootCause());
        SolrProxyException alone = new SolrProxyException("alone");
        assertSame(alone, alone.getRootCause());
    }

}
