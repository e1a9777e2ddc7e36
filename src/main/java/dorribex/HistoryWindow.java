package dorribex;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class HistoryWindow extends javax.swing.JFrame {
  
  /**
   * Seznam Diskuzi
   */
  private JList jList1;
  
  /**
   * Rozbalovaci nabidka exportu
   */
  private JComboBox jComboBox1;
  /**
   * V teto komponente je zpracovavana vybrana diskuze
   */
  private JTextPane jTextPane1;
  
  /**
   * Tlacitko generace HTML stranky
   */
  private JButton jButton1;
  
  private RosterWindow contactList;
  
  private String acceptor;
  
  /**
   * Vektor diskuzi slUzicI jako model pro JList
   */
  private Vector<Discussion> vec;
  
  /**
   * Bude naplnen obsahem vybrane diskuze
   */
  private DefaultStyledDocument doc;

  /**
   * Cte a zpracovava soubor s historii
   */
  private HistoryReader reader;
  
  public HistoryWindow(RosterWindow contactList, String acceptor) throws HistoryException {
    this.contactList = contactList;
    this.acceptor = acceptor;
    doc = new DefaultStyledDocument();
    //vytvori objekt ktery zpracuje XML soubor s historii
    reader = new HistoryReader(contactList.getCon().getJID(), acceptor);
    // The order matters. parseHistory needs the document, and makeDiscussionMap needs the parsed
    // messages. An exception here leaves the constructor before init(), so no window is shown.
    reader.openDocument(); //Zkusi otevrit soubor s historii
    reader.parseHistory(); //Zparsuje ho
    reader.makeDiscussionMap();
    //Naplni vektor diskuzi pro seznam
    vec = new Vector<>();
    // Discussion numbers are read from 1 up to the number of discussions, so the list position
    // follows the discussion number.
    for (int i = 1; i <= reader.getDiscussions().size(); i++) {
      vec.add(reader.getDiscussions().get(i));
    }
    
    init();
  }
  
  private void init() {
    jList1 = new JList(vec);
    jComboBox1 = new JComboBox();
    jTextPane1 = new JTextPane();
    jButton1 = new JButton("Pouzij sablonu");

    JScrollPane jScrollPane1 = new JScrollPane(jList1);
    JScrollPane jScrollPane2 = new JScrollPane(jTextPane1);
    
    jTextPane1.setEditable(false);
    // With an HTML content type, strings placed in the pane are rendered as markup, not shown
    // literally.
    jTextPane1.setContentType("text/html");
    jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Export pro tisk", "Export do HTML"}));
    jList1.addMouseListener(new ChooseDiscussionListener());
    jButton1.addActionListener(new GenerateFrameListener());
    
    /*
     * Rozvrzeni komponent okna
     */
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, 366, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)).addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 561, Short.MAX_VALUE)).addContainerGap()));
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 295, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jButton1))).addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 334, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    pack();
    setVisible(true);
  }
  
  /**
   * Kliknutim na diskuzi v seznamu vybranych diskuzi, je provedeno
   * zpracovani a tisk na danou komponentu.
   */
  class ChooseDiscussionListener implements java.awt.event.MouseListener {
    
    @Override
    public void mouseClicked(java.awt.event.MouseEvent e) {
      try {
        // A click with nothing selected does nothing.
        Discussion dis = (Discussion) jList1.getSelectedValue();
        if (dis == null) {
          return;
        }
        MessageFromHistory mes;
        Iterator<MessageFromHistory> it = dis.getMessages().iterator();
        // Clearing first makes each click replace the shown discussion instead of appending to it.
        doc.remove(0, doc.getLength()); // vyprazdni
        while (it.hasNext()) {
          mes = it.next();
          String who = ((mes.isOutgoing()) ? contactList.getCon().getJID() : acceptor);
          String color = ((mes.isOutgoing()) ? "blue" : "red");
          // Only the message text is escaped, because the pane renders this string as HTML. The
          // split keeps the part before "@", so "user@server" is shown as "user".
          doc.insertString(doc.getLength(), "<b><font color='green'>ID: " + mes.getId() + "</font> <font color='" + color + "'>" + mes.getDate() + ", " + mes.getTime() + ", " + who.split("@")[0] + ": </font></b>" + MessageWindow.escapeHtml(mes.getText()) + "<br>", null);
        }
        // doc holds the markup as plain text. setText renders the whole string into the pane
        // again.
        jTextPane1.setText(doc.getText(0, doc.getLength()));
      } catch (BadLocationException ex) {
        JOptionPane.showMessageDialog(null, "Chyba v ulozeni historie");
      }
    }
    @Override
    public void mousePressed(java.awt.event.MouseEvent e) {
      
    }
    
    @Override
    public void mouseReleased(java.awt.event.MouseEvent e) {
      
    }
    
    @Override
    public void mouseEntered(java.awt.event.MouseEvent e) {
      
    }
    
    @Override
    public void mouseExited(java.awt.event.MouseEvent e) {
      
    }
    
  }
  
  /**
   * Po kliku na tlacitko generace HTML stranky se zablokuji ovladaci prvky a
   * ve vlakne tridy <code>GenerateFrameSwingWorker</code> se vytvori export,
   * jehoz okno se sestavi ve vlakne udalosti.
   */
  class GenerateFrameListener implements java.awt.event.ActionListener {
    
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
      // Both controls stay disabled while an export runs, so a second export cannot start. done()
      // enables them again even if the background work throws.
      jButton1.setEnabled(false);
      jComboBox1.setEnabled(false);
      SwingWorker worker = new GenerateFrameSwingWorker();
      worker.execute();
    }
  }
  
  /**
   * Spravce vlakna
   */
  class GenerateFrameSwingWorker extends SwingWorker<Object, Object> {
    
    // The combo index starts at 0, so adding 1 gives 1 for "Export pro tisk" and 2 for "Export do
    // HTML". It is read here, on the event dispatch thread that creates the worker.
    private final int type = jComboBox1.getSelectedIndex() + 1;
    
    @Override
    protected Object doInBackground() throws Exception {
      return new ExportGeneratorWindow(reader.getFile(), type);
    }
    
    @Override
    protected void done() {
      // SwingWorker calls done() on the event dispatch thread after doInBackground ends.
      jButton1.setEnabled(true);
      jComboBox1.setEnabled(true);
      try {
        get();
      } catch (InterruptedException ex) {
        // done() runs after doInBackground has ended, so get() neither waits nor is interrupted.
      } catch (ExecutionException ex) {
        JOptionPane.showMessageDialog(null, "Export se nezdaril: " + ex.getCause().getMessage());
      }
    }
    
  }
  
}
