package dorribex;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Okno pro komunikaci s kontaktem
 * 
 *
 */
class MessageWindow extends JFrame {

  /**
   * Správce okna
   */
  private ContactManager cm;

  /**
   * Prijimaci okno konverzace
   */
  private JTextPane jTextPane;

  /**
   * Textove okno(odesilajici) konverzace
   */
  private JTextField jTextField;

  /**
   * ScrollPane pro TextPane
   */
  private JScrollPane jScrollPane;

  /**
   * Tlačítko okna
   */
  private JButton jButton;

  /**
   * This accumulates the conversation's markup as plain text. The pane is rendered again from it
   * after each message.
   */
  private DefaultStyledDocument doc;

  private SimpleDateFormat fmt;

  /*
   *  Drzi pozici kurzoru v prijimacim okne
   */
  private int pos = 0;

  public MessageWindow(ContactManager cm) {
    this.cm = cm;
    doc = new DefaultStyledDocument();
    fmt = new SimpleDateFormat("HH:mm:ss");
    init();
  }

  public JTextPane getjTextPane() {
    return jTextPane;
  }

  public DefaultStyledDocument getDoc() {
    return doc;
  }

  /**
   * Nahradi znaky se specialnim vyznamem v HTML entitami, aby text zpravy
   * nebyl interpretovan jako HTML
   */
  static String escapeHtml(String s) {
    // Null is returned unchanged.
    if (s == null) {
      return null;
    }
    // The "&" must be replaced first. Otherwise the "&" in the "&lt;" made by the next replace
    // would be escaped again, so "<" would end up as "&amp;lt;".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Je spousteno v pripade, ze kontakt poslal prichozi zpravu
   *
   * @param text string obsahujici zpravu
   * @param date objekt obsahujici datum a cas
   *
   */
  public void IncomingMessage(String text, Date date) {
    String timeString = fmt.format(date);
    try {
      doc.insertString(doc.getLength(), "<b><font color='red'>" + timeString + " " + cm.getEntry().getName() + ": </font></b>", null);
      doc.insertString(doc.getLength(), escapeHtml(text) + "<br>", null);
      // Each message renders the whole conversation again from doc.
      jTextPane.setText(doc.getText(0, doc.getLength()));
      /* Posunuti pozice kurzoru */
      pos = jTextPane.getDocument().getLength();
      jTextPane.setCaretPosition(pos);

      /*
       * Blikani MessageWindow pokud je neaktivni a ve fokusu je jiny Frame
       */
      Timer timer = new Timer();
      TimerTask newTask = new TimerTask() {
        int i = 0;

        @Override
        public void run() {
          if (!isActive()) {
            // Even ticks show "nova zprava" and odd ticks the contact name.
            if ((i++) % 2 == 0) {
              setTitle("nova zprava");
            } else {
              setTitle(cm.getEntry().getName());
            }
          } else {
            setTitle(cm.getEntry().getName());
            timer.cancel();

          }
        }

      };

      // The first run is immediate and then repeats every 1000 ms.
      timer.schedule(newTask, 0, 1000);
    } catch (BadLocationException ex) {
      JOptionPane.showMessageDialog(null, "Chyba");
    }
  }

  /**
   * Je spousteno v pripade, ze uzivatel sam odesila zpravu
   */
  public void OutgoingMessage() {

    try {
      Date d = new Date();
      /* ulozeni zpravy do historie */
      try {
        // If writing to history fails, a dialog is shown, but the message is still displayed in
        // the window.
        cm.OutgoingMessage(jTextField.getText(), d);
      } catch (HistoryException ex) {
        JOptionPane.showMessageDialog(null, ex.getMessage()); //Chyba pri zapsani zpravy
      }
      String timeString = fmt.format(d);

      doc.insertString(doc.getLength(), "<b><font color='blue'>" + timeString + " " + cm.getContactList().getCon().getLogin() + ": </font></b>", null);
      doc.insertString(doc.getLength(), escapeHtml(jTextField.getText()) + "<br>", null);
      jTextPane.setText(doc.getText(0, doc.getLength()));

      /* Posunuti pozice kurzoru */
      pos += timeString.length() + cm.getContactList().getCon().getLogin().length() + jTextField.getText().length() + 4;
      // The field is cleared last, because the lines above still read its text.
      jTextField.setText("");
    } catch (BadLocationException ex) {
      JOptionPane.showMessageDialog(null, "Chyba");
    }

  }

  private void init() {
    setTitle(cm.getEntry().getName());
    jTextField = new JTextField();
    jTextPane = new JTextPane();
    jScrollPane = new JScrollPane(jTextPane);
    jButton = new JButton("send");

    jTextPane.setEditable(false);
    jTextPane.setContentType("text/html");

    jButton.addActionListener(new SendListener());
    jTextField.addKeyListener(new EnterPressedListener());
    jScrollPane.setHorizontalScrollBarPolicy(
        javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton)).addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)).addContainerGap()));
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jButton)).addContainerGap()));

    setSize(400, 300);

    setVisible(true);

    addWindowListener(new WindowAdapter() {

      /*
       *  Pri zavreni okna zrusi jeho vazbu ve spravci kontaktu
       */
      @Override
      public void windowClosing(WindowEvent e) {
        // The contact manager drops its reference to this window when it closes.
        cm.setFrame(null);
      }
    });
  }

  class SendListener implements java.awt.event.ActionListener {

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
      OutgoingMessage();
    }
  }

  class EnterPressedListener implements java.awt.event.KeyListener {

    @Override
    public void keyPressed(java.awt.event.KeyEvent e) {
      int key = e.getKeyCode();

      // Enter sends the message, the same as the send button.
      if (key == java.awt.event.KeyEvent.VK_ENTER) {
        OutgoingMessage();
      }
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {

    }
  }

}
