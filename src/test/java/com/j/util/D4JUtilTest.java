/*
 * Tests of the dom4j XML helpers in D4JUtil. They cover building a request with SSO and data nodes
 * and parsing it back, reading the wsResult document, building success and error responses, and
 * the rotating repository file. The value helper builds the small payload element that the
 * response checks look for.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.j.util.obj.SSOObj;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class D4JUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a V element with one MD5 child, which the tests use as the response payload.
	 */
	private static Element value(String md5) {
		Element v = DocumentHelper.createElement("V");
		v.addElement("MD5").setText(md5);
		return v;
	}

	@Test
	public void requestRoundTrip() {
		SSOObj sso = new SSOObj();
		sso.setUserId("u1");
		sso.setUserName("张三");
		sso.setSessionId("s1");
		sso.setSessionKey("k1");
		Element root = D4JUtil.getReqRootNodeDummy();
		D4JUtil.appendReqSSONode(root, sso);
		// appendReqDataNode returns the data element, so the NAME child is found again in the
		// first data row read back below.
		D4JUtil.appendReqDataNode(root).addElement("NAME").setText("n1");

		Element read = D4JUtil.getReqRootNodeFromSz(root.asXML());
		Element ssoNode = D4JUtil.getReqSSONode(read);
		assertEquals("u1", ssoNode.elementText("USER_ID"));
		assertEquals("张三", ssoNode.elementText("USER_NAME"));
		assertEquals("k1", ssoNode.elementText("SESSION_KEY"));
		// An SSO field that was never set is written as an empty element and reads back as the
		// empty string.
		assertEquals("", ssoNode.elementText("HASH_ENCRYPTION"));
		assertEquals("n1", D4JUtil.getFistReqDataRowNode(read).elementText("NAME"));
	}

	@Test
	public void wsResultRoundTrip() {
		Element doc = D4JUtil.getRetResultDocRoot(D4JUtil.populateRetResultXml(3, "bad", "val", "t1"));
		// the parsers read the wsResult element that populateRetResultXml puts under the root
		Element root = doc.element("wsResult");
		assertEquals(3, D4JUtil.parseRetResultErrorCode(root));
		assertEquals("bad", D4JUtil.parseRetResultErrorString(root));
		assertEquals("val", D4JUtil.parseRetResultRetValNode(root).getText());
	}

	@Test
	public void responseBuilders() {
		String xml = D4JUtil.populateSingleDataRowResXmlSzWithOk(D4JUtil.prepareResRootNode(), value("m1"));
		Element root = D4JUtil.getResRootNodeFromSz(xml);
		assertEquals(0, D4JUtil.getResErrCodeFromRootNode(root));
		assertEquals("ok", D4JUtil.getResErrMsgFromRootNode(root));
		assertEquals("m1", D4JUtil.getResValueNode(root).elementText("MD5"));

		// With code 0 and a null message, the root takes the 7 and the row message from the data
		// row node. In the next case, a root code of -2 with its own message overrides the row's 0
		// and ok.
		root = D4JUtil.getResRootNodeFromSz(D4JUtil.populateRootResXmlSz(0, null, D4JUtil.prepareResDataRowNode(7, "row", null)));
		assertEquals(7, D4JUtil.getResErrCodeFromRootNode(root));
		assertEquals("row", D4JUtil.getResErrMsgFromRootNode(root));
		root = D4JUtil.getResRootNodeFromSz(D4JUtil.populateRootResXmlSz(-2, "denied", D4JUtil.prepareResDataRowNode(0, "ok", null)));
		assertEquals(-2, D4JUtil.getResErrCodeFromRootNode(root));
		assertEquals("denied", D4JUtil.getResErrMsgFromRootNode(root));

		// fxGetResXmlSz puts the code as text, the key as CMD_KEY and the payload as RETURN_VALUE
		// directly under the root.
		root = D4JUtil.getResRootNodeFromSz(D4JUtil.fxGetResXmlSz("k1", 5, "m", value("m2")));
		assertEquals("5", root.elementText("ERROR_CODE"));
		assertEquals("k1", root.elementText("CMD_KEY"));
		assertEquals("m2", root.element("RETURN_VALUE").elementText("MD5"));
	}

	@Test
	public void repositoryRotation() throws Exception {
		String db = new File(tmp.getRoot(), "db.xml").getPath();
		// Reading a missing file gives a document whose root has the requested name and leaves a
		// file on disk, which is saved here as first.
		assertEquals("REPOS", D4JUtil.readReposDbErrorPrune(db, "REPOS").getRootElement().getName());
		String first = new String(Files.readAllBytes(new File(db).toPath()));

		Document doc = DocumentHelper.createDocument();
		doc.addElement("REPOS").addElement("ITEM").setText("one");
		// Writing returns 0 and keeps the earlier content as db.xml.1, without making a .2 file.
		assertEquals(0, D4JUtil.writeReposDbErrorPrune(doc, db));
		assertEquals("one", D4JUtil.readReposDbErrorPrune(db, "REPOS").getRootElement().elementText("ITEM"));
		assertFalse(new File(db + ".2").exists());
		assertEquals(first, new String(Files.readAllBytes(new File(db + ".1").toPath())));

		// A broken .2 file must not stop the read from returning the current content.
		Files.write(new File(db + ".2").toPath(), "<REPOS><broken>".getBytes());
		assertEquals("one", D4JUtil.readReposDbErrorPrune(db, "REPOS").getRootElement().elementText("ITEM"));
	}
}
