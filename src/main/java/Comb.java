import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Comb {

  private String _copyrightString = null;

  private Hashtable _classes = new Hashtable();

  private Hashtable _codeFragments = new Hashtable();


  public Comb(XmlDocument doc) {
    Element root = doc.getDocumentElement();
    Element section = (Element) root.getFirstChild();
    if (section.getTagName().equals("COPYRIGHT")) {
      preProcessCopyright(section);
      section = (Element) section.getNextSibling();
    }
    while (section != null) {
      preProcessSection(section);
      section = (Element) section.getNextSibling();
    }
    System.out.println("Comb: processing");
    //attach each fragment to the fragment or class it extends
    Enumeration codeFrags = _codeFragments.keys();
    while (codeFrags.hasMoreElements()) {
      CodeFragment fragment =
      (CodeFragment) _codeFragments.get(codeFrags.nextElement());
      String extendsName = fragment.getExtends();
      if (extendsName == null) {
        // Top level fragment do nothing
      }
      else if (_codeFragments.containsKey(extendsName)) {
        CodeFragment extendedFragment =
        (CodeFragment) _codeFragments.get(extendsName);
        extendedFragment.addFragment(fragment.getName());
      }
      else if (_classes.containsKey(extendsName)) {
        ClassRep classRep = (ClassRep) _classes.get(extendsName);
        classRep.addFragment(fragment.getName());
      }
      else {
        // fragment not found give warning!
        System.out.println("Comb: " +
                           "unable to find extended fragment " +
                           extendsName + " mentioned in fragment "
                           + fragment.getName());
      }
    }

    System.out.println("Comb: outputing");
    Enumeration classEnum = _classes.elements();
    while (classEnum.hasMoreElements()) {
      ClassRep classRep = (ClassRep) classEnum.nextElement();
      classRep.output();
    }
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

      new Comb(doc);

    }
    catch (SAXParseException err) {
      System.out.println("** Parsing error"
                         + ", line " + err.getLineNumber()
                         + ", uri " + err.getSystemId());
      System.out.println("   " + err.getMessage());

    }
    catch (SAXException e) {
      Throwable t = e.getException();
      (t == null ? e : t).printStackTrace();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }

    System.exit(0);
  }

  private void preProcessCopyright(Element copyright) {
    Text copyText = (Text) copyright.getFirstChild();
    try {
      _copyrightString = copyText.getData();
      System.out.println("Comb: " + "Copyright");
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  private void preProcessSection(Element section) {
    Element sectionBody = (Element) section.getFirstChild();
    while (sectionBody != null) {
      if (sectionBody.getTagName().equals("NARRATIVE")) {
        // do nothing
      }
      else if (sectionBody.getTagName().equals("CODE")) {
        preProcessCode(sectionBody);
      }
      else if (sectionBody.getTagName().equals("CLASS")) {
        preProcessClass(sectionBody);
      }
      else if (sectionBody.getTagName().equals("INTERFACE")) {
        preProcessInterface(sectionBody);
      }
      else if (sectionBody.getTagName().equals("FILE")) {
        preProcessFile(sectionBody);
      }
      else if (sectionBody.getTagName().equals("SUBSECTION")) {
        preProcessSubSection(sectionBody);
      }
      sectionBody = (Element) sectionBody.getNextSibling();
    }
  }

  private void preProcessSubSection(Element subsection) {
    Element subSectionBody = (Element) subsection.getFirstChild();
    while (subSectionBody != null) {
      if (subSectionBody.getTagName().equals("NARRATIVE")) {
        // do nothing
      }
      else if (subSectionBody.getTagName().equals("CODE")) {
        preProcessCode(subSectionBody);
      }
      else if (subSectionBody.getTagName().equals("CLASS")) {
        preProcessClass(subSectionBody);
      }
      else if (subSectionBody.getTagName().equals("INTERFACE")) {
        preProcessInterface(subSectionBody);
      }
      else if (subSectionBody.getTagName().equals("FILE")) {
        preProcessFile(subSectionBody);
      }
      subSectionBody = (Element) subSectionBody.getNextSibling();
    }
  }

  private void preProcessCode(Element code) {
    String name = code.getAttribute("NAME");
    String extendsFrag = code.getAttribute("EXTENDS");
    String weightStr = code.getAttribute("WEIGHT");
    int weight = 0;
    if (weightStr.length() > 0) {
      try {
        weight = Integer.parseInt(weightStr);
      }
      catch (NumberFormatException e) {
        System.out.println("Comb: " + "can't parse weight " + weightStr
                           + " in fragment " + name);
      }
    }

    Text codeText = (Text) code.getFirstChild();
    String codeString = null;
    try {
      codeString = codeText.getData();
      if (extendsFrag.length() > 0) {
        CodeFragment cf = new CodeFragment();
        cf.setName(name);
        cf.setCode(codeString);
        cf.setExtends(extendsFrag);
        cf.setWeight(weight);
        _codeFragments.put(name, cf);
        System.out.println("Comb: " + "Adding fragment " + name);

      }
    }
    catch (Exception e) {
      System.out.println(e);
    }
  }

  private void preProcessClass(Element cls) {
    ClassRep cr = new ClassRep(ClassRep.CLASS);
    String name = cls.getAttribute("NAME");
    cr.setName(name);
    cr.setExtends(cls.getAttribute("EXTENDS"));
    cr.setImplements(cls.getAttribute("IMPLEMENTS"));
    cr.setPackage(cls.getAttribute("PACKAGE"));
    cr.setAbstract(cls.getAttribute("ABSTRACT").equals("T"));
    _classes.put(name, cr);

    CodeFragment cf = new CodeFragment();
    cf.setName(name + ".prelude");
    cf.setCode("");
    _codeFragments.put(name + ".prelude", cf);

    System.out.println("Comb: " + "Adding class " + name);
  }

  private void preProcessInterface(Element inter) {
    ClassRep cr = new ClassRep(ClassRep.INTERFACE);
    String name = inter.getAttribute("NAME");
    cr.setName(name);
    cr.setExtends(inter.getAttribute("EXTENDS"));
    cr.setPackage(inter.getAttribute("PACKAGE"));
    cr.setImplements("");
    _classes.put(name, cr);

    CodeFragment cf = new CodeFragment();
    cf.setName(name + ".prelude");
    cf.setCode("");
    _codeFragments.put(name + ".prelude", cf);

    System.out.println("Comb: " + "Adding interface " + name);
  }

  private void preProcessFile(Element file) {
    ClassRep cr = new ClassRep(ClassRep.FILE);
    String name = file.getAttribute("NAME");
    cr.setName(name);
    Text fileText = (Text) file.getFirstChild();
    try {
      cr.setFileContents(fileText.getData());
    }
    catch (Exception e) {
      System.out.println(e);
    }
    _classes.put(name, cr);

    System.out.println("Comb: " + "Adding file " + name);
  }

  class ClassRep {

    public static final int CLASS = 0;
    public static final int INTERFACE = 1;
    public static final int FILE = 2;

    private int _type = CLASS;
    private String _name = null;
    private String _extends = null;
    private String _implements = null;
    private String _package = null;
    private boolean _abstract = false;
    private String _fileContents = null;
    private ArrayList _fragments = new ArrayList();

    public ClassRep(int type) {
      _type = type;
    }

    public void setType(int type) {
      _type = type;
    }

    public int getType() {
      return _type;
    }

    public void setName(String name) {
      _name = name;
    }

    public String getName() {
      return _name;
    }

    public void setExtends(String extend) {
      _extends = extend;
    }

    public String getExtends() {
      return _extends;
    }

    public void setImplements(String impl) {
      _implements = impl;
    }

    public String getImplements() {
      return _implements;
    }

    public void setPackage(String pack) {
      _package = pack;
    }

    public String getPackage() {
      return _package;
    }

    public void setAbstract(boolean flag) {
      _abstract = flag;
    }

    public boolean isAbstract() {
      return _abstract;
    }

    public void setFileContents(String fileContents) {
      _fileContents = fileContents;
    }

    public String getFileContents() {
      return _fileContents;
    }

    public void addFragment(String name) {
      _fragments.add(name);
    }

    public void output() {
      PrintStream ps = null;
      try {
        FileOutputStream fos =
        new FileOutputStream(getName() + (_type != FILE ? ".java" : ""));
        ps = new PrintStream(fos);
      }
      catch (IOException e) {
        System.out.println(e);
        return;
      }

      if (_type != FILE) {
        outputCopyright(ps);
        ps.println("//This file generated automatically from the MARIUS LP " +
                   "system, please do not edit.");

        if (_package.length() > 0) {
          ps.println("package " + _package + ";");
          ps.println();
        }

        CodeFragment cf = (CodeFragment) _codeFragments.get(_name + ".prelude");
        cf.output(ps);
        ps.println();

        ps.print("public ");
        if (isAbstract()) {
          ps.print("abstract ");
        }

        ps.print((_type == INTERFACE ? "interface " : "class ") + getName());
        if (_extends.length() > 0) {
          ps.print(" extends " + _extends);
        }
        if (_implements.length() > 0) {
          ps.print(" implements " + _implements);
        }
        ps.println(" {");
        outputCode(ps);
        ps.println();
        ps.println("} //End of class " + _name);
      }
      else {
        if (_fileContents != null) {
          ps.print(_fileContents);
        }
        outputCode(ps);
      }
      ps.close();
    }

    private void outputCode(PrintStream ps) {
      Collections.sort(_fragments, new WeightComparator());
      for (int i = 0; i < _fragments.size(); i++) {
        CodeFragment fragment =
        (CodeFragment) _codeFragments.get(_fragments.get(i));
        fragment.output(ps);
      }
    }

    private void outputCopyright(PrintStream ps) {
      if (_copyrightString != null) {
        ps.println(_copyrightString);
      }
    }

  }

  public class CodeFragment {

    private String _name = null;
    private String _extends = null;
    private String _code = null;
    private int _weight;
    private ArrayList _fragments = new ArrayList();

    public CodeFragment() {
    }

    public void setName(String name) {
      _name = name;
    }

    public String getName() {
      return _name;
    }

    public void setExtends(String extend) {
      _extends = extend;
    }

    public String getExtends() {
      return _extends;
    }

    public void setCode(String code) {
      _code = code;
    }

    public String getCode() {
      return _code;
    }

    public void setWeight(int weight) {
      _weight = weight;
    }

    public int getWeight() {
      return _weight;
    }

    public void addFragment(String name) {
      _fragments.add(name);
    }

    public void output(PrintStream ps) {
      ps.print(getCode());
      Collections.sort(_fragments, new WeightComparator());
      for (int i = 0; i < _fragments.size(); i++) {
        CodeFragment fragment =
        (CodeFragment) _codeFragments.get(_fragments.get(i));
        fragment.output(ps);
      }
    }
  }

  public class WeightComparator
  implements Comparator {
    public int compare(Object obj1, Object obj2) {
      CodeFragment fragment1 = (CodeFragment) _codeFragments.get(obj1);
      CodeFragment fragment2 = (CodeFragment) _codeFragments.get(obj2);
      return fragment1.getWeight() - fragment2.getWeight();
    }
  }

}
