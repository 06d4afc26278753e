/*
 * STAND-IN for the maker's CAS single sign-on client, which no registry serves. Sign-in is not
 * rebuilt: this signs in nowhere, ignores the ticket URL, user and password, sends a plain GET
 * (TcSolrConfig.SSO_SUPPORT_POST is false) to the service URL and returns the real response.
 */
package com.mellerix.sso.client;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClients;

public class SSOClient {

    private static final HttpClient httpClient = HttpClients.createDefault();

    public static HttpResponse callService(String ssoTicketUrl, String user, String pwd, String serviceURL) throws IOException {
        return httpClient.execute(new HttpGet(serviceURL));
    }

}
