/*
 * Downloads stations as XML pages over HTTP and turns them into Stazione lists. downloadStations
 * builds one paged URL per request, and parseFeed fetches and SAX-parses each page through
 * StationXmlHandler. Pages are joined until one comes back short, while downloadStation does a
 * single lookup by id. Any network or parse failure surfaces as null rather than as an exception.
 */
package it.belneza.generic.data;

import android.util.Log;

import it.belneza.generic.data.xml.StationXmlHandler;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StationFeed
{
	/**
	 * Fetches pages of 1000 until a page holds fewer: 2500 stations take pages of 1000, 1000 and
	 * 500, while exactly 2000 need a third, empty request. Returns null when the first page or any
	 * later page fails.
	 */
	public static ArrayList<Stazione> downloadStations(String updatedSince, String requestParams, boolean isWiFi, String companyFilter)
    {
	    final int step = 1000;
	    int offset = 0;
	    ArrayList<Stazione> benzinai;
		ArrayList<Stazione> feed = parseFeed(buildFeedUrl(offset, step, requestParams, isWiFi, updatedSince, companyFilter));
		// The first page's list is reused as the accumulator, so later pages are appended into it.
		benzinai = feed;
        while(feed != null && feed.size() >= step)
        {
        	offset += step;
        	feed = parseFeed(buildFeedUrl(offset, step, requestParams, isWiFi, updatedSince, companyFilter));
            // a page that fails loses the stations after it, so the download as a whole fails
            if(feed == null)
                return null;
            benzinai.addAll(feed);
        }
        if (benzinai != null)
            Log.v("AndroidFuel", String.format("Downloaded %d items from the feeds updated since %s", new Object[] {
                    benzinai.size(), updatedSince
            }));
        else
            Log.d("AndroidFuel", "Couldn't download items from the feeds");
        return benzinai;
    }
    
    /**
     * Returns the handler's stations for one URL, or null after logging any exception, whether
     * from the network or the parser.
     */
    private static ArrayList<Stazione> parseFeed(String feedUrl)
    {
        ArrayList<Stazione> parsedStations;
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // external entities are never resolved
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            URL sourceUrl = new URL(feedUrl);
            StationXmlHandler benzinaiXmlHandler = new StationXmlHandler();
            xr.setContentHandler(benzinaiXmlHandler);
            // the page's stream is closed whether or not it parses
            try (InputStream page = sourceUrl.openStream()) {
                xr.parse(new InputSource(page));
            }
            parsedStations = benzinaiXmlHandler.getStations();
        }
        catch(Exception se)
        {
            parsedStations = null;
            Log.w("BenzinaiAdapter", "XML Pasing Excpetion = " + se);
        }
        return parsedStations;
    }
    
    /**
     * companyFilter and updatedSince are appended unchanged, so the caller supplies any key and
     * encoding; the network parameter reports wifi or mobile.
     */
    private static String buildFeedUrl(int offset, int limit, String requestParams, boolean isWifi, String updatedSince, String companyFilter)
    {
        StringBuilder url = new StringBuilder("http://www.stations-feed.example/xml/?min_lat&min_long=&max_lat=&max_long=");
        url.append("&").append(companyFilter);

        if(isWifi)
            url.append("&network=wifi");
        else
            url.append("&network=mobile");

        url.append("&offset=").append(offset)
	        .append("&limit=").append(limit)
	        .append("&prices=0")
	        .append("&").append(requestParams)
	        .append("&upd_from=").append(updatedSince);

        return url.toString();
    }
    
    private static String buildStationUrl(int stationId, String requestParams, boolean isWifi)
    {
        // Requests one station by id with the same request params and network flag as the paged
        // feed.
        String url = "http://www.stations-feed.example/xml/?id=" + stationId + "&prices=0&" + requestParams;
        if(isWifi)
            url = url + "&network=wifi";
        else
            url = url + "&network=mobile";
        return url;
    }
    
    /**
     * Returns the first parsed station, or null when the download fails or the page is empty.
     */
    public static Stazione downloadStation(int stationId, String requestParams, boolean isWifi)
    {
    	List<Stazione> stations = parseFeed(buildStationUrl(stationId, requestParams, isWifi));
        if(stations != null && stations.size() > 0)
            return stations.get(0);
        else
            return null;
    }
}
