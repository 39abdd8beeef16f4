// Replaces com.sun.xml.parser.Resolver of Sun's old XML parser, which no
// registry serves: only the member that Comb and Weave call.
package com.sun.xml.parser;

import java.io.File;

import org.xml.sax.InputSource;

public class Resolver {

  // The system id is the file's URI, so that a relative SYSTEM id in the
  // DOCTYPE resolves beside the document, and a parse error names it.
  public static InputSource createInputSource(File file) {
    return new InputSource(file.toURI().toString());
  }

}
