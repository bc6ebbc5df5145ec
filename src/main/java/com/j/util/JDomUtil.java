/*
 * Static DOM and XPath helpers: element and attribute lookup, XPath queries built from one shared,
 * lazily created factory, parsing from a string, and writing documents to files or strings. They
 * also implement a file store that survives crashes. writeReposDbErrorPrune stages a document in
 * a.3 and renames it to a.2. readReposDbErrorPrune then prefers a.2, promotes it into the main
 * file a, and keeps the previous a as a.1. A new version therefore reaches a only on the next read
 * after a write.
 */
package com.j.util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

public class JDomUtil {

	/**
	 * Returns the first matching descendant at any depth, because getElementsByTagName walks the
	 * whole subtree in document order, so it need not be a direct child; null when no element has
	 * that tag name.
	 */
	public static Element getSingleElementNode(Element ele, String nodeName) {
		NodeList nl = ele.getElementsByTagName(nodeName);
		if ((nl != null) && (nl.getLength() > 0) && (nl.item(0).getNodeType() == Node.ELEMENT_NODE))
			return (Element) nl.item(0);
		else
			return null;
	}
	
	/**
	 * Expects a node that carries attributes, such as an element; returns null when the attribute
	 * is absent.
	 */
	public static String getNodeAttrValue(Node node, String attrName) {
		Node n = node.getAttributes().getNamedItem(attrName);
		if (n!=null) {
			return n.getNodeValue();
		} else {
			return null;
		}
	}
	
	/**
	 * Falls back to def when the attribute is missing or empty, and also when parsing fails: "7"
	 * gives 7, while "7a" throws NumberFormatException, which is printed and swallowed so def is
	 * returned.
	 */
	public static int getNodeAttrValueInt(Node node, String attrName, int def) {
		int rt = def;
		try {
			Node n = node.getAttributes().getNamedItem(attrName);
			if (n!=null && n.getNodeValue()!=null && n.getNodeValue().length()!=0) {
				rt = Integer.parseInt(n.getNodeValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * Shared factory built on first use; it is only reached through the synchronized getNewXPath,
	 * so it is touched only under the class lock.
	 */
	static private XPathFactory xf = null;
	/**
	 * Creates a fresh XPath object for each caller instead of sharing one, so callers never share
	 * XPath state.
	 */
	synchronized static private XPath getNewXPath(){
		if (JDomUtil.xf==null) {
			try {
				JDomUtil.xf = XPathFactory.newInstance();
			} catch (Exception e) {
				System.out.println("getNewXPath first trial failed. msg="+e.getMessage()+" localMsg="+e.getLocalizedMessage());
			}
		}
		return JDomUtil.xf.newXPath();
	}
	
	/**
	 * Evaluates path relative to node as a node-set; any compile or evaluation error is printed
	 * and null is returned, so callers must check for null as well as for an empty list.
	 */
	public static NodeList selectXNodeList(Node node, String path){
		NodeList nl = null;
		try {
			XPath x = JDomUtil.getNewXPath();
			XPathExpression expr = x.compile(path);
			nl = (NodeList) expr.evaluate(node, XPathConstants.NODESET);

		} catch (XPathExpressionException e) {
			System.out.println("selectXNodeList xpath ex="+e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("selectXNodeList e="+e.getMessage());
			e.printStackTrace();
		}
		return nl;
	}
	
	public static Element selectXSingleElementNode(Node node, String path){
		NodeList nl = selectXNodeList(node, path);
		if ((nl != null) && (nl.getLength() > 0) && (nl.item(0).getNodeType() == Node.ELEMENT_NODE))
			return (Element) nl.item(0);
		else
			return null;
	}
	
	/**
	 * Returns the XPath string value, which is an empty string when nothing matches; null comes
	 * back only when the expression fails.
	 */
	public static String selectXNodeText(Node node, String path){
		try {
			XPath x = JDomUtil.getNewXPath();
			return x.evaluate(path, node);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * "42" gives 42; an empty result keeps def, and text such as "4.2" fails parseInt and also
	 * yields def after the stack trace is printed.
	 */
	public static int selectXNodeTextInt(Node node, String path, int def){
		int rt = def;
		
		try {
			XPath x = JDomUtil.getNewXPath();
			String obj = x.evaluate(path, node);
			if (obj!=null && obj.length()>0){
				rt = Integer.parseInt(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	/**
	 * Scans only direct children and skips text and comment nodes, so for "<a> <b/></a>" the
	 * leading whitespace is passed over and b is returned.
	 */
	public static Element getFirstElementNode(Node ele) {
		NodeList nl = ele.getChildNodes();
		if (nl == null)
			return null;
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
				return (Element) nl.item(i);
		}
		return null;
	}
	
	/**
	 * Parses an in-memory XML string; on any parse or configuration failure the exception is
	 * logged at level 120 and null is returned.
	 */
	public static Document loadXml(String szXml) {
        try {
            InputSource isrc = new InputSource(new StringReader(szXml));
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or external DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Entity references stay as reference nodes instead of being replaced by their text.
            dbf.setExpandEntityReferences(false);
            return dbf.newDocumentBuilder().parse(isrc);
        } catch (Exception e) {
            JLogging.instance().error(120, e);
            return null;
        }
	}
	
	/**
	 * The path is evaluated against the root element; null when the string does not parse, empty
	 * string when the path matches nothing.
	 */
	public static String getSingleContentFromXmlString(String szXml, String path) {
		Document doc = loadXml(szXml);
		if (doc==null)return null;
		return selectXNodeText(doc.getDocumentElement(), path);
	}

	/**
	 * Writes indented output. The declared encoding and the writer's charset are both UTF-8, so
	 * the declaration matches the bytes written. Returns false after logging any failure.
	 */
	public static boolean writeFormattedDoc2XmlFile(Document doc, String xmlFile){
		try{
			// formated xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			try (FileOutputStream fos = new FileOutputStream(xmlFile)) {
				transformer.transform(new DOMSource(doc), new StreamResult(new OutputStreamWriter(fos, "UTF-8")));
				fos.flush();
			}
			return true;
		} catch (Exception e) {
			JLogging.instance().error(100, e);
			return false;
		}
	}
	/**
	 * Serializes through DOM Load and Save with default settings, so no indentation is added and
	 * the document's own whitespace is written unchanged.
	 */
	public static boolean writeOriginalDoc2XmlFile(Document doc, String xmlFile){
		try{
			// orginal format xml file
	      DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
	        DOMImplementationLS domImplLS = (DOMImplementationLS) registry.getDOMImplementation("LS");
	        LSSerializer ser = domImplLS.createLSSerializer();
	        LSOutput out = domImplLS.createLSOutput();

	        try (FileOutputStream fos = new FileOutputStream(xmlFile)) {
	        	out.setByteStream(fos);
	        	// false when the serializer stopped early, e.g. on a null document
	        	boolean bRet = ser.write(doc, out);
	        	fos.flush();
	        	return bRet;
	        }
		} catch (Exception e) {
			JLogging.instance().error(100, e);
			return false;
		}
	}
	
	/**
	 * Writes two files: an indented copy at xmlFile + ".fmt", whose result is ignored, and the
	 * unformatted file itself, whose result is returned; "db.xml.3" produces "db.xml.3.fmt" and
	 * "db.xml.3".
	 */
	public static boolean writeDoc2XmlFile(Document doc, String xmlFile){
		writeFormattedDoc2XmlFile(doc, xmlFile+".fmt");
		return writeOriginalDoc2XmlFile(doc, xmlFile);
	}
	
	/**
	 * Builds a document holding only the rootTag element and writes it through writeDoc2XmlFile,
	 * so a ".fmt" copy appears too.
	 */
	public static boolean writeInitDbFile(String xmlFile, String rootTag) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(rootTag);
			doc.appendChild(root);
			return writeDoc2XmlFile(doc, xmlFile);

		}catch (Exception e) {
			JLogging.instance().error(100, e);
			return false;
		}
	}
	
	/**
	 * Picks a.2 first as the newest write, then a, and creates a fresh a when neither exists. When
	 * a.2 parses, it is promoted: a.1 is deleted, a is moved to a.1, a.2 is copied to a, and a.2
	 * is deleted. Returns null for an empty name or when no candidate parses.
	 */
	public static Document readReposDbErrorPrune(String xmlFile, String rootTag) {
		Document doc = null;
		if (xmlFile==null||xmlFile.length()==0) return null;
		
		long st_tick = Calendar.getInstance().getTimeInMillis();

		String file1 = xmlFile+".1";	// backup of the main file
		String file2 = xmlFile+".2";	// newest written version
		String fileToParse = null;

		// determine which file should be parsed
		if (ComUtil.isFileExists(file2,true)){
			// file2 exist
			fileToParse = file2;
		} else if (ComUtil.isFileExists(xmlFile, true)){
			// main file exist
			fileToParse = xmlFile;
		} else {
			if (JDomUtil.writeInitDbFile(xmlFile, rootTag)){
				fileToParse = xmlFile;	// fresh file/init file
			} else {
				JLogging.instance().log(10,"Fatal Error: Write init file failed. file:"+xmlFile);
				return null;
			}			
		}
		// At most two passes are made: a failed a.2 falls back to a, and a failed a ends the
		// method with null. When the fallback succeeds, a.2 stays on disk unpromoted, so the next
		// call tries it again.
		while (true){
			boolean err_occured = false;
			doc = null;
			JLogging.instance().log(140,"Parsing file:"+fileToParse);
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fileToParse);
			} catch (Exception e) {
				// should be a corrupted xml file
				err_occured = true;
				JLogging.instance().error(100, e.getMessage());
			}
			if (!err_occured){
				break;
			} else {
				doc = null;
				if (fileToParse.equalsIgnoreCase(file2)){
					fileToParse = xmlFile;	// try current dbfile
				} else {
					return null;	// error occurs, noway to do
				}
			} // if error occured
		}//while true
		// Promotion runs only after a.2 parsed, so an a.2 that fails to parse never replaces a.
		if (fileToParse.equalsIgnoreCase(file2)){
			// should move the file, a.2->a, a.1->(delete), otherwise it is already updated
			JLogging.instance().log(140, "Info: Do the check move file opt");
			if (ComUtil.isFileExists(file1, false)){
				JLogging.instance().log(140, "Info: deleting a.1 file:"+file1);
				ComUtil.deleteFile(file1);
			}
				
			// A failed move is only logged, and the copy below still overwrites a.
			if (!ComUtil.moveFile(xmlFile, file1, true)){
				JLogging.instance().log(10,"Crit Info: Move failed! a->a.1 from:"+xmlFile+" to:"+file1);
			}
			// If the copy fails, null is returned even though doc parsed, and a.2 is left in
			// place.
			if (!ComUtil.copyFile(file2, xmlFile)){
				JLogging.instance().log(10,"Crit Info: Copy failed! a.2->a from:"+file2+" to:"+xmlFile);
				return null;
			} else {
				if (!ComUtil.deleteFile(file2)){
					JLogging.instance().log(10,"Crit Info: Delete a.2 failed file2="+file2);	//腾不出来再删除也无所谓了
				} else {
					JLogging.instance().log(140, "Info: Success update a.2->a from:"+file2+" to:"+xmlFile);	//复制完成
				}
			}
		}
		// Level 140 is above the default trace level of 120, so this timing line and the other 140
		// messages are dropped unless the level is raised.
		JLogging.instance().log(140,"ReadReposDbErrorPrune() time_used:"+
				(Calendar.getInstance().getTimeInMillis()-st_tick));
		return doc;
	}

	/**
	 * Never touches the main file a; the next readReposDbErrorPrune promotes a.2 into it. Returns
	 * 0 on success and -1 when the write or the move fails.
	 */
	public static int writeReposDbErrorPrune(Document doc, String xmlFile)  {
		int result = 0;

		String file3 = xmlFile+".3";	// need to write doc to it
		String file2 = xmlFile+".2";	// file3-->file2

		// a leftover file3 may come from an aborted earlier write
		if (ComUtil.isFileExists(file3, false)){
			// if there are errors, the file3 may have corrupted data. so delete it first
			JLogging.instance().log(140,"Info: deleting a.3 file:"+file3);
			ComUtil.deleteFile(file3);
		}
		// writeDoc2XmlFile also leaves a.3.fmt beside a.3; only a.3 is moved below.
		if (!JDomUtil.writeDoc2XmlFile(doc, file3)){
			result = -1;
		}

		if (result==0){	// do not move file if there's some errors occurred.
			JLogging.instance().log(140,"Info: written to a.3 file:"+file3);

			if (ComUtil.isFileExists(file2, false)){
				// if there are errors, the file2 may have corrupted data. so delete it first
				JLogging.instance().log(140,"Info: deleting a.2 file:"+file2);
				// Between this delete and the move, the new data exists only in a.3, which
				// readReposDbErrorPrune never looks at.
				ComUtil.deleteFile(file2);
			}
			if (!ComUtil.moveFile(file3, file2, true)){
				JLogging.instance().log(1,"Fatal Error: Move failed. from:"+file3+" to:"+file2);
				result = -1;
			}
			JLogging.instance().log(140,"Info: Finished written to a.2 file:"+file2);
		}
		return result;
	}
	
	/**
	 * Uses a default transformer, so the string has no added indentation and starts with an XML
	 * declaration; a null doc yields an empty string, and transformer errors propagate to the
	 * caller.
	 */
	public static String doc2String(Document doc) throws Exception
	{
		String rtVal = "";
		if(doc != null)
		{
			StringWriter writer = new StringWriter();	
			TransformerFactory.newInstance().newTransformer().transform(
					new DOMSource(doc)
					,new StreamResult(writer));
			rtVal = writer.toString();
		}
		return rtVal;
	}

}
