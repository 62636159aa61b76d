package unnamed;

import java.util.Vector;

/**
 * Represents a collection of cards as a stack structure. Supports adding,
 * removing, and accessing individual cards with various order methods. Used for
 * managing the game's card collections.
 */
public class CardStack {

    // Collezione mazzo piatto
    public Vector cards = new Vector();
    
    public CardStack() {
    ErrorReporter.checkNotNull(cards);
    }
    
    // Svuotare lo stack
    public void clear() {
        cards.removeAllElements();
        System.gc();
    }
    // Prelevere una carta
    public final Card removeAt(int i) {
        Card removed;
        
        // Only the upper bound is checked, and execution goes on after fail, so any exception
        // comes from elementAt.
        if (i > (cards.size() - 1)) {
        ErrorReporter.fail("Indice carta non valido");
        } 
        removed = (Card) cards.elementAt(i);
        cards.removeElementAt(i);
        return removed;
    }
    
    // Prendere una carta senza rimuoverla
     public final Card peekAt(int i) {
        return (Card) cards.elementAt(i);
    }
    // Prendere la carta più in alto senza rimuoverla
    public final Card peek() {
        return (Card) cards.lastElement();
    }
    // Prendere dallo stack la carta più in alto
    public final Card pop() {
        Card removed = (Card) cards.lastElement();
        // removeElement removes the first equal element, not necessarily the last one, if the card
        // appears twice.
        cards.removeElement(removed);
        
        return removed;
    }
    // Inserire una carta in una posizione
    public final void insertAt(Card c, int indice) {
        cards.insertElementAt(c, indice);
    }
    // Aggiungere una carta allo stack
    public final void push(Card toBeAdded) {
        cards.addElement(toBeAdded);
    }
    // Misurare la dimensione
    public final int size() {
        return cards.size();
    }
}
