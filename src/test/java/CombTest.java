/*
 * Runs Comb as a separate java process on a document written into a fresh temporary folder, then
 * reads back the files it tangles. The first test checks the full generated text and the fragment
 * order by weight. The second checks the warnings on standard output, and that no extra files
 * appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CombTest {

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  // The generated-file line, whose wording the test leaves to Comb.
  private static String generatedLine(String text) {
    // Only the first such line is replaced, and it must sit between two newlines. If Comb wrote
    // none, the text passes through unchanged and the equality check fails.
    return text.replaceFirst("\n//This file generated automatically [^\n]*\n",
                             "\n//GENERATED\n");
  }

  @Test
  public void tanglesClassesInterfacesAndFiles() throws Exception {
    File folder = _folder.getRoot();
    Programs.document(folder, Programs.DOCUMENT);
    Programs comb = new Programs(folder, "Comb", "doc.xml");

    assertEquals(0, comb._exitCode);
    // The expected order follows weight. First comes early (1), with A.nested, which extends it,
    // right after. Then late (2), then hidden (3), which stays in the code although marked ELIDE.
    // A.imports lands after the package line through A.prelude.
    assertEquals("// (c) test\n"
                 + "//GENERATED\n"
                 + "package p;\n"
                 + "\n"
                 + "import java.util.List;\n"
                 + "\n"
                 + "public abstract class A extends B implements I {\n"
                 + "early\n"
                 + "nested\n"
                 + "late\n"
                 + "hidden\n"
                 + "\n"
                 + "} //End of class A\n",
                 generatedLine(Programs.read(folder, "A.java")));
    String inter = generatedLine(Programs.read(folder, "I.java"));
    assertTrue(inter, inter.startsWith("// (c) test\n//GENERATED\npackage p;\n"));
    assertTrue(inter, inter.contains("\npublic interface I {\n"));
    assertEquals("file\nmore\n", Programs.read(folder, "f.txt"));
  }

  @Test
  public void warnsAboutUnknownNamesAndBadWeights() throws Exception {
    File folder = _folder.getRoot();
    Programs.document(folder, "<LP><SECTION>\n"
                      + "<CLASS NAME=\"C\"/>\n"
                      + "<CODE NAME=\"lost\" EXTENDS=\"X\">lost\n</CODE>\n"
                      + "<CODE NAME=\"last\" EXTENDS=\"C\" WEIGHT=\"1\">"
                      + "last\n</CODE>\n"
                      + "<CODE NAME=\"bad\" EXTENDS=\"C\" WEIGHT=\"x\">"
                      + "bad\n</CODE>\n"
                      + "<CODE NAME=\"first\" EXTENDS=\"C\" WEIGHT=\"-1\">"
                      + "first\n</CODE>\n"
                      + "<CODE NAME=\"loose\">loose\n</CODE>\n"
                      + "</SECTION></LP>\n");
    Programs comb = new Programs(folder, "Comb", "doc.xml");

    assertTrue(comb._out, comb._out.contains(
               "unable to find extended fragment X mentioned in fragment lost"));
    assertTrue(comb._out, comb._out.contains(
               "can't parse weight x in fragment bad"));
    assertFalse(comb._out, comb._out.contains("in fragment loose"));
    // The expected order places bad, whose weight x fails to parse, between first (-1) and last
    // (1).
    assertTrue(Programs.read(folder, "C.java").contains(
               "class C {\nfirst\nbad\nlast\n\n}"));
    String[] files = folder.list();
    Arrays.sort(files);
    // Only C.java appears beside doc.xml: loose names no parent and draws no warning, and lost,
    // with its unknown parent X, yields no file.
    assertEquals("[C.java, doc.xml]", Arrays.toString(files));
  }

}
