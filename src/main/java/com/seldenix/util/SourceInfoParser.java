/*
 * Streams an XML document with a pull parser and fills a SourceInfo from the UserID, SourceID and
 * Version elements, matched by name at any depth. Reading stops as soon as Version is read.
 */
package com.seldenix.util;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.seldenix.moduel.init.SourceInfo;

public class SourceInfoParser {
	private static final String userIdTag = "UserID";
	private static final String sourceIdTag = "SourceID";
	private static final String versionTag = "Version";
	
	public static SourceInfo parse(InputStream inputStream) throws IOException {
		SourceInfo sourceInfo = new SourceInfo();
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			    switch (eventType) {
			    case XmlPullParser.START_TAG:
			        if (sourceInfo == null){
			        	sourceInfo = new SourceInfo();
			        }
			        String name = parser.getName();
			        if (name.equals(userIdTag)) {
			        	String userId = readText(parser);
			        	// Integer.valueOf throws NumberFormatException on non-numeric text; it is
			        	// not caught here and propagates to the caller.
			        	sourceInfo.userId = Integer.valueOf(userId);
			        } else if (name.equals(sourceIdTag)) {
			        	String sourceId = readText(parser);
			        	sourceInfo.sourceId = Integer.valueOf(sourceId);
			        } else if (name.equals(versionTag)) {
			        	String version = readText(parser);
			        	sourceInfo.version = Float.valueOf(version);
			        	// Elements after Version are never read, so a UserID or SourceID that
			        	// appears later stays at its default.
			        	return sourceInfo; // exit
			        }
			        break;
				default:
					break;
			    }
			}
		}catch (XmlPullParserException e){
			
		}
		// Reached at document end or after a swallowed XmlPullParserException, returning whatever
		// fields were set so far.
		return sourceInfo;
	}

	
	private static String readText(XmlPullParser parser) throws XmlPullParserException,IOException {
	    // nextText leaves the parser on the element's END_TAG; the check advances further only if
	    // it is elsewhere.
	    String text = parser.nextText();
	    if (parser.getEventType() != XmlPullParser.END_TAG) {
	    	parser.nextTag();
	    }
	    return text;
	}
}
