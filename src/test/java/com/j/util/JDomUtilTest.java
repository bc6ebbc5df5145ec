/*
 * Tests of the W3C DOM helpers in JDomUtil: XPath selection of node lists, single elements and
 * text, integer parsing with a default, attribute access, and the rotating repository file. XML
 * holds two a elements; the first has the integer id 12 and the second the non-integer id 1.5.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JDomUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String XML = "<root>\n <a id=\"12\" name=\"x\">A<b>B1</b></a>\n <a id=\"1.5\"><b>B2</b></a>\n <n>42</n>\n</root>";

	@Test
	public void selectsNodesAndAttributes() throws Exception {
		Element root = JDomUtil.loadXml(XML).getDocumentElement();
		assertEquals(2, JDomUtil.selectXNodeList(root, "/root/a").getLength());
		// An XPath that yields a number instead of nodes gives null. So does one that selects an
		// attribute where an element is asked for.
		assertNull(JDomUtil.selectXNodeList(root, "count(/root/a)"));
		Element a = JDomUtil.selectXSingleElementNode(root, "a[2]");
		assertEquals("B2", JDomUtil.getSingleElementNode(a, "b").getTextContent());
		assertNull(JDomUtil.selectXSingleElementNode(root, "a/@id"));
		assertEquals("B1", JDomUtil.selectXNodeText(root, "a/b"));
		assertEquals("", JDomUtil.selectXNodeText(root, "none"));
		assertEquals(42, JDomUtil.selectXNodeTextInt(root, "n", -1));
		// Text or attributes that do not parse as an int, such as B1 or 1.5, give the supplied
		// default of -1.
		assertEquals(-1, JDomUtil.selectXNodeTextInt(root, "a/b", -1));
		Element first = JDomUtil.getFirstElementNode(root);
		assertEquals("x", JDomUtil.getNodeAttrValue(first, "name"));
		assertNull(JDomUtil.getNodeAttrValue(first, "none"));
		assertEquals(12, JDomUtil.getNodeAttrValueInt(first, "id", -1));
		assertEquals(-1, JDomUtil.getNodeAttrValueInt(a, "id", -1));
		assertEquals("42", JDomUtil.getSingleContentFromXmlString(XML, "/root/n"));
		// Malformed XML loads as null instead of throwing.
		assertNull(JDomUtil.loadXml("<root>"));
		assertTrue(JDomUtil.doc2String(JDomUtil.loadXml(XML)).contains("<b>B2</b>"));
	}

	@Test
	public void repositoryRotation() throws Exception {
		String db = new File(tmp.getRoot(), "db.xml").getPath();
		assertEquals("repos", JDomUtil.readReposDbErrorPrune(db, "repos").getDocumentElement().getTagName());
		String first = new String(Files.readAllBytes(new File(db).toPath()));

		assertEquals(0, JDomUtil.writeReposDbErrorPrune(JDomUtil.loadXml(XML), db));
		Document doc = JDomUtil.readReposDbErrorPrune(db, "repos");
		assertEquals("42", JDomUtil.selectXNodeText(doc.getDocumentElement(), "n"));
		assertFalse(new File(db + ".2").exists());
		assertEquals(first, new String(Files.readAllBytes(new File(db + ".1").toPath())));

		Files.write(new File(db + ".2").toPath(), "<root><broken>".getBytes());
		doc = JDomUtil.readReposDbErrorPrune(db, "repos");
		assertEquals("42", JDomUtil.selectXNodeText(doc.getDocumentElement(), "n"));

		// Writing a null document returns -1.
		assertEquals(-1, JDomUtil.writeReposDbErrorPrune(null, db));
	}
}
