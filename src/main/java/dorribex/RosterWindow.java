/*
 * Shows the logged-in user's contacts and routes chat messages to them. The constructor creates
 * one ContactManager per roster entry, stored under the entry's JID string. It then registers a
 * Smack listener that looks up each sender's JID in the same map, so both sides must produce the
 * same string form. The list is built once from the map's values: double-clicking an item opens
 * its conversation window, and the button opens the selected contact's history.
 */
package dorribex;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jxmpp.jid.EntityBareJid;

/**
 * Okno se seznamem kontaktu prihlaseneho uzivatele
 */
public class RosterWindow extends javax.swing.JFrame {

    /**
     * Seznam kontaktu
     */
    private JList jList1;

    /**
     * Tlacitko historie
     */
    private JButton jButton1;

    /**
     * Objekt spojeni se serverem
     */
    private Connection con;

    /**
     * Spravci kontaktu, klicem je JID kontaktu
     */
    private Map<String, ContactManager> managers;

    public RosterWindow(Connection con) {
        this.con = con;
        managers = new HashMap<>();
        // Roster entries are read only here, so a contact added to the roster later gets no
        // manager and does not appear in the list.
        for (RosterEntry entry : Roster.getInstanceFor(con.getConnection()).getEntries()) {
            managers.put(entry.getJid().toString(), new ContactManager(this, entry));
        }
        // ContactManager.IncomingMessage hands its work to the event thread with invokeLater, so
        // this listener does no Swing work itself.
        ChatManager.getInstanceFor(con.getConnection()).addIncomingListener(new IncomingListener());
        init();
    }

    public Connection getCon() {
        return con;
    }

    /**
     * @return spravce kontaktu s danym JID, null pokud neni v seznamu
     */
    ContactManager getContactManager(String jid) {
        return managers.get(jid);
    }

    /**
     * Inicializace GUI
     */
    private void init() {
        setTitle(con.getJID());
        // The Vector copies the HashMap values, so items appear in the map's order, not sorted;
        // each item shows ContactManager.toString, which is the contact's name or, without one,
        // its JID.
        jList1 = new JList(new Vector<>(managers.values()));
        jButton1 = new JButton("Historie");
        JScrollPane jScrollPane1 = new JScrollPane(jList1);

        jList1.addMouseListener(new OpenChatListener());
        jButton1.addActionListener(new HistoryListener());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jButton1).addContainerGap()));
        pack();

        // Zavreni seznamu kontaktu ukonci program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        setVisible(true);
    }

    /**
     * Dvojklik na kontakt otevre okno konverzace
     */
    class OpenChatListener extends java.awt.event.MouseAdapter {

        @Override
        public void mouseClicked(java.awt.event.MouseEvent e) {
            // The selection is read on every click; the first click of a double-click selects the
            // item, so the second click finds it. cm is null when nothing is selected, for example
            // in an empty list.
            ContactManager cm = (ContactManager) jList1.getSelectedValue();
            if (e.getClickCount() == 2 && cm != null) {
                // For a window that is already open, openFrame only brings it to the front, so
                // repeated double-clicks keep one window per contact.
                cm.openFrame();
            }
        }
    }

    /**
     * Otevre historii komunikace s vybranym kontaktem
     */
    class HistoryListener implements java.awt.event.ActionListener {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            ContactManager cm = (ContactManager) jList1.getSelectedValue();
            // Without a selected contact the button does nothing.
            if (cm == null) {
                return;
            }
            try {
                // The contact's JID string is passed to HistoryWindow, and a HistoryException from
                // its constructor is shown as a dialog.
                new HistoryWindow(RosterWindow.this, cm.getEntry().getJid().toString());
            } catch (HistoryException ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage());
            }
        }
    }

    /**
     * Predava prichozi zpravy spravci kontaktu, ktery je poslal
     */
    class IncomingListener implements IncomingChatMessageListener {

        @Override
        public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
            // from is the sender's bare JID; a sender without a roster entry has no manager, and
            // the message is dropped.
            ContactManager cm = getContactManager(from.toString());
            if (cm != null) {
                // The date is the local time of reception, not a time carried in the message.
                cm.IncomingMessage(message.getBody(), new Date());
            }
        }
    }
}
