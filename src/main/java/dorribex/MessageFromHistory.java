package dorribex;

/**
 * Zpráva získaná z XML souboru s historií
 *
 *
 */
public class MessageFromHistory {

    /**
     * Číslo identifikace zpravy v historii
     */
    private final int id;

    /**
     * Pokud <code>outgoing= true</code>, jedná se o odchozí zprávu. V
     * opačném případě o zprávu příchozí
     */
    private final boolean outgoing;

    /**
     * Datum poslání zprávy
     */
    private final String date;

    /**
     * Čas poslání zprávy
     */
    private final String time;

    /**
     * Text posílané zprávy
     */
    private final String text;

    /**
     * Číslo diskuse
     */
    private final int nod;

    /**
     * outgoing is true when the history's who element reads "sender". nod is the discussion number
     * HistoryReader uses as the key when grouping messages.
     */
    public MessageFromHistory(int id, boolean outgoing, String date, String time, String text, int nod) {
        this.id = id;
        this.outgoing = outgoing;
        this.date = date;
        this.time = time;
        this.text = text;
        this.nod = nod;
    }

    /**
     * @return datum poslané zprávy
     */
    public String getDate() {
        return date;
    }

    /**
     * @return identifikační číslo zprávy
     */
    public int getId() {
        return id;
    }

    /**
     * @return číslo diskuze
     */
    public int getNod() {
        return nod;
    }

    /**
     * Vrací true, pokud jde o odchozí zprávu. V opačném případě false
     */
    public boolean isOutgoing() {
        return outgoing;
    }

    /**
     * @return text zprávy
     */
    public String getText() {
        return text;
    }

    /**
     * @return čas poslané zprávy
     */
    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // The labels match the values of the who element in the history file.
        String out = (outgoing) ? "sender" : "acceptor";
        return "id: " + id + "  (" + out + ")  date: " + date + "  time: " + time + "  text: " + text + "  nod: " + nod;
    }

}
