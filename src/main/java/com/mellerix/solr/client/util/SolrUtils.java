/*
 * Logs a Solr response at info level, one line for each name and value.
 */
package com.mellerix.solr.client.util;

import java.util.Map;

import org.apache.solr.common.util.NamedList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolrUtils {

    private static final Logger logger = LoggerFactory.getLogger(SolrUtils.class);

    /**
     * 將Solr回傳結果的每個名稱與值寫入log
     */
    public static void dumpResultNamedList(NamedList<Object> result) {
        // Iterating a NamedList yields every entry in order, repeated names included.
        for (Map.Entry<String, Object> entry : result) {
            logger.info(entry.getKey() + " = " + entry.getValue());
        }
    }

}
