/*
 * Tests how TcSolrConfig.prepareSolrConfig reads its settings. It reads system properties first,
 * then a Properties object bound in JNDI under jndi/solrClient.config, whose keys overwrite only
 * the settings they hold. The getters return what the last call read, so each test sets properties
 * and calls prepareSolrConfig again. Afterwards restoreDefaults clears them and reloads, so later
 * tests see the defaults.
 */
package com.mellerix.solr.client.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Test;

public class TcSolrConfigTest {

    /**
     * Every system property a test may set, so the cleanup can clear each one.
     */
    private static final String[] SYSTEM_KEYS = {"com.taiwancement.sso.restfulUser", "com.taiwancement.sso.restfulPwd",
            "com.taiwancement.sso.serverUrlPrefix", "com.taiwancement.solr.serverUrl", Context.INITIAL_CONTEXT_FACTORY};

    @After
    public void restoreDefaults() throws Exception {
        // The jndi subcontext exists only when a test set the context factory; destroying it keeps
        // the binding out of later tests.
        if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) != null) {
            new InitialContext().destroySubcontext("jndi");
        }
        for (String key : SYSTEM_KEYS) {
            System.clearProperty(key);
        }
        TcSolrConfig.prepareSolrConfig();
    }

    @Test
    public void readsSystemProperties() {
        System.setProperty("com.taiwancement.sso.restfulUser", "someone");
        System.setProperty("com.taiwancement.sso.restfulPwd", "secret");
        System.setProperty("com.taiwancement.sso.serverUrlPrefix", "http://localhost:1/cas");
        System.setProperty("com.taiwancement.solr.serverUrl", "http://localhost:2/solr");
        TcSolrConfig.prepareSolrConfig();

        assertEquals("someone", TcSolrConfig.getRestUser());
        assertEquals("secret", TcSolrConfig.getRestPwd());
        // The ticket URL is the server URL prefix with /v1/tickets appended.
        assertEquals("http://localhost:1/cas/v1/tickets", TcSolrConfig.getSsoTicketURL());
        assertEquals("http://localhost:2/solr", TcSolrConfig.getSolrURL());
    }

    @Test
    public void jndiPropertiesOverwriteSystemPropertiesAndKeepThemWhenAbsent() throws Exception {
        System.setProperty("com.taiwancement.solr.serverUrl", "http://localhost:2/solr");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
        Properties jndiProperties = new Properties();
        jndiProperties.setProperty("sourceAP", "HR");
        // The value yes is read as false, as the assertFalse below checks.
        jndiProperties.setProperty("ssoEnabled", "yes");
        new InitialContext().createSubcontext("jndi").bind("solrClient.config", jndiProperties);

        TcSolrConfig.prepareSolrConfig();
        // JNDI holds no solrURL yet, so the value from the system property is kept.
        assertEquals("http://localhost:2/solr", TcSolrConfig.getSolrURL());
        assertEquals("HR", TcSolrConfig.getSourceAP());
        assertFalse(TcSolrConfig.isSsoEnabled());

        // The bound Properties object is changed in place, so the next prepareSolrConfig reads the
        // new key and its value overwrites the system property.
        jndiProperties.setProperty("solrURL", "http://localhost:3/solr");
        TcSolrConfig.prepareSolrConfig();
        assertEquals("http://localhost:3/solr", TcSolrConfig.getSolrURL());
    }

}
