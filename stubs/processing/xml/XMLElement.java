// Stand-in for Processing 1's XMLElement, which no served Processing holds. It keeps only the
// members the sketch calls and hands the parsing on to processing.data.XML.
package processing.xml;

import processing.core.PApplet;
import processing.data.XML;

public class XMLElement {
  XML xml;

  XMLElement(XML xml) {
    this.xml = xml;
  }

  public XMLElement(PApplet parent, String filename) {
    this(parent.loadXML(filename));
  }

  public XMLElement getChild(String name) {
    XML child = xml.getChild(name);
    return child == null ? null : new XMLElement(child);
  }

  public XMLElement[] getChildren(String name) {
    XML[] children = xml.getChildren(name);
    XMLElement[] elements = new XMLElement[children.length];
    for (int i = 0; i < children.length; i++)
      elements[i] = new XMLElement(children[i]);
    return elements;
  }

  public String getContent() {
    return xml.getContent();
  }

  public String getStringAttribute(String name) {
    return xml.getString(name);
  }
}
