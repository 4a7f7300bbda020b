/*
 * Stand-in for the helper library ar.com.synthesis (no registry serves it): written from its
 * callers in this project. The record layout of an uploaded file, read from a structure document
 * such as <structures><structure name="orders"><field name="id" length="4"/>...</structure></structures>.
 */
package ar.com.synthesis.file;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ar.com.synthesis.util.NotFoundException;

public class RecordStructure {

	private final String name;
	private final List fields = new ArrayList();

	private RecordStructure(String name) {
		this.name = name;
	}

	/**
	 * Builds the structure named structureName from its <field> elements; fails when the document
	 * is missing or holds no such structure.
	 */
	public static RecordStructure createDynamicStructure(Document document, String structureName) throws NotFoundException {
		NodeList structures = document == null ? null : document.getElementsByTagName("structure");
		for (int i = 0; structures != null && i < structures.getLength(); i++) {
			Element structure = (Element) structures.item(i);
			if (structure.getAttribute("name").equals(structureName)) {
				RecordStructure recordStructure = new RecordStructure(structureName);
				NodeList fields = structure.getElementsByTagName("field");
				for (int j = 0; j < fields.getLength(); j++) {
					recordStructure.fields.add(((Element) fields.item(j)).getAttribute("name"));
				}
				return recordStructure;
			}
		}
		throw new NotFoundException("No record structure " + structureName);
	}
}
