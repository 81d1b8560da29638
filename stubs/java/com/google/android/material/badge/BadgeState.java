// Stand-in for Material's BadgeState: the state asked for (overridingState) and the state in use (currentState).
package com.google.android.material.badge;

public class BadgeState {

    // Stand-in for BadgeState.State: a badge's visibility, number and text.
    public static class State {
        public Boolean isVisible = true;
        // -1 for none
        public int number = -1;
        public String text;
    }

    public final State overridingState;
    public final State currentState = new State();

    public BadgeState(State storedState) {
        overridingState = storedState != null ? storedState : new State();
        currentState.isVisible = overridingState.isVisible;
        currentState.number = overridingState.number;
        currentState.text = overridingState.text;
    }

    // A text badge shows its text instead of the number
    public boolean hasText() {
        return currentState.text != null;
    }
}
