package com.j.util;

import static org.junit.Assert.assertEquals;

import com.j.util.obj.SSOObj;

import org.dom4j.Element;
import org.junit.Test;

public class D4JUtilTest {

	@Test
	public void requestRoundTrip() {
		SSOObj sso = new SSOObj();
		sso.setUserId("u1");
		sso.setUserName("张三");
		sso.setSessionId("s1");
		sso.setSessionKey("k1");
		Element root = D4JUtil.getReqRootNodeDummy();
		D4JUtil.appendReqSSONode(root, sso);
		D4JUtil.appendReqDataNode(root).addElement("NAME").setText("n1");

		Element read = D4JUtil.getReqRootNodeFromSz(root.asXML());
		Element ssoNode = D4JUtil.getReqSSONode(read);
		assertEquals("u1", ssoNode.elementText("USER_ID"));
		assertEquals("张三", ssoNode.elementText("USER_NAME"));
		assertEquals("k1", ssoNode.elementText("SESSION_KEY"));
		assertEquals("", ssoNode.elementText("HASH_ENCRYPTION"));
		assertEquals("n1", D4JUtil.getFistReqDataRowNode(read).elementText("NAME"));
	}
}
