package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Manages sprite layers and rendering order for game graphics. Maintains a
 * collection of 256 slots that can each hold either a single sprite or a
 * collection of sprites. Handles drawing of all sprites in priority order to
 * ensure proper layering of game elements.
 */
public final class SpriteManager {

    // Collezione di oggetti drawable da disegnare in ordine prioritario
    private Vector slots = new Vector();

    // Singleton
    private static final SpriteManager instance = new SpriteManager();

    /**
     * Fixes 256 null slots; indices above 255 are ignored by the add, set and remove methods.
     */
    private SpriteManager() {
        slots.setSize(256);
    }

    public static SpriteManager getInstance() {
        return instance;
    }

    /**
     * Draws all sprites in priority order
     * 
     * @param g The Graphics object to draw on
     */
    public final void drawAll(Graphics g) {
        Object drawable;
        Vector collection;
        // Lower indices are drawn first, so they end up underneath higher ones.
        int size = slots.size(); // Dimensione fissa per la lista delle priorità
        Sprite sprite;

        // Scorri tutto l'elenco in ordine di priorità
        for (int i = 0; i < size; i++) {
            // Controlla se c'è un drawable per la priorità corrente
            if ((drawable = slots.elementAt(i)) == null) {
                continue; 
            }

            // Se è un singolo sprite, disegnalo direttamente
            if (drawable instanceof Sprite) {
                ((Sprite) drawable).draw(g);
            }
            else {
                // Disegna ogni drawable nella collezione
                collection = (Vector) drawable;
                for (int j = 0, csize = collection.size(); j < csize; j++) {
                    // Salta se uno spazio vuoto nel vettore
                    if ((sprite = (Sprite) collection.elementAt(j)) == null) {
                        continue; 
                    }

                    // success! Draw it.
                    sprite.draw(g);
                }
            }
        }
    }

    /**
     * Adds a sprite to a layer
     * 
     * @param sprite The sprite to add
     * @param layer The layer to add the sprite to
     */
    public final void addSprite(Sprite sprite, int layer) {
        Vector collection;

        // Check index
        if (layer > slots.size() - 1) {
            return; 
        }

        // If slot empty, place Sprite there
        if (slots.elementAt(layer) == null) {
            setSprite(sprite, layer);
            return;
        }

        // If the slot is not a vector, make one
        if (!(slots.elementAt(layer) instanceof Vector)) {

            Sprite temp = (Sprite) slots.elementAt(layer);

            // put a new vector there, and add the new sprite
            collection = new Vector();
            slots.setElementAt(collection, layer);

            collection.addElement(temp);
        }
        else {
            // Read the slot's vector
            collection = (Vector) slots.elementAt(layer);
        }

        // Add the new sprite to that vector
        collection.addElement(sprite);
    }

    /**
     * Remove a Sprite from the layer it has been assigned
     * 
     * @param sprite the Sprite to remove
     * @param layer the layer to check for the sprite
     */
    public final void removeSprite(Sprite sprite, int layer) {
        Vector collection;

        // Check index
        if (layer > slots.size() - 1) {
            return; 
        }

        // If slot empty, forget about it
        if (slots.elementAt(layer) == null) {
            return; 
        }

        // If it's not a vector, clear the slot when it holds this sprite
        if (!(slots.elementAt(layer) instanceof Vector)) {
            if (slots.elementAt(layer) == sprite) {
                clearSlot(layer);
            }
        }
        else {
            collection = (Vector) slots.elementAt(layer);
            collection.removeElement(sprite);
        }   
    }

    public final boolean containsSprite(Sprite sprite, int layer) {
        Vector collection;
        int index;

        // Check index
        if (layer > slots.size() - 1) {
            return false; 
        }

        // If slot empty, no sprite
        if (slots.elementAt(layer) == null) {
            return false; 
        }

        // If it's a vector
        if (slots.elementAt(layer) instanceof Vector) {
            // check if Sprite is in vector
            collection = (Vector) slots.elementAt(layer);

            if (collection.indexOf(sprite) != -1) {
                return true;
            }
        }
        else {
            // The search starts at this layer, so the same sprite in an earlier slot is passed over.
            if ((index = slots.indexOf(sprite, layer)) == -1) {
                return false; 
            }

            // its a sprite -- are we in this layer?
            if (index == layer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the content stored at a particular layer
     * 
     * @param layer The layer index
     * @return The sprite or collection of sprites, or null if none present
     */
    public final Object getSlot(int layer) {
        return slots.elementAt(layer); 
    }

    /**
     * Sets the sprite at a particular layer
     * 
     * @param sprite The sprite to place there
     * @param layer The layer index
     */
    public final void setSprite(Sprite sprite, int layer) {
        // If not in range, forget about it
        if (layer > slots.size() - 1) {
            return; 
        }
        // Place the new Sprite in the slot
        slots.setElementAt(sprite, layer);
    }

    /**
     * Clears a layer of all content
     * 
     * @param layer The layer index to clear
     */
    public final void clearSlot(int layer) {
        // No range check; an index outside 0..255 throws.
        slots.setElementAt(null, layer);
    }

    /**
     * Clears all layers of all content
     */
    public final void clear() {
        slots.removeAllElements();
        // Restore the 256 slots
        slots.setSize(256);
    }
}
