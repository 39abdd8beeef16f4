/*
 * Runs a program's main class in a child java process whose working directory is the test's
 * folder, and keeps its exit code, standard output and standard error as strings. Tests write
 * doc.xml with document, construct a Programs, then read output files back with read.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// Starts Comb or Weave as a user does: a java process in a folder, on the
// test's own class path.
class Programs {

  // A document for the job tests of both programs.
  static final String DOCUMENT =
    "<LP TITLE=\"Test\">\n"
    + "<COPYRIGHT>// (c) test</COPYRIGHT>\n"
    + "<SECTION TITLE=\"One\">\n"
    + "<NARRATIVE><P>See <REF PATH=\"A.java\">A</REF> here.</P></NARRATIVE>\n"
    + "<INTERFACE NAME=\"I\" PACKAGE=\"p\"/>\n"
    + "<CLASS NAME=\"A\" PACKAGE=\"p\" ABSTRACT=\"T\" EXTENDS=\"B\""
    + " IMPLEMENTS=\"I\"/>\n"
    + "<CODE NAME=\"A.imports\" EXTENDS=\"A.prelude\">import java.util.List;\n"
    + "</CODE>\n"
    + "<CODE NAME=\"A.late\" EXTENDS=\"A\" WEIGHT=\"2\">late\n</CODE>\n"
    + "<CODE NAME=\"A.early\" EXTENDS=\"A\" WEIGHT=\"1\">early\n</CODE>\n"
    + "<CODE NAME=\"A.nested\" EXTENDS=\"A.early\">nested\n</CODE>\n"
    + "<SUBSECTION TITLE=\"Sub\">\n"
    + "<CODE NAME=\"shown\"><![CDATA[a < b\n]]></CODE>\n"
    + "<CODE NAME=\"hidden\" EXTENDS=\"A\" WEIGHT=\"3\" ELIDE=\"T\">hidden\n"
    + "</CODE>\n"
    + "</SUBSECTION>\n"
    + "</SECTION>\n"
    + "<SECTION TITLE=\"Two\">\n"
    + "<FILE NAME=\"f.txt\">file\n</FILE>\n"
    + "<CODE NAME=\"f.more\" EXTENDS=\"f.txt\">more\n</CODE>\n"
    + "</SECTION>\n"
    + "</LP>\n";

  final int _exitCode;
  final String _out;
  final String _err;

  Programs(File folder, String... args) throws Exception {
    String[] command = new String[args.length + 3];
    // The child uses the JVM running the tests and inherits its class path, so the program and the
    // stub parser classes resolve without setup.
    command[0] = System.getProperty("java.home") + "/bin/java";
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    System.arraycopy(args, 0, command, 3, args.length);
    // The relative argument doc.xml, and every file the program writes, resolve inside folder.
    Process process = new ProcessBuilder(command).directory(folder).start();
    _out = new String(process.getInputStream().readAllBytes());
    _err = new String(process.getErrorStream().readAllBytes());
    _exitCode = process.waitFor();
  }

  // Writes doc.xml in folder: body behind a DOCTYPE that names the DTD.
  static File document(File folder, String body) throws IOException {
    File doc = new File(folder, "doc.xml");
    Files.writeString(doc.toPath(), "<?xml version=\"1.0\"?>\n"
                      + "<!DOCTYPE LP SYSTEM \""
                      + new File("src/main/dtd/lp.dtd").toURI() + "\">\n"
                      + body);
    return doc;
  }

  static String read(File folder, String name) throws IOException {
    return Files.readString(new File(folder, name).toPath());
  }

}
