package dorribex;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.RosterEntry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Spravce jednoho kontaktu. Posila a prijima zpravy, zapisuje je do historie
 * a drzi okno konverzace s kontaktem.
 */
class ContactManager {

    /**
     * Kontakt ze seznamu kontaktu
     */
    private final RosterEntry entry;

    /**
     * Okno se seznamem kontaktu
     */
    private final RosterWindow contactList;

    /**
     * Konverzace s kontaktem
     */
    private final Chat chat;

    /**
     * Soubor s historii komunikace s kontaktem
     */
    private final File file;

    /**
     * Otevrene okno konverzace, null pokud neni otevreno
     */
    private MessageWindow frame;

    /**
     * Cislo diskuze otevreneho okna
     */
    private int discussionNumber;

    public ContactManager(RosterWindow contactList, RosterEntry entry) {
        this.contactList = contactList;
        this.entry = entry;
        chat = ChatManager.getInstanceFor(contactList.getCon().getConnection()).chatWith(entry.getJid().asEntityBareJidIfPossible());
        file = new File("history" + File.separator + contactList.getCon().getJID() + File.separator + entry.getJid() + ".xml");
    }

    public RosterEntry getEntry() {
        return entry;
    }

    public RosterWindow getContactList() {
        return contactList;
    }

    public void setFrame(MessageWindow frame) {
        this.frame = frame;
    }

    /**
     * Otevre okno konverzace, pokud neni otevreno, a zahaji novou diskuzi
     * (nejvyssi cislo diskuze v historii + 1). Otevrene okno jen presune do
     * popredi.
     */
    public void openFrame() {
        if (frame != null) {
            frame.toFront();
            return;
        }
        discussionNumber = 1;
        try {
            NodeList numbers = openHistory().getElementsByTagName("discussionNumber");
            for (int i = 0; i < numbers.getLength(); i++) {
                discussionNumber = Math.max(discussionNumber, Integer.parseInt(numbers.item(i).getTextContent()) + 1);
            }
        } catch (HistoryException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
        frame = new MessageWindow(this);
    }

    /**
     * Posle zpravu kontaktu a zapise ji do historie jako odeslanou
     *
     * @throws HistoryException v pripade, ze zpravu nelze zapsat do historie
     */
    public void OutgoingMessage(String text, Date date) throws HistoryException {
        try {
            chat.send(text);
        } catch (SmackException.NotConnectedException | InterruptedException ex) {
            throw new HistoryException("Zpravu se nepodarilo odeslat", ex);
        }
        writeMessage("sender", text, date);
    }

    /**
     * Prichozi zprava od kontaktu. Ve vlakne udalosti otevre okno konverzace,
     * pokud neni otevreno, zapise zpravu do historie jako prijatou a zobrazi ji.
     */
    public void IncomingMessage(final String text, final Date date) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                openFrame();
                try {
                    writeMessage("acceptor", text, date);
                } catch (HistoryException ex) {
                    JOptionPane.showMessageDialog(null, ex.getMessage());
                }
                frame.IncomingMessage(text, date);
            }
        });
    }

    /**
     * Nacte soubor s historii, nebo vytvori prazdnou historii, pokud soubor
     * neexistuje
     */
    private Document openHistory() throws HistoryException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            if (file.exists()) {
                return builder.parse(file);
            }
            Document doc = builder.newDocument();
            doc.appendChild(doc.createElement("history"));
            return doc;
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            throw new HistoryException("Nepovedlo se otevrit soubor s historii", ex);
        }
    }

    /**
     * Pripoji zpravu na konec historie s dalsim id a cislem diskuze okna
     *
     * @param who "sender" pro odeslanou, "acceptor" pro prijatou zpravu
     */
    private void writeMessage(String who, String text, Date date) throws HistoryException {
        Document doc = openHistory();
        Element message = doc.createElement("message");
        message.setAttribute("id", String.valueOf(doc.getElementsByTagName("message").getLength() + 1));
        String[] names = {"who", "date", "time", "text", "discussionNumber"};
        String[] values = {who, new SimpleDateFormat("dd.MM.yyyy").format(date), new SimpleDateFormat("HH:mm:ss").format(date), text, String.valueOf(discussionNumber)};
        for (int i = 0; i < names.length; i++) {
            Element e = doc.createElement(names[i]);
            e.setTextContent(values[i]);
            message.appendChild(e);
        }
        doc.getDocumentElement().appendChild(doc.createTextNode("\n"));
        doc.getDocumentElement().appendChild(message);
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
        } catch (TransformerException ex) {
            throw new HistoryException("Nepovedlo se zapsat zpravu do historie", ex);
        }
    }

    /**
     * @return jmeno kontaktu pro seznam kontaktu, JID pokud jmeno nema
     */
    @Override
    public String toString() {
        return entry.getName() != null ? entry.getName() : entry.getJid().toString();
    }
}
