/*
 * Checks an XML history file against the schema read from soubory/history.xsd and tells a document
 * that breaks the schema apart from a file or schema that cannot be read. Each call to valid()
 * builds a new schema and validator, so nothing but the file is kept between calls.
 */
package dorribex;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class HistoryValidator {

  private final File file;

  public HistoryValidator(File file) {
    this.file = file;
  }

  /**
   * Zkusi validovat dany xml soubor pomoci XML SCHEMA
   *
   * @return vraci true - pokud validace probehla v poradku, false - pokud
   * nevalidni
   */
  public boolean valid() throws HistoryException {
    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

    Schema schema;
    File schemaLocation = new File("soubory" + File.separator + "history.xsd");
    try {
      schema = factory.newSchema(schemaLocation);
    } catch (SAXException ex) {
      throw new HistoryException("Nepovedlo se otevrit XML schema", ex);
    }

    Validator validator = schema.newValidator();
    // zakaze nacitani externich DTD a entit z validovaneho souboru
    try {
      validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    } catch (SAXException ex) {
      throw new HistoryException("Nepovedlo se otevrit XML schema", ex);
    }
    Source source = new StreamSource(file);
    try {
      validator.validate(source);
    } catch (SAXException ex) {
      // Any SAXException during validation, whether the document breaks the schema or is not well
      // formed, is returned as false rather than thrown, so HistoryReader can report an invalid
      // file with its own message.
      return false;
    } catch (IOException ex) {
      throw new HistoryException("Nepovedlo se otevrit XML schema", ex);
    }
    return true;
  }

}
