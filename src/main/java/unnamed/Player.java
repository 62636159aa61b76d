/*
 * Moves cards between three CardStacks: sourceQueue is passed in, pages gets cards from addPage,
 * and queue collects the results. setSlots and setAnimators must run before the slot and animator
 * loops are used. moveCursor places fxSprite according to the state. updateAndAdvance steps the
 * slot animators and the selected drag animator toward the origin; once they stop, it queues the
 * selected page and the cards in occupied slots, clears sprites, counts a turn and updates the
 * badge. startExit drains sourceQueue into queue, and updateAnimators then finishes the exit in
 * state 9.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Base for players that move cards from sourceQueue and pages into queue. In state 2 the cursor
 * follows selections, in 3 and 4 it follows pendingIndex; 8 marks an exit in progress and 9 its
 * end.
 */
public abstract class Player extends Component {
	/**
	 * This is the point every animator is aimed at, in startExit, updateAnimators and
	 * updateAndAdvance.
	 */
	public int originX = 25;

	public int originY = 13;

	/**
	 * labelX and labelY place the hint sprite; iconX and iconY place the turn badge.
	 */
	public int labelX = 16;

	public int labelY = 13;

	public int iconX = 16;

	public int iconY = 49;

	public int state = 0;

	/**
	 * moveCursor reads itemXs and itemYs in states 3 and 4, and slotXs and slotYs in state 2; no
	 * method here assigns slotXs or slotYs.
	 */
	public int[] itemXs;

	public int[] itemYs;

	public int[] slotXs;

	public int[] slotYs;

	/**
	 * A non-null entry marks an occupied slot; queueSelectedPage and updateAndAdvance rely on this
	 * to decide which cards and animators to handle.
	 */
	public Sprite[] slotSprites;

	public Sprite[] slotLabels;

	public Sprite fxSprite;

	public Sprite cursorSprite = null;

	public Sprite hintSprite = null;

	/**
	 * selectedIndex indexes both selections and pages; pendingIndex indexes sourceQueue and
	 * itemXs.
	 */
	public int selectedIndex = 0;

	public int pendingIndex = 0;

	public int score = 0;

	public CardStack pages;

	public CardStack queue;

	public CardStack sourceQueue;

	/**
	 * Holds Integer values. addPage appends the current size, so three pages give 0, 1 and 2.
	 * After an element is removed the remaining values stay unchanged and no longer match their
	 * positions.
	 */
	public Vector selections = new Vector();

	/**
	 * Selects a digit from the counter strip: turn 3 crops the 8×10 block starting at x 24.
	 */
	public int turnCount = 0;

	public AnimatedCard[] animators = null;

	public AnimatedCard[] dragAnimators = null;

	public AnimatedCard activeAnimator = null;

	public Sprite badgeSprite = null;

	public Player(Object owner, CardStack sourceQueue) { 
		super(owner);
		pages = new CardStack();
		ErrorReporter.checkNotNull(pages);
		queue = new CardStack();
		ErrorReporter.checkNotNull(queue);
		this.sourceQueue = sourceQueue;
	}
	
	/**
	 * Must run before clearSlots, hideSprites, clearSprites or updateAndAdvance, which all loop
	 * over slotSprites. The arrays are kept by reference.
	 */
	public final void setSlots(int[] itemXs, int[] itemYs){ 
		this.itemXs = itemXs;
		this.itemYs = itemYs;
		this.slotSprites = new Sprite[this.itemXs.length];
		this.slotLabels = new Sprite[this.itemXs.length];
		for (int i = 0; i < this.slotSprites.length; i++) {
			this.slotSprites[i] = null;
			this.slotLabels[i] = null;
		}
	}

	/**
	 * updateAndAdvance reads animators[i] for each occupied slot i, and dragAnimators at a
	 * selection value, so both arrays must cover those indices.
	 */
	public final void setAnimators(AnimatedCard[] animators, AnimatedCard[] dragAnimators) {
		this.animators = animators;
		this.dragAnimators = dragAnimators;
	}

	public final int getPageCount(){ 
		return this.pages.size();
	}

	public final void onDetach(){ 
		// The badge lives in layer 7 and the active animator in layer 2.
		SpriteManager.getInstance().removeSprite(badgeSprite, 7);
		SpriteManager.getInstance().removeSprite(activeAnimator, 2);
		badgeSprite = null;
		activeAnimator = null;
	}

	public final void resetSelection(){ 
		this.selectedIndex = 0;
		this.pendingIndex = 0;
	}
	
	public final void clearSlots(){ 
		for (int i = 0; i < this.slotSprites.length; i++) {
			// Slot sprites and the cursor share layer 5.
			SpriteManager.getInstance().removeSprite(this.slotSprites[i], 5);
			this.slotSprites[i] = null;
		}
		SpriteManager.getInstance().clearSlot(5);
		SpriteManager.getInstance().removeSprite(this.cursorSprite, 5);
	}

	public final void hideSprites(){ 
		if (this.fxSprite != null) 
			this.fxSprite.visible = false;
		for (int i = 0; i < this.slotSprites.length; i++) {
			if (this.slotSprites[i] != null) 
				this.slotSprites[i].visible = false;
		}
		if (this.cursorSprite != null) 
			this.cursorSprite.visible = false;
	}

	public final void clearSprites(){ 
		SpriteManager.getInstance().removeSprite(this.fxSprite, 10);
		this.fxSprite = null;
		for (int i = 0; i < this.slotSprites.length; i++) {
			if (this.slotSprites[i] != null) 
				SpriteManager.getInstance().removeSprite(this.slotSprites[i], 5);
		}
		for (int i = 0; i < this.slotSprites.length; i++) {
			if (this.slotSprites[i] != null) {
				((MatchScreen)this.owner).removeEmptyCards();
				this.slotSprites[i] = null;
			}
		}
		SpriteManager.getInstance().removeSprite(this.cursorSprite, 5);
		this.cursorSprite = null;
	}

	public final void moveCursor(){ 
		int position;
		if (this.state == 2) {
			position = ((Integer)this.selections.elementAt(this.selectedIndex)).intValue();
			// The cursor is drawn 9 pixels right of and 37 pixels below the slot's coordinates;
			// fxSprite must already exist.
			this.fxSprite.setPosition(this.slotXs[position] + 9, this.slotYs[position] + 37);
		} else if ((this.state == 4 || this.state == 3) && this.sourceQueue.size() > 0) {
			position = this.pendingIndex;
			this.fxSprite.setPosition(this.itemXs[position] + 9, this.itemYs[position] + 37);
		}
	}

	public final void refundScore(){ 
		// Undoes the pending card's value. isPageFull below is true only when score equals the
		// selected page's value exactly, for example 7 and 7.
		Card card = this.sourceQueue.peekAt(this.pendingIndex);
		this.score -= card.value;
	}
	
	public final boolean isPageFull(){ 
		Card card = this.pages.peekAt(this.selectedIndex);		
		if (this.score == card.value) {
			return true;
		}
		return false;
	}
	
	public final void startExit(){ 
		// Repeatedly takes the card at index 0 until sourceQueue is empty.
		while(this.sourceQueue.size() != 0) {
			this.queue.push(this.sourceQueue.removeAt(0));
		}
		for (int i = 0; i < this.animators.length; i++) {
			if (this.animators[i] != null) {
				this.animators[i].setTarget(originX, originY);
				this.animators[i].startMove();
			}
		}
		this.state = 8;
	}

	public final void updateAnimators(){ 
		boolean moving = false;
		
		for (int i = 0; i < this.animators.length; i++) {
			if (this.animators[i] != null) {
				this.animators[i].setTarget(originX, originY);
				this.animators[i].step();
				// The flag ends up as the last non-null animator's, not a combination of all of
				// them.
				moving = this.animators[i].moving;
			}
		}
		if (!moving) {
			for (int i = 0; i < this.animators.length; i++) {
				if (this.animators[i] != null) {
					SpriteManager.getInstance().removeSprite(this.animators[i], 3);
					this.animators[i] = null;
				}
			}
			this.showHintSprite();
			this.state = 9;
			return;
		}
	}

	public final void updateAndAdvance(){ 
		boolean moving = false;
		for (int i = 0; i < this.slotSprites.length; i++) {
			if (this.slotSprites[i] != null) {
				this.animators[i].setTarget(originX, originY);
				this.animators[i].step();
				moving = this.animators[i].moving;
			}
		}
		// Outside state 8, the selected drag animator also steps, and its flag overrides the slot
		// animators' flag.
		if (this.state != 8) {
			this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()].startMove();
			this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()].setTarget(originX, originY);
			this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()].step();
			moving = this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()].moving;
		}
		if (!moving) {
			for (int i = 0; i < this.slotSprites.length; i++) {
				if (this.slotSprites[i] != null) {
					SpriteManager.getInstance().removeSprite(this.animators[i], 3);
					this.animators[i] = null;
				}
			}
			AnimatedCard completedAnimator = null;
			if (this.state != 8) {
				// The reference is kept before the array entry is nulled so it can become
				// activeAnimator below.
				completedAnimator = this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()];
				SpriteManager.getInstance().removeSprite(this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()], 3);
				this.dragAnimators[((Integer)this.selections.elementAt(this.selectedIndex)).intValue()] = null;
			}
			this.showHintSprite();
			// The order matters: queueSelectedPage reads slotSprites before clearSprites nulls
			// them, and selectedIndex is still valid until the selection is removed.
			this.queueSelectedPage();
			this.clearSprites();
			this.selections.removeElementAt(this.selectedIndex);
			// A turn counts only when sourceQueue has run out.
			if (this.sourceQueue.size() <= 0) {
				this.turnCount += 1;
				// An existing active animator is replaced and the badge digit is re-cropped;
				// otherwise the first badge is created here.
				if (this.activeAnimator != null) {
					SpriteManager.getInstance().removeSprite(this.activeAnimator, 2);
					this.activeAnimator = null;
					if (this.badgeSprite != null) 
						this.badgeSprite.image = ImageUtils.cropImage(ImageUtils.loadImage(ResourceIds.COUNTER_DIGITS), turnCount * 8, 0, 8, 10);
				} else {
					this.badgeSprite = new Sprite(10, ImageUtils.cropImage(ImageUtils.loadImage(ResourceIds.COUNTER_DIGITS), turnCount * 8, 0, 8, 10), iconX, iconY);
					SpriteManager.getInstance().addSprite(this.badgeSprite, 7);
				}
				if (this.state != 8) {
					this.activeAnimator = completedAnimator;
					SpriteManager.getInstance().addSprite(this.activeAnimator, 2);
				}
			}
			// An exit (state 8) ends in 9; any other state ends in 6.
			this.state = (this.state != 8) ? 6 : 9;
			this.clearSlots();
			return;
		}
	}

	public final void queueSelectedPage(){ 
		// index advances only past empty slots. For slots that are occupied, empty and occupied,
		// this calls removeAt(0) and then removeAt(1).
		this.queue.push(this.pages.removeAt(this.selectedIndex));
		int index = 0;
		for (int i = 0; i < this.slotSprites.length; i++) {
			if (this.slotSprites[i] != null) 
				this.queue.push(this.sourceQueue.removeAt(index));
			else index += 1;
		}
	}

	public final void showHintSprite(){ 
		// The hint is created only once, in layer 3, from the assets entry under its key.
		if (this.hintSprite == null) {
			ResourceRegistry resources = GameContext.getInstance().assets;
			this.hintSprite = new Sprite(3, (Image)resources.get("CDRSL"), labelX, labelY);
			SpriteManager.getInstance().addSprite(this.hintSprite, 3);
		}
	}

	public final void addPage(Card card){ 
		this.pages.push(card);
		// The new Integer equals the number of selections before this call.
		this.selections.addElement(new Integer(this.selections.size()));
	}

	public final Card getPage(int index){ 
		return this.pages.peekAt(index);
	}
	public CardStack getStack() {
		return this.queue;
	}
}
