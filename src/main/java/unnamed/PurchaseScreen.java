package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Selection screen: state 2 walks the hand, 3 walks table cards, 4 marks the choice, and later
 * states hand back to the match.
 */
public final class PurchaseScreen extends BaseScreen {

	public PurchaseScreen(Object screen, CardStack list, int[] xs, int[] ys) {
		super(screen, list);
		this.handX = xs;
		this.handY = ys;
		this.pileX = 24;
		this.pileY = 145;
		this.pile2X = 12;
		this.pile2Y = 167;
		this.pile3X = 15;
		this.pile3Y = 149;
	}

	public final void beginSequence() {
		this.state = 1;
	}

	public final void onTick() {
		PurchaseScreen self;
		int next;
		switch (this.state) {
		case 0:
			break;
		case 1:
			loadItems();
			initLabels();
			showSelector();
			self = this;
			next = 2;
			self.state = next;
			return;
		case 2:
			return;
		case 3:
			return;
		case 4:
			updateSelection();
			self = this;
			next = 3;
			self.state = next;
			return;
		case 5:
			showResult();
			return;
		case 6:
			((MatchScreen) this.owner).startNextRound();
			self = this;
			next = 0;
			self.state = next;
			return;
		case 8:
			completeTurn();
			return;
		case 9:
			((MatchScreen) this.owner).requestSummary();
			self = this;
			next = 0;
			self.state = next;
			return;
		default:
			return;
		}
	}

	public final CardStack getItemList() {
		return this.itemList;
	}

	public final void onEvent117() {
		if (this.state == 2) {
			// Stops at the last hand slot instead of wrapping.
			if (this.handIndex >= this.handSlots.size() - 1) {
				return;
			}
			this.handIndex++;
		} else if (this.state == 3) {
			if (this.tableIndex >= this.tableX.length - 1) {
				return;
			}
			this.tableIndex++;
		} else
			return;
		updateSelection();
	}

	public final void onEvent116() {
		if (this.state == 2) {
			if (this.handIndex <= 0) {
				return;
			}
			this.handIndex--;
		} else if (this.state == 3) {
			if (this.tableIndex <= 0) {
				return;
			}
			this.tableIndex--;
		} else
			return;
		updateSelection();
	}

	public final void onEvent122() {
		if (this.state == 2 || this.state == 3) {
			this.state = 2;
			updateSelection();
			resetSelection();
		}
	}

	public final void onEvent120() {
		if (this.state == 3) {
			// If no table subset equals the hand card's value, the card is laid on the table;
			// otherwise the marked cards must first add up exactly to it.
			if (noSubsetSums(this.hand.peekAt(this.handIndex).value)) {
				removeSelectedItem();
				clearSelection();
				resetSelection();
			} else {
				if (!canPlaceSelected()) {
					return;
				}
				((MatchScreen) this.owner).selectHumanHand();
				returnSelectedCard();
				clearSelection();
				this.state = 5;
			}
			clearSelection();
		}
	}

	public final void onEvent118() {
		if (this.state == 2) {
			int idx = ((Integer) this.handSlots.elementAt(this.handIndex)).intValue();
			// The 11-pixel offset places the marker up and left of the card position.
			placeMarker(this.handX[idx] - 11, this.handY[idx] - 11);
			this.selectedSum = 0;
		} else {
			if (this.state != 3) {
				return;
			}
			placeMarker(this.tableX[this.tableIndex] - 11, this.tableY[this.tableIndex] - 11);
		}
		this.state = 4;
	}

	private static void initLabels() {
		ResourceCache assets = GameContext.getInstance().assets;
		assets.register(ResourceIds.MNN_IMAGE, "MNN");
		assets.register(ResourceIds.SCR_IMAGE, "SCR");
		assets.register(ResourceIds.SCV_IMAGE, "SCV");
	}

	private void showSelector() {
		if (this.handSlots.size() > 0) {
			int idx = ((Integer) this.handSlots.elementAt(0)).intValue();
			ResourceRegistry assets = GameContext.getInstance().assets;
			this.selector = new Sprite(4,
					(Image) assets.get("MNN"),
					this.handX[idx] + 4, this.handY[idx] + 34);
			SpriteManager.getInstance().addSprite(this.selector, 10);
		}
	}

	private void placeMarker(int x, int y) {
		Sprite sprite = null;
		ResourceRegistry assets = GameContext.getInstance().assets;
		// Pressing a table card that already has a marker removes it instead.
		if (this.state == 3 && this.tableMarkers[this.tableIndex] != null) {
			SpriteManager.getInstance().removeSprite(this.tableMarkers[this.tableIndex], 5);
			this.tableMarkers[this.tableIndex] = null;
			removeMarker();
			return;
		}
		SpriteManager mgr;
		if (this.state == 3) {
			if (!isAffordable()) {
				return;
			}
			sprite = new Sprite(5,
					(Image) assets.get("SCV"), x, y);
			this.tableMarkers[this.tableIndex] = sprite;
			mgr = SpriteManager.getInstance();
		} else {
			this.handMarker = new Sprite(5,
					(Image) assets.get("SCV"), x, y);
			mgr = SpriteManager.getInstance();
			sprite = this.handMarker;
		}
		mgr.addSprite(sprite, 5);
	}

	private boolean isAffordable() {
		Card item = this.hand.peekAt(this.handIndex);
		Card slotCard = this.table.peekAt(this.tableIndex);
		int i = 0;
		while (i < this.table.size()) {
			// Refuses a partial pick while some table card alone matches the hand card's value,
			// unless that card is the one pointed at.
			if (this.table.peekAt(this.tableIndex).value != item.value
					&& this.table.peekAt(i).value == item.value) {
				return false;
			}
			i++;
		}
		// Accepted only while the running total stays at or under the hand value; for example 3
		// then 4 toward 7 passes, and adding a further 1 fails.
		if (slotCard.value + this.selectedSum <= item.value) {
			this.selectedSum += slotCard.value;
			return true;
		}
		return false;
	}

	// Returns false if any combination of table card values adds up to target.
	private boolean noSubsetSums(int target) {
		int n;
		if ((n = this.table.size()) == 0) {
			return true;
		}
		int indices;
		for (indices = 1; indices <= n; indices++) {
			int[] a2;
			int i;
			int i2 = 0;
			int p;
			for (a2 = new int[indices], p = a2.length - 1, i = 0; i < indices; i++) {
				a2[i] = i;
			}
			// The first index may go no higher than n - size, so the last index stays within the
			// table.
			while (a2[0] < n - (indices - 1)) {
				if (a2[p - i2] != n - i2) {
					int sum = 0;
					for (int i3 = 0; i3 < indices; i3++) {
						sum += this.table.peekAt(a2[i3]).value;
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
		for (int i = 0; i < this.tableMarkers.length; i++) {
			if (this.tableMarkers[i] != null) {
				this.tableCards[i].setTarget(this.pileX, this.pileY);
				this.tableCards[i].animate();
			}
		}
		this.handCards[((Integer) this.handSlots.elementAt(this.handIndex))
				.intValue()].setTarget(this.pileX, this.pileY);
		this.handCards[((Integer) this.handSlots.elementAt(this.handIndex))
				.intValue()].animate();
	}

	private void removeSelectedItem() {
		((MatchScreen) this.owner).addCard(this.handCards[((Integer) this.handSlots
				.elementAt(this.handIndex)).intValue()]);
		this.table.push(this.hand.removeAt(this.handIndex));
		this.handSlots.removeElementAt(this.handIndex);
		PurchaseScreen self;
		int next;
		// After laying a card, play continues while the hand is not empty; otherwise a restart is
		// queued and the screen goes idle.
		if (this.hand.size() >= 1) {
			self = this;
			next = 6;
		} else {
			((MatchScreen) this.owner).queueRestart();
			self = this;
			next = 0;
		}
		self.state = next;
	}

}
