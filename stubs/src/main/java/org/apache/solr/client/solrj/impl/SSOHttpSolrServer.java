/*
 * STAND-IN for the maker's single sign-on SolrServer, which is not part of SolrJ and no registry
 * serves: a plain HttpSolrServer with the constructor that TcSolrUpdateProxy calls, and no sign-in.
 */
package org.apache.solr.client.solrj.impl;

public class SSOHttpSolrServer extends HttpSolrServer {

    public SSOHttpSolrServer(String baseURL) {
        super(baseURL);
    }

}
