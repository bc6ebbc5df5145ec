/*
 * Reads and writes dom4j XML documents, and builds or parses the XML request and response
 * envelopes used elsewhere in the program. File saving uses a rotation of sibling files.
 * writeReposDbErrorPrune writes a document to name.3 and then moves it to name.2.
 * readReposDbErrorPrune later prefers name.2, promotes it over the main file and keeps the
 * previous main file as name.1. The envelope builders create JDVN_RESPONSE, JDVN_REQUEST and
 * RESPONSE trees, and the readers look up the same child names with relative XPath. All methods
 * are static and share no state.
 */
package com.j.util;

import com.j.util.obj.SSOObj;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Calendar;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class D4JUtil {
	/**
	 * Writes the whole document as indented UTF-8 and overwrites any existing file. Any exception
	 * is logged and gives false, so callers test the result rather than catch anything.
	 */
	public static boolean writeFormattedDoc2XmlFile(Document doc, String xmlFile) {
		boolean bRet = false;

		try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8")) {
			XMLWriter writer = new XMLWriter(osw, OutputFormat.createPrettyPrint());

			writer.write(doc);
			// Closing the XMLWriter flushes its buffered output before bRet is set, so true is
			// returned only after the content has been handed to the stream.
			writer.close();
			bRet = true;
		} catch (Exception e) {
			JLogging.instance().error(100, e);
		}
		return bRet;
	}

	/**
	 * Same as the formatted writer, but the compact format leaves out indentation and newlines
	 * between elements.
	 */
	public static boolean writeOriginalDoc2XmlFile(Document doc, String xmlFile) {
		boolean bRet = false;

		try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8")) {
			XMLWriter writer = new XMLWriter(osw, OutputFormat.createCompactFormat());
			writer.write(doc);
			writer.close();
			bRet = true;
		} catch (Exception e) {
			JLogging.instance().error(100, e);
		}
		return bRet;
	}

	/**
	 * Default write path used by writeInitDbFile and writeReposDbErrorPrune; it always produces
	 * the pretty-printed form.
	 */
	public static boolean writeDoc2XmlFile(Document doc, String xmlFile) {
		return writeFormattedDoc2XmlFile(doc, xmlFile);
	}

	/**
	 * Creates a file holding only an XML declaration and an empty root element named rootTag.
	 * Callers use it when no data file exists yet.
	 */
	public static boolean writeInitDbFile(String xmlFile, String rootTag) {
		boolean bRet = false;

		try {
			Document doc = DocumentHelper.createDocument();
			doc.addElement(rootTag);
			bRet = D4JUtil.writeDoc2XmlFile(doc, xmlFile);
		} catch (Exception e) {
			JLogging.instance().error(100, e);
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Loads the document from the rotation files, and name.2 wins over name. Returns null for an
	 * empty path, when the main file fails to parse, when an initial file cannot be written, or
	 * when name.2 cannot be copied over name.
	 */
	public static Document readReposDbErrorPrune(String xmlFile, String rootTag) {
		Document doc = null;
		if (xmlFile == null || xmlFile.length() == 0) {
			return null;
		}

		// a.2 存在则优先解析a.2, 否则解析a, 都不存在则新建a

		long st_tick = Calendar.getInstance().getTimeInMillis();
		boolean errorsOccured;

		// For xmlFile "db.xml" these are "db.xml.1", the backup of the previous main file, and
		// "db.xml.2", the newest pending write.
		String file1 = xmlFile + ".1";
		String file2 = xmlFile + ".2";

		String fileToParse;

		// 这时候文件可能都不存在
		if ( ComUtil.isFileExists(file2, true)) {
			fileToParse = file2;
		} else if ( ComUtil.isFileExists(xmlFile, true)) {
			fileToParse = xmlFile;
		} else { // XMLFILE as well as the ".2" file is not existing, so re-create
					// a file!
			if ( writeInitDbFile(xmlFile, rootTag)) {
				fileToParse = xmlFile;
			} else {
				// With no readable or creatable main file there is nothing to parse, so the method
				// stops here.
				JLogging.instance().log(10, "readReposDbErrorPrune Fatal Error: Write init file failed. file:" + xmlFile);
				return null;
			}
		}

		// Runs at most twice: once for name.2 and, if that fails, once for the main file. A parse
		// failure of the main file ends the method with null.
		while (true) { // retry with the main file when the ".2" file fails to parse
			errorsOccured = false;
			// Reset on each pass so a document from an earlier failed attempt is never returned.
			doc = null;

			JLogging.instance().log(140, "readReposDbErrorPrune Parsing file:" + fileToParse);
			try {
				SAXReader reader = new SAXReader();

				doc = reader.read(new File(fileToParse));
			} catch (Exception e) {
				errorsOccured = true;
				JLogging.instance().error(100,
						"readReposDbErrorPrune Error:" + e.getMessage());
			}

			if (errorsOccured == false)
				break;

			doc = null;
			// After falling back from a broken name.2, that file stays on disk, because deletion
			// happens only after a successful promotion.
			if (fileToParse.equalsIgnoreCase(file2)) {
				// 不用file1,只要file2有问题,直接从file开始
				fileToParse = xmlFile;
			} else {
				return null; // 这个file 自己parse失败
			}
		}

		// a.2 解析成功: 把a移到a.1, 再用a.2替换a
		if (fileToParse.equalsIgnoreCase(file2)) {
			// The old main file is kept as name.1 before name.2 overwrites it, so the earlier
			// version remains as a backup.
			JLogging.instance().log(140, "readReposDbErrorPrune Info: Do the check move file opt");

			if ( ComUtil.isFileExists(file1, false)) // 如果a.1已经存在，无论如何我们都需要删除它
			{
				JLogging.instance().log(140, "readReposDbErrorPrune Info: deleting a.1 file:" + file1);
				ComUtil.deleteFile(file1);
			}

			// A failed move is only logged; the copy below still runs and overwrites the main
			// file.
			if ( !ComUtil.moveFile(xmlFile, file1, true)) { 
				// 当上面删除a.1失败,这个move一定失败
				JLogging.instance().log(10, "Crit Info: Move failed! a->a.1 from:" + xmlFile + " to:" + file1);
			}

			// Copying rather than moving keeps name.2 until the main file holds its content. If
			// the copy fails, null is returned and name.2 remains for the next read.
			if ( !ComUtil.copyFile(file2, xmlFile)) {
				// The a.2 file could not be copied into a.xml
				JLogging.instance().log(10, "Crit Info: Copy failed! a.2->a from:" + file2 + " to:" + xmlFile);
				return null;
			}

			// Deleting name.2 completes the promotion. If deletion fails, the next read promotes
			// the same content again.
			if ( !ComUtil.deleteFile(file2)) {
				JLogging.instance().log(10, "Crit Info: Delete a.2 failed file2=" + file2);
			} else {
				JLogging.instance().log(140, "Info: Success update a.2->a from:" + file2 + " to:" + xmlFile);
			}
		} 

		
		JLogging.instance().log(140, "ReadReposDbErrorPrune() time_used:" + (Calendar.getInstance().getTimeInMillis() - st_tick));
		// The returned document is the one parsed from name.2 or from the main file; the promotion
		// changes only the files on disk.
		return doc;
	}

	/**
	 * Saves doc so that a later readReposDbErrorPrune picks it up. The main file is not written
	 * here; for "db.xml" the data ends up in "db.xml.2". Returns 0 on success, and -1 for null or
	 * empty input, a failed write or a failed move.
	 */
	public static int writeReposDbErrorPrune(Document doc, String xmlFile) {
		if (doc == null || xmlFile == null || xmlFile.length() == 0) {
			return -1;
		}

		int result = 0;
		String file3 = xmlFile + ".3";
		String file2 = xmlFile + ".2";

		// 先删除残留的a.3
		if (ComUtil.isFileExists(file3, false)) {
			// A leftover name.3 from an interrupted run is removed so the write starts without
			// that file.
			JLogging.instance().log(140, "Info: deleting a.3 file:" + file3);
			ComUtil.deleteFile(file3);
		}

		// Writing to name.3 first means an interrupted write never leaves a truncated name.2 for
		// the reader to prefer.
		if ( !D4JUtil.writeDoc2XmlFile(doc, file3)) {
			// 实际上这里写入失败
			result = -1;
		}

		// a.3 写入成功, 把a.3移到a.2
		if (result == 0) { // write success!
			JLogging.instance().log(140, "Info: written to a.3 file:" + file3);

			// 在最后move操作前检查此文件存在,如果存在先删除它
			if (ComUtil.isFileExists(file2, false)) {
				// An older name.2 that was never read is replaced by this newer document, and
				// removing it leaves the target name free for the move.
				JLogging.instance().log(140, "Info: deleting a.2 file:" + file2);
				ComUtil.deleteFile(file2);
			}

			// If the move fails, the data stays in name.3, which the reader never opens, and -1 is
			// returned.
			if ( !ComUtil.moveFile(file3, file2, true)) {
				JLogging.instance().log(1, 
						"Fatal Error: Move failed. from:" + file3 + " to:" + file2);
				result = -1;
			}

			JLogging.instance().log(140, "Info: Finished written to a.2 file:" + file2);
		}

		return result;
	}

	/**
	 * Returns a new reader whose resolver answers every external entity or DTD request with empty
	 * input, so such references bring in no outside content.
	 */
	public static SAXReader getSaxReader() {
		SAXReader reader = new SAXReader();
		// resolve every external entity to an empty stream
		reader.setEntityResolver(new EntityResolver() {
			String emptyDtd = "";
			// One empty stream is created per reader and handed out for every entity; each
			// resolution reads no bytes.
			ByteArrayInputStream bytels = new ByteArrayInputStream(emptyDtd.getBytes());

            @Override
            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
               return new InputSource(bytels);
            }
		});
		return reader;
	}

	/**
	 * Returns null and prints the stack trace when the file is missing or not well-formed, instead
	 * of throwing.
	 */
	public static Document parseDocFromFile(File file) {
		Document doc = null;
		try {
			SAXReader saxReader = D4JUtil.getSaxReader();
			doc = saxReader.read(file);
		} catch (Exception e) {
			doc = null;
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * path is an XPath relative to pNode, for example "DATA_ROW/ERROR_CODE". The method returns
	 * the first match's trimmed text, or null when nothing matches.
	 */
	public static String getSingleNodeText(Element pNode, String path) {
		String rt = null;
		Element cNode = (Element) pNode.selectSingleNode(path);
		if (cNode != null)
			rt = cNode.getTextTrim();
		return rt;
	}

	/**
	 * Falls back to defVal only for a missing or empty node. Non-numeric text such as "abc" throws
	 * NumberFormatException from Long.parseLong.
	 */
	public static long getSingleNodeInt(Element pNode, String path, long defVal) {
		String rt = D4JUtil.getSingleNodeText(pNode, path);
		if (rt == null || rt.length() == 0)
			return defVal;
		return Long.parseLong(rt);
	}

	/**
	 * Builds JDVN_RESPONSE/wsResult. resultVal is left out when null, and taskId when null or
	 * empty; for example (0, "ok", null, "") gives only errorCode 0 and errorString ok.
	 */
	public static String populateRetResultXml(int errorCode, String errorString, String resultVal,
			String taskId) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("JDVN_RESPONSE");
		Element res = root.addElement("wsResult");

		res.addElement("errorCode").setText(String.valueOf(errorCode));
		res.addElement("errorString").setText(errorString);
		if (resultVal != null) {
			res.addElement("resultVal").setText(resultVal);
		}
		if (taskId != null && taskId.length() > 0) {
			res.addElement("taskId").setText(taskId);
		}

		return doc.asXML();
	}

	/**
	 * parse the result and return root node
	 * 
	 * @param strXml
	 * @return null must check
	 */
	public static Element getRetResultDocRoot(String strXml) {
		if (strXml == null || strXml.length() == 0) {
			return null;
		}

		Document doc = null;

		try {
			// Malformed text raises DocumentException, which is printed and turned into null.
			doc = D4JUtil.getSaxReader().read(new StringReader(strXml));
			if (doc == null) {
				return null;
			}
		} catch (DocumentException e) {
			e.printStackTrace();

			return null;
		}

		return doc.getRootElement();
	}

	/**
	 * 
	 * @param root
	 * @return -1 error
	 */
	public static int parseRetResultErrorCode(Element root) {
		// The path is relative to root, so only an errorCode child of root itself is found.
		// Missing or empty text gives -1, and the long is narrowed to int.
		return (int) D4JUtil.getSingleNodeInt(root, "errorCode", -1);
	}

	public static String parseRetResultErrorString(Element root) {
		return D4JUtil.getSingleNodeText(root, "errorString");
	}

	/**
	 * 
	 * @param root
	 * @return value Node in root
	 */
	public static Element parseRetResultRetValNode(Element root) {
		// Returns null when root has no resultVal child.
		return (Element) root.selectSingleNode("resultVal");
	}

	/**
	 * Unlike getRetResultDocRoot, there is no empty-string check. A null or malformed string
	 * throws inside the try, is printed and yields null.
	 */
	public static Element getReqRootNodeFromSz(String data) {
		Element rootNode = null;
		try {
			Document doc = D4JUtil.getSaxReader().read(new StringReader(data));
			rootNode = doc.getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootNode;
	}

	public static Element getReqSSONode(Element rootNode) {
		if (rootNode == null)
			return null;
		return (Element) rootNode.selectSingleNode("SSO");
	}

	public static Element getReqDatasNode(Element rootNode) {
		if (rootNode == null)
			return null;
		return (Element) rootNode.selectSingleNode("DATAS");
	}

	/**
	 * Returns only the first DATA_ROW under DATAS, and null when the root, DATAS or the row is
	 * missing.
	 */
	public static Element getFistReqDataRowNode(Element rootNode) {
		Element datasNode = getReqDatasNode(rootNode);
		if (datasNode == null)
			return null;
		return (Element) datasNode.selectSingleNode("DATA_ROW");
	}

	/**
	 * Starts a response envelope with VERIFY_CODE 0 and an empty VERIFY_MSG; callers then add rows
	 * through the populateSingleDataRow methods.
	 */
	public static Element prepareResRootNode() {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("JDVN_RESPONSE");
		root.addElement("VERIFY_CODE").setText("0");
		root.addElement("VERIFY_MSG").setText("");
		return root;
	}

	/**
	 * Builds a standalone DATA_ROW. The children of vNode, not vNode itself, go under
	 * RETURN_VALUE, so a RETURN_VALUE from getRetValNodeDummy does not end up nested twice.
	 */
	public static Element prepareResDataRowNode(int errorCode, String errorMsg, Element vNode) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("DATA_ROW");
		root.addElement("ERROR_CODE").setText(String.valueOf(errorCode));
		root.addElement("ERROR_MSG").setText(errorMsg);
		Element resNode = root.addElement("RETURN_VALUE");
		if (vNode != null) {
			resNode.appendContent(vNode);
		}
		return root;
	}

	/**
	 * root is brand new, so both element() lookups return null and both elements are added.
	 * VERIFY_MSG stays empty when verifyMsg is null, and the children of dataRowNode go under a
	 * new DATA_ROW.
	 */
	public static String populateRootResXmlSz(int verifyCode, String verifyMsg, Element dataRowNode) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("JDVN_RESPONSE");
		Element cNode = root.element("VERIFY_CODE");
		if (cNode == null)
			cNode = root.addElement("VERIFY_CODE");
		cNode.setText(String.valueOf(verifyCode));

		cNode = root.element("VERIFY_MSG");
		if (cNode == null)
			cNode = root.addElement("VERIFY_MSG");
		if (verifyMsg != null)
			cNode.setText(verifyMsg);

		if (dataRowNode != null) {
			Element resNode = root.addElement("DATA_ROW");
			resNode.appendContent(dataRowNode);
		}

		return root.asXML();
	}

	public static String populateSingleDataRowResXmlSz(Element resRootNode, int errorCode,
			String errorMsg, Element vNode) {
		// prepareResDataRowNode returns a DATA_ROW itself, and only its children are appended, so
		// the result has one DATA_ROW level, not two.
		Element dataRowNode = D4JUtil.prepareResDataRowNode(errorCode, errorMsg, vNode);
		if (dataRowNode != null) {
			Element resNode = resRootNode.addElement("DATA_ROW");
			resNode.appendContent(dataRowNode);
		}

		// The XML includes every DATA_ROW added to resRootNode so far, so repeated calls add up
		// rows.
		return resRootNode.asXML();
	}

	/**
	 * Same as populateSingleDataRowResXmlSz, but leaves serialization to the caller.
	 */
	public static void populateSingleDataRowResDoc(Element resRootNode, int errorCode,
			String errorMsg, Element vNode) {
		Element dataRowNode = D4JUtil.prepareResDataRowNode(errorCode, errorMsg, vNode);
		if (dataRowNode != null) {
			Element resNode = resRootNode.addElement("DATA_ROW");
			resNode.appendContent(dataRowNode);
		}
	}

	/**
	 * Success shortcut: error code 0 and message "ok".
	 */
	public static String populateSingleDataRowResXmlSzWithOk(Element resRootNode, Element vNode) {
		return populateSingleDataRowResXmlSz(resRootNode, 0, "ok", vNode);
	}

	public static void populateSingleDataRowResDocWithOk(Element resRootNode, Element vNode) {
		populateSingleDataRowResDoc(resRootNode, 0, "ok", vNode);
	}

	/**
	 * Gives an empty RETURN_VALUE to fill and pass as vNode; only its children reach the response.
	 */
	public static Element getRetValNodeDummy() {
		Document doc = DocumentHelper.createDocument();
		Element vNode = doc.addElement("RETURN_VALUE");
		return vNode;
	}

	/**
	 * Starts a request envelope to be filled by appendReqSSONode and appendReqDataNode.
	 */
	public static Element getReqRootNodeDummy() {
		Document doc = DocumentHelper.createDocument();
		Element vNode = doc.addElement("JDVN_REQUEST");
		return vNode;
	}

	/**
	 * A null or empty field of obj becomes an empty element, so all five children are always
	 * present; obj itself must not be null.
	 */
	public static Element appendReqSSONode(Element rootNode, SSOObj obj) {
		// <SSO>
		// <USER_ID>USER_ID</USER_ID>
		// <USER_NAME>用户中文名称</USER_NAME>
		// <SESSION_ID>用户对应的sessionId值</SESSION_ID>
		// <SESSION_KEY>对应的sessionKey值</SESSION_KEY>
		// <HASH_ENCRYPTION>HASH_ENCRYPTION</HASH_ENCRYPTION>
		// </SSO>

		Element ssoNode = rootNode.addElement("SSO");

		ssoNode.addElement("USER_ID").setText(ComUtil.isNullOrEmpty(obj.getUserId()) ? "" : obj.getUserId());
		ssoNode.addElement("USER_NAME").setText(ComUtil.isNullOrEmpty(obj.getUserName()) ? "" : obj.getUserName());
		ssoNode.addElement("SESSION_ID").setText(ComUtil.isNullOrEmpty(obj.getSessionId()) ? "" : obj.getSessionId());
		ssoNode.addElement("SESSION_KEY").setText(ComUtil.isNullOrEmpty(obj.getSessionKey()) ? "" : obj.getSessionKey());
		ssoNode.addElement("HASH_ENCRYPTION").setText(ComUtil.isNullOrEmpty(obj.getHashEncryption()) ? "" : obj.getHashEncryption());

		return ssoNode;
	}

	/**
	 * Returns the inner DATA_ROW rather than DATAS, so the caller fills the row directly, and
	 * getFistReqDataRowNode later finds that same row.
	 */
	public static Element appendReqDataNode(Element rootNode) {
		// <DATAS>
		// <DATA_ROW>
		// </DATA_ROW>
		// </DATAS>
		return rootNode.addElement("DATAS").addElement("DATA_ROW");
	}

	/**
	 * Parses the same way as getReqRootNodeFromSz, for response text; failures give null.
	 */
	public static Element getResRootNodeFromSz(String data) {
		Element rootNode = null;
		try {
			Document doc = D4JUtil.getSaxReader().read(new StringReader(data));
			rootNode = doc.getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootNode;
	}

	/**
	 * A negative VERIFY_CODE, or -1 for a missing one, is returned unchanged. Otherwise the first
	 * DATA_ROW's ERROR_CODE decides: VERIFY_CODE 0 with ERROR_CODE 5 gives 5, and a missing
	 * ERROR_CODE gives -1.
	 */
	public static int getResErrCodeFromRootNode(Element rootNode) {
		if (rootNode == null)
			return -1;
		int verifyCode = (int) D4JUtil.getSingleNodeInt(rootNode, "VERIFY_CODE", -1);
		if (verifyCode < 0)
			return verifyCode;
		return (int) D4JUtil.getSingleNodeInt(rootNode, "DATA_ROW/ERROR_CODE", -1);
	}

	public static String getResErrMsgFromRootNode(Element rootNode) {
		if (rootNode == null)
			return "";
		// Mirrors getResErrCodeFromRootNode: VERIFY_MSG when verification failed, otherwise the
		// row's ERROR_MSG. Either may be null when the element is absent.
		int verifyCode = (int) D4JUtil.getSingleNodeInt(rootNode, "VERIFY_CODE", -1);
		if (verifyCode < 0)
			return D4JUtil.getSingleNodeText(rootNode, "VERIFY_MSG");
		return D4JUtil.getSingleNodeText(rootNode, "DATA_ROW/ERROR_MSG");
	}

	public static Element getResValueNode(Element rootNode) {
		if (rootNode == null)
			return null;
		// Only the first DATA_ROW's RETURN_VALUE is reached.
		return (Element) rootNode.selectSingleNode("DATA_ROW/RETURN_VALUE");
	}

	public static String fxGetResXmlSzWithOk(String cmdKey, Element vNode) {
		return fxGetResXmlSz(cmdKey, 0, "ok", vNode);
	}

	/**
	 * Builds a flat RESPONSE with ERROR_CODE, ERROR_MSG and CMD_KEY at the top level and no
	 * DATA_ROW. The getRes readers look for VERIFY_CODE and DATA_ROW paths instead.
	 */
	public static String fxGetResXmlSz(String cmdKey, int errorCode, String errorMsg, Element vNode) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("RESPONSE");
		root.addElement("ERROR_CODE").setText(String.valueOf(errorCode));
		root.addElement("ERROR_MSG").setText(errorMsg);
		root.addElement("CMD_KEY").setText(cmdKey);
		Element resNode = root.addElement("RETURN_VALUE");
		if (vNode != null) {
			resNode.appendContent(vNode);
		}
		return root.asXML();
	}
}
