package com.apple.client.directtoweb.utils;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class ResourceManager {
    // on err, returns null.

    /*
     *  APPLET
     *  =
     *  The reference to the instance of the applet.
     *  RESOURCE PATH URL
     *  =
     *  The URL directory path for resources.
     *  This URL may be relative to the documentURL.
     *  If so, then documentURL will be use to parse
     *  this URL. In any case, resourcePathURL must
     *  be an absolute path after the URL has been
     *  parsed.
     *
     *  HOST NAME
     *  =
     *  The "getHost()" value of the code base URL.
     */

    public static URL makeURL(String resourcePathURLString, Applet applet) {
	// Returns null if the string cannot be parsed into a URL.
	URL resourcePathURL = null;

	// Need to separate out this thing into its components
	int length = resourcePathURLString.length();
	// The string is split at the first '?', and the query is reattached after the bare path. For
	// example, "res/?a=1" gives the bare path "res/" and the form values "?a=1"; without a '?'
	// there are none.
	int questionMark = resourcePathURLString.indexOf('?');
	String formValues = ((questionMark != -1) ? resourcePathURLString.substring(questionMark, length) : "");
	String bareUrl = ((questionMark != -1) ? resourcePathURLString.substring(0, questionMark) : resourcePathURLString);

	// Add the form values back on
	String completeUrlForResources = bareUrl+formValues;

	/*
	 *  Now we set up the appropriate resourcePathURL
	 */

	// Parse the URL string against the document base
	// if it is relative
	try {
	    // A relative path is resolved against the page's document base.
	    resourcePathURL = new URL(applet.getDocumentBase(),
				      completeUrlForResources);
	} catch (MalformedURLException e) {
	    System.out.println(e+"(url="+resourcePathURL+")");
	}
	return resourcePathURL;
    }

    public ResourceManager(Applet applet, String resourcePathURL) {
	// The host name is taken from the code base, not from the resource path.
	this(applet, makeURL(resourcePathURL, applet), applet.getCodeBase().getHost());
    }

    /**
     * A resource path containing "/wr" switches urlForResourceNamed to plain string appending.
     */
    public ResourceManager(Applet applet, URL resourcePath, String hostName) {
	_applet = applet;
	_hostName = hostName;

	// This is used for building resources
	_resourcePathURL = resourcePath;

	// If this string contains "/wr", then
	// we are talking to the request handler
	if (resourcePath.toString().indexOf("/wr") != -1)
	    _talkingToRequestHandler = true;
    }

    private int trackerID = 1;

    public String hostName() {
	return _hostName;
    }

    public URL urlForResourceNamed(String resourceName) {
	URL resourceURL = null;
        try {
	  // With the request handler, the name is appended verbatim to the whole path string,
	  // including any query. Otherwise it is resolved relatively, which replaces the last path
	  // segment unless the path ends with '/'. Returns null on a malformed URL.
	  if (_talkingToRequestHandler)
            resourceURL = new URL(_resourcePathURL+resourceName);
	  else
            resourceURL = new URL(_resourcePathURL, resourceName);
        } catch (MalformedURLException e) {
            System.err.println(e+"(url="+resourceName+","+_resourcePathURL+")");
        }
	return resourceURL;
    }

    public Image imageNamed(String imageName) {
	// Images are cached by name, including ones the tracker flagged as errors, so a failed name is
	// not fetched again.
	Image i = (Image)_images.get(imageName);
	if ( i != null) return i;

	URL imageURL = urlForResourceNamed(imageName);
	if (imageURL ==  null) return null;
	try {
	    i = _applet.getImage(imageURL);
	} catch (Throwable e) {
	    System.out.println("_applet.getImage: Error loading "+imageName+" from "+imageURL);
	    e.printStackTrace();
	    return null;
	}
	// Waits until the image has loaded before returning. Each load takes a fresh ID from the
	// per-instance counter.
	MediaTracker tracker = new MediaTracker(new Canvas());
	int myTrackerID = trackerID++;
	tracker.addImage(i, myTrackerID);
	try {
	    tracker.waitForID(myTrackerID);
	} catch (InterruptedException in) {
	} catch (Exception e) {
	    System.err.println("Error loading "+imageName+" from "+imageURL+": "+e.getMessage());
	    e.printStackTrace();
	}

	if (tracker.isErrorID(myTrackerID))
	    System.err.println("Tracker Error loading "+imageName+" from "+imageURL+" (id="+myTrackerID+")");

	_images.put(imageName, i);
	return i;
    }

    private Applet _applet;
    private URL _resourcePathURL;
    private String _hostName;
    private boolean _talkingToRequestHandler = false;

    private Hashtable _images = new Hashtable();


}
