/*
 * Writes a product's data to a DEVICE XML file and reads a configuration XML back into a map of
 * cloned, updated configurables. generateXmlFile builds the document in memory from the product's
 * key lists and cached values, with one section per list, and then serialises it. processXmlFile
 * parses the file and validates it against a schema. It checks the file's NipaKey DATA against the
 * product, collects PARAM elements from CONFIGURATION (and from CALIB in factory mode), rejects
 * missing or repeated ids, and parses each value into a clone of the cached configurable. The
 * private helpers only inspect the parsed document and share the tag and attribute constants.
 */
package com.selravik.tools.pamtool.factories;

import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoConfigurable;
import com.selravik.tools.pamtool.model.DatoConfigurableDouble;
import com.selravik.tools.pamtool.model.DatoConfigurableEnum;
import com.selravik.tools.pamtool.model.DatoConfigurableInt;
import com.selravik.tools.pamtool.model.DatoConfigurableLong;
import com.selravik.tools.pamtool.model.DatoConfigurableString;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.model.Product;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds no state. generateXmlFile is static, while processXmlFile needs an instance but reads only
 * the static constants and its arguments.
 */
public class ConfigXmlFactory {


	/***** Device XML Data *****/
	private static final String rootName = "DEVICE";
	private static final String deviceAttrRevXmlConf = "rev_xml_conf";
	private static final String configurationTag = "CONFIGURATION";
	/**
	 * Read only on import in factory mode; generateXmlFile never writes this section.
	 */
	private static final String calibTag = "CALIB";
	/**
	 * Written on export, but on import getConfigParams skips the PARAM elements under it.
	 */
	private static final String connectionTag = "CONNECTION";
	private static final String informationTag = "INFORMATION";


	/***** Param XML Data *****/
	private static final String paramTag = "PARAM";
	private static final String paramAttrKey = "id";
	private static final String paramAttrName = "name";
	private static final String paramAttrValue = "value";
	/**
	 * On import, a PARAM is applied only when this attribute is exactly "yes"; export always
	 * writes "yes".
	 */
	private static final String paramAttrApply = "apply";

	/**
	 * checkValidNipa looks for the DATA element whose id is NipaKey, wherever it sits in the
	 * document.
	 */
	private static final String dataTag = "DATA";
	private static final String dataAttrKey = "id";
	private static final String dataAttrName = "name";
	private static final String dataAttrValue = "value";


	private static final String revXmlConf = "1.0";

	private static final String nipaKeyAttr = "NipaKey";



	/**
	 * Exports the product's information, configurables and connection data to xml file
	 * @param fileName
	 * @param product
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 */
	public static void generateXmlFile(final String fileName, final Product product) throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
 
        // root elements
        Document document = documentBuilder.newDocument();
        Element rootElement = document.createElement(rootName);
        Attr attrRoot = document.createAttribute(deviceAttrRevXmlConf);
        attrRoot.setValue(revXmlConf);
        rootElement.setAttributeNode(attrRoot);
        document.appendChild(rootElement);

		/***************************************************************************
		 * Information
		 **************************************************************************/
		Element information = document.createElement(informationTag);
		rootElement.appendChild(information);

		// Writes one DATA per spec key, in list order: the id comes from the key's instance name,
		// and the name and value come from the cached Dato. A spec key whose instance name is
		// NipaKey produces the element that processXmlFile later requires.
		for(DatoKey dk: product.getProdParams().getSpecKeys()) {
			Element data = document.createElement(dataTag);
			//key attribute
			Attr attrDataKey = document.createAttribute(dataAttrKey);
			Attr attrDataName = document.createAttribute(dataAttrName);
			Attr attrDataValue = document.createAttribute(dataAttrValue);
			
			Dato dato = product.getCacheDatos().get(dk);
			
			attrDataKey.setValue(dk.getInstanceName());
			data.setAttributeNode(attrDataKey);
			attrDataName.setValue(dato.getName());
			data.setAttributeNode(attrDataName);
			attrDataValue.setValue(dato.getValueAsString());
			data.setAttributeNode(attrDataValue);
			
			information.appendChild(data);
		}		

		
		/***************************************************************************
		 * Configuration
		 **************************************************************************/
        Element detail = document.createElement(configurationTag);
        rootElement.appendChild(detail);

        // A null config list leaves an empty CONFIGURATION element.
        if(product.getProdParams().getConfigKeys() != null) {
        	for(DatoKey dk : product.getProdParams().getConfigKeys()) {
        		Element param = document.createElement(paramTag);
        		//key attribute
        		Attr attrParam = document.createAttribute(paramAttrKey);
        		Attr attrName = document.createAttribute(paramAttrName);
        		Attr attrParamValue = document.createAttribute(paramAttrValue);
        		Attr attrApply = document.createAttribute(paramAttrApply);

        		// The cached value is cast to DatoConfigurable, so a non-configurable Dato under a
        		// config key throws ClassCastException.
        		DatoConfigurable dato = (DatoConfigurable)product.getCacheDatos().get(dk);
        		// "-" and the empty string count as unset and are exported with value "0". Apply
        		// stays "yes" either way, so importing this file sets such params to "0".
        		if(!"-".equals(dato.getValueAsString()) && !"".equals(dato.getValueAsString())) {
	        		attrParam.setValue(dk.getInstanceName());
	        		attrName.setValue(dato.getName());
	        		attrParamValue.setValue(dato.getValueAsString());
	        		attrApply.setValue("yes");
	        		detail.appendChild(param);
        		} else {
	        		attrParam.setValue(dk.getInstanceName());
	        		attrName.setValue(dato.getName());
	        		attrParamValue.setValue("0");
	        		attrApply.setValue("yes");
        		}
        		param.setAttributeNode(attrParam);
        		param.setAttributeNode(attrName);
        		param.setAttributeNode(attrParamValue);
        		param.setAttributeNode(attrApply);
        		
        		// Each PARAM ends up only once under CONFIGURATION, because DOM appendChild first
        		// detaches a node from its current parent.
        		detail.appendChild(param);        		
        	}
        }
		
		/***************************************************************************
		 * Connection
		 **************************************************************************/
        
        Element connection = document.createElement(connectionTag);
        rootElement.appendChild(connection);

        // Connection values are written unchanged, with no "-" replacement. A null list leaves
        // CONNECTION empty.
        if(product.getProdParams().getConnectionKeys() != null) {
        	for(DatoKey dk : product.getProdParams().getConnectionKeys()) {
        		Element param = document.createElement(paramTag);
        		//key attribute
        		Attr attrParam = document.createAttribute(paramAttrKey);
        		Attr attrName = document.createAttribute(paramAttrName);
        		Attr attrParamValue = document.createAttribute(paramAttrValue);
        		Attr attrApply = document.createAttribute(paramAttrApply);

        		DatoConfigurable dato = (DatoConfigurable)product.getCacheDatos().get(dk);
        		attrParam.setValue(dk.getInstanceName());
        		param.setAttributeNode(attrParam);
        		attrName.setValue(dato.getName());
        		param.setAttributeNode(attrName);
        		attrParamValue.setValue(dato.getValueAsString());
        		param.setAttributeNode(attrParamValue);
        		attrApply.setValue("yes");
        		param.setAttributeNode(attrApply);
        		
        		connection.appendChild(param);        		
        	}
        }
 
        //write the content into xml file
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    // This Apache extension property sets the indent width to four spaces on transformers that
	    // support it; OutputKeys.INDENT alone only turns on line breaks.
	    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(new File(fileName));
 
        transformer.transform(source, result);	
	}

	/**
	 * Gets a hash with the configurables read from the XML given
	 * @param xmlFileName
	 * @return hash with datoKey and datoConfigurable
	 * @throws XmlFactoryException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws XPathExpressionException 
	 * @throws SAXException 
	 * @throws URISyntaxException 
	 */
	public DatoHash processXmlFile(final String xmlFileName, final Product product, boolean factory) throws XmlFactoryException, ParserConfigurationException, IOException, XPathExpressionException, SAXException, URISyntaxException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // the imported file is not trusted: no DOCTYPE, so no external entities
        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        File xmlFile = null;
        Document document = null;

		//read the xml file
        try {
	        // new File(null) throws NullPointerException, which becomes XmlFactoryException here.
	        // A non-null name for a file that does not exist passes this step and fails at parse
	        // with IOException.
	        xmlFile = new File(xmlFileName);
        } catch (NullPointerException npe) {
    		throw new XmlFactoryException("File with name -> " + xmlFileName + " does not exist");
        }
        
        DatoHash configDatos = new DatoHash();
        
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		// Parsing comes before validation, so malformed XML or a DOCTYPE surfaces as a
		// SAXException from this call, not as the XmlFactoryException below.
		document = documentBuilder.parse(xmlFile);
        Element docElement = document.getDocumentElement();
        docElement.normalize();
        
        // The validator re-reads the file from disk through this source and does not use the
        // parsed document.
        Source xmlFileSource = new StreamSource(xmlFile);
        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		
		try {
			Schema schema = null;
			if (!factory) {
				// The schema is loaded from the classpath. Normal mode uses xmlConfig.xsd, and
				// factory mode uses xmlFactoryConfig.xsd.
				schema = schemaFactory.newSchema(ConfigXmlFactory.class.getResource("/validators/xmlConfig.xsd").toURI().toURL());
			} else {
				schema = schemaFactory.newSchema(ConfigXmlFactory.class.getResource("/validators/xmlFactoryConfig.xsd").toURI().toURL());
			}
			Validator validator = schema.newValidator();
			validator.validate(xmlFileSource);
		} catch (SAXException e) {
			// Keeps the text after the first colon and skips the one character after it. For a
			// message such as "abc: detail", the user sees only "detail".
			throw new XmlFactoryException("Config xml imported does not have the correct format. Error is: " + e.getMessage().substring(e.getMessage().indexOf(":") + 2));
		}
   
		//check if NIPA is correct
		checkValidNipa(document,product.getCacheDatos().get(DatoFactory.NipaKey).getValueAsString());
		
		//check if correct items
        NodeList allParamList = document.getElementsByTagName(paramTag);
        ArrayList<Element> configElements = getConfigParams(document,allParamList,factory);
        // Copied into a new list so that adding the calib keys in factory mode leaves the
        // product's own config key list unchanged.
        ArrayList<DatoKey> shouldBePresentList = new ArrayList<DatoKey>(product.getProdParams().getConfigKeys());
        // Si es modo factoría además de los calibrables también se deben de proporcionar
        if(factory) {
        	shouldBePresentList.addAll(product.getProdParams().getCalibKeys());
        }
    	// Only expected keys that are absent count as missing. Extra ids in the XML pass this
    	// check and are caught by the lookup inside the loop.
    	Set<String> missingDatos = searchDifferences(configElements,shouldBePresentList);
    	if(missingDatos.size()!=0) {
        	throw new XmlFactoryException("The xml given does not contain all configurable elements, the missing elements are: " + missingDatos);    		
    	}
    	
    	// Returns each id that appears more than once among the collected elements.
    	Set<String> repeatedDatos = checkRepeatElements(configElements,shouldBePresentList);
    	if(repeatedDatos.size()!=0) {
        	throw new XmlFactoryException("The xml given contains repeated elements, the repeated elements are: " + repeatedDatos);    		
    	}
    	
    	for(int i=0; i<configElements.size();i++) {
            Node nodeParam = configElements.get(i);
            String keyInstanceName = nodeParam.getAttributes().getNamedItem(paramAttrKey).getNodeValue();
            // Uses DatoHash.get(String), a linear search by instance name, so ids that are not in
            // the product cache come back null.
            DatoConfigurable datoConfig = (DatoConfigurable) product.getCacheDatos().get(keyInstanceName);
            DatoConfigurable clonedDatoConfig = null;
            // The cached configurable is cloned so that parsing the new value leaves the product's
            // cache untouched until the caller uses the returned map.
            if(datoConfig != null) {
	           	try {
	            	clonedDatoConfig = (DatoConfigurable)datoConfig.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
            } else {
        		throw new XmlFactoryException("Param with unkown id in XML, please, review the param with id: "+keyInstanceName);
            }
           	String parsedValue = nodeParam.getAttributes().getNamedItem(paramAttrValue).getNodeValue();
           	try {
	           	// The value is parsed according to the configurable's concrete type. A
	           	// configurable of any other type keeps the value copied by clone.
	           	if(clonedDatoConfig instanceof DatoConfigurableEnum) {
	           		((DatoConfigurableEnum)clonedDatoConfig).setValueFromText(parsedValue);
	           	} else if (clonedDatoConfig instanceof DatoConfigurableDouble) {
	           		clonedDatoConfig.setValue(Double.parseDouble(parsedValue));
	           	} else if (clonedDatoConfig instanceof DatoConfigurableLong) {
	           		clonedDatoConfig.setValue(Long.parseLong(parsedValue));
	           	} else if (clonedDatoConfig instanceof DatoConfigurableInt) {
	           		clonedDatoConfig.setValue(Integer.parseInt(parsedValue));
	           	} else if (clonedDatoConfig instanceof DatoConfigurableString) {
	           		clonedDatoConfig.setValue(parsedValue);
	           	}
           	} catch (NumberFormatException nfe){
           		// For example, "1.5" for a DatoConfigurableInt makes Integer.parseInt throw, and
           		// the import stops at the first badly formatted param.
           		throw new XmlFactoryException("Param \"" + clonedDatoConfig.getName() + "\" with value: \"" + parsedValue + "\" has an incorrect format."); 
           	}
            // Used only for equality matching, so the map below is keyed by the product's own
            // DatoKey instance rather than by this temporary key.
            DatoKey auxDatoKey = new DatoKey(keyInstanceName);

            // PARAMs whose apply is not "yes" pass every check but are left out of the returned
            // map.
            if(nodeParam.getAttributes().getNamedItem(paramAttrApply).getNodeValue().equals("yes")) {
                for(DatoKey dk : shouldBePresentList) {
        			if (dk.equals(auxDatoKey)) {
        				configDatos.put(dk,clonedDatoConfig);
        			}
        		}	
            }
    	}
    	return configDatos;
	}
	
	/**
	 * Example: ids a, b, a, a give {a}. Each repeated id is reported once, and ids seen only once
	 * are not returned.
	 */
	private static Set<String> checkRepeatElements(ArrayList<Element> configElements, ArrayList<DatoKey> configKeys) {
        Set<String> repeatedDatos = new HashSet<>();
		Set<String> configXmlKeys = new HashSet<String>();
		
		for(Element el : configElements) {
			// Si no encuentra el elemento.id lo añade
			if (configXmlKeys.contains(el.getAttribute(paramAttrKey))){
				repeatedDatos.add(el.getAttribute(paramAttrKey));
			} else {
				configXmlKeys.add(el.getAttribute(paramAttrKey));
			}
		}
		return repeatedDatos;
	}
	
	/**
	 * Only the first CONFIGURATION element and, in factory mode, the first CALIB element are used.
	 * A PARAM counts only when its direct parent is one of them, so deeper nesting or a second
	 * section is ignored.
	 */
	private static ArrayList<Element> getConfigParams(Document document , NodeList allParamList, boolean factory) {
		
		Node nodeConfig = document.getElementsByTagName(configurationTag).item(0);
		Node nodeCalib = null;
		if(factory) {
			nodeCalib = document.getElementsByTagName(calibTag).item(0);
		}
		
		ArrayList<Element> configParams = new ArrayList<Element>();
		
		for(int i=0; i < allParamList.getLength(); i++) {
			// Meto los params de CONFIGURATION
			if(allParamList.item(i).getParentNode().equals(nodeConfig)) {
				configParams.add((Element)allParamList.item(i));
			}
			// Si es modo de factoría se necesita también comprobar los datos CALIB
			if(factory) {
				if(allParamList.item(i).getParentNode().equals(nodeCalib)) {
					configParams.add((Element)allParamList.item(i));
				}
			}
		}
		
		return configParams;
	}
	
	/**
	 * Exactly one DATA with id NipaKey must exist anywhere in the document, and its value must
	 * equal connectedNipa exactly. Zero matches or more than one match raise distinct errors.
	 */
	private static void checkValidNipa(Document document,String connectedNipa) throws XPathExpressionException, XmlFactoryException {
		String nipa = "";
		
		XPathFactory xPathfactory = XPathFactory.newInstance();
	    XPath xpath = xPathfactory.newXPath();
	    XPathExpression expr = xpath.compile("//DATA[@id=\"NipaKey\"]");
	    
	    NodeList nl = (NodeList)expr.evaluate(document, XPathConstants.NODESET);
	    if(nl.getLength()==1) {
			nipa = nl.item(0).getAttributes().getNamedItem("value").getNodeValue();  	
			if(!connectedNipa.equals(nipa)) {
		    	throw new XmlFactoryException("The NIPA read from the XML: "+ nipa +" does not correspond with the device connected: " + connectedNipa);
		    }
	    } else if (nl.getLength()==0) {
	    	throw new XmlFactoryException("There is no nipa data in the xml.");
	    } else {
	    	throw new XmlFactoryException("There are more than one nipa data in the xml.");
	    }
	}
	
	/**
	 * Returns the expected instance names that are absent from the XML, ignoring any extra XML
	 * ids. For example, expected {A, B, C} and XML ids {B, D} give {A, C}.
	 */
	private static Set<String> searchDifferences(ArrayList<Element> configParams, ArrayList<DatoKey> configKeys) {
		
		Set<String> configXmlKeys = new HashSet<String>();
		Set<String> configDatoKeys = new HashSet<String>();
		
		for(DatoKey dk : configKeys) {
			configDatoKeys.add(dk.getInstanceName());
		}
		
		for(Element el : configParams) {
			configXmlKeys.add(el.getAttribute(paramAttrKey));
		}
		
		Set<String> intersection = new HashSet<>(configDatoKeys); //copy so the key set itself is not changed
		intersection.retainAll(configXmlKeys); //retain only the elements in both sets
		configDatoKeys.removeAll(intersection); //what remains are the keys missing from the xml
		
		return configDatoKeys;
	}
}
