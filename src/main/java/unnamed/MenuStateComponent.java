/*
 * Runs a start dialog, one step per tick: state 0 adds it as child id 2 and starts its transition.
 * A Dialog message reporting state 2 leads, after one tick, to state 2, where event 118 finishes
 * the transition. Any other dialog state removes the dialog and then calls onStartMenuClosed on
 * the owner.
 */
package unnamed;

public final class MenuStateComponent extends Component {

	private int state = 0;
	public Dialog startButton = null;

	public MenuStateComponent(Object screen) {
		super(screen);
	}

	public final void onMessage(Object message) {
		if (message instanceof Dialog) {
			Dialog dialog = (Dialog) message;
			if (dialog.state == 2) {
				this.state = 7;
			} else {
				this.state = 8;
			}
		}
	}

	public final void onEvent118() {
		if (this.state == 2) {
			this.state = 9;
		}
	}

	public final void onTick() {
		switch (this.state) {
		case 0:
			createStartButton();
			this.startButton.startTransition();
			this.state = 1;
			return;
		case 1:
			return;
		case 2:
			return;
		case 3:
			return;
		case 5:
			return;
		case 6:
			((MatchScreen) this.owner).onStartMenuClosed();
			this.state = 5;
			return;
		case 7:
			this.state = 2;
			return;
		case 8:
			removeStartButton();
			this.state = 6;
			return;
		case 9:
			this.startButton.finishTransition();
			this.state = 3;
			return;
		default:
			return;
		}
	}

	/**
	 * Empty, so event 202 leaves this component in its owner's list.
	 */
	public final void onDetach() {
	}

	private void createStartButton() {
		this.startButton = new Dialog(this, 140, 60, 24, 44, 500, 10);
		addChild(this.startButton, 2, 0);
		this.startButton.onLeave();
	}

	private void removeStartButton() {
		removeChild(this.startButton);
		this.startButton = null;
	}

}
