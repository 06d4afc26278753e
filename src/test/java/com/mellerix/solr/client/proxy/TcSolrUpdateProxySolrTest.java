/*
 * Integration tests that run each job of TcSolrUpdateProxy against a Solr server started once in
 * this JVM on a free port. Each checks the returned status and what Solr then holds. add, update
 * and deleteByCid return an HTTP status: 200 on success and 400 when the service refuses. extract
 * and deleteByQuery return 0 on success. Each test uses its own cid, so tests sharing the server
 * do not see one another's documents.
 */
package com.mellerix.solr.client.proxy;

import static com.mellerix.solr.client.proxy.TcSolrUpdateProxyCheckTest.newSource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellerix.solr.client.model.TcSolrSource;
import com.mellerix.solr.server.SolrServerMain;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.common.SolrDocumentList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of TcSolrUpdateProxy against the Solr server in stubs/, started once for the class.
 */
public class TcSolrUpdateProxySolrTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static JettySolrRunner solr;
    private static String solrUrl;
    private static File file;

    @BeforeClass
    public static void startSolr() throws Exception {
        // Port 0 lets Solr take a free port, read back with getLocalPort to build the URL.
        solr = SolrServerMain.start(0);
        solrUrl = "http://localhost:" + solr.getLocalPort() + "/solr";
        file = folder.newFile("fox.txt");
        // A known sentence, so the extract test can find words of it in the content field.
        Writer writer = new FileWriter(file);
        writer.write("The quick brown fox jumps over the lazy dog");
        writer.close();
    }

    @AfterClass
    public static void stopSolr() throws Exception {
        solr.stop();
    }

    private static TcSolrSource foxSource(long cid, String title) {
        // Names the real file by name and parent directory, which the service joins to find it.
        return newSource("HR", cid, title, file.getName(), file.getParent());
    }

    /**
     * What Solr holds for source HR and the cid, queried through getHttpSolrServer as a caller does.
     */
    private static SolrDocumentList find(long cid) throws Exception {
        // Both source and cid are required, so documents of another cid or source are not counted.
        return new TcSolrUpdateProxy(solrUrl).getHttpSolrServer().query(new SolrQuery("+source:HR +cid:" + cid)).getResults();
    }

    @Test
    public void addIndexesTheFileThroughTheService() throws Exception {
        // A non-ASCII title checks that the value reaches Solr unchanged.
        assertEquals(200, new TcSolrUpdateProxy(solrUrl).add(foxSource(1, "年度報告")));
        SolrDocumentList docs = find(1);
        assertEquals(1, docs.size());
        assertEquals("年度報告", docs.get(0).get("title"));
    }

    @Test
    public void updateReplacesTheDocument() throws Exception {
        TcSolrUpdateProxy proxy = new TcSolrUpdateProxy(solrUrl);
        proxy.add(foxSource(2, "first"));
        // The same source and cid give the same id, so update replaces the document and does not
        // add a second one.
        assertEquals(200, proxy.update(foxSource(2, "second")));
        SolrDocumentList docs = find(2);
        assertEquals(1, docs.size());
        assertEquals("second", docs.get(0).get("title"));
    }

    @Test
    public void deleteByCidRemovesTheDocument() throws Exception {
        TcSolrUpdateProxy proxy = new TcSolrUpdateProxy(solrUrl);
        proxy.add(foxSource(3, "fox"));
        assertEquals(200, proxy.deleteByCid(newSource("HR", 3, null, null, null)));
        assertEquals(0, find(3).size());
    }

    @Test
    public void serviceRefusalComesBackAs400() throws Exception {
        // missing.txt does not exist, so the service answers 400 and indexes nothing under cid 4.
        assertEquals(400, new TcSolrUpdateProxy(solrUrl).add(newSource("HR", 4, "none", "missing.txt", file.getParent())));
        assertEquals(0, find(4).size());
    }

    @Test
    public void extractIndexesContentAndSize() throws Exception {
        // extract stores the extracted text and the file's byte length.
        assertEquals(0, new TcSolrUpdateProxy(solrUrl).extract(foxSource(5, "fox")));
        SolrDocumentList docs = find(5);
        assertEquals(1, docs.size());
        assertTrue(docs.get(0).getFieldValues("content").toString().contains("quick brown fox"));
        assertEquals(file.length(), docs.get(0).get("size"));
    }

    @Test
    public void extractOnlyIndexesNothing() throws Exception {
        TcSolrUpdateProxy proxy = new TcSolrUpdateProxy(solrUrl);
        // With extractOnly set, extract still returns 0, but Solr gains no document.
        proxy.setExtractOnly(true);
        assertEquals(0, proxy.extract(foxSource(6, "fox")));
        assertEquals(0, find(6).size());
    }

    @Test
    public void deleteByQueryNeedsTheSource() throws Exception {
        TcSolrUpdateProxy proxy = new TcSolrUpdateProxy(solrUrl);
        proxy.extract(foxSource(7, "fox"));
        // An empty source is refused with -1 and the document stays; with HR the delete returns 0
        // and removes it.
        assertEquals(-1, proxy.deleteByQuery(newSource("", 7, null, null, null)));
        assertEquals(1, find(7).size());
        assertEquals(0, proxy.deleteByQuery(newSource("HR", 7, null, null, null)));
        assertEquals(0, find(7).size());
    }

}
