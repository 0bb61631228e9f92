/*
 * Tells the Apache HTTP client to follow responses with status 301, 302, 303 or 307, taking the
 * target from the Location header.
 */
package com.talmetec;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class LocationRedirectHandler implements RedirectHandler {

    public final URI getLocationURI(HttpResponse response, HttpContext context)
    {
        Header locationHeader = null;
        // Three spellings are checked in turn, and the first one present supplies the header. With
        // none of them, or a null value, the method returns null. URI.create throws
        // IllegalArgumentException for a malformed value.
        if (response.containsHeader("location")) {
            locationHeader = response.getFirstHeader("location");
        } else if (response.containsHeader("Location")) {
            locationHeader = response.getFirstHeader("Location");
        } else if (response.containsHeader("LOCATION")) {
            locationHeader = response.getFirstHeader("LOCATION");
        }
        if (locationHeader != null) {
            String locationURL = locationHeader.getValue();
            if (locationURL != null) {
                URI locationURI = URI.create(locationURL);
                return locationURI;
            }
        }
        return null;
    }

    public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        int statusCode = response.getStatusLine().getStatusCode();
        // Any other code, 308 included, is not treated as a redirect.
        return (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307);
    }
}
