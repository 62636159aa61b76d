/*
 * Drives the human player's turn through the state field: ticks advance setup and hand-offs, and
 * key hooks move a cursor and toggle markers. Marking table cards adds their values to score under
 * the limits in isAffordable. Confirming either lays the hand card on the table when no table
 * subset matches its value, or sends the marked cards home. States 6 and 9 hand control to the
 * owning MatchScreen before going idle at 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Human player's turn: state 2 walks the hand, 3 walks table cards, 4 marks the choice, and later
 * states hand back to the match.
 */
public final class HumanPlayer extends Player {

	public HumanPlayer(Object screen, CardStack list, int[] xs, int[] ys) {
		super(screen, list);
		this.slotXs = xs;
		this.slotYs = ys;
		this.originX = 24;
		this.originY = 145;
		this.labelX = 12;
		this.labelY = 167;
		this.iconX = 15;
		this.iconY = 149;
	}

	public final void beginSequence() {
		this.state = 1;
	}

	public final void onTick() {
		switch (this.state) {
		case 0:
			break;
		case 1:
			// initLabels must run before showSelector and placeMarker, which fetch the MNN and SCV
			// images it registers.
			resetSelection();
			initLabels();
			showSelector();
			this.state = 2;
			return;
		case 2:
			return;
		case 3:
			return;
		case 4:
			moveCursor();
			this.state = 3;
			return;
		case 5:
			updateAndAdvance();
			return;
		case 6:
			((MatchScreen) this.owner).startNextRound();
			this.state = 0;
			return;
		case 8:
			updateAnimators();
			return;
		case 9:
			((MatchScreen) this.owner).requestSummary();
			this.state = 0;
			return;
		default:
			return;
		}
	}

	public final CardStack getItemList() {
		return this.sourceQueue;
	}

	public final void onEvent117() {
		// Steps forward and stops at the last entry: the hand list in state 2, the table positions
		// in state 3. Other states ignore it, and onEvent116 mirrors it down to index 0.
		if (this.state == 2) {
			if (this.selectedIndex >= this.selections.size() - 1) {
				return;
			}
			this.selectedIndex++;
		} else if (this.state == 3) {
			if (this.pendingIndex >= this.itemXs.length - 1) {
				return;
			}
			this.pendingIndex++;
		} else
			return;
		moveCursor();
	}

	public final void onEvent116() {
		if (this.state == 2) {
			if (this.selectedIndex <= 0) {
				return;
			}
			this.selectedIndex--;
		} else if (this.state == 3) {
			if (this.pendingIndex <= 0) {
				return;
			}
			this.pendingIndex--;
		} else
			return;
		moveCursor();
	}

	public final void onEvent122() {
		// Cancels marking from either walking state: markers are cleared and the walk restarts on
		// the hand.
		if (this.state == 2 || this.state == 3) {
			this.state = 2;
			clearSlots();
			resetSelection();
			moveCursor();
		}
	}

	public final void onEvent120() {
		if (this.state == 3) {
			// When no table subset equals the hand card's value, the card is laid onto the table.
			// Otherwise confirmation waits until isPageFull holds, then the marked cards and hand
			// card are sent back and state 5 takes over.
			if (noSubsetSums(this.pages.peekAt(this.selectedIndex).value)) {
				removeSelectedItem();
				hideSprites();
				resetSelection();
			} else {
				if (!isPageFull()) {
					return;
				}
				((MatchScreen) this.owner).selectHumanHand();
				returnSelectedCard();
				hideSprites();
				this.state = 5;
			}
			hideSprites();
		}
	}

	public final void onEvent118() {
		if (this.state == 2) {
			int idx = ((Integer) this.selections.elementAt(this.selectedIndex)).intValue();
			placeMarker(this.slotXs[idx] - 11, this.slotYs[idx] - 11);
			// Picking a hand card restarts the running total that isAffordable checks table cards
			// against.
			this.score = 0;
		} else {
			if (this.state != 3) {
				return;
			}
			placeMarker(this.itemXs[this.pendingIndex] - 11, this.itemYs[this.pendingIndex] - 11);
		}
		this.state = 4;
	}

	private static void initLabels() {
		AssetStore assets = GameContext.getInstance().assets;
		assets.put(ResourceIds.MNN_IMAGE, "MNN");
		assets.put(ResourceIds.SCR_IMAGE, "SCR");
		assets.put(ResourceIds.SCV_IMAGE, "SCV");
	}

	private void showSelector() {
		if (this.selections.size() > 0) {
			int idx = ((Integer) this.selections.elementAt(0)).intValue();
			ResourceRegistry assets = GameContext.getInstance().assets;
			this.fxSprite = new Sprite(4,
					(Image) assets.get("MNN"),
					this.slotXs[idx] + 4, this.slotYs[idx] + 34);
			SpriteManager.getInstance().addSprite(this.fxSprite, 10);
		}
	}

	private void placeMarker(int x, int y) {
		Sprite sprite = null;
		ResourceRegistry assets = GameContext.getInstance().assets;
		// In state 3 a second press on a marked slot removes its marker and calls refundScore
		// instead of adding a marker.
		if (this.state == 3 && this.slotSprites[this.pendingIndex] != null) {
			SpriteManager.getInstance().removeSprite(this.slotSprites[this.pendingIndex], 5);
			this.slotSprites[this.pendingIndex] = null;
			refundScore();
			return;
		}
		SpriteManager mgr;
		if (this.state == 3) {
			if (!isAffordable()) {
				return;
			}
			sprite = new Sprite(5,
					(Image) assets.get("SCV"), x, y);
			this.slotSprites[this.pendingIndex] = sprite;
			mgr = SpriteManager.getInstance();
		} else {
			this.cursorSprite = new Sprite(5,
					(Image) assets.get("SCV"), x, y);
			mgr = SpriteManager.getInstance();
			sprite = this.cursorSprite;
		}
		mgr.addSprite(sprite, 5);
	}

	private boolean isAffordable() {
		Card item = this.pages.peekAt(this.selectedIndex);
		Card slotCard = this.sourceQueue.peekAt(this.pendingIndex);
		int i = 0;
		while (i < this.sourceQueue.size()) {
			// When some table card matches the hand card's value exactly, only a matching card may
			// be marked.
			if (this.sourceQueue.peekAt(this.pendingIndex).value != item.value
					&& this.sourceQueue.peekAt(i).value == item.value) {
				return false;
			}
			i++;
		}
		// Example: hand card 7, score 3 and table card 4 give 7 <= 7, so score becomes 7; a
		// further card of 2 would make 9 and is refused.
		if (slotCard.value + this.score <= item.value) {
			this.score += slotCard.value;
			return true;
		}
		return false;
	}

	// Returns false if any combination of table card values adds up to target.
	private boolean noSubsetSums(int target) {
		int n;
		// An empty table cannot match any target.
		if ((n = this.sourceQueue.size()) == 0) {
			return true;
		}
		int indices;
		for (indices = 1; indices <= n; indices++) {
			int[] a2;
			int i;
			int i2 = 0;
			int p;
			// a2 holds ascending table positions. The last one counts up, and when a position
			// passes its maximum the carry moves left and the tail is reset to consecutive values.
			// Example: a table of 2, 3, 5 with target 8 finds no single card, then matches the
			// pair 3 + 5.
			for (a2 = new int[indices], p = a2.length - 1, i = 0; i < indices; i++) {
				a2[i] = i;
			}
			while (a2[0] < n - (indices - 1)) {
				if (a2[p - i2] != n - i2) {
					int sum = 0;
					for (int i3 = 0; i3 < indices; i3++) {
						sum += this.sourceQueue.peekAt(a2[i3]).value;
					}
					if (target == sum) {
						return false;
					}
				}
				while (a2[p - i2] == n - i2) {
					i2++;
				}
				a2[p - i2]++;
				if (i2 > 0) {
					while (--i2 >= 0) {
						a2[p - i2] = a2[p - (i2 + 1)] + 1;
					}
					i2 = 0;
				}
			}
		}
		return true;
	}

	private void returnSelectedCard() {
		// Every marked slot's animator and the chosen hand card's drag animator head to originX,
		// originY.
		for (int i = 0; i < this.slotSprites.length; i++) {
			if (this.slotSprites[i] != null) {
				this.animators[i].setTarget(this.originX, this.originY);
				this.animators[i].startMove();
			}
		}
		this.dragAnimators[((Integer) this.selections.elementAt(this.selectedIndex))
				.intValue()].setTarget(this.originX, this.originY);
		this.dragAnimators[((Integer) this.selections.elementAt(this.selectedIndex))
				.intValue()].startMove();
	}

	private void removeSelectedItem() {
		((MatchScreen) this.owner).addCard(this.dragAnimators[((Integer) this.selections
				.elementAt(this.selectedIndex)).intValue()]);
		this.sourceQueue.push(this.pages.removeAt(this.selectedIndex));
		this.selections.removeElementAt(this.selectedIndex);
		// With cards left in hand, the next tick calls startNextRound through state 6; an empty
		// hand asks the owner to restart instead.
		if (this.pages.size() >= 1) {
			this.state = 6;
		} else {
			((MatchScreen) this.owner).onRestartRequest();
			this.state = 0;
		}
	}

}
