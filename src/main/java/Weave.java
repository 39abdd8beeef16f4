import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Weave {

  private FileOutputStream _fos;
  private PrintStream _pos = null;
  private Hashtable _classes = new Hashtable();
  private Hashtable _codeFragments = new Hashtable();
  private int _sectionNumber = 1;
  private int _subsectionNumber = 1;

  public Weave(XmlDocument doc) {
    try {
      _fos = new FileOutputStream("out.html");
      _pos = new PrintStream(_fos);
    }
    catch (IOException e) {
      System.out.println(e);
      return;
    }

    Element root = doc.getDocumentElement();
    Element section = (Element) root.getFirstChild();
    outputHeader(root);
    if (section.getTagName().equals("COPYRIGHT")) {
      section = (Element) section.getNextSibling();
    }
    while (section != null) {
      processSection(section);
      section = (Element) section.getNextSibling();
    }
    outputTrailer();
    _pos.close();
  }

  public static void main(String[] argv) {
    XmlDocument doc = null;
    InputSource input = null;

    // check parameters
    if (argv.length != 1) {
      System.err.println("Usage: cmd filename");
      System.exit(1);
    }

    // parse XML document, create DOM doc from URI
    try {
      input = Resolver.createInputSource(new File(argv[0]));
      doc = XmlDocument.createXmlDocument(input, true);
      // normalize text nodes
      doc.getDocumentElement().normalize();

      new Weave(doc);

    }
    catch (SAXParseException err) {
      System.out.println("** Parsing error"
                         + ", line " + err.getLineNumber()
                         + ", uri " + err.getSystemId());
      System.out.println("   " + err.getMessage());

    }
    catch (SAXException e) {
      Exception x = e.getException();
      ((x == null) ? e : x).printStackTrace();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }

    System.exit(0);
  }

  private void outputHeader(Element rootElement) {
    _pos.println(
    "<!-- This document generated automatically from the Marius LP "
    + "system. " + "Please do not edit.-->");
    _pos.println("<HTML><HEAD>");
    String title = rootElement.getAttribute("TITLE");
    _pos.println("<TITLE>" + title + "</TITLE>");
    _pos.println("</HEAD><BODY>" +
                 "<H1>" + title + "</H1>");

  }

  private void outputTrailer() {
    _pos.print("</BODY></HTML>");
  }

  private void processClass(Element cls) {

    String visibility = cls.getAttribute("VISIBILITY");
    String name = cls.getAttribute("NAME");
    String extend = cls.getAttribute("EXTENDS");
    String impl = cls.getAttribute("IMPLEMENTS");
    String pack = cls.getAttribute("PACKAGE");
    boolean abs = cls.getAttribute("ABSTRACT").equals("T");

    _pos.println("<HR>" + "<A NAME = \"" + name + "\"></A>" + "<PRE>");
    if (pack.length() > 0) {
      _pos.println("package " + pack + ";");
      _pos.println();
    }
    _pos.print(visibility.toLowerCase()
               + (abs ? " abstract " : " ")
               + "class " + name + " ");
    if (extend.length() > 0) {
      _pos.print("extends " + extend + " ");
    }
    if (impl.length() > 0) {
      _pos.print("implements " + impl + " ");
    }
    _pos.println(" {");
    _pos.println("    ....");
    _pos.println("}</PRE>");
    _pos.println("<A HREF = \"" + name + ".java\">"
                 + "See the complete code for " + name + " here.</A><HR>");
  }

  private void processCode(Element code) {
    String elide = code.getAttribute("ELIDE");
    if (elide.equals("F")) {
      Text codeText = (Text) code.getFirstChild();
      String name = code.getAttribute("NAME");
      String codeString = null;
      try {
        codeString = codeText.getData();
        _pos.println("<A NAME = \"" + name + "\"></A>");
        _pos.print("<PRE>");
        for (int i = 0; i < codeString.length(); i++) {
          char c = codeString.charAt(i);
          if (c == '<') {
            _pos.print("&lt;");
          }
          else if (c == '&') {
            _pos.print("&amp;");
          }
          else {
            _pos.print(c);
          }
        }
        _pos.print("</PRE>");
      }
      catch (Exception e) {
        System.out.println(e);
      }
    }
  }

  private void processFile(Element file) {
    String elide = file.getAttribute("ELIDE");
    if (elide.equals("F")) {
      Text fileText = (Text) file.getFirstChild();
      String name = file.getAttribute("NAME");
      String fileString = null;
      try {
        fileString = fileText.getData();
        _pos.println("<A NAME = \"" + name + "\"></A>");
        _pos.print("<PRE>");
        for (int i = 0; i < fileString.length(); i++) {
          char c = fileString.charAt(i);
          if (c == '<') {
            _pos.print("&lt;");
          }
          else if (c == '&') {
            _pos.print("&amp;");
          }
          else {
            _pos.print(c);
          }
        }
        _pos.print("</PRE>");
      }
      catch (Exception e) {
        System.out.println(e);
      }
    }
  }

  private void processInterface(Element inter) {

    String visibility = inter.getAttribute("VISIBILITY");
    String name = inter.getAttribute("NAME");
    String extend = inter.getAttribute("EXTENDS");
    String pack = inter.getAttribute("PACKAGE");

    _pos.println("<HR>" + "<A NAME = \"" + name + "\"></A>" + "<PRE>");
    if (pack.length() > 0) {
      _pos.println("package " + pack + ";");
      _pos.println();
    }
    _pos.print(visibility.toLowerCase()
               + " interface " + name + " ");
    if (extend.length() > 0) {
      _pos.print("extends " + extend + " ");
    }
    _pos.println(" {");
    _pos.println("    ....");
    _pos.println("}</PRE>");
    _pos.println("<A HREF = \"" + name + ".java\">"
                 + "See the complete code for " + name + " here.</A><HR>");
  }

  private void processNarrative(Element narrative) {
    Element p = (Element) narrative.getFirstChild();

    while (p != null) {
      processP(p);
      p = (Element) p.getNextSibling();
    }
  }

  private void processP(Element p) {
    Node cur = p.getFirstChild();

    _pos.println("<P>");

    while (cur != null) {

      if (cur instanceof Text) {
        try {
          Text text = (Text) cur;
          String st = text.getData();
          _pos.print(st);
        }
        catch (Exception e) {
          System.out.println(e);
        }
      }
      else {
        Element ref = (Element) cur;
        String path = ref.getAttribute("PATH");
        Text text = (Text) ref.getFirstChild();
        String st = text.getData();
        _pos.print("<A HREF = \"" + path + "\">" + st + "</A>");
      }
      cur = cur.getNextSibling();
    }
    _pos.println("</P>");
  }

  private void processSection(Element section) {
    String title = section.getAttribute("TITLE");

    _pos.println("<A NAME = \"SECTION" + _sectionNumber + "\"></A>");
    _pos.println("<H2>" + _sectionNumber + " " + title + "</H2>");
    _subsectionNumber = 1;
    Element sectionBody = (Element) section.getFirstChild();
    while (sectionBody != null) {
      if (sectionBody.getTagName().equals("NARRATIVE")) {
        processNarrative(sectionBody);
      }

      else if (sectionBody.getTagName().equals("CODE")) {
        processCode(sectionBody);
      }

      else if (sectionBody.getTagName().equals("CLASS")) {
        processClass(sectionBody);
      }
      else if (sectionBody.getTagName().equals("INTERFACE")) {
        processInterface(sectionBody);
      }
      else if (sectionBody.getTagName().equals("FILE")) {
        processFile(sectionBody);
      }
      else if (sectionBody.getTagName().equals("SUBSECTION")) {
        processSubSection(sectionBody);
      }
      sectionBody = (Element) sectionBody.getNextSibling();
    }
    _sectionNumber++;
  }

  private void processSubSection(Element subsection) {
    String title = subsection.getAttribute("TITLE");

    _pos.println("<A NAME = \"SECTION" + _sectionNumber + "_" +
                 _subsectionNumber + "\"></A>");
    _pos.println("<H3>" + _sectionNumber + "." + _subsectionNumber + " " +
                 title + "</H3>");
    _subsectionNumber++;

    Element subsectionBody = (Element) subsection.getFirstChild();
    while (subsectionBody != null) {
      if (subsectionBody.getTagName().equals("NARRATIVE")) {
        processNarrative(subsectionBody);
      }

      else if (subsectionBody.getTagName().equals("CODE")) {
        processCode(subsectionBody);
      }

      else if (subsectionBody.getTagName().equals("CLASS")) {
        processClass(subsectionBody);
      }
      else if (subsectionBody.getTagName().equals("INTERFACE")) {
        processInterface(subsectionBody);
      }
      else if (subsectionBody.getTagName().equals("FILE")) {
        processFile(subsectionBody);
      }
      subsectionBody = (Element) subsectionBody.getNextSibling();
    }

  }



}
