/*
 * Runs Weave on the shared document and checks that out.html holds titles, numbered section
 * anchors, links from REF, escaped code, and a summary with a link for each class and interface,
 * while the elided fragment is absent. A second test runs both Comb and Weave without an argument,
 * and then on a document that fails validation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeaveTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void weavesSectionsNarrativeCodeAndSummaries() throws Exception {
    File folder = _folder.getRoot();
    Programs.document(folder, Programs.DOCUMENT);
    Programs weave = new Programs(folder, "Weave", "doc.xml");

    assertEquals(0, weave._exitCode);
    String html = Programs.read(folder, "out.html");
    String[] expected = {
      "<TITLE>Test</TITLE>",
      "<H1>Test</H1>",
      "<A NAME = \"SECTION1\"></A>\n<H2>1 One</H2>",
      "<A NAME = \"SECTION1_1\"></A>\n<H3>1.1 Sub</H3>",
      "<A NAME = \"SECTION2\"></A>\n<H2>2 Two</H2>",
      "<P>\nSee <A HREF = \"A.java\">A</A> here.</P>",
      "<PRE>a &lt; b\n</PRE>",
      "<PRE>file\n</PRE>",
      "<PRE>\npackage p;\n\npublic abstract class A extends B implements I  {",
      "<A HREF = \"A.java\">See the complete code for A here.</A>",
      "<PRE>\npackage p;\n\npublic interface I  {",
      "<A HREF = \"I.java\">See the complete code for I here.</A>",
    };
    for (String part : expected) {
      assertTrue(part + " in\n" + html, html.contains(part));
    }
    assertFalse(html, html.contains("hidden"));
  }

  @Test
  public void bothRefuseAMissingArgumentAndAnInvalidDocument()
  throws Exception {
    File folder = _folder.getRoot();
    File doc = Programs.document(folder, "<LP><SECTION><CLASS/></SECTION></LP>");
    for (String program : new String[] {"Comb", "Weave"}) {
      Programs none = new Programs(folder, program);
      assertEquals(1, none._exitCode);
      assertEquals("Usage: cmd filename\n", none._err);

      Programs invalid = new Programs(folder, program, "doc.xml");
      assertTrue(invalid._out, invalid._out.startsWith(
                 "** Parsing error, line 3, uri " + doc.toURI() + "\n   "));
      assertTrue(invalid._out, invalid._out.contains("\"NAME\""));
      // Only doc.xml remains, so the parse error stops each program before it writes any file.
      assertEquals(1, folder.list().length);
    }
  }

}
