/*
 * Tests the checks TcSolrUpdateProxy makes before it sends anything to Solr, and the capture tag
 * it picks for a content type. checkUpdateParams needs a source, a cid other than 0, a title, a
 * file name and a path; checkDeleteByCidParams needs only a source and a cid. An empty source is
 * filled from TcSolrConfig.getSourceAP and refused only when that value is empty too.
 */
package com.mellerix.solr.client.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellerix.solr.client.conf.TcSolrConfig;
import com.mellerix.solr.client.exception.SolrProxyException;
import com.mellerix.solr.client.model.TcSolrSource;

import javax.activation.MimetypesFileTypeMap;

import org.junit.Test;

/**
 * The rules that add, update, extract and deleteByCid check before they reach Solr.
 */
public class TcSolrUpdateProxyCheckTest {

    private final TcSolrUpdateProxy proxy = new TcSolrUpdateProxy("http://localhost:1/solr");

    /**
     * Builds a source with no description; it is static and package-visible so
     * TcSolrUpdateProxySolrTest can reuse it.
     */
    static TcSolrSource newSource(String source, long cid, String title, String filename, String path) {
        TcSolrSource tcSolrSource = new TcSolrSource();
        tcSolrSource.setSource(source);
        tcSolrSource.setCid(cid);
        tcSolrSource.setTitle(title);
        tcSolrSource.setFilename(filename);
        tcSolrSource.setPath(path);
        return tcSolrSource;
    }

    /**
     * Runs the update check or the delete check and passes only if it throws with exactly this
     * message, which names the field found missing.
     */
    private void assertRefused(boolean update, TcSolrSource tcSolrSource, String message) {
        try {
            if (update) {
                proxy.checkUpdateParams(tcSolrSource);
            } else {
                proxy.checkDeleteByCidParams(tcSolrSource);
            }
            fail("not refused: " + message);
        } catch (SolrProxyException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void checkUpdateParamsRefusesEachMissingField() {
        // Each case lacks just one field, so the message shows which check fires; the empty title
        // and the null file name show that both empty and null are refused.
        assertRefused(true, null, SolrProxyException.ERROR_NO_UPDATE_PARAM);
        assertRefused(true, newSource("HR", 0, "t", "f", "p"), SolrProxyException.ERROR_NO_UPDATE_CID);
        assertRefused(true, newSource("HR", 1, "", "f", "p"), SolrProxyException.ERROR_NO_UPDATE_TITLE);
        assertRefused(true, newSource("HR", 1, "t", null, "p"), SolrProxyException.ERROR_NO_UPDATE_FILENAME);
        assertRefused(true, newSource("HR", 1, "t", "f", ""), SolrProxyException.ERROR_NO_UPDATE_PATH);
    }

    @Test
    public void checkDeleteByCidParamsNeedsOnlySourceAndCid() throws SolrProxyException {
        assertRefused(false, null, SolrProxyException.ERROR_NO_UPDATE_PARAM);
        assertRefused(false, newSource("HR", 0, null, null, null), SolrProxyException.ERROR_NO_UPDATE_CID);
        // Passes with title, file name and path all null, since a delete by cid needs none of
        // them.
        proxy.checkDeleteByCidParams(newSource("HR", 1, null, null, null));
    }

    @Test
    public void emptySourceIsFilledFromConfigOrRefusedWithoutIt() throws SolrProxyException {
        TcSolrSource tcSolrSource = newSource("", 1, "t", "f", "p");
        // The check does not refuse the empty source; it fills it in place with the configured
        // value.
        proxy.checkUpdateParams(tcSolrSource);
        assertEquals(TcSolrConfig.getSourceAP(), tcSolrSource.getSource());

        String sourceAP = TcSolrConfig.getSourceAP();
        // With the configured source emptied too, both checks have nothing to fill in and refuse;
        // the finally block restores it for other tests.
        TcSolrConfig.setSourceAP("");
        try {
            assertRefused(true, newSource(null, 1, "t", "f", "p"), SolrProxyException.ERROR_NO_UPDATE_SOURCE);
            assertRefused(false, newSource("", 1, null, null, null), SolrProxyException.ERROR_NO_UPDATE_SOURCE);
        } finally {
            TcSolrConfig.setSourceAP(sourceAP);
        }
    }

    @Test
    public void captureTagFollowsTheContentTypeOfTheFileName() {
        MimetypesFileTypeMap types = new MimetypesFileTypeMap();
        // MimetypesFileTypeMap takes the content type from the extension, so docx gives p, xls
        // gives div and txt gives body.
        assertEquals("p", proxy.getCaptureTagByContentType(types.getContentType("report.docx")));
        assertEquals("div", proxy.getCaptureTagByContentType(types.getContentType("sheet.xls")));
        assertEquals("body", proxy.getCaptureTagByContentType(types.getContentType("notes.txt")));
    }

}
