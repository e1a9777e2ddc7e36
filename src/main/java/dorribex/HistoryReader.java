package dorribex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Trida vyuzivana pro cteni historie ze souboru a jeji nasledne zpracovani
 *
 *
 */
public class HistoryReader {

    /**
     * Jid odesilatele, nebo-li vlastni uzivatel
     */
    private String sender;

    /**
     * Jid prijemce, nebo-li vzdaleny uzivatel s nimz je vedena komunikace
     */
    private String acceptor;

    private Document doc;

    private File file;

    /**
     * Mapa zprav, kdy klicem pro jednu zpravu je id pod jakym je zapsala v
     * historii a hodnotou je samotna zprava
     */
    private Map<Integer, MessageFromHistory> messages;

    /**
     * Mapa diskuzi, kdy klicem k jedne diskuzi je cislo diskuze a hodnotou je
     * samotna diskuze
     */
    private Map<Integer, Discussion> discussions;

    private HistoryValidator validator;

    public HistoryReader(String sender, String acceptor) {
        this.sender = sender;
        this.acceptor = acceptor;
        messages = new HashMap<>();
        discussions = new HashMap<>();
    }

    /**
     * Metoda otevira xml soubor s historii pro nasledujici praci s nim. Soubor
     * je nejprve validovan pomoci <code>HistoryValidator</code>.
     *
     * @throws HistoryException v pripade, ze soubor s historii neexistuje,
     * neni validni nebo ho nelze otevrit
     */
    public void openDocument() throws HistoryException {
        DocumentBuilder builder;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // With this feature set, any DOCTYPE in the history file makes parse() fail with a
            // SAXException. A parser that does not support the feature throws
            // ParserConfigurationException here instead.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new HistoryException("Nepovedlo se vytvorit dokument, opakujte predeslou akci", ex);
        }

        // The path is relative to the working directory: history/<sender>/<acceptor>.xml.
        // LoginWindow creates the history/<own JID> folder after login, but not the file.
        file = new File("history" + File.separator + sender + File.separator + acceptor + ".xml");

        // A missing file is an error, and so is a file that fails the schema check.
        if (file.exists()) {
            validator = new HistoryValidator(file);

            if (validator.valid()) {
                try {
                    doc = builder.parse(file);
                } catch (SAXException ex) {
                    throw new HistoryException("Nepovedlo se otevrit soubor s historii", ex);
                } catch (IOException ex) {
                    throw new HistoryException("Nepovedlo se otevrit soubor s historii", ex);
                }
            } else {
                throw new HistoryException("Soubor s historii neni platny");
            }
        } else {
            throw new HistoryException("Nebyla nalezena zadna historie");
        }
    }

    /**
     * Zpracuje zpravy nactene z xml souboru s historii komunikace a vlozi je do
     * mapy <code>messages</code> Zpravu jednotlive importuje pomoci DOM
     */
    public void parseHistory() throws HistoryException {
        String atr;
        Element message;

        // Opens the file on demand, so callers may skip openDocument(). A second call parses into
        // the same map, and entries with the same id are replaced.
        if (doc == null) {
            openDocument();
        }

        NodeList n = doc.getElementsByTagName("message");

        for (int i = 0; i < (n.getLength()); i++) {
            // The value of the message element's first attribute is taken as the message id.
            // Integer.parseInt throws NumberFormatException if it is not a number.
            atr = n.item(i).getAttributes().item(0).getTextContent();
            message = (Element) n.item(i);
            Element messageWho = (Element) (message.getElementsByTagName("who")).item(0);
            Element messageDate = (Element) (message.getElementsByTagName("date")).item(0);
            Element messageTime = (Element) (message.getElementsByTagName("time")).item(0);
            Element messageText = (Element) message.getElementsByTagName("text").item(0);
            Element messageDisNum = (Element) message.getElementsByTagName("discussionNumber").item(0);

            // Only the exact text "sender" in the who element marks an outgoing message. Any other
            // value counts as incoming.
            MessageFromHistory m = new MessageFromHistory(Integer.parseInt(atr), messageWho.getTextContent().equals("sender"), messageDate.getTextContent(), messageTime.getTextContent(), messageText.getTextContent(), Integer.parseInt(messageDisNum.getTextContent()));
            // A duplicate id replaces the earlier message with that id.
            messages.put(m.getId(), m);
        }
    }

    /**
     * @return jen pro cteni zpracovanou mapu se zpravami
     */
    public Map<Integer, MessageFromHistory> getMessages() {
        // The returned views follow later changes to the map, but callers cannot modify the map
        // through them.
        return Collections.unmodifiableMap(messages);
    }

    /**
     * @return jen pro cteni zpracovanou mapu s diskuzemi
     */
    public Map<Integer, Discussion> getDiscussions() {
        return Collections.unmodifiableMap(discussions);
    }

    /**
     * @return soubor s historii
     */
    public File getFile() {
        return file;
    }

    /**
     * Metoda projde zparsovane zpravy a podle cisla diskuze je roztridi do
     * mapy, kde klicem je cislo diskuze a hodnotou je samotna diskuze
     */
    public void makeDiscussionMap() {
        MessageFromHistory m;
        int key;

        // Ids are looked up in order from 1 to the number of messages. Each discussion therefore
        // receives its messages in ascending id order. An id outside that range is not looked up.
        for (int i = 1; i <= messages.size(); i++) {
            m = messages.get(i);
            if (m != null) {
                key = m.getNod();
                if (discussions.containsKey(key)) {
                    discussions.get(key).addMessage(m);
                } else {
                    Discussion dis = new Discussion(key);
                    dis.addMessage(m);
                    discussions.put(key, dis);
                }
            }
        }
    }

}
