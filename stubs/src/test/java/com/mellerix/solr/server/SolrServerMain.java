/*
 * STAND-IN host: starts the real Solr 4.7.2 server (solr-core and solr-cell from Maven Central) in
 * this JVM, with its home in stubs/solr, for the tests and the example. Run from the project's root
 * with the port as argument (8983 when none); it runs until stopped.
 */
package com.mellerix.solr.server;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;

public class SolrServerMain {

    /**
     * Starts Solr on the port, 0 for a free one, and returns it running; its URL is
     * http://localhost:getLocalPort()/solr.
     */
    public static JettySolrRunner start(int port) throws Exception {
        JettySolrRunner solr = new JettySolrRunner("stubs/solr", "/solr", port);
        solr.start();
        return solr;
    }

    public static void main(String[] args) throws Exception {
        JettySolrRunner solr = start(args.length > 0 ? Integer.parseInt(args[0]) : 8983);
        System.out.println("Solr is running at http://localhost:" + solr.getLocalPort() + "/solr (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

}
