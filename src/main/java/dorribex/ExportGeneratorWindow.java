package dorribex;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Okno exportu historie. Na soubor s historii pouzije XSL sablonu ze slozky
 * soubory, vytvorenou stranku ulozi vedle souboru s historii a zobrazi ji.
 */
public class ExportGeneratorWindow {

    /**
     * Zobrazena stranka
     */
    private JEditorPane jEditorPane1;

    /**
     * Popisek s cestou k vytvorene strance
     */
    private JLabel jLabel1;

    /**
     * Vytvorena stranka
     */
    private File page;

    /**
     * @param file soubor s historii
     * @param type 1 - export pro tisk, 2 - export do HTML
     * @throws TransformerException pokud se export nezdari
     */
    public ExportGeneratorWindow(File file, int type) throws TransformerException {
        String name = file.getPath().substring(0, file.getPath().length() - ".xml".length());
        File template = new File("soubory" + File.separator + ((type == 1) ? "tisk.xsl" : "html.xsl"));
        page = new File(name + ((type == 1) ? "-tisk.html" : ".html"));
        TransformerFactory.newInstance().newTransformer(new StreamSource(template)).transform(new StreamSource(file), new StreamResult(page));
        // Okno se sestavi ve vlakne udalosti, konstruktor bezi ve SwingWorkeru.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                init();
            }
        });
    }

    /**
     * Inicializace GUI
     */
    private void init() {
        JFrame frame = new JFrame("Export");
        jLabel1 = new JLabel(page.getPath());
        jEditorPane1 = new JEditorPane();
        jEditorPane1.setEditable(false);
        JScrollPane jScrollPane1 = new JScrollPane(jEditorPane1);
        try {
            jEditorPane1.setPage(page.toURI().toURL());
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Nepovedlo se zobrazit " + page.getPath());
        }

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(frame.getContentPane());
        frame.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel1).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).addContainerGap()));
        frame.pack();
        frame.setVisible(true);
    }
}
