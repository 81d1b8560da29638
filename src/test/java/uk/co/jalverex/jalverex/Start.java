package uk.co.jalverex.jalverex;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The app's start, played as Android's host would: runs StartScreen under Robolectric, then exits. */
public final class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
