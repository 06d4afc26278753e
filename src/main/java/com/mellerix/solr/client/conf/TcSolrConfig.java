/*
 * Holds a Solr client's settings as static state shared by the whole JVM, alongside fixed
 * constants for query syntax, schema field names, highlighting and upload content types. At class
 * load the static block runs prepareSolrConfig. It first reads JVM system properties for the REST
 * user, password, SSO server prefix and Solr URL. It then looks up a Properties object in JNDI,
 * whose solrURL, sourceAP and ssoEnabled entries take precedence, and any value left unset falls
 * back to its default constant. The static getters and setters read and replace these values
 * afterwards, and a later prepareSolrConfig call overwrites whatever the setters stored.
 */
package com.mellerix.solr.client.conf;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcSolrConfig {

    private static final Logger logger = LoggerFactory.getLogger(TcSolrConfig.class);
    
    /**
     * JNDI name looked up by prepareSolrConfig; whatever is bound there is cast to Properties.
     */
    private static final String PRIVATE_JNDI_NAME = "jndi/solrClient.config";
    
    /**
     * Keys read from the JNDI Properties object, not from system properties.
     */
    private static final String KEY_SOLR_SERVICE_URL = "solrURL";
    private static final String KEY_SOURCE_AP = "sourceAP";
    private static final String KEY_SSO_ENABLED = "ssoEnabled";    

    /**
     * System property keys read by prepareSolrConfig; KEY_REST_PWD is also the only key whose
     * value printSysProperties masks.
     */
    private static final String KEY_REST_USER = "com.taiwancement.sso.restfulUser";
    private static final String KEY_REST_PWD = "com.taiwancement.sso.restfulPwd";
    private static final String KEY_SSO_SERVER = "com.taiwancement.sso.serverUrlPrefix";
    private static final String KEY_SOLR_SERVER = "com.taiwancement.solr.serverUrl";

    //Solr
    public static final String DEF_SOLR_SERVER = "http://localhost:8080/solr";
    public static final String SOLR_URL_EXTRACT = "/update/extract";
    public static final String SOLR_URL_UPLOAD = "/lazyExtract";
    public static final String SOLR_URL_DELETE = "/safeDelete";    

    //client
    public static final boolean SSO_ENABLED = true;
    /**
     * Default SSO server prefix, used only when the SSO server system property is absent; the
     * ticket path below is appended to it.
     */
    public static final String CAS_SERVER = "http://sso.example/cas-server";
    public static final String CAS_TICKET_URI = "/v1/tickets";
    public static final String SOURCE_AP = "SolrWebDemo"; 

    /**
     * Fallbacks for the REST user and password when their system properties are absent.
     */
    public static final String DEF_SSO_USER = "demo.user";
    public static final String DEF_SSO_PWD = "CHANGE_ME";

    public static final boolean SSO_SUPPORT_POST = false; 

    public static final int DEF_CONNECT_TIMEOUT = 10000; //10 secs

    public static final int DEF_MAX_CONNECT_PER_HOST = 100;
    public static final int DEF_MAX_TOTAL_CONNECT = 500;
    
    public static final int DEF_MAX_RESULT_ROWS = 100;
    public static final int DEF_MAX_CID_ROWS = 10000;
    
    public static final String OP_SOLR_EQUALS = ":";
    public static final String OP_SOLR_BOOTS = "^";

    /**
     * Characters with special meaning in Solr query syntax, including the two-character operators
     * && and ||.
     */
    public static final String[] SOLR_QUERY_OPERATORS = {"+", "-", "&&", "||", "!", "(", ")", "{", "}", "[", "]", "^", "\"", "~", "*", "?", ":", "/"};

    /**
     * Query that matches every document.
     */
    public static final String SOLR_QUERY_ALL = "*:*";

    public static final String KEYWORD_OP_AND = "+";
    public static final String KEYWORD_OP_NOT = "-";

    public static final boolean ZHCODER_ENABLED = true;

    public static final int RESPONSE_SOLR_OK = 0;
    public static final int RESPONSE_SOLR_FAIL = -1;

    public static final String RESPONSE_SUCCESS = "OK";
    public static final String RESPONSE_FAIL = "FAIL";

    // schema.xml definition for fields
    public static final String FIELD_SOLR_KEY = "id";
    /**
     * Schema field names; FIELD_LIST_RESULT below lists the same names as a comma-separated field
     * list.
     */
    public static final String FIELD_SOURCE_AP = "source";
    public static final String FIELD_CUSTOM_ID = "cid";
    public static final String FIELD_GLOBAL_QUERY = "text";
    public static final String FIELD_BOOTS_SCORE = "score";

    //主要返回欄位
    public static final String FIELD_LIST_RESULT = "id,source,cid,title,description,score";
    /**
     * All stored fields plus the computed relevance score, where FIELD_LIST_RESULT names six
     * fields only.
     */
    public static final String FIELD_LIST_FULL = "*,score";

    public static final String FIELD_QUERY_DEFINE_TYPE = "defType";

    public static final double DEF_BOOST = 1.0;

    public static final String[] DEF_HIGHLIGHT_FIELDS =  {"title", "description", "content"};
    
    public static final int DEF_HIGHLIGHT_SNIPPET_NUM = 2;
    public static final int DEF_HIGHLIGHT_FRAG_SIZE = 50;
    public static final String DEF_HIGHLIGHT_PER = "#S!#";
    public static final String DEF_HIGHLIGHT_POST = "#!E#";
    public static final String HIGHLIGHT_CONCAT_STR = "...";

    public static final String DEF_EXTRACT_CONTENTTYPE = "application/octet-stream";

    // CONTENT_TYPES
    public static final String CONTENT_TYPE_PDF = "application/pdf";

    public static final String CONTENT_TYPE_XLS = "application/vnd.ms-excel";
    public static final String CONTENT_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    public static final String CONTENT_TYPE_DOC = "application/msword";
    public static final String CONTENT_TYPE_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    public static final String CONTENT_TYPE_PPT = "application/vnd.ms-powerpoint";
    public static final String CONTENT_TYPE_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";    

    //=========================================================================================
    //  Configuration Values
    //=========================================================================================

    private static String ssoTicketURL = CAS_SERVER + CAS_TICKET_URI;
    /**
     * These initializers run before the static block below because Java runs static initializers
     * in source order; moving the block above them would let these defaults overwrite what
     * prepareSolrConfig read.
     */
    private static String solrURL = DEF_SOLR_SERVER;
    
    private static String restUser = DEF_SSO_USER;
    private static String restPwd = DEF_SSO_PWD;
    private static String sourceAP = SOURCE_AP;
    
    private static boolean ssoEnabled = SSO_ENABLED;
    
    static {
        // Runs once when the class is first used, so the getters already return the
        // system-property and JNDI values.
        prepareSolrConfig();
    }
    
    /**
     * Logs every JVM system property at info level, printing asterisks in place of the REST
     * password's value.
     */
    public static void printSysProperties() {
        Properties ps = System.getProperties();
        for( String n: ps.stringPropertyNames() ) {
            logger.info(n + "=" + (KEY_REST_PWD.equals(n) ? "******" : System.getProperty(n)) );
        }
    }

    /**
     * Being public, it can be rerun, and each run replaces values stored through the setters. Only
     * a NamingException from the JNDI lookup is caught; then the system-property values stay in
     * force, while sourceAP and ssoEnabled keep whatever they held before the call.
     */
    public static void prepareSolrConfig() {
        try {
         
            //由JVM啟動時 -D 指定
            restUser = setValueWithDef( System.getProperty(KEY_REST_USER)
                                    , DEF_SSO_USER);

            restPwd = setValueWithDef( System.getProperty(KEY_REST_PWD)
                                    , DEF_SSO_PWD);

            String ssoServer = setValueWithDef( System.getProperty(KEY_SSO_SERVER)
                                           , CAS_SERVER);            
            // The ticket path is always appended, so a prefix P yields P/v1/tickets; a prefix
            // ending in a slash produces a doubled slash.
            ssoTicketURL = ssoServer + TcSolrConfig.CAS_TICKET_URI;
            
            // A bound JNDI properties object overwrites this value with its solrURL, and keeps
            // this value when solrURL is absent.
            solrURL = setValueWithDef( System.getProperty(KEY_SOLR_SERVER)
                                    , DEF_SOLR_SERVER);
            
            Context ctx = new InitialContext();
            // The cast assumes the bound object is a Properties instance.
            Properties jndiProperties = (Properties) ctx.lookup(PRIVATE_JNDI_NAME);

            // A null result means the name is bound to null; an unbound name makes lookup throw a
            // NamingException, which lands in the outer catch.
            if( jndiProperties == null ) {
                logger.warn("prepareSolrConfig warn: " + PRIVATE_JNDI_NAME + " jndiProperties is null !");
            } else {

                //由JNDI指定
                solrURL = setValueWithDef( jndiProperties.getProperty(KEY_SOLR_SERVICE_URL)
                                        , solrURL);

                // Unlike solrURL, a missing sourceAP entry resets to SOURCE_AP instead of keeping
                // the current value.
                sourceAP = setValueWithDef( jndiProperties.getProperty(KEY_SOURCE_AP)
                                    , SOURCE_AP);

                try {
                    String tmp = jndiProperties.getProperty(KEY_SSO_ENABLED);
                    // parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
                    // turns SSO off, while an absent key restores the default true.
                    ssoEnabled = (tmp != null) ? Boolean.parseBoolean(tmp) : SSO_ENABLED;
                } catch( Exception e ) {
                    logger.warn("prepareSolrConfig warn: no jndi property " + KEY_SSO_ENABLED);
                    ssoEnabled = true;
                }
            }

        } catch (NamingException e) {
            logger.warn("prepareSolrConfig warn: no jndi = " + PRIVATE_JNDI_NAME);                    
        }
    }
        
    /**
     * Replaces only null; an empty string, such as one from a bare -Dkey= option, is kept as the
     * value.
     */
    private static String setValueWithDef( String value, String defaultValue ) {
        return ( value == null ) ? defaultValue : value;
    }

    public static String getSsoTicketURL() {
        return ssoTicketURL;
    }

    /**
     * Each setter changes the shared value for every caller at once, and the change lasts until
     * prepareSolrConfig runs again.
     */
    public static void setSsoTicketURL(String ssoTicketURL) {
        TcSolrConfig.ssoTicketURL = ssoTicketURL;
    }

    public static boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public static void setSsoEnabled(boolean ssoEnabled) {
        TcSolrConfig.ssoEnabled = ssoEnabled;
    }

    public static String getSourceAP() {
        return sourceAP;
    }

    public static void setSourceAP(String sourceAP) {
        TcSolrConfig.sourceAP = sourceAP;
    }

    public static String getSolrURL() {
        return solrURL;
    }

    public static void setSolrURL(String solrURL) {
        TcSolrConfig.solrURL = solrURL;
    }

    public static String getRestUser() {
        return restUser;
    }

    public static void setRestUser(String restUser) {
        TcSolrConfig.restUser = restUser;
    }

    public static String getRestPwd() {
        return restPwd;
    }

    public static void setRestPwd(String restPwd) {
        TcSolrConfig.restPwd = restPwd;
    }

}
