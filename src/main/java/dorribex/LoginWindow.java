/*
 * Shows the login form and turns a user@server string plus a password into a Connection that is
 * built on a background thread. LoginListener splits the JID, stores it with the password in
 * fields and starts LoginSwingWorker, which reads those fields. Its done() keeps the connection in
 * con, creates the history folders, opens RosterWindow and hides this window. createFolders
 * depends on con, so it only works after a successful login.
 */
package dorribex;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Okno Jabbera. Informace potrebne pro nasledny login.
 * 
 * 
 */
public class LoginWindow extends javax.swing.JFrame {

    /**
     * Komponenta pro vložení jid
     */
    private JTextField jTextField1;
    
    /**
     * Komponenta pro vložení hesla
     */
    private JPasswordField jPasswordField1;
    
    /**
     * Popisek View
     */
    private JLabel jLabel1;
    
    /**
     * Popisek View
     */
    private JLabel jLabel2;
    
    /**
     * Tlačítko view
     */
    private JButton jButton1;
    
    /**
     * Tlačítko view
     */
    private JButton jButton2;
    
    /**
     * Objekt spojeni se serverem
     */
    private Connection con;
    
    /**
     * Jid zadané v komponentě
     */
    private String[] jid;
    
    /**
     * Heslo zadané v komponentě
     */
    private String pass;

    public LoginWindow() {
        init();
    }

    /**
     * Spusti program, okno prihlaseni se otevre ve vlakne udalosti
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new LoginWindow();
            }
        });
    }
    
    /**
     * Vytvoří složky pro historii
     */
    private void createFolders(){
      File f = new File("history");
      if (!f.exists()) {
         f.mkdir();
      }
      // The per-user folder is named by con.getJID(), and HistoryReader later looks for
      // history/<jid>/<acceptor>.xml inside it. The parent folder is created first because mkdir
      // makes only one level and fails if "history" is missing.
      File f2 = new File("history" + File.separator + con.getJID());
      if (!f2.exists()) {
         f2.mkdir();
      }
    }

    /**
     * Inicializace GUI
     */
    private void init() {
        jLabel1 = new JLabel("JID:");
        jTextField1 = new JTextField("");
        jLabel2 = new JLabel("Heslo:");
        jPasswordField1 = new JPasswordField("");
        jButton1 = new JButton("Přihlaš");
        jButton2 = new JButton("Zavři");

        jButton1.addActionListener(new LoginListener());
        jButton2.addActionListener(new CloseListener());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addGroup(layout.createSequentialGroup().addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel2).addComponent(jLabel1)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(jPasswordField1).addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)))).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButton1).addComponent(jButton2)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pack();

        // Closing this frame ends the whole program, so the frame is hidden after login rather
        // than closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        setVisible(true);
    }

    /**
     * SwingWorker, spravce vlakna, které vytvoří spojení s jabber serverem a
     * přihlásí uživatele
     *
     * Ošetřuje přihlašovací chyby spojené s přihlášením
     */
    class LoginSwingWorker extends SwingWorker<Connection, Object> {

        @Override
        protected Connection doInBackground() {
            try {
                // jid[0] is the user name and jid[1] the server, as split in LoginListener. A
                // LoginException is shown to the user and turned into a null result, which done()
                // reads as a failed login.
                return new Connection(jid[0], jid[1], pass);
            } catch (LoginException ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage());
            }
            return null;
        }

        @Override
        protected void done() {
            try {
                // In done() the background work has already finished, so get() returns at once. A
                // null result skips the roster and leaves the login form on screen for another
                // try.
                if (this.get() != null) {
                    con = this.get();
                    createFolders();
                    
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            new RosterWindow(con);
                        }
                    });
                    // Only hides the frame. Because of EXIT_ON_CLOSE the program would end if the
                    // frame were closed instead.
                    setVisible(false);
                }
            } catch (InterruptedException ex) {
                JOptionPane.showMessageDialog(null, "Operace se nezdařila");
            } catch (ExecutionException ex) {
                JOptionPane.showMessageDialog(null, "Operace se nezdařila");
            } finally {
                // Runs on every outcome, including success, so the button is usable again whenever
                // the form is shown.
                jButton1.setEnabled(true);
            }
        }

    }

    /**
     * Posloucha tlacitko prihlaseni, rozdeli JID na jmeno a server a ziska
     * zadane heslo
     */
    class LoginListener implements java.awt.event.ActionListener {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // For example "user@server" gives {"user", "server"}. "user" gives length 1, and
            // "a@b@c" gives length 3. "user@" also gives length 1, because split drops trailing
            // empty strings. All of these fail the length check below.
            jid = jTextField1.getText().split("@");
            pass = new String(jPasswordField1.getPassword());
            
            if (jid.length == 2) {
                // Disabling the button stops a second click from starting a parallel login while
                // the worker runs. done() enables it again.
                jButton1.setEnabled(false);
                SwingWorker worker = new LoginSwingWorker();
                worker.execute();
            } else {
                JOptionPane.showMessageDialog(null, "spatne JID");
            }
        }

    }

    /**
     * Pozoruje uzivatele kvuli zavreni programu
     */
    class CloseListener implements java.awt.event.ActionListener {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Ends the program with exit status 1, even though the user chose to close.
            System.exit(1);
        }
    }

}
