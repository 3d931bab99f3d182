/*
 * Turns one UpdaterBlock into a short XML string for sending: a DOM document is built with a
 * SETSWPSU root holding one child element named after the block's command, the child's attributes
 * are filled from that command's fields, and a default transformer writes the document out as
 * text. The class keeps no state; each call creates its own builder and transformer factories.
 */
package com.selravik.common.updater.xml;

import com.selravik.common.updater.UpdaterBlock;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpdaterXmlFactory {
	
	/**
	 * Method for generate the string generate in XML for each updater block.
	 * 
	 * @param block block to be transformed
	 * @return new allocated string with the block transformed in XML format
	 * 
	 * @throws UpdaterXmlFactoryException if an internal error occours.
	 */
	public static String toXml(UpdaterBlock block) throws UpdaterXmlFactoryException {

		String res = null;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e) {
			throw new UpdaterXmlFactoryException("Internal UpdaterXmlFactory Error.", e);
		}

		Document doc = docBuilder.newDocument();
		// Each case reads just the fields that the matching UpdaterBlock constructor sets.
		switch (block.getCmd()) {
		case CMD_START: {
			Element rootElement = doc.createElement("SETSWPSU");
			doc.appendChild(rootElement);

			Element blockTag = doc.createElement("START");
			rootElement.appendChild(blockTag);

			// Sizes are written as decimal text, e.g. a 1000-byte file in 256-byte blocks gives
			// fsize="1000" bsize="256"; a 16-byte MD5 digest becomes 24 Base64 characters ending
			// in "==".
			blockTag.setAttribute("fsize", Integer.toString(block.getFileSize()));
			blockTag.setAttribute("bsize", Integer.toString(block.getBlockSize()));
			blockTag.setAttribute("md5", Base64.encodeBase64String(block.getMd5()));
			// UpdaterFile builds START and CHECK blocks with the file's name in the fileVersion
			// field, so fname carries that name.
			blockTag.setAttribute("fname", block.getFileVersion());

			break;
		}
		case CMD_BLOCK: {
			Element rootElement = doc.createElement("SETSWPSU");
			doc.appendChild(rootElement);

			Element blockTag = doc.createElement("BLOCK");
			rootElement.appendChild(blockTag);

			blockTag.setAttribute("bnum", Integer.toString(block.getNum()));
			// This is the block's own length, so with 1000 bytes in 256-byte blocks, block 4
			// reports bsize="232".
			blockTag.setAttribute("bsize", Integer.toString(block.getBlockSize()));
			// The block's data bytes are not written, only its number, size and checksum; %02x
			// gives two lowercase hex digits, and a negative byte such as -1 prints as "ff".
			blockTag.setAttribute("crc", String.format("%02x", block.getCrc()));

			break;
		}
		case CMD_FINISH: {
			Element rootElement = doc.createElement("SETSWPSU");
			doc.appendChild(rootElement);

			Element blockTag = doc.createElement("FINISH");
			rootElement.appendChild(blockTag);

			blockTag.setAttribute("md5", Base64.encodeBase64String(block.getMd5()));

			break;
		}
		case CMD_CHECK: {
			Element rootElement = doc.createElement("SETSWPSU");
			doc.appendChild(rootElement);

			Element blockTag = doc.createElement("CHECK");
			rootElement.appendChild(blockTag);

			blockTag.setAttribute("fname", block.getFileVersion());

			break;
		}
		default: {
			// Reached only if UpdaterCmd gains a constant without a case here; a null command
			// throws NullPointerException at the switch instead.
			throw new UpdaterXmlFactoryException("Not defined factory for command " + block.getCmd() + ".");
		}
		}

		TransformerFactory transformerFactory = TransformerFactory.newInstance();

		Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();
			// Without the declaration the result is just the element, e.g. <SETSWPSU><FINISH
			// md5="..."/></SETSWPSU>.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			DOMSource source = new DOMSource(doc);

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);

			transformer.transform(source, result);
			res = writer.toString();
		}
		catch (TransformerConfigurationException e) {
			throw new UpdaterXmlFactoryException(e);
		}
		catch (TransformerException e) {
			throw new UpdaterXmlFactoryException("Error in generate String from XML.", e);
		}

		return res;
	}
}
