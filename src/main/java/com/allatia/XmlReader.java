/*
 * Loads one XML document into a DOM tree from an app asset, a pak file read by native code, a byte
 * array or an open stream, and keeps it in doc. The Open methods all end in OpenStream, which does
 * the parsing. The Read methods then run XPath queries against that shared document through
 * getXpath, so an Open call must come first. Each successful open replaces the previous document.
 */
package com.allatia;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlReader 
{
	private JNexusInterface m_parent;
	private AssetManager assetMgr;	

	private void Log(String msg)
	{
		JNexusInterface.PrintDebug("XML-READER: "+msg);
	}
	
	/**
	 * Parsed document shared by every Read method; replaced by each successful parse and set to
	 * null when parsing fails.
	 */
	private Document doc;

	public XmlReader(
		JNexusInterface jnexus)
	{
		m_parent = jnexus;
		assetMgr = m_parent.getAssets();
	}
	
	/**
	 * Parses the whole stream into doc with namespaces enabled, logging any error and returning
	 * false; the stream is closed in every case, so callers must not reuse it.
	 */
	public boolean OpenStream(InputStream is)
	{
		boolean success = true;

		try
		{
			DocumentBuilderFactory domFactory = 
				DocumentBuilderFactory.newInstance();
			
			domFactory.setNamespaceAware(true);

			
			DocumentBuilder builder = domFactory.newDocumentBuilder();

			
			doc = builder.parse(is);

		}
		catch(Exception ex)
		{
			doc = null;
			Log("OpenStream - "+ex);
			success = false;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(Exception ex)
			{
			}
		}

		return(success);

	}

	public boolean OpenData(byte[] data)
	{
		int i;
		
		StringBuilder sb = new StringBuilder();
		for(i=0; i < data.length; i++)
		{
			sb.append(data[i]);
		}
		
		ByteArrayInputStream bais = null;
		try
		{
			bais = new ByteArrayInputStream(data);
		}
		catch(Exception e)
		{
			Log("OpenData - "+e);
			e.printStackTrace();
		}
		
		return(OpenStream(bais));
	}
	
	/**
	 * Gets the raw bytes through the native pak reader, then parses them through OpenData; an
	 * exception in either step gives false.
	 */
	public boolean OpenFilePak(String filename)
	{
		boolean success;
		byte[] read_data;
		
		try
		{
			read_data = NativeFunctions.read_file_in_pak(filename);
			success = OpenData(read_data);
		}
		catch(Exception ex)
		{
			Log("OpenFilePak - "+ex);
			success = false;
		}
	
		return(success);
	}
	
	/**
	 * Opens the named app asset and hands it to OpenStream, which closes it.
	 */
	public boolean OpenFile(String filename)
	{
		boolean success;
		
		try
		{
			InputStream iStream = assetMgr.open(filename);
			success = OpenStream(iStream);
		}
		catch(Exception ex)
		{
			Log("OpenFile - "+ex);
			success = false;
		}
		
		return(success);
	}

	/**
	 * Compiles query and evaluates it against doc, typed by constant (a single node or a node set
	 * here); compile or evaluation failure returns null.
	 */
	private Object getXpath(String query, QName constant)
	{
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();

		Object result = null;

		Log("query is "+query);
		
		XPathExpression expr;
		try
		{
			expr = xpath.compile(query);
		}
		catch(XPathExpressionException e)
		{
			Log("Xpath compile failed");
			e.printStackTrace();
			return(null);
		}
		if (expr != null)
		{
			try
			{
				result = expr.evaluate(doc, constant);
			}
			catch(XPathExpressionException e)
			{
				Log("Xpath evaluation failed");
				e.printStackTrace();
				return(null);
			}
		}
		
		if (result != null)
		{
			Log("returning "+result.toString());
		}
		else
		{
			Log("returning null");
		}
		
		return(result);
	}

	public String ReadNodeAttribute(String query)
	{
		Node node;

		Object obj = getXpath(query, XPathConstants.NODE);

		if (obj == null)
		{
			return("");
		}

		node = (Node) obj;

		return(node.getNodeValue());
	}

	public String ReadNodeValue(String query)
	{
		final NodeList nodes;
		
		Object obj = getXpath(query, XPathConstants.NODESET);

		if (obj == null)
		{
			return("");
		}
		
		nodes = (NodeList) obj;

		// An empty node set means nothing matched, so "" is returned.
		if (nodes.getLength() == 0)
		{
			return("");
		}

		// Only the first match counts; for a text() query this is its text.
		return(nodes.item(0).getNodeValue());
	}
}
